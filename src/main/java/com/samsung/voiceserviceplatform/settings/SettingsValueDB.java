/*
 * Stores named settings as text rows in one SQLite table and exposes them through a content
 * provider, with one extra URI that reports and records the current voice-engine language.
 * onCreate must run first, because it opens the database that every other method uses through the
 * shared db field. Opening the database the first time makes DatabaseHelper create the table and
 * seed one "false" row per entry in Fields. query, update and delete always act on the table with
 * the caller's selection, whatever the URI. When the URI matches the language path, query swaps in
 * the engine's language, and update also copies the value into default shared preferences.
 */
package com.samsung.voiceserviceplatform.settings;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * A contentprovider class which performs operations on the settingsvalueTb table
 * provides API for CRUD operation
 */
public class SettingsValueDB extends ContentProvider {

    private static final String TAG = "SettingsValueDB";
    static final String DATABASE_NAME = "Settingsvalue";
    static final String TABLE_NAME = "SettingsvalueTb";
    static final int DATABASE_VERSION = 1;

    public static final String FIELD_NAME = "field_name";
    public static final String VALUE = "value";

    /**
     * Authority for both CONTENT_URI and PLM_LANGUAGE_URI; sURIMatcher only recognises the
     * language path under it.
     */
    static final String PROVIDER_NAME = "com.samsung.voiceserviceplatform.database.SettingsValueDB";
    static final String URL = "content://" + PROVIDER_NAME + "/" + TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse(URL);
    public static final Uri PLM_LANGUAGE_URI = Uri.parse(ContentResolver.SCHEME_CONTENT
            + "://" + PROVIDER_NAME + "/language");
    private static final String LANGUAGE_PATH = "language";
    private static final int LANGUAGE_ID = 3;


    /**
     * Only the language path is registered, so CONTENT_URI and any other URI match as NO_MATCH
     * (-1) and fall through to plain table handling.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(PROVIDER_NAME, LANGUAGE_PATH, LANGUAGE_ID);
    }


    /**
     * field_name is the primary key, so each setting has at most one row; value falls back to
     * 'false' when an insert omits it.
     */
    static final String CREATE_DB_TABLE = " CREATE TABLE " + TABLE_NAME
            + " (field_name TEXT PRIMARY KEY NOT NULL, "
            + " value TEXT DEFAULT 'false');";

    /**
     * DatabaseHelper.onCreate seeds each of these names with the text "false", including ones such
     * as device_id or port that later hold non-boolean text.
     */
    public static final String[] Fields = {
            "help_about", "launch_voicetalk",
            "headset_mode", "launch_Custom_wakeup",
            "profanity_filter",
            "car_auto_start_speakerphone",
            "car_safereader_read_message",
            "svoice_launch_first_time",
            "help_voice_talk", "language",
            "personal_briefing", "tos_accepted",
            "tutorial_accepted", "erase_server_data",
            "welcome_from_conversation",
            "is_move_to_svoice",
            "always_on_settings",
            "update_s_voice", "device_id",
            "server_ip", "port",
            "supported_locales_iso", "supported_locales_names",
            "has_home_address",
            "asr_engine"
    };


    private SQLiteDatabase db;

    /**
     * A method which is called by the contentprovider when it is created
     */
    public boolean onCreate() {

        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // The first call on a fresh install runs DatabaseHelper.onCreate, so the seeded table
        // exists before any query arrives.
        db = dbHelper.getWritableDatabase();
        return (db != null);
    }

    /**
     * A method for querying the data from the settings table;
     * for the language uri the current S Voice language is returned instead
     *
     * @param uri
     * @param projection
     * @param selection
     * @param selectionArgs
     * @param sortOrder
     * @return cursor object which has the field and value column
     */
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(TABLE_NAME);

        // The table is always queried first, even for the language URI, whose result is then
        // discarded.
        Cursor c = qb.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);

        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        int match = sURIMatcher.match(uri);
        SVoiceLog.debug(TAG, " match for uri : " + uri + " is : " + match);
        switch (match) {
            case LANGUAGE_ID:
                // The table cursor is closed before being replaced so it is not leaked; the
                // replacement carries no notification URI.
                if (c != null) {
                    c.close();
                }
                c = getSVoiceLocale();
                break;
        }

        return c;
    }

    /**
     * Builds a one-column, one-row cursor whose column is named "language" and whose value is the
     * engine's current language string.
     */
    private Cursor getSVoiceLocale() {
        MatrixCursor cursor = null;
        String[] language = new String[]{LANGUAGE_PATH};
        cursor = new MatrixCursor(language);
        cursor.addRow(new String[] {VoiceEngine.getVoiceEngineInstance().getCurrentLanguage()});
        return cursor;
    }

    /**
     * A method called when we try to insert the operation to a contentprovider
     *
     * @param uri
     * @param values
     * @return Uri after creating appended id
     */
    public Uri insert(Uri uri, ContentValues values) {

        // SQLiteDatabase.insert returns -1 on failure, for example when the field_name already
        // exists; that case reaches the SQLException below. The id appended to CONTENT_URI is
        // SQLite's rowid, not the field name.
        long rowID = db.insert(TABLE_NAME, "", values);
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new SQLException("Failed to add a record into " + uri);

    }

    /**
     * A method called when we try to update the data in contentprovider
     *
     * @param uri
     * @param values
     * @param selection
     * @param selectionArgs
     * @return number of rows updated
     */
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // The table update uses the caller's selection even for the language URI, and count
        // reflects only this table change.
        int count = db.update(TABLE_NAME, values,
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        SharedPreferences sp = null;
        int match = sURIMatcher.match(uri);
        SVoiceLog.debug(TAG, " match for uri : " + uri + " is : " + match);
        switch (match) {
            case LANGUAGE_ID:
                sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                String lang = values.getAsString(VALUE);
                SVoiceLog.debug(TAG, "lang from content values is  " + lang);

                SVoiceLog.info("skwskw", "############################122 value : " + lang);

                // The preference is written only when the new value is non-null and SVFSettings
                // reports every terms-of-service item accepted; otherwise only the table row
                // changes.
                if (lang != null && SVFSettings.getInstance().isAllTOSAccepted(getContext())) {
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("language", lang);
                    ed.apply();
                    SVoiceLog.info("skwskw", "############################123 value : "
                            + sp.getString("language", "notdefined error"));
                }
                break;
            default:
                SVoiceLog.debug(TAG, "URI didnt match");
                break;
        }

        return count;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection makes SQLite delete every row, including the seeded defaults.
        int count = db.delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * A class helps to create the database
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * A single ContentValues is reused, and each put overwrites the previous key. The
         * transaction commits all seed rows together; if an exception escapes the loop,
         * endTransaction rolls them back because setTransactionSuccessful was never reached.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB_TABLE);
            ContentValues cv = new ContentValues();

            try {
                db.beginTransaction();
                for (int i = 0, len = Fields.length; i < len; i++) {
                    cv.put(FIELD_NAME, Fields[i]);
                    cv.put(VALUE, "false"); // considering the default value as false
                    db.insert(TABLE_NAME, null, cv);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Upgrading discards every stored value and reseeds all settings with "false".
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
