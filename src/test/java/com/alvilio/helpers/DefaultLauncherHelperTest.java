/*
 * Exercises the set-default-launcher button of SettingsActivity, which picks a route by device
 * brand and SDK level. The route is the system home chooser, a brand's own settings screen, a
 * home-settings action that resolves, or a prompt to open the current home app's details. Brand is
 * set with ShadowBuild and SDK_INT by reflection. The package manager shadow decides which intents
 * resolve, and ShadowActivity hands back what was started. The last test checks
 * isMyAppLauncherDefault against preferred home activities.
 */
package com.alvilio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.alvilio.activities.FakeLauncherActivity;
import com.alvilio.activities.SettingsActivity;
import com.alvilio.dialogs.UniversalDialog;
import com.alvilio.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherHelperTest {

    /**
     * Captured for each test instance and written back after each test. SDK_INT changed through
     * reflection is a static field, so it would otherwise leak into later tests.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Builds the least the shadow package manager needs to resolve an intent to the given package,
     * with an activity named after it, e.g. com.other.home.Home.
     */
    private static ResolveInfo resolveTo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Home";
        return info;
    }

    /**
     * Taps the button and takes the most recent intent the activity started, or null when none is
     * left. Taking it means a later call sees only newer starts.
     */
    private Intent tapSetDefaultLauncher(Activity activity) {
        activity.findViewById(R.id.btnSetDefaultLauncher).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPlainDeviceGetsTheHomeChooserWhileFakeLauncherActivityIsEnabled() {
        SettingsActivity activity = settings();
        // Only an enabled FakeLauncherActivity lets the home intent resolve on this device.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnSetDefaultLauncher).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2587, chooser.requestCode);
        assertEquals(Intent.ACTION_MAIN, chooser.intent.getAction());
        assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, FakeLauncherActivity.class)));
        assertEquals("Please choose as your home app: Launcher", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brandsGetTheirOwnSettingsScreens() {
        // Xiaomi and Meizu each get an explicit component in the system settings app, still tagged
        // with the home category.
        String[][] routes = {
                {"Xiaomi", "com.android.settings.applications.PreferredListSettings"},
                {"Meizu", "com.android.settings.Settings$HomeSettingsActivity"},
        };
        for (String[] route : routes) {
            ShadowBuild.setBrand(route[0]);
            Intent intent = tapSetDefaultLauncher(settings());
            assertEquals(route[1], intent.getComponent().getClassName());
            assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        }

        // Huawei's route depends on SDK_INT. It is the home-settings action at the test's default
        // level, and a preferred-settings action plus a toast once SDK_INT is set to P. A fresh
        // activity is built after the change.
        ShadowBuild.setBrand("Huawei");
        assertEquals(Settings.ACTION_HOME_SETTINGS, tapSetDefaultLauncher(settings()).getAction());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        SettingsActivity huaweiP = settings();
        assertEquals("com.android.settings.PREFERRED_SETTINGS", tapSetDefaultLauncher(huaweiP).getAction());
        assertEquals("Please, click on 'Launcher' button and select: Launcher", ShadowToast.getTextOfLatestToast());

        // SDK_INT is still P here, since it is restored only after the test. For this brand the
        // route follows what resolves, and the preferred-settings action wins over home settings
        // when both resolve.
        ShadowBuild.setBrand("oppo");
        SettingsActivity oppo = settings();
        assertNull(tapSetDefaultLauncher(oppo)); // neither settings screen exists
        shadowOf(oppo.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_HOME_SETTINGS), resolveTo("com.android.settings"));
        assertEquals(Settings.ACTION_HOME_SETTINGS, tapSetDefaultLauncher(oppo).getAction());
        shadowOf(oppo.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.settings.PREFERRED_SETTINGS"), resolveTo("com.android.settings"));
        assertEquals("com.android.settings.PREFERRED_SETTINGS", tapSetDefaultLauncher(oppo).getAction());
    }

    @Test
    public void anHtcWithAnotherDefaultHomeAsksAndThenOpensThatAppsDetails() {
        // On HTC at KitKat, a home intent that resolves to the system package counts as no
        // default, so the chooser is started. If it resolves to another package instead, nothing
        // is started and a dialog asks first.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        ShadowBuild.setBrand("HTC");
        SettingsActivity activity = settings();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(home, resolveTo("android"));
        assertTrue(tapSetDefaultLauncher(activity).hasCategory(Intent.CATEGORY_HOME)); // no default yet: the chooser

        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(home, "android");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(home, resolveTo("com.other.home"));
        assertNull(tapSetDefaultLauncher(activity));
        UniversalDialog dialog = (UniversalDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_text_1),
                ((TextView) dialog.findViewById(R.id.txtDialogUniversalTittle)).getText().toString());
        // Yes opens the details page of the other home app, named by the resolved package, and
        // dismisses the dialog.
        dialog.findViewById(R.id.btnDialogUniversalYes).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.other.home", details.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAppIsDefaultOnlyWhenItHoldsAPreferredHomeActivity() {
        SettingsActivity activity = settings();
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // A preferred home activity of another package is not enough; only one naming a component
        // of this app makes it the default.
        activity.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName("com.other.home", "com.other.home.Home"));
        assertFalse(DefaultLauncherHelper.isMyAppLauncherDefault(activity));
        activity.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(activity, FakeLauncherActivity.class));
        assertTrue(DefaultLauncherHelper.isMyAppLauncherDefault(activity));
    }
}
