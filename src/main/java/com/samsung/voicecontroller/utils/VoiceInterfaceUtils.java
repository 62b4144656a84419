/*
 * Static helpers for the voice controller. They work out the system locale string, turn message
 * codes into names for logs, read BuildConfig fields by reflection, query content providers for
 * terms acceptance and supported languages, and check for a marker file. getMsgText depends on the
 * shared static table that initMessageMap fills. isLanguageSupported builds on
 * getSupportedLocaleArr. Each provider lookup reads only the first row of its cursor.
 */
package com.samsung.voicecontroller.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.voicecontroller.logging.VILog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public final class VoiceInterfaceUtils {

    private static final String TAG = "VoiceInterfaceUtils ";
    public static final String PERMISSIONS_VSF_STRING = "Microphone, Location";
    private static final String AUTHORITY = "com.samsung.svoice.sync";
    private static final String TOS_PATH = "tos_accepted";

    /**
     * Code-to-name table shared by initMessageMap and getMsgText; it is null until initMessageMap
     * runs, and each run replaces it with a new array.
     */
    private static SparseArray<String> mSparseArray;

    private VoiceInterfaceUtils() {
    }

    /**
     * Reads the locale from the system configuration through reflection, and if any step throws,
     * falls back to entry 0 of the system resources' locale list; the result is cut down to
     * language and country and returned as text such as "en_US".
     */
    public static String getSystemLocale() {
        Locale locale = null;
        try {
            Class amnClass = Class.forName("android.app.ActivityManagerNative");
            Method methodGetDefault = amnClass.getMethod("getDefault");
            methodGetDefault.setAccessible(true);
            // getDefault is static, so the receiver given to invoke is ignored; the object it
            // returns then serves as the receiver for getConfiguration.
            Object amn = methodGetDefault.invoke(amnClass);
            Method methodGetConfiguration = amnClass.getMethod("getConfiguration");
            methodGetConfiguration.setAccessible(true);
            Configuration config = (Configuration) methodGetConfiguration.invoke(amn);
            locale = config.locale;
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            Log.d(TAG, "Exception occured, so finally fetched Locale: |" + locale + "|");
        }
        /*
                The system may return a locale like "es-US-#Latn",
                so only the language and country are kept.
         */
        if (locale != null) {
            // Worked example: "es_US_#Latn" is 11 characters, and splitting it on "_" gives
            // language "es" and country "US". If the text holds no underscore, the index throws
            // and the untrimmed locale is kept.
            try {
                String localestr = locale.toString();
                // Texts of five characters or fewer, such as "en_US" or "en", are returned
                // unchanged.
                if (localestr.length() > 5) {
                    String[] locArray = localestr.split("_");
                    locale = new Locale(locArray[0], locArray[1]);
                }
            } catch (Exception excp) {
            }
        }
        VILog.debug(TAG, "system locale : " + locale.toString());
        return locale.toString();
    }

    /**
     * Builds a fresh table on every call. The codes are not contiguous (0 to 12, 20 to 25, 91 to
     * 93, 95 and 96), so codes in the gaps, such as 13 or 94, have no name.
     */
    public static void initMessageMap() {
        VILog.debug(TAG, "hasp Map creation time : " + System.currentTimeMillis());
        mSparseArray = new SparseArray<String>();

        mSparseArray.put(0, "MSG_VCM_INIT");
        mSparseArray.put(1, "MSG_VCM_START_COMMAND");
        mSparseArray.put(2, "MSG_VCM_STOP_RECORDING");
        mSparseArray.put(3, "MSG_VCM_CANCEL_COMMAND");
        mSparseArray.put(4, "MSG_VCM_CLOSE_SESSION");
        mSparseArray.put(5, "MSG_VCM_CLOSE_SESSION_SERVER_CHANGE");
        mSparseArray.put(6, "MSG_VCM_REGISTER_LISTENER");
        mSparseArray.put(7, "MSG_VCM_UNREGISTER_LISTENER");
        mSparseArray.put(8, "MSG_VCM_PROCESS_TEXT");
        mSparseArray.put(9, "MSG_VCM_START_SPOTTER");
        mSparseArray.put(10, "MSG_VCM_STOP_SPOTTER");
        mSparseArray.put(11, "MSG_VCM_SET_LANGUAGE");
        mSparseArray.put(12, "MSG_VCM_SEND_AUDIO_BUFFER");
        mSparseArray.put(20, "MSG_VCM_DESTROY");
        mSparseArray.put(21, "MSG_VCM_CONNECT");
        mSparseArray.put(22, "MSG_VCM_DISCONNECT");
        mSparseArray.put(23, "MSG_VCM_SET_COMMANDS");
        mSparseArray.put(24, "MSG_VCM_UNSET_COMMANDS");
        mSparseArray.put(25, "MSG_VCM_REQUEST_NLG");
        mSparseArray.put(91, "MSG_VCM_REGISTER_ERROR_LISTENER");
        mSparseArray.put(92, "MSG_VCM_UNREGISTER_ERROR_LISTENER");
        mSparseArray.put(93, "MSG_VCM_REGISTER_USER_DATA_LISTENER");
        mSparseArray.put(95, "MSG_VCM_UNREGISTER_USER_DATA_LISTENER");
        mSparseArray.put(96, "MSG_VCM_WIPE_SERVER_DATA");
        VILog.debug(TAG, "hasp Map end time : " + System.currentTimeMillis());
    }

    /**
     * Returns the name for a message code, building the table first if it is null. Once the table
     * exists, a code with no entry falls through to its decimal text: 4 yields
     * "MSG_VCM_CLOSE_SESSION", while 13 yields "13".
     */
    public static String getMsgText(int key) {
        try {
            if (null == mSparseArray) {
                initMessageMap();
                return mSparseArray.get(key);
            } else if (mSparseArray.get(key) != null) {
                return mSparseArray.get(key);
            }
        } catch (IndexOutOfBoundsException excp) {
        }
        return "" + key;
    }

    public static void releaseMsgHashMap() {
    }

    /**
     * Loads the BuildConfig class inside the context's package, reads the public static field
     * fieldName (for example "VERSION_NAME") and returns its boxed value; any failure prints a
     * stack trace and returns null.
     */
    public static Object getAppBuildConfigValue(String fieldName, Context context) {
        Object value = null;
        Class<?> c = null;
        VILog.info(TAG, "mContext.getPackageName(): " + context.getPackageName());

        try {
            c = Class.forName(context.getPackageName() + "." + "BuildConfig");
            Field f = c.getField(fieldName);
            // The null receiver suits only static fields; for an instance field get throws, and
            // the catch leaves value null.
            value = f.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the integer in the tos_accepted column of the provider's first row. It returns -1 when
     * there is no cursor, no row, or an error while reading, and closes the cursor after the read.
     */
    public static int getTOSAccepted(Context mContext) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TOS_PATH);
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        int isAccepted = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                isAccepted = cursor.getInt(cursor.getColumnIndex(TOS_PATH));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return isAccepted;
    }

    //check if language supported
    public static boolean isLanguageSupported(String lang, Context ctx) throws IllegalStateException {
        // Compares lang with each code from getSupportedLocaleArr, ignoring case, so "EN_US"
        // matches "en_US"; an empty list yields false, and a provider failure escapes as the
        // RuntimeException thrown there.
        VILog.debug(TAG, "isLanguageSupported()");
        String[] supportedLang = getSupportedLocaleArr(ctx);
        int len = supportedLang.length;
        for (int i = 0; i < len; i++) {
            if (lang.equalsIgnoreCase(supportedLang[i])) {
                System.out.println("alex client : isLanguageSupported true  :");
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first column of the first row and splits it on commas, so "en_US,ko_KR" gives two
     * entries; with no cursor or no row, the empty array is returned.
     */
    public static String[] getSupportedLocaleArr(Context mContext) {
        VILog.debug(TAG, "getSupportedLocaleArr()");
        Cursor csr = null;
        String[] strArr = new String[]{};
        try {
            String strLangIso = "content://com.samsung.vsf.core.database.SettingsValuesDBProvider/language_name_iso";
            csr = mContext.getContentResolver().query(Uri.parse(strLangIso), null, null, null, null);
            if (csr != null && csr.moveToFirst()) {
                String strLocaleName = csr.getString(0);
                strArr = strLocaleName.split(",");
            }
        } catch (Exception e) {
            VILog.debug(TAG, e.getMessage());
            // Any failure, including a null context, is rethrown as RuntimeException once the
            // finally block has closed the cursor.
            throw new RuntimeException("getSupportedLocaleArr operation failed");
        } finally {
            if (null != csr) {
                csr.close();
            }
        }
        return strArr;
    }

    /**
     * Does the same first-row read and comma split as getSupportedLocaleArr, against the
     * language_names path; failures likewise become RuntimeException.
     */
    public static String[] getSupportedLocaleNameArr(Context ctx) {
        VILog.debug(TAG, "getSupportedLocaleNameArr()");
        Cursor csr = null;
        String[] strArr = new String[]{};
        try {
            String strLangIso = "content://com.samsung.vsf.core.database.SettingsValuesDBProvider/language_names";
            csr = ctx.getContentResolver().query(Uri.parse(strLangIso), null, null, null, null);
            if (csr != null && csr.moveToFirst()) {
                String strLocaleName = csr.getString(0);
                strArr = strLocaleName.split(",");
            }
        } catch (Exception e) {
            VILog.debug(TAG, e.getMessage());
            throw new RuntimeException("getSupportedLocaleNameArr operation failed");
        } finally {
            if (null != csr) {
                csr.close();
            }
        }
        return strArr;
    }

    /**
     * Returns 1 when the marker file exists on external storage, and 0 otherwise, including when
     * the existence check throws.
     */
    public static int getPD() {
        int rtn_str = 0;
        try {
            File afile = new File("/sdcard/go_to_andromeda.test");
            if (afile.exists()) {
                rtn_str = 1;
            }
        } catch (Exception e) {
        }
        return rtn_str;
    }
}
