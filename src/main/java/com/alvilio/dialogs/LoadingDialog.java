/*
 * Shows a full-screen, non-cancelable loading animation for a fixed time and then reports
 * completion. onCreate starts a four-second CountDownTimer. When it ends, the loading_holder
 * layout fades to transparent over 500 ms, and only after that fade finishes is the indicator
 * hidden and OnDialogFinishInterface.onDialogFinish called, so the callback fires about 4.5
 * seconds after the dialog is created.
 */
package com.alvilio.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alvilio.interfaces.OnDialogFinishInterface;
import com.alvilio.launcher.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {

    private OnDialogFinishInterface mOnDialogFinishInterface;
    private Context mContext;

    public LoadingDialog(Context context, OnDialogFinishInterface onDialogFinishInterface) {
        super(context, R.style.CustomTheme);
        mOnDialogFinishInterface = onDialogFinishInterface;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);
        // Non-cancelable, so back presses and outside taps cannot close it before the timer runs
        // out.
        setCancelable(false);

      final RelativeLayout loadingHolder = findViewById(R.id.loading_holder);
      final AVLoadingIndicatorView avi = findViewById(R.id.avi);
      avi.show();
      // onTick is empty, so only the 4000 ms total matters; the 1000 ms interval just sets how
      // often the no-op tick runs.
      CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
      @Override
        public void onTick(final long millisUntilFinished) {
        }

      @Override
        public void onFinish() {

            try {
      loadingHolder.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
          @Override
           public void onAnimationEnd(Animator animation) {
             super.onAnimationEnd(animation);
                 avi.hide();
                   mOnDialogFinishInterface.onDialogFinish();
       }
});
} catch (Exception error) {

    error.printStackTrace();
}

            Log.e("TICK", "FINISH");
            }
      };
        countDownTimer.start();
    }


}
