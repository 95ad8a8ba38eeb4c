/*
 * Shows a swipeable gallery of photos bundled as app assets and lets the user share the current
 * photo or set it as wallpaper. The photos are listed in three parallel string arrays: file names,
 * titles and captions. A fragment state pager adapter builds one viewer fragment per position and
 * keeps weak references to the live instances, so the activity can change caption visibility on
 * pages already built; the caption flag survives recreation under the "CaptionState" key. Setting
 * wallpaper first checks storage permission (request code 2). It then either writes the asset
 * straight to WallpaperManager, or copies it to the public Pictures folder, finds or creates its
 * MediaStore entry and offers an ATTACH_DATA chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while a direct wallpaper write is pending.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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
 * The activity is its own page-change listener, so scrolls and page selections refresh caption
 * visibility on the pages involved.
 */
public class Gallery157701_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{


    /**
     * Both rationale dialog buttons share this listener. Only the positive button re-requests the
     * permission, using the code that ensureStoragePermission stored first, so cancel simply
     * closes the dialog.
     */
    final class PermissionRationaleListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                ActivityCompat.requestPermissions(Gallery157701_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
            }
        }
    }


    // Confirms a wallpaper change started by this activity.
     final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        public final void onReceive(Context context, Intent intent)
        {
            // WALLPAPER_CHANGED is broadcast for any wallpaper change. The flag limits the toast
            // to writes this activity began, and clearing it means a later outside change shows no
            // toast.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    int lastPosition = -1;

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps a page position to the fragment last instantiated there. The references are weak so
         * the map does not keep fragments alive. Entries are cleared but never removed, so a
         * lookup can yield a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Clears the reference after the superclass has removed the fragment, so caption toggling
         * skips pages that are no longer attached.
         */
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if (reference != null)
            {
                reference.clear();
            }
        }

        public final int getCount()
        {
            // The page count comes from the file array alone; the title and caption arrays are
            // read at the same positions, so they must be at least as long.
            return Gallery157701_Content.this.getResources().getStringArray(R.array.Gallery157701_photo_files).length;
        }

        public final Fragment getItem(int position)
        {
            Resources resources = Gallery157701_Content.this.getResources();
            if (resources != null)
            {
                String[] photoFiles = resources.getStringArray(R.array.Gallery157701_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery157701_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery157701_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    return PhotoViewerFragment.newInstance("Gallery157701/" + "gallery_0" + '/' + photoFiles[position], photoTitles[position], photoCaptions[position],captionsVisible, Gallery157701_Content.this.bitmapCache);
                }
            }
            // Null is returned only when resources or one of the arrays is unavailable.
            return null;
        }

        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment already held for this position, or calls getItem
            // to create one; either way the map is pointed at that instance.
            Object createdFragment = super.instantiateItem(container, position);
            if (createdFragment != null)
            {
                // The cast relies on getItem producing only PhotoViewerFragment instances.
                PhotoViewerFragment pVF = (PhotoViewerFragment)createdFragment;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null)
                {
                    reference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference(pVF));
            }
            return createdFragment;
        }
    }

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    private void updateFragmentCaptions(int position, boolean enable, boolean immediate)
    {
        // The range check drops -1 and the position one past the last page, which onPageScrolled
        // can pass. Calling instantiateItem here returns the existing fragment for the position,
        // or creates one.
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment pVF = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (pVF != null)
            {
                pVF.setCaptionsVisible(enable, immediate);
            }
        }
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag both the left page and the page coming into view get the current flag. For
        // example, scrolling from page 3 updates pages 3 and 4; on the last page, position + 1
        // equals the count and is ignored.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    public final void onPageSelected(int position)
    {
        pager.pageState = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Static, so it is shared by every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ActivityHelper navigationChecker = new MivorioActivity.ActivityHelper();
    /**
     * Set to 2 in ensureStoragePermission before the rationale dialog can read it; it must match
     * case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    private boolean useIntentIndex = true;
    /**
     * This flag and the next two gate the menu entries and the handlers. Only wallpaperEnabled
     * depends on a build flag.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct setStream write, and back to false when the write fails or
     * once the receiver has shown its toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate before the adapter exists, so each fragment gets the same cache.
     */
    private BitmapCache bitmapCache = null;

    private void ensureStoragePermission()
    {
        // Stored before any branch so the rationale listener requests with the same code.
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new PermissionRationaleListener());
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        }
        else
        {
            // If permission is already granted, goes straight to the wallpaper step. Otherwise a
            // grant arrives later in onRequestPermissionsResult, which resumes the same step for
            // the page current at that time.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private Intent buildShareIntent(int currentPage)
    {
        // Returns null when sharing is off, when the position has no asset, or when the copy or
        // the URI lookup throws.
        if (shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String path = getPhotoAssetPath(currentPage);

            if (path != "")
            {
                // The copy is named with the current time in milliseconds plus the asset's
                // extension. For example, "rose.jpg" shared at 1234 ms becomes "1234.jpg" in the
                // app's files directory.
                String name = System.currentTimeMillis() +
                        path.substring(path.lastIndexOf("."));
                File shareFile = new File(getFilesDir(), name);

                try
                {
                    InputStream inputStream = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    FileOutputStream outputStream = new FileOutputStream(shareFile);

                    int len;
                    // Copies in 1024-byte chunks until read returns 0 or -1.
                    while ((len = inputStream.read(buffer, 0, 1024)) > 0)
                    {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();

                    // The file provider authority is the package name plus ".provider". The read
                    // grant lets the receiving app open the content URI without storage
                    // permission.
                    Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(),getPackageName() + ".provider" , shareFile);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);

                    return intent;

                }
                catch (Exception e)
                {
                    // Sharing is skipped when the asset cannot be copied.
                }
            }
        }

        return null;
    }

    private Intent createShareChooser(int currentPage)
    {
        // Wraps the send intent in a system chooser titled with share_using. A null result passes
        // through, so callers launch nothing.
        if (shareEnabled)
        {
            Intent shareIntent = buildShareIntent(currentPage);
            if (shareIntent != null)
            {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoAssetPath(int position)
    {
        Resources resources = getResources();
        String[] photo_files = resources.getStringArray(R.array.Gallery157701_photo_files);
        // Out-of-range positions and blank entries both yield "", which callers treat as no photo.
        // For example, position 0 with entry "a.jpg" yields "Gallery157701/gallery_0/a.jpg".
        if (position >= 0 && position < photo_files.length && !"".equals(photo_files[position]))
        {
            return ("Gallery157701/" + "gallery_0" + '/' + photo_files[position]);
        }
        return "";
    }

    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            // The direct write is used only below GINGERBREAD, and only when the legacy helper
            // does not prefer a chooser; every other case goes through attachAsWallpaper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.prefersChooser())
            {
                String imagePath = getPhotoAssetPath(position);
                if (imagePath != "")
                {
                    try
                    {
                        // The flag is raised before the write so that the WALLPAPER_CHANGED
                        // broadcast, which can arrive after setStream returns, finds it set. It is
                        // reset on IOException so a failed attempt never shows the success toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // throws.
                        try (InputStream is = getResources().getAssets().open(imagePath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    getActivityTitleForAnalytics();
                }
            }
            else
            {
                attachAsWallpaper(position);
            }
        }
    }


    /**
     * Copies the asset into public Pictures, finds or creates its MediaStore content URI, and lets
     * another app set it through an ATTACH_DATA chooser. If no activity can handle the chooser, it
     * falls back to the legacy helper or to a direct write.
     */
    private void attachAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            String imagePath = getPhotoAssetPath(position);
            if (imagePath != "")
            {

                // With asWallpaper true, the copy is named after "wallpaper" rather than the
                // asset.
                Uri imagePathUri = saveImage(position, wallpaperEnabled);
                Uri uri = findMediaUri(this, new File(imagePathUri.getPath()));

                // Without a MediaStore URI nothing is launched and nothing is reported to the
                // user.
                if (uri != null)
                {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(uri,"image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants read and write access to the content URI so the chosen app can open
                    // the image.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // A fallback provided by the legacy helper takes precedence over writing
                        // the wallpaper directly.
                        if (LegacyWallpaperHelper.hasFallback())
                        {
                            LegacyWallpaperHelper.showFallback(this);
                            return;
                        }
                        try
                        {
                            if (imagePath != "")
                            {
                                try
                                {
                                    // Same pending-flag order as in setAsWallpaper, so the
                                    // receiver confirms only this write.
                                    wallpaperPending = true;
                                    try (InputStream is = getResources().getAssets().open(imagePath)) {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                }
                                catch (IOException e2)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
                                    return;
                                }
                                getActivityTitleForAnalytics();
                            }
                        }
                        catch (NullPointerException npe)
                        {
                        }
                    }
                }

            }
        }
    }


    // ===========================================================
    // Photo Management
    // ===========================================================


    private Uri saveImage(int indexPosition, boolean asWallpaper)
    {
        String imagePath = getPhotoAssetPath(indexPosition);
        File destFile = null;
        Uri retVal = null;

        if (imagePath != "")
        {
            Uri uri = Uri.parse(imagePath);

            if (uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension starts at the last dot, so "a.jpg" gives ".jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));

                if (asWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        // A wallpaper copy keeps the asset's extension but is named "wallpaper";
                        // for example, "a.png" becomes "wallpaper.png" before uniqueFileName
                        // numbers it.
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        // Do Nothing, the filename and extension should still be good
                    }
                    else
                    {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                File path = null;
                // FROYO and later use the public Pictures directory; older builds compose the same
                // "Pictures" path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Rosas Para Ti");
                }
                else
                {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Rosas Para Ti");
                }

                // mkdirs also creates any missing parent directories.
                if (!path.exists())
                {
                    path.mkdirs();
                }

                String filePath = path.getAbsolutePath();
                if (filePath != null)
                {
                    // Picks the first free numbered name in the folder, so earlier copies are not
                    // overwritten.
                    filePath = uniqueFileName(filePath, fileName, ext);
                }

                if (filePath != null)
                {
                    retVal = Uri.parse(filePath);
                    if (retVal != null)
                    {
                        destFile = new File(retVal.getPath());
                    }

                }

                if (destFile != null)
                {
                    try
                    {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws, and the catch below logs the error.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(imagePath);
                        copyAsset(fileDescriptor, destFile);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps; findMediaUri inserts a row itself if indexing has not happened
                        // yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retVal));
                    }
                    catch (IOException ioException)
                    {
                        ioException.printStackTrace();
                    }
                }

            }
        }

        return retVal;
    }


    /**
     * Copies through 8 KB buffered streams. Errors are logged and rethrown to the caller, and the
     * finally block closes whichever streams were opened.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destination) throws IOException
    {
        byte[] buffer = new byte[8192];
        int read;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }


    private static String uniqueFileName(String filePath, String fileName, String ext)
    {
        // Get the file number
        int        fileNumber = 0;
        File       file;

        // See if the file exists
        String testName = fileName + ext;
        file = new File(filePath, testName);
        while (file.exists())
        {
            fileNumber++;
            testName = fileName + fileNumber + ext;
            file = new File(filePath, testName);
        }

        return "file://" + filePath + File.separator + testName;
    }


    /**
     * Looks up the image row whose DATA column equals the file's absolute path and appends the
     * first match's _ID to EXTERNAL_CONTENT_URI; id 42 gives ".../images/media/42". With no match
     * and an existing file, it inserts a row holding only DATA and returns the new URI. It returns
     * null when the file is missing.
     */
    private static Uri findMediaUri(Context context, File file)
    {
        final String path = file.getAbsolutePath();
        final Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {android.provider.MediaStore.Images.Media._ID};
        final String selection = android.provider.MediaStore.Images.Media.DATA + "=? ";
        final String[] selectionArgs = new String[]{path};
        final String sortOrder = null;
        final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null && cursor.moveToFirst())
        {
            final int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Images.Media._ID));
            final Uri contentUri = Uri.withAppendedPath(uri, String.valueOf(id));
            // The cursor is closed on both the match and the no-match paths before returning.
            cursor.close();

            return contentUri;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (file.exists())
        {
            final ContentValues values = new ContentValues();
            values.put(android.provider.MediaStore.Images.Media.DATA, path);

            return context.getContentResolver().insert(uri, values);
        }


        return null;
    }


    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(com.mivorio.dev683420.app819535.R.string.Gallery157701_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from the activity_000_classes array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationChecker.isParentReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each unpinned detail style for its pinned counterpart: the unpinned style with a
        // background image becomes the pinned one with an image, and the same for no image. Any
        // other style is returned unchanged.
        int retVal = super.getDetailOverridesResId();

        if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (retVal == R.style.DetailOverrides_UnpinnedNoImage)
        {
            retVal = R.style.DetailOverrides_PinnedNoImage;
        }


        return retVal;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int currentPage = pager.getCurrentItem();
        if (currentPage == -1)
        {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed with no action.
        switch (item.getGroupId())
        {
            case 1:
            {
                if (wallpaperEnabled)
                {
                    // Goes through the permission check rather than calling setAsWallpaper
                    // directly.
                    ensureStoragePermission();
                }
                break;
            }
            case 2:
            {
                break;
            }
            case 3:
            {
                if (shareEnabled)
                {
                    Intent chooser = createShareChooser(currentPage);
                    if (chooser != null)
                    {
                        startActivity(chooser);
                    }
                }

                break;
            }
            default:
            {
                return super.onContextItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery157701_activity_title);

        // The caption flag must be restored before the adapter is built, because getItem passes it
        // to each new fragment; a missing key defaults to true.
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsDefault;
        }

        bitmapCache = BitmapCache.getInstance(this);

        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered before any wallpaper action can run, so the confirmation broadcast is never
        // missed; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        Intent intent = getIntent();
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
        int pagerMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setPageMargin(pagerMargin);

        // The adapter must be set before setCurrentItem below, or the index would have no pages to
        // select.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex)
        {
            Bundle extras = intent.getExtras();
            int intentIndex = -1;
            if (extras != null)
            {
                // The "index_position" extra picks the start page. A missing extra or -1 leaves
                // the pager on page 0, and passing false jumps without animating.
                intentIndex = extras.getInt("index_position", -1);
            }
            if (intentIndex != -1)
            {
                pager.setCurrentItem(intentIndex, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The content banner loads here and again in onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            // The group id is what onContextItemSelected switches on; every item uses item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // The inflated menu is trimmed: the captions item is removed when captions are off by
            // default, and the wallpaper item is removed when wallpaper is disabled.
            if (!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // shareRadioId only records whether sharing is on. The share item is added in code under
        // R.id.share so that onOptionsItemSelected can match it.
        int shareRadioId = Menu.NONE;
        if (shareEnabled)
        {
            shareRadioId = Menu.FIRST;
        }
        if (shareRadioId != Menu.NONE)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                {
                    {
                        if (shareItem != null)
                        {
                            shareItem.setIcon(R.drawable.ic_share_black_24dp);
                        }
                    }
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the single registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
            {
                ensureStoragePermission();
                break;
            }
            case R.id.captions:
            {
                // Flips the shared flag, updates the current page at once, then updates every
                // other page still reachable through a weak reference, without the immediate flag.
                // Pages whose reference has been cleared are skipped; a page built later by
                // getItem receives the new flag.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                updateFragmentCaptions(currentItem, captionsVisible, true);
                int fragmentCount = pagerAdapter.getCount();
                for (int i = 0; i < fragmentCount; i++)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null)
                    {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment pVF = (PhotoViewerFragment)fragment;
                    if (i != currentItem && pVF != null)
                    {
                        pVF.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.share:
            {
                // Shares whichever page is showing; a null chooser means there is nothing to
                // share.
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null)
                {
                    startActivity(chooser);
                }
                break;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // Code 2 is the one ensureStoragePermission uses. An empty result array, which
                // occurs when the request is cancelled, is ignored, and a grant resumes the
                // wallpaper step for the current page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Uses the same key and default as onCreate, and runs before the superclass restores
            // its state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Saves the caption flag that onCreate and onRestoreInstanceState read back under
            // "CaptionState".
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

}
