/*
 * Adds an IR94 authorization requirement to the USA common check; the inherited check runs only
 * when authorization is reported.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

class ImsUiVideoCallTmb extends ImsUiVideoCallUsaCommon {

    private static final String TAG = "RCS-ImsUiVideoCallTmb";

    ImsUiVideoCallTmb(Context context) {
        super(context);
    }

    public boolean isVtCallEnabled() {
        return ContactsImsManager.getInstance().isIR94Auth()
                && super.isVtCallEnabled();
    }
}
