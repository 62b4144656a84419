package com.samsung.vsf.sharedlib.utils;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Keeps the CPU awake while the assistant listens and answers: one partial wake lock, acquired
 * when listening starts and released when the assistant goes idle.
 */
public class WakeLockManager {
    private static final String TAG = "WakeLockManager";
    private static WakeLockManager sInstance;
    private PowerManager.WakeLock mWakeLock;

    public static synchronized WakeLockManager getInstance() {
        if (sInstance == null) {
            sInstance = new WakeLockManager();
        }
        return sInstance;
    }

    public synchronized void init(Context context, String tag) {
        if (mWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // One release undoes any number of acquires.
        mWakeLock.setReferenceCounted(false);
    }

    public synchronized void acquire() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            SVoiceLog.debug(TAG, "acquire");
            mWakeLock.acquire();
        }
    }

    public synchronized void release() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            SVoiceLog.debug(TAG, "release");
            mWakeLock.release();
        }
    }

    public synchronized void destroy() {
        release();
        mWakeLock = null;
    }
}
