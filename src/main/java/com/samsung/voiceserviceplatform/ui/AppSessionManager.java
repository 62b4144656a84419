/*
 * Singleton that tracks the app's state, fans state changes and audio levels out to registered
 * listeners, and saves client-log counters. On construction it restores the counters from
 * SharedPreferences into ClientLogger; updateSharedPref and onDestroy write them back.
 * updateAppState skips repeats of the last requested state and posts the state code to
 * mMainHandler, which maps ERROR to IDLE and calls updateAppStateInternal to store the state under
 * a lock and notify listeners. Buffer levels are also posted to a handler, while RMS levels reach
 * listeners at once on the caller's thread. Both handlers use the no-argument Handler constructor,
 * so they run on the looper of whichever thread first calls getInstance.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.util.SemLog;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSessionManager {
    private static final String TAG = "AppSessionManager";
    /**
     * Reset by onDestroy, so a later getInstance constructs a new object and reloads the
     * preferences.
     */
    private static AppSessionManager appSessionManager = null;
    /**
     * The applied state, written on the handler's thread and read through getAppState; both
     * accesses hold appStateSyncObject.
     */
    private int mCurrentAppState = AppListeners.AppStateListener.APP_STATE_IDLE;
    /**
     * Last state passed to updateAppState, ERROR stored as IDLE as the handler does, which may not
     * have been applied yet.
     */
    private volatile int mRequestedAppState = AppListeners.AppStateListener.APP_STATE_IDLE;
    /**
     * Created on the first registration; while it is null, no state listener is notified.
     */
    private ArrayList<AppListeners.AppStateListener> mAppStateListenerList;
    /**
     * Created on the first registration; while it is null, RMS and buffer updates reach no one.
     */
    private ArrayList<AppListeners.AppResultListener> mAppResultListenerList;
    private final Object appStateSyncObject = new Object();

    /**
     * Goes only to mMainResultHandler, so sharing the value 1 with APP_STATE_IDLE on mMainHandler
     * causes no clash.
     */
    private static final int MSG_UPDATE_BUFFER_LEVEL = 1;
    private static final int MSG_UPDATE_APP_STATE = 2000;

    /**
     * Preference file name, followed by the keys each counter is stored under.
     */
    private static final String CLIENT_LOG_PREF = "Client_Log_Pref";
    private static final String CLIENT_LOG_KEY_NUM_SERVER_RESULT = "client_log_num_server_result";
    private static final String CLIENT_LOG_KEY_NUM_EMBEDDDED_RESULT = "client_log_num_embedded_result";
    private static final String CLIENT_LOG_KEY_NUM_EMBEDDDED_HFD = "client_log_num_embedded_hfd";
    private static final String CLIENT_LOG_KEY_NUM_EMBEDDDED_LAUNCHAPPS = "client_log_num_embedded_launchapps";
    private static final String CLIENT_LOG_KEY_NUM_EMBEDDDED_SETTINGS = "client_log_num_embedded_settings";
    private static final String CLIENT_LOG_KEY_LAST_CANCEL_TYPE = "client_log_last_cancel_type";

    /**
     * Keys in ClientLogger's persistent-save JSON, mapped one to one onto the preference keys
     * above.
     */
    private static final String KEY_NUM_SERVER_RESULT = "CLIENTLOG_NLU_SERVER";
    private static final String KEY_NUM_EMB_RESULT = "CLIENTLOG_NLU_EMBEDDED";
    private static final String KEY_NUM_EMB_HFD = "CLIENTLOG_NLU_EMBEDDED_HFD";
    private static final String KEY_NUM_EMB_LAUNCHAPPS = "CLIENTLOG_NLU_EMBEDDED_LAUNCHAPPS";
    private static final String KEY_NUM_EMB_SETTINGS = "CLIENTLOG_NLU_EMBEDDED_SETTINGS";
    private static final String KEY_LAST_CANCEL_TYPE = "CLIENTLOG_LAST_CANCEL_TYPE";

    private AppSessionManager() {
        init();
    }

    public void init() {
        try {
            // Mode 0 is MODE_PRIVATE. A missing key yields 0 for the counters and an empty string
            // for the cancel type.
            SharedPreferences share = VoiceServicePlatformApp.getAppContext().getSharedPreferences(CLIENT_LOG_PREF, 0);
            ClientLogger.getInstance().setServerResultNum(share.getLong(CLIENT_LOG_KEY_NUM_SERVER_RESULT, 0));
            ClientLogger.getInstance().setEmbeddedResultNum(
                    share.getLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_RESULT, 0),
                    share.getLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_HFD, 0),
                    share.getLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_LAUNCHAPPS, 0),
                    share.getLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_SETTINGS, 0));
            ClientLogger.getInstance().setCancelType(share.getString(CLIENT_LOG_KEY_LAST_CANCEL_TYPE, ""));

            ClientLogger.getInstance().resetClientLogParams();
            SVoiceLog.info(TAG, "init() Update from sharedpref");
        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
        }
    }

    /**
     * Synchronized, so two threads calling it at the same time still create only one instance.
     */
    public synchronized static AppSessionManager getInstance() {
        if (appSessionManager == null) {
            appSessionManager = new AppSessionManager();
        }
        return appSessionManager;
    }

    /**
     * to register the app listener
     */
    public void registerAppStateListener(AppListeners.AppStateListener appStateListener) {
        if (mAppStateListenerList == null) {
            mAppStateListenerList = new ArrayList<>();
        }
        // Registering the same listener again (by equals) is ignored, so each listener gets each
        // callback once.
        if (!mAppStateListenerList.contains(appStateListener)) {
            mAppStateListenerList.add(appStateListener);
        }
    }

    /**
     * to unregister the the app state listener
     */
    public void unregisterAppStateListener(AppListeners.AppStateListener appStateListener) {
        if (mAppStateListenerList != null) {
            mAppStateListenerList.remove(appStateListener);
        }
    }

    /*
     * This function is called to update state
     * */
    public void updateAppState(int state) {

        // Compared with the last requested state, not the last applied one, so requests made
        // before earlier ones are handled are checked against those requests.
        if (state == mRequestedAppState) {
            SVoiceLog.info(TAG, "Current App State is same as previous, so ignoring mCurrentAppState = " + mCurrentAppState);
        } else {
            SVoiceLog.info(TAG, "new state = " + state);
            // ERROR is recorded as IDLE, so an IDLE request right after ERROR is dropped as a
            // repeat. ERROR after IDLE still posts, because 10 differs from 1, and listeners
            // receive onIdle again.
            mRequestedAppState = state == AppListeners.AppStateListener.APP_STATE_ERROR
                    ? AppListeners.AppStateListener.APP_STATE_IDLE : state;
            // The state constant itself is the message's what, for example 3 for LISTENING.
            mMainHandler.sendEmptyMessage(state);
        }
    }

    private void updateAppStateInternal(int nextState) {
        SemLog.d("AppState", "updateAppStateInternal THread = " + Thread.currentThread().getName());
        synchronized (appStateSyncObject) {
            // The lock covers only this field. Listeners are called outside it, so getAppState can
            // already see the new value while callbacks are still running.
            mCurrentAppState = nextState;
        }
        // A listener must not register or unregister during these callbacks, because changing the
        // ArrayList during the for-each throws ConcurrentModificationException.
        if (mAppStateListenerList != null) {
            for (AppListeners.AppStateListener listener : mAppStateListenerList) {
                // ERROR never gets here because the handler turns it into IDLE. An unknown value
                // such as 99 is still stored in mCurrentAppState but triggers no callback.
                switch (nextState) {
                    case AppListeners.AppStateListener.APP_STATE_IDLE:
                        SVoiceLog.info(TAG, "Current App State Updated to  IDLE");
                        listener.onIdle();

                        break;
                    case AppListeners.AppStateListener.APP_STATE_LISTENING_GETTING_READY:
                        SVoiceLog.info(TAG, "Current System State Updated to LISTENING Getting Ready");
                        listener.onListeningGettingReady();

                        break;
                    case AppListeners.AppStateListener.APP_STATE_LISTENING:
                        SVoiceLog.info(TAG, "Current App State Updated to  LISTENING");
                        listener.onListening();

                        break;
                    case AppListeners.AppStateListener.APP_STATE_PROCESSING:
                        SVoiceLog.info(TAG, "Current App State Updated to  Processing :");
                        listener.onProcessing();

                        break;
                    case AppListeners.AppStateListener.APP_STATE_POST_PROCESSING:
                        SVoiceLog.info(TAG, "Current App State Updated to  Processing :");
                        listener.onPostProcessing();

                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * @return the current app state
     */
    public int getAppState() {
        // Reads under the same lock that updateAppStateInternal writes under.
        int appState;
        synchronized (appStateSyncObject) {
            appState = mCurrentAppState;
        }
        return appState;
    }

    /**
     * to register the app result listeners
     */
    public void registerAppResultListener(AppListeners.AppResultListener appResultListener) {
        if (mAppResultListenerList == null) {
            mAppResultListenerList = new ArrayList<>();
        }
        if (!mAppResultListenerList.contains(appResultListener)) {
            mAppResultListenerList.add(appResultListener);
        }
    }

    public void unRegisterAppResultListener(AppListeners.AppResultListener appResultListener) {
        if (mAppResultListenerList != null) {
            mAppResultListenerList.remove(appResultListener);
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike buffer updates, which go through a
     * handler.
     */
    public void updateRMSLevel(float rms) {
        if (mAppResultListenerList != null) {
            for (AppListeners.AppResultListener listener : mAppResultListenerList) {
                listener.onRMSLevel(rms);
            }
        }
    }

    public void updateBufferLevel(short[] buffer) {
        Message bufferMsg = Message.obtain();
        bufferMsg.what = MSG_UPDATE_BUFFER_LEVEL;
        // Only the array reference is posted, so the caller must not refill the array before the
        // handler has delivered it.
        bufferMsg.obj = buffer;
        mMainResultHandler.sendMessage(bufferMsg);
    }

    /**
     * Called by mMainResultHandler. Calling it directly delivers on the current thread instead.
     */
    public void updateBufferLevelInternal(short[] buffer) {
        if (mAppResultListenerList != null) {
            for (AppListeners.AppResultListener listener : mAppResultListenerList) {
                listener.onBufferLevel(buffer);
            }
        }
    }

    /**
     * Saves the same counters as onDestroy, but keeps the singleton alive.
     */
    public static void updateSharedPref() {
        SVoiceLog.info(TAG, "updateSharedPref");
        try {
            JSONObject openClientLog = ClientLogger.getInstance().getOpenParametersForPersistentSave();
            SharedPreferences share = VoiceServicePlatformApp.getAppContext().getSharedPreferences(CLIENT_LOG_PREF, 0);
            SharedPreferences.Editor editor = share.edit();
            // If a key is missing, getLong or getString throws and the remaining puts are skipped.
            // apply still saves the entries put before it; for example, a missing HFD key keeps
            // the server and embedded totals and drops the rest.
            try {
                editor.putLong(CLIENT_LOG_KEY_NUM_SERVER_RESULT, openClientLog.getLong(KEY_NUM_SERVER_RESULT));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_RESULT, openClientLog.getLong(KEY_NUM_EMB_RESULT));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_HFD, openClientLog.getLong(KEY_NUM_EMB_HFD));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_LAUNCHAPPS, openClientLog.getLong(KEY_NUM_EMB_LAUNCHAPPS));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_SETTINGS, openClientLog.getLong(KEY_NUM_EMB_SETTINGS));
                editor.putString(CLIENT_LOG_KEY_LAST_CANCEL_TYPE, openClientLog.getString(KEY_LAST_CANCEL_TYPE));
                SVoiceLog.info(TAG, "onDestroy Put to sharedpref");
            } catch (JSONException e) {
                SemLog.d(TAG, "JSONException " + e.toString());
            }

            // apply writes to disk in the background, so the method returns before the data is
            // stored.
            editor.apply();

        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
        }
    }

    public static void onDestroy() {
        SVoiceLog.info(TAG, "onDestroy");
        try {
            JSONObject openClientLog = ClientLogger.getInstance().getOpenParametersForPersistentSave();
            SharedPreferences share = VoiceServicePlatformApp.getAppContext().getSharedPreferences(CLIENT_LOG_PREF, 0);
            SharedPreferences.Editor editor = share.edit();
            try {
                editor.putLong(CLIENT_LOG_KEY_NUM_SERVER_RESULT, openClientLog.getLong(KEY_NUM_SERVER_RESULT));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_RESULT, openClientLog.getLong(KEY_NUM_EMB_RESULT));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_HFD, openClientLog.getLong(KEY_NUM_EMB_HFD));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_LAUNCHAPPS, openClientLog.getLong(KEY_NUM_EMB_LAUNCHAPPS));
                editor.putLong(CLIENT_LOG_KEY_NUM_EMBEDDDED_SETTINGS, openClientLog.getLong(KEY_NUM_EMB_SETTINGS));
                editor.putString(CLIENT_LOG_KEY_LAST_CANCEL_TYPE, openClientLog.getString(KEY_LAST_CANCEL_TYPE));
                SVoiceLog.info(TAG, "onDestroy Put to sharedpref");
            } catch (JSONException e) {
                SemLog.d(TAG, "JSONException " + e.toString());
            }

            editor.apply();

        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
        }

        // The listener lists and current state go with the old instance; the next getInstance
        // starts at IDLE with no listeners.
        appSessionManager = null;

    }

    /**
     * Field initializers run before the constructor body, so this handler binds to the looper of
     * the thread that constructs the singleton.
     */
    Handler mMainResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BUFFER_LEVEL:
                    short[] buffer = (short[]) msg.obj;
                    updateBufferLevelInternal(buffer);
                    break;
                default:
                    break;
            }
        }
    };

    Handler mMainHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The message code is the requested state, as posted by updateAppState.
            int state = msg.what;
            switch (state) {
                case AppListeners.AppStateListener.APP_STATE_IDLE:
                    SemLog.d("AppState", "updateAppState to APP_STATE_IDLE.");
                    break;
                case AppListeners.AppStateListener.APP_STATE_LISTENING_GETTING_READY:
                    SemLog.d("AppState", "updateAppState to APP_STATE_LISTENING_GETTING_READY.");
                    break;
                case AppListeners.AppStateListener.APP_STATE_LISTENING:
                    SemLog.d("AppState", "updateAppState to APP_STATE_LISTENING.");
                    break;
                case AppListeners.AppStateListener.APP_STATE_PROCESSING:
                    SemLog.d("AppState", "updateAppState to APP_STATE_PROCESSING.");
                    break;
                case AppListeners.AppStateListener.APP_STATE_POST_PROCESSING:
                    SemLog.d("AppState", "updateAppState to APP_STATE_POST_PROCESSING.");
                    break;
                case AppListeners.AppStateListener.APP_STATE_ERROR:
                    SemLog.d("AppState", "updateAppState to APP_STATE_ERROR.");
                    // Listeners never see ERROR; it arrives as IDLE.
                    state = AppListeners.AppStateListener.APP_STATE_IDLE;
                    SVoiceLog.info(TAG, "new state = " + state);
                    break;
                default:
                    SemLog.d("AppState", "Default case.");
                    break;
            }
            // Every message, including unknown codes from the default branch, ends up here.
            updateAppStateInternal(state);
        }
    };
}
