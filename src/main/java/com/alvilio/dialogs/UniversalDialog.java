/*
 * Yes/no confirmation dialog showing a caller-supplied title in the interface font. onCreate
 * builds the layout and wires both buttons. Each button reports its own view id to
 * OnDialogClickInterface.onDialogItemClick and then dismisses, so that id is the only thing
 * telling the two answers apart.
 */
package com.alvilio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvilio.interfaces.OnDialogClickInterface;
import com.alvilio.launcher.R;

public class UniversalDialog extends Dialog {

    private String tittle;
    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;

    public UniversalDialog(Context context, OnDialogClickInterface onDialogClickInterface, String tittle) {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        this.tittle = tittle;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        try {
            // A transparent window background lets the layout's own drawing show without the
            // default frame; if setting it throws, the error is printed and the dialog continues
            // with the default background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Non-cancelable, so the two buttons are the only way this code closes the dialog.
        setCancelable(false);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        TextView txtTittle = findViewById(R.id.txtDialogUniversalTittle);
        txtTittle.setTypeface(typeface);
        txtTittle.setText(tittle);

        Button btnYes = findViewById(R.id.btnDialogUniversalYes);
        btnYes.setTypeface(typeface);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the dialog is still showing while the
                // receiver handles the answer.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                dismiss();
            }
        });

        Button btnNo = findViewById(R.id.btnDialogUniversalNo);
        btnNo.setTypeface(typeface);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                dismiss();
            }
        });
    }
}
