/*
 * Gives a lazily built singleton that answers whether video calling is enabled and refreshes
 * network state, delegating both to a carrier-specific ImsUiVideoCallInterface. That interface is
 * built on first use from the op style reported by LoadCscFeatureUtils. Both public methods
 * consult ContactsImsManager.isInitialized before delegating. refreshNetworkCache then always
 * calls ContactsImsConfig.updateImsDefaultConfig(0).
 */
package com.samsung.vsf.sharedlib.utils;

import android.util.Log;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.VideoCall.ImsContactsUtils;
import com.samsung.vsf.sharedlib.utils.VideoCall.ImsUiVideoCallFactory;
import com.samsung.vsf.sharedlib.utils.VideoCall.ImsUiVideoCallInterface;
import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

public class ImsUiManager {

    private static final String TAG = "RCS-ImsUiManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static ImsUiManager sImsUiManager;
    private ImsUiVideoCallInterface mImsUiVideoCallInterface;

    public static ImsUiManager getInstance() {
        if (sImsUiManager == null) {
            synchronized (ImsUiManager.class) {
                 if (sImsUiManager == null) {
                     sImsUiManager = new ImsUiManager();
                 }
            }
        }
        return sImsUiManager;
    }

    /**
     * Being synchronized together with the null check means the factory runs only once even if
     * callers race. The op style is read only then, so later changes to it do not rebuild the
     * interface.
     */
    private synchronized void initialized() {
        if (mImsUiVideoCallInterface == null) {
            Log.d(TAG, "initialized start");
            String imsServiceCarrier = LoadCscFeatureUtils.getInstance().getImsOpStyle();
            Log.d(TAG, "imsServiceCarrier : " + imsServiceCarrier);
            mImsUiVideoCallInterface = ImsUiVideoCallFactory.create(
                    N66_CommonHandler.getApplicationContext(), imsServiceCarrier);
            Log.d(TAG, "initialized end");
        }
    }

    /**
     * Returns false while the network is temporarily changed or ContactsImsManager is not
     * initialized; otherwise it returns the carrier interface's answer.
     */
    public boolean isVtCallEnabled() {
        boolean enabled = false;
        if (mImsUiVideoCallInterface == null) {
            initialized();
        }

        /**
         * If the opstyle is temporarily changed,VT menu should not be displayed
         */
        if (ImsContactsUtils.isTemporarilyChangedNetwork()) {
            Log.d(TAG, "opstyle is changed. disable video call.");
        } else if (ContactsImsManager.isInitialized()) {
            enabled = mImsUiVideoCallInterface.isVtCallEnabled();
        }
        return enabled;
    }

    /**
     * The carrier interface is refreshed only when ContactsImsManager is initialized, but the
     * default config update at the end runs on every call.
     */
    public void refreshNetworkCache() {
        Log.d(TAG, "refreshNetworkCache");
        if (ContactsImsManager.isInitialized()) {
            if (mImsUiVideoCallInterface == null) {
                initialized();
            }
            mImsUiVideoCallInterface.refreshNetworkCache();
        }
        ContactsImsConfig.updateImsDefaultConfig(0);
    }
}
