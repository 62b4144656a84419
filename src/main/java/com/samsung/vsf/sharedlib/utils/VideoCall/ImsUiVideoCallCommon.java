/*
 * Is the base video-call policy. At construction and on refreshNetworkCache, checkImsVtCallEnabled
 * turns the IMS carrier, the IMS feature set and CS video capability into one cached int state.
 * isVtCallEnabled reads that state on every call and vetoes it when the op style has temporarily
 * changed or emergency mode is on, since both are queried live. Subclasses override either step to
 * change the policy. A refresh recomputes the state and then notifies the single listener.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.utils.ImsUiListener;
import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;

import java.util.Set;

class ImsUiVideoCallCommon implements ImsUiVideoCallInterface {
    private static final String TAG = "ImsUiVideoCallCommon";

    final static int DELAY = 1000;

    final Context mApplicationContext;
    final Resources mResources;
    private ImsUiListener.Listener mImsUiListener;
    /**
     * Holds 0, 1, 11 or 12 as returned by checkImsVtCallEnabled. It changes only in the
     * constructor and in refreshNetworkCache, so a network change goes unseen until
     * refreshNetworkCache is called.
     */
    private int mImsVtCallState;

    public ImsUiVideoCallCommon(Context context) {
        mApplicationContext = context;
        mResources = mApplicationContext.getResources();

        // Calls an overridable method from the constructor. Subclass overrides run before their
        // own constructor bodies, which works because they read no instance fields.
        mImsVtCallState = checkImsVtCallEnabled();
    }

    @Override
    public void refreshNetworkCache() {
        Log.i(TAG, "refreshNetworkCache");
        // The state is recomputed before the listener is notified, so a UI that re-queries
        // isVtCallEnabled sees the new value.
        mImsVtCallState = checkImsVtCallEnabled();
        forceRefreshUI();
    }

    @Override
    public void setUiUpdateListener(ImsUiListener.Listener listener) {
        mImsUiListener = listener;
    }

    @Override
    public void forceRefreshUI() {
        Log.i(TAG, "forceRefreshUI");
        // No listener is a silent no-op. Setting a new listener replaces the old one, and null
        // clears it.
        if (mImsUiListener != null) {
            mImsUiListener.refreshImsUi(101);
        }
    }

    /**
     * The order is fixed: the carrier "VTDISABLE" (any case) gives 1, then either PS video feature
     * string gives 12, then CS video gives 11 and otherwise 0. A null feature set skips straight
     * to the CS check, so a VTDISABLE carrier wins even if PS features exist.
     */
    int checkImsVtCallEnabled() {
        Log.d(TAG, "checkImsVtCallEnabled");
        int state;
        String carrier = ContactsImsManager.getInstance().getImsServiceCarrier();
        if ("VTDISABLE".equalsIgnoreCase(carrier)) {
            Log.d(TAG, "It's VTDISABLE model. isVtCallEnabled always false");
            state = 1;
        } else {
            Set<String> mImsServiceFeatureSet = ContactsImsManager.getInstance().getImsServiceFeatureSet();
            if (mImsServiceFeatureSet != null
                    && (mImsServiceFeatureSet.contains("omadm/./3GPP_IMS/LVC_ENABLED") || mImsServiceFeatureSet.contains("mmtel-video"))) {
                Log.d(TAG, "PSVT is enabled");
                state = 12;
            } else {
                boolean csvt = PhoneCapabilityTester.isCsVideoCall(mApplicationContext);
                Log.d(TAG, "CSVT value : " + csvt);

                state = csvt ? 11 : 0;
            }
        }

        return state;
    }

    @Override
    public boolean isVtCallEnabled() {
        boolean vtEnabled = false;
        String carrier = ContactsImsManager.getInstance().getImsServiceCarrier();
        Log.d(TAG, "isVtCallEnabled(" + carrier + ")");
        // A temporary op style change overrides every cached state, including 11 and 12.
        if (ImsContactsUtils.isTemporarilyChangedNetwork()) {
            SemLog.secD(TAG, "opstyle is changed. disable video call.");
        } else {
            // Emergency mode is checked live only for the two enabled states. States 0 and 1
            // return false without querying it, and any other value is logged and treated as
            // false.
            switch (mImsVtCallState) {
                case 11:
                    if (EmergencyUtils.isEmergencyMode()) {
                        Log.d(TAG, "If emergency mode is true, then it should be disabled");
                    } else {
                        Log.d(TAG, "isVtCallEnabled CSVT_ENABLED");
                        vtEnabled = true;
                    }
                    break;
                case 12:
                    if (EmergencyUtils.isEmergencyMode()) {
                        Log.d(TAG, "If emergency mode is true, then it should be disabled");
                    } else {
                        Log.d(TAG, "isVtCallEnabled PSVT_ENABLED");
                        vtEnabled = true;
                    }
                    break;
                case 0:
                    Log.d(TAG, "isVtCallEnabled NOT_SUPPORT");
                    break;
                case 1:
                    Log.d(TAG, "isVtCallEnabled FORCE_NOT_SUPPORT");
                    break;
                default:
                    Log.e(TAG, "wrong state");
                    break;
            }
        }
        return vtEnabled;
    }

    @Override
    public boolean isVtCallEnabled(String carrier) {
        boolean isVtCallEnabled;
        String mCarrier = ContactsImsManager.getInstance().getImsServiceCarrier();

        // carrier must not be null, since equalsIgnoreCase is called on it. The && means the
        // virtual isVtCallEnabled(), which may be a subclass override, only runs when the carriers
        // match ignoring case.
        if (carrier.equalsIgnoreCase(mCarrier) && isVtCallEnabled()) {
            isVtCallEnabled = true;
        } else {
            isVtCallEnabled = false;
        }
        SemLog.secD(TAG,
                "isVtCallEnabled(" + carrier + ") : " + isVtCallEnabled);
        return isVtCallEnabled;
    }
}
