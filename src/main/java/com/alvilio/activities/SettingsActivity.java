/*
 * Runs a settings menu whose rows open the theme list, the wallpaper list, a default-launcher
 * prompt, a developer page and a privacy-policy link. Before any ad is requested, the user's age
 * is read from the "TEST1" preferences or asked for once through an AgeDialog, and showAgeDialog
 * or onAge then calls setAds with a child flag. setAds configures the shared TGIFAdManager,
 * requests a native ad that arrives in nativeLoaded, and starts a ten-second timer behind a
 * loading overlay. The overlay goes away when the timer finishes or an interstitial closes, and a
 * local "FINISH_ACTIVITY" broadcast finishes the screen.
 */
package com.alvilio.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alvilio.dialogs.AgeDialog;
import com.alvilio.helpers.CountDownTimer;
import com.alvilio.helpers.DefaultLauncherHelper;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.interfaces.AgeInterface;
import com.alvilio.interfaces.OnDialogClickInterface;
import com.alvilio.launcher.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener, OnDialogClickInterface, TGIFAdManager.OnInterstitialClosed, TGIFAdManager.NativeListenerInterface, AgeInterface {

    /**
     * Container that receives the inflated native ad view in nativeLoaded; it is made visible only
     * after an ad view has been added.
     */
    RelativeLayout NativeHolder;
    /**
     * The native ad currently on screen, kept so it can be destroyed when a newer ad replaces it
     * or when the activity is destroyed.
     */
    UnifiedNativeAd mUnifiedNativeAd;
    /**
     * Null until setAds runs initLoading, and set back to null when a non-exit interstitial
     * closes, so the null checks in onPause and onResume then skip it.
     */
    CountDownTimer mCountDownTimer = null;
    AVLoadingIndicatorView avi;
    RelativeLayout loadingHolder;
    /**
     * Static, so its value is shared by every instance: it is set to true when the loading timer
     * starts and false once the timer finishes or an interstitial closes.
     */
    public static boolean showAppStart = true;
    /**
     * Set to true by onPause once a timer exists, so the first onResume after onCreate does not
     * resume a timer that was never paused.
     */
    boolean resumeCounter = false;
    /**
     * True between onResume and onPause.
     */
    boolean inFocus = true;
    RelativeLayout btnTheme, btnMoreApps, btnWallpaper,btnSetDefaultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Registered here and unregistered in onDestroy; any local broadcast with the action
        // FINISH_ACTIVITY finishes this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FINISH_ACTIVITY"));
        // The flag defaults to true, so the shortcut request is sent on the first create only and
        // the flag is cleared right after. The request is not retried even if no launcher acts on
        // it.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHORTCUTS_FIRST_TIME", true)) {
            createSettingsShortcut();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHORTCUTS_FIRST_TIME", false).apply();
        }
        Log.e("Launcher", "OnCreate Settings Activity");
        // The font is loaded from assets once and shared by every label on the screen, including
        // the privacy-policy text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTheme)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtWallpaper)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtSetDefaultLauncher)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtMoreApps)).setTypeface(typeface);
        btnTheme = findViewById(R.id.btnTheme);
        btnTheme.setOnClickListener(this);
        btnWallpaper = findViewById(R.id.btnWallpaper);
        btnWallpaper.setOnClickListener(this);
        btnSetDefaultLauncher = findViewById(R.id.btnSetDefaultLauncher);
        btnSetDefaultLauncher.setOnClickListener(this);
        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(this);
        // The more-apps row is made visible only when this resource flag is true; otherwise it
        // keeps the visibility set in the layout.
        if(getResources().getBoolean(R.bool.show_more_apps)){
            btnMoreApps.setVisibility(View.VISIBLE);
        }
        loadingHolder = findViewById(R.id.loading_holder);
        TextView txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTypeface(typeface);
        txtPrivacyPolicy.setOnClickListener(this);
        // Marks RECREATE as true in the "TEST1" preferences, the same file that holds the saved
        // age.
        if (getIntent() != null)
            getSharedPreferences("TEST1", Context.MODE_PRIVATE).edit().putBoolean("RECREATE", true).apply();
        NativeHolder = findViewById(R.id.home_native_ad_holder);
        // Ad setup waits for a known age: showAgeDialog either calls setAds at once or leaves it
        // to onAge.
        showAgeDialog();
    }

    /**
     * Passes this activity to the ad manager as the listener for interstitial and native
     * callbacks, together with the child flag, and then requests the native ad. initLoading runs
     * after the request, so the overlay timer starts while the ad is loading.
     */
    private void setAds(boolean isChild) {
        TGIFAdManager.getInstance().setTestDevice("AAACC4ADD0621BBE3B362643A78FEACB");
        TGIFAdManager.getInstance().setContext(this, this, isChild);
        TGIFAdManager.getInstance().setLogOnOf(true);
        TGIFAdManager.getInstance().loadNativeAd(this, getString(R.string.admob_native_id));
        initLoading();
    }

    /**
     * Wraps a launch intent for this screen in an install-shortcut broadcast. CLEAR_TOP brings
     * back an existing instance by clearing activities above it, and NEW_TASK is needed because
     * the intent is started from outside an activity. The "duplicate" extra set to false asks the
     * receiving launcher not to add a second copy.
     */
    private void createSettingsShortcut() {
        // Create Intent
        Intent myintent = new Intent(getApplicationContext(), SettingsActivity.class);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.setAction(Intent.ACTION_MAIN);
        // Put the intent & additional data to a second intent
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myintent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.settings_button_text));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.mipmap.ic_launcher_settings));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Starts a 10000 ms countdown with 1000 ms ticks, so roughly ten ticks are logged before
     * onFinish hides the spinner and the overlay. A new timer replaces the field each time this
     * runs.
     */
    private void initLoading() {
        showAppStart = true;
        avi = findViewById(R.id.avi);
        mCountDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.v("TIMER_TEST", "onTick: " + millisUntilFinished);
            }

            public void onFinish() {
                Log.v("TIMER_TEST", "counter finished");
                avi.hide();
                showAppStart = false;
                loadingHolder.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * -1 is the default and means that no age has been saved yet. With a saved age, 12 or 13 gives
     * isChild true because of the <= test, and 14 gives false.
     */
    private void showAgeDialog() {
        int age = getSharedPreferences("TEST1", Context.MODE_PRIVATE).getInt(getString(R.string.age_key), -1);
        if (age == -1) {
            AgeDialog ageDialog = new AgeDialog(this);
            ageDialog.show();
            // The age listener is attached only if the dialog reports that it is showing; onAge
            // then saves the age and continues to setAds.
            if (ageDialog.isShowing()) {
                ageDialog.setAgeInterface(this);
            }
        } else {
            boolean isChild = age <= 13;
            setAds(isChild);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Each of the five views in these cases was given this listener
        // in onCreate.
        switch (v.getId()) {
            case R.id.btnTheme:
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.btnWallpaper:
                startActivity(new Intent(this, WallpapersActivity.class));
                break;
            case R.id.btnMoreApps:
                // Opens the developer page URL from resources in whatever app handles ACTION_VIEW
                // for it.
                Intent MoreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.developer_page)));
                startActivity(MoreAppsIntent);
                break;
            case R.id.btnSetDefaultLauncher:
                // Passes this activity as the dialog click listener, so the answer comes back
                // through onDialogItemClick.
                DefaultLauncherHelper.StartDialogDefaultLauncher(this,this);
                break;
            case R.id.txtPrivacyPolicy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                // The catch logs the error instead of crashing when no app can open the
                // privacy-policy URL.
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDialogItemClick(int id) {
        switch (id) {
            case R.id.btnDialogUniversalYes:
                DefaultLauncherHelper.StartDialogForHtc(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult");
        switch (requestCode){
            case 2587:
                Log.e("TAG", "onActivityResult2587");
                break;
        }
    }


    private static Class[] getClasses(String packageName)
            throws ClassNotFoundException, IOException {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        String path = packageName.replace('.', '/');
        Enumeration resources = classLoader.getResources(path);
        List dirs = new ArrayList();
        while (resources.hasMoreElements()) {
            URL resource = (URL) resources.nextElement();
            dirs.add(new File(resource.getFile()));
        }
        ArrayList classes = new ArrayList();
        for (File directory : (List<File>) dirs) {
            classes.addAll(findClasses(directory, packageName));
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    private static List<Class> findClasses(File directory, String packageName) throws ClassNotFoundException {
        List classes = new ArrayList();
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                classes.addAll(findClasses(file, packageName + "." + file.getName()));
            } else if (file.getName().endsWith(".class")) {
                classes.add(Class.forName(packageName + '.' + file.getName().substring(0, file.getName().length() - 6)));
            }
        }
        return classes;
    }

    /**
     * The native ad is destroyed first. The shared ad manager is then torn down inside a catch, so
     * a failure there still lets the receiver be unregistered before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
        try {
            TGIFAdManager.getInstance().destroyInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("SettingsActivity", "onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "On Resume");
        inFocus = true;
        if (mCountDownTimer != null) {
            if (resumeCounter)
                mCountDownTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inFocus = false;
        Log.e("TAG", "On Pause");

        // Pauses the overlay countdown while the screen is hidden, so the timer's remaining time
        // is not used up in the background.
        if(mCountDownTimer!=null){
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void interstitialClosed(int id) {
        if (id == getResources().getInteger(R.integer.Exit)) {
            finish();
        } else {
            avi.hide();
            showAppStart = false;
            loadingHolder.setVisibility(View.GONE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    @Override
    public void nativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_app_install, null);
        mUnifiedNativeAd = unifiedNativeAd;
        Log.e("Native", "ID: " + mUnifiedNativeAd.toString());

        try {
            populateUnifiedNativeAdView(mUnifiedNativeAd, adView);
            if (NativeHolder != null) {
                NativeHolder.removeAllViews();
                NativeHolder.addView(adView);
                NativeHolder.setVisibility(View.VISIBLE);
                Log.e("NATIVE", "ADDED!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the media view for ads with video and otherwise shows the first image, hiding whichever
     * view is unused. The headline, body and call-to-action texts are then bound. setNativeAd
     * comes last so the ad is attached after every asset view has been registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.mediaView);
        ImageView mainImageView = adView.findViewById(R.id.imgMainImage);
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            try {
                // get(0) throws on an ad with no images; the catch leaves the image empty instead
                // of stopping the rest of the binding.
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adView.setHeadlineView(adView.findViewById(R.id.txtTittle));
        adView.setBodyView(adView.findViewById(R.id.txtBody));
        adView.setCallToActionView(adView.findViewById(R.id.btnCTA));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onAge(int age) {
        getSharedPreferences("TEST1", Context.MODE_PRIVATE).edit().putInt(getString(R.string.age_key), age).apply();
        boolean isChild = age <= 13;
        setAds(isChild);
    }

    /**
     * Finishes this activity whenever the FINISH_ACTIVITY local broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BROADCAST", "FINISH RECEIVED: SettingsActivity");
            finish();
        }
    };
}
