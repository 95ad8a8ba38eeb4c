// Stands in for the Android support library's ContextCompat (no registry here serves that library). It holds only what
// this app calls and hands it on to the framework's Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
