package com.alvilio.helpers;

import android.content.Context;
import android.util.Log;

import com.alvilio.dialogs.ProgressDialog;

/**
 * Use it to show/hide progress dialog
 */
public class ProgressDialogHelper {
    static ProgressDialog mProgressDialog;
    static Context mContext;

    /**
     * The first call creates the dialog, and so does a call with another context, such as a
     * recreated activity; a call with the same context keeps it. Being non-cancelable, it ignores
     * back presses and closes only through dismiss.
     */
    public static void InitProgressDialog(Context context) {
        if (mProgressDialog == null || mContext != context) {
            mContext = context;
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Applying theme...");
            mProgressDialog.setCancelable(false);
        }
    }

    public static ProgressDialog GetProgressDialog() {
        return mProgressDialog;
    }

    public static void ShowDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            Log.e("Launcher", "Show Dialog!");
        }
    }

    public static void DismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            Log.e("Launcher", "Dismiss Dialog!");
        }
    }

}
