/*
 * Gives one lazily created, process-wide access point to carrier-specific IMS state by delegating
 * to a ContactsImsInterface that ContactsImsFactory builds from the carrier style read through
 * LoadCscFeatureUtils. Every public query first builds that delegate if needed. Most boolean
 * getters then answer from values cached in ContactsImsConfig until checkNetworkValue has run once
 * and set the static sInitialized flag, and from the live delegate after that. checkNetworkValue
 * compares the live delegate values with that cache and asks the delegate to refresh when any of
 * them differs.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.util.Log;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.ContactsImsConfig;
import com.samsung.vsf.sharedlib.utils.ImsUiManager;
import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;

import java.util.Set;

public class ContactsImsManager {
    /**
     * Published through double-checked locking in getInstance; being volatile, a thread that reads
     * a non-null reference also sees the fully constructed object.
     */
    private static volatile ContactsImsManager sContactsImsManager = null;
    /**
     * Written once inside the synchronized initialized(); volatile so the unsynchronized null
     * checks at the top of each getter see that write.
     */
    private volatile ContactsImsInterface mContactsImsInterface = null;
    /**
     * Static and set to true only by checkNetworkValue, never back to false; while false, the
     * sInitialized-guarded getters return ContactsImsConfig values even if the delegate already
     * exists.
     */
    private static boolean sInitialized;
    private static final String TAG = ContactsImsManager.class.getName();

    public static ContactsImsManager getInstance() {
        if (sContactsImsManager == null) {
            synchronized (ContactsImsManager.class) {
                // Second check inside the lock stops two threads that both passed the outer check
                // from each creating an instance.
                if (sContactsImsManager == null) {
                    sContactsImsManager = new ContactsImsManager();
                }
            }
        }
        return sContactsImsManager;
    }

    /**
     * Synchronized, with its own null check, so concurrent first callers build the delegate only
     * once; the carrier style string decides which implementation ContactsImsFactory returns.
     */
    private synchronized void initialized() {
        if (mContactsImsInterface == null) {
            Log.d(TAG, "initialized start");
            String imsServiceCarrier = LoadCscFeatureUtils.getInstance().getImsOpStyle();
            Log.d(TAG, "imsServiceCarrier : " + imsServiceCarrier);
            mContactsImsInterface = ContactsImsFactory.create(
                    N66_CommonHandler.getApplicationContext(),
                    imsServiceCarrier);
            Log.d(TAG, "initialized end");
        }
    }

    void checkNetworkValue() {
        // Compares live IMS values with the cached config and refreshes only when one differs
        boolean changed = false;
        // Set before any comparison, so from this call on the guarded getters query the delegate
        // instead of the cached config.
        sInitialized = true;

        if (mContactsImsInterface == null) {
            initialized();
        }

        // The else-if chain stops at the first mismatch and logs only that reason; for example, if
        // the EAB value matches but mobile data differs, changed becomes true at the second test
        // and the other eight comparisons are never evaluated.
        if (mContactsImsInterface.isEabMenuShow() != ContactsImsConfig.getEabMenuShow()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isEabMenuShow");
        } else if (mContactsImsInterface.getMobileDataEnabled() != ContactsImsConfig.getMobileData()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - getMobileDataEnabled");
        } else if (mContactsImsInterface.getDataRoamingEnabled() != ContactsImsConfig.getDataRoamingEnabled()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - getDataRoamingEnabled");
        } else if (mContactsImsInterface.isVolteSettingOn() != ContactsImsConfig.getVolteSetting()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isVolteSettingOn");
        } else if (mContactsImsInterface.isLvcSettingOn() != ContactsImsConfig.getLvcSetting()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isLvcSettingOn");
        }  else if (mContactsImsInterface.isVowifiEnabled() != ContactsImsConfig.getVoWiFi()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isVowifiEnabled");
        } else if (mContactsImsInterface.isVolteRegistered() != ContactsImsConfig.getVolte()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isVolteRegistered");
        } else if (mContactsImsInterface.isVolteEnabledForMultiSim(false) != ContactsImsConfig.getVolte()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isVolteEnabledForMultiSim");
        } else if (mContactsImsInterface.isVowifiEnabledForMultiSim() != ContactsImsConfig.getVoWiFi()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isVowifiEnabledForMultiSim");
        } else if (ImsUiManager.getInstance().isVtCallEnabled() != ContactsImsConfig.getVtCallEnabled()) {
            changed = true;
            Log.d(TAG, "checkNetworkValue - isVtCallEnabled");
        }

        // Runs whatever the outcome of the chain: if either video feature tag is present while
        // ImsUiManager still reports VT off, ImsUiManager refreshes its own cache; a null set
        // skips this step.
        Set<String> imsServiceFeatureSet = mContactsImsInterface.getImsServiceFeatureSet();
        if (imsServiceFeatureSet != null &&
                ( imsServiceFeatureSet.contains("omadm/./3GPP_IMS/LVC_ENABLED") || imsServiceFeatureSet.contains("mmtel-video") )) {
            Log.d(TAG, "checkNetworkValue : PSVT is enabled");
            if (!ImsUiManager.getInstance().isVtCallEnabled()) {
                ImsUiManager.getInstance().refreshNetworkCache();
            }
        }

        if (changed) {
            Log.d(TAG, "checkNetworkValue : Network value is changed. update UI");
            // Refreshes the delegate's cache; ImsUiManager's cache is refreshed only by the
            // feature-set branch above.
            refreshNetworkCache();
        } else {
            Log.d(TAG, "checkNetworkValue : Nothing is changed. No need to update UI");
        }
    }

    /**
     * Builds the delegate if needed, then asks it to refresh with the flag true.
     */
    public void refreshNetworkCache() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        mContactsImsInterface.refreshNetworkCache(true);
    }

    public static boolean isInitialized() {
        Log.d(TAG, "sInitialized : " + sInitialized);
        return sInitialized;
    }

    public boolean isVolteRegistered() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        // Example: before the first checkNetworkValue call this returns
        // ContactsImsConfig.getVolte() even though the delegate was just created above.
        return sInitialized ? mContactsImsInterface.isVolteRegistered() : ContactsImsConfig.getVolte();
    }

    public boolean isLvcSettingOn() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return sInitialized ? mContactsImsInterface.isLvcSettingOn() : ContactsImsConfig.getLvcSetting();
    }

    public boolean isEabMenuShow() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return sInitialized ? mContactsImsInterface.isEabMenuShow() : ContactsImsConfig.getEabMenuShow();
    }

    public boolean isVowifiEnabled() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return sInitialized ? mContactsImsInterface.isVowifiEnabled() : ContactsImsConfig.getVoWiFi();
    }

    public boolean isVolteSettingOn() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return sInitialized ? mContactsImsInterface.isVolteSettingOn() : ContactsImsConfig.getVolteSetting();
    }

    public boolean getMobileDataEnabled() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return sInitialized ? mContactsImsInterface.getMobileDataEnabled() : ContactsImsConfig.getMobileData();
    }

    /**
     * Unlike the guarded getters, this one, getImsServiceCarrier, getImsServiceFeatureSet and
     * isIR94Auth ask the delegate whatever sInitialized is.
     */
    public boolean isVideoCallingPossible() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return mContactsImsInterface.isVideoCallingPossible();
    }

    public String getImsServiceCarrier() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return mContactsImsInterface.getImsServiceCarrier();
    }

    public Set<String> getImsServiceFeatureSet() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return mContactsImsInterface.getImsServiceFeatureSet();
    }

    public boolean isVowifiEnabledForMultiSim() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        // Falls back to the same cached VoWiFi value as isVowifiEnabled.
        return sInitialized ? mContactsImsInterface.isVowifiEnabledForMultiSim() : ContactsImsConfig.getVoWiFi();
    }

    public boolean isVolteEnabledForMultiSim(boolean isEmergencyNumber) {
        if (mContactsImsInterface == null) {
            initialized();
        }
        // The emergency flag reaches only the live delegate; the cached fallback ignores it.
        return sInitialized ? mContactsImsInterface.isVolteEnabledForMultiSim(isEmergencyNumber) : ContactsImsConfig.getVolte();
    }

    public boolean isIR94Auth() {
        if (mContactsImsInterface == null) {
            initialized();
        }
        return mContactsImsInterface.isIR94Auth();
    }
}
