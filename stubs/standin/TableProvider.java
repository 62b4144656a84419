package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in base for the content providers of other apps on the phone: each table lives in an
 * SQLite database of this process, named by the first path segment of the URI
 * (content://authority/table[/id]). Writes notify the URI's observers. The subclass gives the
 * tables' CREATE statements.
 */
public abstract class TableProvider extends ContentProvider {
    protected SQLiteDatabase mDb;

    /** CREATE TABLE / CREATE VIEW statements of the provider's tables. */
    protected abstract String[] schema();

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String statement : schema()) {
            mDb.execSQL(statement);
        }
        return true;
    }

    protected String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** The selection, narrowed to the row of a content://authority/table/id URI. */
    protected String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 2 && TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            String byId = "_id = " + uri.getLastPathSegment();
            return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    protected void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insertOrThrow(table(uri), null, values);
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = mDb.update(table(uri), values, where(uri, selection), selectionArgs);
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mDb.delete(table(uri), where(uri, selection), selectionArgs);
        changed(uri);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
