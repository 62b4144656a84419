package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

/**
 * For YTL the rule is an OR: VoLTE registration together with video calling being possible enables
 * video calling outright. Otherwise the inherited check decides, unlike the Vilte variant, which
 * needs every condition.
 */
class ImsUiVideoCallYtl extends ImsUiVideoCallCommon {
    private static final String TAG = "RCS-ImsUiVideoCallYtl";

    ImsUiVideoCallYtl(Context context) {
        super(context);
    }

    public boolean isVtCallEnabled() {
        boolean isVtCallEnabled = false;
        // Both manager results must be true. If either is false, the base check still runs and can
        // return true.
        if (ContactsImsManager.getInstance().isVolteRegistered() && ContactsImsManager.getInstance().isVideoCallingPossible()) {
            isVtCallEnabled = true;
            Log.d(TAG, "isVtCallEnabled true");
        } else {
            isVtCallEnabled = super.isVtCallEnabled();
        }
        return isVtCallEnabled;
    }
}
