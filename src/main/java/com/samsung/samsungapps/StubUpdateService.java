/*
 * Started service that asks the update manager to download one package: the voice service platform
 * when it receives a null intent, otherwise the sync package.
 */
package com.samsung.samsungapps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class StubUpdateService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("StubUpdateService", "onStartCommand() " + intent);
        if (intent == null) {
            UpdateNotificationManager.getInstance(this).downloadPackage("com.samsung.voiceserviceplatform");
        } else {
            UpdateNotificationManager.getInstance(this).downloadPackage("com.samsung.svoice.sync");
        }
        // 1 is START_STICKY, so a restart after the process is killed can deliver a null intent,
        // which takes the first branch.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
