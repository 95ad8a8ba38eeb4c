/*
 * Drives FileAssetProvider through the application's ContentResolver, using content URIs under its
 * authority and comparing against bytes read directly from assets. One test checks the query
 * columns and MIME type for a present and a missing asset. The other checks the stream contents
 * and the error raised for a missing asset.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String ASSET = "Gallery157702/gallery_1/rosa_blanca_3.jpg";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * The asset path becomes the URI path after the authority. For example, ASSET gives the
     * provider authority followed by /Gallery157702/gallery_1/rosa_blanca_3.jpg.
     */
    private static Uri uri(String assetPath) {
        return Uri.parse("content://com.mivorio.dev683420.app819535.provider.FileAssetProvider/" + assetPath);
    }

    @Test
    public void queryReportsTheSizeOnlyWhenTheAssetOpens() throws Exception {
        try (Cursor cursor = resolver.query(uri(ASSET), null, null, null, null)) {
            assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
            cursor.moveToFirst();
            assertEquals("rosa_blanca_3.jpg", cursor.getString(0));
            assertEquals(Hosts.readAll(Hosts.asset(ASSET)).length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
        }
        // A missing asset still yields a row with its display name. Only the _size column drops
        // out, so the column list has three names instead of four.
        try (Cursor cursor = resolver.query(uri("Gallery157702/gallery_1/missing.jpg"), null, null, null, null)) {
            assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(0));
        }
        assertEquals("image/jpeg", resolver.getType(uri(ASSET)));
    }

    @Test
    public void openReadsTheAssetAndAMissingOneFailsWithTheUnableToOpenMessage() throws Exception {
        assertArrayEquals(Hosts.readAll(Hosts.asset(ASSET)), Hosts.readAll(resolver.openInputStream(uri(ASSET))));
        Uri missing = uri("Gallery157702/gallery_1/missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // The message is matched with contains against the app's unable_to_open_file string
            // formatted with the URI, so extra text around it does not fail the test.
            assertTrue(e.getMessage(), e.getMessage().contains(app.getString(R.string.unable_to_open_file, missing)));
        }
    }
}
