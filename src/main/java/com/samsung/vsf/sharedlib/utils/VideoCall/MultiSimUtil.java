/*
 * Looks up the active SIM subscription in a slot through SubscriptionManager, on
 * N66_CommonHandler's application context, and answers per-slot questions from it. getSimOperator
 * reads the operator code through a TelephonyManager bound to that subscription, while
 * isEnabledSim only checks that a subscription exists. A missing context, a missing service or a
 * denied permission each count as no SIM.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Per-SIM-slot facts (slot indices from 0) through SubscriptionManager and TelephonyManager, on
 * the app context that N66_CommonHandler holds.
 */
public class MultiSimUtil {
    private static final String TAG = "MultiSimUtil";

    /** The operator code (MCC+MNC, e.g. "45002") of the SIM in the slot, or "" without one. */
    public static String getSimOperator(int slot) {
        SubscriptionInfo info = getSubscriptionInfo(slot);
        if (info == null) {
            return "";
        }
        Context context = N66_CommonHandler.getApplicationContext();
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // A plain TelephonyManager reports the default subscription's SIM, so it is bound to this
        // slot's subscription ID first.
        String operator = tm == null ? null
                : tm.createForSubscriptionId(info.getSubscriptionId()).getSimOperator();
        // Callers never get null: a missing service or operator both become "".
        return operator == null ? "" : operator;
    }

    /** Whether the slot holds an active SIM. */
    public static boolean isEnabledSim(int slot) {
        return getSubscriptionInfo(slot) != null;
    }

    public static int getDefaultVoiceSubscriptionId() {
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }

    public static int getDefaultDataSubscriptionId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    private static SubscriptionInfo getSubscriptionInfo(int slot) {
        Context context = N66_CommonHandler.getApplicationContext();
        if (context == null) {
            return null;
        }
        SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
        try {
            // An empty or inactive slot yields null here.
            return sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (SecurityException e) {
            // Thrown without phone-state permission; logged, then treated as no SIM.
            SVoiceLog.error(TAG, "getSubscriptionInfo " + e.getMessage());
            return null;
        }
    }
}
