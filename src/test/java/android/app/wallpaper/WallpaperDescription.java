/*
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35 jar
 * lacks, so WallpaperManager cannot load under it. This empty class lets it load; nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
