package com.samsung.commonimsinterface.imscommon;

import android.util.Log;

/**
 * The IMS library's logger; every line goes to the "IMS" log tag family as "IMS-<tag>".
 */
public class IMSLog {

    public static void d(String tag, String msg) {
        Log.d("IMS-" + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e("IMS-" + tag, msg);
    }
}
