package com.mivorio.dev683420.app819535;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper choices for devices that lack the "set as" chooser.
 */
public class LegacyWallpaperHelper {
    /** Below API 9: whether the "set as" chooser is used rather than setting the wallpaper directly. */
    public static boolean prefersChooser() {
        // Always false, so below API 9 the wallpaper is always set directly.
        return false;
    }

    /** Whether the device offers a wallpaper picker. */
    public static boolean hasFallback() {
        // Uses the application's PackageManager, so no activity is needed. No resolving activity
        // means there is no picker.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the device's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // Throws ActivityNotFoundException when no picker exists; the shown caller checks
        // hasFallback first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
