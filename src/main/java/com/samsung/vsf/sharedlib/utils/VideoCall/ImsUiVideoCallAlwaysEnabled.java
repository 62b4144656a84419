/*
 * Is the video-call policy for models where video calling is always on, apart from emergency mode.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

class ImsUiVideoCallAlwaysEnabled extends ImsUiVideoCallCommon {

    private static final String TAG = "VideoCallAlwaysEnabled";

    ImsUiVideoCallAlwaysEnabled(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        boolean isEnable;
        // The override skips the base checks, including the temporary network change check.
        // Emergency mode is the only thing that can turn it off, and it is read fresh on each
        // call.
        if (EmergencyUtils.isEmergencyMode()) {
            Log.i(TAG, "isVtCallEnabled is always true, but if emergency mode is true, then it should be disabled");
            isEnable = false;
        } else {
            Log.i(TAG, "isVtCallEnabled always true");
            isEnable = true;
        }

        return isEnable;
    }

    @Override
    int checkImsVtCallEnabled() {
        Log.i(TAG, "It's VTENABLE model. isVtCallEnabled always true");
        // Makes the cached state 11 (CSVT_ENABLED in the base switch), so the base logic still
        // sees an enabled state if it is reached.
        return 11;
    }
}
