/*
 * Covers the wallpaper type list, the clock position screen and the particle settings screen. Each
 * screen saves its choice in the package-named preferences and then opens the system's live
 * wallpaper preview for MyWallpaper, or falls back when that cannot start. Touch moves are faked
 * with DOWN and MOVE events only. Screen sizes come from the display metrics the activity reads,
 * so the expected numbers are computed rather than fixed.
 */
package com.alvilio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilio.dialogs.UniversalDialog;
import com.alvilio.helpers.MyClockPreview;
import com.alvilio.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private static int resourceOf(ImageView view) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int backgroundOf(View view) {
        // The same check, applied to a view's background.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void assertLiveWallpaperPreview(Intent intent) {
        // Asserts that the intent asks to change the live wallpaper to MyWallpaper.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaper.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void wallpaperTypesMarkTheSavedOneAndOpenTheirScreens() {
        // Type 2 is the particle wallpaper, so only its thumbnail should be marked.
        prefs.edit().putInt("WALLPAPER_TYPE_SELECTED_PREF", 2).apply();
        WallpapersActivity activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        assertEquals(R.drawable.thumb_not_selected, resourceOf(activity.imgClockWallpaper));
        assertEquals(R.drawable.thumb_selected, resourceOf(activity.imgParticleWallpaper));
        assertEquals(R.drawable.thumb_not_selected, resourceOf(activity.imgStaticWallpaper));

        activity.btnClockWallpaper.performClick();
        assertEquals(ClockPositionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.btnParticleWallpaper.performClick();
        assertEquals(ParticleSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.btnStaticWallpaper.performClick();
        // The static type is saved at once, before the preview opens.
        assertEquals(3, prefs.getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        assertLiveWallpaperPreview(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theStaticWallpaperFallsBackToTheChooserThenToAToast() {
        // Unresolvable intents now throw, so the live wallpaper preview fails and the chooser
        // registered next is the fallback.
        shadowOf(app).checkActivities(true);
        WallpapersActivity activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "com.android.wallpaper";
        chooser.activityInfo.name = "com.android.wallpaper.Chooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        activity.btnStaticWallpaper.performClick();
        // The chooser opened instead, and the screen stays open.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), "com.android.wallpaper");
        // With neither intent resolvable, a toast is shown and the screen finishes.
        activity.btnStaticWallpaper.performClick();
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and no UP follows. The test expects the view to move by
        // (toX - fromX, toY - fromY).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
    }

    @Test
    public void theClockIsCentredOverTheThemeWallpaperDraggedWithinTheScreenResetAndSaved() {
        prefs.edit().putInt("SELECTED_THEME_PREF", 1).apply();
        ClockPositionActivity activity = Robolectric.buildActivity(ClockPositionActivity.class).setup().get();
        int width = activity.metrics.widthPixels, height = activity.metrics.heightPixels;
        // the wallpaper covers the screen, cropped to it; the clock keeps its size against it
        BitmapDrawable background = (BitmapDrawable) activity.background.getBackground();
        // The background bitmap must match the screen size exactly.
        assertEquals(width, background.getBitmap().getWidth());
        assertEquals(height, background.getBitmap().getHeight());
        // The same centre colour the engine draws for theme 1.
        assertEquals(0xFF14532D, background.getBitmap().getPixel(width / 2, height / 2));
        MyClockPreview clock = activity.imgClockPreview;
        // 48 is scaled like the 90x160 art: on a 360x640 screen both ratios are 4, which gives a
        // size of 192.
        int size = (int) (48 * Math.max(width / 90f, height / 160f));
        assertEquals(size, clock.getWidth());
        // For a 360 px width and a 192 px size, centreX is 180 - 96 = 84.
        int centreX = width / 2 - size / 2, centreY = height / 2 - size / 2;
        assertEquals(centreX, ((RelativeLayout.LayoutParams) clock.getLayoutParams()).leftMargin);
        // Opening with nothing saved already saves the centred Y.
        assertEquals(centreY, prefs.getInt("POSITION_Y_PREF", -1));

        // Moves the clock by (-10, +30).
        drag(clock, 100, 100, 90, 130);
        assertEquals(centreX - 10, clock.getX(), 0);
        assertEquals(centreY + 30, clock.getY(), 0);
        drag(clock, 100, 100, 100 + width, 100 + height); // past the screen edges: no move
        assertEquals(centreX - 10, clock.getX(), 0);
        assertEquals(centreY + 30, clock.getY(), 0);

        // Reset puts the clock back at the centre.
        activity.btnReset.performClick();
        assertEquals(centreX, clock.getX(), 0);
        drag(clock, 100, 100, 95, 90);
        // Next saves the (-5, -10) offset from the centre, sets type 1, opens the preview and
        // closes the screen.
        activity.findViewById(R.id.imgNext).performClick();
        assertEquals(centreX - 5, prefs.getInt("POSITION_X_PREF", -1));
        assertEquals(centreY - 10, prefs.getInt("POSITION_Y_PREF", -1));
        assertEquals(1, prefs.getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertLiveWallpaperPreview(preview);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w362dp-h640dp")
    public void theWallpaperCoversAScreenWhoseScaledWidthFallsJustShort() {
        // 90x160 scaled by 362 / 90 comes to 361.99
        ClockPositionActivity activity = Robolectric.buildActivity(ClockPositionActivity.class).setup().get();
        // The screen must open normally despite the rounding.
        assertFalse(activity.isFinishing());
        Bitmap background = ((BitmapDrawable) activity.background.getBackground()).getBitmap();
        // Truncating 361.99 would give 361 px; the bitmap must still be the full 362 px.
        assertEquals(362, background.getWidth());
        assertEquals(640, background.getHeight());
    }

    @Test
    public void backAfterAMoveAsksBeforeLeaving() {
        // A saved position is applied when the screen opens.
        prefs.edit().putInt("POSITION_X_PREF", 20).putInt("POSITION_Y_PREF", 60).apply();
        ClockPositionActivity activity = Robolectric.buildActivity(ClockPositionActivity.class).setup().get();
        assertEquals(20, activity.imgClockPreview.getX(), 0);
        assertEquals(60, activity.imgClockPreview.getY(), 0);
        // A 10 px move counts as an unsaved change.
        drag(activity.imgClockPreview, 100, 100, 110, 100);
        activity.onBackPressed();
        UniversalDialog dialog = (UniversalDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_without_saving_position),
                ((TextView) dialog.findViewById(R.id.txtDialogUniversalTittle)).getText().toString());
        // No closes the dialog and keeps the screen open.
        dialog.findViewById(R.id.btnDialogUniversalNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Yes leaves without saving, so X stays 20.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(20, prefs.getInt("POSITION_X_PREF", -1));

        ClockPositionActivity unmoved = Robolectric.buildActivity(ClockPositionActivity.class).setup().get();
        unmoved.onBackPressed();
        // With no move, back leaves at once.
        assertTrue(unmoved.isFinishing());
    }

    @Test
    public void particleChoicesAreSavedHighlightedAndRestored() {
        ParticleSettingsActivity activity = Robolectric.buildActivity(ParticleSettingsActivity.class).setup().get();
        // nothing saved: small, low and slow
        for (View view : new View[]{activity.imgSizeSmall, activity.imgDLow, activity.imgSlow}) {
            assertEquals(R.drawable.btn_normal_sel, backgroundOf(view));
        }
        activity.imgSizeBig.performClick();
        activity.imgDMedium.performClick();
        activity.imgFast.performClick();
        // Big, medium density and fast save the strings 30, 60 and 300.
        assertEquals("30", prefs.getString("PARTICLE_SIZE_PREF", null));
        assertEquals("60", prefs.getString("PARTICLE_DENSITY_PREF", null));
        assertEquals("300", prefs.getString("PARTICLE_SPEED_PREF", null));
        for (View view : new View[]{activity.imgSizeBig, activity.imgDMedium, activity.imgFast}) {
            assertEquals(R.drawable.btn_normal_sel, backgroundOf(view));
        }
        // Only the chosen button in each group stays highlighted.
        for (View view : new View[]{activity.imgSizeSmall, activity.imgSizeMedium, activity.imgDLow, activity.imgDHigh, activity.imgSlow, activity.imgMedium}) {
            assertEquals(R.drawable.btn_normal, backgroundOf(view));
        }

        // 20 maps to medium size and 200 to medium speed; density keeps the 60 saved earlier.
        prefs.edit().putString("PARTICLE_SIZE_PREF", "20").putString("PARTICLE_SPEED_PREF", "200").apply();
        ParticleSettingsActivity reopened = Robolectric.buildActivity(ParticleSettingsActivity.class).setup().get();
        for (View view : new View[]{reopened.imgSizeMedium, reopened.imgDMedium, reopened.imgMedium}) {
            assertEquals(R.drawable.btn_normal_sel, backgroundOf(view));
        }
        assertNotEquals(R.drawable.btn_normal_sel, backgroundOf(reopened.imgSizeBig));

        reopened.findViewById(R.id.imgNext).performClick();
        // Next saves type 2, opens the preview and closes the screen.
        assertEquals(2, prefs.getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        assertLiveWallpaperPreview(shadowOf(reopened).getNextStartedActivity());
        assertTrue(reopened.isFinishing());
    }
}
