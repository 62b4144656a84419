// Stand-in for the phone maker's emergency / ultra power saving mode manager
// (com.samsung.android.emergencymode.SemEmergencyManager). Stock Android has no such modes, so the
// device is never in one of them.
package com.samsung.android.emergencymode;

import android.content.Context;

public class SemEmergencyManager {

    private static SemEmergencyManager sInstance;

    private SemEmergencyManager() {
    }

    public static synchronized SemEmergencyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SemEmergencyManager();
        }
        return sInstance;
    }

    public static boolean isEmergencyMode(Context context) {
        return false;
    }

    /** Whether the active mode has the given type flag; no mode is ever active here. */
    public boolean checkModeType(int type) {
        return false;
    }
}
