/*
 * Answers telephony questions for call handling: whether the device is roaming, how many SIMs are
 * usable, whether flight mode is on, the call state, and switching mobile data on or off. Most
 * answers come from comma-separated per-slot system properties, indexed by slot. The rest come
 * from one TelephonyManager kept in a static field and shared by all callers. Every method that
 * uses that manager first calls checkTelephonyManager, which creates it lazily from the
 * application context. checkMultiSim first requires more than one phone slot, then checks either
 * per-slot card status or the inserted-SIM count, depending on a CSC feature flag.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.Context;
import android.os.SemSystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;
import com.samsung.vsf.sharedlib.utils.VideoCall.MultiSimUtil;
import com.samsung.vsf.sharedlib.utils.VideoCallOperatorConstants;

public class CallLogUtil {
    private static final int MULTI_SIM_ENABLE_STATUS = 3;
    private static final String PROPERTY_SOFT_SIM_CONFIG = "persist.sys.softsim.status";
    private static final String TAG = "CallLogUtil";
    /**
     * Shared by all callers; volatile so the double-checked locking in checkTelephonyManager hands
     * other threads a fully assigned reference.
     */
    private static volatile TelephonyManager sTelephonyManager = null;
    // Developer builds are a maker-only flag (Debug.semIsProductDev); a stock platform is never one.
    private static final boolean semIsProductDev = false;

    public static boolean isRoaming(Context context) {
        // For this operator style, TelephonyManager is asked directly and the radio property is
        // ignored.
        if ("KDDI".equals(LoadCscFeatureUtils.getInstance().getOpStyleVariation())) {
            boolean isRoaming = isNetworkRoaming();
            SemLog.secD(TAG, "isRoaming : " + isRoaming);
            return isRoaming;
        }
        String roamingStatus = SemSystemProperties.get("ril.currentplmn");
        SemLog.secD(TAG, "ril.currentplmn=" + roamingStatus);
        if (TextUtils.isEmpty(roamingStatus)) {
            return false;
        }
        // Since getFakeRadValue returns false while semIsProductDev is false, "domestic" or
        // "unknown" always yields false here; any other non-empty value, such as "roaming", yields
        // true.
        if ("domestic".equals(roamingStatus) || "unknown".equals(roamingStatus)) {
            if (!(LoadCscFeatureUtils.getInstance().isOpStyleKOR() && getFakeRadValue(context))) {
                return false;
            }
        }
        return true;
    }

    public static boolean getFakeRadValue(Context context) {
        // An unset preference reads as false.
        boolean isFakeRadValue = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fake_rad_value", false);
        SemLog.secD(TAG, "isFakeRadValue : " + isFakeRadValue);
        // The fake value is only honoured on developer builds
        return semIsProductDev ? isFakeRadValue : false;
    }

    public static boolean isNetworkRoaming() {
        checkTelephonyManager();
        return sTelephonyManager.isNetworkRoaming();
    }

    private static void checkTelephonyManager() {
        // The unlocked check skips synchronisation once the manager exists; the second check
        // inside the lock stops two threads from both creating it.
        if (sTelephonyManager == null) {
            synchronized (CallLogUtil.class) {
                if (sTelephonyManager == null) {
                    SemLog.secI(TAG, "checkTelephonyManager");
                    sTelephonyManager = (TelephonyManager) N66_CommonHandler.getApplicationContext().getSystemService("phone");
                }
            }
        }
    }

    public static boolean isKTUsim() {
        boolean isKTUsim;
        String simOperator = MultiSimUtil.getSimOperator(VideoCallOperatorConstants.Constants.SIM_SLOT_1);
        // A null operator string fails both equals checks and gives false.
        if ("45002".equals(simOperator) || "45008".equals(simOperator)) {
            isKTUsim = true;
        } else {
            isKTUsim = false;
        }
        SemLog.secD(TAG, "isKTUsim : " + isKTUsim);
        return isKTUsim;
    }

    public static boolean isFlightMode() {
        // A missing setting defaults to 0, so it reads as flight mode off.
        return Settings.Global.getInt(N66_CommonHandler.getApplicationContext().getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    public static boolean checkMultiSim() {
        boolean checkMultiSim = false;
        if (isMultiSimModel()) {
            // With this CSC flag, both slots must report card status 3. Without it, at least two
            // counted SIMs are enough.
            if (LoadCscFeatureUtils.getInstance().getEnablegActionForDialOneLong()) {
                if (getMultiSimStatus(0) == 3 && getMultiSimStatus(1) == 3) {
                    checkMultiSim = true;
                }
            } else if (getInsertedSIMNum() > 1) {
                checkMultiSim = true;
            }
        }
        SemLog.secD(TAG, "checkMultiSim : " + checkMultiSim);
        return checkMultiSim;
    }

    public static boolean isMultiSimModel() {
        boolean isMultiSimModel;
        if (getPhoneCount() > 1) {
            isMultiSimModel = true;
        } else {
            isMultiSimModel = false;
        }
        SemLog.secD(TAG, "isMultiSimModel : " + isMultiSimModel);
        return isMultiSimModel;
    }

    public static int getPhoneCount() {
        checkTelephonyManager();
        return sTelephonyManager.getPhoneCount();
    }

    private static int getMultiSimStatus(int SlotId) {
        // The property holds one status per slot; unset, the "-1,-1" default gives -1 for slots 0
        // and 1. A missing or empty entry also gives -1: for "3," split drops the trailing empty
        // part, so slot 1 gives -1. A non-numeric entry makes Integer.parseInt throw
        // NumberFormatException.
        String[] strCardStatusSplit = SemSystemProperties.get(VideoCallOperatorConstants.Constants.PROPERTY_CURRENT_CARD_STATUS, "-1,-1").split(",");
        return strCardStatusSplit.length <= SlotId || TextUtils.isEmpty(strCardStatusSplit[SlotId]) ? -1 : Integer.parseInt(strCardStatusSplit[SlotId]);
    }

    public static int getInsertedSIMNum() {
        int instartedSIMNum = 0;
        boolean isVirtualSim = isSRoamingVirtualSim(VideoCallOperatorConstants.Constants.SIM_SLOT_1);
        String simIccType = getMultiSimIccType(VideoCallOperatorConstants.Constants.SIM_SLOT_1);
        // A slot counts only if its ICC type is not "0", MultiSimUtil reports it enabled, and it
        // is not an activating or activated soft SIM. Example: ICC types "1,0", slot 0 enabled, no
        // soft SIM gives a count of 1.
        if (!("0".equals(simIccType) || !MultiSimUtil.isEnabledSim(0) || isVirtualSim)) {
            instartedSIMNum = 0 + 1;
        }
        isVirtualSim = isSRoamingVirtualSim(VideoCallOperatorConstants.Constants.SIM_SLOT_2);
        simIccType = getMultiSimIccType(VideoCallOperatorConstants.Constants.SIM_SLOT_2);
        if (!("0".equals(simIccType) || !MultiSimUtil.isEnabledSim(1) || isVirtualSim)) {
            instartedSIMNum++;
        }
        SemLog.secD(TAG, "getInstartedSIMNum : " + instartedSIMNum);
        return instartedSIMNum;
    }

    private static boolean isSRoamingVirtualSim(int simSlot) {
        boolean isVirtualSim = false;
        String softSimState = getSoftSimSystemProperty(simSlot);
        // Any other state, including the "default" fallback, counts as not virtual.
        if (softSimState.equals("activating") || softSimState.equals("activated")) {
            isVirtualSim = true;
        }
        SemLog.secD(TAG, "isSRoamingVirtualSim() simSlot" + simSlot + " softSimState = " + softSimState + " isVirtualSim = " + isVirtualSim);
        return isVirtualSim;
    }

    private static String getSoftSimSystemProperty(int slot) {
        String propVal = null;
        String prop = SemSystemProperties.get(PROPERTY_SOFT_SIM_CONFIG);
        // An unset property, or a negative or out-of-range slot, falls through to "default", so
        // callers never get null.
        if (prop != null && prop.length() > 0) {
            String[] values = prop.split(",");
            if (slot >= 0 && slot < values.length && values[slot] != null) {
                propVal = values[slot];
            }
        }
        if (propVal == null) {
            return "default";
        }
        return propVal;
    }

    public static String getMultiSimIccType(int SlotId) {
        String[] strMultiSimIccTypeSplit = SemSystemProperties.get("ril.ICC_TYPE", "0,0").split(",");
        // Missing or empty entries become "0", which getInsertedSIMNum treats as no card. For
        // property "1", slot 1 reads "0". A negative SlotId throws ArrayIndexOutOfBoundsException.
        return (strMultiSimIccTypeSplit.length <= SlotId || strMultiSimIccTypeSplit[SlotId].length() <= 0) ? "0" : strMultiSimIccTypeSplit[SlotId];
    }

    public static void semSetDataEnabled(boolean enalbe) {
        checkTelephonyManager();
        sTelephonyManager.setDataEnabled(enalbe);
    }

    public static int getCallState() {
        checkTelephonyManager();
        // Returns a TelephonyManager constant such as CALL_STATE_IDLE, CALL_STATE_RINGING or
        // CALL_STATE_OFFHOOK.
        return sTelephonyManager.getCallState();
    }
}
