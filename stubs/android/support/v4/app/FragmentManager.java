// Stands in for the Android support library's FragmentManager (no registry here serves that library): it wraps the
// framework's fragment manager, which does the work.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
