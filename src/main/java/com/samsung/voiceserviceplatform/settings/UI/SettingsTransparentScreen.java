/*
 * Routes a settings launch and then closes itself without showing any UI. If the terms of service
 * are not accepted, it opens SVoiceMainActivity, marked as coming from application settings.
 * Otherwise it opens the two-pane settings on tablets, or SettingsScreen elsewhere, in a fresh
 * task. Every launch also clears the static SettingsScreen.isFromSVoiceSettings flag.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class SettingsTransparentScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!AppUtility.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        SettingsScreen.isFromSVoiceSettings = false;
        if (!SVFSettings.getInstance().getTOSAccepted(VoiceServicePlatformApp.getAppContext())) {
            Intent newIntent = new Intent(getApplicationContext(),
                    SVoiceMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing SVoiceMainActivity in the task and
            // drops the activities above it, instead of stacking a new copy.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            newIntent.putExtra("isFromApplicationSettings", true);
            startActivity(newIntent);
            finish();

        } else {
            Intent i = null;
            if (AppUtility.isTablet()) {
                i = new Intent(getApplicationContext(),
                        SettingsScreenTwoPane.class);
            } else {
                i = new Intent(getApplicationContext(),
                        SettingsScreen.class);
            }
            // CLEAR_TASK only takes effect together with NEW_TASK; the pair wipes the target task
            // so settings opens as its only activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }

        super.onCreate(savedInstanceState);
    }
}
