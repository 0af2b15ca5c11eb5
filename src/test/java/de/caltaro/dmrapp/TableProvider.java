/*
 * Answers query by joining the URI path and the selection arguments (comma-separated, after a "?")
 * and looking that key up in the static rows map. A hit gives a one-row MatrixCursor and a miss
 * gives null. Projection, selection text and sort order are ignored, so a test's row must already
 * hold the columns the code reads.
 */
package de.caltaro.dmrapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's contacts or media database in a test: a query answers the one row that the test
 * put under the URI's path and selection arguments, e.g. "/data/phones?7" for contact id 7.
 */
public class TableProvider extends ContentProvider
{
    /** Key: path[?args]; value: the column names, then the row. */
    public static final Map<String, String[][]> rows = new HashMap<String, String[][]>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // For example, path "/data" with arguments {"7"} looks up "/data?7", and null arguments
        // look up "/data" alone.
        String[][] table = rows.get(uri.getPath() + (selectionArgs == null ? "" : "?" + String.join(",", selectionArgs)));
        if (table == null) return null;
        MatrixCursor cursor = new MatrixCursor(table[0]);
        cursor.addRow(table[1]);
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
