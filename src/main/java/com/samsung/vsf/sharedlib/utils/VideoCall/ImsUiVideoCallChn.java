/*
 * Is the video-call policy that requires IMS voice transport and video capability from
 * ContactsImsManager before applying the common cached-state logic.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

class ImsUiVideoCallChn extends ImsUiVideoCallCommon {

    private static final String TAG = "RCS-ImsUiVideoCallChn";

    ImsUiVideoCallChn(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        boolean isChnEnabled = false;
        // && binds tighter than ||, so this reads as (no VoLTE and no VoWiFi) or video calling not
        // possible. Either VoLTE or VoWiFi is enough on its own, but isVideoCallingPossible must
        // always be true. This gate is checked before the emergency check in the base method.
        if (!ContactsImsManager.getInstance().isVolteEnabledForMultiSim(false)
                && !ContactsImsManager.getInstance()
                .isVowifiEnabledForMultiSim()
                || !ContactsImsManager.getInstance()
                .isVideoCallingPossible()) {
            Log.d(TAG, "isVtCallEnabled false");
        } else {
            Log.d(TAG, "isVtCallEnabled check");
            isChnEnabled = super.isVtCallEnabled();
        }
        return isChnEnabled;
    }
}
