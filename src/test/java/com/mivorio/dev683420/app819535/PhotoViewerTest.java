/*
 * Runs each gallery's viewer activity, opened at a given photo through the index_position extra,
 * and checks page contents, swiping, the captions menu item and sharing. swipe sends a down, a
 * move and an up event so PhotoViewPager sees a mostly horizontal drag. assertCaptionsOnLivePages
 * inspects every page the pager holds, not only the one on screen. The share test finishes by
 * turning the files directory into a plain file, then checks that sharing starts nothing in every
 * gallery.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    static final List<Class<? extends Activity>> VIEWERS = Arrays.asList(Gallery157701_Content.class,
            Gallery157702_Content.class, Gallery157703_Content.class, Gallery157704_Content.class);

    /**
     * setup takes the activity through create, start and resume, so the pager and its pages exist
     * by the time this returns.
     */
    static ActivityController<? extends Activity> open(int gallery, int photo) {
        return Robolectric.buildActivity(VIEWERS.get(gallery), new Intent().putExtra("index_position", photo)).setup();
    }

    /**
     * The move travels 200 px in x against 5 px in y. A swipe from 300 to 100 gives a dx of -200,
     * which beats both the touch slop and the vertical change, so PhotoViewPager steps one page
     * forward; 100 to 300 steps back.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 205, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 205, 0));
    }

    /**
     * Checks every page the pager keeps as a child, so the pages beside the current one must
     * follow the toggle too.
     */
    static void assertCaptionsOnLivePages(Activity viewer, int visibility) {
        ViewGroup pager = viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(visibility, pager.getChildAt(i).findViewById(R.id.caption).getVisibility());
        }
    }

    @Test
    public void thePageShowsPhotoTitleAndCaptionAndASwipeMovesToTheNextPhoto() throws Exception {
        for (int g = 0; g < VIEWERS.size(); g++) {
            Activity viewer = open(g, 1).get();
            View page = Hosts.currentPage(viewer);
            assertEquals(Hosts.assetColour(GalleryIndexTest.FOLDERS[g] + GalleryIndexTest.strings(g, "photo_files")[1]),
                    Hosts.centreColour(Hosts.shownBitmap((ImageView) page.findViewById(R.id.photo))));
            assertEquals(GalleryIndexTest.strings(g, "photo_titles")[1], Hosts.text(page, R.id.title));
            assertEquals(GalleryIndexTest.strings(g, "photo_captions")[1], Hosts.text(page, R.id.caption));

            ViewPager pager = viewer.findViewById(R.id.pager);
            swipe(pager, 300, 100);
            // Opened at photo 1, the leftward swipe lands on item 2, and the rightward swipe below
            // returns to item 1.
            assertEquals(2, pager.getCurrentItem());
            assertEquals(GalleryIndexTest.strings(g, "photo_titles")[2], Hosts.text(Hosts.currentPage(viewer), R.id.title));
            swipe(pager, 100, 300);
            assertEquals(1, pager.getCurrentItem());
        }
    }

    @Test
    public void theCaptionsItemTogglesCaptionsOnLivePagesAndTheStateAndPageSurviveRecreation() {
        for (int g = 0; g < VIEWERS.size(); g++) {
            ActivityController<? extends Activity> controller = open(g, 1);
            Menu menu = shadowOf(controller.get()).getOptionsMenu();
            assertNotNull(menu.findItem(R.id.captions));
            assertNotNull(menu.findItem(R.id.set_as_wallpaper));
            assertNotNull(menu.findItem(R.id.share));

            Hosts.currentPage(controller.get());
            assertCaptionsOnLivePages(controller.get(), View.VISIBLE);
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertCaptionsOnLivePages(controller.get(), View.GONE);
            swipe(controller.get().findViewById(R.id.pager), 300, 100);

            // Recreation must bring back both the page reached by the swipe, photo 2, and the
            // hidden captions state.
            controller.recreate();
            assertEquals(GalleryIndexTest.strings(g, "photo_titles")[2], Hosts.text(Hosts.currentPage(controller.get()), R.id.title));
            assertCaptionsOnLivePages(controller.get(), View.GONE);
            // the restored state is "hidden", so the toggle shows them again
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertCaptionsOnLivePages(controller.get(), View.VISIBLE);
        }
    }

    @Test
    public void shareFromTheViewerStreamsACopyThroughTheFileProvider() throws Exception {
        for (int g = 0; g < VIEWERS.size(); g++) {
            Activity viewer = open(g, 2).get();
            View photo = Hosts.currentPage(viewer).findViewById(R.id.photo);
            byte[] asset = Hosts.readAll(Hosts.asset(GalleryIndexTest.FOLDERS[g] + GalleryIndexTest.strings(g, "photo_files")[2]));
            shadowOf(viewer).clickMenuItem(R.id.share);
            viewer.onContextItemSelected(Hosts.contextItem(photo, R.string.photo_context_menu_share));
            // The menu share and the context menu share each start a chooser, read back here in
            // the order they were started. The stream authority is the app's provider, not
            // FileAssetProvider, and its bytes must equal the asset's.
            for (int shares = 0; shares < 2; shares++) {
                Intent chooser = shadowOf(viewer).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("com.mivorio.dev683420.app819535.provider", stream.getAuthority());
                assertArrayEquals(asset, Hosts.readAll(viewer.getContentResolver().openInputStream(stream)));
            }
        }
        // once no copy can be written, the menu's share starts nothing and the viewer stays up
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Emptying the files directory and replacing it with a plain file of the same name means
        // no copy can be created under it.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        for (int g = 0; g < VIEWERS.size(); g++) {
            Activity viewer = open(g, 2).get();
            shadowOf(viewer).clickMenuItem(R.id.share);
            // Each viewer is opened fresh after the change, and its share must leave no started
            // activity behind.
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }
}
