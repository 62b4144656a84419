/*
 * Extends the common IMS handling with three cached flags: whether the LVC setting is shown,
 * whether LVC is blocked and whether the EAB menu is shown. They are computed from three config
 * keys, the forbidden state, call state and flight mode each time the VoLTE cache refreshes. The
 * getters return these cached values, except in test mode, where each field is first overwritten
 * from ImsTestMode. isRemoteCallInUse checks the last dialog event for a remote call.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.utils.ImsTestMode;
import com.samsung.vsf.sharedlib.utils.VideoCall.ImsContactsUtils;
import com.sec.ims.DialogEvent;

class ContactsImsVzw extends ContactsImsCommon {
    private static final String TAG = "RCS-ContactsImsVzw";
    private static final int VOICECALL_TYPE_VoLTE = 0;
    private static final int VOICECALL_TYPE_CS = 1;
    private static final int VOICECALL_TYPE_WB_AMR = 2;

    private boolean mIsLvcSettingShow;
    private boolean mIsLvcBlock;
    private boolean mIsEabMenuShow;

    ContactsImsVzw(Context context, String imsServiceCarrier) {
        super(context, imsServiceCarrier);
    }

    @Override
    protected void refreshVolteCache() {
        super.refreshVolteCache();

        if (mImsManager != null) {
            String[] key = {
                    "93", // RowId : 93
                    "94", // RowId : 94
                    "31", //RowId : 31
            };

            ContentValues value = mImsManager.getConfigValues(key);
            // All three flags reset to false before each read, so a null config result leaves
            // every one of them false.
            mIsLvcSettingShow = false;
            mIsLvcBlock = false;
            mIsEabMenuShow = false;

            if (value != null) {
                // A key counts as on only when its value is exactly "1"; a missing or other value
                // reads as off.
                boolean isVolteEnabled = "1".equals(value.get(key[0]));
                boolean isLvcEnabled = "1".equals(value.get(key[1]));
                boolean isEabSetting = "1".equals(value.get(key[2]));
                boolean isForbidden = mImsManager.isForbidden();
                SemLog.secD(TAG, "isVolteEnabled : " + isVolteEnabled + ", isLvcEnabled : " + isLvcEnabled);
                SemLog.secD(TAG, "isEabSetting : " + isEabSetting + ", isForbidden : " + isForbidden);

                // Example: all three keys "1" and not forbidden gives true; any key not "1", or a
                // forbidden state, gives false.
                mIsEabMenuShow = isVolteEnabled && isLvcEnabled && isEabSetting && !isForbidden;

                // While a call is connected, the LVC show and block flags keep the false from the
                // reset, whatever the config says.
                if (!ImsContactsUtils.isCallConneted()) {
                    mIsLvcSettingShow = isVolteEnabled && isLvcEnabled && isEabSetting && !isForbidden;
                    // LVC stays unblocked in flight mode
                    if (!CallLogUtil.isFlightMode()) {
                        // Example: VoLTE key "1" with LVC key "0" blocks LVC; both "1" leaves it
                        // unblocked.
                        mIsLvcBlock = isVolteEnabled && !isLvcEnabled;
                    }
                }
                SemLog.secD(TAG, "mIsEabMenuShow : " + mIsEabMenuShow + "mIsLvcSettingShow : " + mIsLvcSettingShow
                        + ", mIsLvcBlock : " + mIsLvcBlock);
            }
        }
    }

    @Override
    public boolean isLvcSettingShow() {
        // Test mode overwrites the cached field itself, so the test value remains until the next
        // refreshVolteCache recomputes it.
        if (isTestMode()) {
            mIsLvcSettingShow = ImsTestMode.getInstance().lvcSettingShow;
        }

        Log.d(TAG, "isLvcSettingShow : " + mIsLvcSettingShow);
        return mIsLvcSettingShow;
    }

    @Override
    public boolean isLvcBlock() {
        if (isTestMode()) {
            mIsLvcBlock = ImsTestMode.getInstance().lvcSetting;
        }

        Log.d(TAG, "isLvcBlock : " + mIsLvcBlock);
        return mIsLvcBlock;
    }

    @Override
    public boolean isEabMenuShow() {
        if (isTestMode()) {
            mIsEabMenuShow = ImsTestMode.getInstance().eabMenuShow;
        }

        Log.d(TAG, "isEabMenuShow : " + mIsEabMenuShow);
        return mIsEabMenuShow;
    }

    @Override
    public boolean isRemoteCallInUse() {
        boolean rev = false;
        // Only this carrier string is checked; any other carrier, or a null mImsManager, returns
        // false.
        if ("VZW".equals(getImsServiceCarrier())) {
            if (mImsManager != null) {
                // A non-empty dialog list in the last dialog event means a remote call is in use
                DialogEvent dialogEvent = mImsManager.getLastDialogEvent();
                if (dialogEvent != null && dialogEvent.getDialogList().size() > 0) {
                    rev = true;
                } else {
                    rev = false;
                }
            }
        }
        Log.d(TAG, "isRemoteCallInUse : " + rev);
        return rev;
    }
}
