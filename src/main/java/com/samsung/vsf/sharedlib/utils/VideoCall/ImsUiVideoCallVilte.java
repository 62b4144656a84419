/*
 * Used for TELSTRA list, VAU and XSA carriers. Video calling is on only when the base check
 * passes, VoLTE is registered and the manager reports video calling as possible.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

class ImsUiVideoCallVilte extends ImsUiVideoCallCommon {

    private static final String TAG = "RCS-ImsUiVideoCallVilte";

    ImsUiVideoCallVilte(Context context) {
        super(context);
    }

    public boolean isVtCallEnabled() {
        // Evaluation stops at the first false term, so the manager is not queried when the base
        // check fails.
        boolean isVtCallEnabled = super.isVtCallEnabled() && ContactsImsManager.getInstance().isVolteRegistered() &&
                ContactsImsManager.getInstance().isVideoCallingPossible();
        Log.d(TAG, "isVtCallEnabled : " + isVtCallEnabled);
        return isVtCallEnabled;
    }
}
