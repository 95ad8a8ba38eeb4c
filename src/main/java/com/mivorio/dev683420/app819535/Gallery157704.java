/*
 * Shows the photos bundled as app assets in a thumbnail grid (or list), opens a detail screen for
 * a tapped photo, and offers long-press actions to set a photo as wallpaper or share it. Photo
 * names come from string-array resources and become asset paths under one fixed folder; the
 * adapter loads thumbnails through a bitmap cache, and context-menu items carry the photo's
 * position as item id and the chosen action as group id. Setting a wallpaper first checks or
 * requests storage permission, keeping the position in a field until the result arrives. On old
 * platform versions the asset is streamed straight into WallpaperManager; otherwise it is copied
 * into the public Pictures folder, registered with MediaStore and handed to an "attach data"
 * chooser. A wallpaper-changed receiver, registered in onCreate and unregistered in onDestroy,
 * shows a success toast only while a flag set just before a direct wallpaper write is still on.
 */
package com.mivorio.dev683420.app819535;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery157704 extends MivorioActivity implements IndexListener {
    /**
     * Request code for the storage permission asked for before setting a wallpaper;
     * onRequestPermissionsResult matches on it to resume with pendingPosition.
     */
    private static final int STORAGE_REQUEST_SET_WALLPAPER = 2;

    /**
     * These flags are static so the static nested view holder can read them when it decides
     * whether to offer a context menu and which entries to add.
     */
    private static boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    private static boolean canShare = true;
    /**
     * Shared helper that isParentReachable delegates to.
     */
    private static MivorioActivity.ActivityHelper reachabilityChecker = new MivorioActivity.ActivityHelper();

    /**
     * -1 means no theme has been resolved yet; onCreate fills it in once.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write, so that the next wallpaper-changed
     * broadcast is reported as this activity's success. The receiver clears it after showing the
     * toast, and a failed write clears it too.
     */
    private boolean awaitingWallpaperResult = false;

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    // If user selects an image but permission has not yet been granted, we store the pending request here.
    private int pendingPosition;
    /**
     * Request code read by the rationale dialog's OK handler when it asks for permission.
     */
    int storageRequestCode;
    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are computed in onCreate from the display size; columnWidth also becomes the
     * square thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Any value other than 0 or 1 falls back to a list in onCreate.
     */
    private int layoutMode = 1;        // Options: 0 (list) and 1 (grid)

    private Uri copyImageToPictures(int position, boolean forWallpaper) {
        String assetPath = getAssetPath(position);

        if (assetPath != null && assetPath != "") {
            Uri source = Uri.parse(assetPath);
            Uri destination = null;
            File destFile = null;

            if (source != null) {
                String filename = source.getLastPathSegment();
                // The extension keeps its dot: "rose.jpg" gives ".jpg".
                String ext = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }

                File picDirectory = null;
                // From FROYO on, the platform supplies the public Pictures directory; older
                // versions build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rosas Para Ti");
                }
                else {
                    picDirectory =  new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas Para Ti");
                }

                if (!picDirectory.exists()) {
                    picDirectory.mkdirs();
                }

                String dest = picDirectory.getAbsolutePath();

                if (dest != null) {
                    dest = uniqueFileUrl(dest, filename, ext);
                }

                if (dest != null) {
                    destination = Uri.parse(dest);
                    if (destination != null) {
                        destFile = new File(destination.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd, destFile);
                        // Broadcast this so photos appear in gallery immediately
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destination);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return destination;
        }
        return null;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri. If no row matches but the file exists, it inserts a new row that holds only
     * the path and returns the inserted Uri. The result is null when neither applies, and the
     * cursor is closed on every path that opened one.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        Uri uri = null;
        String path = file.getAbsolutePath();
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] { path }, null);

        if (cur != null && cur.moveToFirst()) {
            // If media store already contains the expected file
            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            // For example, an _ID of 42 gives the external images content Uri with "/42" appended.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cur != null) {
            cur.close();
        }
        return uri;
    }

    /**
     * Probes candidate names until one is free. For "wallpaper" and ".jpg" it tries wallpaper.jpg,
     * then wallpaper1.jpg, wallpaper2.jpg and so on. The file is not created here, only named.
     */
    private static String uniqueFileUrl(String path, String filename, String ext) {
        String base = filename + ext;
        File destinationFile = new File(path, base);
        int index = 0;

        while (destinationFile.exists()) {
            index++;
            base = filename + Integer.toString(index) + ext;
            destinationFile = new File(path, base);
        }
        return "file://" + path + File.separator + base;
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks until read returns -1. Exceptions
     * from the copy or from closing are printed and then rethrown, so the caller's catch still
     * sees the failure. Closing the buffered output stream flushes its last partial buffer to
     * disk.
     */
    private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw(e);
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Maps a position to "Gallery157704/gallery_3/<name>" using the photo_files array, or to an
     * empty string when that entry is empty. The position must lie inside the array, or the array
     * access throws.
     */
    private String getAssetPath(int position) {
        String assetPath = "";

        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery157704_photo_files);

        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery157704" + "/" + "gallery_3" + "/" + photoFiles[position];
        }

        return assetPath;
    }

    /**
     * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change. The outer flag limits the toast
     * to changes that follow this activity's own direct write, and clearing it stops a later
     * unrelated change from toasting again.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    /**
     * Does nothing unless wallpapers are enabled. Below GINGERBREAD, and only when the legacy
     * helper does not prefer a chooser, the asset is written directly; every other case goes
     * through setAsImage.
     */
    private void setWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.prefersChooser()) {
                String assetPath = getAssetPath(position);
                if (assetPath != null && assetPath != "") {
                    try {
                        // The flag is raised before setStream because the broadcast that setStream
                        // triggers must find it already true.
                        awaitingWallpaperResult = true;
                        // Try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Could not load wallpaper image.  Show toast to notify user.
                        awaitingWallpaperResult = false;
                        Toast.makeText(Gallery157704.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsImage(position);
            }
        }
    }

    /**
     * Copies the photo to shared storage, resolves a MediaStore content Uri for the copy and
     * offers it through an ACTION_ATTACH_DATA chooser, granting read and write access to the
     * receiving app. canSetWallpaper is always true past the guard, so the copy is named as a
     * wallpaper. If no Uri can be resolved, nothing is shown.
     */
    private void setAsImage(int position) {
        if (canSetWallpaper) {
            String assetPath = getAssetPath(position);
            if (assetPath != null && assetPath != "") {
                Uri wallpaperUri = copyImageToPictures(position, canSetWallpaper);
                File newPicFile = new File(wallpaperUri.getPath());
                Uri contentUri = getMediaStoreUri(this, newPicFile);
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (android.content.ActivityNotFoundException e) {
                        // When no activity can take the chooser, the legacy helper's fallback wins
                        // if it has one. Otherwise the asset is written straight to
                        // WallpaperManager, the same way setWallpaper does.
                        if (LegacyWallpaperHelper.hasFallback()) {
                            LegacyWallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (assetPath != null && assetPath != "") {
                                try {
                                    awaitingWallpaperResult = true;
                                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(stream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    // Could not load wallpaper image.  Show toast to notify user.
                                    awaitingWallpaperResult = false;
                                    Toast.makeText(Gallery157704.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException exception) {

                        }
                    }
                }

            }
        }
    }

    /**
     * Static nested adapter, so it keeps no implicit reference to the activity; clicks reach the
     * activity through the IndexListener passed in. The item count is the length of the photo
     * index array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;

        private BitmapCache imageCache = null;
        private IndexListener clickListener;
        private int thumbnailSize;

        /**
         * Thumbnails come from this index array, while the activity's share and wallpaper actions
         * read photo_files at the same position. The two arrays are therefore expected to line up
         * entry for entry.
         */
        int photoFilesArrayId = R.array.Gallery157704_photo_index_files;

        /**
         * Forwards a tap to the listener with the holder's adapter position. It registers itself
         * as context-menu creator only when at least one long-press action is enabled, and it
         * sizes the thumbnail as a square of the given size.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexListener clickListener;
            public ThumbnailViewHolder(View view, int thumbnailSize, IndexListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemSelected(position);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition can be -1 (NO_POSITION) while the holder is not bound;
                // onContextItemSelected passes such items on to the superclass.
                int position = getAdapterPosition( );

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id encodes the action (1 wallpaper, 3 share) and the item id
                    // carries the position; onContextItemSelected decodes both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, IndexListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;

            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Same path scheme as getAssetPath, but the name comes from the index array.
                String assetPath = "Gallery157704" + "/" + "gallery_3" + "/" + photoFiles[position];
                ThumbnailTask task = new ThumbnailTask(holder.thumbnail, assetPath);

                // The tag records which asset the view is waiting for. It is cleared when the
                // cache returns a drawable at once, so it stays set only while the image is not
                // yet available.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable thumbnailDrawable = imageCache.loadBitmap(assetPath, task);
                if (thumbnailDrawable != null) {
                    holder.thumbnail.setImageDrawable(thumbnailDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP reuses an existing instance further up the back stack, and
     * a missing class is ignored.
     */
    @Override
    public final void onItemSelected(int position) {
        try {
            // Launch content activity
            Class detailClass = Class.forName("com.mivorio.dev683420.app819535.Gallery157704_Content");
            Intent detailIntent = new Intent(this, detailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            com.mivorio.dev683420.app819535.ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157704_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" key is passed unchanged to the shared helper.
        return reachabilityChecker.isParentReachable(this, "material");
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
     * The item id is the photo position and the group id the action. Group 2 is consumed without
     * doing anything, and unknown groups or a -1 position go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        if (position != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 3:
                    if (canShare) {
                        Intent shareIndent = getShareIntent(position);
                        if (shareIndent != null) {
                            startActivity(shareIndent);
                        }
                    }
                    break;
                case 2:
                    break;
                case 1:
                    if (canSetWallpaper) {
                        // Both values are stored before any request so onRequestPermissionsResult
                        // can finish the action for the same photo.
                        storageRequestCode = STORAGE_REQUEST_SET_WALLPAPER;
                        pendingPosition = position;
                        boolean hasPermission = (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            // When a rationale is due, a dialog explains it and only its OK button
                            // requests permission; Cancel just dismisses it and no wallpaper is
                            // set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery157704.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

                                builder.setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            }
                            else {
                                ActivityCompat.requestPermissions(Gallery157704.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_SET_WALLPAPER);
                            }
                        }
                        else {
                            // With permission already granted, the wallpaper is set at once.
                            setWallpaper(position);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Builds a chooser around an ACTION_SEND intent whose stream is a content Uri, made of the
     * app's FileAssetProvider authority followed by the asset path, for example
     * ".../Gallery157704/gallery_3/rose.jpg". Returns null when sharing is disabled or the
     * position has no asset name.
     */
    private Intent getShareIntent(int position) {
        Intent shareIntent = null;

        if (canShare) {
            // Share using a content URI instead of a file URI.
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetPath = getAssetPath(position);
            if (assetPath != null && assetPath != "") {
                String contentUri = "content://com.mivorio.dev683420.app819535.provider.FileAssetProvider/" + assetPath;

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentUri));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any wallpaper action can run, so the success broadcast
        // is never missed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery157704_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Adjust column width and count if necessary:
            android.view.WindowManager windowManager = (android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE);
            android.view.Display display = windowManager.getDefaultDisplay();

            // Worked example for a 1000x1800 display: width = min(333, 600) = 333; count = 1000 /
            // 333 = 3; since 3 < 3.003 the count becomes 4; the final width is 1000 / 4 = 250.
            // Rounding up makes the columns fill the full width, and no column is wider than a
            // third of the shorter side. For 1080x1920 the division is exact: 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            columnWidth = display.getWidth() / columnCount;

            // The item count is fixed by the resource array, so content changes need not resize
            // the RecyclerView.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Passing columnWidth as the thumbnail size makes each square thumbnail fill its
            // column.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // onDelayedAdLoad repeats this banner load into the same container.
        AdBannerLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isCreated = super.onCreateOptionsMenu(menu);

        return isCreated;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case STORAGE_REQUEST_SET_WALLPAPER:
                // An interrupted request delivers an empty grantResults array, which the length
                // check treats as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // This layout supplies the recycler and the ad container that onCreate and onDelayedAdLoad
        // look up by id.
        setContentView(R.layout.photo_index_main);
    }
}
