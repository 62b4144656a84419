package com.samsung.voicecontroller;

import android.os.Bundle;

import com.samsung.voicecontroller.logging.VILog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side usage counters: how many NLU results came from the server and how many from the
 * embedded engine (in total and for three agents), the last cancel reason, and the current
 * session's launch type and client details. The main activity saves the counters across runs
 * through getOpenParametersForPersistentSave.
 */
public class ClientLogger {
    private static final String TAG = "ClientLogger";

    public static final String KEY_NUM_SERVER_RESULT = "CLIENTLOG_NLU_SERVER";
    public static final String KEY_NUM_EMB_RESULT = "CLIENTLOG_NLU_EMBEDDED";
    public static final String KEY_NUM_EMB_HFD = "CLIENTLOG_NLU_EMBEDDED_HFD";
    public static final String KEY_NUM_EMB_LAUNCHAPPS = "CLIENTLOG_NLU_EMBEDDED_LAUNCHAPPS";
    public static final String KEY_NUM_EMB_SETTINGS = "CLIENTLOG_NLU_EMBEDDED_SETTINGS";
    public static final String KEY_LAST_CANCEL_TYPE = "CLIENTLOG_LAST_CANCEL_TYPE";

    /** Agent names counted on their own, as the NLU result names them. */
    private static final String AGENT_HFD = "HFD";
    private static final String AGENT_LAUNCH_APPS = "Launch Apps";
    private static final String AGENT_SETTINGS = "Settings";

    private static ClientLogger sInstance;

    private long mServerResultNum;
    private long mEmbeddedResultNum;
    private long mEmbeddedHfdNum;
    private long mEmbeddedLaunchAppsNum;
    private long mEmbeddedSettingsNum;
    private String mCancelType = "";
    private String mLaunchType = "";
    private final Bundle mExtra = new Bundle();

    private ClientLogger() {
    }

    public static synchronized ClientLogger getInstance() {
        if (sInstance == null) {
            sInstance = new ClientLogger();
        }
        return sInstance;
    }

    /** Counts one NLU result: a server one, or an embedded one of the given agent. */
    public synchronized void incrementResult(boolean isServerResult, String agentName) {
        if (isServerResult) {
            mServerResultNum++;
            return;
        }
        mEmbeddedResultNum++;
        if (AGENT_HFD.equalsIgnoreCase(agentName)) {
            mEmbeddedHfdNum++;
        } else if (AGENT_LAUNCH_APPS.equalsIgnoreCase(agentName)) {
            mEmbeddedLaunchAppsNum++;
        } else if (AGENT_SETTINGS.equalsIgnoreCase(agentName)) {
            mEmbeddedSettingsNum++;
        }
    }

    public synchronized void setServerResultNum(long serverResultNum) {
        mServerResultNum = serverResultNum;
    }

    public synchronized void setEmbeddedResultNum(long total, long hfd, long launchApps, long settings) {
        mEmbeddedResultNum = total;
        mEmbeddedHfdNum = hfd;
        mEmbeddedLaunchAppsNum = launchApps;
        mEmbeddedSettingsNum = settings;
    }

    /** Why the last listening or processing was cancelled. */
    public synchronized void setCancelType(String cancelType) {
        mCancelType = cancelType != null ? cancelType : "";
    }

    /** How this session was started ("Launcher Icon", "Wakeup", ...). */
    public synchronized void setLaunchType(String launchType) {
        mLaunchType = launchType != null ? launchType : "";
    }

    /** Client details of this session (client type, locale, versions); later values replace earlier ones. */
    public synchronized void setExtra(Bundle extra) {
        if (extra != null) {
            mExtra.putAll(extra);
        }
    }

    /** Starts a new session: clears the launch type and the client details, keeps the counters. */
    public synchronized void resetClientLogParams() {
        mLaunchType = "";
        mExtra.clear();
    }

    /** The values kept across runs, under the KEY_* names. */
    public synchronized JSONObject getOpenParametersForPersistentSave() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_NUM_SERVER_RESULT, mServerResultNum);
            json.put(KEY_NUM_EMB_RESULT, mEmbeddedResultNum);
            json.put(KEY_NUM_EMB_HFD, mEmbeddedHfdNum);
            json.put(KEY_NUM_EMB_LAUNCHAPPS, mEmbeddedLaunchAppsNum);
            json.put(KEY_NUM_EMB_SETTINGS, mEmbeddedSettingsNum);
            json.put(KEY_LAST_CANCEL_TYPE, mCancelType);
        } catch (JSONException e) {
            VILog.error(TAG, e.toString());
        }
        return json;
    }
}
