// Stand-in for the cloud-backup client library's logger (com.samsung.android.scloud.oem.lib.LOG):
// writes to android.util.Log.
package com.samsung.android.scloud.oem.lib;

import android.util.Log;

public class LOG {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
