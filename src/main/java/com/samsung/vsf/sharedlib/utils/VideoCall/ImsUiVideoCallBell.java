/*
 * Reuses ImsUiVideoCallAtt unchanged. It only passes the context up through the ImsUiVideoCallAtt
 * chain and declares its own tag.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

class ImsUiVideoCallBell extends ImsUiVideoCallAtt {

    private static final String TAG = "RCS-ImsUiVideoCallBell";

    ImsUiVideoCallBell(Context context) {
        super(context);
    }
}
