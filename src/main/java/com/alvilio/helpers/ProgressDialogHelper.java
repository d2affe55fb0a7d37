package com.alvilio.helpers;

import android.content.Context;
import android.util.Log;

import com.alvilio.dialogs.ProgressDialog;

/**
 * Use it to show/hide progress dialog
 */
public class ProgressDialogHelper {
    static ProgressDialog mProgressDialog;

    /**
     * Only the first call creates the dialog; later calls keep the one built with the first
     * context. Being non-cancelable, it ignores back presses and closes only through dismiss.
     */
    public static void InitProgressDialog(Context context) {
        if (mProgressDialog == null) {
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
