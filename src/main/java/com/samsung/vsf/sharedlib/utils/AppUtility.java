/*
 * Static helpers answer device and environment questions for the voice app: region and model
 * checks from system properties and the build fingerprint, phone or tablet form factor, installed
 * packages, telephony and IMS capabilities, free storage, system settings, location lookup and
 * time formatting. Many answers come back as display strings such as "True"/"False" or "On"/"Off"
 * rather than booleans. Shared static state links several methods: a cached SMS-install state, a
 * form factor read once at class load, stored locations read by getCurrentLocation, and the IMS
 * manager that connectToImsService creates and that isVideoCallSupported and disconnectIMSService
 * later use. City and address strings are kept in static fields through plain setters and getters.
 */
package com.samsung.vsf.sharedlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.sec.ims.ImsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members, so callers use the class without creating instances.
 */
public final class AppUtility {

    public static final String VOICE_WAKEUP_URI = "com.samsung.android.voicewakeup.setting.provider";

    /**
     * Three-value cache states for isSamsungSMSAppInstalled, where INVALID means the package has
     * not been looked up yet.
     */
    public static class State {
        public static final int INVALID = 0;
        public static final int INSTALLED = 1;
        public static final int NOT_INSTALLED = 2;
    }

    /**
     * Return codes of getNetworkState.
     */
    public class NetworkStates {
        public final static int NETWORK_CONNECTED = 1;
        public final static int NETWORK_DISCONNECTED = 2;
    }

    /**
     * Starts at INVALID so the first isSamsungSMSAppInstalled call asks the package manager; after
     * that the cached answer is reused for the life of the process.
     */
    private static int isSamsungSMSAppInstalled = State.INVALID;
    public static final String CHOOSE_SHA256_DEVICE_ID = "choose_SHA256_device_id";
    public static final String SAMSUNG_MUSIC_PLAYER = "Samsung";
    public static final String GOOGLE_MUSIC_PLAYER = "Google";
    /**
     * 500 * 1024 = 512000 bytes; isLowStorage reports low storage when free external space is
     * below this.
     */
    public static final long LOW_STORAGE_SAFTY_THRESHOLD = 500 * 1024; // 500Kb
    private static final String TAG = "AppUtility";
    /**
     * Package whose system flag gates connectToImsService, disconnectIMSService and
     * isVideoCallSupported.
     */
    private static final String SVOICE_PACKAGE_NAME     = "com.samsung.voiceserviceplatform";

    /**
     * Splits Build.FINGERPRINT on "/" and tests whether the second segment ends with "ctc"; a
     * fingerprint with no "/" has no index 1 and throws ArrayIndexOutOfBoundsException.
     */
    public static boolean checkForChineseCTC() {
        String model = Build.FINGERPRINT;
        SVoiceLog.info("DeviceInfo ", "Model name is : " + model);
        String[] splitModelContent = model.split("/");
        return splitModelContent[1].endsWith("ctc");
    }

    /**
     * Compares the CSC country ISO code property with "JP", ignoring case; an empty or different
     * code gives false.
     */
    public static boolean isJapaneseDevice() {
        return ISO_COUNTRY_CODE_JAPAN.equalsIgnoreCase(getSystemsCountryISOCode());
    }

    public static boolean isChineseDevice() {
        return ISO_COUNTRY_CODE_CHINA.equalsIgnoreCase(getSystemsCountryISOCode());
    }

    /**
     * Matches both hyphen and underscore forms of zh-CN and zh-SG, ignoring case, so "zh_cn" is
     * true while "zh-TW" is false.
     */
    public static boolean isChineseLocale() {
        return (N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN")
                || N66_CommonHandler.getLocale().equalsIgnoreCase("zh_CN")
                || N66_CommonHandler.getLocale().equalsIgnoreCase("zh-SG")
                || N66_CommonHandler.getLocale().equalsIgnoreCase("zh_SG"));
    }

    /**
     * Determines whether Home address application is supported on this device.
     * It is not supported on Galaxy View.
     * 
     */
    public static boolean isHomeAddressSupported() {
        return !(isGalaxyView());
    }

    /**
     * Determines whether Wake up command app support is enabled on this device.
     * S-Voice app will query WakeUp Settings app content provider.
     * 
     */
    public static String isWakeUpEnabled(Context ctx) {
        // Default returned when the provider is missing, the query fails before a row is read, or
        // the cursor has no rows.
        String wakeUpStatus = "false";
        Uri uri = Uri.parse("content://" + VOICE_WAKEUP_URI);
        Cursor cur = null;
        try {
            // Null projection, selection and sort order ask the provider for all columns and rows.
            cur = ctx.getContentResolver().query(uri, null, null,
                    null, null);

            if (cur != null) {
                // Each row overwrites the status, so when several rows exist the last one's value
                // is returned.
                while (cur.moveToNext()) {
                    wakeUpStatus = cur.getString(cur
                            .getColumnIndex("isWakeUpEnabled"));
                }
            }
        } catch (Exception e) {
            // A failure keeps whatever status was read so far, which is "false" unless a row had
            // already been read.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cur != null) {
                cur.close();
            }
        }
        return wakeUpStatus;
    }

    /**
     * Lowercases the device name and returns true if it contains "ue" or any listed carrier code;
     * for example "hero2qltevzw" contains "vzw" and gives true, while a null or empty name gives
     * false.
     */
    public static boolean isUS_Device() {
        String[] oldUsSalesCodes = new String[] {
                "att",
                "tmo",
                "vzw",
                "usc",
                "spr",
                "tmb"
        };
        String device = DEVICE;
        if (device != null && !device.isEmpty()) {
            device = device.toLowerCase();
            // Substring test, so "ue" anywhere in the name matches, not only as a suffix.
            if (device.contains("ue")) {
                return true;
            }
            for (int i = 0; i < oldUsSalesCodes.length; i++) {
                if (device.contains(oldUsSalesCodes[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines whether Wake up setupwizard is supported on this device.
     * S-Voice app will initiate to launch WakeUp SetupWizard.
     * 
     */
    public static boolean isWakeupSetupWizardSupported() {
        return !(isGalaxyView());
    }

    /**
     * True when the lowercased device name contains "gv" anywhere; both isHomeAddressSupported and
     * isWakeupSetupWizardSupported return its negation.
     */
    private static boolean isGalaxyView() {
        boolean ret = false;
        String device = DEVICE;
        if (device != null && !device.isEmpty()
                && device.toLowerCase().contains("gv")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Determines whether the product device name starts with "zero".
     * 
     */
    public static boolean isZeroDevice() {
        // Case-insensitive because the name is lowercased before the "zero" prefix test; null or
        // empty gives false.
        boolean ret = false;
        String device = DEVICE;
        if (device != null && !device.isEmpty()
                && device.toLowerCase().startsWith("zero")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Determines whether the device type is Phone
     */
    public static boolean isPhone() {
        // Returns the value computed once at class load, so later property changes are not seen.
        return isPhone;
    }

    /**
     * Determines whether the device type is Tablet
     */
    public static boolean isTablet() {
        // Plain negation of isPhone, so every device not marked as a tablet counts as a phone.
        return !isPhone;
    }

    /**
     * Reads ro.build.characteristics; a value containing "tablet", such as "tablet,nosdcard",
     * gives false, while any other value or null gives true.
     */
    private static boolean isPhoneInternal() {
        String sDeviceType = SemSystemProperties.get("ro.build.characteristics");
        if (sDeviceType != null) {
            return !sDeviceType.contains("tablet");
        }
        return true;
    }

    /**
     * Device name read once when the class loads; isUS_Device, isGalaxyView and isZeroDevice all
     * test this copy.
     */
    private static final String DEVICE = SystemPropertiesWrapper.getInstance().get("ro.product.device");
    private static final String ISO_COUNTRY_CODE_KOREA = "KR";
    private static final String ISO_COUNTRY_CODE_US = "US";
    private static final String ISO_COUNTRY_CODE_CHINA = "CN";
    private static final String ISO_COUNTRY_CODE_JAPAN = "JP";

    // Cached properties

    private static boolean isPhone = isPhoneInternal();

    public static boolean isKoreanDevice() {
        return ISO_COUNTRY_CODE_KOREA.equalsIgnoreCase(getSystemsCountryISOCode());
    }

    /**
     * Country code shared by isKoreanDevice, isJapaneseDevice and isChineseDevice; each compares
     * it with a two-letter code ignoring case.
     */
    private static String getSystemsCountryISOCode() {
        return SemSystemProperties.get("ro.csc.countryiso_code");
    }

    /**
     * The stored latitude from preferences file "qa_tc_id_pref" is used only when it is non-empty
     * and enable_fake_gps is true; for example, with the flag on and "37.5" stored, "37.5" is
     * returned without any location lookup. Otherwise the latitude of getCurrentLocation is used,
     * or "" when that is null.
     */
    public static String getLatitude(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE, the same file getLongitude reads.
        SharedPreferences mPreferences = ctx.getSharedPreferences("qa_tc_id_pref", 0);
        String latitude = mPreferences.getString("latitude", "");
        boolean fake_gps_enabled = mPreferences.getBoolean("enable_fake_gps", false);
        if (latitude.isEmpty() || !fake_gps_enabled) {
            Location location = AppUtility.getCurrentLocation(ctx);
            if (location != null) {
                Log.d("Location", "Find the location from getLatLong");
                // Concatenating with "" turns the double into its decimal string form.
                latitude = "" + location.getLatitude();
            } else {
                Log.d("Location", "No last known location from getLatLong");
                latitude = "";
            }
        }
        return latitude;
    }

    /**
     * Mirrors getLatitude with the "longitude" key, the same fake-GPS flag and the same
     * getCurrentLocation fallback.
     */
    public static String getLongitude(Context ctx) {
        SharedPreferences mPreferences = ctx.getSharedPreferences("qa_tc_id_pref", 0);
        String longitude = mPreferences.getString("longitude", "");
        boolean fake_gps_enabled = mPreferences.getBoolean("enable_fake_gps", false);
        if (longitude.isEmpty() || !fake_gps_enabled) {
            Location location = AppUtility.getCurrentLocation(ctx);
            if (location != null) {
                Log.d("Location", "Find the location from getLatLong");
                longitude = "" + location.getLongitude();
            } else {
                Log.d("Location", "No last known location from getLatLong");
                longitude = "";
            }
        }
        return longitude;
    }

    /**
     * Location pushed in through setCurrentLocation; while non-null it is returned by
     * getCurrentLocation ahead of any LocationManager lookup.
     */
    public static Location mLocation = null;
    public static String currentCity = null;
    /**
     * Holds an address string, not a Location; read and written through getCurrentAddress and
     * setCurrentAddress.
     */
    public static String currentLocation = null;

    /**
     * Listener instance handed to requestSingleUpdate in getCurrentLocation.
     */
    public static MyLocationListenner mMyLocationListenner = new MyLocationListenner();
    /**
     * Last fix from getLastKnownLocation with non-zero coordinates; while it is null, each
     * getCurrentLocation call also requests a single update.
     */
    public static Location lastLocation = null;

    /**
     * Passing null clears the stored location so getCurrentLocation falls back to the location
     * manager.
     */
    public static void setCurrentLocation(Location location) {
        if (location != null) {
            SVoiceLog.info("GPS_CHECK", "GPS updated at time " + location.getLatitude());
            SVoiceLog.info("GPS_CHECK", "GPS updated at time " + location.getLongitude());
            SVoiceLog.info("GPS_CHECK", "GPS updated at time " + System.currentTimeMillis());
        }
        mLocation = location;
    }

    /**
     * Returns mLocation when set; otherwise asks the best enabled low-power coarse provider for
     * its last known fix, caches it in lastLocation when both coordinates are non-zero, and
     * returns lastLocation, which may be an earlier fix or null.
     */
    public static Location getCurrentLocation(Context ctx) {
        Location location = null;
        if (AppUtility.mLocation != null) {
            // Return recently stored data.
            SVoiceLog.info("GPS_CHECK", "GPS from stored information");
            return AppUtility.mLocation;
        }

        LocationManager locMan = (LocationManager) ctx.getSystemService(ctx.LOCATION_SERVICE);
        if (locMan != null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // With enabledOnly true only enabled providers are considered; null means none
            // qualify, and then no update is requested and no fix is read.
            String bestProvider = locMan.getBestProvider(criteria, true);

            if (bestProvider != null && AppUtility.lastLocation == null) {
                Log.d("Location", "requestSingleUpdate");
                // A null Looper makes the callback run on the calling thread's looper.
                locMan.requestSingleUpdate(bestProvider, AppUtility.mMyLocationListenner, null);
            }
            location = bestProvider != null ? locMan.getLastKnownLocation(bestProvider) : null;
        }

        // A fix with latitude or longitude exactly 0.0 is not cached; for example (0.0, 127.0)
        // leaves lastLocation unchanged.
        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            Log.d("Location", "getLastKnownLocation is not 0.0");
            AppUtility.lastLocation = location;
        }

        Log.d("Location", "Get Current Location : final Return Location" + AppUtility.lastLocation);
        // Returns the cached value rather than the fix just read, so a rejected or null fix still
        // yields any earlier valid location.
        return AppUtility.lastLocation;
    }

    /**
     * Returns the last known GPS location, falling back to the network
     * provider when no GPS fix is known.
     * 
     * @return The location of a gps or network,
     *         or null if the GPS provider is disabled or no location is known.
     */
    public static Location getLatLong(Context ctx) {
        Location location = null;
        LocationManager locationManager = (LocationManager) ctx.getSystemService(ctx.LOCATION_SERVICE);
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.d("Location", "GPS Provider enabled");
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is consulted only as a fallback inside the GPS-enabled branch,
            // so with GPS disabled the result is null even when the network provider is on.
            if (location == null) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Log.d("Location", "Network Provider enabled");
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        return location;
    }

    public static String getCurrentTime() {
        // A new formatter per call, since SimpleDateFormat instances are not safe to share across
        // threads; output uses the default time zone and a 24-hour clock.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        return sdfDate.format(now);
    }

    public static String getContactsPackageName() {
        // The floating-feature value wins; "com.android.contacts" is used when the feature is not
        // defined.
        String packageName = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME",
                "com.android.contacts");
        SVoiceLog.debug("DeviceInfo:", "getContactsPackageName: " + packageName);
        return packageName;
    }

    public static String getMessagePackageName() {
        return SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");
    }

    public static boolean isSystemApp(Context mContext) {
        // Non-zero when either the system flag or the updated-system flag is set, so an updated
        // preinstalled app also counts.
        return (mContext.getApplicationInfo().flags
                & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public static String isCallSupported(Context mContext) {
        // Converts the reflective boolean into the "True"/"False" strings used by callers.
        return isCapable("isVoiceCapable", mContext) ? "True" : "False";
    }

    /**
     * Common method to query the the call or sms support in the device
     * 
     * @param methodName
     * @return True if device supports calls else false
     */
    private static boolean isCapable(String methodName, Context mContext) {
        // Looks up a public no-argument method by name on the runtime TelephonyManager class and
        // invokes it; any of the four caught reflection errors leaves the result false.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        Class tmClass = tm.getClass();
        Boolean result = false;
        try {
            Method method = tmClass.getMethod(methodName);
            method.setAccessible(true);
            result = (Boolean) method.invoke(tm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String isMessageSupported(Context ctx) {
        // "True" only when the com.android.mms package is present and the telephony service
        // reports SMS capability; otherwise "False".
        String isSupported = "False";
        if (isSamsungSMSAppInstalled(ctx).equals("True")) {
            if (isCapable("isSmsCapable", ctx)) {
                isSupported = "True";
            } else {
                isSupported = "False";
            }
        }
        return isSupported;
    }

    public static String isSamsungSMSAppInstalled(Context ctx) {
        SVoiceLog.debug(TAG, "isSamsungSMSAppInstalled" + isSamsungSMSAppInstalled);
        if (isSamsungSMSAppInstalled == State.INVALID) {
            try {
                // Only the lookup's success matters; the returned info is ignored and a missing
                // package throws NameNotFoundException.
                ctx.getPackageManager()
                        .getApplicationInfo("com.android.mms",
                                PackageManager.GET_ACTIVITIES);
                isSamsungSMSAppInstalled = State.INSTALLED;
                return "True";
            } catch (NameNotFoundException e) {
                isSamsungSMSAppInstalled = State.NOT_INSTALLED;
            }
        } else {
            return (isSamsungSMSAppInstalled == State.INSTALLED) ? "True" : "False";
        }
        // Reached only on the first call when the package was not found, right after NOT_INSTALLED
        // was cached.
        return "False";
    }

    /**
     * Both packages must exist; the first missing one throws, which gives false.
     */
    public static boolean isS4MemoInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getApplicationInfo(
                    "com.sec.android.widgetapp.diotek.smemo",
                    PackageManager.GET_ACTIVITIES);
            ctx.getPackageManager().getApplicationInfo(
                    "com.sec.android.provider.snote",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns "False" unless the voice package is a system app; then "True" when IMS reports the
     * video telephony service available or the IMS UI manager reports video calls enabled. Any
     * exception, including one thrown before connectToImsService has set imsManager, is logged and
     * leaves "False". Finally, a "False" result is turned into "True" on the models matched by
     * isChineseVideoCallModels.
     */
    public static String isVideoCallSupported(Context context) {
        String isVideoCallAllowed = "False";
        try {
            if (!isSystemApp(SVOICE_PACKAGE_NAME)) {
                return isVideoCallAllowed;
            }
            // Asks the connected IMS manager about the "mmtel-video" service.
            boolean isEnabledViLTE = imsManager.isServiceAvailable("mmtel-video");
            Log.d("AppUtility", "isEnabledViLTE : " + isEnabledViLTE);
            if (isEnabledViLTE) {
                isVideoCallAllowed = "True";
            } else {
                if (ImsUiManager.getInstance().isVtCallEnabled()) {
                    isVideoCallAllowed = "True";
                } else {
                    isVideoCallAllowed = "False";
                }
            }
            Log.d("AppUtility", "isVideoCall : " + isVideoCallAllowed);
        } catch (Exception e) {
            Log.d("AppUtility", "Exception : " + e.getMessage());
        }
        // Applied after the try block, so the model override also covers failures and the
        // non-system-app early return does not reach it.
        if (isVideoCallAllowed.equalsIgnoreCase("False") && isChineseVideoCallModels()) {
            isVideoCallAllowed = "True";
        }
        return isVideoCallAllowed;
    }

    /**
     * True when ro.build.product starts with "c9" or "c5p", for example "c9lte"; a null or other
     * product value gives false.
     */
    public static boolean isChineseVideoCallModels() {
        // Add the models which supports video call in Chinese Locale
        boolean bSupported = false;
        String sales_code = SystemPropertiesWrapper.getInstance().get("ro.build.product");
        Log.d("AppUtility", "sales_code... " + sales_code);
        if (sales_code != null && (sales_code.startsWith("c9") || sales_code
                .startsWith("c5p"))) {
            bSupported = true;
            Log.d("AppUtility", "Video call supported in this Chinese model");
        } else {
            bSupported = false;
            Log.d("AppUtility", "Video call not supported in this Chinese model");
        }
        return bSupported;
    }

    private static String isVideoCallAllowed;

    /**
     * Created by connectToImsService; read by isVideoCallSupported and disconnectIMSService, which
     * fail into their catch blocks while it is still null.
     */
    private static ImsManager imsManager;

    /**
     * Only when the voice package is a system app, builds a new ImsManager whose listener just
     * logs, stores it and starts the connection; each call replaces the earlier reference, and any
     * exception is logged only.
     */
    public static void connectToImsService(Context ctx) {
        Log.d("AppUtility", "connectToImsService");
        try {
            if (!isSystemApp(SVOICE_PACKAGE_NAME)) {
                Log.d("AppUtility", "not system app");
            } else {
                imsManager = new ImsManager(ctx, new ImsManager.ConnectionListener() {
                    public void onConnected() {
                        Log.d("AppUtility", "onConnected");
                    }

                    public void onDisconnected() {
                        Log.d("AppUtility", "onDisconnected");
                    }
                });
                imsManager.connectService();
            }
        } catch (Exception e) {
            Log.d("AppUtility", "Exception : " + e.getMessage());
        }
    }

    /**
     * Disconnects the manager from connectToImsService when the voice package is a system app;
     * without an earlier connect the null manager throws and the exception is only logged.
     */
    public static void disconnectIMSService() {
        try {
            Log.d("AppUtility", "connectToImsService");
            if (!isSystemApp(SVOICE_PACKAGE_NAME)) {
                Log.d("AppUtility", "not system app");
            } else {
                imsManager.disconnectService();
            }
        } catch (Exception e) {
            Log.d("AppUtility", "Exception : " + e.getMessage());
        }
    }

    /**
     * Tests only FLAG_SYSTEM, unlike the Context overload that also accepts
     * FLAG_UPDATED_SYSTEM_APP; a missing package leaves ai null and gives false.
     */
    private static boolean isSystemApp(String pkgName) {
        boolean isDownloadedApp = false;

        // Uses the shared application context rather than a caller's context.
        PackageManager pm = N66_CommonHandler.getApplicationContext()
                .getPackageManager();

        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(pkgName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            isDownloadedApp = true;
        }

        return isDownloadedApp;
    }

    /**
     * True only when com.samsung.android.snote exists and its version code is at most 2; for
     * example version code 2 gives true and 3 gives false.
     */
    public static boolean isNote3MemoInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getApplicationInfo(
                    "com.samsung.android.snote",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            int noteVersionCode = getPackageVersionCode(ctx,
                    "com.samsung.android.snote");
            return (noteVersionCode <= 2);
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when com.samsung.android.snote is installed and enabled; a disabled package gives
     * false.
     */
    public static boolean isNote4MemoInstalled(Context ctx) {
        try {
            ApplicationInfo mInfo = ctx.getPackageManager()
                    .getApplicationInfo("com.samsung.android.snote",
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            if (mInfo.enabled) {
                return true;
            }
        } catch (NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Same installed-and-enabled test as isNote4MemoInstalled, for com.samsung.android.app.memo.
     */
    public static boolean isS5MemoInstalled(Context ctx) {
        try {
            ApplicationInfo mInfo = ctx.getPackageManager()
                    .getApplicationInfo("com.samsung.android.app.memo",
                            PackageManager.GET_META_DATA);
            if (mInfo.enabled) {
                return true;
            }
        } catch (NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Returns -1 when the package is not found; otherwise the integer versionCode from
     * PackageInfo.
     */
    public static int getPackageVersionCode(Context ctx, String packageName) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Returns display strings, "On" when the S Pen feature is declared for the version argument
     * given and "Not Available" otherwise.
     */
    public static String isSpenAvailable(Context ctx) {
        if (ctx.getPackageManager().hasSystemFeature("com.sec.feature.spen_usp", 2)) {
            return "On";
        } else {
            return "Not Available";
        }
    }

    /**
     * Reads free space on external storage and reports low when it is under
     * LOW_STORAGE_SAFTY_THRESHOLD; for example 100 available blocks of 4096 bytes give 409600
     * bytes, below 512000, so true.
     */
    public static boolean isLowStorage()
    {
        String storageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        boolean storageStatus = true;
        try {
            StatFs stat = new StatFs(storageDirectory);
            // Both factors are cast to long before multiplying so large block counts do not
            // overflow int arithmetic.
            long freeDiskSpace = ((long)stat.getAvailableBlocks() * 
                    (long)stat.getBlockSize());
            if (freeDiskSpace >= LOW_STORAGE_SAFTY_THRESHOLD) {
                storageStatus = false;
            }
        } catch (RuntimeException ex) {
        }
        return storageStatus;
    }

    /**
     * Same installed-and-enabled test, for com.samsung.android.app.notes.
     */
    public static boolean isNote6MemoInstalled(Context ctx) {
        try {
            ApplicationInfo mInfo = ctx.getPackageManager()
                    .getApplicationInfo("com.samsung.android.app.notes",
                            PackageManager.GET_META_DATA);
            if (mInfo.enabled) {
                return true;
            }
        } catch (NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static String getDefaultMusicPlayer() {
        String DefaultPlayer = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_MUSICPLAYER_CONFIG_DEFAULT_PLAYER");
        SVoiceLog.debug("DeviceInfo:", "DefaultPlayer should be: " + DefaultPlayer);
        // Only "GPM", ignoring case, selects Google; any other value, including null, selects
        // Samsung.
        if ("GPM".equalsIgnoreCase(DefaultPlayer)) {
            return GOOGLE_MUSIC_PLAYER;
        }
        return SAMSUNG_MUSIC_PLAYER;

    }
    
    /**
     * Returns the package's enabled flag; a missing package gives false.
     */
    public static boolean isGMPEnabled(Context ctx) {
        String gmpPackageName = "com.google.android.music";
        ApplicationInfo mInfo = null;
        boolean appStatus = false;
        try {
            mInfo = ctx.getPackageManager().getApplicationInfo(gmpPackageName, 0);
            if (mInfo != null) {
                appStatus = mInfo.enabled;
            }
        } catch (NameNotFoundException e) {
            appStatus = false;
            e.printStackTrace();
        }
        SVoiceLog.info("DeviceInfo", "GMP status is: "+appStatus);
        return appStatus;
    }

    public static String getPowerSavingModeOnOffState(Context ctx) {
        // Setting "low_power" defaults to 0 when absent; any non-zero value counts as on.
        boolean isPowerSavingModeOn = Settings.Global
                .getInt(ctx.getContentResolver(),
                        "low_power", 0) != 0;
        String onOff = "Off";
        if (isPowerSavingModeOn) {
            onOff = "On";
        }
        return onOff;
    }

    public static String isAnySubSettingSelectedForPowerSavingMode(Context ctx) {
        // Always returns "True".
        String psOff = "True";
        return psOff;
    }

    public static String getBlockModeOnOffState() {
        String onOff = "Off";
        // Takes the shared application context, since this method has no context parameter.
        Context mContext = N66_CommonHandler.getApplicationContext();
        // Any non-zero "zen_mode" value counts as on; 0 or an absent setting gives "Off".
        boolean isBlockModeOn = Settings.Global
                .getInt(mContext.getContentResolver(),
                        "zen_mode", 0) != 0;
        if (isBlockModeOn) {
            onOff = "On";
        }
        return onOff;
    }

    public static String isAnySubSettingSelectedForBlockMode(Context ctx) {
        // Always returns "True".
        String block = "True";
        return block;
    }

    public static String getDrivingModeOnOffState() {
        return "Not Available";
    }

    /**
     * Like checkForChineseCTC but also accepts a second fingerprint segment ending in "zm" or
     * "zc"; it needs the same "/"-separated fingerprint.
     */
    public static boolean checkForChineseModel() {
        String model = Build.FINGERPRINT;
        String[] spiltModelContent = model.split("/");
        String sDeviceType = spiltModelContent[1];
        return sDeviceType.endsWith("ctc")
                || sDeviceType.endsWith("zm")
                || sDeviceType.endsWith("zc");
    }

    public static String getCalendarPackageName() {
        // Fixed name, unlike the contacts, message and clock lookups that read floating features.
        return "com.samsung.android.calendar";
    }

    public static boolean isGalaxyCareAppInstalled(Context ctx) {
        try {
            // Only the lookup's success matters; a missing package throws and gives false.
            ctx.getPackageManager().getApplicationInfo(
                    "com.samsung.android.voc",
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when "driving_mode_on" equals exactly 1; any other value gives false, and getInt
     * without a default throws SettingNotFoundException when the setting is absent, which also
     * gives false.
     */
    public static boolean isDrivingModeOn(Context ctx) {
        boolean enabled = true;
        try {
            if (Settings.System.getInt(ctx.getContentResolver(),
                    "driving_mode_on") != 1) {
                enabled = false;
            }
        } catch (SettingNotFoundException e) {
            SVoiceLog.debug("DeviceInfo", "drive_mode_on setting not found");
            enabled = false;
        }
        return enabled;
    }

    /**
     * NETWORK_CONNECTED only when an active network exists and reports connected; a null active
     * network gives NETWORK_DISCONNECTED.
     */
    public static int getNetworkState(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();

        if (currentNetworkInfo != null && currentNetworkInfo.isConnected()) {
            return NetworkStates.NETWORK_CONNECTED;
        }
        return NetworkStates.NETWORK_DISCONNECTED;
    }

    public static String getClockPackageName() {
        // The floating-feature value wins; the listed package is used when the feature is not
        // defined.
        String packageName = SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME",
                        "com.sec.android.app.clockpackage");
        return packageName;
    }

    public static String getTimezone() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault());
        // The formatter uses the default time zone, not the calendar's GMT zone, so "Z" yields the
        // device's offset, for example "+0900" on a device set to UTC+9.
        final String timeZone = new SimpleDateFormat("Z").format(calendar.getTime());
        return timeZone;
    }

    public static String getCurrentTimeForCMA() {
        // Twelve digits with minute precision in the default time zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmm");
        Date now = new Date();
        return sdfDate.format(now).toString();
    }

    public static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 9 through 17 count as day; for example 17:59 is day while 18:00 and 08:59 are
        // night.
        return !(hour >= 9 && hour <= 17);
    }

    public static String getCurrentCity() {
        return currentCity;
    }

    /**
     * Null clears the stored city without logging.
     */
    public static void setCurrentCiy(String city) {
        if (city != null) {
            Log.d(TAG, "Current City :" + city);
        }
        currentCity = city;
    }

    public static String getCurrentAddress() {
        return currentLocation;
    }

    /**
     * Null clears the stored address without logging.
     */
    public static void setCurrentAddress(String address) {
        if (address != null) {
            Log.d(TAG, "Current Address :" + address);
        }
        currentLocation = address;
    }
}
