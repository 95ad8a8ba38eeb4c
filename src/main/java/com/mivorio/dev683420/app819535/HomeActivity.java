/*
 * Lists five titles: the four galleries in GALLERIES order, then the store entry. Tapping
 * positions 0 to 3 starts the matching gallery through ActivityLauncher; any later position runs
 * the store entry's intent.
 */
package com.mivorio.dev683420.app819535;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: the four galleries and the store link; a tap opens the one tapped.
 */
public class HomeActivity extends ListActivity {
    private static final Class<?>[] GALLERIES = {
            Gallery157701.class, Gallery157702.class, Gallery157703.class, Gallery157704.class};
    /**
     * Index i here names GALLERIES[i] for i below 4; the extra title at index 4 is the store
     * entry.
     */
    private static final int[] ENTRY_TITLES = {
            R.string.Gallery157701_activity_title, R.string.Gallery157702_activity_title,
            R.string.Gallery157703_activity_title, R.string.Gallery157704_activity_title,
            R.string.Googleplay_1591719734_4b8a1c5594_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] entries = new String[ENTRY_TITLES.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = getString(ENTRY_TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Position 4, the store entry, falls past GALLERIES and goes to the else branch.
        if (position < GALLERIES.length) {
            ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
        } else {
            new Googleplay_1591719734_4b8a1c5594().runIntent(this);
        }
    }
}
