package com.samsung.voicecontroller.samsungapps;

import android.content.Context;

import com.samsung.voicecontroller.logging.VILog;

import java.lang.reflect.Method;

/**
 * The voice client's handle on the app's stub-update check, com.samsung.samsungapps.UpdateManager.
 * The client library is built without the app, so it finds that class by name at run time (as
 * VoiceInterfaceUtils finds the app's BuildConfig); without it, nothing is checked.
 */
public class UpdateManager {
    private static final String TAG = "VCUpdateManager";
    private static final String APP_UPDATE_MANAGER = "com.samsung.samsungapps.UpdateManager";

    private final Object mAppUpdateManager;

    private UpdateManager(Object appUpdateManager) {
        mAppUpdateManager = appUpdateManager;
    }

    public static UpdateManager getInstance(Context context) {
        Object appUpdateManager = null;
        try {
            Method getInstance = Class.forName(APP_UPDATE_MANAGER).getMethod("getInstance", Context.class);
            appUpdateManager = getInstance.invoke(null, context);
        } catch (Exception | LinkageError e) {
            VILog.info(TAG, "no app update manager: " + e);
        }
        return new UpdateManager(appUpdateManager);
    }

    /** Starts the app's check for updates of the app and the sync package. */
    public void checkStubUpdate() {
        if (mAppUpdateManager == null) {
            return;
        }
        try {
            mAppUpdateManager.getClass().getMethod("checkStubUpdate").invoke(mAppUpdateManager);
        } catch (Exception e) {
            VILog.error(TAG, "checkStubUpdate failed: " + e);
        }
    }
}
