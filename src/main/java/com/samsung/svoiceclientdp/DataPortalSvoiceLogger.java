package com.samsung.svoiceclientdp;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * The data portal's logger: every line goes to the app log under one tag. Metrics lines (timings)
 * are logged at info level with a "[metrics]" mark.
 */
public final class DataPortalSvoiceLogger {

    private static final String TAG = "DataPortal";

    private DataPortalSvoiceLogger() {
    }

    public static void info(String msg) {
        SVoiceLog.info(TAG, msg);
    }

    public static void debug(String msg) {
        SVoiceLog.debug(TAG, msg);
    }

    public static void warn(String msg) {
        SVoiceLog.warn(TAG, msg);
    }

    public static void error(String msg) {
        SVoiceLog.error(TAG, msg);
    }

    public static void metrics(String msg) {
        SVoiceLog.info(TAG, "[metrics] " + msg);
    }
}
