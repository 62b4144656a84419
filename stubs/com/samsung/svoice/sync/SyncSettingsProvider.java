package com.samsung.svoice.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the provider of the companion sync package (content://com.samsung.svoice.sync):
 * single values kept under a one-segment path such as tos_accepted, gps_tos_accepted,
 * third_party_provision, tos_version or tos_accepted_time. An update stores values' entry named
 * like the path (a Boolean as 1 or 0); a query returns one row with one column named like the
 * path, or no row while nothing was stored. Nothing is stored at first, so no terms are accepted.
 */
public class SyncSettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.svoice.sync";
    private static final String TABLE = "sync_values";
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "svoice_sync_values.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Only one-segment paths hold values; other paths have no data here. */
    private static String name(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 1 ? segments.get(0) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String name = name(uri);
        if (name == null) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(new String[] {name});
        Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[] {"value"}, "name = ?",
                new String[] {name}, null, null, null);
        if (c.moveToFirst()) {
            result.addRow(new Object[] {c.getType(0) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(0) : c.getString(0)});
        }
        c.close();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String name = name(uri);
        if (name == null || !values.containsKey(name)) {
            return 0;
        }
        Object value = values.get(name);
        ContentValues row = new ContentValues();
        row.put("name", name);
        if (value instanceof Boolean) {
            row.put("value", (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            row.put("value", ((Number) value).longValue());
        } else {
            row.put("value", value != null ? value.toString() : null);
        }
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return update(uri, values, null, null) == 1 ? uri : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String name = name(uri);
        return name == null ? 0 : mHelper.getWritableDatabase().delete(TABLE, "name = ?", new String[] {name});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
