/*
 * Static helpers that answer device and environment questions for the UI: accessibility, platform
 * level, location setting, network connection, installed or enabled packages and runtime
 * permissions, plus one call that changes an activity's window attributes. The methods keep no
 * state of their own. The package checks go through the application context from
 * VoiceServicePlatformApp, and the device-type checks pass straight to AppUtility. The queries
 * return false rather than throwing when the system service, setting or package they need is
 * unavailable, so callers can use the results directly in conditions.
 */
package com.samsung.voiceserviceplatform.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.lang.reflect.Field;

public class SvoiceUIutils {

    private static final String TAG = "SvoiceUIutils";
    public static final String CONTACT_US_APP = "com.samsung.android.voc";

    /**
     * The runtime permissions that areAllPermissionsGranted checks, in this order; adding an entry
     * here makes that check require it too.
     */
    public static final String[] PERMISSIONS_SVOICE = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_MMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True only when accessibility and touch exploration are both on; if the accessibility service
     * is unavailable, both flags stay false and the result is false.
     */
    public static boolean isTalkbackOn(Context mContext) {
        boolean isAccessibilityEnabled_flag = false;
        boolean isExploreByTouchEnabled_flag = false;
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            isAccessibilityEnabled_flag = am.isEnabled();
            isExploreByTouchEnabled_flag = am.isTouchExplorationEnabled();
        }
        if (isAccessibilityEnabled_flag && isExploreByTouchEnabled_flag) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUS_Device() {
        return AppUtility.isUS_Device();
    }

    /**
     * SDK_INT above KITKAT_WATCH (20), so true on API 21 and every later level.
     */
    public static boolean isLOSDevice() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches API 23 exactly, so it returns false on every later level as well as on earlier ones.
     */
    public static boolean isMOSDevice() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isLocationEnabled ;


        // From KitKat the single LOCATION_MODE value decides. If the setting cannot be read,
        // locationMode keeps its initial 0, which equals LOCATION_MODE_OFF, so location is
        // reported as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                SemLog.d(TAG,"SettingNotFoundException "+e.toString());
            }

            isLocationEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            // Older levels have no mode setting, so any non-empty list of allowed providers counts
            // as enabled; a null or empty string counts as disabled.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isLocationEnabled = !TextUtils.isEmpty(locationProviders);
        }
        return isLocationEnabled;
    }

    /**
     * Writes the public multiWindowFlags field of the window's layout params by reflection and
     * then reapplies the params; it does nothing when isZeroDevice is true.
     */
    public static void disableMultiWindowFeature(Activity activity) {
        if(!isZeroDevice()) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Class<?> attributeFlagClass = lp.getClass();
                // getField only finds public fields; where the params class has no such field,
                // NoSuchFieldException is logged and the window is left unchanged.
                Field privateFlags = attributeFlagClass.getField("multiWindowFlags");
                // flag value that disables the multi-window tray
                int valueofFlagsDisableTray = 2;
                privateFlags.setInt(lp, valueofFlagsDisableTray);
                // Changing the params object alone does not affect the window; setAttributes is
                // what applies the new flag.
                activity.getWindow().setAttributes(lp);
                } catch (NoSuchFieldException e) {
                    SVoiceLog.debug("SvoiceUiUtils", "NoSuchFieldException " + e.getMessage());
                } catch (Exception e) {
                    SVoiceLog.debug("SvoiceUiUtils", "Exception " + e.getMessage());
                    SemLog .d(TAG,"Exception "+e.toString());
                }
        }
    }

    public static boolean isZeroDevice() {
        return  AppUtility.isZeroDevice();
    }

    /**
     * Reports whether the Wi-Fi network is connected, not merely switched on; a missing
     * ConnectivityManager or Wi-Fi NetworkInfo yields false.
     */
    public static boolean isWifiEnabled(Context ctx) {
        boolean retStatus = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
                retStatus = wifi.isConnected();
            }
        }
        return retStatus;
    }

    /**
     * The same check for the mobile network: true only when it is connected.
     */
    public static boolean isDataEnabled(Context ctx) {
        boolean retStatus = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                retStatus = mobile.isConnected();
            }
        }
        return retStatus;
    }

    /**
     * The lookup result is discarded; only whether getPackageInfo throws NameNotFoundException
     * decides the answer.
     */
    public static boolean isAppInstalled(String packagename) {
        try {
            VoiceServicePlatformApp.getAppContext().
                    getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * True only when the package is installed and its versionCode is at least the fixed threshold
     * below; an absent package gives false.
     */
    public static boolean isContactUsSupportedVersion(String packagename){
        boolean isSupported = false;
        try {
            PackageInfo packageInfo =  VoiceServicePlatformApp.getAppContext().
                    getPackageManager().getPackageInfo(packagename,0);
            int versionCode = packageInfo.versionCode;
            if(versionCode >= 170001000) {
                isSupported = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isSupported = false;
        }
        return isSupported;
    }

    /**
     * Returns false at the first permission in PERMISSIONS_SVOICE that is not granted, so true
     * means every listed permission is held.
     */
    public static boolean areAllPermissionsGranted(Context mContext){
        for (int i = 0; i < SvoiceUIutils.PERMISSIONS_SVOICE.length; i++) {
            int result = ActivityCompat.checkSelfPermission(mContext, SvoiceUIutils.PERMISSIONS_SVOICE[i]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUltraPowerSavingModeOn(Context mContext){
        return false;
    }

    /**
     * Like isAppInstalled, but it guards against a null application context or PackageManager and
     * returns false in either case.
     */
    public static boolean isPackageInstalled(String appPackageName) {
        boolean isInstalled = false;

        // Get Context from SVoice.
        Context ctx = VoiceServicePlatformApp.getAppContext();
        if (ctx != null) {
            PackageManager packageManager = ctx.getPackageManager();

            if (packageManager != null) {
                try {
                    PackageInfo info = packageManager.getPackageInfo(appPackageName,
                            PackageManager.GET_META_DATA);

                    isInstalled = true;

                } catch (PackageManager.NameNotFoundException excpt) {

                }
            }
        }

        return isInstalled;
    }

    /**
     * getApplicationEnabledSetting throws IllegalArgumentException for an unknown package, so the
     * installed check runs first. Both the explicit enabled state and the default state count as
     * enabled. Any disabled state, or a null context or PackageManager, gives false.
     */
    public static boolean isPackageEnabled(String appPackageName) {
        boolean isEnabled = false;
        boolean isInstalled = isPackageInstalled(appPackageName);
        if (isInstalled == false) {
            isEnabled = false;
        } else {
            Context ctx = VoiceServicePlatformApp.getAppContext();
            if (ctx != null) {
                PackageManager packageManager = ctx.getPackageManager();

                if (packageManager != null) {
                    int eState = packageManager.getApplicationEnabledSetting(appPackageName);
                    if (eState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            || eState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        isEnabled = true;
                    }
                }
            }
        }
        return isEnabled;
    }
}
