/*
 * Lists three wallpaper modes, marks the one stored in "WALLPAPER_TYPE_SELECTED_PREF" (1 clock, 2
 * particle, 3 static, default 3) and routes each choice. The clock and particle choices open their
 * own settings activities, while the static choice stores 3 and opens the system live-wallpaper
 * picker preset to MyWallpaper, falling back to the generic chooser. The marks are redrawn in
 * every onResume, so a mode changed in a child screen shows on return. Interstitials are
 * preloaded, a TGIFAdManager banner follows the lifecycle, and a local "FINISH_ACTIVITY" broadcast
 * closes the screen.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.launcher.R;

/**
 * The activity is itself the click listener for the three mode buttons, and onClick dispatches by
 * view id.
 */
public class WallpapersActivity extends Activity implements View.OnClickListener,
        TGIFAdManager.BannerListenerInterface, TGIFAdManager.OnInterstitialClosed {
    private static final String TAG = "WallpapersActivity";
    //AdMob
    AdView Banner;
    RelativeLayout BannerHolder;
    /**
     * Kept as fields because SetSelectedType redraws the thumbnails on each resume.
     */
    RelativeLayout btnClockWallpaper, btnParticleWallpaper, btnStaticWallpaper;
    TextView txtClockWallpaper, txtParticleWallpaper, txtStaticWallpaper;
    ImageView imgClockWallpaper, imgParticleWallpaper, imgStaticWallpaper;
    /**
     * Registered only through LocalBroadcastManager, so only in-process "FINISH_ACTIVITY"
     * broadcasts close this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BROADCAST", "FINISH RECEIVED: WallpapersActivity");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpapers);
        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FINISH_ACTIVITY"));

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(font);
        // Interstitials are requested whenever this screen is created, before any back tap.
        TGIFAdManager.getInstance().LoadAllInterstititials();
        BannerHolder = findViewById(R.id.BannerHolder);
        Banner = TGIFAdManager.getInstance().createBanner(this, this);

        btnClockWallpaper = findViewById(R.id.btnClockWallpaper);
        btnClockWallpaper.setOnClickListener(this);
        txtClockWallpaper = findViewById(R.id.txtClockWallpaper);
        txtClockWallpaper.setTypeface(font);
        imgClockWallpaper = findViewById(R.id.imgClockWallpaper);

        btnParticleWallpaper = findViewById(R.id.btnParticleWallpaper);
        btnParticleWallpaper.setOnClickListener(this);
        txtParticleWallpaper = findViewById(R.id.txtParticleWallpaper);
        txtParticleWallpaper.setTypeface(font);
        imgParticleWallpaper = findViewById(R.id.imgParticleWallpaper);

        btnStaticWallpaper = findViewById(R.id.btnStaticWallpaper);
        btnStaticWallpaper.setOnClickListener(this);
        txtStaticWallpaper = findViewById(R.id.txtStaticWallpaper);
        txtStaticWallpaper.setTypeface(font);
        imgStaticWallpaper = findViewById(R.id.imgStaticWallpaper);

        // Falls back to 3, the static type, when the preference has never been written.
        int wallpaper_type_selected =
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("WALLPAPER_TYPE_SELECTED_PREF",
                        3);

        // Only the selected thumbnail is set here, the others keep their layout drawable, and a
        // value outside 1 to 3 marks none.
        switch (wallpaper_type_selected) {
            case 1:
                imgClockWallpaper.setImageResource(R.drawable.thumb_selected);
                break;
            case 2:
                imgParticleWallpaper.setImageResource(R.drawable.thumb_selected);
                break;
            case 3:
                imgStaticWallpaper.setImageResource(R.drawable.thumb_selected);
                break;
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TGIFAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),
                        WallpapersActivity.this)) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClockWallpaper:
                // Neither the clock nor the particle choice writes the preference here, and a
                // change made in those screens is picked up in onResume.
                Intent clockWall = new Intent(this, ClockPositionActivity.class);
                startActivity(clockWall);
                break;
            case R.id.btnParticleWallpaper:
                startActivity(new Intent(this, ParticleSettingsActivity.class));
                break;
            case R.id.btnStaticWallpaper:
                // Written before the picker opens, so the value stays 3 whatever the picker
                // returns.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                        .putInt("WALLPAPER_TYPE_SELECTED_PREF", 3).apply();//static
                try {
                    // Asks the system to preview MyWallpaper directly through
                    // EXTRA_LIVE_WALLPAPER_COMPONENT.
                    Intent live = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    live.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, MyWallpaper.class));
                    this.startActivityForResult(live, LIVE_WALLPAPER_REQUEST);
                } catch (ActivityNotFoundException anfe) {
                    try {
                        anfe.printStackTrace();
                        // Used only when no activity handles the direct preview intent.
                        Intent live = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        this.startActivityForResult(live, LIVE_WALLPAPER_REQUEST);
                    } catch (ActivityNotFoundException anfe2) {
                        anfe2.printStackTrace();
                        // When neither picker exists, the user sees a toast and this screen
                        // closes.
                        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Identifies the picker launch in onActivityResult, where its result is only logged.
     */
    private static final int LIVE_WALLPAPER_REQUEST = 789456;

    /**
     * Each case sets all three thumbnails, so exactly one is marked; for example a stored 2 marks
     * particle and unmarks clock and static, while an unknown value leaves them unchanged.
     */
    private void SetSelectedType() {
        int wallpaper_type_selected =
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("WALLPAPER_TYPE_SELECTED_PREF",
                        3);

        switch (wallpaper_type_selected) {
            case 1:
                imgClockWallpaper.setImageResource(R.drawable.thumb_selected);
                imgParticleWallpaper.setImageResource(R.drawable.thumb_not_selected);
                imgStaticWallpaper.setImageResource(R.drawable.thumb_not_selected);
                break;
            case 2:
                imgClockWallpaper.setImageResource(R.drawable.thumb_not_selected);
                imgParticleWallpaper.setImageResource(R.drawable.thumb_selected);
                imgStaticWallpaper.setImageResource(R.drawable.thumb_not_selected);
                break;
            case 3:
                imgClockWallpaper.setImageResource(R.drawable.thumb_not_selected);
                imgParticleWallpaper.setImageResource(R.drawable.thumb_not_selected);
                imgStaticWallpaper.setImageResource(R.drawable.thumb_selected);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code is only logged; the selection marks are refreshed by onResume,
        // not here.
        switch (requestCode) {
            case LIVE_WALLPAPER_REQUEST:
                Log.e(TAG, "onActivityResult: " + resultCode);
                break;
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

        Log.e("BROADCAST", "onDestroy: WallpapersActivity");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the marks on every return, including from the child settings screens and the
        // wallpaper picker.
        SetSelectedType();
        if (Banner != null) Banner.resume();
    }

    @Override
    public void interstitialClosed(int requestId) {
        // Only the interstitial shown by the back button closes this screen; other request ids are
        // ignored.
        if (requestId == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean bannerLoaded) {
        // A false result is ignored, so the holder keeps whatever the layout gave it.
        if (bannerLoaded) {
            if (BannerHolder != null && Banner != null) {
                // Clears earlier holder contents so the banner is added only once.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }

    }

}
