/*
 * For XFA, video calling is offered only when the base check passes and VoWiFi is off. Enabling
 * VoWiFi therefore turns it off even when the base check allows it.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

class ImsUiVideoCallXfa extends ImsUiVideoCallCommon {
    private static final String TAG = "RCS-ImsUiVideoCallXfa";

    ImsUiVideoCallXfa(Context context) {
        super(context);
    }

    public boolean isVtCallEnabled() {
        boolean isVtCallEnabled = super.isVtCallEnabled() && !ContactsImsManager.getInstance().isVowifiEnabled();
        Log.d(TAG, "isVtCallEnabled : " + isVtCallEnabled);
        return isVtCallEnabled;
    }
}
