/*
 * Caches IMS and network state for contacts in the app's default SharedPreferences, so readers get
 * the last snapshot without querying the IMS manager each time. updateImsDefaultConfig pulls
 * current values from ContactsImsManager and the global roaming setting and writes them through
 * private setters. Public getters read those values back, with a fixed default for any key never
 * written. Video-call enablement is kept apart: it is written only by setVtCallEnabled, and its
 * unset default comes from a static flag that setDefaultVtCallEnabled turns on.
 */
package com.samsung.vsf.sharedlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

public class ContactsImsConfig {
    private static final String TAG = "RCS-ContactsImsConfig";

    public static final int TYPE_ALL = 0;
    public static final int TYPE_VT_CALL_ENABLED = 10;

    private static final String KEY_CONTACTS_VOLTE = "KEY_CONTACTS_VOLTE";
    private static final String KEY_CONTACTS_VOWIFI = "KEY_CONTACTS_VOWIFI";
    private static final String KEY_CONTACTS_MOBILE_DATA = "KEY_CONTACTS_MOBILE_DATA";
    private static final String KEY_CONTACTS_DATA_ROAMING = "KEY_CONTACTS_DATA_ROAMING";
    private static final String KEY_CONTACTS_VOLTE_SETTING = "KEY_CONTACTS_VOLTE_SETTING";
    private static final String KEY_CONTACTS_LVC_SETTING = "KEY_CONTACTS_LVC_SETTING";
    private static final String KEY_CONTACTS_EAB_MENU_SHOW = "KEY_CONTACTS_EAB_MENU_SHOW";
    private static final String KEY_CONTACTS_IS_VT_CALL_ENABLED = "KEY_CONTACTS_IS_VT_CALL_ENABLED";
    private static final String KEY_CONTACTS_IS_VT_CALL_ENABLED_CARRIER = "KEY_CONTACTS_IS_VT_CALL_ENABLED_CARRIER";

    /**
     * Fallback used by getVtCallEnabled only while KEY_CONTACTS_IS_VT_CALL_ENABLED has never been
     * written. Nothing here sets it back to false, so once setDefaultVtCallEnabled runs it stays
     * true for the life of the process.
     */
    private static boolean sDefaultVtValue = false;

    public static void updateImsDefaultConfig(int type) {
        SemLog.secD(TAG, "updateImsDefaultConfig : " + type);
        // TYPE_VT_CALL_ENABLED refreshes nothing, because the VT key is written only through
        // setVtCallEnabled. Any other type, including unknown values, falls to default and
        // refreshes all seven cached values.
        switch (type) {
            case TYPE_VT_CALL_ENABLED:
                break;
            case TYPE_ALL:
            default:
                // Each setter commits with apply(), which updates the in-memory preferences at
                // once and writes to disk later, so a getter called right after this method
                // already sees the new values.
                setLvcSetting(ContactsImsManager.getInstance().isLvcSettingOn());
                setEabMenuShow(ContactsImsManager.getInstance().isEabMenuShow());
                setMobileData(ContactsImsManager.getInstance().getMobileDataEnabled());
                // The global setting is an int: a missing setting reads as 0 and counts as roaming
                // off, and any nonzero value counts as on.
                setDataRoamingEnabled(Settings.Global.getInt(
                        N66_CommonHandler.getApplicationContext().getContentResolver(),
                        Settings.Global.DATA_ROAMING, 0) != 0);
                setVolte(ContactsImsManager.getInstance().isVolteRegistered());
                setVolteSetting(ContactsImsManager.getInstance().isVolteSettingOn());
                setVoWiFi(ContactsImsManager.getInstance().isVowifiEnabled());
                break;
        }
    }

    /**
     * Every getter and setter passes the application context from N66_CommonHandler, so all of
     * them share one default preferences file and need that context to be available.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getVolte() {
        boolean rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getBoolean(KEY_CONTACTS_VOLTE, false);
        SemLog.secD(TAG, "getVolte : " + rev);
        return rev;
    }

    private static void setVolte(boolean isON) {
        SemLog.secD(TAG, "setVolte : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_VOLTE, isON).apply();
    }

    public static boolean getVoWiFi() {
        boolean rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getBoolean(KEY_CONTACTS_VOWIFI, false);
        SemLog.secD(TAG, "getVoWiFi : " + rev);
        return rev;
    }

    private static void setVoWiFi(boolean isON) {
        SemLog.secD(TAG, "setVoWiFi : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_VOWIFI, isON).apply();
    }

    /**
     * Defaults to true when never cached, unlike getVolte and getVoWiFi, which default to false.
     */
    public static boolean getMobileData() {
        boolean rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getBoolean(KEY_CONTACTS_MOBILE_DATA, true);
        SemLog.secD(TAG, "getMobileData : " + rev);
        return rev;
    }

    private static void setMobileData(boolean isON) {
        SemLog.secD(TAG, "setMobileData : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_MOBILE_DATA, isON).apply();
    }

    public static boolean getDataRoamingEnabled() {
        boolean rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getBoolean(KEY_CONTACTS_DATA_ROAMING, false);
        SemLog.secD(TAG, "getDataRoamingEnabled : " + rev);
        return rev;
    }

    private static void setDataRoamingEnabled(boolean isON) {
        SemLog.secD(TAG, "setDataRoamingEnabled : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_DATA_ROAMING, isON).apply();
    }

    /**
     * Defaults to true when never cached, so callers see the VoLTE setting as on before the first
     * update.
     */
    public static boolean getVolteSetting() {
        boolean rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getBoolean(KEY_CONTACTS_VOLTE_SETTING, true);
        SemLog.secD(TAG, "getVolteSetting : " + rev);
        return rev;
    }

    private static void setVolteSetting(boolean isON) {
        SemLog.secD(TAG, "setVolteSetting : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_VOLTE_SETTING, isON).apply();
    }

    public static boolean getLvcSetting() {
        boolean rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getBoolean(KEY_CONTACTS_LVC_SETTING, true);
        SemLog.secD(TAG, "getLvcSetting : " + rev);
        return rev;
    }

    private static void setLvcSetting(boolean isON) {
        SemLog.secD(TAG, "setLvcSetting : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_LVC_SETTING, isON).apply();
    }

    /**
     * Stored as an int so that three states exist: -1 means never written, 0 means hidden, 1 means
     * shown. Only 1 returns true, so a missing value reads the same as hidden.
     */
    public static boolean getEabMenuShow() {
        int rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                .getInt(KEY_CONTACTS_EAB_MENU_SHOW, -1);
        SemLog.secD(TAG, "getEabMenuShow : " + rev);
        return rev == 1;
    }

    private static void setEabMenuShow(boolean isON) {
        // Maps the flag to 1 or 0 to fit the int key read by getEabMenuShow; for example, true is
        // stored as 1.
        int value = isON ? 1 : 0;
        SemLog.secD(TAG, "setEabMenuShow : " + value);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putInt(KEY_CONTACTS_EAB_MENU_SHOW, value).apply();
    }

    /**
     * Carrier checks run before the preferences are read, so for the listed carriers the stored
     * value and the default flag are never consulted.
     */
    public static boolean getVtCallEnabled() {
        boolean rev = false;
        String carrier = ContactsImsManager.getInstance().getImsServiceCarrier();
        SemLog.secD(TAG, "getVtCallEnabled : " + carrier);
        // Calling equalsIgnoreCase on the literals means a null carrier does not throw here and
        // simply fails each match.
        if ("VTDISABLE".equalsIgnoreCase(carrier)
                || "FTM".equalsIgnoreCase(carrier) || "KDDI".equalsIgnoreCase(carrier)
                || "SBM".equalsIgnoreCase(carrier) || "SPR".equalsIgnoreCase(carrier)) {
            SemLog.secD(TAG, "getVtCallEnabled : It's VTDISABLE model. isVtCallEnabled always false");
        } else if (ImsContactsConstants.VODA_CARRIER_LIST.contains(carrier)
                && LoadCscFeatureUtils.getInstance().getEnableImsRCSE()) {
            SemLog.secD(TAG, "getVtCallEnabled : It's RCS enabled VODA model. isVtCallEnabled always false");
        } else {
            // When the key was never written, the result is sDefaultVtValue; for example, after
            // setDefaultVtCallEnabled it returns true until setVtCallEnabled(false) stores an
            // explicit value.
            rev = getSharedPreferences(N66_CommonHandler.getApplicationContext())
                    .getBoolean(KEY_CONTACTS_IS_VT_CALL_ENABLED, sDefaultVtValue);
            SemLog.secD(TAG, "getVtCallEnabled : " + rev);
        }
        return rev;
    }

    /**
     * Persists the user's choice, which overrides the default flag in getVtCallEnabled but is
     * still ignored for the carriers excluded there.
     */
    public static void setVtCallEnabled(boolean isON) {
        SemLog.secD(TAG, "setVtCallEnabled : " + isON);
        getSharedPreferences(N66_CommonHandler.getApplicationContext()).edit()
                .putBoolean(KEY_CONTACTS_IS_VT_CALL_ENABLED, isON).apply();
    }

    /**
     * Only changes the in-memory fallback; nothing is written to preferences, so an explicitly
     * stored value still wins.
     */
    public static void setDefaultVtCallEnabled() {
        SemLog.secD(TAG, "setDefaultVtCallEnabled : true");
        sDefaultVtValue = true;
    }
}
