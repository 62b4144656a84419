/*
 * Static helpers that read and write settings kept in a content provider under one authority, and
 * that drive the sync app by broadcast or by starting its upload service. Most readers build a
 * content URI from the authority plus a path, query it, take the first row if there is one, close
 * the cursor, and fall back to a fixed value (empty string, 0, -1 or the default TOS version) when
 * no row comes back. Most writers put one value into ContentValues under the path's own name and
 * either return or drop the provider's update count. requestSync first rewrites the shared host
 * and port fields in SamsungDataConstants from the current locale, then passes them to the upload
 * service.
 */
package com.samsung.vsf.sharedlib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class PLMUtils {
    public static final String TAG = "PLMUtils";

    private static final String SYNC_PACKAGE = "com.samsung.svoice.sync";
    private static final String SYNC_SERVICE = "com.samsung.svoice.sync.PlmUploadService";
    /**
     * These path segments go after AUTHORITY; the GPS TOS, third-party provision and wake-up ones
     * are also used as the column name when that value is read or written.
     */
    private static final String DEVICE_ID_PATH = "device_id";
    private static final String PLM_STATUS_PATH = "plm_status";
    private static final String HYBRID_SYNC_POLICY = "hybrid_policy";
    private static final String PLM_ID_PATH = "plm_id";
    private static final String GPS_TOS_PATH = "gps_tos_accepted";
    private static final String THIRD_PARTY_PROVISION_PATH = "third_party_provision";
    private static final String WAKE_UP_SYNCED_PATH = "wake_up_synced";

    /*
     * PLM Upload service broadcast receivers
     */
    /**
     * Action broadcast to the PLM sync app with the current debug status.
     */
    private static final String INTENT_ACTION_DEBUG_STATUS = "com.svoice.action.DEBUG_STATUS";

    /**
     * Initiate PLM Service
     */
    public static final String INTENT_PLM_SERVICE_START = "com.svoice.upload.START";
    public static final String INTENT_PLM_SERVICE_STOP = "com.svoice.upload.STOP";
    public static final String INTENT_PLM_SERVICE_WIPE = "com.svoice.upload.WIPE";
    public static final String INTENT_PLM_SERVICE_WIPE_ALL = "com.svoice.upload.WIPE_ALL";
    public static final String INTENT_PLM_LANGUAGE_CHANGE = "com.svoice.upload.LANGUAGE_CHANGE";
    public static final String INTENT_PLM_APP_ACTIVE = "com.svoice.upload.APP_ACTIVE";
    
    public static final String INTENT_PLM_UPLOAD_STARTED = "com.svoice.upload.UPLOAD_STARTED";
    public static final String INTENT_PLM_UPLOAD_FINISHED = "com.svoice.upload.UPLOAD_FINISHED";

    public static final String INTENT_ACTION_MYVOICE_PLM_RESULT = "com.sec.action.MYVOICE_PLM_RESULT";

    private static final String CONTACTS_TABLE = "Contacts";
    /**
     * Same string as SYNC_PACKAGE, so the provider and the upload service are addressed under one
     * name.
     */
    private static final String AUTHORITY = "com.samsung.svoice.sync";
    private static final String APP_TABLE = "app";
    /**
     * The TOS, TOS version and query-time paths also serve as the column names of their values in
     * queries and updates.
     */
    private static final String TOS_PATH = "tos_accepted";
    private static final String TOS_VERSION_PATH = "tos_version";
    private static final String LAST_TOS_QUERY_TIME_PATH = "tos_accepted_time";

    /**
     * CONFIRMED_PHONETIC_ALIAS is the column written by updateAliasNames; PORT, IP, LOCALE and
     * FORCE are the extra keys requestSync puts on the service intent.
     */
    private static final String CONFIRMED_ALIAS = "confirmed_alias";
    private static final String CONFIRMED_PHONETIC_ALIAS = "confirmed_phonetic_alias";
    private static final String PORT = "port";
    private static final String IP = "ip";
    private static final String LOCALE = "locale";
    private static final String FORCE = "force";

    /**
     * MAX_LENGTH is the padded length passed to Base62 by encodedId; PREFIX_LENGTH is how many
     * leading characters decodedId drops, which equals the length of a three-letter type plus its
     * underscore, e.g. "con_".
     */
    protected static final int MAX_LENGTH = 12;
    protected static final int PREFIX_LENGTH = 4;
    public static final String DEFAULT_TOS_VERSION = "0.0";
    public static final String PROFILE_KEY_ID_K = "_id";
    public static final String GPS_LATITUDE_K = "latitude";
    public static final String GPS_LONGITUDE_K = "longitude";
    public static final String GPS_ADDRESS_K = "address";
    public static final String METHOD_TYPE_K = "location_type";
    public static final Uri MYPLACE_CONTENT_URI_K = Uri.parse("content://com.samsung.android.internal.intelligence.useranalysis/place");
    public static final Uri BOOKMARKS_CONTENT_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks");

    public static final String PLAY_MUSIC_PLAYLIST = "content://com.google.android.music.MusicContent/playlists";
    public static final String PLAY_MUSIC_PLAYLIST_MEMBERS = "members";

    /**
     * <br>
     * Generate PLM value format
     *
     * @param id
     *            the value of Element. <br>
     *            例、details_id <br>
     *            the id of the TabId <br>
     *            Call History : "ch" Calendar : "cal" Contact : "con"
     * @param type
     *            the type of the TabId
     * @return
     */
    public static String encodedId(long id, String type) {
        // The type is joined to an underscore and handed to Base62 as a prefix, so encodedId(5,
        // "con") passes length 12 and prefix "con_".
        return Base62.encodeWithPading(id, MAX_LENGTH, type + "_");
    }

    /**
     * @param id
     *            encoded id. <br>
     * @return decoded Id
     */
    public static String decodedId(String id) {
        // Drops the first four characters (the "con_" in an id built with type "con") and decodes
        // the rest; an id shorter than four characters makes substring throw.
        return Base62.decode(id.substring(PREFIX_LENGTH)).toString();
    }

    /**
     * Verifies the currently set PLM and newly set PLM are same or not
     * @param plmid, plm Id passed from agent
     * @param agentName, agentClassName
     * @param context
     * @return int, first column of the provider's reply, 0 if there is none
     */
    public static int verifyPLMSync(String plmid, String agentName, Context context) {
        // The path is the authority, then plm_id, the agent name and the PLM id; a null or empty
        // id is sent as "123" so the path always has a last segment.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + PLM_ID_PATH + "/" + agentName +"/" +
                (plmid==null || plmid.isEmpty()?"123":plmid));
        int result =0;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        // Only the first column of the first row is read; with no cursor or no row the result
        // stays 0.
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        // The cursor is closed on both paths, including when it has no rows.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the device ID from the PLM Sync App
     * @param context
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + DEVICE_ID_PATH);
        String deviceId = "";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        // Takes the first column of the first row; the empty default is returned when the provider
        // gives no cursor or no rows.
        if (cursor != null && cursor.moveToFirst()) {
            deviceId = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return deviceId;
    }

    /**
     * <br>
     * @param appID
     *            app ID. <br>
     * @return package name <br>
     */
    public static String getPackageName(Context context, String appID) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + APP_TABLE);
        String[] projection = new String[] {
                "package"
        };
        // The app ID is wrapped in % wildcards, so any _id that contains it as a substring
        // matches, and only the first matching row's package is returned.
        String selection = "_id LIKE ?";
        String[] selectionArgs = new String[] {
                "%" + appID + "%"
        };
        String packageName = "";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            packageName = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return packageName;
    }

    /**
     * <br>
     * Check PLM Sync status<br>
     * <br>
     *
     * @param context
     * @return status, empty if none is available
     */
    public static String getPLMStatus(Context context) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + PLM_STATUS_PATH);
        String plmSyncStatus = "";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        // Returns the first column of the first row as a string, or the empty default when nothing
        // is returned.
        if (cursor != null && cursor.moveToFirst()) {
            plmSyncStatus = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return plmSyncStatus;
    }

    /**
     * <br>
     * Check PLM Sync Handshake Status<br>
     * <br>
     *
     * @param context
     * @return hybrid mode, empty if none is available
     */

     public static String getHybridPolicy(Context context) {
        String hybridMode = "";
        long timeStamp = 0;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + HYBRID_SYNC_POLICY);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Mode and timestamp are read by column name; the timestamp is only used in the log
            // line below and never affects the return value.
            hybridMode = cursor.getString(cursor.getColumnIndex("mode"));

            try {
                timeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("timestamp")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A timestamp that fails to parse is replaced by the current time so the log still
                // shows a number.
                timeStamp = System.currentTimeMillis();
                SVoiceLog.debug(TAG, "PLM :: NumberFormatException happened. Hence, current time is substituted");
            }
        }
        SVoiceLog.debug(TAG, "PLM :; hybrid policy is received as : " + hybridMode + " at : " + timeStamp);

        if (cursor != null)
            cursor.close();
        return hybridMode;

    }

    /**
     * Upadte the alias names into the plm contacts table
     * @param context
     * @param contactId
     * @param aliasNamePhonetic
     * @return
     */
    public static int updateAliasNames(Context context, String contactId, String aliasNamePhonetic) {
        SVoiceLog.debug(TAG, "PLM ::  update the alias names in plm contacts table with uri " + "content://" + AUTHORITY + "/" + CONTACTS_TABLE);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + CONTACTS_TABLE);
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(CONFIRMED_PHONETIC_ALIAS, aliasNamePhonetic);
        // contactId must be a decimal number; Long.parseLong throws NumberFormatException
        // otherwise, and this is not caught here. The id is encoded with type "con" to match the
        // key format of the contacts table.
        String encodedId = encodedId(Long.parseLong(contactId),"con");

        // Only the phonetic alias column is written, for the row whose _id equals the encoded id;
        // the return value is the provider's count of updated rows.
        int updated = cr.update(uri, cv, "_id" + " = " + "'" + encodedId + "'", null);
        return updated;
    }


    /**
     * @param context
     * @return true if every required TOS is accepted
     */
    public static boolean isAllTOSAccepted(Context context) {
        boolean tosAccepted = false;
        // On a device detected as Korean, both the GPS TOS and the general TOS must read exactly
        // 1; elsewhere only the general TOS is checked. A -1 from either reader, meaning nothing
        // was read, counts as not accepted.
        if(AppUtility.isKoreanDevice()) {
            if (getGPSTOSAccepted(context) == 1 && getTOSAccepted(context)==1) {
                tosAccepted = true;
            }
        }
        else {  // Outside Korea
            if (getTOSAccepted(context)==1) {
                tosAccepted = true;
            }
        }
        return tosAccepted;

    }

    public static int  getTOSAccepted(Context context) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TOS_PATH);
        // -1 means no value could be read, which is different from 0, a stored refusal.
        int isTOSAccepted =-1 ;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                isTOSAccepted = cursor.getInt(cursor.getColumnIndex(TOS_PATH));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isTOSAccepted;
    }

    public static int setTOSAccepted(Context context, boolean isAccepted) {
        int rows = -1;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TOS_PATH);
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // The boolean is stored under the same name as the path, and the update has no selection,
        // so every row the provider exposes at that path is affected.
        cv.put(TOS_PATH, isAccepted);
        rows = cr.update(uri, cv, null, null);

        return rows;
    }

    public static int setGPSTOSAccepted(Context context, boolean isAccepted) {
        int rows = -1;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + GPS_TOS_PATH);
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(GPS_TOS_PATH, isAccepted);
        rows = cr.update(uri, cv, null, null);

        return rows;
    }

    public static int getGPSTOSAccepted(Context context) {
        // Despite its name, this holds the GPS TOS value read from the first row, or -1 when there
        // is no row.
        int rows = -1;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + GPS_TOS_PATH);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            rows = cursor.getInt(cursor.getColumnIndex(GPS_TOS_PATH));
        }
        if (cursor != null)
            cursor.close();
        return rows;
    }

    public static boolean getWakeUpwordSyncedStatus(Context context) {
        SVoiceLog.info(TAG, "alex wakeup : get the wake up word sync status");
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + WAKE_UP_SYNCED_PATH);
        int wakeupwordsync = 0;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            wakeupwordsync = cursor.getInt(cursor.getColumnIndex(WAKE_UP_SYNCED_PATH));
            SVoiceLog.info(TAG, "wake result obtained in cursor ");
        }

        if (cursor != null)
            cursor.close();
        SVoiceLog.info(TAG, "alex wakeup : get the wake up word sync status is : " + wakeupwordsync);
        // Only a stored value of exactly 1 counts as synced; a missing row leaves 0 and gives
        // false.
        return wakeupwordsync==1;
    }


    public static int resetWakeUpSyncStatus(Context context) {
        SVoiceLog.info(TAG, "alex wakeup : reseting the wake up word sync status");
        int rows = -1;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + WAKE_UP_SYNCED_PATH);
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // Writing false under the path name clears the synced flag; the provider's row count is
        // returned.
        cv.put(WAKE_UP_SYNCED_PATH, false);
        rows = cr.update(uri, cv, null, null);

        return rows;
    }


    public static int setThirdPartyProvision(Context context, boolean isAccepted) {
        int rows = -1;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + THIRD_PARTY_PROVISION_PATH);
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(THIRD_PARTY_PROVISION_PATH, isAccepted);
        rows = cr.update(uri, cv, null, null);

        return rows;
    }

    public static int getThirdPartyProvision(Context context) {
        // The provision value from the first row, or -1 when nothing is returned.
        int rows = -1;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + THIRD_PARTY_PROVISION_PATH);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            rows = cursor.getInt(cursor.getColumnIndex(THIRD_PARTY_PROVISION_PATH));
        }
        if (cursor != null)
            cursor.close();
        return rows;
    }

    /**
     * This method is to send the broadcast to plm whether debug mode is enabled or not
     * @param context
     * @param status isDebugEnabled
     */
    public static void broadcastDebugStatusToPLM(Context context, boolean status) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_DEBUG_STATUS);
        intent.putExtra("isDebugEnabled", status);
        // A null context sends nothing, so the sync app is never told the debug status.
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
    * @param context
    * @return TOS version
    */
    public static String getTOSVersion(Context context) {
        Uri uri = getUri(TOS_VERSION_PATH);
        // Starts as "0.0" so callers always get a version string when the provider has no row.
        String version = DEFAULT_TOS_VERSION;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            version = cursor.getString(cursor.getColumnIndex(TOS_VERSION_PATH));
        }
        if (cursor != null)
            cursor.close();
        return version;
    }

    /**
    * @param context
    * @return the last TOS query time
    */
    public static long getLastTOSQueryTime(Context context) {
        Uri uri = getUri(LAST_TOS_QUERY_TIME_PATH);
        // 0 is returned when no query time has been stored.
        long time = 0;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            time = cursor.getLong(cursor.getColumnIndex(LAST_TOS_QUERY_TIME_PATH));
        }
        if (cursor != null)
            cursor.close();
        return time;
    }

    /**
    * @return the current time in milliseconds
    */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Builds the same authority-plus-path URI that the other methods build inline.
     */
    private static Uri getUri(String path) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + path);
        return uri;
    }

    public static void setLastTOSQueryTime(long time, Context context) {
        Uri uri = getUri(LAST_TOS_QUERY_TIME_PATH);
        ContentResolver cr = context.getContentResolver();

        ContentValues cv = new ContentValues();
        cv.put(LAST_TOS_QUERY_TIME_PATH, time);
        // The provider's update count is ignored, so the caller cannot tell whether the time was
        // stored.
        cr.update(uri, cv, null, null);
    }

    public static void setTOSVersion(String version, Context context) {
        Uri uri = getUri(TOS_VERSION_PATH);
        ContentResolver cr = context.getContentResolver();

        ContentValues cv = new ContentValues();
        cv.put(TOS_VERSION_PATH, version);
        // The version is written as a string without any check, and the update count is dropped.
        cr.update(uri, cv, null, null);
    }

    /**
    * Marks the TOS as not accepted.
    * @param context
    */
    public static void resetTOSAcceptanceData(Context context) {
        // Only the general TOS flag is cleared; the GPS TOS, version and query time are left as
        // they are.
        setTOSAccepted(context, false);
    }

    /**
     * Communicate with PLM through intent. Request to start the
     * upload service of PLM sync service.
     *
     * @param force
     *            if force is true, PLM service will be triggered for uploading
     */
    public static void requestSync(boolean force, Context context) {
        String currentLocale = N66_CommonHandler.getLocale();
        // Must run before the two reads below, because it is what sets the shared host and port
        // fields for this locale.
        updateServerBasedonLocale(currentLocale);
        String url = SamsungDataConstants.SERVER_HOST_IP;
        int port = SamsungDataConstants.PORT;

        Log.i(TAG, "PLMUtils request sync force  = " + force);
        Intent intent = new Intent();
        // The intent names the sync package and service class explicitly, so it reaches only that
        // service; host, port, locale and the force flag go with it as extras.
        intent.setClassName(SYNC_PACKAGE, SYNC_SERVICE);
        intent.setAction(INTENT_PLM_SERVICE_START);
        intent.putExtra(IP, url);
        intent.putExtra(PORT, port);
        intent.putExtra(LOCALE, currentLocale);
        intent.putExtra(FORCE, force);
        context.startService(intent);

    }

    /**
     * Selects the server host and port for the given locale
     *
     * @param language
     * @return void
     */

    public static void updateServerBasedonLocale(String language) {
        // language must not be null. Matching ignores case, so "ZH-cn" selects the first group and
        // "EN-gb" the second. Any other locale leaves both shared fields at whatever value they
        // already held.
        if (language.equalsIgnoreCase("ko-KR")
                || language.equalsIgnoreCase("zh-CN")
                || language.equalsIgnoreCase("ja-JP")
                || language.equalsIgnoreCase("zh-TW")
                || language.equalsIgnoreCase("zh-SG")
                || language.equalsIgnoreCase("zh-HK")) {
            // Both groups set port 443; only the host differs between them.
            SamsungDataConstants.SERVER_HOST_IP = "interaction-kr2.example";
            SamsungDataConstants.PORT = 443;

        } else if (language.equalsIgnoreCase("en-US")
                || language.equalsIgnoreCase("fr-FR")
                || language.equalsIgnoreCase("es-US")
                || language.equalsIgnoreCase("de-DE")
                || language.equalsIgnoreCase("ru-RU")
                || language.equalsIgnoreCase("pt-BR")
                || language.equalsIgnoreCase("es-ES")
                || language.equalsIgnoreCase("en-GB")
                || language.equalsIgnoreCase("it-IT")) {
            SamsungDataConstants.SERVER_HOST_IP = "interaction-us2.example";
            SamsungDataConstants.PORT = 443;
        }
    }

}
