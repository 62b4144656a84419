package com.samsung.vsf.sharedlib.logging;

import com.samsung.voicecontroller.logging.VILog;

/**
 * The app's logger. It is VILog under the name the app's packages use: debug, info, warn and error
 * come from VILog.
 */
public class SVoiceLog extends VILog {

    /** Whether the debug tools may save logs (the debug menu's QA log export and crash capture). */
    public static boolean enableLogging;
}
