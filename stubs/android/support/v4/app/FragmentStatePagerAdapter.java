// Stands in for the Android support library's FragmentStatePagerAdapter (no registry here serves that library). It holds
// only what this app calls: one fragment a page, added to the pager through the framework's fragment manager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** Returns the live fragment of the position, or adds getItem's fragment into the pager. */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "page:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.framework.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (fragment != null) {
                fragmentManager.framework.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
            }
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the fragment without saving its state, unlike the library, which keeps that
        // state for re-creation.
        fragmentManager.framework.beginTransaction().remove((android.app.Fragment) object).commitNowAllowingStateLoss();
    }
}
