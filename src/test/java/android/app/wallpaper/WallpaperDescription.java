package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
 * which the SDK 35 runtime lacks; without it WallpaperManager cannot load in tests.
 */
public final class WallpaperDescription {
}
