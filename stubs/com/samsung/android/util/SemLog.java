// Stand-in for the phone maker's logging class (com.samsung.android.util.SemLog), which stock
// Android lacks. Each call goes to android.util.Log; the "sec" variants log the same way here.
package com.samsung.android.util;

import android.util.Log;

public class SemLog {

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int secD(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int secI(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
