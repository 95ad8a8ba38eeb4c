/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.mivorio.dev683420.app819535;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
