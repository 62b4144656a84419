/*
 * Is the video-call policy with an extra gate on the SIM operator. It is disabled in emergency
 * mode or when either SIM slot reports operator "45611", and otherwise it defers to the common
 * cached-state logic.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.VideoCallOperatorConstants;

// Cambodia
class ImsUiVideoCallCam extends ImsUiVideoCallCommon {

    private static final String TAG = "RCS-ImsUiVideoCallCam";

    ImsUiVideoCallCam(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        boolean isVtEnabled = false;
        if (EmergencyUtils.isEmergencyMode()) {
            Log.d(TAG,
                    "If emergency mode is true, then it should be disabled");
        } else if ("45611"
                .equals(MultiSimUtil
                        .getSimOperator(VideoCallOperatorConstants.Constants.SIM_SLOT_1))
                || "45611"
                .equals(MultiSimUtil
                        .getSimOperator(VideoCallOperatorConstants.Constants.SIM_SLOT_2))) {
            Log.d(TAG, "isVtCallEnabled : false");
        } else {
            Log.d(TAG, "check isVtCallEnabled");
            isVtEnabled = super.isVtCallEnabled();
        }
        return isVtEnabled;
    }
}
