package com.mivorio.dev683420.app819535;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

/**
 * Reads the theme an activity runs with.
 */
public class ThemeResolver {
    /** The theme's primary colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows theme references, so data holds the colour value itself.
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** The resource id of the activity's theme (the application's when the activity names none). */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // getThemeResource gives the application's theme when the activity declares none.
                return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // fall back to the application's theme
            }
        }
        // Reached for contexts that are not activities and when the package manager does not know
        // the activity.
        return context.getApplicationInfo().theme;
    }
}
