/*
 * Dialog with a title line and a message line whose views are built in the constructor, so
 * setTitle and setMessage can be called right after construction, before show.
 */
package com.alvilio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvilio.launcher.R;

public class ProgressDialog extends Dialog {

    private TextView txtTittle, txtMessage;

    public ProgressDialog(Context context) {
        super(context);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);

        txtTittle = findViewById(R.id.txtTittle);
        txtMessage = findViewById(R.id.txtDialogPopupMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setTitle(String title) {
        // Titles longer than 73 characters are cut to their first 69 plus "...", so 80 characters
        // become 72; titles of 70 to 73 characters are kept whole.
        String tittle = title.length() > 73 ? title.substring(0, 69) + "..." : title;
        txtTittle.setText(tittle);
        txtTittle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
        txtMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
