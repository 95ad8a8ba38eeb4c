package com.mivorio.dev683420.app819535;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.content.ContextCompat;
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
 * Main Activity of a photo gallery, which displays a RecyclerView of all 
 * images. Clicking on one of the images opens the gallery's content Activity
 * starting at that photo.
 */
public class Gallery157701 extends MivorioActivity
                      implements IndexListener {

	/** Flag to indicate whether setting the wallpaper is enabled. */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	/** Flag to indicate whether the Share action is enabled. */
	private static boolean shareEnabled = true;
	/** Helper deciding whether the parent activity can be reached. */
	private static MivorioActivity.ActivityHelper parentChecker =
			new MivorioActivity.ActivityHelper();

	/** Theme color resolved when the activity is created. */
	int themeColor = -1;

	/** Index of selected image in adapter. */
	private int selectedIndex = -1;
	
	/**
	 * Set while a direct wallpaper change is pending; cleared once the change
	 * has been reported or has failed.
	 */
	private boolean wallpaperPending = false;

	/** 
	 * Broadcast receiver used to report a completed direct wallpaper change.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Receiver of broadcast intents received after wallpaper changes; exists only
	 * to raise a Toast to indicate success.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// ACTION_WALLPAPER_CHANGED also arrives when another app changes the wallpaper. The
			// flag limits the Toast to changes this activity started through
			// WallpaperManager.setStream.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				// Clear the flag so later, unrelated wallpaper changes are not reported as ours.
				wallpaperPending = false;
			}
		}
	}
	
	/** Layout type for RecyclerView layout(s) in this Activity. */
	private int layoutType = 1;
	
	/** Adapter containing all data for this activity's RecyclerView. */
	PhotoAdapter adapter;
	/** RecyclerView being used in activity. */
	protected RecyclerView recyclerView;
	/** Layout manager to handle the RecyclerView. */
	protected RecyclerView.LayoutManager layoutManager;
	/** Grid/LayoutManager has column width and span count.*/
	private int columnWidth = 0;
	private int spanCount = 0;
	
	/**
	 * This adapter encapsulates all the data to be displayed in the RecyclerView.
	 * 
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		
		/** 
		 * Interface implemented by Activity to pass on result of thumbnail click.
		 */
		private IndexListener itemClickListener;
		/**
		 * ViewHolder for each thumbnail shown. 
		 * 
		 */
		public static final class ThumbnailHolder 
				extends RecyclerView.ViewHolder
				implements View.OnClickListener,
				           View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			
			private IndexListener listener;
			
			public ThumbnailHolder (View itemView,
					int columnWidth,
					IndexListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// A context menu is attached only when at least one of its actions is available.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}				
				this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					// Every thumbnail is square, columnWidth by columnWidth pixels, as computed in
					// onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
				}
			}

			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Can be RecyclerView.NO_POSITION (-1) if the holder is being removed. The
					// listener receives that value unchanged.
					int position = getAdapterPosition();
					listener.onItemSelected(position);
				}
			}

			/* (non-Javadoc)
			 * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
			 */
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position is captured when the menu is built. If it is NO_POSITION (-1),
				// onContextItemSelected passes the item to the superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id selects the action in onContextItemSelected (1 is wallpaper, 3
					// is share). The item id carries the adapter position, so both values must
					// stay in step with that switch.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		/** Cache holding bitmaps to be drawn. */
		private BitmapCache imageLoader = null;
		/** LayoutInflater to prepare thumbnail ImageViews. */
		private final LayoutInflater inflater;
		/** Resources containing static collection of photograph asset file names. */
		Resources resources;
		/** Array resource listing the index photo files. */
		int layoutId = R.array.Gallery157701_photo_index_files;
		/** String array containing photograph asset file names. */
		String[] photoFiles;
		/** Drawing size of thumbnails to be displayed. */
		private int thumbnailSize;  // pixels

		/**
		 * Initialize the dataset of this adapter.
		 * 
		 * @param context - the Context of the application display space.
		 * @param columnWidth - width (and height) of column to display thumbnail.
		 * @param listener - property click event listener to be notified on click of
		 *                   each thumbnail.
		 */
		public PhotoAdapter(Context context,
				int columnWidth,
				IndexListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = BitmapCache.getInstance(context);
			resources = context.getResources();
			// The index array is read once at construction. Its length fixes getItemCount, and its
			// positions must line up with Gallery157701_photo_files, which getPhotoPath reads by
			// the same index.
			photoFiles = resources.getStringArray(layoutId);
			thumbnailSize = columnWidth;
			itemClickListener = listener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// create a new view
			LayoutInflater inflater =
					LayoutInflater.from(parent.getContext());
			View thumbnail = inflater.inflate(R.layout.index_grid_entry, parent, false);
			// set the view's size, margins, paddings and layout parameters
			ThumbnailHolder holder = 
					new ThumbnailHolder(thumbnail,
										thumbnailSize,
					        			itemClickListener);
			
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
        	// Don't attempt to set bitmap if the holder didn't initialize its View
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// This key must use the same asset folder prefix as getPhotoPath, since the cache
				// loads the thumbnail by this path.
				final String imageKey = "Gallery157701/gallery_0/" + photoFiles[position];

				// Task used to load the bitmap if it is not cached.
				ThumbnailTask imageTask = new ThumbnailTask(thumbnailHolder.thumbnail, imageKey);

				// associate the task with the ImageView
				thumbnailHolder.thumbnail.setTag(imageKey);

				// If bitmap is already cached, apply it immediately.
				BitmapDrawable imageReference =
						imageLoader.loadBitmap(imageKey, imageTask);
				
				if (imageReference != null) {

					thumbnailHolder.thumbnail.setImageDrawable(imageReference);

					// clear the tag as we aren't doing an async load
					thumbnailHolder.thumbnail.setTag(null);

				}
			}
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}
		
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev683420.app819535.IndexListener#onItemSelected(int)
	 */
	@Override
	public final void onItemSelected(int index) {
		// Respond to the recycler view item click.
		Class<?> activity = null;
		// Open the gallery's content activity at the chosen photo.
		try {
			// The content activity is looked up by name at run time. If it is absent, the click
			// does nothing.
			activity = 
					Class.forName("com.mivorio.dev683420.app819535.Gallery157701_Content");
			
			Intent intent = new Intent(this, activity);
			// CLEAR_TOP reuses an existing content activity in the task instead of stacking
			// another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The content activity reads the start position under this key, so the key must match
			// there.
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e) {
			; // protection against missing content Activity; ignore
		}
		return;
	}

	/**
	 * Get the class names of this activity's possible parents.
	 * @return the class names from the activity_000_classes array resource.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		Resources resources = this.getResources();
        String[] parentClassNames =
				resources.getStringArray(R.array.activity_000_classes);
		return parentClassNames;
	}

	@Override
	protected boolean isParentReachable() {
	 	return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery157701_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Copy an asset folder image to the device's Pictures folder under a
	 * unique name. If copying for the wallpaper, the file is named
	 * "wallpaper" with the source extension.
	 * 
	 * @param index  - the index of the image in the gallery asset folder.
	 * @param setWallpaper - whether or not to copy the file as a wallpaper file.
	 * 
	 * @return Uri - the <code>file://</code> Uri of the copied file, or 
	 * <code>null</code> if no target path could be determined.
	 */
	private Uri copyAssetToPictures(int index, boolean setWallpaper) {
		Uri outUri = null;
		File targetPictureFile = null;
		String photoPath = getPhotoPath(index);
		// Reference comparison against the value that getPhotoPath returns for a missing entry.
		if (photoPath != "") {
			Uri inUri = Uri.parse(photoPath);
			if (inUri != null) {
				final String sourcePath = inUri.getLastPathSegment();
				String photoBaseName = sourcePath;
				// If the file name has no '.', lastIndexOf returns -1 and substring(-1) throws
				// StringIndexOutOfBoundsException. This runs before the null and empty checks
				// below.
				String photoExtension = sourcePath.substring(
						sourcePath.lastIndexOf('.'));
				if (setWallpaper) {
					if (sourcePath != null && ! "".equals(sourcePath)) {
						photoExtension = sourcePath.substring(
								sourcePath.lastIndexOf('.'));
						photoBaseName = "wallpaper";
					} else {
						photoBaseName = "wallpaper";
						photoExtension = ".jpg";
					}
				} else {
					if (sourcePath == null || "".equals(sourcePath)) {
						photoBaseName = "image";
						photoExtension = ".jpg";
					}
				}
				File imageDirectory;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					imageDirectory = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							 File.separator + "Rosas Para Ti");
				} else {
					imageDirectory = 
							new File(Environment.getExternalStorageDirectory() +
									File.separator + Environment.DIRECTORY_PICTURES +
									File.separator + "Rosas Para Ti");
				}
				if (!imageDirectory.exists()) {
					// The result of mkdirs is not checked. If creation fails, the copy below fails
					// with an IOException, which is caught and printed.
					imageDirectory.mkdirs();
				}
				String targetPicturePath = imageDirectory.getAbsolutePath();
				if (targetPicturePath != null) {
					targetPicturePath = uniqueFilePath(targetPicturePath,
							                              photoBaseName, 
							                              photoExtension);	
				}
				if (targetPicturePath != null) {
					outUri = Uri.parse(targetPicturePath);
					if (outUri != null) {
						targetPictureFile = new File(outUri.getPath());
					}
				}
				if (targetPictureFile != null) {
					try {
						// openFd only works for assets stored uncompressed in the APK. For a
						// compressed asset it throws IOException, which leaves outUri pointing at
						// a file that was never written.
						AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
						copyStream(assetFileDescriptor, targetPictureFile);
						Intent scanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
						// Asks the media scanner to index the new file so that it becomes visible
						// in the MediaStore.
						this.sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return outUri;
	}

	/**
	 * Find the <code>content://</code> Uri of a given file or attempt to add it 
	 * to the MediaStore.
	 * 
	 * @param context - the app Context from which to operate.
	 * @param imageFile - a File representing a local image that is supposed to 
	 *                    exist within the MediaStore.
	 * @return Uri - The Uri of the media item or null illegal input or error.  
	 */
	private static Uri 
	findOrInsertMediaUri(Context context, File imageFile) {
		Uri resultUri = null;
		String filePath = imageFile.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] selectedColumns = { MediaStore.Images.Media._ID };
		String selectWhere = MediaStore.Images.Media.DATA + "=? ";
		String[] whereArgs = { filePath };
		Cursor cursor = resolver.query(contentUri, selectedColumns,
				selectWhere, whereArgs, null);
		// A row whose DATA column equals the absolute path means the file is already indexed, and
		// its _ID yields the content Uri.
		if (cursor != null && cursor.moveToFirst()) {
			// attempt to find file by ID in MediaStore
			int idColumnIndex = 
					cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int assetID = cursor.getInt(idColumnIndex);
			resultUri = Uri.withAppendedPath(contentUri, String.valueOf(assetID));
		} else {
			// assume file was added but not yet scanned
			if (imageFile.exists()) {
				// add to MediaStore
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				// Covers the case where the scan broadcast sent in copyAssetToPictures has not
				// finished yet. The result is null if the insert fails.
				resultUri = resolver.insert(contentUri, values);				
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return(resultUri);
	}
	
	private static String uniqueFilePath(String targetDirectory,
			String photoBaseName, String photoExtension) {
		int appendix = 0;
		String uniquePath = photoBaseName + photoExtension;
		File targetFile = new File(targetDirectory, uniquePath);
		// Probes name, name1, name2, and so on until a free name is found. For example, with
		// wallpaper.jpg and wallpaper1.jpg present, the result is wallpaper2.jpg.
		while (targetFile.exists()) {
			appendix++;
			uniquePath = photoBaseName + appendix + photoExtension;
			targetFile = new File(targetDirectory, uniquePath);
		}
		return "file://" + targetDirectory + File.separator + uniquePath;
	}

	private static void copyStream(AssetFileDescriptor assetFileDescriptor,
			File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8*1024]; 
			in = new BufferedInputStream(assetFileDescriptor
					.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			int nBytes = 0;
			// Copies in 8 KiB chunks until read returns -1 at end of stream.
			while ((nBytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, nBytes); 
		  	}
		} catch (IOException e) {
			e.printStackTrace();
			throw(e);
		} finally {
			if (in != null) {
				try {
					in.close();
					// The output stream is closed only after the input closes successfully. An
					// exception from in.close() skips out.close().
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw(e);
				}
			}
		}
	}

	/**
	 * Look up the asset path of the photo with the given index. 
	 * 
	 * @param index - the index of interest; it is assumed to be in the valid 
	 *                range for the photo collection.
	 * 
	 * @return a String representation of the path for the given index, or an
	 * empty string if the photo file entry is empty.
	 */
	private String getPhotoPath(int index) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery157701_photo_files);
		// An empty entry is treated as missing.
		if (!"".equals(photoFiles[index])) {
			// The returned path is relative to the assets root and is used with AssetManager.open
			// and openFd.
			photoPath = "Gallery157701/gallery_0/" + photoFiles[index];
		}
		return photoPath;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	/**
	 * Set the device's wallpaper using the image file indexed by the given 
	 * parameter. Below API level 9 the wallpaper is set directly unless the
	 * legacy helper is enabled; otherwise the "set as" chooser is used.
	 *  
	 * @param index
	 */
	private void applyWallpaper(int index) {
		if (!wallpaperEnabled) return;
		// Below API 9 the asset is streamed straight into WallpaperManager. From API 9 on, or when
		// the legacy helper is enabled, the file is saved and offered through ACTION_ATTACH_DATA.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
				! LegacyWallpaperHelper.prefersChooser()) {
			String photoPath = getPhotoPath(index);   
			if (photoPath != "") {
				try {
					// The wallpaper receiver reports success once the change broadcast arrives.
					wallpaperPending = true;
					try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
						WallpaperManager.getInstance(this).setStream(inputStream);
					}
					
					getActivityTitleForAnalytics();

				} catch (IOException e) {
					// failed
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			} 
		} else {
			attachWallpaperIntent(index);
		}
	}

	/**
	 * Offer the image to the system's "set as" chooser. If no Activity handles
	 * it, fall back to the legacy wallpaper helper or set the wallpaper directly.
	 *   
	 * @param index - the index of the image in the gallery asset folder.
	 */
	private void attachWallpaperIntent(int index) {
		if (!wallpaperEnabled) return;
		String photoPath = getPhotoPath(index);
		if (photoPath != "") {
			// wallpaperEnabled is always true at this point because of the early return, so the
			// file is saved under the "wallpaper" base name.
			Uri outUri = copyAssetToPictures(index, wallpaperEnabled);
			// copyAssetToPictures may return null, and getPath() on null throws
			// NullPointerException. The nested catch below only covers the fallback path, so this
			// would propagate.
			Uri attachUri = findOrInsertMediaUri(this, new File(outUri.getPath()));
			if (attachUri != null) {
				// Start the system chooser to set the wallpaper via ATTACH_DATA.
				Intent startWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				startWallpaperIntent.setDataAndType(attachUri, "image/*");
				startWallpaperIntent.putExtra("mimeType","image/*");
				// The chooser targets receive temporary access to the MediaStore Uri.
				startWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(startWallpaperIntent,
						getString(R.string.set_as_chooser_title));
				// The chooser is started as a new task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				getActivityTitleForAnalytics();
				try {
					 startActivity(chooser);
				} catch (ActivityNotFoundException e){
					// wallpaper Intent failed; use the legacy helper if it can handle it,
					// otherwise set the wallpaper directly
					if (LegacyWallpaperHelper.hasFallback()) {
						LegacyWallpaperHelper.showFallback(this);
					} else {
						try {
							if (photoPath != "") {
								try {
									// Same ordering as in applyWallpaper: the flag is raised
									// before the stream is set, so the receiver can match the
									// broadcast.
									wallpaperPending = true;
									try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
										WallpaperManager.getInstance(this).setStream(inputStream);
									}
									
									getActivityTitleForAnalytics();

								} catch (IOException ie) {
									// failed
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npe) {
							// nothing to do
						}
					}
				}
				
			}
		}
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
	public void onDestroy () {
	
	  super.onDestroy();
	  // Pairs with the registration in onCreate. If super.onCreate throws before registration,
	  // this call would throw as well.
	  unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adRegion =
				(LinearLayout)this.findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(Gallery157701.this, adRegion);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        // Registered here and unregistered in onDestroy, and the two must stay paired.
        // Unregistering a receiver that was never registered throws.
        final IntentFilter wallpaperChanged = new IntentFilter();
        wallpaperChanged.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver,
        		wallpaperChanged);
        
        // obtain our theme color
        if (themeColor == -1) {
        	themeColor = ThemeResolver.getThemeColor(this);
        }

		setToolbarTitle(R.string.Gallery157701_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
        	WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        	Display defaultDisplay = wm.getDefaultDisplay();
        	int minDimension = 
        			Math.min(defaultDisplay.getWidth()/3, defaultDisplay.getHeight()/3);
        	
        	columnWidth = minDimension;
        	
        	// Round up so the grid always covers the full width: for a 1080x1920 display,
        	// minDimension is min(360, 640) = 360, so 1080/360 gives exactly 3 columns. For a
        	// width of 1000 with a height of 900, minDimension is 300 and 1000/300 = 3.33, so
        	// spanCount becomes 4.
        	spanCount = defaultDisplay.getWidth()/minDimension;
        	// The integer division truncates, so compare against the exact quotient to detect a
        	// remainder.
        	if (spanCount < defaultDisplay.getWidth()/(double)minDimension) {
        		spanCount = spanCount + 1;
        	}
        	// Recompute the width from the final span count so the columns fill the row exactly.
        	// With 1000 px and 4 columns, each column is 250 px. This value is both the width and
        	// the height of every thumbnail.
        	columnWidth = defaultDisplay.getWidth()/spanCount;
        	
            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
            // An unknown layoutType falls through to the linear layout.
            default:
            case 0:  // linear layout
                layoutManager = new LinearLayoutManager(this);
            	break;
            case 1: {
            	// This case has no break and falls out of the switch. Any case added after it must
            	// add its own break.
            	layoutManager = new GridLayoutManager(this, spanCount);
            }	
            }
            recyclerView.setLayoutManager(layoutManager);

        	adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                GridSpacingDecoration itemDecoration =
                		new GridSpacingDecoration(
                				this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
	        }

            recyclerView.setAdapter(adapter);

		}

		// Load an ad into the ad layout.
		LinearLayout interstitialAdLayout =
				(LinearLayout)this.findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(Gallery157701.this, interstitialAdLayout);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the adapter position of the chosen thumbnail.
		int index = item.getItemId();
		// NO_POSITION is stored as the item id when the holder had no adapter position.
		if (index == RecyclerView.NO_POSITION) {
			// no item position; let the superclass handle it
			return super.onContextItemSelected(item);
		}
	    switch (item.getGroupId()) {
	    case 1:
	    	// "Set As ... " context menu
			if (wallpaperEnabled) {
				// Must check for permission to modify storage (save the file).
				storageRequestCode = 2;
				// Stored so that onRequestPermissionsResult can apply the wallpaper for the same
				// image after the grant.
				selectedPosition = index;
				if (ContextCompat
						.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						DialogInterface.OnClickListener okListener =
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(
											DialogInterface dialog,
											int which) {
										// Only the positive button re-requests the permission. The
										// same listener is attached to both buttons, so the
										// negative button does nothing.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											// Ask again once the user has seen the explanation.
											ActivityCompat
											.requestPermissions(Gallery157701.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													storageRequestCode); 
										}
									}
								};
						android.support.v7.app.AlertDialog.Builder dialogBuilder =
						    new android.support.v7.app.AlertDialog.Builder(this);
						dialogBuilder
								.setMessage(getString(R.string.file_save_permission_request))
								.setPositiveButton(android.R.string.ok, okListener)
								.setNegativeButton(android.R.string.cancel, okListener)
								.create()
								.show();
					} else {

						// No explanation needed, we can request the permission.
						ActivityCompat
								.requestPermissions(this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										storageRequestCode);
					}
				} else {
					// Permission is available; perform action.
					applyWallpaper(selectedPosition);
				}
			}
	    	break;
	    case 2:
	    	// nothing to do
	    	break;
	    case 3:
	    	// Share option for image
			if (shareEnabled) {
				Intent sendIntent = null;
		        if (shareEnabled) {
		            sendIntent = new Intent(Intent.ACTION_SEND);
		            // The MIME type is fixed as JPEG regardless of the asset's extension.
		            sendIntent.setType("image/jpeg");
		        	String photoPath = getPhotoPath(index);
		            if (photoPath != "") {
		            	// The image is shared through the app's asset content provider by its
		            	// asset path. The provider authority must match the one declared for
		            	// FileAssetProvider.
		            	sendIntent.putExtra(Intent.EXTRA_STREAM,
				    		    Uri.parse("content://com.mivorio.dev683420.app819535.provider.FileAssetProvider/"
				    		    		+ photoPath));
		            	sendIntent = Intent.createChooser(sendIntent, 
		            			getString(R.string.share_using));
		            } else {
		            	sendIntent = null;
		            }
		        }
    		
		        if (sendIntent != null) {
					startActivity(sendIntent);
		        }
			}
			break;
	    default:
	    	return super.onContextItemSelected(item);
		}
	    return true;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	int storageRequestCode;
	private int selectedPosition;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			                               int[] grantResults) {
		switch (requestCode) {
		case 2: { // set as wallpaper
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Reached only when the first requested permission, WRITE_EXTERNAL_STORAGE, was
				// granted. A denial or an empty result (the request was cancelled) is silently
				// ignored.
				applyWallpaper(selectedPosition);
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

}
