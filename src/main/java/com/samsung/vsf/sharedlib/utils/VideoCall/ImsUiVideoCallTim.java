/*
 * Decides video call availability for the TIM carrier. Emergency mode always disables it, the
 * Vilte flag enables it, and otherwise the inherited common check decides.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;

class ImsUiVideoCallTim extends ImsUiVideoCallCommon {
    private static final String TAG = "RCS-ImsUiVideoCallTim";

    ImsUiVideoCallTim(Context context) {
        super(context);
    }

    @Override
    public boolean isVtCallEnabled() {
        boolean isVtCallEnabled = false;
        // Checked first, so emergency mode wins even when the Vilte flag is set.
        if (EmergencyUtils.isEmergencyMode()) {
            Log.d(TAG, "If emergency mode is true, then it should be disabled");
            isVtCallEnabled = false;
        } else {
            if (LoadCscFeatureUtils.getInstance().isVilte()) {
                Log.d(TAG, "isVilte is enabled");
                isVtCallEnabled = true;
            } else {
                // Without Vilte, the result is whatever the base class reports.
                isVtCallEnabled = super.isVtCallEnabled();
            }
        }
        return isVtCallEnabled;
    }
}
