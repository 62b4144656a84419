/*
 * Reports Wi-Fi calling as off whenever the softphone CSC feature is enabled, and otherwise defers
 * to the common implementation.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.Context;

import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;

class ContactsImsAtt extends ContactsImsCommon {
    private static final String TAG = "RCS-ContactsImsAtt";
    private boolean mIsIR94Auth;

    /**
     * Passes the context and SIM type unchanged to the common base.
     */
    ContactsImsAtt(Context applicationContext, String simType) {
        super(applicationContext, simType);
    }

    @Override
    public boolean isVowifiEnabled() {
        if (LoadCscFeatureUtils.getInstance().getEnableAttSoftphoneSupported()) {
            return false;
        }
        return super.isVowifiEnabled();
    }
}
