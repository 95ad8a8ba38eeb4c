/*
 * Exposes the app's bundled assets through the ContentProvider API, typing each one as a JPEG
 * image. Each method takes the URI path without its first character as the asset name and opens it
 * with the AssetManager captured in onCreate. query reports name, type, data and, when known, size
 * in a one-row cursor, while the open methods return the asset's descriptor. Writes change
 * nothing.
 */
package com.mivorio.dev683420.app819535;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Formats a string resource with the URI; it reads the application singleton, so that instance
     * must exist whenever an open fails.
     */
    private static String getUnableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate; every query and open reads it, so none may run before onCreate.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A zero-length asset is treated like one that could not be opened: both leave out the
        // _size column.
        long size = 0;
        // The first character of the path is dropped, so "/photo.jpg" becomes the asset name
        // "photo.jpg". A URI without a path has no asset name.
        String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (filePath != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assets.openFd(filePath);
                if (afd != null) {
                    size = afd.getLength();
                }
            } catch (IOException e) {
                // size stays 0 when the asset cannot be opened
            } finally {
                if (afd != null) {
                    try {
                        // Only the length was needed, so the descriptor is closed here, and a
                        // failing close is ignored.
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // the size column is only reported when the size is known
        String[] colNames = size == 0 ?
                new String[]{"_display_name", "mime_type", "_data"} :
                new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(colNames);
        // Example: for path "/pics/a.jpg" with a 2048-byte asset, the row is a.jpg, 2048,
        // image/jpeg, a.jpg; the last path segment fills both the name and _data, though the asset
        // opened was "pics/a.jpg".
        cursor.addRow(size == 0 ?
                        new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                        new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()}
        );
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is not checked; an empty path and an unopenable asset both end in
        // FileNotFoundException carrying the URI.
        String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }

        try {
            return assets.openFd(filePath);
        }
        catch (IOException IOe) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored; the asset opens exactly as in openAssetFile.
        String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }

        try {
            return assets.openFd(filePath);
        }
        catch (IOException IOe) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returns no descriptor; the overridden openAssetFile above serves reads and never calls this
     * method.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
