/*
 * Listens for the cloud restore settings action and, when it arrives, only logs that it was
 * received and which context delivered it; no settings are read or written.
 */
package com.samsung.voiceserviceplatform.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class SettingsCloudBackupRestoreReceiver extends BroadcastReceiver {
    private static final String TAG = "SettingsCloudBackupRestoreReceiver";
    private static final String FILE_NAME = "com.samsung.voiceserviceplatform_preferences.xml";
    private static final String FILE_NAME2 = "Settings_Values.xml";
    private static final String SVOICE_PREF_PATH = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/com.samsung.voiceserviceplatform_preferences.xml";
    private static final String SVOICE_PREF_PATH2 = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Settings_Values.xml";

    private final String CLOUD_RESTORE_SVOICE_SETTING = "com.samsung.android.intent.action.CLOUD_RESTORE_SVOICE_SETTING";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A missing action returns at once, and any action other than the cloud restore one falls
        // through with no effect.
        if (action == null) {
            return;
        } else if (action.equals(CLOUD_RESTORE_SVOICE_SETTING)) {
            SVoiceLog.info(TAG, "onReceive");
            SVoiceLog.info(TAG, "context:" + context);
        }
    }
}
