// Host part for Robolectric 4.18.1 on SDK 35: its WallpaperManager shadow names this API 36 class, which SDK 35's
// android-all lacks, and WallpaperManager cannot load without it. It is empty because nothing here uses it.
package android.app.wallpaper;

/**
 * Only the class name has to resolve; it has no members.
 */
public final class WallpaperDescription {
}
