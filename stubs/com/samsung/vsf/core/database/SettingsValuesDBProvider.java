package com.samsung.vsf.core.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the voice framework service's settings provider
 * (content://com.samsung.vsf.core.database.SettingsValuesDBProvider). A table of (field_name,
 * value) rows holds "language" (the recognition language, like "en_US"): each path names a field;
 * a query returns its "value" column, an update sets it. "language_name_iso" (the supported
 * languages, comma-separated) and "language_names" (their display names, same order) are worked out
 * at each query, as the service knows them: the languages it holds, then those whose language pack
 * (package com.sec.svoice.lang.CODE) is installed.
 */
public class SettingsValuesDBProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.vsf.core.database.SettingsValuesDBProvider";
    public static final String FIELD_LANGUAGE = "language";
    public static final String FIELD_LANGUAGE_ISO = "language_name_iso";
    public static final String FIELD_LANGUAGE_NAMES = "language_names";
    static final String PACK_PREFIX = "com.sec.svoice.lang.";

    /**
     * The languages the service holds: the ones the app's server selection knows, but French,
     * which comes as a language pack.
     */
    static final String[] HELD_LANGUAGES = {
            "en_US", "en_GB", "de_DE", "es_ES", "es_US", "it_IT", "pt_BR", "ru_RU",
            "ko_KR", "ja_JP", "zh_CN", "zh_TW", "zh_HK", "zh_SG"};

    private static final String TABLE = "settings_values";
    private SQLiteOpenHelper mHelper;

    public static Uri uri(String field) {
        return Uri.parse("content://" + AUTHORITY + "/" + field);
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "vsf_settings_values.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (field_name TEXT PRIMARY KEY, value TEXT)");
                // Starts in the device's language when it holds it, else in the first one.
                String system = Locale.getDefault().toString();
                put(db, FIELD_LANGUAGE, List.of(HELD_LANGUAGES).contains(system) ? system : HELD_LANGUAGES[0]);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    static Locale toLocale(String language) {
        String[] parts = language.split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    private static void put(SQLiteDatabase db, String field, String value) {
        ContentValues values = new ContentValues();
        values.put("field_name", field);
        values.put("value", value);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The languages held, then those of the installed language packs (in code order). */
    private List<String> languages() {
        List<String> languages = new ArrayList<String>(List.of(HELD_LANGUAGES));
        List<String> packs = new ArrayList<String>();
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(PACK_PREFIX)
                    && !languages.contains(info.packageName.substring(PACK_PREFIX.length()))) {
                packs.add(info.packageName.substring(PACK_PREFIX.length()));
            }
        }
        Collections.sort(packs);
        languages.addAll(packs);
        return languages;
    }

    /**
     * The supported languages and their names, worked out now; else the caller's selection when
     * given, otherwise the row of the path's field.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String field = uri.getLastPathSegment();
        if (selection == null && (FIELD_LANGUAGE_ISO.equals(field) || FIELD_LANGUAGE_NAMES.equals(field))) {
            List<String> values = languages();
            if (FIELD_LANGUAGE_NAMES.equals(field)) {
                values.replaceAll(language -> toLocale(language).getDisplayName(Locale.US));
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            cursor.addRow(new Object[] {String.join(",", values)});
            return cursor;
        }
        if (selection == null) {
            selection = "field_name = ?";
            selectionArgs = new String[] {field};
        }
        return mHelper.getReadableDatabase().query(TABLE, projection != null ? projection : new String[] {"value"},
                selection, selectionArgs, null, null, sortOrder);
    }

    /** Sets the path's field to values' "value". */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        put(mHelper.getWritableDatabase(), uri.getLastPathSegment(), values.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The languages the provider offers now. */
    public static List<String> supportedLanguages(Context context) {
        List<String> languages = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(uri(FIELD_LANGUAGE_ISO), null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                languages.addAll(List.of(c.getString(0).split(",")));
            }
            c.close();
        }
        return languages;
    }
}
