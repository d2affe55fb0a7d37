/*
 * Shows a clock preview over the selected theme's wallpaper, lets the user place it, and then
 * hands off to the system live-wallpaper picker. On creation it reads the theme index from shared
 * preferences, builds a screen-sized background and a composed clock bitmap, and places the
 * preview at the saved or centered position. Next stores the position and wallpaper type, then
 * opens the picker. Back asks for confirmation only when the position has changed. Ads go through
 * the ad manager singleton, and a local "FINISH_ACTIVITY" broadcast can close the screen.
 */
package com.alvilio.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.alvilio.dialogs.UniversalDialog;
import com.alvilio.helpers.MyClockPreview;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.interfaces.OnDialogClickInterface;
import com.alvilio.launcher.R;

public class ClockPositionActivity extends Activity implements OnDialogClickInterface, TGIFAdManager.BannerListenerInterface, TGIFAdManager.OnInterstitialClosed {

    /**
     * Banner view from the ad manager; it may be null, so every use checks it first.
     */
    AdView Banner;

    MyClockPreview imgClockPreview;
    RelativeLayout background;
    Button btnReset;
    UniversalDialog mUniversalDialog;
    /**
     * Display size in pixels, filled once in onCreate and used for both background scaling and
     * clock centering.
     */
    DisplayMetrics metrics;

    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_position);
        // Paired with the unregister in onDestroy; any broadcast with this action finishes the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("FINISH_ACTIVITY"));
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BannerHolder = findViewById(R.id.BannerHolder);
        // The banner is only attached to BannerHolder once bannerLoaded reports success.
        Banner = TGIFAdManager.getInstance().createBanner(this, this);
        background = findViewById(R.id.activity_clock_position);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        btnReset = findViewById(R.id.btnReset);
        btnReset.setTypeface(typeface);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centers with integer division, e.g. a 1080 px wide screen and a 400 px clock
                // give x = 540 - 200 = 340.
                imgClockPreview.setX(metrics.widthPixels / 2 - imgClockPreview.getWidth() / 2);
                imgClockPreview.setY(metrics.heightPixels / 2 - imgClockPreview.getHeight() / 2);
            }
        });
        findViewById(R.id.imgNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key is written by a separate asynchronous edit; SetUpBitmap and
                // onBackPressed read the position keys back.
                ClockPositionActivity.this.getSharedPreferences(ClockPositionActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("POSITION_X_PREF", (int) imgClockPreview.getX()).apply();
                ClockPositionActivity.this.getSharedPreferences(ClockPositionActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("POSITION_Y_PREF", (int) imgClockPreview.getY()).apply();
                ClockPositionActivity.this.getSharedPreferences(ClockPositionActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("WALLPAPER_TYPE_SELECTED_PREF", 1).apply();
                try {

                    // Tries to preview MyWallpaper directly, falls back to the generic
                    // live-wallpaper chooser, and only shows a toast if neither can start.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ClockPositionActivity.this, MyWallpaper.class));
                    ClockPositionActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    try {

                        anfe.printStackTrace();
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        ClockPositionActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException anfee) {
                        anfee.printStackTrace();
                        Toast.makeText(ClockPositionActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                // Runs whichever branch was taken; on the innermost failure finish has already
                // been called once.
                finish();


            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false return means no interstitial was shown, so the screen closes now;
                // otherwise interstitialClosed closes it later.
                if (!TGIFAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), ClockPositionActivity.this)) {
                    finish();
                }
            }
        });
        imgClockPreview = findViewById(R.id.imgClockPreview);
        imgClockPreview.SetWidthAndHeight(this);

        this.SetUpBitmap();
    }

    /**
     * Builds the background from wallpaper_N and the clock from ticks_N plus hands_N, where N is
     * the saved theme index (theme 3 uses wallpaper_3, ticks_3, hands_3). Any exception or
     * out-of-memory error shows a toast and closes the screen.
     */
    private void SetUpBitmap() {
        try {
            int ThemeID = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("SELECTED_THEME_PREF", 0);
            Bitmap wallpaper = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("wallpaper_" + ThemeID, "drawable", this.getPackageName()));
            Bitmap ticks = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("ticks_" + ThemeID, "drawable", this.getPackageName()));
            Bitmap hands = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("hands_" + ThemeID, "drawable", this.getPackageName()));

            float ratio = this.CheckDimensions(wallpaper.getWidth(), wallpaper.getHeight(), metrics.widthPixels, metrics.heightPixels);
            // Scales whenever the image is not already exactly screen-sized, even if the ratio
            // comes out as 1.
            if (ratio != 1 || wallpaper.getWidth() != metrics.widthPixels || wallpaper.getHeight() != metrics.heightPixels) {

                Bitmap temp_wallpaper = Bitmap.createScaledBitmap(wallpaper, Math.round(wallpaper.getWidth() * ratio), Math.round(wallpaper.getHeight() * ratio), true);
                // Crops the scaled image around its center, e.g. 1080x2700 on a 1080x1920 screen
                // starts at (0, 390).
                wallpaper = Bitmap.createBitmap(temp_wallpaper, (temp_wallpaper.getWidth() - metrics.widthPixels) / 2, (temp_wallpaper.getHeight() - metrics.heightPixels) / 2, metrics.widthPixels, metrics.heightPixels);
                // Ticks and hands use the same ratio as the wallpaper, so the clock keeps its size
                // relative to the background.
                ticks = Bitmap.createScaledBitmap(ticks, (int) (ticks.getWidth() * ratio), (int) (ticks.getHeight() * ratio), true);
                hands = Bitmap.createScaledBitmap(hands, (int) (hands.getWidth() * ratio), (int) (hands.getHeight() * ratio), true);

            }

            Drawable clockWallpaper = new BitmapDrawable(this.getResources(), wallpaper);
            background.setBackground(clockWallpaper);

            // The canvas takes the hands' size; ticks are drawn first so the hands sit on top,
            // both at the origin.
            Bitmap Clock = Bitmap.createBitmap(hands.getWidth(), hands.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(Clock);
            canvas.drawBitmap(ticks, new Matrix(), null);
            canvas.drawBitmap(hands, new Matrix(), null);

            imgClockPreview.setImageBitmap(Clock);
            int X = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("POSITION_X_PREF", -1);
            int Y = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("POSITION_Y_PREF", -1);
            // A value of -1 means no stored position. The centered spot is then saved so
            // onBackPressed has something to compare against.
            if (X == -1 || Y == -1) {
                X = metrics.widthPixels / 2 - Clock.getWidth() / 2;
                Y = metrics.heightPixels / 2 - Clock.getHeight() / 2;
                this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("POSITION_X_PREF", X).apply();
                this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("POSITION_Y_PREF", Y).apply();
            }
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The saved position is applied as left and top margins inside the RelativeLayout.
            parms.leftMargin = X;
            parms.topMargin = Y;

            imgClockPreview.setLayoutParams(parms);
            // Only ticks and hands are recycled, because their pixels are already in Clock;
            // wallpaper stays alive as the background.
            ticks.recycle();
            hands.recycle();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading images!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Returns the scale that makes the image cover the screen in both directions. When both sides
     * are larger or both smaller it takes the larger of the two ratios. For example, 1080x1920 on
     * 720x1280 gives max(0.667, 0.667). In the mixed cases it scales by the side that is short or
     * equal: 800x2000 on 1080x1920 gives 1080/800 = 1.35.
     */
    private float CheckDimensions(int width, int height, int DeviceWidth, int DeviceHeight) {
        float ratio = 1;
        if (width >= DeviceWidth && height >= DeviceHeight) {
            ratio = Math.max((float) DeviceWidth / (float) width, (float) DeviceHeight / (float) height);
        } else if (width <= DeviceWidth && height <= DeviceHeight) {
            ratio = Math.max((float) DeviceWidth / (float) width, (float) DeviceHeight / (float) height);
        } else if (width > DeviceWidth && height <= DeviceHeight) {
            ratio = (float) DeviceHeight / (float) height;
        } else if (height > DeviceHeight && width <= DeviceWidth) {
            ratio = (float) DeviceWidth / (float) width;
        }
        return ratio;
    }

    @Override
    public void onDialogItemClick(int ID) {
        // Yes leaves without saving, through the Back interstitial when one is shown.
        switch (ID) {
            case R.id.btnDialogUniversalNo:
                mUniversalDialog.dismiss();
                break;
            case R.id.btnDialogUniversalYes:
                mUniversalDialog.dismiss();
                if (!TGIFAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), ClockPositionActivity.this))
                    finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes directly only when the preview sits exactly at the stored position. The stored
        // int is compared with the float from getX/getY.
        if (this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("POSITION_X_PREF", -1) == imgClockPreview.getX() && this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("POSITION_Y_PREF", -1) == imgClockPreview.getY())
            finish();
        else {
            try {
                mUniversalDialog = new UniversalDialog(this, this, getString(R.string.exit_without_saving_position));
                mUniversalDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                finish();
            }
        }
    }


    @Override
    public void interstitialClosed(int AdID) {
        // Only the Back interstitial closes this screen; other ad IDs are ignored here.
        if (AdID == getResources().getInteger(R.integer.Back))
            finish();
    }

    @Override
    protected void onPause() {
        if (Banner != null) {
            Banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null) {
            Banner.destroy();
        }
        Log.e("BROADCAST", "onDestroy: ClockPositionActivity");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();
    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BROADCAST", "FINISH RECEIVED: ClockPositionActivity");
            ClockPositionActivity.this.finish();
        }
    };

    @Override
    public void bannerLoaded(boolean status) {

        if (status && BannerHolder != null && Banner != null) {

            // Clears the holder before adding the banner, so repeated load callbacks don't leave
            // several copies inside it.
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }
}
