/*
 * Reuses the Tmb rule unchanged, so the IR94 authorization gate applies here as well.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;

class ImsUiVideoCallTmk extends ImsUiVideoCallTmb {

    private static final String TAG = "RCS-ImsUiVideoCallTmk";

    ImsUiVideoCallTmk(Context context) {
        super(context);
    }
}
