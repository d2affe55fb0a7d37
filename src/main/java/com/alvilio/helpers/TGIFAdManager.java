/*
 * Wraps the Google Mobile Ads SDK behind one lazily created singleton that loads and shows app
 * open, interstitial, rewarded, banner and native ads. setContext(Activity, ...) comes first: it
 * stores the activity and application context, applies child-directed settings if asked, and
 * initializes the SDK. It then either reports the app open placement closed after a delay, or
 * loads the app open ad, whose load result triggers loading all interstitials. Interstitials live
 * in a SparseArray of MyInterstitial keyed by index, each throttled by a per-placement countdown
 * kept in the MY_PREF shared preferences.
 */
package com.alvilio.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.alvilio.activities.SettingsActivity;
import com.alvilio.launcher.R;

/**
 * TGIFAdManager
 * This class handles ads (app open, interstitial, reward video, banner and native).
 * Displaying interstitials requires the following line inside the application tag of the manifest:
 * <activity android:name="com.google.android.gms.ads.AdActivity"
 * android:configChanges="keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize"
 * android:theme="@android:style/Theme.Translucent" />
 * <p>
 * To show a banner, call setContext after getting an instance, then call createBanner passing a BannerListenerInterface
 * that gets a callback when the banner is loaded or failed to load, and add the returned view to a layout.
 */

public class TGIFAdManager {

    /**
     * Null until getInstance is first called, and null again after destroyInstance.
     */
    private static TGIFAdManager ourInstance;
    private static final String LOG_TAG = "ALVILIO_AD_MANAGER";
    /**
     * Receives the result of the rewarded ad now showing; replaced on each showRewardVideo call.
     */
    private IRewardVideoFinished iRewardVideoFinished;
    /**
     * Hears when the app open placement ends, either when its ad is dismissed or after the
     * child-directed delay.
     */
    private OnInterstitialClosed interstitialClosedInterface;
    /**
     * Static, so the on/off choice outlives destroyInstance and applies to PrintV, PrintE and
     * PrintD on every instance.
     */
    private static boolean LogOn = false;
    /**
     * Guards LoadAllInterstititials so that interstitials are built once per manager instance.
     */
    private boolean interstitialsLoaded = false;
    /**
     * Keyed by the index into the action_names array, which is also the interstitialID passed to
     * showInterstitial.
     */
    private SparseArray<MyInterstitial> interstitials;
    /**
     * Set by the rewarded callback when the user earns the reward, then read and cleared when the
     * ad closes.
     */
    boolean shouldGetReward = false;
    private RewardedAd mRewardedAd;
    private Context mAppContext;
    private Activity mActivity;
    /**
     * Added to every ad request; empty until setTestDevice is called, so that call must come
     * before a load for the id to apply to it.
     */
    private String testDevice = "";

    private TGIFAdManager() {}

    /**
     * Method to get an instance of TGIFAdManager
     */
    public static TGIFAdManager getInstance() {
        // Creates the manager on first use; later calls return the same object until
        // destroyInstance clears it.
        if (ourInstance == null) {
            ourInstance = new TGIFAdManager();
        }
        return ourInstance;
    }

    /**
     * Should call in case of any wanna add/load interstitial and reward ad
     *
     * @param deviceId Test device's admob id
     */
    public void setTestDevice(String deviceId) {
        testDevice = deviceId;
    }

    /**
     * Should call after getting instance of AlvilioAdManager
     *
     * @param AppContext             current activity
     * @param startClosedInterface   interstitialClosed interface to get callback when interstitial is closed implement and pass in parameter this method
     * @param forChild               set ads for child or not
     */
    public void setContext(Activity AppContext, final OnInterstitialClosed startClosedInterface, boolean forChild) {
        Log.v(LOG_TAG, "To see AlvilioAdManager Ad Logs filter logcat with " + LOG_TAG);
        Log.v(LOG_TAG, "To turn logs off after getting an instance of AlvilioAdManager call method setLogOnOf(false)");
        mActivity = AppContext;
        // Rewarded and native loads and loadInterstitials read this application context rather
        // than the activity.
        mAppContext = mActivity.getApplicationContext();
        interstitialClosedInterface = startClosedInterface;
        // Child-directed mode tags requests for child-directed treatment and caps the content
        // rating at G, and it is set before initialize so it is already in place for every request
        // that follows.
        if (forChild) {
            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating("G")
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
        MobileAds.initialize(mActivity, initializationStatus -> Log.v(LOG_TAG, "Initialization finished with status: " + initializationStatus));
        // In child mode no app open ad is requested; instead, after 3000 ms the callback is told
        // the AppOpen placement closed. This path does not call LoadAllInterstititials, so
        // interstitials load only if that method is called elsewhere. The no-argument Handler
        // binds to the calling thread's looper, so this must run on a looper thread such as the
        // main thread.
        if (forChild)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialClosedInterface.interstitialClosed(AppContext.getResources().getInteger(R.integer.AppOpen));
                }
            }, 3000);
        else
            loadAppOpen();
    }

    /**
     * Sets only the application context, leaving the activity, callback and SDK setup untouched;
     * this is enough for rewarded and native loads and loadInterstitials, which read mAppContext.
     */
    public void setContext(Context context) {
        this.mAppContext = context;
    }


    private void loadAppOpen() {
        // An empty or "0" app open id counts as no app open placement, and interstitials are
        // loaded straight away instead.
        if (!mActivity.getString(R.string.admob_appOpen_id).equalsIgnoreCase("") && !mActivity.getString(R.string.admob_appOpen_id).equalsIgnoreCase("0")) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.v("INTERSTITIAL_START_AM", "Error: " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.v("INTERSTITIAL_START_AM", "Opened");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Only dismissal reports the AppOpen placement to the stored callback;
                            // a failure to show only logs, so no callback arrives in that case.
                            interstitialClosedInterface.interstitialClosed(mActivity.getResources().getInteger(R.integer.AppOpen));
                            Log.v("INTERSTITIAL_START_AM", "Closed");
                        }
                    };

            AppOpenAd.load(mActivity, mActivity.getString(R.string.admob_appOpen_id),
                    new AdRequest.Builder().addTestDevice(testDevice).build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            super.onAdLoaded(appOpenAd);
                            // The ad is shown only while SettingsActivity.showAppStart is true; if
                            // the flag is false, the ad is dropped and the stored callback is not
                            // called from here. In both cases interstitials are requested after
                            // the app open result, not alongside it.
                            if (SettingsActivity.showAppStart) {
                                appOpenAd.show(mActivity);
                                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                            }
                            LoadAllInterstititials();
                            Log.v("INTERSTITIAL_START_AM", "Loaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load clears the static SettingsActivity.showAppStart flag,
                            // then interstitials are loaded anyway.
                            SettingsActivity.showAppStart = false;
                            LoadAllInterstititials();
                            Log.v("INTERSTITIAL_START_AM", "Error: " + loadAdError.getMessage());
                        }
                    });
        } else {
            LoadAllInterstititials();
        }

    }

    /**
     * Method to load reward video ad
     */
    public void loadRewardVideo() {
        // Replaces any earlier rewarded ad object; the load runs asynchronously, so
        // isRewardVideoLoaded stays false until it succeeds.
        mRewardedAd = createRewardedVideoAd();
    }

    /**
     * Method to check if reward video ad loaded or not
     */
    public boolean isRewardVideoLoaded() {
        if (mRewardedAd != null) {
            return mRewardedAd.isLoaded();
        }
        return false;
    }

    /**
     * Method to show reward video ad
     *
     * @param activity
     * @param rewardVideoFinished
     */
    public boolean showRewardVideo(Activity activity, IRewardVideoFinished rewardVideoFinished) {
        // The callback is stored even when no loaded ad exists; in that case nothing is shown and
        // false is returned.
        iRewardVideoFinished = rewardVideoFinished;
        if (mRewardedAd != null && mRewardedAd.isLoaded()) {
            mRewardedAd.show(activity, new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    PrintV("onUserEarnedReward " + rewardItem.getType());
                    // The flag carries the reward to onRewardedAdClosed, which reports true only
                    // if this fired during the same showing.
                    shouldGetReward = true;
                }

                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();
                    // Reports first, then starts loading the next rewarded ad and resets the flag,
                    // so a reward never carries into the next showing.
                    iRewardVideoFinished.onRewardVideoFinished(shouldGetReward);
                    mRewardedAd = createRewardedVideoAd();
                    PrintV("onRewardedAdClosed");
                    shouldGetReward = false;
                }
            });
            return true;
        }
        return false;
    }

    private RewardedAd createRewardedVideoAd() {
        // Needs mAppContext, so a setContext overload must run first; the ad object is returned at
        // once while its load finishes later.
        RewardedAd rewardedAd = new RewardedAd(mAppContext, mAppContext.getString(R.string.reward_video_id));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
                PrintV("admob onRewardedAdLoaded");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(adError);
                PrintE("admob onRewardedAdFailedToLoad " + adError.getMessage());
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().addTestDevice(testDevice).build(), adLoadCallback);
        return rewardedAd;
    }

    private void loadInterstitials() {
        try {
            // A fresh array is built on every call, dropping any earlier MyInterstitial objects.
            interstitials = new SparseArray<>();
            if (mAppContext != null) {
                PrintE("LoadInterstitial using getApplicationContext!");
                // One MyInterstitial per action_names entry; entry i takes its ad unit id and fire
                // rate from index i of admob_interstitial_id and interstital_fire_rate. If either
                // array is shorter, the exception is caught below and the array keeps the entries
                // added so far.
                for (int i = 0; i < mAppContext.getResources().getStringArray(R.array.action_names).length; i++) {
                    MyInterstitial myInterstitialAdMob = new MyInterstitial(mAppContext, mAppContext.getResources().getStringArray(R.array.admob_interstitial_id)[i], i, mAppContext.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, myInterstitialAdMob);
                }
            } else if (mActivity != null) {
                PrintE("LoadInterstitial using Activity!");
                for (int i = 0; i < mActivity.getResources().getStringArray(R.array.action_names).length; i++) {
                    MyInterstitial myInterstitialAdMob = new MyInterstitial(mActivity, mActivity.getResources().getStringArray(R.array.admob_interstitial_id)[i], i, mActivity.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, myInterstitialAdMob);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * You can call this method everywhere when you need to show interstitial
     *
     * @param interstitialID         ID of interstitial you can also get in strings file e.g i assigned 0 to 3 for 4 interstitials.
     * @param onInterstitialClosed   interstitial closed callBack you will get in your activity class
     */
    public boolean showInterstitial(int interstitialID, final OnInterstitialClosed onInterstitialClosed) {
        // An unknown id makes get return null, and the resulting exception is caught, so the
        // method returns false, just as it does when no ad is shown.
        boolean returnValue = false;
        try {
            if (this.interstitials != null) {
                if (interstitials.get(interstitialID).showInterstitial(onInterstitialClosed))
                    returnValue = true;
            }
        } catch (Throwable e) {
        }
        return returnValue;
    }

    /**
     * You can call when you want to load all interstitial
     */
    public void LoadAllInterstititials() {
        // Once the flag is set, later calls do nothing, even if loadInterstitials stopped part
        // way; a manager from getInstance after destroyInstance starts with the flag clear.
        if (!interstitialsLoaded) {
            Log.e(LOG_TAG, "LoadAllInterstititials");
            loadInterstitials();
            interstitialsLoaded = true;
        } else Log.e(LOG_TAG, "LoadAllInterstititials Not Needed!");

    }

    /**
     * You can call when you want to create banner.
     *
     * @param context      current activity's context
     * @param bannerLoaded banner loaded callback interface
     */
    public AdView createBanner(Context context, final BannerListenerInterface bannerLoaded) {
        PrintV("create Admob Banner");
        try {
            AdView adView = new AdView(context);
            // SMART_BANNER sizes the ad to the screen width.
            AdSize adSize = AdSize.SMART_BANNER;
            adView.setAdSize(adSize);
            adView.setAdUnitId(context.getString(R.string.admob_banner_id));
            AdListener listener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    PrintE("Admob Banner onAdFailedToLoad: " + loadAdError.getMessage());
                    bannerLoaded.bannerLoaded(false);
                }

                @Override
                public void onAdLoaded() {
                    PrintV("Admob Banner onAdLoaded");
                    bannerLoaded.bannerLoaded(true);
                    super.onAdLoaded();
                }
            };
            adView.setAdListener(listener);
            AdRequest request = new AdRequest.Builder().addTestDevice(testDevice).build();
            // The view is returned before loading finishes and bannerLoaded reports the outcome
            // later; any exception during setup returns null instead of a view.
            adView.loadAd(request);
            return adView;
        } catch (Exception e) {
            return null;
        }
    }

    public void destroyInstance() {
        // Because the singleton is cleared, the next getInstance builds a manager in its default
        // state, without the test device id, callbacks or loaded ads; the static LogOn setting
        // survives.
        if (mAppContext != null) {
            mAppContext = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
        if (ourInstance != null) {
            ourInstance = null;
        }
        PrintV("destroy ad manager instance!");
    }

    /**
     * CallBack Interface of BannerLoaded necessary when loading banners
     */
    public interface BannerListenerInterface {
        void bannerLoaded(boolean status);
    }

    /**
     * CallBack Interface of NativeLoaded necessary when loading Native Ads
     */
    public interface NativeListenerInterface {
        void nativeLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    /**
     * CallBack Interface interstitialClosed necessary when loading and add interstitial.
     */
    public interface OnInterstitialClosed {
        /**
         * placementID is the interstitial index for interstitials, or the AppOpen integer resource
         * value for the app open placement.
         */
        void interstitialClosed(int placementID);
    }

    /**
     * CallBack Interface iRewardVideoFinished necessary when loading and add Reward Video.
     */
    public interface IRewardVideoFinished {
        /**
         * rewarded is true only if onUserEarnedReward fired before the ad closed.
         */
        void onRewardVideoFinished(boolean rewarded);
    }

    /**
     * @param OnOff Turn On Off Adds Logs default is Off (false)
     */
    public void setLogOnOf(boolean OnOff) {
        LogOn = OnOff;
    }

    public static void PrintV(String s) {
        if (LogOn) {
            Log.v(LOG_TAG, s);
        }
    }

    public static void PrintE(String s) {
        if (LogOn) {
            Log.e(LOG_TAG, s);
        }
    }

    private void PrintD(String s) {
        if (LogOn) {
            Log.d(LOG_TAG, s);
        }
    }

    public void loadNativeAd(final NativeListenerInterface mNativeListenerInterface, String admobNativeId) {
        // Uses mAppContext, so a setContext overload must run first; each loaded native ad is
        // handed to nativeLoaded.
        AdLoader.Builder builder = new AdLoader.Builder(mAppContext, admobNativeId);
        builder.forUnifiedNativeAd(
                mNativeListenerInterface::nativeLoaded
        );
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                PrintE("Native failed to load: " + loadAdError);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                PrintE("Native clicked");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                PrintE("Native opened");
                // Opening a native ad starts loading another with the same id and listener, so
                // each open brings a new nativeLoaded callback if that load succeeds.
                loadNativeAd(mNativeListenerInterface, admobNativeId);
            }
        };
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(testDevice).build());
    }

    /**
     * Inner class, so each instance uses the manager's testDevice and logging helpers; it owns one
     * interstitial ad unit and its show countdown.
     */
    public class MyInterstitial {

        private InterstitialAd mInterstitialAdAdMob;
        private int fireRate;
        private int interstitialID;
        private Context mContext;
        private OnInterstitialClosed mOnInterstitialClosed;
        /**
         * True until the first showInterstitial call on this object, and that first call always
         * bypasses the countdown.
         */
        private boolean firstTime = true;

        private void SetInterstitalNull() {
            mInterstitialAdAdMob = null;
        }

        public MyInterstitial(final Context mContext, String admodPlacement, final int interstitialID, int fireRate) {
            this.fireRate = fireRate;
            this.interstitialID = interstitialID;
            this.mContext = mContext;
            mInterstitialAdAdMob = new InterstitialAd(mContext);
            mInterstitialAdAdMob.setAdUnitId(admodPlacement);
            // Each construction resets the stored countdown for this id to fireRate, so a rebuilt
            // manager starts the count over.
            mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("RATE" + this.interstitialID, fireRate).apply();
            AdListener listener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reports to the callback passed to the most recent showInterstitial, then
                    // requests the next ad so one can be ready for the following show.
                    mOnInterstitialClosed.interstitialClosed(interstitialID);
                    if (!mInterstitialAdAdMob.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDevice).build();
                        mInterstitialAdAdMob.loadAd(adRequest);
                    }
                    PrintV("Action AdMob closed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    PrintE("Action AdMob onAdFailedToLoad: " + loadAdError.getMessage());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    PrintV("Action AdMob onAdOpened " + interstitialID);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PrintV("Action  AdMob onAdLoaded " + interstitialID);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    PrintV("Action  AdMob onAdClicked " + interstitialID);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    PrintV("Action AdMob onAdImpression " + interstitialID);
                }
            };
            mInterstitialAdAdMob.setAdListener(listener);
            AdRequest request = new AdRequest.Builder().addTestDevice(testDevice).build();
            mInterstitialAdAdMob.loadAd(request);
        }

        public boolean showInterstitial(final OnInterstitialClosed onInterstitialClosed) {
            boolean returnValue = false;
            mOnInterstitialClosed = onInterstitialClosed;
            // Countdown trace with fireRate 3: the first call on this object forces rate to 0 and
            // shows, storing 3. Later calls read 3, 2 and 1 and store 2, then 1, then reach 0 and
            // show, so after the first show an ad appears on every third call.
            int rate = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("RATE" + interstitialID, fireRate);
            rate--;
            if (firstTime) {
                rate = 0;
                firstTime = false;
            }
            Log.e("RATE", "Interstitial ID: " + interstitialID + " Rate: " + rate);
            if (rate <= 0) {
                // The countdown resets whenever it reaches zero, even if no ad is loaded; in that
                // case the method returns false and the next chance comes fireRate calls later.
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("RATE" + interstitialID, fireRate).apply();
                if (mInterstitialAdAdMob != null) {
                    if (mInterstitialAdAdMob.isLoaded()) {
                        mInterstitialAdAdMob.show();
                        PrintE("SHOW INTERSTITIAL!");
                        returnValue = true;
                    }
                }

            } else {
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("RATE" + interstitialID, rate).apply();
            }
            return returnValue;
        }
    }
}
