/*
 * An ImageView the user drags around the screen with a finger. SetWidthAndHeight must be called
 * first to record the display size. Until then both limits are 0, no move passes the bounds
 * checks, and the view stays put.
 */
package com.alvilio.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class MyClockPreview extends ImageView {
    /**
     * Offset from the finger's raw screen position to the view's x and y. It is taken on
     * ACTION_DOWN and added back on every move, so the view keeps its grip point instead of
     * jumping under the finger.
     */
    int delX, delY;
    int widthPixels, heightPixels;

    public MyClockPreview(Context context) {
        super(context);
    }

    public MyClockPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClockPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void SetWidthAndHeight(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (context.getSystemService(Context.WINDOW_SERVICE) != null) {
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            widthPixels = displayMetrics.widthPixels;
            heightPixels = displayMetrics.heightPixels;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();

        int eid = event.getAction();
        switch (eid & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                delX = (int) (this.getX() - event.getRawX());
                delY = (int) (this.getY() - event.getRawY());
                Log.e("TAG", this.getX()+" "+this.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // Screen
                if ((((event.getRawX() + delX) < (widthPixels - this.getWidth())) && ((event.getRawX() + delX) > 0))){
                    this.setX(event.getRawX() + delX);
                }
                if ((((event.getRawY() + delY) < (heightPixels - getHeight())) && ((event.getRawY() + delY) > 0))){
                    this.setY(event.getRawY() + delY);
                }
                break;

            default:
                break;
        }
        invalidate();
        // Returning true consumes every event, which keeps ACTION_MOVE events arriving after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
