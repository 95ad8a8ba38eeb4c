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
import java.io.OutputStream;

/**
 * Shows a grid of thumbnails for all photos in the gallery.
 * Handles setting a photo as wallpaper or sharing it when the photo is selected from
 * the context menu.
 */
public class Gallery157702 extends MivorioActivity implements IndexListener
{
  // Offer the ability to set an image as wallpaper
  private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();

  // Offer the ability to share the photo
  private static boolean shareEnabled = true;


  // Utility for finding a suitable parent activity
  private static ActivityHelper parentChecker = new ActivityHelper();

  PhotoAdapter adapter;

  int themeColor = -1;

  // Request code for the pending permission request
  int permissionRequestCode;

  /////////////////////////////////////////////////////////////////////
  // Layout variables
  /////////////////////////////////////////////////////////////////////
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;


  // The photo file that was selected in the context menu
  private int pendingItemPosition;
  private int selectedIndex = -1;

  // Indicates that a wallpaper change was started and we're waiting
  // for it to complete
  private boolean wallpaperPending = false;

  // Notified when the system wallpaper has changed
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /////////////////////////////////////////////////////////////////////////
  // The photo index is either a list (layout type 0) or
  // a gallery (layout type 1)
  /////////////////////////////////////////////////////////////////////////
  private int itemWidth = 0;
  private int spanCount = 0;
  /**
   * 1 selects the grid and 0 selects the list, per the switch in onCreate.
   */
  private int layoutType = 1;


  /**
   * Copies the specified asset to external storage so it can be used with the
   * ACTION_ATTACH_DATA intent. Once the asset is copied, the media scanner is asked
   * to pick up the new file.
   *
   * @param forWallpaper Copy the file with a name that marks it as the wallpaper image
   * @return The file URI of the copy, or null if the asset path could not be created
   */
  private Uri copyAssetToStorage(int itemPosition, boolean forWallpaper)
  {
    String assetPath = getAssetPath(itemPosition);
    if(assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        //NOTE: this only works if the asset name contains an extension
        String assetName = assetUri.getLastPathSegment();
        String assetNameOnly = assetName;
        // The extension is taken from the last dot and keeps the dot, so "rose.png" gives ".png".
        String assetExtension = assetNameOnly.substring(assetNameOnly.lastIndexOf("."));

        if (forWallpaper)
        {
          // If no suitable asset name could be found, create a name that is
          // easy to identify as the wallpaper image
          if (assetName == null || "".equals(assetName))
          {
            assetNameOnly = "wallpaper";
            assetExtension = ".jpg";
          }
          else
          {
            // Keep the extension but name the copy as the wallpaper image
            assetExtension = assetNameOnly.substring(assetNameOnly.lastIndexOf("."));
            assetNameOnly = "wallpaper";
          }
        }
        else if (assetName == null || "".equals(assetName))
        {
          assetNameOnly = "image";
          assetExtension = ".jpg";
        }

        // Always save external images to the public shared Pictures folder
        File externalDir = null;
        // getExternalStoragePublicDirectory exists from SDK 8. Older devices build the Pictures
        // path by hand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
        {
          externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  File.separator + "Rosas Para Ti");
        }
        else
        {
          externalDir = new File (Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas Para Ti");
        }

        // mkdirs creates any missing parent folders as well.
        if(!externalDir.exists())
        {
          externalDir.mkdirs();
        }

        // Find a file name that is not taken yet
        String uniqueFileUri = externalDir.getAbsolutePath();
        if(uniqueFileUri != null)
        {
        uniqueFileUri = uniqueFileUri(uniqueFileUri, assetNameOnly, assetExtension);
        }

        File copyImage = null;
        Uri copyImageUri = null;

        if(uniqueFileUri != null)
        {
          copyImageUri = Uri.parse(uniqueFileUri);
          if(copyImageUri != null)
          {
            copyImage = new File(copyImageUri.getPath());
          }
        }

        if(copyImage != null)
        {
          // Any IOException here leaves the URI still returned, even though the file may not have
          // been written.
          try
          {
            AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(afd, copyImage);

            // Ask the media scanner to add the copy to the Media Store
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyImageUri);
            // The scan is asynchronous, so getMediaStoreUri may still find no row and fall back to
            // inserting one.
            sendBroadcast(scanIntent);
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }

        return copyImageUri;
      }
    }

    return null;
  }



  /**
   * Gets the Media Store URI for the file. If the file is not yet known in
   * the Media Store but exists, it is inserted.
   * @return A URI that can be used with Intent.setData or null if the file has no entry
   * in the Media Store and does not exist
   */
  private static Uri getMediaStoreUri(Context context, File imageFile)
  {
    Uri mediaStoreUri = null;
    String filePath = imageFile.getAbsolutePath();
    // Rows are matched by the DATA column, which holds the absolute file path, so the path must be
    // absolute.
    Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
    if (imageCursor != null && imageCursor.moveToFirst())
    {
      int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
      int id = imageCursor.getInt(idColumn);
      Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      mediaStoreUri = Uri.withAppendedPath(baseUri, "" + id);
    }
    else
    {
      if(imageFile.exists())
      {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        // The file is inserted only if it exists, which gives the chooser a content URI even
        // before the media scanner has finished.
        mediaStoreUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }
    if (imageCursor != null)
    {
      imageCursor.close();
    }

    return mediaStoreUri;
  }


  private static String uniqueFileUri(String directory, String assetName, String assetExtension)
  {
    String fullAssetName = assetName + assetExtension;
    File existingAsset = new File(directory, fullAssetName);
    int fileIndex = 0;
    // This loop stops at the first index whose file does not exist, so existing copies are never
    // overwritten.
    while(existingAsset.exists())
    {
      ++fileIndex;
      fullAssetName = assetName + fileIndex + assetExtension;
      existingAsset = new File(directory, fullAssetName);
    }

    return "file://" + directory + File.separator + fullAssetName;
  }


  private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      // The asset is copied in 8 KB chunks, so large photos are never held in memory as a whole.
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(targetFile));
      int length = 0;

      // read returns -1 at end of stream. Only the count actually read is written, so the last
      // partial chunk is not padded.
      while ((length = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, length);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw(e);
    }
    finally
    {
      try
      {
        // Both streams are closed in the finally block, so an error while copying still releases
        // the file handles. Close failures are rethrown to the caller.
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
        throw(e);
      }
    }
  }



  /**
   * @return The path that can be used with AssetManager.open(...) or empty string if the path could not be created
   */
  private String getAssetPath(int position)
  {
    // All photo items have the photo file in the entry
    String[] allPhotoFiles = getResources().getStringArray(R.array.Gallery157702_photo_files);

    // An empty entry in the array yields "", which callers treat as "no photo".
    if(!"".equals(allPhotoFiles[position]))
    {
      // This path format must match the one built in onBindViewHolder. It reads the photo_files
      // array by position, so that array must stay aligned with photo_index_files used by the
      // adapter.
      return  "Gallery157702" + "/" + "gallery_1" + "/" + allPhotoFiles[position];
    }

    return "";
  }


  /**
   * Sets the selected item as the system wallpaper. Below SDK 9 the photo is written
   * straight to the WallpaperManager unless LegacyWallpaperHelper prefers the chooser;
   * otherwise the photo is handed to the system chooser.
   */
  private void setAsWallpaper(int itemPosition)
  {
    // Respect the gallery parameter
    if(!wallpaperEnabled)
    {
      return;
    }

    // Below SDK 9 the asset stream is written straight to WallpaperManager, with no copy and no
    // chooser.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.prefersChooser())
    {
      String assetPath = getAssetPath(itemPosition);
      if(assetPath != "")
      {
        try
        {
          // Set the pending state before setting the wallpaper in case we get
          // a receiver callback before the call to setStream ever returns
          wallpaperPending = true;
          try (InputStream in = getResources().getAssets().open(assetPath)) {
            WallpaperManager.getInstance(this).setStream(in);
          }
          getActivityTitleForAnalytics();
          return;
        }
        catch (IOException e)
        {
          // Reset the pending state to avoid showing the wallpaper success toast
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
      }
      return;
    }

    attachToWallpaperChooser(itemPosition);
  }

  /**
   * Copies the selected photo item to external storage and sends an intent to Android for an app that can manage
   * wallpapers. If no such app is found, the photo is set as wallpaper directly.
   */
  private void attachToWallpaperChooser(int itemPosition)
  {
    if(!wallpaperEnabled)
    {
      return;
    }

    String assetPath = getAssetPath(itemPosition);
    if(assetPath != "")
    {
      // wallpaperEnabled is always true at this point because of the early return, so the copy is
      // always named "wallpaper".
      Uri wallpaperUri = copyAssetToStorage(itemPosition, wallpaperEnabled);
      Uri mediaStoreUri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));

      if (mediaStoreUri != null)
      {
        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        wallpaperIntent.setDataAndType(mediaStoreUri, "image/*");
        wallpaperIntent.putExtra("mimeType", "image/*");
        // These grants let the receiving app open the content URI without holding storage
        // permission itself.
        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Start the chooser activity in a new task
        Intent unstackedIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
        // The chooser runs in a new task so the wallpaper app is not stacked on this activity.
        unstackedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();

        try
        {
          startActivity(unstackedIntent);
        }
        catch (ActivityNotFoundException activityNotFound)
        {
          // When no app handles ATTACH_DATA, a helper fallback takes priority over writing the
          // wallpaper directly.
          if (LegacyWallpaperHelper.hasFallback())
          {
            LegacyWallpaperHelper.showFallback(this);
            return;
          }

          // No chooser available, set the wallpaper directly
          try
          {
            if(assetPath != "")
            {
              try
              {
                // This is set before setStream for the same reason as in setAsWallpaper: the
                // broadcast may arrive before the call returns.
                wallpaperPending = true;
                try (InputStream in = getResources().getAssets().open(assetPath)) {
                  WallpaperManager.getInstance(this).setStream(in);
                }
                getActivityTitleForAnalytics();
              }
              catch (IOException e)
              {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
            }
          }
          catch (NullPointerException nullPointer)
          {
            // Give up quietly
          }
        }
      }
    }
  }



  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    private BitmapCache imageCache = null;
    int photoFilesArrayId = R.array.Gallery157702_photo_index_files;

    String[] photoFiles;
    Resources resources;

    private int thumbnailSize;

    private IndexListener clickListener;



    public PhotoAdapter(Context context, int thumbnailSize, IndexListener clickListener)
    {
      inflater = LayoutInflater.from(context);
      imageCache = BitmapCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);

      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }


    @Override
    public final int getItemCount()
    {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
      if (photoHolder != null)
      {
        if (photoHolder.thumbnail != null)
        {
          // The thumbnail path is built from photo_index_files, which is a different array from
          // the one getAssetPath uses for the full photo.
          String assetPath = "Gallery157702" + "/" + "gallery_1" + "/" + photoFiles[position];
          ThumbnailTask task = new ThumbnailTask(photoHolder.thumbnail, assetPath);
          // The tag records which asset the view is waiting for. Because holders are recycled, a
          // view may change position before its thumbnail arrives.
          photoHolder.thumbnail.setTag(assetPath);

          // Use the cached image right away if there is one
          BitmapDrawable bd = imageCache.loadBitmap(assetPath, task);
          if (bd != null)
          {
            photoHolder.thumbnail.setImageDrawable(bd);
            // The tag is cleared once a cached drawable is shown, so the view no longer marks
            // itself as waiting.
            photoHolder.thumbnail.setTag(null);
          }
        }
      }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = inflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      PhotoViewHolder eventHolder = new PhotoViewHolder(view, thumbnailSize, clickListener);
      return eventHolder;
    }



    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;

      // The click listener is a reference to the activity that contains this list
      private IndexListener clickListener;



      public PhotoViewHolder(View itemView, int thumbnailSize, IndexListener clickListener)
      {
        super(itemView);
        this.clickListener = clickListener;

        itemView.setOnClickListener(this);

        // Long-press only opens a menu when at least one action is enabled.
        if (wallpaperEnabled || shareEnabled)
        {
          itemView.setOnCreateContextMenuListener(this);
        }

        // Set the preferred thumbnail size for this entry
        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }


      @Override
      public final void onClick(View v)
      {
        if(clickListener != null)
        {
          // The position is read at click time because holders are reused for different positions.
          int position = getAdapterPosition();
          clickListener.onItemSelected(position);
        }
      }


      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        int selectedItemPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
          // Group 1 means wallpaper. The item ID is the adapter position that
          // onContextItemSelected reads back.
          menu.add(1, selectedItemPosition, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
          // Group 3 means share and is handled in onContextItemSelected.
          menu.add(3, selectedItemPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }

  }



  /////////////////////////////////////////////////////////////////////
  // MivorioActivity overrides
  /////////////////////////////////////////////////////////////////////

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery157702_activity_title);
  }


  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }


  /**
   * @return Names of parent activities
   */
  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }


  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }


  @Override
  protected boolean isParentReachable()
  {
    // Whether the parent activity can be reached is decided by ActivityHelper.
    return parentChecker.isParentReachable(this, "material");
  }


  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }


  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }


  /////////////////////////////////////////////////////////////////////
  // Standard Activity overrides
  /////////////////////////////////////////////////////////////////////


  /**
   * Opens the detail page for the selected photo.
   *
   * @param contentIndex The position of the item that was selected
   */
  @Override
  public final void onItemSelected(int contentIndex)
  {
    try
    {
      // The detail class is looked up by name. If it is absent, the click is ignored silently.
      Class detailClass = Class.forName("com.mivorio.dev683420.app819535.Gallery157702_Content");
      Intent launchIntent = new Intent(this, detailClass);
      // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking another
      // one.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // The detail page reads this position to show the matching photo.
      launchIntent.putExtra("index_position", contentIndex);

      // Start the detail activity through the launcher helper
      ActivityLauncher.launch(this, launchIntent);
    }
    catch (ClassNotFoundException cnf)
    {
      // Do nothing
    }


  }



  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }


  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();

    AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }


  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }



  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // This matches the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }


  @Override
  public void onResume()
  {
    super.onResume();
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Only the storage request made for the wallpaper is handled here.
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }

    // grantResults can be empty when the request is interrupted, so both the length and the first
    // result are checked.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
      // Try to set the wallpaper now that we have access
      setAsWallpaper(pendingItemPosition);
    }
  }


  /**
   * Intercept context menu clicks to handle activity-wide commands
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // Each context menu item has the selected item position as its item ID
    int selectedItem = item.getItemId();
    // The menu item ID carries the adapter position and the group ID carries the action. Group 1
    // sets the wallpaper, group 3 shares, and group 2 does nothing. These must match the menu.add
    // calls in PhotoViewHolder.
    if(selectedItem != -1)
    {
      switch (item.getGroupId())
      {
        case 1:
        {
          if(wallpaperEnabled)
          {
            // Code 2 is the value onRequestPermissionsResult checks. Other codes are passed to the
            // superclass.
            permissionRequestCode = 2;
            // The position is kept so that the same photo can be set after the user grants the
            // permission asynchronously.
            pendingItemPosition = selectedItem;
            if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
              {
                DialogInterface.OnClickListener permissionClickListener  = new DialogInterface.OnClickListener()
                {
                  @Override
                  public final void onClick(DialogInterface dialog, int which)
                  {
                    /* User clicked OK button */
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                      ActivityCompat.requestPermissions(Gallery157702.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    }
                  }
                };

                String explanation = getString(R.string.file_save_permission_request);
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, permissionClickListener).setNegativeButton(android.R.string.cancel, permissionClickListener).create().show();
              }
              else
              {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
              }
            }
            else
            {
              setAsWallpaper(selectedItem);
            }
          }
          break;
        }

        case 2:
        {
          break;
        }

        case 3:
        {
          if(shareEnabled)
          {
            Intent sharingIntent = null;

            if (shareEnabled)
            {
              sharingIntent = new Intent(Intent.ACTION_SEND);
              sharingIntent.setType("image/jpeg");

              String assetPath = getAssetPath(selectedItem);
              // A blank asset entry cancels the share instead of sending an intent with no stream.
              if(assetPath != "")
              {
                // Sharing points at the asset through the app's file provider, so no copy to
                // storage or storage permission is needed.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev683420.app819535.provider.FileAssetProvider/" + assetPath));
                sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
              }
              else
              {
                sharingIntent = null;
              }
            }

            if(sharingIntent != null)
            {
              startActivity(sharingIntent);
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

    return super.onContextItemSelected(item);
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

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
    // receiver leaks or unregistering fails.
    registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

    // -1 marks the colour as not yet resolved.
    if(themeColor == -1)
    {
      // Resolve the theme color only once for the life of this activity
      themeColor = ThemeResolver.getThemeColor(this);
    }

    setToolbarTitle(R.string.Gallery157702_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if(recyclerView != null)
    {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // The cell width is a third of the smaller screen side, so portrait and landscape get the
      // same base size. At 1080x1920 this gives min(360, 640) = 360.
      itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / itemWidth;
      // This rounds the column count up rather than down, so the cells never leave a gap wider
      // than a cell. At 1920x1080, 1920 / 360 = 5.33, so the count becomes 6.
      if ((double) spanCount < (double) display.getWidth() / (double) itemWidth)
      {
        ++spanCount;
      }

      // The width is recomputed so the columns fill the screen exactly. With 6 columns at 1920
      // each cell is 320, which is narrower than the 360 base. At 1080 wide with 3 columns it
      // stays 360.
      int actualSpanWidth = display.getWidth() / spanCount;
      itemWidth = actualSpanWidth;
      // Fixed size holds because the cell size does not depend on the content.
      recyclerView.setHasFixedSize(true);

      // Set the layout manager for grid or linear
      switch (layoutType)
      {
        case 1:
        {
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        }

        case 0:
        default:
        {
          layoutManager = new LinearLayoutManager(this);
          break;
        }
      }

      recyclerView.setLayoutManager(layoutManager);
      // The thumbnail size passed here is the final per-column width, so every thumbnail is a
      // square that fits its span.
      adapter = new PhotoAdapter(this, itemWidth, this);

      // Add spacing around grid items
      if(layoutType == 1)
      {
        // Spacing is added only for the grid layout. The value 4.0f is passed to
        // GridSpacingDecoration as given.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }

      recyclerView.setAdapter(adapter);
    }


    LinearLayout adWrapper = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdBannerLoader.loadBanner(this, adWrapper);
  }



  /**
   * Receiver used to track wallpaper changes
   */
  final class WallpaperReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // The toast only appears for changes this activity started. Wallpaper changes from elsewhere
      // arrive with wallpaperPending false and are ignored.
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Clearing the flag means a later broadcast does not repeat the toast.
        wallpaperPending = false;
      }
    }
  }
}
