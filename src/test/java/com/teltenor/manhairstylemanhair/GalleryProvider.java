package com.teltenor.manhairstylemanhair;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * In the place of the device's gallery and MediaStore: content://gallery/&lt;file path&gt; answers
 * each asked column (DATA among them) with that file path.
 */
public class GalleryProvider extends ContentProvider {
    public static final String AUTHORITY = "gallery";

    /**
     * The absolute path becomes the URI path unchanged, so uri.getPath() in query returns it.
     */
    public static Uri uriFor(String path) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Callers must name their columns, because projection.length is read with no null check.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        // Each column gets the path, whatever its name; selection, its arguments and sort order
        // are ignored, and there is always exactly one row.
        java.util.Arrays.fill(row, uri.getPath());
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same image type, whatever file it points to.
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
