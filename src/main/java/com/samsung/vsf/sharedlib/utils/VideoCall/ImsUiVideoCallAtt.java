/*
 * Is an ImsUiVideoCallUsaCommon subclass that adds nothing beyond its own tag and passes the
 * context up, so all of its behaviour comes from ImsUiVideoCallUsaCommon.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

class ImsUiVideoCallAtt extends ImsUiVideoCallUsaCommon {

    private static final String TAG = "RCS-ImsUiVideoCallAtt";

    ImsUiVideoCallAtt(Context context) {
        super(context);
    }
}
