/*
 * Keeps one shared manager that starts update checks for two packages and collects those that
 * reported status 0 into availablePackages. checkStubUpdate clears the list and, only when Wi-Fi
 * is up and stub updates are supported, starts one UpdateCheckThread per package with this object
 * as listener. The threads call sendDownloadStatus, which records hits and tells the current
 * context whether any package is pending. Callers read a copy through getAvailablePackages and
 * drop a package with setDownloadSuccess; every list access locks on the list because both threads
 * report at the same time.
 */
package com.samsung.samsungapps;

import android.content.Context;
import android.util.Log;

import com.samsung.voiceserviceplatform.BuildConfig;
import com.samsung.voiceserviceplatform.settings.SVFSettings;

import java.util.ArrayList;

public class UpdateManager implements UpdateCheckThread.OnStubUpdateListener {
    private final String TAG = "UpdateManager";
    private static UpdateManager mUpdateManager;
    private static Context mContext;
    private UpdateCheckThread sVoiceThread = null;
    private UpdateCheckThread plmThread = null;
    private ArrayList<String> availablePackages;

    private UpdateManager() {
        availablePackages = new ArrayList<>();
    }

    /**
     * The stored context is replaced on every call, even when the instance already exists. The
     * latest context receives callbacks if it implements OnStubUpdateAvailable.
     */
    public static UpdateManager getInstance(Context context) {
        mContext = context;
        if(mUpdateManager == null) {
            synchronized (UpdateManager.class) {
                if(mUpdateManager == null) {
                    mUpdateManager = new UpdateManager();
                }
             }
         }
         return mUpdateManager;
    }

    /**
     * Leaves mContext as it is, null if no context was ever given.
     */
    public static UpdateManager getInstance() {
        if(mUpdateManager == null) {
            synchronized (UpdateManager.class) {
                if(mUpdateManager == null) {
                    mUpdateManager = new UpdateManager();
                }
            }
        }
        return mUpdateManager;
    }

    public void checkStubUpdate() {
        Log.d(TAG, "checkStubUpdate():BuildConfig.DEBUG = " + BuildConfig.DEBUG + " ; BuildConfig.BUILD_AS_PROD = " +
                BuildConfig.BUILD_AS_PROD + " ; isWifiConnected() = " + SVFSettings.isWifiConnected(mContext) +
                " ; isStubUpdateSupported = " + SVFSettings.isStubUpdateSupported());
        synchronized (availablePackages) {
            availablePackages.clear();
        }

        if(SVFSettings.isWifiConnected(mContext) && SVFSettings.isStubUpdateSupported()) {
            Log.d(TAG, "Checking for stub updates!!");
            // Each call replaces the thread references without stopping earlier threads, so
            // overlapping checks can both report into the freshly cleared list.
            sVoiceThread = new UpdateCheckThread(mContext,"com.samsung.voiceserviceplatform",this);
            plmThread = new UpdateCheckThread(mContext,"com.samsung.svoice.sync",this);

            sVoiceThread.start();
            plmThread.start();
        }
    }

    @Override
    public void sendDownloadStatus(String packageName, int status) {
        Log.d(TAG,"sendDownloadStatus::packageName = " + packageName + ", status = "+ status);
        boolean hasUpdate;
        synchronized (availablePackages) {
            switch (status){
                // Only status 0 adds an entry, and a second 0 for the same package adds a
                // duplicate; every status still triggers the callback, so a failure reports true
                // while another package stays listed.
                case 0:
                    availablePackages.add(packageName);
                    break;
            }
            hasUpdate = !availablePackages.isEmpty();
        }

        // The voice client checks with the application context, which has no screen to tell.
        if (mContext instanceof OnStubUpdateAvailable) {
            ((OnStubUpdateAvailable)mContext).onStubUpdateAvailable(hasUpdate);
        }
    }

    @Override
    public void sendDownloadRatio(String packageName, int downloadRatio) {

    }

    @Override
    public void sendAppSize(String packageName, long appSize) {
        switch (packageName) {
            case "com.samsung.voiceserviceplatform":
                break;
            case "com.samsung.svoice.sync":
                break;
        }
    }

    public ArrayList<String> getAvailablePackages() {
        synchronized (availablePackages) {
            return new ArrayList<>(availablePackages);
        }
    }

    public void setDownloadSuccess (String packageName) {
        synchronized (availablePackages) {
            // Removes only the first match, so a duplicate entry stays in the list.
            if(availablePackages.indexOf(packageName) >= 0) {
                //Remove from the ArrayList on download success
                availablePackages.remove(availablePackages.get(availablePackages.indexOf(packageName)));
            }
        }
    }
}
