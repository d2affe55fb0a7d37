/*
 * Tests the TGIFAdManager singleton against the ad SDK stubs, which answer every request with a
 * blank ad and post each outcome to the main looper. Tests idle the looper to deliver those
 * outcomes. The tests cover the banner and back-button interstitial on each settings sub-screen,
 * an interstitial's fire rate, and the rewarded video's load, show and close.
 */
package com.alvilio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvilio.activities.ClockPositionActivity;
import com.alvilio.activities.ParticleSettingsActivity;
import com.alvilio.activities.SettingsActivity;
import com.alvilio.activities.ThemeActivity;
import com.alvilio.activities.ThemePreviewActivity;
import com.alvilio.activities.WallpapersActivity;
import com.alvilio.launcher.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TGIFAdManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshManager() {
        // The singleton, the static showAppStart flag and the stored age under age_key would all
        // carry over between tests, so each is reset before every test.
        TGIFAdManager.getInstance().destroyInstance();
        SettingsActivity.showAppStart = true;
        app.getSharedPreferences("TEST1", Context.MODE_PRIVATE).edit().putInt(app.getString(R.string.age_key), 30).apply();
    }

    @Test
    public void everySubScreenShowsItsBannerAndClosesWithTheBackInterstitialOrAtOnce() {
        Class<?>[] screens = {ThemeActivity.class, ThemePreviewActivity.class, WallpapersActivity.class,
                ClockPositionActivity.class, ParticleSettingsActivity.class};
        for (Class<?> screen : screens) {
            TGIFAdManager.getInstance().destroyInstance();
            Robolectric.buildActivity(SettingsActivity.class).setup(); // starts the ads: interstitials load
            Activity first = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            RelativeLayout banner = first.findViewById(R.id.BannerHolder);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertTrue(banner.getChildAt(0) instanceof AdView);

            // The first back tap shows an interstitial, so the screen stays open. It finishes once
            // idling delivers the stub's posted open and close.
            first.findViewById(R.id.imgBack).performClick();
            assertFalse(screen.getSimpleName(), first.isFinishing()); // the interstitial is showing
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), first.isFinishing());

            Activity second = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            second.findViewById(R.id.imgBack).performClick(); // not its turn by the fire rate
            assertTrue(screen.getSimpleName(), second.isFinishing());
        }
    }

    @Test
    public void anInterstitialShowsFirstThenOnceEveryFireRateCalls() {
        List<Integer> closed = new ArrayList<>();
        // Creates an inner MyInterstitial with id 7 and fire rate 3. Idling once lets the stub's
        // posted load complete before the first show.
        TGIFAdManager.MyInterstitial interstitial = TGIFAdManager.getInstance().new MyInterstitial(app, "id", 7, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Calls 1, 4 and 7 show an ad and the others return false. Each shown ad reports its id 7
        // when closed, hence three 7s.
        boolean[] expected = {true, false, false, true, false, false, true};
        for (boolean shows : expected) {
            assertEquals(shows, interstitial.showInterstitial(closed::add));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(7, 7, 7), closed);
        assertFalse(TGIFAdManager.getInstance().showInterstitial(99, closed::add)); // unknown id
    }

    @Test
    public void aRewardedVideoLoadsShowsAndReportsNoRewardWhenNobodyWatched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGIFAdManager manager = TGIFAdManager.getInstance();
        manager.setContext(activity, id -> { }, true);
        List<Boolean> finished = new ArrayList<>();
        // Showing fails before any load. The single entry checked below shows that this failed
        // call reported nothing.
        assertFalse(manager.showRewardVideo(activity, finished::add));
        manager.loadRewardVideo();
        // Loading completes only when the looper runs the stub's posted result.
        assertFalse(manager.isRewardVideoLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isRewardVideoLoaded());
        assertTrue(manager.showRewardVideo(activity, finished::add));
        shadowOf(Looper.getMainLooper()).idle();
        // The blank ad closes without a reward, so the callback gets false exactly once.
        assertEquals(List.of(false), finished);
        assertTrue(manager.isRewardVideoLoaded()); // the next one loaded when this one closed
    }
}
