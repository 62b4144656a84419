/*
 * A static facade that forwards latency tracing calls to AnalyzerClient, but only while the
 * default shared preference "enable_debug" is true. The first enabled call creates a single
 * instance; its constructor stores the client in a static field that every forwarding method then
 * uses. initialize must run before any other method, because isDebugEnabled reads
 * sharedPreferences, which starts null. close drops the client and the instance, so the next
 * enabled call builds both again.
 */
package com.samsung.voiceserviceplatform;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.velvet.client.AnalyzerClient;
import com.samsung.velvet.client.Type;

public class LatencyAnalyzer {

    private static final String TAG = "VLA:" + LatencyAnalyzer.class.getName();

    private static SharedPreferences sharedPreferences;
    private static AnalyzerClient analyzerClient;
    private static volatile LatencyAnalyzer latencyAnalyzer;
    private static Context context;

    private LatencyAnalyzer(Context context) {
        analyzerClient = AnalyzerClient.getInstance(context);
    }

    /**
     * Double-checked locking on the volatile field. latencyAnalyzer is assigned last, after the
     * client's initialize call, so other callers keep entering the lock until setup has finished.
     */
    private static LatencyAnalyzer getLatencyAnalyzerInstance() {
        if (latencyAnalyzer == null) {
            synchronized (LatencyAnalyzer.class) {
                if (latencyAnalyzer == null) {
                    context = VoiceServicePlatformApp.getAppContext();
                    LatencyAnalyzer instance =
                            new LatencyAnalyzer(context);

                    // Replaces the preferences set by initialize with those of the application
                    // context.
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                    analyzerClient.initialize();
                    latencyAnalyzer = instance;
                }
            }
        }
        return latencyAnalyzer;
    }

    public static void initialize(Context ctx) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
        }
    }

    public static void startSession() {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.startSession();
        }
    }

    public static void stopSession() {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.stopSession();
        }
    }

    public static void addAddtionalInfo(final String key, final String value) {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.addAddtionalInfo(key, value);
        }
    }

    public static void d(final String invokerName, Type type, final String message, String data) {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.d(invokerName, type, message, data);
        }
    }

    public static void setSessionTitle(String sessionTitle) {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.setSessionTitle(sessionTitle);
        }
    }

    public static void addMilestone(String key, String value) {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.addMilestone(key, value);
        }
    }

    public static void visualize() {
        if (isDebugEnabled()) {
            getLatencyAnalyzerInstance();
            analyzerClient.visualize();
        }
    }

    /**
     * Does nothing when no instance exists, for example when debugging was never enabled;
     * sharedPreferences stays set, so tracing can resume.
     */
    public static void close() {
        if (latencyAnalyzer != null) {
            analyzerClient.close();
            analyzerClient = null;
            latencyAnalyzer = null;
        }
    }

    private static boolean isDebugEnabled() {
        // Defaults to false, so tracing stays off until the preference is written.
        return sharedPreferences.getBoolean("enable_debug", false);
    }
}
