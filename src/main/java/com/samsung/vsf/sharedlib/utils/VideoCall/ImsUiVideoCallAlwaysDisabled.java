/*
 * Is the video-call policy for models that can never video call: isVtCallEnabled is hard-wired to
 * false, and the cached state is forced to 1.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

class ImsUiVideoCallAlwaysDisabled extends ImsUiVideoCallCommon {

    private static final String TAG = "VideoCallAlwaysDisabled";

    ImsUiVideoCallAlwaysDisabled(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        Log.i(TAG, "isVtCallEnabled always false");
        return false;
    }

    @Override
    int checkImsVtCallEnabled() {
        Log.i(TAG, "It's VTDISABLE model. isVtCallEnabled always false");
        // Runs from the base constructor, so the cached state is 1 (FORCE_NOT_SUPPORT in the base
        // switch) without querying ContactsImsManager.
        return 1;
    }
}
