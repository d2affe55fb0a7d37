/*
 * Shows a title, a number picker limited to 1 to 100 and an OK button, all in the interface font.
 * The picked value reaches the listener only through OK, because the dialog cannot be cancelled,
 * so setAgeInterface must be called before the dialog is shown.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvilio.interfaces.AgeInterface;
import com.alvilio.launcher.R;

/**
 * Asks the user's age. OK passes the picked age to the AgeInterface and dismisses the dialog.
 */
public class AgeDialog extends Dialog {

    /**
     * Read only when OK is pressed, so it must be set by then.
     */
    private AgeInterface mAgeInterface;
    private Context mContext;

    public AgeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setAgeInterface(AgeInterface ageInterface) {
        mAgeInterface = ageInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_age);
        // Clearing the window background leaves only what the layout itself draws; if this fails,
        // the error is logged and the dialog still opens.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ads and the loading overlay wait for the age, so only OK closes the dialog.
        setCancelable(false);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtDialogAgeTittle)).setTypeface(typeface);
        final NumberPicker pickerAge = findViewById(R.id.pickerDialogAge);
        // NumberPicker raises its value to the new minimum, so pressing OK without scrolling
        // reports 1.
        pickerAge.setMinValue(1);
        pickerAge.setMaxValue(100);

        Button btnOk = findViewById(R.id.btnDialogAgeOk);
        btnOk.setTypeface(typeface);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                mAgeInterface.onAge(pickerAge.getValue());
                dismiss();
            }
        });
    }
}
