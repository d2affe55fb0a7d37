/*
 * Lets the user choose particle size, density and speed for a live wallpaper, each from a row of
 * three buttons. Each choice is saved as a string in the private SharedPreferences named after the
 * package, and the chosen button is highlighted. onCreate styles the views, wires the click
 * handlers, requests a banner from the ad helper and highlights the stored choices through
 * SetSelectedImage. Next saves wallpaper type 2 and opens the system preview for MyWallpaper,
 * falling back to the generic chooser. Back either finishes at once or waits for the interstitial
 * to close. A local "FINISH_ACTIVITY" broadcast closes the screen from elsewhere.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.launcher.R;

/**
 * Serves as the click listener for all nine option buttons and as the ad helper's callback for
 * banner loading and interstitial closing.
 */
public class ParticleSettingsActivity extends Activity implements View.OnClickListener, TGIFAdManager.BannerListenerInterface, TGIFAdManager.OnInterstitialClosed{
    /**
     * Each row of three buttons acts as a single-choice group: a selection first resets the row to
     * btn_normal, then marks one button with btn_normal_sel.
     */
    Button imgSizeSmall, imgSizeMedium, imgSizeBig;
    Button imgDLow, imgDMedium, imgDHigh;
    Button imgSlow, imgMedium, imgFast;
    /**
     * Filled from createBanner and checked for null in every lifecycle method and in bannerLoaded
     * before use.
     */
    AdView Banner;
    RelativeLayout BannerHolder;


    /**
     * Finishes this screen when a local "FINISH_ACTIVITY" broadcast arrives. It is registered in
     * onCreate and unregistered in onDestroy, so it only fires while the activity exists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BROADCAST","FINISH RECEIVED: ParticleSettingsActivity");
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FINISH_ACTIVITY"));
        // A single typeface, loaded from the asset path held in the interface_font string, is
        // shared by the four labels and all nine buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView)findViewById(R.id.txtTittle)).setTypeface(typeface);
        ((TextView)findViewById(R.id.txtParticleSize)).setTypeface(typeface);
        ((TextView)findViewById(R.id.txtDensity)).setTypeface(typeface);
        ((TextView)findViewById(R.id.txtSpeed)).setTypeface(typeface);
        imgSizeSmall = findViewById(R.id.imgSizeSmall); imgSizeSmall.setOnClickListener(this); imgSizeSmall.setTypeface(typeface);
        imgSizeMedium = findViewById(R.id.imgSizeMedium); imgSizeMedium.setOnClickListener(this); imgSizeMedium.setTypeface(typeface);
        imgSizeBig = findViewById(R.id.imgSizeBig); imgSizeBig.setOnClickListener(this);imgSizeBig.setTypeface(typeface);
        imgDLow = findViewById(R.id.imgDensityLow); imgDLow.setOnClickListener(this); imgDLow.setTypeface(typeface);
        imgDMedium = findViewById(R.id.imgDensityMedium); imgDMedium.setOnClickListener(this);imgDMedium.setTypeface(typeface);
        imgDHigh = findViewById(R.id.imgDensityHigh); imgDHigh.setOnClickListener(this); imgDHigh.setTypeface(typeface);
        imgFast = findViewById(R.id.imgSpeedFast); imgFast.setOnClickListener(this); imgFast.setTypeface(typeface);
        imgSlow = findViewById(R.id.imgSpeedSlow); imgSlow.setOnClickListener(this); imgSlow.setTypeface(typeface);
        imgMedium = findViewById(R.id.imgSpeedMedium);imgMedium.setOnClickListener(this); imgMedium.setTypeface(typeface);
        BannerHolder = findViewById(R.id.BannerHolder);
        // The banner is not shown yet; it is only added to BannerHolder when bannerLoaded(true)
        // calls back.
        Banner = TGIFAdManager.getInstance().createBanner(this,this);
        // Must run after all nine buttons are assigned, because it sets backgrounds on them
        // directly.
        SetSelectedImage();
        findViewById(R.id.imgNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves wallpaper type 2 before any launch attempt, so the value is stored even if
                // neither intent can be started.
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt("WALLPAPER_TYPE_SELECTED_PREF",2).apply();
                // First tries the system preview for this app's MyWallpaper service. If no
                // activity handles that intent, ActivityNotFoundException falls through to the
                // generic live-wallpaper chooser.
                try {
                    Intent intent = new Intent(
                            WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(ParticleSettingsActivity.this,
                                    MyWallpaper.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        e.printStackTrace();
                        final Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        // When both intents fail, a toast tells the user, and the screen closes
                        // just as it does after a successful launch.
                        Toast.makeText(ParticleSettingsActivity.this, "Something went wrong!",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                finish();
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showInterstitial is given the Back id. If it returns false, no ad is shown and
                // the screen closes now. Otherwise interstitialClosed finishes it when called with
                // the same id.
                if (!TGIFAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),ParticleSettingsActivity.this))
                {
                    finish();
                }
            }
        });
    }



    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An id that is not one of the nine buttons matches
        // no case and changes nothing.
        int id = view.getId();
        switch (id) {

            case R.id.imgSizeSmall:
                // Resetting the whole row before highlighting keeps exactly one size button marked
                // after any tap.
                ResetImagesSize();
                imgSizeSmall.setBackgroundResource(R.drawable.btn_normal_sel);
                // Saves the text of a string resource, not an index. SetSelectedImage later
                // compares against the same resources, so changing those strings changes how saved
                // values are recognised.
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_SIZE_PREF", getString(R.string.small)).apply();
                break;
            case R.id.imgSizeMedium:
                ResetImagesSize();
                imgSizeMedium.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_SIZE_PREF", getString(R.string.medium_size)).apply();
                break;
            case R.id.imgSizeBig:
                ResetImagesSize();
                imgSizeBig.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_SIZE_PREF", getString(R.string.big)).apply();
                break;
            case R.id.imgDensityHigh:
                ResetImagesDensity();
                imgDHigh.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_DENSITY_PREF", getString(R.string.high)).apply();
                break;
            case R.id.imgDensityLow:
                ResetImagesDensity();
                imgDLow.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_DENSITY_PREF", getString(R.string.low)).apply();
                break;
            case R.id.imgDensityMedium:
                ResetImagesDensity();
                imgDMedium.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_DENSITY_PREF", getString(R.string.medium_density)).apply();
                break;
            case R.id.imgSpeedFast:
                ResetSpeedImg();
                imgFast.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_SPEED_PREF", getString(R.string.fast)).apply();
                break;
            case R.id.imgSpeedSlow:
                ResetSpeedImg();
                imgSlow.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_SPEED_PREF", getString(R.string.slow)).apply();
                break;
            case R.id.imgSpeedMedium:
                ResetSpeedImg();
                imgMedium.setBackgroundResource(R.drawable.btn_normal_sel);
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("PARTICLE_SPEED_PREF", getString(R.string.medium)).apply();
                break;
        }
    }
    private void ResetImagesSize() {
        imgSizeSmall.setBackgroundResource(R.drawable.btn_normal);
        imgSizeMedium.setBackgroundResource(R.drawable.btn_normal);
        imgSizeBig.setBackgroundResource(R.drawable.btn_normal);
    }
    private void ResetImagesDensity(){
        imgDLow.setBackgroundResource(R.drawable.btn_normal);
        imgDMedium.setBackgroundResource(R.drawable.btn_normal);
        imgDHigh.setBackgroundResource(R.drawable.btn_normal);
    }
    private void ResetSpeedImg(){
        imgSlow.setBackgroundResource(R.drawable.btn_normal);
        imgMedium.setBackgroundResource(R.drawable.btn_normal);
        imgFast.setBackgroundResource(R.drawable.btn_normal);
    }
    private void SetSelectedImage(){
        // When a key is missing, size defaults to small, density to low and speed to slow. Any
        // other stored value that matches neither of the first two strings highlights the third
        // button. For example, a saved size equal to getString(R.string.big), or an unrecognised
        // string, falls to the else branch and marks imgSizeBig.
        if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("PARTICLE_SIZE_PREF",getString(R.string.small)).equals(getString(R.string.small))){
            imgSizeSmall.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        else if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("PARTICLE_SIZE_PREF",getString(R.string.small)).equals(getString(R.string.medium_size))){
            imgSizeMedium.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        else{
            imgSizeBig.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        // Density follows the same three-way rule: low, or missing, highlights imgDLow;
        // medium_density highlights imgDMedium; anything else highlights imgDHigh.
        if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("PARTICLE_DENSITY_PREF",getString(R.string.low)).equals(getString(R.string.low))){
            imgDLow.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        else if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("PARTICLE_DENSITY_PREF",getString(R.string.low)).equals(getString(R.string.medium_density))){
            imgDMedium.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        else{
            imgDHigh.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        // Speed compares against R.string.medium, which onClick also saves for the medium speed
        // button. Slow, or missing, highlights imgSlow; any unmatched value highlights imgFast.
        if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("PARTICLE_SPEED_PREF",getString(R.string.slow)).equals(getString(R.string.slow))){
            imgSlow.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        else if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("PARTICLE_SPEED_PREF",getString(R.string.slow)).equals(getString(R.string.medium))){
            imgMedium.setBackgroundResource(R.drawable.btn_normal_sel);
        }
        else{
            imgFast.setBackgroundResource(R.drawable.btn_normal_sel);
        }
    }
    /**
     * Pauses the banner before the activity pauses, and onResume resumes it after; the null check
     * covers a banner that was never created.
     */
    @Override
    protected void onPause() {
        if (Banner != null)
        {
            Banner.pause();
        }
        super.onPause();
    }

    /**
     * Destroys the banner and unregisters the broadcast receiver. This pairs with the registration
     * in onCreate, so the receiver stays registered for the activity's whole life.
     */
    @Override
    protected void onDestroy() {
        if (Banner != null)
        {
            Banner.destroy();
        }
        Log.e("BROADCAST","onDestroy: ParticleSettingsActivity");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
        {
            Banner.resume();
        }
    }

    @Override
    public void interstitialClosed(int i) {
        // Only an interstitial closed with the Back id finishes the screen; any other id leaves it
        // open.
        if (i == getResources().getInteger(R.integer.Back))
        {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean b) {
        // Only a successful load shows the banner. removeAllViews clears the holder first, so a
        // repeated callback does not try to add the same view a second time.
        if (b){
            if (BannerHolder != null && Banner != null){
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }
}
