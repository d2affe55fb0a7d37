/*
 * Covers the theme grid and the preview screen: which theme is marked as chosen, what a preview
 * shows, and everything that applying a theme changes. Preferences are first seeded with
 * non-default values so every reset can be seen. The main looper is idled wherever RecyclerView
 * layout or posted work must finish before the checks.
 */
package com.alvilio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvilio.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private static int resourceOf(ImageView view) {
        // Compares drawables by the resource id the shadow records they were loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theGridListsEveryThemeMarksTheSavedOneAndOpensItsPreview() {
        // Theme 1 is the second row, so only that row's mark should show.
        prefs.edit().putInt("SELECTED_THEME_PREF", 1).apply();
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerThemes);
        // Idling lets RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        // Row 0 is named Night and row 1 shows thumb_theme_1, so the rows follow the theme index.
        assertEquals("Night", ((TextView) first.findViewById(R.id.txtThemeName)).getText().toString());
        assertEquals(R.drawable.thumb_theme_1, resourceOf(second.findViewById(R.id.imgTheme)));
        assertEquals(View.GONE, first.findViewById(R.id.imgThemeSelected).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imgThemeSelected).getVisibility());

        second.findViewById(R.id.imgTheme).performClick();
        Intent preview = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the row's theme index in SELECTED_THEME.
        assertEquals(1, preview.getIntExtra("SELECTED_THEME", -1));

        controller.pause();
        // The theme is changed while the screen is paused; resume must redraw the marks from the
        // preferences.
        prefs.edit().putInt("SELECTED_THEME_PREF", 0).apply();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgThemeSelected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imgThemeSelected).getVisibility());
    }

    @Test
    public void applyingAThemeSavesItResetsTheOtherSettingsAsksForAReviewAndCloses() throws Exception {
        // Binding to this action fails, so the review request ends in an error.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // A system wallpaper is set so that applying a theme can be seen to clear it.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Every value differs from what applying should leave, and CLICKS starts at 4 so its
        // increment to 5 shows.
        prefs.edit().putInt("WALLPAPER_TYPE_SELECTED_PREF", 2).putBoolean("WALLPAPER_SET_PREF", true)
                .putInt("POSITION_X_PREF", 40).putInt("POSITION_Y_PREF", 50).putString("PARTICLE_SIZE_PREF", "30")
                .putString("PARTICLE_DENSITY_PREF", "100").putString("PARTICLE_SPEED_PREF", "300").putInt("CLICKS", 4).apply();
        List<Intent> restarts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                restarts.add(intent);
            }
        }, new IntentFilter("RESTART_ACTIVITY"));

        Intent intent = new Intent(app, ThemePreviewActivity.class).putExtra("SELECTED_THEME", 1);
        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        assertEquals("Forest", ((TextView) activity.findViewById(R.id.txtTittle)).getText().toString());
        assertEquals(R.drawable.theme_1, resourceOf(activity.findViewById(R.id.imgThemePreview)));

        activity.findViewById(R.id.btnApplyTheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("SELECTED_THEME_PREF", -1));
        // Applying switches to type 3 and clears the set flag.
        assertEquals(3, prefs.getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        assertFalse(prefs.getBoolean("WALLPAPER_SET_PREF", true));
        // Positions go back to -1, and the particle settings go back to 10, 20 and 100.
        assertEquals(-1, prefs.getInt("POSITION_X_PREF", 0));
        assertEquals(-1, prefs.getInt("POSITION_Y_PREF", 0));
        assertEquals("10", prefs.getString("PARTICLE_SIZE_PREF", null));
        assertEquals("20", prefs.getString("PARTICLE_DENSITY_PREF", null));
        assertEquals("100", prefs.getString("PARTICLE_SPEED_PREF", null));
        assertEquals(5, prefs.getInt("CLICKS", 0));
        // Applying removes the system wallpaper bitmap.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Exactly one RESTART_ACTIVITY broadcast is sent.
        assertEquals(1, restarts.size());
        // the review request fails on a device without the Play Store, and the screen closes
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            // Polls for up to 200 × 50 ms = 10 s of real time, idling after each wait, because the
            // review result arrives later.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());

        // only the first tap applies
        prefs.edit().putInt("SELECTED_THEME_PREF", 0).apply();
        activity.findViewById(R.id.btnApplyTheme).performClick();
        // The second tap changes neither the theme nor CLICKS.
        assertEquals(0, prefs.getInt("SELECTED_THEME_PREF", -1));
        assertEquals(5, prefs.getInt("CLICKS", 0));
    }
}
