/*
 * Checks the app's FileProvider as the manifest and its paths resource configure it. A file
 * written to the cache folder gets a content URI under the cache entry, and the resolver reports
 * its type, display name and size. A file outside every configured folder is refused with
 * IllegalArgumentException.
 */
package com.obradex.android.platform.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The provider as the manifest declares it, with the folders of xml/rest_public_file_paths. */
@RunWith(RobolectricTestRunner.class)
public class PublicFileProviderTest {

    /**
     * This must equal the authority declared in the manifest, or getUriForFile finds no provider
     * to resolve paths with.
     */
    private static final String AUTHORITY = "com.obradex.caac.fatc.fileprovider";

    @Test
    public void sharesFilesOfItsFoldersOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "shared.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("crew".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        // The cache segment is the name the paths resource gives to the cache folder, followed by
        // the file's path inside it.
        assertEquals("content://" + AUTHORITY + "/cache/shared.txt", uri.toString());
        // The MIME type is derived from the .txt extension.
        assertEquals("text/plain", context.getContentResolver().getType(uri));
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("shared.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size of 4 is the byte length of the four-letter text written above in UTF-8.
            assertEquals(4, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        try {
            // A system file outside all shared folders has no mapping, so getUriForFile must
            // throw.
            FileProvider.getUriForFile(context, AUTHORITY, new File("/etc/hosts"));
            fail("a file outside the shared folders has no uri");
        } catch (IllegalArgumentException expected) {
        }
    }
}
