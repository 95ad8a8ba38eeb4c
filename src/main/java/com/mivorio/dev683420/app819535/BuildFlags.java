package com.mivorio.dev683420.app819535;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * What this build and device offer. This is the Google Play build.
 */
public class BuildFlags {
    /** True when the device has no wallpaper support. */
    public static boolean isWallpaperDisabled() {
        // Uses the application instance, so callers need no context.
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    /**
     * Always false in this build.
     */
    public static boolean isAmazonBuild() {
        return false;
    }

    /**
     * Always false in this build.
     */
    public static boolean isAlternateStoreBuild() {
        return false;
    }

    /**
     * The Amazon form of a Play sublink: "details?id=P" gives "android?p=P", "developer?id=D" and
     * "dev?id=D" give "android?s=D", and anything else "".
     */
    public static String amazonLinkSuffix(String sublink) {
        // For example, "details?id=com.x" becomes "android?p=com.x". "developer?id=" does not
        // start with "dev?id=", so the order of these tests does not matter.
        if (sublink.startsWith("details?id=")) {
            return "android?p=" + sublink.substring("details?id=".length());
        }
        if (sublink.startsWith("developer?id=")) {
            return "android?s=" + sublink.substring("developer?id=".length());
        }
        if (sublink.startsWith("dev?id=")) {
            return "android?s=" + sublink.substring("dev?id=".length());
        }
        return "";
    }

    /** The link of an alternate store; this build has none. */
    public static String alternateStoreLink(Context context, String sublink) {
        return null;
    }

    /**
     * Views the app link; when no app takes it, the web link; when neither can be opened, says so.
     */
    public static void openMarketLink(Context context, String appLink, String webLink) {
        try {
            // NEW_TASK is set because the context may not be an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                // Reached only when neither link resolves to an activity.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
