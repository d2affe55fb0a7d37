/*
 * The launch activity is looked up from the manifest at run time, and the wallpaper half reuses
 * MyWallpaperTest's BitmapSurface and startEngine, so both follow the app without edits here. The
 * images are written to paths relative to the working directory, so a target directory must exist
 * there when this runs.
 */
package com.alvilio.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: plays only the host's part. It launches the manifest's MAIN/LAUNCHER
 * activity as a launcher would and lets the main looper run, then creates MyWallpaper and takes its
 * engine through create, a phone-sized surface and visibility as the wallpaper system would. What
 * each shows is saved as target/settings.png and target/wallpaper.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the manifest has no launcher entry, launch is null and this line throws.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // One second of looper time lets posted and delayed work run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View window = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is the window's size in pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog(); // on the first start: the age question
        if (dialog != null && dialog.isShowing()) {
            View dialogWindow = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen image: a 900 px wide dialog on a 1080 px screen
            // is shifted 90 px right.
            canvas.translate((screen.getWidth() - dialogWindow.getWidth()) / 2f, (screen.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        save(screen, "target/settings.png");

        // 1080x1920 is the configured 360x640 dp at the xxhdpi factor of 3.
        MyWallpaperTest.BitmapSurface surface = new MyWallpaperTest.BitmapSurface(1080, 1920);
        MyWallpaperTest.startEngine(surface, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        save(surface.frame, "target/wallpaper.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        // The stream is closed even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: wrote " + path);
    }
}
