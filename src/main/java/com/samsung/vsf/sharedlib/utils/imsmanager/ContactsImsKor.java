/*
 * Replaces the base VoLTE decision for carriers in the factory's KOR_CARRIER_LIST with one driven
 * by a CSC feature string, a DM configuration field and the voicecall_type setting. The base
 * refreshNetworkCache calls this override under the same lock. The override writes
 * mVolteRegistered on every path, and uses the base IMS check only when the setting finally
 * selects VoLTE.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;

class ContactsImsKor extends ContactsImsCommon {
    private static final String TAG = "RCS-ContactsImsKor";

    /**
     * The voicecall_type values this class tells apart; the one chosen below also serves as the
     * default when the setting is absent.
     */
    private static final int VOICECALL_TYPE_VoLTE = 0;
    private static final int VOICECALL_TYPE_CS = 1;
    private static final int VOICECALL_TYPE_WB_AMR = 2;

    ContactsImsKor(Context con, String str) {
        super(con, str);
    }

    @Override
    synchronized protected void refreshVolteCache() {
        // this method is overrided for Korean subclass.
        Log.i(TAG, "refreshVolteCacheForKor");
        // Default for an absent voicecall_type. The CSC string picks it; it stays VoLTE for
        // unmatched strings, or when the first branch has no manager.
        int volteCallIncludeMessage = 0;

        String kim_string = LoadCscFeatureUtils.getInstance().getContactVolteCallIncludeMessage();
        SemLog.secD(TAG, "serviceName : " + kim_string);


        if ("instant_letterring".equals(kim_string)) {

            boolean isVolteServiceSet = false;
            // DM field index of the VoLTE preferred service status
            int pref_field_index = 72;
            String[] enabledCheckField = new String[1];
            enabledCheckField[0] = Integer.toString(pref_field_index);

            if (mImsManager != null) {
                ContentValues value = mImsManager.getConfigValues(enabledCheckField);
                if (value != null) {
                    Object prefValue = value.get(Integer.toString(pref_field_index));
                    // Only the exact string "1" counts; a missing field or any other value forces
                    // VoLTE off at once.
                    if ("1".equals(prefValue)) {
                        isVolteServiceSet = true;
                    }
                }

                SemLog.secD(TAG, "DATA.DM_FIELD_INDEX.VOLTE_PREF_SERVICE_STATUS = " +
                        isVolteServiceSet);

                if (isVolteServiceSet == false) {
                    mVolteRegistered = false;
                    return;
                }
                // With the DM field set, an absent setting defaults to CS, so VoLTE needs an
                // explicit 0. For example, field "1" and setting unset gives callType 1, which
                // ends false at the final check.
                volteCallIncludeMessage = VOICECALL_TYPE_CS;
            }
        } else if ("oneline_message".equals(kim_string) ||
                "show_me".equals(kim_string)) {
            volteCallIncludeMessage = VOICECALL_TYPE_WB_AMR;
        } else if ("call_message".equals(kim_string)) {
            volteCallIncludeMessage = VOICECALL_TYPE_VoLTE;
        }

        int callType = Settings.System.getInt(
                mApplicationContext.getContentResolver(),
                "voicecall_type",
                volteCallIncludeMessage);
        Log.d(TAG, "Voice Call Setting = " + callType);

        if ("oneline_message".equals(kim_string) ||
                "show_me".equals(kim_string)) {
            // These strings accept VoLTE or WB_AMR here; CS (1) is rejected at once.
            if (callType != VOICECALL_TYPE_VoLTE && callType != VOICECALL_TYPE_WB_AMR) {
                SemLog.secD(TAG, "mIsVolteRegistered false - Not VOICECALL_TYPE_VoLTE or " +
                        "VOICECALL_TYPE_WB_AMR");
                mVolteRegistered = false;
                return;
            }
            boolean isRoamingState = CallLogUtil.isRoaming(mApplicationContext);
            SemLog.secD(TAG, "isRoamingState = " + isRoamingState);
            // When CallLogUtil.isKTUsim() holds and the device is not roaming, VoLTE is reported
            // on without asking IMS.
            if (CallLogUtil.isKTUsim() && !isRoamingState) {
                SemLog.secD(TAG, "mIsVolteRegistered true - KT SIM");
                mVolteRegistered = true;
                return;
            }
        }


        // WB_AMR that passed the check above still ends false here. For example, with show_me and
        // the setting unset, the default 2 passes the first check, but without the SIM shortcut 2
        // != 0 gives false.
        if (callType != VOICECALL_TYPE_VoLTE) {
            mVolteRegistered = false;
            Log.d(TAG, "mIsVolteRegistered false - Not VOICECALL_TYPE_VoLTE");
            return;
        }
        // Only a setting of 0 reaches the base IMS registration check.
        mVolteRegistered = getVolteRegistered();
    }
}
