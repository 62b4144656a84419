/*
 * Is the video-call policy that takes the common result but replaces it entirely when the
 * configuration MCC/MNC matches an EE MNC.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

class ImsUiVideoCallEvr extends ImsUiVideoCallCommon {

    private static final String TAG = "RCS-ImsUiVideoCallEvr";

    ImsUiVideoCallEvr(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        boolean isVtCallEnabled = super.isVtCallEnabled();
        // For those MNCs the result is just "VoLTE is not registered". The base result, with its
        // emergency and temporary network checks, is computed and then discarded. For example,
        // emergency mode plus no VoLTE registration still gives true.
        if (ImsContactsUtils.isEEOperator()) {
            if (!ContactsImsManager.getInstance()
                    .isVolteRegistered()) {
                isVtCallEnabled = true;
            } else {
                isVtCallEnabled = false;
            }
        }
        Log.d(TAG, "isVtCallEnabled : " + isVtCallEnabled);
        return isVtCallEnabled;
    }

}
