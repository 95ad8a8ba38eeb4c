// Host part for the wallpaper tests: a legacy-style media store that a test registers for authority "media" in place of
// Robolectric's own, which refuses the "_data" insert that the wallpaper code makes. Rows live in memory.
package com.mivorio.dev683420.app819535;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaStore extends ContentProvider {
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        // Ids are 1-based positions in paths, so the first insert gets id 1; duplicate paths get
        // separate rows.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (int i = 0; i < paths.size(); i++) {
            // Without selection args every row matches; otherwise each stored path is compared
            // with the first arg only.
            if (selectionArgs == null || paths.get(i).equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{i + 1});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted or updated; both report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
