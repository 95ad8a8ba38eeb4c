/*
 * Shows a grid of photo thumbnails bundled in the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and hands that size to the nested adapter, whose view holders report
 * taps through the IndexListener callback. The holders also build the context menu, storing the
 * item position as the menu item id. Choices return to onContextItemSelected, which for wallpaper
 * may first ask for storage permission, keeping the position in pendingPosition until
 * onRequestPermissionsResult resumes it. The wallpaperPending flag links the direct
 * WallpaperManager path to the receiver that shows the success toast.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery157703 extends MivorioActivity implements IndexListener {
    /**
     * Static so the nested static view holder can read it when deciding which context menu entries
     * to offer; starts from the build flag.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * One helper shared by every instance of this activity, used only by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper parentHelper = new MivorioActivity.ActivityHelper();
    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no theme has been resolved yet; onCreate fills it in once.
     */
    int themeId = -1;
    /**
     * Thumbnail edge in pixels and number of grid columns, both computed from the display in
     * onCreate.
     */
    private int thumbSize = 0;
    private int spanCount = 0;
    private int selectedIndex = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or once
     * the receiver has shown its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
     */
    private int layoutType = 1;

    /**
     * Request code reused by the rationale dialog's OK button; 2 matches the case handled in
     * onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Adapter position waiting for the storage permission result.
     */
    private int pendingPosition;

    /**
     * Returns a MediaStore content URI for the file: it looks up an existing image row whose DATA
     * column equals the absolute path and appends that row's id, inserts a new row holding only
     * the path when none exists but the file is on disk, and returns null when neither holds.
     */
    private static Uri findMediaUri(Context context, File imageLocation){
        final String filePath = imageLocation.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and not-found branches before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageLocation.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }


    /**
     * Copies the asset photo at position into a subfolder of public Pictures storage and returns a
     * file URI for the copy, or null when the position has no asset name.
     */
    private Uri exportImage(int position, boolean asWallpaper) {
        Uri saveFileUri = null;
        File saveFile = null;
        String filePath = photoAssetPath(position);
        if(filePath != ""){
            Uri assetFileUri = Uri.parse(filePath);
            if(assetFileUri != null){
                String fileName = assetFileUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "rose.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports keep the asset's extension but replace its base name, so
                // "rose.jpg" becomes "wallpaper.jpg", or "wallpaper1.jpg" if that name is taken.
                if(asWallpaper){
                    if(fileName != null && !fileName.equals("")){
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }else{
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                }else if(fileName == null || fileName.equals("")){
                    fileName = "image";
                    fileExt = ".jpg";
                }

                File saveDirectory;
                // From FROYO on the public Pictures directory comes from the platform API; older
                // builds assemble the same path from the external storage root.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    saveDirectory = new File(picturesDirectory, File.separator + "Rosas Para Ti");
                }else{
                    saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas Para Ti");
                }
                if (!saveDirectory.exists()) {
                    saveDirectory.mkdirs();
                }
                String resultRoot = saveDirectory.getAbsolutePath();
                if(resultRoot != null){
                    resultRoot = uniqueFileUri(resultRoot,fileName,fileExt);
                }

                if(resultRoot != null){
                    saveFileUri = Uri.parse(resultRoot);
                    if(saveFileUri != null){
                        saveFile = new File(saveFileUri.getPath());
                    }
                }

                if(saveFile != null){
                    try {
                        Resources resources = getResources();
                        AssetManager assets = resources.getAssets();
                        AssetFileDescriptor assetFD = assets.openFd(filePath);
                        copyAssetToFile(assetFD, saveFile);

                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        Intent sendIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri);
                        sendBroadcast(sendIntent);
                    } catch (IOException e) {
                        // The IOException is only logged, and the URI built above is still
                        // returned to the caller.
                        e.printStackTrace();
                    }
                }
            }
        }
        return saveFileUri;
    }

    // Appends a counter to the name until no file with that name exists yet.
    private static String uniqueFileUri(String dir, String prefix, String suffix){
        String filename = prefix + suffix;
        File outputFile = new File(dir, filename);
        // The counter is pre-incremented, so the first numbered name uses 1: with prefix
        // "wallpaper" and suffix ".jpg" the names tried are wallpaper.jpg, wallpaper1.jpg,
        // wallpaper2.jpg and so on.
        int i = 0;
        while (outputFile.exists()) {
            filename = prefix + (++i) + suffix;
            outputFile = new File(dir, filename);
        }
        // Returns a URI string rather than a plain path; exportImage parses it back with
        // Uri.parse.
        return "file://" + dir + File.separator + filename;
    }

    /**
     * Streams the asset into the output file in 8 KB chunks. Both streams are closed in finally,
     * and any IOException is logged and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File outputFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(assetFD.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        }  catch (IOException e) {
            e.printStackTrace();
            throw e;
        }finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }


    /**
     * Maps an adapter position to the asset path "Gallery157703/gallery_2/<name>" using the
     * photo_files string array, or returns "" when that entry is empty; callers treat "" as
     * meaning no photo. The position must be inside the array's bounds. The adapter's thumbnails
     * come from a different array under the same folder, and the two share positions.
     */
    private String photoAssetPath(int position)  {
        String filePath = "";
        Resources resources = getResources();
        String fileName = "";
        String[] fileArray = resources.getStringArray(R.array.Gallery157703_photo_files);
        if(!"".equals(fileArray[position])){
            fileName = fileArray[position];
            filePath = "Gallery157703/gallery_2/" + fileName;
        }
        return filePath;
    }


    /**
     * From GINGERBREAD on, or whenever LegacyWallpaperHelper.prefersChooser() is true, this
     * delegates to the "set as" chooser; otherwise it streams the asset straight into
     * WallpaperManager.
     */
    private void applyWallpaper(int position){
        if(wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.prefersChooser()) {
                setAsWallpaper(position);
            } else {
                String realPath = photoAssetPath(position);
                if (realPath != "") {
                    try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast this triggers is recognised by the receiver and produces the
                        // success toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream stream = getResources().getAssets().open(realPath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(Gallery157703.this);
                            manager.setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery157703.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the asset to public storage, resolves its MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser, so that another app can apply it as wallpaper.
     */
    private void setAsWallpaper(int position){
        if(wallpaperEnabled) {

            String realPath = photoAssetPath(position);
            if (realPath != "") {
                // wallpaperEnabled is already known to be true here, so the export always uses the
                // "wallpaper" base name.
                Uri wallUri = exportImage(position, wallpaperEnabled);
                Uri toAttach = findMediaUri(this, new File(wallUri.getPath()));
                if (toAttach != null) {
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(toAttach, "image/*");
                    // Grants the receiving app access to the content URI, since it reads the image
                    // through MediaStore rather than through this app.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    i.putExtra("mimeType", "image/*");

                    Intent intent = Intent.createChooser (i, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent before it is started.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle the chooser, the legacy helper's fallback is
                        // preferred; only without one does this fall back to the same direct
                        // setStream path used by applyWallpaper.
                        if (LegacyWallpaperHelper.hasFallback()) {
                            LegacyWallpaperHelper.showFallback(this);
                        } else {
                            try {
                                String realPathLocal = realPath;
                                if (realPathLocal != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(realPathLocal)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(Gallery157703.this);
                                            manager.setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery157703.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        // The layout must provide the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable(){
        // Delegates to the shared static helper, passing the fixed key "material".
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray(){
        // The class names that the base activity treats as possible parents of this screen.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    @Override
    protected boolean isDetailActivity(){
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor(){
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics(){
        return getString(R.string.Gallery157703_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics(){
        return "Photo Index";
    }


    /**
     * Registers the wallpaper receiver first, then resolves the theme, sets the title, builds the
     * grid and loads the ad banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) themeId = ThemeResolver.getThemeId(this);

        setToolbarTitle(R.string.Gallery157703_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1000x1600 display: thumbSize = min(333, 533) = 333, and
            // spanCount = 1000 / 333 = 3.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbSize;

            // Rounds the column count up when the division left a remainder: 1000 / 333.0 ≈ 3.003
            // > 3, so spanCount becomes 4. On a 1080-pixel width, 1080 / 360 = 3 exactly and
            // nothing changes.
            if (spanCount < (display.getWidth() / (double)thumbSize)) {
                spanCount++;
            }

            // Spreads the full width evenly over the columns, so the 1000-pixel example ends with
            // 1000 / 4 = 250-pixel thumbnails.
            thumbSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbSize, this);
            // Spacing decoration is added only in grid mode.
            if (layoutType == 1) {
                final float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter(photoAdapter);
        }
        // The banner is requested even when the recycler view is absent.
        AdBannerLoader.loadBanner(Gallery157703.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the adapter position, as set in onCreateContextMenu; the group
        // id selects the action (1 wallpaper, 2 nothing, 3 share).
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        pendingRequestCode = 2;
                        pendingPosition = position;
                        boolean needsRequest = false;
                        // Writing the exported copy to public storage needs
                        // WRITE_EXTERNAL_STORAGE, so without it the wallpaper action is deferred
                        // until permission is granted.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            needsRequest = true;
                        }
                        if (needsRequest) {
                            // When the platform says a rationale should be shown, a dialog
                            // explains the request first. Both buttons share one listener, and
                            // only the positive button actually requests permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery157703.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                        }
                                    }
                                };
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // Uses the literal request code 2, which equals pendingRequestCode
                                // here and is handled in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            applyWallpaper(position);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = getShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content URI made of the app's file asset
     * provider authority followed by the asset path; returns null when sharing is disabled or the
     * position has no asset. The MIME type is always image/jpeg.
     */
    private Intent getShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            final String mimeType = "image/jpeg";
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            String realPath = photoAssetPath(position);
            if (realPath != "") {
                String share_param = "content://com.mivorio.dev683420.app819535.provider.FileAssetProvider/" + realPath;
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(share_param));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again once the base activity signals a delayed ad load.
        AdBannerLoader.loadBanner(Gallery157703.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onItemSelected(int position) {
        // The detail activity is resolved by class name at run time; if that class cannot be
        // found, the tap does nothing.
        String photoActivity = "com.mivorio.dev683420.app819535.Gallery157703_Content";

        try {
            Class newClass = Class.forName(photoActivity);
            Intent detailIntent = new Intent(Gallery157703.this, newClass);
            // CLEAR_TOP is added to the detail intent, and "index_position" carries the tapped
            // position to the detail screen.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery157703.this, detailIntent);
        } catch (ClassNotFoundException e) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action for the position saved before the request; a
                    // denial leaves it dropped silently.
                    applyWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes made
     * outside this screen produce no message.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static adapter that binds thumbnail file names from the photo_index_files array; it gets its
     * thumbnail size and tap listener from the activity at construction.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private BitmapCache imageLoader = null;
        private IndexListener clickListener;
        private int thumbSize;

        /**
         * Must name the array of thumbnail file names whose order matches the positions used by
         * photoAssetPath.
         */
        int fileArrayId = R.array.Gallery157703_photo_index_files;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square thumbnail size and the listener that receives its taps.
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        public PhotoAdapter(Context context, int renderedThumbSize, IndexListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            thumbSize = renderedThumbSize;
            clickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                String photoFile = photoFiles[position];
                // Thumbnails are read from the same folder as the full photos, under the names in
                // the thumbnail array.
                String fullPath = "Gallery157703/" + "gallery_2" + "/" + photoFile;
                ThumbnailTask task = new ThumbnailTask(photoHolder.thumbnail, fullPath);
                // The view is tagged with the path it should show before loadBitmap runs with the
                // task for this path.
                photoHolder.thumbnail.setTag(fullPath);
                BitmapDrawable bmp = imageLoader.loadBitmap(fullPath, task);
                // A non-null result is applied at once and the tag is cleared; when null, the
                // drawable is left to the task passed to the cache.
                if (bmp != null) {
                    photoHolder.thumbnail.setImageDrawable(bmp);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One item per entry in the thumbnail array.
            return photoFiles.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexListener listener;

            public PhotoViewHolder(View itemView, int size, IndexListener itemListener) {
                super(itemView);

                listener = itemListener;

                itemView.setOnClickListener(this);
                // The long-press menu is wired only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the computed size, so the grid cells match the
                    // column width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View itemView) {
                if (listener != null) {
                    // Reads the position at click time rather than at bind time, so it reflects
                    // the holder's current item.
                    int position = getAdapterPosition();
                    listener.onItemSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // Each entry's item id is the position and its group id is the action;
                // onContextItemSelected reads both back, group 1 for wallpaper and 3 for share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

        }


    }
}
