/*
 * Runs the launcher activity that StartApp.startLauncher returns, reads its android.R.id.list rows
 * in order and expects the four gallery titles and then the store link title, all taken from
 * string resources, before tapping one row and checking which activity was started.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheFourGalleriesAndTheStoreLinkAndOpensTheGalleryTapped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = StartApp.startLauncher();
        ListView list = home.findViewById(android.R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child row is cast to TextView, so a row whose root view is another type fails
            // the test with a ClassCastException.
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList(app.getString(R.string.Gallery157701_activity_title),
                app.getString(R.string.Gallery157702_activity_title), app.getString(R.string.Gallery157703_activity_title),
                app.getString(R.string.Gallery157704_activity_title),
                app.getString(R.string.Googleplay_1591719734_4b8a1c5594_title)), shown);

        // Position 2 is the third row, so Gallery157703 is expected; position 4 is the store link
        // that StoreLinkTest taps.
        shadowOf(list).performItemClick(2);
        assertEquals(Gallery157703.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
