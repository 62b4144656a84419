/*
 * Helps decide whether a downloadable help resource is in place and offers to fetch it.
 * isResourceAvailable asks isDownloadable first. When that reports 1, it checks whether the help
 * plugin package is installed. requestDownloadingResource shows a confirm dialog whose OK button
 * opens an external activity set up to fetch that package.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class HelpHubCommon {
    private static final String TAG = "HelpHubCommon";
    static final String PROVIDER_URI = "content://com.samsung.helphub.provider.downloadable";
    static final String AUTHORITY = "com.samsung.helphub.provider.downloadable";
    static final String mPackageName = "com.samsung.helpplugin";

    public static int isDownloadable(final Context context)
    {
        int result = 0;
        return(result);
    }

    /**
     * Cancel has no listener and only closes the dialog. OK builds an explicit intent to one named
     * activity class. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context.
     */
    public static void requestDownloadingResource(final Context context) {
        AlertDialog.Builder dialog = null;
        dialog = new AlertDialog.Builder(context)
        .setTitle(R.string.help)
        .setNegativeButton(R.string.voice_prompt_confirmation_cancel, null)
        .setPositiveButton(
                R.string.voice_prompt_confirmation_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent();
                        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");

                        intent.putExtra("directcall", true);
                        intent.putExtra("callerType", 1);
                        intent.putExtra("GUID", "com.samsung.helpplugin");

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                        // Checking for a matching activity first means a device without it only
                        // logs, instead of startActivity throwing ActivityNotFoundException.
                        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0 ) {
                            context.startActivity(intent);
                        } else {
                            SVoiceLog.info(TAG, "Activity not found");
                        }
                        
                    }
                });
        dialog.setMessage(R.string.downloadable_dialog_popup_text);
        dialog.show();
    }

    /**
     * Any result from isDownloadable other than 1 counts as available. When it is 1, a
     * NameNotFoundException leaves info null, and the method returns false.
     */
    public static boolean isResourceAvailable(final Context context)
    {
        if(isDownloadable(context) == 1)
        {
            boolean bRet = false;
            ApplicationInfo info = null;

            try {
                info = context.getPackageManager().getApplicationInfo(
                        mPackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (info != null) {
                bRet = true;
            }

            return bRet;
        }
        else {
            return true;
        }
    }

    // true when the SDK level is above 17
    public static boolean isKitkatGUI() {
        return Build.VERSION.SDK_INT > 17;
    }
}
