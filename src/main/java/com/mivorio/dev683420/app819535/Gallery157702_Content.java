/*
 * Shows a swipeable gallery of photos bundled as assets, one page per entry of the photo_files
 * string array, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * The inner pager adapter builds each page from the parallel file, title and caption arrays and
 * keeps weak references to live pages, so caption toggles and page callbacks can reach them.
 * Sharing copies the asset into private storage and sends a provider URI. Setting a wallpaper
 * first checks storage write permission, then either copies the asset to the public Pictures
 * folder and offers an ACTION_ATTACH_DATA chooser, or streams it straight into WallpaperManager. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast when a
 * pending wallpaper change is reported.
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
import android.content.res.AssetManager;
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
import android.support.v4.content.ContextCompat;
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

public class Gallery157702_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance; here it is only used by
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
    /**
     * Created in onCreate; refreshFragment and the caption toggle read it, so pager callbacks must
     * not run before onCreate has assigned it.
     */
    Gallery157702_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedPosition = -1;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    /**
     * Set to 2 by setWallpaperWithPermission and passed from the rationale dialog;
     * onRequestPermissionsResult only reacts to that code.
     */
    private int permissionRequestCode;
    /**
     * Final and built in the constructor, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only while this activity has just pushed a wallpaper stream, so wallpaper changes made
     * elsewhere produce no toast; the receiver or a failed stream clears it.
     */
    private boolean wallpaperPending;
    /**
     * Caption visibility passed to every new page and flipped by the captions menu item; saved and
     * restored under the "CaptionState" key.
     */
    private boolean captionState;
    /**
     * Obtained in onCreate and handed to each page fragment built by getItem.
     */
    private BitmapCache bitmapCache;

    public Gallery157702_Content() {
        this.useIntentIndex = true;
        // When BuildFlags reports wallpaper disabled, the wallpaper menu entries are hidden and
        // both wallpaper methods return at once.
        this.wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new WallpaperChangeReceiver();
        this.wallpaperPending = false;
        // Only an initial value; onCreate sets it again from the saved state or from
        // captionsEnabled.
        this.captionState = this.captionsEnabled;
        this.bitmapCache = null;
    }

    private Uri saveToPictures(int position, boolean asWallpaper) {
        String assetPath = this.getPhotoPath(position);
        Uri savedUri = null;
        File savedFile = null;
        // Uri.parse runs inside the condition, so savedUri holds the asset URI until the target
        // path replaces it below.
        if(assetPath != "" && (savedUri = Uri.parse(assetPath)) != null) {
            String fileName = savedUri.getLastPathSegment();
            // The extension keeps its leading dot, so it can be appended to a base name directly.
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if(asWallpaper) {
                if(fileName != null && !"".equals(fileName)) {
                    int dotIndex = fileName.lastIndexOf(".");
                    extension = fileName.substring(dotIndex);
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    extension = ".jpg";
                }
            } else if(fileName != null && !"".equals(fileName)) {
                int dotIndex = fileName.lastIndexOf(".");
                extension = fileName.substring(dotIndex);
            } else {
                fileName = "image";
                extension = ".jpg";
            }

            File pictureDir;
            // From Froyo the public Pictures directory comes from the platform API; older releases
            // build the same Pictures path by hand under external storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rosas Para Ti");
            } else {
                StringBuilder pathBuilder = new StringBuilder();
                pictureDir = new File(pathBuilder.append(Environment.getExternalStorageDirectory()).append(File.separator).append("Pictures").append(File.separator).append("Rosas Para Ti").toString());
            }

            if(!pictureDir.exists()) {
                // Creates the folder and any missing parents before the copy writes a file into
                // it.
                pictureDir.mkdirs();
            }

            String filePath;
            if((filePath = pictureDir.getAbsolutePath()) != null) {
                filePath = uniqueFileUrl(filePath, fileName, extension);
            }

            Uri parsedUri;
            if(filePath != null) {
                savedUri = parsedUri = Uri.parse(filePath);
                if(parsedUri != null) {
                    savedFile = new File(parsedUri.getPath());
                } else {
                    savedFile = null;
                }
            } else {
                savedUri = null;
                savedFile = null;
            }

            if(savedFile != null) {
                try {
                    // openFd only works for assets stored uncompressed in the package; any
                    // IOException here is printed and the target URI is returned regardless.
                    copyAsset(this.getResources().getAssets().openFd(assetPath), savedFile);
                    // The media scanner broadcast lets the new file appear in gallery apps and
                    // lets MediaStore find it by path later.
                    this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", savedUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return savedUri;
    }

    /**
     * Returns the MediaStore content URI for a file: an existing row whose DATA column equals the
     * absolute path is reused, for example id 42 gives EXTERNAL_CONTENT_URI/42; otherwise, if the
     * file exists, a new row holding only the path is inserted. Returns null when neither applies.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri result = null;
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {android.provider.MediaStore.Images.ImageColumns._ID},
                android.provider.MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {path}, null);

        if (cursor != null && cursor.moveToFirst()) {

            int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(idColumn);

            result = Uri.withAppendedPath(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)
            );
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(android.provider.MediaStore.Images.ImageColumns.DATA, path);

            Uri baseUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            result = context.getContentResolver().insert(baseUri, values);
        }
        // The cursor is closed on both branches, after its id has been read.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    private static String uniqueFileUrl(String directory, String baseFileName, String extension) {
        String fileName = baseFileName + extension;

        File file = new File(directory, fileName);

        int sequence = 0;

        while (file.exists()) {
            sequence++;

            fileName = baseFileName + sequence + extension;

            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * When storage write permission is already granted, the wallpaper is set at once; otherwise it
     * is requested, and onRequestPermissionsResult continues the work for request code 2.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request is only sent when the user presses OK; Cancel closes the dialog and
                // nothing else happens.
                showPermissionRationale(getString( R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery157702_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
                // Returning here leaves the permission request to the dialog's OK button, so it is
                // not sent twice.
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Pushes a caption state to the page at position, ignoring positions outside the adapter,
     * which lets onPageScrolled pass position + 1 on the last page. instantiateItem returns the
     * page's existing fragment or builds one through getItem, and the override records it in
     * pageFragments.
     */
    private void refreshFragment(int position, boolean captionState, boolean onScreen) {
        final PhotoPagerAdapter adapter = this.pagerAdapter;
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(this.viewPager, position);
        if (fragment != null) {
            fragment.setCaptionsVisible(captionState, onScreen);
        }
    }

    /**
     * Reacts to WALLPAPER_CHANGED, but only toasts once, when the change was started by this
     * activity.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery157702_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery157702_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the whole asset into file through 8 KB buffers. Read and write errors are printed and
     * rethrown; both streams are closed in finally, and an error while closing is rethrown as
     * well.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream; each chunk writes exactly the count bytes
            // that were read.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    // BUILD SHARE INTENT
    private Intent createShareIntent(int position) {
        // Copies the asset into the app's private files directory under a millisecond timestamp
        // name with the asset's extension, then wraps it in a provider URI with a read grant.
        // Returns null when sharing is off, the path is empty or any step throws.
        if (!this.shareEnabled) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String imgPath = this.getPhotoPath(position);
        if (imgPath == "") {
            return null;
        }
        String extension = imgPath.substring(imgPath.lastIndexOf("."));
        String filename = System.currentTimeMillis() + extension;

        File file = new File(this.getFilesDir(), filename);
        try {
            AssetManager assetManager = this.getAssets();

            InputStream in = assetManager.open(imgPath);
            byte[] buffer = new byte[1024];
            FileOutputStream out = new FileOutputStream(file);
            while (true) {
                int read = in.read(buffer, 0, 1024);
                // A read of zero or fewer bytes ends the copy.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();

            // The provider authority is the package name followed by ".provider".
            Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            return shareIntent;
        } catch (Exception e){
            return null;
        }
    }

    // BUILD SHARE CHOOSER
    private Intent createShareChooser(int position) {
        // Wraps the share intent in a chooser titled share_using; returns null when sharing is off
        // or no intent could be built, so callers check before starting it.
        if (this.shareEnabled) {
            Intent intent = this.createShareIntent(position);
            if (intent != null) {
                return Intent.createChooser(intent, getString( R.string.share_using));
            }
        }
        return null;
    }

    // GET PHOTO PATH
    private String getPhotoPath(int position) {
        // Maps a page index to its asset path, for example entry "a.jpg" becomes
        // "Gallery157702/gallery_1/a.jpg". Out-of-range indexes and empty entries give "", the
        // value every caller treats as no photo.
        String[] sArray = this.getResources().getStringArray(R.array.Gallery157702_photo_files);
        if (position < 0 || position >= sArray.length || "".equals(sArray[position])) {
            return "";
        }
        return "Gallery157702/gallery_1/" + sArray[position];
    }

    /**
     * On Gingerbread and newer, or when LegacyWallpaperHelper.prefersChooser() returns true, the
     * chooser path is used; only otherwise is the asset streamed straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.prefersChooser()) {
            this.setAsWallpaperViaIntent(position);
            return;
        }
        String url = this.getPhotoPath(position);
        if (url != "") {
            try {
                // Set before setStream so the WALLPAPER_CHANGED broadcast this call causes
                // produces the success toast.
                this.wallpaperPending = true;
                try (InputStream photoStream = this.getResources().getAssets().open(url)) {
                    WallpaperManager.getInstance(this).setStream(photoStream);
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // Cleared so a later wallpaper change made elsewhere does not show the success
                // toast.
                this.wallpaperPending = false;
                Toast.makeText(Gallery157702_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    // USE ATTACH TO SET WALLPAPER
    private void setAsWallpaperViaIntent(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String url = this.getPhotoPath(position);
        if (url != "") {
            Uri photoUri = this.saveToPictures(position, wallpaperEnabled);
            Uri mediaStoreUri = findOrInsertMediaUri(this, new File(photoUri.getPath()));
            if (mediaStoreUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaStoreUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grants let whichever app is picked read and write the media content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString( R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException anfe) {
                    if (LegacyWallpaperHelper.hasFallback()) {
                        LegacyWallpaperHelper.showFallback(this);
                        return;
                    }
                    try {
                        if (url != "") {
                            try {
                                this.wallpaperPending = true;
                                try (InputStream photoStream = this.getResources().getAssets().open(url)) {
                                    WallpaperManager.getInstance(this).setStream(photoStream);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                this.wallpaperPending = false;
                                Toast.makeText(Gallery157702_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
    }

    // CONTEXT MENUS
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is
        // consumed without action and any other group goes to the superclass.
        int position = this.viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }
                setWallpaperWithPermission();
                break;
            case 2:
                break;
            case 3:
                if (!this.shareEnabled) {
                    break;
                }
                Intent shareIntent = this.createShareChooser(position);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    break;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setToolbarTitle(R.string.Gallery157702_activity_title);
        
        
        // captionState is settled before the adapter exists, so the first pages are built with the
        // right caption visibility.
        if (savedInstanceState != null) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionState = this.captionsEnabled;
        }
        
        this.bitmapCache = BitmapCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
       
        // findViewById only finds the pager if the content view holding R.id.pager is already set
        // when super.onCreate returns.
        viewPager = (PhotoViewPager)this.findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current density, for example 32 px at density 2.0.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);

        viewPager.setAdapter(this.pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // An "index_position" extra opens that page without a scroll animation; a missing extra
        // leaves the pager on its first page.
        if (this.useIntentIndex) {
            int index = -1;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                this.viewPager.setCurrentItem(index, false);
            }
        }
        
        LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad makes the same call into the same layout.
        AdBannerLoader.loadBanner(this, contentAd, com.mivorio.dev683420.app819535.AdSettings.Placement.CONTENT);
    }

    /**
     * Group 1 is wallpaper and group 3 is share; onContextItemSelected switches on these group
     * ids, so they must stay in step.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle( R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    // CREATE OPTIONS MENU
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed from the inflated menu; the share item is added
        // in code so it shows as an action with its icon.
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The item uses R.id.share as its id so onOptionsItemSelected can match it.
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

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    // OPTIONS MENU
    public boolean onOptionsItemSelected(MenuItem item) {
        // The captions item flips captionState, refreshes the visible page with onScreen true and
        // every other live page in pageFragments with false.
        switch (item.getItemId()) {
            case R.id.captions:
                // XOR with true flips the boolean.
                captionState ^= true;
                final int position = this.viewPager.getCurrentItem();
                this.refreshFragment(position, captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    PhotoPagerAdapter adapter = this.pagerAdapter;
                    PhotoViewerFragment fragment = null;
                    Fragment frag = null;
                    // A reference cleared by destroyItem or collected by the garbage collector
                    // yields no fragment and is skipped; such pages pick up captionState when
                    // getItem builds them again.
                    WeakReference<Fragment> ref = adapter.pageFragments.get(i);
                    if (ref != null) {
                        frag = ref.get();
                    }
                    if (frag != null) {
                        fragment = (PhotoViewerFragment) frag;
                    }
                    if (i != position && fragment != null) {
                        fragment.setCaptionsVisible(captionState, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent shareIntent = this.createShareChooser(this.viewPager.getCurrentItem());
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.refreshFragment(position, this.captionState, false);
        this.refreshFragment(position + 1, this.captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's pageState to null before refreshing the newly selected page.
        this.viewPager.pageState = null;
        this.refreshFragment(position, this.captionState, false);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before the superclass restores its own state, which may rebuild pages that read
        // captionState.
        if (savedInstanceState != null) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Sets the wallpaper once write external storage permission has been granted.
     *
     * @param requestCode   the request code passed to the request handler
     * @param permissions   contains the permission being requested
     * @param grantResults  has the user's response
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 matches setWallpaperWithPermission; an empty result array, which Android returns
        // when the request is interrupted, sets nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same key and value that onCreate and onRestoreInstanceState read back with
            // a default of true.
            savedInstanceState.putBoolean("CaptionState", this.captionState);
        }
    }

    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" argument.
        return parentChecker.isParentReachable(this,"material");
    }

    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style id
        // passes through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        return detailOverridesResId;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    protected boolean isDetailActivity() {
        return true;
    }
    
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    protected String getActivityTitleForAnalytics() {
        // Returns the localized activity title; the wallpaper methods call it without using the
        // result.
        return getString( R.string.Gallery157702_activity_title );
    }
    
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
    
    protected void setContentView() {
         setContentView( R.layout.photo_main );
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDelayedAdLoad() {
        // Loads the content banner again into contentAdLayout after the superclass's delayed ad
        // step.
        super.onDelayedAdLoad();
        LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAd, com.mivorio.dev683420.app819535.AdSettings.Placement.CONTENT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
    
    public void onPause() {
        super.onPause();
    }
    
    public void onResume() {
        super.onResume();
    }
    
    public void onStart() {
        super.onStart();
    }
    
    public void onStop() {
        super.onStop();
    }

    /**
     * State-saving pager adapter whose page count is the length of the photo_files array, read
     * from resources on every call.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a page index to the fragment last instantiated there; weak references keep the map
         * from holding on to fragments the pager has released.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its key stays, so later lookups for this index find an
            // empty reference.
            WeakReference<Fragment> ref = this.pageFragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        public final int getCount() {
            return Gallery157702_Content.this.getResources().getStringArray(R.array.Gallery157702_photo_files).length;
        }

        /**
         * Builds a page from the file, title and caption entries at the same index, so the title
         * and caption arrays need at least as many entries as the file array. Each page gets the
         * current captionState and the shared bitmap cache.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery157702_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery157702_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery157702_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery157702_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery157702/gallery_1/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery157702_Content.this.captionState, Gallery157702_Content.this.bitmapCache);
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Any older reference for this index is cleared before the new fragment replaces
                // it, so only the latest fragment is reachable through the map.
                WeakReference<Fragment> ref = this.pageFragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.pageFragments.put(position, new WeakReference<>((Fragment) fragment));
            }
            return object;
        }
    }
}
