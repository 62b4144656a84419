/*
 * Narrows the USA common check for VZW: video calling also requires the EAB menu to be shown, and
 * both conditions must hold.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

class ImsUiVideoCallVzw extends ImsUiVideoCallUsaCommon {
    private static final String TAG = "RCS-ImsUiVideoCallVzw";

    ImsUiVideoCallVzw(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        // isEabMenuShow is called only when the inherited check returns true.
        boolean isVtCallEnabled = super.isVtCallEnabled() && ContactsImsManager.getInstance().isEabMenuShow();
        Log.d(TAG, "isVtCallEnabled : " + isVtCallEnabled);
        return isVtCallEnabled;
    }
}
