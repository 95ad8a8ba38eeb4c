/*
 * Full-screen pager over the asset photos named in the photo_files array, with one
 * PhotoViewerFragment per entry built from the file, title and caption arrays at the same index.
 * The captions flag lives in this activity. It is saved under "CaptionState", handed to each new
 * page, and pushed into live pages on scroll, on selection and on the menu toggle.
 * Set-as-wallpaper runs from a menu through the storage permission check, or through a permission
 * result with request code 2, into setAsWallpaper. That method either streams the asset into
 * WallpaperManager or saves a public copy and offers it to ATTACH_DATA handlers. Sharing copies
 * the asset into private storage and sends a FileProvider URI through a chooser. A receiver
 * registered in onCreate and unregistered in onDestroy reports success only for direct wallpaper
 * sets.
 */
package com.mivorio.dev683420.app819535;

import android.Manifest;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that pages through the photos listed in R.array.Gallery157703_photo_files, stored
 * as assets under Gallery157703/gallery_2/. It offers share, set-as-wallpaper and a captions toggle.
 */
public class Gallery157703_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this screen shares one helper; it is consulted only by
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper parentHelper = new MivorioActivity.ActivityHelper();
    /**
     * One receiver object per activity; the same instance must reach both registerReceiver in
     * onCreate and unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * While true, onCreate opens the pager at the "index_position" extra when the launching intent
     * carries one.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity is constructed; false on devices without wallpaper support.
     * It hides the wallpaper menu entries and makes setAsWallpaper return at once.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Also decides whether onCreateOptionsMenu keeps the captions item at all.
     */
    private boolean captionsDefault = true;
    /**
     * Starts from the default and is overwritten from saved state in onCreate and
     * onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * True only between starting a direct setStream and the resulting broadcast, or a failure. The
     * chooser path never sets it, so the receiver stays silent for wallpapers set by other apps.
     */
    private boolean wallpaperPending = false;
    /**
     * Read later by the rationale dialog's listener, so it must hold 2, the code
     * onRequestPermissionsResult looks for.
     */
    private int permissionRequestCode;
    /**
     * The app-wide cache, fetched in onCreate before the adapter exists, so every page fragment is
     * created with a non-null cache.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Shows the success toast only for a wallpaper change that this screen set directly.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One PhotoViewerFragment per entry of the photo_files array. Live pages are kept by position
     * through weak references, so the captions toggle can reach them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let pages the adapter has destroyed be collected. Entries are cleared
         * but never removed, so a lookup can yield a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the captions loop skip a page that is no longer live.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public int getCount() {
            // Re-read on every call. getItem indexes the titles and captions arrays up to this
            // count, so those arrays must be at least as long as photo_files.
            return getResources().getStringArray(R.array.Gallery157703_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            // The three arrays are parallel; for example, entry "rose.jpg" at index 2 becomes
            // asset path "Gallery157703/gallery_2/rose.jpg" with title and caption index 2.
            String[] photoFiles = resources.getStringArray(R.array.Gallery157703_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery157703_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery157703_photo_captions);
            // Pages take the flag's value at creation time, so pages created after a toggle
            // already show the new state.
            return PhotoViewerFragment.newInstance("Gallery157703/gallery_2/" + photoFiles[position],
                    photoTitles[position], photoCaptions[position], captionsVisible, bitmapCache);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment it already holds for this position,
            // or calls getItem to make one.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    // Any older reference for the position is cleared before being replaced. The
                    // cast holds because getItem only makes PhotoViewerFragments.
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>((PhotoViewerFragment) fragment));
            }
            return fragment;
        }
    }

    /** Positions outside the pager are ignored, so position + 1 on the last page does nothing. */
    private void updateFragmentCaptions(int position, boolean visible, boolean onScreen) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Goes through instantiateItem rather than fragmentRefs, so the adapter's own fragment
            // for the position is used, or one is made.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                // Callers pass false for onScreen except the captions toggle, so only a toggled
                // on-screen page fades.
                fragment.setCaptionsVisible(visible, onScreen);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe from page 3 toward page 4, both position 3 and position 4 are given the
        // current flag, so the page sliding in matches it.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageState = null;
        // The newly selected page is brought in line with the flag without a fade.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery157703_photo_files);
        // An out-of-range position or an empty array entry gives "", which every caller treats as
        // "no photo" and stops on; position -1 gives "".
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Gallery157703/gallery_2/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Sets the wallpaper for the current page once storage permission is held; otherwise requests it
     * with code 2, after the rationale dialog when one is due.
     */
    private void ensureStoragePermission() {
        // Set before the dialog is shown because the dialog's listener reads the field when a
        // button is pressed.
        permissionRequestCode = 2;
        // Write access is needed because the wallpaper path saves a public copy under the Pictures
        // directory.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener, so only OK goes on to request the
                        // permission; Cancel ends the flow.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery157703_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Uses the same code 2 so the result reaches the wallpaper branch of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Already granted, so the wallpaper is set at once for the page currently shown.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Copies the photo into the private files dir and shares it through the app's FileProvider.
     */
    private Intent buildShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        String path = getPhotoAssetPath(position);
        // No photo at this position means no intent.
        if (path == "") {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The name is the current time in milliseconds plus the asset's extension, so a ".jpg"
        // asset gives a name like "<millis>.jpg" and each share writes a new file.
        File file = new File(getFilesDir(), System.currentTimeMillis() + path.substring(path.lastIndexOf(".")));
        try {
            InputStream in = getAssets().open(path);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while ((read = in.read(buffer, 0, 1024)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            // The content URI is issued under the authority "<package>.provider". The read grant
            // added next lets the receiving app open it without storage permission.
            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return intent;
        } catch (Exception e) {
            // Any failure, such as a missing asset, an I/O error or a URI error, yields null, so
            // callers show no chooser.
            return null;
        }
    }

    private Intent createShareChooser(int position) {
        Intent intent = shareEnabled ? buildShareIntent(position) : null;
        // Returns null whenever no share intent was built; both callers start the chooser only
        // when it is non-null.
        return intent != null ? Intent.createChooser(intent, getString(R.string.share_using)) : null;
    }

    /**
     * Below API 9, unless LegacyWallpaperHelper prefers the chooser, the asset is streamed straight
     * into WallpaperManager; otherwise the "set as" chooser is used.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // GINGERBREAD is API 9. Because prefersChooser returns false, only devices below API 9
        // take the direct path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.prefersChooser()) {
            attachAsWallpaper(position);
        } else {
            setWallpaperDirectly(getPhotoAssetPath(position));
        }
    }

    private void setWallpaperDirectly(String path) {
        // An empty path means no photo, and the method does nothing.
        if (path != "") {
            try {
                // Set before setStream so the wallpaper-changed broadcast finds it true and shows
                // the success toast.
                wallpaperPending = true;
                // Try-with-resources closes the asset stream even when setStream throws.
                try (InputStream stream = getResources().getAssets().open(path)) {
                    WallpaperManager.getInstance(this).setStream(stream);
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // Reset on failure so a later, unrelated wallpaper change does not trigger the
                // success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a public copy named "wallpaper", finds or creates its MediaStore row and offers it to the
     * apps that handle ATTACH_DATA. When none does, the device's wallpaper picker is opened, or else
     * the wallpaper is set directly.
     */
    private void attachAsWallpaper(int position) {
        String path = getPhotoAssetPath(position);
        if (path == "") {
            return;
        }
        // wallpaperEnabled is true here, because setAsWallpaper returned early otherwise, so the
        // copy is named "wallpaper" plus the extension. saveImage only returns null for an empty
        // path, which was ruled out above.
        Uri saved = saveImage(position, wallpaperEnabled);
        // When the copy was never written, no row is found or inserted and the result is null, so
        // nothing is offered.
        Uri mediaUri = findMediaUri(this, new File(saved.getPath()));
        if (mediaUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Grants the chosen app read and write access to the MediaStore row.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // With no ATTACH_DATA handler, the device's wallpaper picker opens when one
                // resolves; otherwise the asset is streamed directly, which also arms the success
                // toast.
                if (LegacyWallpaperHelper.hasFallback()) {
                    LegacyWallpaperHelper.showFallback(this);
                } else {
                    setWallpaperDirectly(path);
                }
            }
        }
    }

    /**
     * Copies the photo to Pictures/Rosas Para Ti under a name not taken yet ("wallpaper" plus the
     * asset's extension for a wallpaper) and asks the media scanner to index it.
     */
    private Uri saveImage(int position, boolean asWallpaper) {
        String path = getPhotoAssetPath(position);
        if (path == "") {
            return null;
        }
        String fileName = Uri.parse(path).getLastPathSegment();
        // The extension is taken from the asset name before it is replaced. For
        // "Gallery157703/gallery_2/rose.png", the wallpaper case ends as "wallpaper" with ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (asWallpaper) {
            fileName = "wallpaper";
        }
        File directory;
        // FROYO is API 8. From there the system Pictures directory is used; below it, the same
        // path is built by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Rosas Para Ti");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Rosas Para Ti");
        }
        if (!directory.exists()) {
            // Creates the "Rosas Para Ti" folder and any missing parents.
            directory.mkdirs();
        }
        Uri saved = Uri.parse(uniqueFileName(directory.getAbsolutePath(), fileName, extension));
        try {
            copyAsset(getResources().getAssets().openFd(path), new File(saved.getPath()));
            // Asks the media scanner to index the new file so gallery apps list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saved));
        } catch (IOException e) {
            // A failed copy is only logged and the URI is still returned; callers rely on later
            // checks such as findMediaUri's file.exists().
            e.printStackTrace();
        }
        return saved;
    }

    private static String uniqueFileName(String directory, String fileName, String extension) {
        String name = fileName + extension;
        int number = 0;
        // Counts up until the name is free: if "wallpaper.png" exists it tries "wallpaper1.png",
        // then "wallpaper2.png", and so on.
        while (new File(directory, name).exists()) {
            number++;
            name = fileName + number + extension;
        }
        return "file://" + directory + File.separator + name;
    }

    private static void copyAsset(AssetFileDescriptor asset, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until the stream reports end of data with -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The finally block closes whichever streams were opened, input first, whether the
            // copy finished or threw.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * The MediaStore row whose _data is the file's path; when there is none and the file exists, a
     * new row.
     */
    private static Uri findMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            // Appends the id to the images URI, so id 42 gives ".../images/media/42".
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            // Closes the cursor when no row matched, as the branch above does after a match.
            cursor.close();
        }
        // Only an existing file gets a new row, holding just its path; otherwise null is returned.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    @Override
    protected void setContentView() {
        // The base onCreate calls this before the subclass body, so the pager and ad container in
        // this layout are found in onCreate.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // With the toolbar enabled, the base onCreate shows the Up arrow when isParentReachable is
        // true.
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        // Being a detail screen makes the base onCreate apply getDetailOverridesResId's style
        // before the window is built.
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157703_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // findParentClass tries these names in order; the first that loads and is not this class
        // becomes the Up target.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // True when the helper's findParentClass call finds a parent class.
        return parentHelper.isParentReachable(this, "material");
    }

    /** This viewer always uses the pinned variant of the detail style. */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // For example, the base default UnpinnedNoImage becomes PinnedNoImage; any other style id
        // passes through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate applies the detail style, sets the layout and configures the Up arrow,
        // so views can be looked up below.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery157703_activity_title);
        // A missing key in saved state means true. This must run before the adapter exists so the
        // first pages get the right flag.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        bitmapCache = BitmapCache.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at density 2.0 that is 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 marks an absent extra, so index 0 is still honoured. ViewPager clamps an index
            // past the last page to the last page.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        // The ad banner goes into contentAdLayout with the CONTENT placement; onDelayedAdLoad
        // repeats the same call.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner into the same container once a late ad is ready.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Entries are told apart by group id, not item id: group 1 is wallpaper and group 3 is
            // share, both with item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPage = pager.getCurrentItem();
        // -1 means no current page, so the event is left to the base class.
        if (currentPage == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Rechecked here because the flag also controls whether the entry was added.
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }
                break;
            case 2:
                // Group 2 has no entry here; it is consumed without action.
                break;
            case 3:
                Intent chooser = createShareChooser(currentPage);
                if (chooser != null) {
                    startActivity(chooser);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // The captions item is removed when captions start hidden by default.
        if (!captionsDefault) {
            menu.removeItem(R.id.captions);
        }
        if (!wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Added at runtime with id R.id.share so onOptionsItemSelected handles it like the
            // inflated items.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.captions:
                // The page on screen fades its caption; the other live pages switch at once.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                updateFragmentCaptions(currentItem, captionsVisible, true);
                // Walks every position. Cleared or collected references give null and are skipped,
                // and pages not yet created pick up the flag in getItem.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = reference != null ? (PhotoViewerFragment) reference.get() : null;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                // Shares the page on screen; nothing starts when no share intent can be built.
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 belongs to the wallpaper flow. A denial, or an empty result from a cancelled
        // request, does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super, with the same key and true default that onCreate uses.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate and onRestoreInstanceState read back.
        outState.putBoolean("CaptionState", captionsVisible);
    }
}
