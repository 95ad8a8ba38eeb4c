// Stands in for the Android support library's FragmentActivity (no registry here serves that library). It holds only
// what this app calls, and hands the work on to the framework's own fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Wraps the manager anew on each call, unlike the library, which returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}
