/*
 * Shows a swipeable pager of photo pages built from three parallel string arrays of files, titles
 * and captions, where each page is a PhotoViewerFragment given its asset path under
 * Gallery157704/gallery_3/. Pager callbacks and the captions menu toggle push captionsVisible into
 * the fragments, through updateFragmentState and the adapter's map of weak references, and the
 * flag survives recreation under the "CaptionState" key. Sharing copies the asset into internal
 * storage and sends a FileProvider URI through a chooser. Set-as-wallpaper first checks the
 * storage-write permission, answered with request code 2, then either offers an ATTACH_DATA
 * chooser for a copy saved to public Pictures or writes the asset straight to WallpaperManager.
 * The wallpaperPending flag links a direct write to the WALLPAPER_CHANGED receiver registered in
 * onCreate, which shows one success toast.
 */
package com.mivorio.dev683420.app819535;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that pages through the photos listed in R.array.Gallery157704_photo_files, stored
 * as assets under Gallery157704/gallery_3/. It offers share, set-as-wallpaper and a captions
 * toggle, and receives the pager callbacks onPageScrolled and onPageSelected itself.
 */
public class Gallery157704_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so these two calls must stay paired or
     * unregisterReceiver throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set true just before a direct WallpaperManager write and cleared on IOException or after the
     * receiver's success toast, so the toast appears only for a write this screen started.
     */
    private boolean wallpaperPending = false;
    private static ActivityHelper activityHelper = new ActivityHelper();
    int lastIndex = -1;
    /**
     * Always true here, so onCreate reads the "index_position" extra to choose the start page.
     */
    private boolean restorePosition = true;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates, so it is null until
     * onCreate runs.
     */
    private BitmapCache bitmapCache = null;
    /**
     * Gates the wallpaper context-menu and options-menu items and both wallpaper paths, which each
     * re-check it.
     */
    private boolean wallpaperAllowed = !BuildFlags.isWallpaperDisabled();
    private boolean shareAllowed = true;
    /**
     * Chooses the caption state when there is no saved bundle, and whether onCreateOptionsMenu
     * keeps the captions item at all.
     */
    private boolean captionsDefault = true;
    private boolean captionsVisible = captionsDefault;
    /**
     * Set to 2 before any request, matching the literal 2 that onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the MediaStore content URI for a file: it looks up the row whose _data column equals
     * the absolute path, inserts a row holding only _data if none exists and the file is on disk,
     * and returns null otherwise. For example, a matching row with id 42 gives
     * EXTERNAL_CONTENT_URI with "/42" appended.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // The cursor is closed on both the found and the not-found path.
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    private Uri saveImage(int position, boolean asWallpaper) {
        File file;
        String photoAssetPath = getPhotoAssetPath(position);
        Uri uri = null;
        String lastPathSegment;
        String extension;
        if (!photoAssetPath.equals("")) {
            uri = Uri.parse(photoAssetPath);
            if (uri != null) {
                lastPathSegment = uri.getLastPathSegment();
                // The extension keeps its dot, so "rose.png" gives ".png".
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (asWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // API 8 and later use the platform's public Pictures directory; older versions
                // build the same path from the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rosas Para Ti");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas Para Ti");
                }
                // The folder is created on first use.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String absolutePath = file.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUrl(absolutePath, lastPathSegment, extension);
                }
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                    file = uri != null ? new File(uri.getPath()) : null;
                } else {
                    uri = null;
                    file = null;
                }
                if (file != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        // Asks the media scanner to index the copy. findMediaStoreUri does not
                        // depend on this finishing, because it inserts a row when none is found.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Sets the current page as wallpaper once WRITE_EXTERNAL_STORAGE is held. If it is not held,
     * this shows an explanatory OK/Cancel dialog when the platform says a rationale is due, and
     * otherwise requests the permission directly. Either way, the answer arrives in
     * onRequestPermissionsResult with code 2, which then calls setWallpaperFromAsset.
     */
    private void checkPermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any other button does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery157704_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery157704_Content.this.permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
            return;
        }
        setWallpaperFromAsset(this.pager.getCurrentItem());
    }

    /**
     * Applies the caption state visible to page position and passes onScreen through. In practice
     * onScreen is true only for the visible page when captions are toggled. Indices outside
     * 0..count-1 are ignored, so calling with position + 1 on the last page does nothing.
     */
    private void updateFragmentState(int position, boolean visible, boolean onScreen) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment the FragmentManager
            // already holds for this position or creates one via getItem, and the override also
            // records it in fragmentRefs.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment == null) {
                return;
            }
            photoViewerFragment.setCaptionsVisible(visible, onScreen);
        }
    }

    /**
     * Streams the asset into file in 8 KB chunks. On any failure it closes whichever streams were
     * opened, then rethrows the original Throwable, with IOExceptions printed first. On success
     * both streams are closed, and closing the buffered output is what flushes its last bytes to
     * the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable t) {
            if (t instanceof IOException) {
                t.printStackTrace();
            }
            // Close whatever was opened before passing the failure on
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw t;
        }
        try {
            inputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // Appends a counter to the name until no file with that name exists
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    private Intent createShareIntent(int position) {
        if (!this.shareAllowed) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath.equals("")) {
            return null;
        }
        File file = new File(getFilesDir(), System.currentTimeMillis() + photoAssetPath.substring(photoAssetPath.lastIndexOf(".")));
        try {
            InputStream in = getAssets().open(photoAssetPath);
            byte[] buffer = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            while (true) {
                int read = in.read(buffer, 0, 1024);
                // A read of 0 or -1 ends the copy.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            in.close();
            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            // The read grant lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uri);
            return intent;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled with share_using, passing on null from either
     * check.
     */
    private Intent createShareChooser(int position) {
        if (!this.shareAllowed) {
            return null;
        }
        Intent shareIntent = createShareIntent(position);
        if (shareIntent == null) {
            return null;
        }
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    /**
     * Maps a page position to its asset path, for example an entry "rose.jpg" to
     * "Gallery157704/gallery_3/rose.jpg". Out-of-range positions and empty entries give "", which
     * every caller here checks before use.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery157704_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Gallery157704/gallery_3/" + photoFiles[position];
        }
        return "";
    }

    /**
     * On Gingerbread and later, or when LegacyWallpaperHelper.prefersChooser() is true, this hands
     * off to the chooser path. Otherwise it writes the asset bytes directly with
     * WallpaperManager.setStream, setting wallpaperPending first so the WALLPAPER_CHANGED
     * broadcast produces the success toast; on IOException the flag is reset and a failure toast
     * is shown.
     */
    private void setWallpaperFromAsset(int position) {
        if (!this.wallpaperAllowed) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.prefersChooser()) {
            startSetAsWallpaperIntent(position);
            return;
        }
        String photoAssetPath = getPhotoAssetPath(position);
        if (!photoAssetPath.equals("")) {
            try {
                this.wallpaperPending = true;
                try (InputStream in = getResources().getAssets().open(photoAssetPath)) {
                    WallpaperManager.getInstance(this).setStream(in);
                }
                getActivityTitleForAnalytics();
            } catch (IOException unused) {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a copy of the asset, resolves its MediaStore content URI and offers it through an
     * ATTACH_DATA chooser with read and write grants. If no activity can handle the intent, it
     * shows the LegacyWallpaperHelper fallback when one exists, and otherwise writes the asset
     * directly as setWallpaperFromAsset does. A null MediaStore URI ends the method with no
     * action.
     */
    private void startSetAsWallpaperIntent(int position) {
        if (!this.wallpaperAllowed) {
            return;
        }
        String photoAssetPath = getPhotoAssetPath(position);
        if (!photoAssetPath.equals("")) {
            // wallpaperAllowed is known to be true here, so the copy is always saved under the
            // "wallpaper" base name.
            Uri savedUri = saveImage(position, this.wallpaperAllowed);
            Uri mediaStoreUri = findMediaStoreUri(this, new File(savedUri.getPath()));
            if (mediaStoreUri != null) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(mediaStoreUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException unused) {
                    if (LegacyWallpaperHelper.hasFallback()) {
                        LegacyWallpaperHelper.showFallback(this);
                        return;
                    }
                    // No app can take the image, so set it as wallpaper directly
                    try {
                        if (!photoAssetPath.equals("")) {
                            try {
                                this.wallpaperPending = true;
                                try (InputStream in = getResources().getAssets().open(photoAssetPath)) {
                                    WallpaperManager.getInstance(this).setStream(in);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException unused2) {
                    }
                }
            }
        }
    }

    /**
     * Applies the current caption state to page position and page position + 1. A page past the
     * end is ignored.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the next one can be on screen, so both get
        // the current caption state.
        updateFragmentState(position, this.captionsVisible, false);
        updateFragmentState(position + 1, this.captionsVisible, false);
    }

    /**
     * Clears pager.pageState before applying captions to page position.
     */
    @Override
    public final void onPageSelected(int position) {
        this.pager.pageState = null;
        updateFragmentState(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157704_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage
        // becomes PinnedNoImage, and passes any other style through unchanged.
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // activityHelper is static, so every instance of this screen shares it.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while 2
     * is consumed with no action. Groups 1 to 3 return true even when the feature is off or no
     * chooser could be built, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (this.wallpaperAllowed) {
                        checkPermissionThenSetWallpaper();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareAllowed) {
                        Intent chooser = createShareChooser(currentItem);
                        if (chooser != null) {
                            startActivity(chooser);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery157704_activity_title);
        // A saved bundle takes priority over captionsDefault, and a bundle without the key gives
        // true.
        this.captionsVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsDefault;
        this.bitmapCache = BitmapCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp margin. For example, at density 2.0 this is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The "index_position" extra selects the start page without scroll animation, and a
        // missing extra or -1 leaves the pager on page 0.
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        // The same banner load is repeated in onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are what onContextItemSelected switches on.
        if (this.wallpaperAllowed) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareAllowed) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // When captions are off by default, the toggle item is removed.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added at runtime with id R.id.share, which onOptionsItemSelected
        // routes to createShareChooser.
        if (this.shareAllowed) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Handles three items: captions toggles the caption state, set_as_wallpaper goes through
        // the permission check, and share opens the chooser. Any other item goes to the
        // superclass.
        if (itemId != R.id.captions) {
            if (itemId != R.id.set_as_wallpaper) {
                if (itemId != R.id.share) {
                    return super.onOptionsItemSelected(menuItem);
                }
                Intent chooser = createShareChooser(this.pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            }
            checkPermissionThenSetWallpaper();
            return true;
        }
        this.captionsVisible = !this.captionsVisible;
        int currentItem = this.pager.getCurrentItem();
        // Only the visible page gets onScreen true.
        updateFragmentState(currentItem, this.captionsVisible, true);
        // The other pages follow the new caption state without animation
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            Fragment fragment = null;
            // Positions never instantiated have no entry, and destroyed pages leave a cleared
            // reference, so both give a null fragment and are skipped.
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
            if (reference != null) {
                fragment = reference.get();
            }
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
            if (i != currentItem && photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here, and a denial or an empty result does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaperFromAsset(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // The restored value overrides the one set in onCreate, with the same default of true
            // for a missing key.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stored after the superclass call under the same "CaptionState" key that onCreate and
            // onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per photo. fragmentRefs maps each position to a weak
     * reference to the fragment last handed out, so the captions toggle can reach live pages
     * without keeping destroyed ones in memory. destroyItem clears a reference but keeps its key,
     * and instantiateItem replaces it.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The array is read again on each call, and the page count equals the number of photo
            // file entries.
            return Gallery157704_Content.this.getResources().getStringArray(R.array.Gallery157704_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery157704_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery157704_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery157704_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery157704_photo_captions);
                // The title and caption arrays must have at least as many entries as the file
                // array, or indexing by position throws.
                if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                    return null;
                }
                // New pages take the caption state current at creation time, so pages built after
                // a toggle already match it.
                return PhotoViewerFragment.newInstance("Gallery157704/gallery_3/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery157704_Content.this.captionsVisible, Gallery157704_Content.this.bitmapCache);
            }
            return null;
        }
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag limits this to one toast per direct wallpaper write.
            if (Gallery157704_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery157704_Content.this.wallpaperPending = false;
            }
        }
    }
}
