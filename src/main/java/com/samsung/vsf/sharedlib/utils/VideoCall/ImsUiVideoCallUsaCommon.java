/*
 * Fallback for USA or CAN style carriers, and the parent of Tmb and Vzw; it adds no behavior.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

class ImsUiVideoCallUsaCommon extends ImsUiVideoCallCommon {
    private static final String TAG = "RCS-ImsUiVideoCallUsaCommon";

    ImsUiVideoCallUsaCommon(Context context) {
        super(context);
    }
}
