/*
 * Shows one theme's name and preview image, chosen by the "SELECTED_THEME" integer in the
 * launching Intent, and lets the user apply it. Applying writes the theme and a set of reset
 * defaults to the package-named SharedPreferences, passes null to WallpaperManager.setBitmap and
 * sends a local "RESTART_ACTIVITY" broadcast. It then starts the in-app review flow, and each of
 * that flow's outcomes ends in onBackPressed. A local "FINISH_ACTIVITY" broadcast closes the
 * screen from elsewhere, and a TGIFAdManager banner is shown once loaded and is paused, resumed
 * and destroyed with the activity's lifecycle.
 */
package com.alvilio.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.launcher.R;

/**
 * Implements both TGIFAdManager listener interfaces so the ad manager can call back bannerLoaded
 * and interstitialClosed on this instance.
 */
public class ThemePreviewActivity extends Activity implements TGIFAdManager.BannerListenerInterface,
        TGIFAdManager.OnInterstitialClosed {

    private static final String TAG = "ThemePreviewActivity";
    //boolean
    private boolean clickEnabled = true;
    //int
    private int clicks = 0;
    //AdMob
    AdView Banner;
    RelativeLayout BannerHolder;
    /**
     * Registered only with LocalBroadcastManager, so only in-process "FINISH_ACTIVITY" broadcasts
     * close this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BROADCAST", "FINISH RECEIVED: ThemePreviewActivity");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_preview);

        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("FINISH_ACTIVITY"));

        clickEnabled = true;

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(font);
        BannerHolder = findViewById(R.id.BannerHolder);
        Banner = TGIFAdManager.getInstance().createBanner(this, this);

        // Defaults to 0 when no extra is passed; position 4, for example, looks up the string
        // "theme_name_4" and the drawable "theme_4".
        final int position = getIntent().getIntExtra("SELECTED_THEME", 0);

        txtTittle.setText(getString(getResources().getIdentifier("theme_name_" + position, "string", getPackageName())));
        //preview
        ImageView imgThemePreview = findViewById(R.id.imgThemePreview);
        // getIdentifier returns 0 when no drawable has this name.
        int resId = getResources().getIdentifier("theme_" + position, "drawable", getPackageName());
        imgThemePreview.setImageResource(resId);

        // Loaded once here and written back on each effective apply.
        clicks = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("CLICKS", 0);
        Log.v("PROMPT_RATE_CLICKS", "(start): " + String.valueOf(clicks));
        //Apply Button
        Button btnApplyTheme = findViewById(R.id.btnApplyTheme);
        btnApplyTheme.setTypeface(font);
        btnApplyTheme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickEnabled) {
                    // Value 3 is the static type, the same value WallpapersActivity marks as
                    // selected; each edit is applied separately and asynchronously.
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putInt("WALLPAPER_TYPE_SELECTED_PREF", 3).apply();//static
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putBoolean("WALLPAPER_SET_PREF", false).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putInt("SELECTED_THEME_PREF", position).apply();
                    //remove custom wallpaper
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    // Any failure from the wallpaper call is only printed, so the remaining resets
                    // still run.
                    try {
                        myWallpaperManager.setBitmap(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //reset clock to default position
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putInt("POSITION_X_PREF", -1).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putInt("POSITION_Y_PREF", -1).apply();
                    //reset the particles
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString("PARTICLE_SIZE_PREF", getString(R.string.small)).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString("PARTICLE_DENSITY_PREF", getString(R.string.low)).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString("PARTICLE_SPEED_PREF", getString(R.string.slow)).apply();

                    //Set new Theme
                    Intent ii = new Intent("RESTART_ACTIVITY");
                    LocalBroadcastManager.getInstance(ThemePreviewActivity.this).sendBroadcast(ii);
                    //increase clicks
                    clicks++;
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("CLICKS", clicks).apply();
                    Log.v("PROMPT_RATE_CLICKS", String.valueOf(clicks));
                    Log.e("Launcher", TAG + " - Apply clicked!");
                } else {
                    Log.e("Launcher", TAG + " - Apply click not enabled!");
                }
                // Runs on every click, so later clicks only reach showRatePrompt.
                clickEnabled = false;
                showRatePrompt();
            }
        });
        //Back Button
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no interstitial is shown the screen closes at once; otherwise
                // interstitialClosed closes it once the ad with the Back request id is dismissed.
                if (!TGIFAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),
                        ThemePreviewActivity.this)) {
                    finish();
                }
            }
        });
    }

    /**
     * Requests review info asynchronously; on success it launches the review flow and goes back on
     * its completion or failure, and on a failed request it goes back at once and logs the
     * exception message.
     */
    private void showRatePrompt() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // Continue regardless of whether the review was shown.
                    onBackPressed();
                });
                flow.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        onBackPressed();
                    }
                });
            } else {
                // There was some problem, continue regardless of the result.
                onBackPressed();
                Log.i("TAGTEST", task.getException().getMessage());
            }
        });
    }

    /**
     * Returns early only when the activity is both finishing and destroyed, since review callbacks
     * can arrive after that point; any exception from the default back handling is printed rather
     * than thrown.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            if (isDestroyed()) {
                return;
            }
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity itself pauses.
        if (Banner != null) Banner.pause();
        super.onPause();
    }

    // Unregister since the activity is about to be closed.
    @Override
    protected void onDestroy() {
        // Destroys the banner, then removes the receiver registered in onCreate.
        if (Banner != null) Banner.destroy();

        Log.e("BROADCAST", "onDestroy: ThemePreviewActivity");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner resumes only after the activity has resumed.
        if (Banner != null) Banner.resume();
    }

    @Override
    public void interstitialClosed(int requestId) {
        // Only the interstitial requested by the back button closes this screen; other request ids
        // are ignored.
        if (requestId == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean bannerLoaded) {
        // A false result is ignored, so the holder keeps whatever the layout gave it.
        if (bannerLoaded) {
            // Replaces any earlier holder contents so the banner is added only once.
            if (BannerHolder != null && Banner != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }

    }

}
