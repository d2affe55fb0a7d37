/*
 * Launches SettingsActivity as a launcher would and checks its first-start work, the age question
 * and its effect on the ad setup, the loading overlay's timing, and where its buttons lead. Some
 * state outlives an activity: the ad manager singleton, the global ad request settings and the
 * static showAppStart flag. All of it is reset before each test. A saved age in the TEST1
 * preferences decides whether the age dialog appears.
 */
package com.alvilio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvilio.dialogs.AgeDialog;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.launcher.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAds() {
        // Static and singleton state can carry over between tests in one run, so each test starts
        // from the same ad setup.
        TGIFAdManager.getInstance().destroyInstance();
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        SettingsActivity.showAppStart = true;
    }

    static Intent launcherIntent() {
        // The explicit package and class name target SettingsActivity directly, with the action
        // and category a launcher uses.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.alvilio.launcher", SettingsActivity.class.getName());
    }

    private void saveAge(int age) {
        // The key comes from R.string.age_key; the age test reads the same value back under "AGE".
        app.getSharedPreferences("TEST1", Context.MODE_PRIVATE).edit().putInt(app.getString(R.string.age_key), age).apply();
    }

    private List<Intent> shortcutBroadcasts() {
        // Picks the shortcut install requests out of every broadcast the application has sent.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void showsTheMenuAndSendsTheShortcutOnTheFirstStartOnly() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).setup().get();
        for (int id : new int[]{R.id.btnTheme, R.id.btnWallpaper, R.id.btnSetDefaultLauncher, R.id.btnMoreApps, R.id.txtPrivacyPolicy}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        List<Intent> shortcuts = shortcutBroadcasts();
        assertEquals(1, shortcuts.size());
        // The shortcut must open SettingsActivity and carry the settings name.
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SettingsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("Launcher settings", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // A second launch in the same run must not send another shortcut, so the first start is
        // remembered.
        Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).setup();
        assertEquals(1, shortcutBroadcasts().size());
    }

    @Test
    public void theAgeDialogSavesTheAgeAndStartsChildAdsThatCloseTheOverlayAfterThreeSeconds() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).setup().get();
        // With no saved age, the age dialog is the latest dialog shown.
        AgeDialog dialog = (AgeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((NumberPicker) dialog.findViewById(R.id.pickerDialogAge)).setValue(13);
        // 13 is treated as a child: the next test shows that a saved 14 skips the dialog and
        // leaves the tag unspecified.
        dialog.findViewById(R.id.btnDialogAgeOk).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(13, app.getSharedPreferences("TEST1", Context.MODE_PRIVATE).getInt("AGE", -1));
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        // The overlay must stay through 2.9 s and be gone by 3.1 s, so it closes at three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, activity.loadingHolder.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, activity.loadingHolder.getVisibility());
    }

    @Test
    public void aSavedAgeOverThirteenSkipsTheDialogAndTheAppOpenAdClosesTheOverlay() {
        saveAge(14);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // -1 is the library's unspecified value, so no child-directed tag was set.
        assertEquals(-1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(View.GONE, activity.loadingHolder.getVisibility());
        // No overlay timer is created when the app-open ad closes the overlay.
        assertNull(activity.mCountDownTimer);
        // the native ad fills the home holder
        assertTrue(activity.NativeHolder.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals(View.VISIBLE, activity.NativeHolder.getVisibility());
    }

    @Test
    public void withoutAnAppOpenAdTheOverlayHidesAfterTenSecondsOfVisibleTime() {
        saveAge(30);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).create();
        SettingsActivity.showAppStart = false; // the app-open ad loads too late to be shown
        // The flag is cleared after create and before start.
        controller.start().resume().visible();
        View overlay = controller.get().loadingHolder;
        // Visible time adds up to 6 s, and the 30 s spent paused do not count. After resuming, 6 +
        // 3.9 = 9.9 s still shows the overlay, and 10.1 s hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void moreAppsAndThePrivacyPolicyOpenTheirLinks() {
        saveAge(30);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).setup().get();
        activity.findViewById(R.id.btnMoreApps).performClick();
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The link comes from the developer_page string.
        assertEquals(activity.getString(R.string.developer_page), moreApps.getDataString());
        activity.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals(activity.getString(R.string.privacy_policy_link), shadowOf(activity).getNextStartedActivity().getDataString());

        // From here, an intent that no activity handles throws; the click must neither crash nor
        // finish the screen.
        shadowOf(app).checkActivities(true); // no browser on this device
        activity.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void themesAndWallpapersOpenTheirScreens() {
        saveAge(30);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launcherIntent()).setup().get();
        activity.findViewById(R.id.btnTheme).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnWallpaper).performClick();
        assertEquals(WallpapersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFinishActivityBroadcastClosesEveryScreenThatHoldsTheReceiver() {
        saveAge(30);
        Class<?>[] screens = {SettingsActivity.class, ThemeActivity.class, ThemePreviewActivity.class,
                WallpapersActivity.class, ClockPositionActivity.class, ParticleSettingsActivity.class};
        Activity[] activities = new Activity[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Each screen is fully set up, so it registers its receiver.
            activities[i] = (Activity) Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("FINISH_ACTIVITY"));
        // Idling delivers the local broadcast to every registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity activity : activities) {
            assertTrue(activity.getClass().getSimpleName(), activity.isFinishing());
        }
    }
}
