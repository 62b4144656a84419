/*
 * Subclasses ImsUiVideoCallAtt without overriding anything, so it behaves exactly like
 * ImsUiVideoCallAtt apart from its tag.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

class ImsUiVideoCallCan extends ImsUiVideoCallAtt {

    private static final String TAG = "RCS-ImsUiVideoCallCan";

    ImsUiVideoCallCan(Context context) {
        super(context);
    }
}
