package com.samsung.velvet.client;

import android.content.Context;
import android.util.Log;

/**
 * Singleton client that forwards sessions, logs, milestones and additional info
 * of the calling package to the analyzer service.
 */
public class AnalyzerClient {

    /**
     * Resolves to " Thin AnalyzerClient:VLA", leading space included, so log filters must match
     * that exact string.
     */
    private static final String TAG = " Thin " + AnalyzerClient.class.getSimpleName() + ":VLA";
    /**
     * Set by initialize and startSession. stopSession, d and addMilestone return early while it is
     * false, but visualize, addAddtionalInfo and setSessionTitle are forwarded regardless.
     */
    private boolean isSessionStarted;
    /** mContext is filled in when AnalyzerClient is created*/
    private Context mContext = null;
    /**
     * Shared by every caller of getInstance. Once it is set, the context passed to later
     * getInstance calls is ignored until close clears it.
     */
    private static volatile AnalyzerClient mAnalyzerClient;
    /**
     * Static, so each new AnalyzerClient replaces it, and close sets it to null for every holder
     * of an old instance as well.
     */
    private static AnalyzerServiceRequestManager analyzerServiceRequestManager;

    /**
     * @param context application context, must not be null
     * @throws IllegalArgumentException if context is null
     */
    AnalyzerClient(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Application context must not be null");
        }
        mContext = context;
        analyzerServiceRequestManager = new AnalyzerServiceRequestManager(mContext);
    }

    /**
     * Returns the singleton instance of AnalyzerClient.
     * 
     * @param context
     * @return AnalyzerClient instance
     */
    public static AnalyzerClient getInstance(Context context) {
        // Double-checked so the lock is taken only while no instance exists. A null context throws
        // here only on the call that creates the instance.
        if (mAnalyzerClient == null) {
            synchronized (AnalyzerClient.class) {
                if (mAnalyzerClient == null) {
                    mAnalyzerClient = new AnalyzerClient(context);
                    Log.d(TAG, "Thin client AnalyzerClient getInstance new object " + mAnalyzerClient.toString());
                }
            }
        }
        return mAnalyzerClient;
    }

    /**
     * Initializes the request manager for this package and marks the session as started.
     */
    public void initialize() {
        Log.d(TAG, "Thin client AnalyzerClient initialize ");
        // Every request carries the package name of the stored context as its first argument.
        analyzerServiceRequestManager.initialize(mContext.getPackageName());
        isSessionStarted = true;
    }

    /**
     * Deinitializes the request manager and releases the singleton instance.
     */
    public void close() {
        Log.d(TAG, "Thin client AnalyzerClient close ");
        analyzerServiceRequestManager.deinitialize();
        // After this, the next getInstance call builds a new client and a new request manager.
        mAnalyzerClient = null;
        analyzerServiceRequestManager = null;
    }

    /**
     * start Session tracking
     */
    public void startSession() {
        Log.d(TAG, "Thin client AnalyzerClient startSession ");
        isSessionStarted = true;
        // Timestamps are sent as decimal strings of epoch milliseconds, e.g. 1500 ms becomes
        // "1500".
        analyzerServiceRequestManager.startSession(mContext.getPackageName(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * stop Session tracking
     */
    public void stopSession() {
        Log.d(TAG, "Thin client AnalyzerClient stopSession ");
        if (!isSessionStarted) {
            Log.d(TAG, "session not started");
            return;
        }
        analyzerServiceRequestManager.stopSession(mContext.getPackageName(), String.valueOf(System.currentTimeMillis()));
        isSessionStarted = false;
    }

    /**
     * Send debug log for the given category & message
     * @param logTag the tag associated with this logger
     * @param type the log type
     * @param category
     * @param message
     */
    public void d(String logTag, Type type, String category, String message) {
        Log.d(TAG, "Thin client AnalyzerClient d ");
        if (!isSessionStarted) {
            Log.d(TAG, "session not started");
            return;
        }
        analyzerServiceRequestManager.d(mContext.getPackageName(), logTag, type, category, message, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Add a milestone to current session
     *
     * @param milestoneKey
     * @param milestoneTitle
     */
    public void addMilestone(String milestoneKey, String milestoneTitle) {
        Log.d(TAG, "Thin client AnalyzerClient addMilestone title" + milestoneTitle);
        if (!isSessionStarted) {
            Log.d(TAG, "session not started");
            return;
        }
        analyzerServiceRequestManager.addMilestone(mContext.getPackageName(), milestoneKey, milestoneTitle, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * request visualization of the collected data
     */
    public void visualize() {
        Log.d(TAG, "Thin client AnalyzerClient visualize ");
        analyzerServiceRequestManager.visualize(mContext.getPackageName());
    }

    /**
     * add additional info under the given key
     * @param key
     * @param info
     */
    public void addAddtionalInfo(String key, String info) {
        Log.d(TAG, "Thin client AnalyzerClient addAddtionalInfo ");
        analyzerServiceRequestManager.addAddtionalInfo(mContext.getPackageName(), key, info);
    }

    /** set session title */
    public void setSessionTitle(String sessionTitle) {
        analyzerServiceRequestManager.setSessionTitle(mContext.getPackageName(), sessionTitle);
    }

}
