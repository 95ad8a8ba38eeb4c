/*
 * Checks three behaviours across the app under Robolectric. The Up button of two screens returns
 * to HomeActivity with CLEAR_TOP. Glide's first setup decodes index thumbnails as ARGB_8888. A
 * grid cell clicked after its RecyclerView has left the window opens the viewer at NO_POSITION.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    @Test
    public void upStartsTheParentNamedInActivity000Classes() {
        for (Class<? extends Activity> screen : new Class[]{Gallery157702.class, Gallery157704_Content.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void glideDecodesThePhotosAsArgb8888WhenTheAppFirstUsesIt() throws Exception {
        // Clearing Glide's static instance by reflection makes the activity's Glide call build it
        // again, so the bitmap config seen is the one chosen on first use, not one left over from
        // an earlier test.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Activity index = Robolectric.buildActivity(Gallery157701.class).setup().get();
        ImageView thumbnail = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(Bitmap.Config.ARGB_8888, Hosts.shownBitmap(thumbnail).getConfig());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenItLeavesTheWindow() {
        Activity index = Robolectric.buildActivity(Gallery157703.class).setup().get();
        RecyclerView grid = index.findViewById(R.id.recycler);
        View cell = grid.getChildAt(0);
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertEquals(0, grid.getChildCount());
        cell.performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(RecyclerView.NO_POSITION, opened.getIntExtra("index_position", 0));
    }
}
