package com.mivorio.dev683420.app819535;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's gallery screens: applies the detail style to detail screens, sets the content
 * view, and leads the action bar's Up arrow to the first parent named by getParentClassNamesArray().
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Tells whether an activity's parent can be reached.
     */
    public static class ActivityHelper {
        /** True when a parent class named by the activity loads and is not the activity itself. */
        public boolean isParentReachable(MivorioActivity activity, String feature) {
            // The feature argument plays no part in the answer.
            return activity.findParentClass() != null;
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when an ad that came late is ready to be shown. */
    public void onDelayedAdLoad() {
    }

    public void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Returns the first listed name that loads and is not this class. Unknown names are skipped;
     * an empty list gives null.
     */
    private Class<?> findParentClass() {
        for (String className : getParentClassNamesArray()) {
            try {
                Class<?> parent = Class.forName(className);
                // Keeps a screen that lists itself from becoming its own parent.
                if (parent != getClass()) {
                    return parent;
                }
            } catch (ClassNotFoundException e) {
                // try the next name
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Must run before super.onCreate and before the views are inflated. Passing true lets
            // the style override attributes the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass can find its views as soon as its own
        // super.onCreate call returns.
        setContentView();
        // Null when the theme has no action bar; the Up arrow is then skipped.
        ActionBar actionBar = getActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = findParentClass();
            if (parent != null) {
                // CLEAR_TOP finishes the activities above an existing parent instead of stacking a
                // new copy of it.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
