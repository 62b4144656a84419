/*
 * Handles the settings soft-reset broadcast by deleting two shared-preference XML files from the
 * app's data directory. The action is compared ignoring case, and a null action or any other
 * action does nothing. Each deletion sits in its own try block, so a failure on the first file
 * still lets the second be attempted.
 */
package com.samsung.voiceserviceplatform.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.io.File;

/**
 * FactoryResetReceiver is loaded to catch factory reset intent and remove shared preference during settings soft reset
 */

public class FactoryResetReceiver extends BroadcastReceiver {

    private String TAG = "FactoryResetReceiver";

    private static final String SVOICE_PREF_PATH = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/com.samsung.voiceserviceplatform_preferences.xml";
    private static final String SVOICE_PREF_PATH2 = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Settings_Values.xml";
    private static final String FILE_NAME = "com.samsung.voiceserviceplatform_preferences.xml";
    private static final String FILE_NAME2 = "Settings_Values.xml";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action != null) {
            SVoiceLog.debug(TAG, "Receive factory reset intent");

            if (action.equalsIgnoreCase("com.samsung.intent.action.SETTINGS_SOFT_RESET")) {
                SVoiceLog.info(TAG, "com.samsung.intent.action.SETTINGS_SOFT_RESET received");
                // The file is built from the running app's data directory plus the shared_prefs
                // folder and the file name; existence is checked first, so a missing file is
                // simply skipped.
                File default_xml = new File(context.getDataDir(), "shared_prefs/" + FILE_NAME);
                    try {
                        if (default_xml.exists()) {
                            SVoiceLog.info(TAG, "reset default Pref");
                            default_xml.delete();
                        }
                    } catch (Exception e) {
                    }

                File settings_xml = new File(context.getDataDir(), "shared_prefs/" + FILE_NAME2);
                    try {
                        if (settings_xml.exists()) {
                            SVoiceLog.info(TAG, "Reset Settings Pref");
                            settings_xml.delete();
                        }
                    } catch (Exception e) {
                    }
            }
        }
    }

    /**
     * Always returns null, so callers must treat the result as absent.
     */
    public static String getSystemDefaultLanguage(){
    return null;
    }
}
