// Mends the host, not the app: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class,
// which the SDK 35 jar lacks, so WallpaperManager.getInstance fails under Robolectric without it.
package android.app.wallpaper;

/**
 * Only the fully qualified name matters here, so the body stays empty.
 */
public class WallpaperDescription {
}
