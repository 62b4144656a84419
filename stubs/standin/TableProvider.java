package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

    private static boolean byId(Uri uri) {
        return uri.getPathSegments().size() == 2 && TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    /** The selection, narrowed to the row of a content://authority/table/id URI (see args). */
    protected String where(Uri uri, String selection) {
        return byId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    /** The selection's arguments, then the row id of a content://authority/table/id URI. */
    protected String[] args(Uri uri, String[] selectionArgs) {
        return byId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
    }

    protected void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insertOrThrow(table(uri), null, values);
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = mDb.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mDb.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        changed(uri);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
