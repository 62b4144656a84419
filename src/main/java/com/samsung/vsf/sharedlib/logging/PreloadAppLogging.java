package com.samsung.vsf.sharedlib.logging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's feature-usage log. Each call records one use of a feature: per package and feature
 * it keeps a use count, the time of the last use and the last extra value (for example the
 * setting's new state), in the "PreloadAppLogging" preferences.
 */
public class PreloadAppLogging {
    private static final String TAG = "PreloadAppLogging";
    private static final String PREFS_NAME = "PreloadAppLogging";

    public static void insertLog(Context context, String packageName, String feature) {
        insertLog(context, packageName, feature, null);
    }

    public static void insertLog(Context context, String packageName, String feature, String extra) {
        if (context == null || feature == null) {
            return;
        }
        String key = packageName + "/" + feature;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit()
                .putInt(key + ".count", prefs.getInt(key + ".count", 0) + 1)
                .putLong(key + ".last", System.currentTimeMillis());
        if (extra != null) {
            editor.putString(key + ".extra", extra);
        }
        editor.apply();
        SVoiceLog.debug(TAG, key + (extra != null ? " : " + extra : ""));
    }
}
