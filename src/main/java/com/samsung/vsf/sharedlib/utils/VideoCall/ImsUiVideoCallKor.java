/*
 * Policy for carriers in the KOR list; it inherits all ImsUiVideoCallCommon behavior unchanged.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

class ImsUiVideoCallKor extends ImsUiVideoCallCommon {
    private static final String TAG = "RCS-ImsUiVideoCallKor";


    ImsUiVideoCallKor(Context context) {
        super(context);
    }

}
