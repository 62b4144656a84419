/*
 * Process-wide holder of plain static values: the application context, the current server IP and
 * port, and a locale. No value is checked or synchronized, and each getter returns null until its
 * setter has run.
 */
package com.samsung.vsf.sharedlib.Handlers;

import android.content.Context;

public class N66_CommonHandler {


    private static final String TAG = "N66_CommonHandler";
    private static String currentServerIP;
    private static String currentServerPORT;
    private static Context mContext = null;
    private static String mLocale = null;

    public static void setApplicationContext(Context mContext1) {
        mContext = mContext1;
    }
    public static String getCurrentServerIP() {
        return currentServerIP;
    }
    public static void setCurrentServerIP(String pcurrentServerIP) {
        currentServerIP = pcurrentServerIP;
    }
    public static String getCurrentServerPORT() {
    return currentServerPORT;
    }
    public static void setCurrentServerPORT(String pcurrentServerPORT) {
    currentServerPORT = pcurrentServerPORT;
    }
    public static Context getApplicationContext() {
        return mContext;
    }

    public static String getLocale() {
        return mLocale;
    }

    /**
     * The locale must not be null; every underscore is replaced, not only the first.
     */
    public static void setLocale(String locale) {
        // ko_KR -> ko-KR
        mLocale = locale.replace("_", "-");
    }
}
