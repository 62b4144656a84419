/*
 * Shows and updates ongoing download notifications for two stub packages and reacts to the
 * download callbacks. getInstance keeps one shared instance and stores the given Context on every
 * call. downloadPackages either hands several pending packages to StubUpdateService or downloads
 * the single one itself. downloadPackage posts the progress notification first and then starts a
 * DownloadThread, whose callbacks (sendAppSize, sendDownloadRatio, sendDownloadStatus) edit the
 * same builders, so a builder has to exist before its callbacks arrive. availablePackages tracks
 * what is still pending, and the end of the PLM download can chain into the SVOICE download.
 */
package com.samsung.samsungapps;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.velvet.client.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;

import java.util.ArrayList;
import java.util.List;

public class UpdateNotificationManager implements
       UpdateCheckThread.OnStubUpdateListener{
    /**
     * Single shared instance, created lazily on the first getInstance call and never reset.
     */
    private static UpdateNotificationManager mUpdateManager;
    /**
     * Static and overwritten by every getInstance call, so all later work uses the context passed
     * last, including the instanceof StubUpdateService check in sendDownloadStatus.
     */
    private static Context mContext;
    private NotificationManager notificationManager;
    /**
     * Kept between callbacks so progress and status updates edit the notification posted first
     * instead of building a new one; each stays null until its show method has run.
     */
    private Notification.Builder  mSVoiceBuilder, nPLMBuilder;
    /**
     * Packages still to be handled; downloadPackages replaces the whole list, and status codes 4,
     * 8 and 12 remove entries from it.
     */
    private ArrayList<String> availablePackages;

    private final String TAG = UpdateNotificationManager.class.getName();

    /**
     * One notification id per package, so notify replaces that package's notification in place and
     * cancel removes it.
     */
    private final int SVOICE_PACKAGE_ID = 1;
    private final int PLM_PACKAGE_ID = 2;
    private static final String CHANNEL_ID = "stub_update";

    /**
     * Sizes in megabytes rounded to two decimals, set by sendAppSize; until it runs they are 0, so
     * progress text shows 0.0MB totals.
     */
    private double svoiceAppSize=0;
    private double plmAppSize=0;
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private final double MEGABYTE = 1024 * 1024;


    /**
     * Creates the low-importance channel that every notification here posts to, and starts with an
     * empty pending list.
     */
    public UpdateNotificationManager(Context context){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since Android 8 a notification shows only on a channel.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        availablePackages = new ArrayList<String>();
    }

    /**
     * The context is replaced even when the instance already exists, but only the first call's
     * context is used for the NotificationManager lookup in the constructor.
     */
    public static UpdateNotificationManager getInstance(Context con){
        mContext = con;
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateNotificationManager(mContext);
        }
        return mUpdateManager;
    }

    // Download and install stub packages only if wi-fi is connected
    public void downloadPackages() {
        // With Wi-Fi off nothing starts, and availablePackages keeps whatever it held before.
        if(SVFSettings.isWifiConnected(mContext)) {
            Log.d(TAG, "Starting download stub packages!!");
            availablePackages = UpdateManager.getInstance().getAvailablePackages();
            // Two or more pending packages go to StubUpdateService; a single one is downloaded
            // directly with this instance as the listener.
            if(availablePackages.size() >= 2) {
                Intent stubIntent = new Intent(mContext, StubUpdateService.class);
                mContext.startService(stubIntent);
            } else {
                downloadPackage(availablePackages.get(0));
            }
        } else{
            Log.d(TAG, "Wi-fi is not connected so can not download stub packages!!");
        }
    }

    /**
     * The started thread reports back through the listener methods of this class, keyed by package
     * name.
     */
    public void downloadPackage(String mPackage) {
        Log.d(TAG, "downloadPackage = "+mPackage);
        // Any package name other than com.samsung.voiceserviceplatform gets the PLM notification
        // and id. It is built before the thread starts, whose callbacks update it.
        if("com.samsung.voiceserviceplatform".equals(mPackage)) {
            showSVoiceProgressNotification();
        } else {
            showPLMProgressNotification();
        }
        (new DownloadThread(mContext, mPackage, this)).start();
    }

    // Display sVoice notification
    private void showSVoiceProgressNotification() {
        // Ongoing, so the notification stays while the download runs; its content text is filled
        // in later by the ratio and status callbacks.
        mSVoiceBuilder = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(com.samsung.voiceserviceplatform.R.drawable.stat_sys_download_anim0)
                .setOngoing(true)
                .setContentTitle(mContext.getResources()
                .getString(R.string.app_name));
        notificationManager.notify(SVOICE_PACKAGE_ID,
                                   mSVoiceBuilder.build());
    }

    // Display PLM notification
    private void showPLMProgressNotification() {
        // Same layout as the SVOICE notification, with its own title and the PLM id.
        nPLMBuilder = new Notification.Builder(mContext, CHANNEL_ID)
               .setSmallIcon(com.samsung.voiceserviceplatform.R.drawable.stat_sys_download_anim0)
               .setOngoing(true)
               .setContentTitle(mContext.getResources().getString(
                              com.samsung.voiceserviceplatform.R.string.plm_app_name));
        notificationManager.notify(PLM_PACKAGE_ID, nPLMBuilder.build());
    }

    // Update download status
    @Override
    public void sendDownloadStatus(String packageName, int step) {
        Log.d(TAG, "sendDownloadStatus :: Package Name : "
                                    +packageName+" ; status = "+step);
        // Code 3 switches the text to installing, code 4 records success, and codes 8 and 12 share
        // one path that removes the package without calling setDownloadSuccess; any other code
        // only logs.
        switch(step) {
        case 3:
            if("com.samsung.voiceserviceplatform".equals(packageName)) {
                mSVoiceBuilder.setContentText(mContext.getResources()
                        .getString(
                        com.samsung.voiceserviceplatform.R.string.installing));
                notificationManager.notify(SVOICE_PACKAGE_ID,
                        mSVoiceBuilder.build());
            } else {
                nPLMBuilder.setContentText(mContext.getResources()
                        .getString(com.samsung.voiceserviceplatform.R.string.installing));
                notificationManager.notify(PLM_PACKAGE_ID,
                        nPLMBuilder.build());
            }

            break;
        case 4:
            // indexOf finds the first equal entry and remove(Object) drops it; a name not in the
            // list leaves the list unchanged.
            if (availablePackages.indexOf(packageName) >= 0) {
                availablePackages
                        .remove(availablePackages.get(availablePackages.indexOf(packageName)));
            }
            UpdateManager.getInstance().setDownloadSuccess(packageName);
            // After PLM succeeds, the SVOICE download follows only while the app's own package is
            // the top task and packages are still pending.
            if("com.samsung.svoice.sync".equals(packageName)) {
                notificationManager.cancel(PLM_PACKAGE_ID);
                Log.d(TAG, "isAppOnForeground(mContext) = "+isAppOnForeground(mContext)
                        +" ;availablePackages.isEmpty() = "+availablePackages.isEmpty());
                if (isAppOnForeground(mContext) && !availablePackages.isEmpty()) {
                    downloadPackage("com.samsung.voiceserviceplatform");
                }
            } else if("com.samsung.voiceserviceplatform".equals(packageName)) {
                notificationManager.cancel(SVOICE_PACKAGE_ID);
            }
            break;
        case 8:
        case 12:
            if (availablePackages.indexOf(packageName) >= 0) {
                availablePackages
                        .remove(availablePackages.get(availablePackages.indexOf(packageName)));
            }
            if ("com.samsung.svoice.sync".equals(packageName)) {
                notificationManager.cancel(PLM_PACKAGE_ID);
                // On this path the chain depends on Wi-Fi being connected instead of on the
                // foreground check.
                if (!availablePackages.isEmpty() && SVFSettings.isWifiConnected(mContext)) {
                    downloadPackage("com.samsung.voiceserviceplatform");
                }
                // When the stored context is the service itself, it stops once PLM ends through
                // this path, even if a new download was just started above.
                if (mContext instanceof StubUpdateService) {
                    ((StubUpdateService)mContext).stopSelf();
                }
            } else if ("com.samsung.voiceserviceplatform".equals(packageName)) {
                notificationManager.cancel(SVOICE_PACKAGE_ID);
            }
            break;
        }
    }

    // Update download ratio
    @Override
    public void sendDownloadRatio(String packageName, int ratio) {

        Log.d(TAG, "Package Name : "+packageName+" ; Ratio = "+ratio);
        // Package names matching neither case change nothing.
        switch(packageName) {
        case "com.samsung.voiceserviceplatform":
            mSVoiceBuilder.setProgress(100, ratio, false);
            // Math.round(x * 100) / 100.00 keeps two decimals; for example, a size of 12.34 MB at
            // ratio 50 gives 6.17, shown as "[6.17MB/12.34MB] 50%".
            double svoiceDownloadSize = (svoiceAppSize * ratio / 100);
            double roundOff = Math.round(svoiceDownloadSize  * 100) / 100.00;
            String progress = "[" + roundOff + "MB/"
                              +svoiceAppSize+"MB] " + ratio + "%";
            mSVoiceBuilder.setContentText(progress);
            notificationManager.notify(SVOICE_PACKAGE_ID,
                                       mSVoiceBuilder.build());
            break;
        case "com.samsung.svoice.sync":
            nPLMBuilder.setProgress(100, ratio, false);
            double plmDownloadSize = (plmAppSize * ratio / 100);
            double roundOff1 = Math.round(plmDownloadSize  * 100) / 100.00;
            String progress1 = "[" + roundOff1 + "MB/"
                               +plmAppSize+"MB] " + ratio+"%";
            nPLMBuilder.setContentText(progress1);
            notificationManager.notify(PLM_PACKAGE_ID,
                                       nPLMBuilder.build());
            break;
        }
    }

    // Update app size
    @Override
    public void sendAppSize(String packageName, long appSize) {
        Log.d(TAG, "sendAppSize() :: Package Name : "+packageName
                    +" ; Size = "+appSize);
        // Sizes for other package names are ignored.
        switch(packageName) {
        case "com.samsung.voiceserviceplatform":
            svoiceAppSize = getSizeInMb(appSize);
            break;
        case  "com.samsung.svoice.sync":
            plmAppSize = getSizeInMb(appSize);
            break;
        }
    }

    /**
     * Converts bytes to megabytes rounded to two decimals; for example, 1,500,000 bytes is
     * 1.4305..., times 100 rounds to 143, giving 1.43.
     */
    protected double getSizeInMb(long appSize){
        double mbSize = appSize / MEGABYTE;
        return  Math.round(mbSize * 100) / 100.0D;
    }

    /**
     * Looks only at the single top task; true when its top activity belongs to the SVOICE package
     * name, compared ignoring case.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        String topActivityPackageName = componentInfo.getPackageName();
        boolean isAppOnForeground = "com.samsung.voiceserviceplatform"
                .equalsIgnoreCase(topActivityPackageName);
        return isAppOnForeground;
    }
}
