/*
 * Opens each of the four gallery index screens and checks its grid, the viewer that a tap opens,
 * and the share action of the context menu. INDEXES, FOLDERS and the array and strings helpers map
 * a gallery number to its activity, asset folder and string-array resources; PhotoViewerTest
 * reuses FOLDERS and strings. Thumbnails are compared by their centre pixel against the asset
 * decoded directly, after Hosts waits for Glide to deliver them.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Ordered by gallery number and matched entry for entry with FOLDERS, so index g in both
     * refers to the same gallery.
     */
    static final List<Class<? extends Activity>> INDEXES =
            Arrays.asList(Gallery157701.class, Gallery157702.class, Gallery157703.class, Gallery157704.class);
    static final String[] FOLDERS = {"Gallery157701/gallery_0/", "Gallery157702/gallery_1/",
            "Gallery157703/gallery_2/", "Gallery157704/gallery_3/"};

    /**
     * Builds the array resource name from the zero-based gallery number: gallery 1 with kind
     * photo_files gives Gallery157702_photo_files. getIdentifier returns 0 when no such array
     * exists, and getStringArray then throws Resources.NotFoundException.
     */
    static int array(int gallery, String kind) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return resources.getIdentifier("Gallery15770" + (gallery + 1) + "_" + kind, "array",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    static String[] strings(int gallery, String kind) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(array(gallery, kind));
    }

    @Test
    @Config(qualifiers = "w1000dp-h900dp-mdpi")
    public void eachIndexFillsItsGridWithThumbnailsDecodedFromItsAssets() throws Exception {
        for (int g = 0; g < INDEXES.size(); g++) {
            RecyclerView grid = Robolectric.buildActivity(INDEXES.get(g)).setup().get().findViewById(R.id.recycler);
            String[] files = strings(g, "photo_index_files");
            // Every thumbnail must be laid out as a child, so the grid has to fit all of them on
            // the 1000 by 900 pixel screen set by the qualifiers.
            assertEquals(files.length, grid.getChildCount());
            for (int i = 0; i < files.length; i++) {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                // a third of the shorter side is 300 px: 1000 / 300 rounds up to 4 columns of 250 px
                assertEquals(250, thumbnail.getLayoutParams().width);
                assertEquals(250, thumbnail.getLayoutParams().height);
                assertEquals(Hosts.assetColour(FOLDERS[g] + files[i]), Hosts.centreColour(Hosts.shownBitmap(thumbnail)));
            }
        }
    }

    @Test
    public void aTapOnAThumbnailOpensTheGallerysViewerAtThatPhoto() throws Exception {
        for (int g = 0; g < INDEXES.size(); g++) {
            Activity index = Robolectric.buildActivity(INDEXES.get(g)).setup().get();
            ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
            Intent opened = shadowOf(index).getNextStartedActivity();
            assertEquals(INDEXES.get(g).getName() + "_Content", opened.getComponent().getClassName());

            View page = Hosts.currentPage(Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get());
            assertEquals(strings(g, "photo_titles")[1], Hosts.text(page, R.id.title));
            assertEquals(strings(g, "photo_captions")[1], Hosts.text(page, R.id.caption));
        }
    }

    @Test
    public void shareFromTheContextMenuStreamsTheAssetThroughFileAssetProvider() throws Exception {
        for (int g = 0; g < INDEXES.size(); g++) {
            Activity index = Robolectric.buildActivity(INDEXES.get(g)).setup().get();
            View cell = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2);
            // The menu is built the way a long press on the cell builds it, and the share item is
            // handed straight to the activity without any UI.
            index.onContextItemSelected(Hosts.contextItem(cell, R.string.photo_context_menu_share));

            Intent chooser = shadowOf(index).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The expected stream path joins the gallery's asset folder with the photo_files entry
            // at the tapped cell's position, index 2.
            String asset = FOLDERS[g] + strings(g, "photo_files")[2];
            assertEquals("content://com.mivorio.dev683420.app819535.provider.FileAssetProvider/" + asset, stream.toString());
            assertArrayEquals(Hosts.readAll(Hosts.asset(asset)),
                    Hosts.readAll(index.getContentResolver().openInputStream(stream)));
        }
    }
}
