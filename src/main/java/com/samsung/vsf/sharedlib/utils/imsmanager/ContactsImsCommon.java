/*
 * Tracks the device's IMS, VoLTE, RCS, VoWiFi and video-call state for the contacts UI, and
 * answers queries about it, mostly from cached flags. The constructor starts a background task
 * that builds the ImsManager. When that task completes on the main thread, it connects the service
 * and, if a manager exists, registers the registration listener and the DM-value relay. It also
 * registers the settings observers, fills the cache, and enables callbacks after a short delay.
 * Every enabled callback calls refreshNetworkCache(true), which re-reads registration state under
 * the object's lock, lets subclasses recompute mVolteRegistered through refreshVolteCache, and
 * asks ImsUiManager to refresh. A test-mode flag fixed at construction can send most answers to
 * ImsTestMode instead.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.utils.ImsTestMode;
import com.samsung.vsf.sharedlib.utils.ImsUiManager;
import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;
import com.samsung.vsf.sharedlib.utils.VideoCall.MultiSimUtil;
import com.sec.ims.IImsRegistrationListener;
import com.sec.ims.ImsManager;
import com.sec.ims.ImsRegistration;
import com.sec.ims.ImsRegistrationError;

import java.util.HashSet;
import java.util.Set;

class ContactsImsCommon implements ContactsImsInterface {
    private static final String TAG = "RCS-ContactsImsCommon";
    /**
     * Package-visible so subclasses can read settings through the same context.
     */
    final Context mApplicationContext;
    private final ContentResolver mContentResolver;
    /**
     * Written only by refreshNetworkCache and returned unchanged by isImsRegistered, so it lags
     * real state until the next refresh.
     */
    private boolean mImsRegistered;
    private boolean mIsLvcSettingOn;
    private boolean mIsVowifiEnabled;
    /**
     * Null until ImsManagerTask finishes, and stays null if the IMS classes are absent; each IMS
     * lookup in this class and its subclass checks it first.
     */
    ImsManager mImsManager;
    /**
     * Cached VoLTE state written by refreshVolteCache or a subclass override, and read by the
     * VoLTE queries without re-querying IMS.
     */
    boolean mVolteRegistered;

    private boolean mRcsRegistered;
    private Set<String> mImsServiceFeatureSet;
    private int mPrevServiceState;
    private int mPrevNetworkType;
    /**
     * Gate for every callback: false until LISTENER_DELAY ms after onPostExecute, so events
     * arriving during setup are dropped instead of triggering refreshes.
     */
    private boolean mEnableReceiverAndListener;
    private final boolean mTestMode;
    private String mImsServiceCarrier = "";
    private boolean mIsVolteSettingOn;
    private boolean mGetDataRoamingEnabled;
    private boolean mGetMobileDataEnabled;
    private static final int LISTENER_DELAY = 300;


    private Handler mMainHandler;
    private PhoneStateListener mPhoneStateListener;
    private static final int DELAY = 1000;    // 1 sec

    /**
     * Value of voicecall_type and videocall_type meaning the IMS call type is selected; the
     * setters write 1 for the other choice.
     */
    private static final int VOICECALL_TYPE_VoLTE = 0;

    /**
     * Creates ImsManager off the main thread, then does the rest of the setup in onPostExecute,
     * which runs on the main thread.
     */
    private class ImsManagerTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(TAG, "ImsManagerTask doInBackground");
            try {
                // A missing IMS library surfaces as NoClassDefFoundError; catching it lets the
                // object keep working with mImsManager null and the IMS-derived flags false.
                mImsManager = new ImsManager(mApplicationContext, null);
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "NoClassDefFoundError : ImsManager");
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.d(TAG, "ImsManagerTask onPostExecute");

            // Without a manager, listener registration is skipped, but the observers and the first
            // cache fill still run.
            if (mImsManager != null) {
                mImsManager.connectService();
                mImsManager.registerImsRegistrationListener(mImsRegistrationListener);
                mImsManager.registerDmValueListener(mDmConfigEventRelay);
            }
            // This Handler is created on the main thread, so the flag flips on the main looper 300
            // ms later; until then the listeners just registered ignore their events.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SemLog.secI(TAG, "mEnableReceiverAndListener is true");
                    mEnableReceiverAndListener = true;
                }
            }, LISTENER_DELAY);
            registerNetworkObserver();
            // The first fill skips the UI refresh; later callbacks refresh with needToUiUpdate
            // true.
            refreshNetworkCache(false);
            ContactsImsManager.getInstance().checkNetworkValue();

        }
    }

    /**
     * All four settings share one observer; only the airplane-mode URI also watches descendant
     * URIs.
     */
    private void registerNetworkObserver() {
        Log.i(TAG, "registerNetworkObserver");
        mContentResolver.registerContentObserver(
                Settings.Secure.getUriFor("mobile_data"), false,
                mNetworkChangedObserver);
        mContentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON), true,
                mNetworkChangedObserver);
        mContentResolver.registerContentObserver(
                Settings.System.getUriFor("voicecall_type"), false,
                mNetworkChangedObserver);
        mContentResolver.registerContentObserver(
                Settings.System.getUriFor("videocall_type"), false,
                mNetworkChangedObserver);
    }

    /**
     * Returns before IMS is ready: until the task completes, mImsManager is null and every cached
     * flag is false.
     */
    ContactsImsCommon(Context con, String str) {
        mApplicationContext = con;
        mContentResolver = mApplicationContext.getContentResolver();
        mImsServiceCarrier = str;
        mMainHandler = new Handler(Looper.getMainLooper());
        // Read once; isTestMode returns this same value for the object's whole life.
        mTestMode = getRCSTestMode();
        ImsManagerTask task = new ImsManagerTask();
        task.execute();
    }

    @Override
    public String getImsServiceCarrier() {
        return isTestMode() ? ImsTestMode.getInstance().imsOpStyle : mImsServiceCarrier;
    }

    @Override
    public synchronized void refreshNetworkCache(boolean needToUiUpdate) {
        Log.d(TAG, "mImsServiceCarrier : " + mImsServiceCarrier);
        Log.d(TAG, "[[[refreshNetworkCache]]] start needToUiUpdate : " + needToUiUpdate);
        mImsRegistered = getImsRegistered();
        mRcsRegistered = getRcsRegistered();
        // VoWiFi is the VoLTE registration carried over Wi-Fi, through the ePDG.
        ImsRegistration volteInfo = mImsManager != null
                ? mImsManager.getRegistrationInfoByServiceType("volte") : null;
        mIsVowifiEnabled = volteInfo != null && volteInfo.getEpdgStatus();
        // Dispatched dynamically, so a subclass override decides mVolteRegistered here.
        refreshVolteCache();
        if (needToUiUpdate) {
            ImsUiManager.getInstance().refreshNetworkCache();
        }
    }

    synchronized void refreshVolteCache() {
        // this method is overrided by other subclasses.
        Log.i(TAG, "refreshVolteCache");
        // Base rule: VoLTE counts as registered when the volte registration offers mmtel.
        mVolteRegistered = getVolteRegistered();
    }

    /**
     * True when at least one registration of any service exists; a null or empty array gives
     * false.
     */
    private boolean getImsRegistered() {
        boolean rev = false;
        if (mImsManager != null) {
            ImsRegistration[] regiInfo = mImsManager.getRegistrationInfo();
            if (regiInfo != null && regiInfo.length > 0) {
                rev = true;
            } else {
                rev = false;
            }
        }
        SemLog.secD(TAG, "getImsRegistered : " + rev);
        return rev;
    }

    /**
     * Stops at the first registration that carries an RCS service; later entries are not examined.
     */
    private boolean getRcsRegistered() {
        boolean rev = false;
        if (mImsManager != null) {
            ImsRegistration[] regiInfos = mImsManager.getRegistrationInfo();
            if (regiInfos != null) {
                for (ImsRegistration regiInfo : regiInfos) {
                    if (regiInfo.hasRcsService()) {
                        rev = true;
                        break;
                    }
                }
            }
        }
        SemLog.secD(TAG, "getRcsRegistered : " + rev);
        return rev;
    }

    /**
     * Queried live rather than from the cache: video is possible when the volte registration
     * includes mmtel-video.
     */
    private boolean isVtRegistered() {
        Log.d(TAG, "mImsServiceCarrier : " + mImsServiceCarrier);
        boolean rev = false;
        if (mImsManager != null) {
            ImsRegistration volteInfo = mImsManager.getRegistrationInfoByServiceType("volte");
            if (volteInfo != null) {
                rev = volteInfo.hasService("mmtel-video");
            }
        }
        Log.d(TAG, "isVtRegistered : " + rev);
        return rev;
    }

    /**
     * Package-visible so a subclass override of refreshVolteCache can fall back to this IMS check.
     */
    boolean getVolteRegistered() {
        boolean rev = false;
        if (mImsManager != null) {
            ImsRegistration volteInfo = mImsManager.getRegistrationInfoByServiceType("volte");
            if (volteInfo != null) {
                rev = volteInfo.hasService("mmtel");
            }
        }
        SemLog.secD(TAG, "getVolteRegistered : " + rev);
        return rev;
    }

    @Override
    public boolean isVideoCallingPossible() {
        boolean isvideo;
        if (isTestMode()) {
            isvideo = ImsTestMode.getInstance().videoCallingPossible;
        } else {
            isvideo = isVtRegistered();
            Log.d(TAG, "isVideoCallingPossible => " + isvideo);
        }
        return isvideo;
    }

    @Override
    public boolean getMobileDataEnabled() {
        if (isTestMode()) {
            mGetMobileDataEnabled = ImsTestMode.getInstance().mobileData;
        } else {
            // Asked on each call; the field only keeps the latest answer.
            mGetMobileDataEnabled = ((TelephonyManager) mApplicationContext
                    .getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        }
        Log.d(TAG, "getMobileDataEnabled : " + mGetMobileDataEnabled);
        return mGetMobileDataEnabled;
    }

    @Override
    public boolean getDataRoamingEnabled() {
        if (isTestMode()) {
            mGetDataRoamingEnabled = ImsTestMode.getInstance().mobileData;
        } else {
            // An absent setting counts as roaming off, because the default is 0.
            mGetDataRoamingEnabled = Settings.Global.getInt(mContentResolver,
                    Settings.Global.DATA_ROAMING, 0) != 0;
        }
        Log.d(TAG, "getMobileDataEnabled : " + mGetDataRoamingEnabled);
        return mGetDataRoamingEnabled;
    }

    @Override
    public boolean isVolteSettingOn() {
        if (isTestMode()) {
            mIsVolteSettingOn = ImsTestMode.getInstance().volteSetting;
        } else {
            // An absent voicecall_type counts as on: 0 or absent gives true, and 1 gives false.
            mIsVolteSettingOn = Settings.System.getInt(mContentResolver,
                    "voicecall_type", VOICECALL_TYPE_VoLTE) == VOICECALL_TYPE_VoLTE;
        }
        Log.d(TAG, "isVolteSettingOn : " + mIsVolteSettingOn);
        return mIsVolteSettingOn;
    }

    @Override
    public boolean isLvcSettingOn() {
        if (isTestMode()) {
            mIsLvcSettingOn = ImsTestMode.getInstance().lvcSetting;
        } else {
            // Same rule on videocall_type: absent or 0 means on.
            mIsLvcSettingOn = Settings.System.getInt(mContentResolver,
                    "videocall_type", VOICECALL_TYPE_VoLTE) == VOICECALL_TYPE_VoLTE;
        }
        Log.d(TAG, "isLvcSettingOn : " + mIsLvcSettingOn);
        return mIsLvcSettingOn;
    }

    @Override
    public boolean isImsRegistered() {
        boolean isRegister = true;
        if (isTestMode()) {
            isRegister = true;
        } else {
            Log.d(TAG, "isImsRegistered : " + mImsRegistered);
            isRegister = mImsRegistered;
        }
        return isRegister;
    }

    @Override
    public boolean isRcsRegistered() {
        return mRcsRegistered;
    }

    @Override
    public boolean isVowifiEnabled() {
        if (isTestMode()) {
            mIsVowifiEnabled = ImsTestMode.getInstance().vowifi;
        }
        Log.d(TAG, "isVowifiEnabled : " + mIsVowifiEnabled);
        return mIsVowifiEnabled;
    }

    @Override
    public boolean isVolteRegistered() {
        // Three gates in order: voicecall_type must select VoLTE, the cached registration must be
        // true, and isVolteEnabledForMultiSim(false) must agree, which also fails in flight mode.
        // For example, with setting 0, registered, on a dual-SIM model with voice and data on
        // different subscriptions, the status is 3, so the result is false.
        boolean rev = false;
        int callType = Settings.System.getInt(
                mApplicationContext.getContentResolver(),
                "voicecall_type",
                VOICECALL_TYPE_VoLTE);
        if (callType != VOICECALL_TYPE_VoLTE) {
            Log.d(TAG, "mIsVolteRegistered false(volte setting is off");
        } else {
            if (isTestMode()) {
                mVolteRegistered = ImsTestMode.getInstance().volte;
            }
            SemLog.secD(TAG, "mVolteRegistered : " + mVolteRegistered);
            if (mVolteRegistered && isVolteEnabledForMultiSim(false)) {
                rev = true;
            }
            Log.d(TAG, "isVolteRegistered : " + rev);
        }
        return rev;
    }

    @Override
    public boolean isVolteEnabledForMultiSim(boolean isEmergencyNumber) {
        boolean rev = false;
        // Flight mode is checked before test mode and the cache.
        if (CallLogUtil.isFlightMode()) {
            SemLog.secD(TAG, "isVolteEnabledForMultiSim : isFlightMode is on");
            rev = false;
        } else if (isTestMode()) {
            rev = ImsTestMode.getInstance().volte;
        } else {
            // Emergency numbers get false here. Otherwise only status 3 refuses: single-SIM gives
            // 1 and a shared voice/data subscription gives 2, and both yield true.
            if (mVolteRegistered && !isEmergencyNumber) {
                rev = (getVolteStatus() != 3);
            }
            SemLog.secD(TAG, "isVolteEnabledForMultiSim : " + rev);
        }
        return rev;
    }

    @Override
    public boolean isVowifiEnabledForMultiSim() {
        boolean rev = false;
        if (isTestMode()) {
            rev = ImsTestMode.getInstance().vowifi;
        } else {
            // Needs the cached VoWiFi flag. On multi-SIM, the default voice and data subscriptions
            // must also match: the same id for both gives true, and different ids give false.
            if (mIsVowifiEnabled) {
                if (CallLogUtil.checkMultiSim()) {
                    if (isEqualSubscriptionIdOfVoiceAndData()) {
                        rev = true;
                    } else {
                        SemLog.secD(TAG, "Vowifi is enabled. But prefered sim for Data is " +
                                "different with prefered sim for call");
                    }
                } else {
                    rev = true;
                }
            }
            SemLog.secD(TAG, "isVowifiEnabledForMultiSim : " + rev);
        }
        return rev;
    }
    private int getVolteStatus() {
        int volteStatus = 0; //0 : volte off, 1 : volte on , 2 : msim _ voice/data common
                             //3 : msim - voice/data separated
        if (mVolteRegistered) {
            volteStatus = 1;
            if (CallLogUtil.isMultiSimModel()) {
                volteStatus = 2;
                if (!isEqualSubscriptionIdOfVoiceAndData()) {
                    volteStatus = 3;
                }
            }
        }
        SemLog.secD(TAG, "getVolteStatus : " + volteStatus);
        return volteStatus;
    }

    private boolean isEqualSubscriptionIdOfVoiceAndData() {
        // Equal default subscription ids for voice and data mean one SIM carries both.
        return (MultiSimUtil.getDefaultVoiceSubscriptionId() ==
                MultiSimUtil.getDefaultDataSubscriptionId());
    }

    @Override
    public boolean isEabMenuShow() {
        SemLog.secD(TAG, "isEabMenuShow for vzw is false");
        return false;
    }

    @Override
    public boolean isLvcSettingShow() {
        SemLog.secD(TAG, "isLvcSettingShow for vzw is false");
        return false;
    }

    @Override
    public boolean isLvcBlock() {
        SemLog.secD(TAG, "isLvcBlock for vzw is false");
        return false;
    }

    @Override
    public boolean isRemoteCallInUse() {
        SemLog.secD(TAG, "isRemoteCallInUse for vzw is false");
        return false;
    }

    @Override
    public void setMobileDataSetting(boolean flag) {
        SemLog.secD(TAG, "setMobileDataSetting" + flag);
        // In test mode the simulated value is stored and persisted, but the real data setting is
        // changed either way.
        if (isTestMode()) {
            ImsTestMode.getInstance().mobileData = flag;
            ImsTestMode.getInstance().saveState();
        }
        CallLogUtil.semSetDataEnabled(flag);
    }

    @Override
    public void setVolteSetting(boolean flag) {
        SemLog.secD(TAG, "setVolteSetting : " + flag);
        if (isTestMode()) {
            ImsTestMode.getInstance().volteSetting = flag;
            ImsTestMode.getInstance().saveState();
        }
        // Writes 0 for on and 1 for off, the same encoding isVolteSettingOn reads back; once
        // callbacks are enabled, the observer on voicecall_type then refreshes the cache.
        Settings.System.putInt(mApplicationContext.getContentResolver(),
                "voicecall_type",
                flag ? VOICECALL_TYPE_VoLTE : 1);
    }

    @Override
    public void setLvcSetting(boolean flag) {
        SemLog.secD(TAG, "setLvcSetting : " + flag);
        if (isTestMode()) {
            ImsTestMode.getInstance().lvcSetting = flag;
            ImsTestMode.getInstance().saveState();
        }
        // Same 0/1 encoding on videocall_type, which isLvcSettingOn reads back.
        Settings.System.putInt(mApplicationContext.getContentResolver(),
                "videocall_type",
                flag ? VOICECALL_TYPE_VoLTE : 1);
    }

    @Override
    public boolean isTestMode() {
        return mTestMode;
    }

    @Override
    public Set<String> getImsServiceFeatureSet() {
        // Built lazily on the first call, then the same mutable set is returned on every later
        // call.
        if (mImsServiceFeatureSet == null) {
            mImsServiceFeatureSet = new HashSet<String>();
            mImsServiceFeatureSet.add("XXX");
        }
        return mImsServiceFeatureSet;
    }

    @Override
    public boolean isImsPresenceEnabled() {
        boolean rev = false;

        // Needs both the CSC RCS feature flag and either of two keys in the feature set.
        if (LoadCscFeatureUtils.getInstance().getEnableImsRCSE() &&
                (getImsServiceFeatureSet().contains("omadm/./3GPP_IMS/EAB_SETTING")
                || getImsServiceFeatureSet().contains("presence"))) {
            rev = true;
        }
        SemLog.secD(TAG, "isImsPresenceEnabled : " + rev);
        return rev;
    }

    private boolean getRCSTestMode() {
        SemLog.secD(TAG, "isRCSTestMode : Can't use test mode using release apk.");
        return false;
    }

    @Override
    public boolean isIR94Auth() {
        SemLog.secD(TAG, "isIR94Auth for TMB is true");
        return true;
    }

    private final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "mNetworkChangeReceiver onReceive : " + mEnableReceiverAndListener);
            // Every action is handled the same way: a full cache refresh with a UI update.
            if (mEnableReceiverAndListener) {
                String action = intent.getAction();
                SemLog.secI(TAG, "mNetworkChangeReceiver onReceive() : " + action);
                refreshNetworkCache(true);
            }
        }
    };

    private final ImsManager.DmConfigEventRelay mDmConfigEventRelay = new ImsManager.DmConfigEventRelay() {
        @Override
        public void onChangeDmValue(String str, boolean flag) {
            Log.i(TAG, "DmConfigEventRelay onReceive : " + mEnableReceiverAndListener);
            if (mEnableReceiverAndListener) {
                SemLog.secI(TAG, "onChangeDmValue, value :  " + str + ", : enable : " + flag);
                // Only these four DM keys trigger a refresh; other DM changes are ignored even
                // when callbacks are enabled.
                if ("EAB_SETTING".equals(str) ||
                        "LVC_ENABLED".equals(str) ||
                        "VOLTE_ENABLED".equals(str) ||
                        "IM_ENABLED".equals(str)) {
                    refreshNetworkCache(true);
                }
            }
        }
    };

    /**
     * Runs on the main looper; a change with a null URI is ignored, and any non-null URI
     * refreshes.
     */
    private final ContentObserver mNetworkChangedObserver = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean org, Uri uri) {
            // Forwards to ContentObserver's one-argument onChange.
            super.onChange(org);
            if (mEnableReceiverAndListener) {
                Log.i(TAG, "mNetworkChangedObserver onChange");
                SemLog.secI(TAG, "mNetworkChangedObserver, onChange : " + uri + ", " + org);
                if (uri != null) {
                    refreshNetworkCache(true);
                }
            }
        }
    };


    /**
     * Both callbacks refresh the whole cache instead of applying the delivered registration, so
     * the flags come from a fresh getRegistrationInfo query.
     */
    private final IImsRegistrationListener.Stub mImsRegistrationListener =
            new IImsRegistrationListener.Stub() {

        @Override
        public void onRegistered(ImsRegistration reg) throws RemoteException {
            if (mEnableReceiverAndListener) {
                Log.i(TAG, "onRegistered");
                SemLog.secI(TAG, "ImsRegistrationListener onRegistered, reg.getImsProfile()" +
                        ".hasEmergencySupport() : " + reg.getImsProfile().hasEmergencySupport() +
                        " reg.getEpdgStatus() : " + reg.getEpdgStatus());
                refreshNetworkCache(true);
            }
        }

        @Override
        public void onDeregistered(ImsRegistration imsRegistration, ImsRegistrationError error)
                throws RemoteException {
            if (mEnableReceiverAndListener) {
                // The SIP error code is only logged; it does not affect what is cached.
                int errorCode = error.getSipErrorCode();
                Log.d(TAG, "ImsRegistrationListener onDeregistered, errorCode : " + errorCode);
                refreshNetworkCache(true);
            }
        }
    };
}
