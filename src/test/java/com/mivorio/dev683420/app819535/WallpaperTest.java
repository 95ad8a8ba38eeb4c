/*
 * Runs set-as-wallpaper on eight screens, g 0-3 being the four gallery indexes and g 4-7 their
 * viewers, and checks the permission dialog and request, the copy into Pictures with its media
 * store entry, the chooser and the toast. setAsWallpaper builds a screen and picks the action;
 * pickSetAsWallpaper only picks, so a test can pick again on the same screen after a dialog.
 * Grants and the rationale flag live on the shared application and package manager, so the first
 * two tests reset them before the next g.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/**
 * Set as wallpaper, from each index's context menu and each viewer's menu, always on the second photo. The host's media
 * store is the test's LegacyMediaStore, registered for authority "media".
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * One-element array in the form that onRequestPermissionsResult and the shadow grant and deny
     * calls take; PERMISSION[0] is the bare name.
     */
    private static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private LegacyMediaStore mediaStore;

    @Before
    public void registerTheHostsMediaStore() {
        // A fresh provider is set up for authority "media" before each test and kept so tests can
        // read the paths it recorded.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    /** Starts the gallery's index (g 0-3) or viewer (g 4-7) and picks "set as wallpaper" on the second photo. */
    static Activity setAsWallpaper(int g) {
        // g - 4 picks the viewer of the same gallery, so g 6 opens viewer 2; index screens go
        // through Robolectric's full setup so they are resumed and visible.
        Activity activity = g < 4 ? Robolectric.buildActivity(GalleryIndexTest.INDEXES.get(g)).setup().get()
                : PhotoViewerTest.open(g - 4, 1).get();
        pickSetAsWallpaper(activity, g);
        return activity;
    }

    static void pickSetAsWallpaper(Activity activity, int g) {
        if (g < 4) {
            RecyclerView grid = activity.findViewById(R.id.recycler);
            activity.onContextItemSelected(Hosts.contextItem(grid.getChildAt(1), R.string.photo_context_menu_wallpaper));
        } else {
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    static String asset(int g) {
        // g % 4 makes an index and its viewer share one photo, e.g. g 1 and g 5 both map to
        // FOLDERS[1] plus the second name in gallery 1's photo_files.
        return GalleryIndexTest.FOLDERS[g % 4] + GalleryIndexTest.strings(g % 4, "photo_files")[1];
    }

    @Test
    public void withoutStoragePermissionItIsRequestedWithCode2AfterTheRationalesOk() {
        for (int g = 0; g < 8; g++) {
            assertEquals(2, shadowOf(setAsWallpaper(g)).getLastRequestedPermission().requestCode);

            // With the rationale flag on, picking shows a dialog before any request.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION[0], true);
            Activity activity = setAsWallpaper(g);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The negative button leaves no request; idling the main looper first lets the click's
            // posted work run.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            pickSetAsWallpaper(activity, g);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Cleared so that the next g's first pick again requests without a dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION[0], false);
        }
    }

    @Test
    public void onceGrantedThePhotoIsCopiedToPicturesAndOfferedToTheSetAsChooser() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rosas Para Ti");
        for (int g = 0; g < 8; g++) {
            Activity activity = setAsWallpaper(g);
            shadowOf(activity).getNextStartedActivity(); // the permission request
            activity.onRequestPermissionsResult(2, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());

            shadowOf(app).grantPermissions(PERMISSION);
            activity.onRequestPermissionsResult(2, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
            // Denied again right after the granted result, so the next g's pick once more begins
            // with a permission request.
            shadowOf(app).denyPermissions(PERMISSION);

            // g 0 writes wallpaper.jpg and any other g its own name, e.g. g 5 writes
            // wallpaper5.jpg, so every copy is checked against its own asset.
            File copy = new File(folder, g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg");
            assertArrayEquals(Hosts.readAll(Hosts.asset(asset(g))), Hosts.readAll(new FileInputStream(copy)));
            // The test expects the g-th path the store records to be this g's copy, and below its
            // row id to be g + 1, so g 0 gives .../media/1.
            assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(g));

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("content://media/external/images/media/" + (g + 1), attach.getDataString());
        }
    }

    @Test
    public void whenNoAppTakesTheChooserTheWallpaperIsSetAndTheHostsBroadcastBringsTheToast() {
        shadowOf(app).grantPermissions(PERMISSION);
        // Granted once for all eight screens; with checkActivities on, starting the chooser finds
        // no activity, which is the case this test covers.
        shadowOf(app).checkActivities(true);
        for (int g = 0; g < 8; g++) {
            // Toasts pile up across the loop, so the count is compared with its value before this
            // g.
            int toasts = ShadowToast.shownToastCount();
            Activity activity = setAsWallpaper(g);
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // Idling the main looper delivers the broadcast to registered receivers before the
            // toast count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

            // a later change that this screen did not make brings no toast
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            activity.finish();
        }
    }
}
