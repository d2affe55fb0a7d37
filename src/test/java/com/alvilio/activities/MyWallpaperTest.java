/*
 * Drives MyWallpaper's engine without a wallpaper system. startEngine swaps a BitmapSurface into
 * the engine's holder and calls the lifecycle callbacks in the system's order. The tests then
 * advance the paused main looper and read pixels, frame counts and preferences. Each test seeds
 * the package-named preferences before starting the engine, since the engine is expected to take
 * its type, theme and particle values from them.
 */
package com.alvilio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvilio.helpers.Flake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperTest {

    static final int WIDTH = 360, HEIGHT = 640;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the file where the engine's flag and settings are expected; the tests both seed it
     * and check it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /** Plays the wallpaper system's part: a surface whose canvas draws into a bitmap. */
    static class BitmapSurface extends Surface {
        final Bitmap frame;
        int posted;
        boolean released;

        BitmapSurface(int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            // Every frame gets a new Canvas over the same bitmap, so frame keeps the last frame
            // drawn; the dirty rectangle is ignored.
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Lets a test make every post fail, to reach the engine's error path.
            if (released) {
                throw new IllegalStateException("Surface has already been released.");
            }
            posted++;
        }

        @Override
        public boolean isValid() {
            return true;
        }
    }

    /** Creates MyWallpaper and takes its engine through create, surface change and visibility. */
    static MyWallpaper.MyWallpaperEngine startEngine(BitmapSurface surface, boolean preview) throws Exception {
        MyWallpaper service = Robolectric.setupService(MyWallpaper.class);
        MyWallpaper.MyWallpaperEngine engine = (MyWallpaper.MyWallpaperEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // These are the platform's private field and method names, so they must match the android
        // jar in use.
        ReflectionHelpers.setField(holder, "mSurface", surface);
        int width = surface.frame.getWidth(), height = surface.frame.getHeight();
        ReflectionHelpers.callInstanceMethod(holder, "setSurfaceFrameSize",
                ReflectionHelpers.ClassParameter.from(int.class, width), ReflectionHelpers.ClassParameter.from(int.class, height));
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        // allocateInstance runs no constructor, so the wrapper's only set field is mIsPreview,
        // written next; the engine's isPreview reads it.
        Object wrapper = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        // The same order the system uses: create, surface created, surface sized, then visible,
        // after which frames are drawn.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void idle(long millis) {
        // idleFor moves the paused looper clock ahead and runs every message that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theStaticTypeDrawsTheThemeBackgroundAndReloadsWhenTheThemeChanges() throws Exception {
        BitmapSurface surface = new BitmapSurface(WIDTH, HEIGHT);
        MyWallpaper.MyWallpaperEngine engine = startEngine(surface, false);
        // A non-preview start is expected to set the flag at once.
        assertTrue(prefs.getBoolean("WALLPAPER_SET_PREF", false));
        idle(600);
        assertTrue(surface.posted > 0);
        // This is the centre pixel expected for the default theme's background.
        assertEquals(0xFF1E3A8A, surface.frame.getPixel(WIDTH / 2, HEIGHT / 2));

        engine.onVisibilityChanged(false);
        // The theme changes while the wallpaper is hidden; becoming visible again must reload it
        // within 1100 ms.
        prefs.edit().putInt("SELECTED_THEME_PREF", 1).apply();
        engine.onVisibilityChanged(true);
        idle(1100);
        assertEquals(0xFF14532D, surface.frame.getPixel(WIDTH / 2, HEIGHT / 2));

        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // Destroying the surface clears the flag.
        assertFalse(prefs.getBoolean("WALLPAPER_SET_PREF", true));
    }

    @Test
    public void theClockTypeDrawsTheDialAndHandsAtTheSavedPlace() throws Exception {
        // Type 1 is the clock, saved at (40, 100).
        prefs.edit().putInt("WALLPAPER_TYPE_SELECTED_PREF", 1).putInt("POSITION_X_PREF", 40).putInt("POSITION_Y_PREF", 100).apply();
        BitmapSurface surface = new BitmapSurface(WIDTH, HEIGHT);
        startEngine(surface, true);
        idle(600);
        // the art is scaled by 4 to cover 360x640: a 192 px dial whose centre is at (136, 196)
        assertEquals(0xFFDC2626, surface.frame.getPixel(136, 196)); // every hand meets there; seconds on top
        assertEquals(0xFFF5F5F5, surface.frame.getPixel(136 - 92, 196)); // the dial, past the hands' reach
        // A corner outside the dial still shows the default theme's background.
        assertEquals(0xFF1E3A8A, surface.frame.getPixel(10, 10));
        assertFalse(prefs.contains("WALLPAPER_SET_PREF")); // a preview leaves it alone
    }

    @Test
    public void theParticleTypeDropsFlakesBySavedSizeSpeedAndDensity() throws Exception {
        // Type 2 is particles; size, density and speed are saved as strings.
        prefs.edit().putInt("WALLPAPER_TYPE_SELECTED_PREF", 2).putString("PARTICLE_SIZE_PREF", "30")
                .putString("PARTICLE_DENSITY_PREF", "60").putString("PARTICLE_SPEED_PREF", "300").apply();
        BitmapSurface surface = new BitmapSurface(WIDTH, HEIGHT);
        MyWallpaper.MyWallpaperEngine engine = startEngine(surface, false);
        // The flake list is read from the engine's private field by name.
        List<Flake> flakes = ReflectionHelpers.getField(engine, "flakes");
        assertEquals(60, flakes.size());
        float startY = flakes.get(0).y;
        for (Flake flake : flakes) {
            // The saved size and speed are lower bounds: widths may add up to 20 more, and speeds
            // up to half again.
            assertTrue(flake.width >= 30 && flake.width < 50);
            assertTrue(flake.speed >= 300 && flake.speed < 450);
        }
        // particles are redrawn with no delay, so the looper is stepped rather than idled
        for (int i = 0; i < 30; i++) {
            // Sleeping lets real time pass between steps, so the 30 steps span at least 150 ms.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // At least 10 of the 30 steps must post a frame.
        assertTrue(surface.posted >= 10);
        assertTrue(flakes.get(0).y > startY);
        int white = 0;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                // Pure white pixels show that flakes reached the frame.
                if (surface.frame.getPixel(x, y) == 0xFFFFFFFF) {
                    white++;
                }
            }
        }
        assertTrue(white > 0);
    }

    @Test
    public void aDrawingErrorStopsTheLoopClearsTheFlagAndSendsResetWallpaper() throws Exception {
        List<Intent> resets = new ArrayList<>();
        // LocalBroadcastManager delivers on the main looper, so resets fills only while the looper
        // is idled.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resets.add(intent);
            }
        }, new IntentFilter("RESET_WALLPAPER"));
        BitmapSurface surface = new BitmapSurface(WIDTH, HEIGHT);
        startEngine(surface, false);
        idle(600);
        // From here every post throws IllegalStateException.
        surface.released = true;
        idle(1000);
        assertFalse(prefs.getBoolean("WALLPAPER_SET_PREF", true));
        // Exactly one reset over a whole second shows that the loop stopped at the first failure.
        assertEquals(1, resets.size());
        surface.released = false;
        int posted = surface.posted;
        idle(3000);
        // With the surface working again, no frame is posted in three seconds, so the loop does
        // not restart by itself.
        assertEquals(posted, surface.posted);
    }
}
