package com.samsung.voiceserviceplatform.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * AppUpdate fuctionality is used to turn OFF voice wake up.
 * When this package is replaced by an update, turn off voice wake up.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    private String TAG = AppUpdateReceiver.class.getSimpleName();

    public static final String ACTION_VOICE_WAKEUP_SETTING_OFF =
            "com.samsung.android.voicewakeup.action.VOICE_WAKEUP_SETTING_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action != null) {
            SVoiceLog.debug(TAG, "Received App update intent " + action);

            // ACTION_MY_PACKAGE_REPLACED reaches only the package that was replaced. Other actions
            // are logged and ignored.
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(action)) {
                // The broadcast names no target package, so every receiver registered for this
                // action gets it and can turn voice wake up off.
                Intent wakeupIntent = new Intent(ACTION_VOICE_WAKEUP_SETTING_OFF);
                context.sendBroadcast(wakeupIntent);
            }
        }
    }
}
