/*
 * Opens a screen where the user can pick the home app, choosing the route by Android version and
 * Build.BRAND. StartDialogDefaultLauncher is the public entry. It handles old releases, Huawei and
 * old HTC itself and hands every other case to StartDialog, which holds the per-brand settings
 * screens. Around most launches the FakeLauncherActivity component is enabled just before and
 * disabled just after, both with DONT_KILL_APP. Most launches pass request code 2587 to
 * startActivityForResult. isMyAppLauncherDefault and StartDialogForHtc stand apart as a check and
 * a settings shortcut.
 */
package com.alvilio.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alvilio.activities.FakeLauncherActivity;
import com.alvilio.dialogs.UniversalDialog;
import com.alvilio.interfaces.OnDialogClickInterface;
import com.alvilio.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultLauncherHelper {


    /**
     * Xiaomi and Meizu get an explicit settings screen. HONOR, Huawei, Lenovo and OPPO get the
     * preferred-apps settings with fallbacks. All other brands get a plain HOME intent. The
     * component is enabled at the start of each branch and disabled at its end.
     */
    private static void StartDialog(Activity activity) {
        Context context = activity.getApplicationContext();
        String manufacturer = android.os.Build.BRAND;

        // This is an exact, case-sensitive match, unlike the equalsIgnoreCase checks in
        // StartDialogDefaultLauncher, so a brand reported as "XIAOMI" takes the else branch.
        if (manufacturer.equals("Xiaomi") || manufacturer.equals("Meizu")) {
            ComponentName componentName = new ComponentName(context, FakeLauncherActivity.class);
            PackageManager p = context.getPackageManager();
            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            if (CheckResolverActivity(context)) {
                selector.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            }
            if (TextUtils.equals("Xiaomi", manufacturer)) {
                selector.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.PreferredListSettings"));
            } else if (TextUtils.equals("Meizu", manufacturer)) {
                selector.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity"));
            }
            selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The component is disabled both after a successful start and in the catch, so a
            // failed launch does not leave it enabled.
            try {
                activity.startActivityForResult(selector, 2587);
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } else {
            ComponentName cn = new ComponentName(context, FakeLauncherActivity.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            // HONOR, Huawei and Lenovo must match case exactly; OPPO matches in any case.
            if ("HONOR".equals(manufacturer) || "Huawei".equals(manufacturer) || "Lenovo".equals(manufacturer) || "OPPO".equalsIgnoreCase(manufacturer)){
                try {
                    Intent intent = new Intent("com.android.settings.PREFERRED_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when nothing handles the action, which sends
                    // control to ACTION_HOME_SETTINGS. If that also resolves to null, nothing is
                    // launched.
                    ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                    if (resolveInfo != null) {
                        activity.startActivityForResult(intent, 2587);
                    } else {
                        Intent intent1 = new Intent(Settings.ACTION_HOME_SETTINGS);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ResolveInfo resolveInfo1 = pm.resolveActivity(intent1, 0);
                        if (resolveInfo1 != null) {
                            activity.startActivityForResult(intent1, 2587);
                        }
                    }
                } catch (Exception ex) {
                    // This is the fallback when the settings launch throws. An exception from this
                    // start is not caught here; an ActivityNotFoundException propagates to the
                    // catch in StartDialogDefaultLauncher.
                    Intent intent3 = new Intent(Intent.ACTION_MAIN);
                    intent3.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivityForResult(intent3, 2587);
                }
            }else{
                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                try {
                    activity.startActivityForResult(selector, 2587);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs after either inner branch, so the component is disabled whichever path
            // completed.
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Returns true only when an explicit intent aimed at the system ResolverActivity resolves on
     * this device; any exception during resolution counts as false.
     */
    private static boolean CheckResolverActivity(Context context) {
        Intent intent = new Intent();
        boolean b = false;
        intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                b = true;
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Branches are tested in order: below KitKat except Xiaomi and Meizu (any case), then Huawei
     * on N or later, then HTC below Lollipop, then StartDialog. A Huawei or HTC device below
     * KitKat therefore takes the first branch. Only ActivityNotFoundException is caught; other
     * exceptions reach the caller.
     */
    public static void StartDialogDefaultLauncher(Activity activity, final OnDialogClickInterface onDialogClickInterface) {
        Context context = activity.getApplicationContext();
        String manufacturer = android.os.Build.BRAND;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !manufacturer.equalsIgnoreCase("Xiaomi") && !manufacturer.equalsIgnoreCase("Meizu")) {
                ComponentName cn = new ComponentName(context, FakeLauncherActivity.class);
                PackageManager pm = context.getPackageManager();
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(selector, 2587);
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && manufacturer.equalsIgnoreCase("Huawei")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the home settings screen is opened with plain startActivity,
                    // so no result comes back. Below Q the request code is 2, not 2587, and a
                    // toast names the app to choose.
                    activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                }else{
                    activity.startActivityForResult(new Intent("com.android.settings.PREFERRED_SETTINGS"), 2);
                    Toast.makeText(context, "Please, click on 'Launcher' button and select: " + context.getString(R.string.app_name), Toast.LENGTH_LONG).show();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && manufacturer.equalsIgnoreCase("htc")) {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // MATCH_DEFAULT_ONLY gives the activity that would answer HOME right now. Its
                // package is "android" when the system chooser would answer, and then the chooser
                // route below is taken.
                final ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                final String currentHomePackage = resolveInfo.activityInfo.packageName;
                if (currentHomePackage.equalsIgnoreCase("android")) {
                    ComponentName cn = new ComponentName(context, FakeLauncherActivity.class);
                    PackageManager pm1 = context.getPackageManager();
                    pm1.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent selector = new Intent(Intent.ACTION_MAIN);
                    selector.addCategory(Intent.CATEGORY_HOME);
                    selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(selector, 2587);
                    pm1.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    // Another home app is already preferred, so a UniversalDialog with
                    // dialog_text_1 is shown instead, and its clicks go to the caller's
                    // onDialogClickInterface.
                    UniversalDialog universalDialog = new UniversalDialog(activity, onDialogClickInterface, activity.getString(R.string.dialog_text_1));
                    universalDialog.show();
                }
            } else {
                StartDialog(activity);
                // If building or showing the toast with dialog_text_2 and the app name throws, a
                // toast with dialog_text_1 alone is shown instead.
                try {
                    Toast.makeText(context, activity.getString(R.string.dialog_text_2) + context.getString(R.string.app_name), Toast.LENGTH_LONG).show();
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(context, activity.getString(R.string.dialog_text_1), Toast.LENGTH_LONG).show();
                }
            }
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Asks PackageManager for this package's preferred activities matching a MAIN/HOME filter. Any
     * entry whose package is this app's means it is the chosen home app. A verbose log line is
     * written on either outcome.
     */
    public static boolean isMyAppLauncherDefault(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);
        final String myPackageName = context.getPackageName();
        List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = context.getPackageManager();
        packageManager.getPreferredActivities(filters, activities, context.getPackageName());
        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                Log.v("LAUNCHER_START","jeste");
                return true;
            }
        }
        Log.v("LAUNCHER_START","nije");
        return false;
    }

    /**
     * Opens the system details page of whichever package currently answers HOME. If that screen
     * cannot be started, it opens the full application list instead.
     */
    public static void StartDialogForHtc(Activity activity){
        Context mContext = activity.getApplicationContext();
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        final String currentHomePackage = resolveInfo.activityInfo.packageName;
        try {
            Intent in=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            in.setData(Uri.parse("package:" + currentHomePackage));
            activity.startActivity(in);
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }
}
