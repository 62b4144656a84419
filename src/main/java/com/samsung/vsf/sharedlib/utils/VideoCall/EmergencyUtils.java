/*
 * Caches whether the device is in emergency mode and in ultra power saving mode, and keeps that
 * cache current. The first call to either public getter fills the cache synchronously, then posts
 * work to the main thread that registers one ContentObserver on two Settings.System URIs. Each
 * later settings change re-runs refreshCache, which rewrites both volatile flags. Callers only
 * read the flags, so repeated checks cost no query to SemEmergencyManager.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;

public class EmergencyUtils {
    public static final String TAG = "Utils-EmergencyUtils";

    /**
     * Created and registered on the main thread inside the posted Runnable, so it stays null until
     * that Runnable runs. One observer serves both settings URIs.
     */
    private static ContentObserver sObserver;

    /**
     * The flags are volatile because the main-thread observer writes them while any caller thread
     * may read them.
     */
    private static volatile boolean sIsEmergencyMode;
    private static volatile boolean sIsUltraPowerSavingMode;
    private static volatile boolean sInitialized;

    /**
     * Uses double-checked locking on EmergencyUtils.class. The unlocked read lets later calls
     * return at once, and the locked re-check stops two first callers from both registering
     * observers.
     */
    private static void checkEmergencyMode() {
        if (!sInitialized) {
            synchronized (EmergencyUtils.class) {
                if (!sInitialized) {
                    SemLog.secI(TAG, "checkEmergencyMode");
                    // Filling the cache before posting means the very first getter call already
                    // returns real values, not the false defaults.
                    refreshCache();
                    Handler mMainHandler = new Handler(Looper.getMainLooper());
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Built on the main thread, so the no-argument Handler binds to the
                            // main Looper and onChange is delivered there.
                            sObserver = new ContentObserver(new Handler()) {
                                @Override
                                public void onChange(boolean selfChange, Uri uri) {
                                    SemLog.secI(TAG, "sObserver onChange");
                                    refreshCache();
                                }
                            };
                            N66_CommonHandler.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("emergency_mode"), true, sObserver);
                            N66_CommonHandler.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("ultra_powersaving_mode"), true, sObserver);
                        }
                    });
                    // Set right after the post, not inside it, so later callers don't wait for
                    // registration. A change made before the Runnable runs is not seen until the
                    // next change fires onChange.
                    sInitialized = true;
                }
            }
        }

    }

    /**
     * Static synchronized uses the same EmergencyUtils.class monitor as the block in
     * checkEmergencyMode. Because that lock is reentrant, calling from inside the block works, and
     * observer refreshes are serialized with initialization.
     */
    private synchronized static void refreshCache() {
        SemLog.secD(TAG, "refreshCache");
        // Both specific mode types are only queried while emergency mode in general is active.
        // Otherwise both flags are forced to false.
        if (SemEmergencyManager.isEmergencyMode(N66_CommonHandler.getApplicationContext())) {
            // 512: ultra power saving mode, 16: emergency mode
            sIsUltraPowerSavingMode = SemEmergencyManager.getInstance(N66_CommonHandler.getApplicationContext()).checkModeType(512);
            sIsEmergencyMode = SemEmergencyManager.getInstance(N66_CommonHandler.getApplicationContext()).checkModeType(16);
        } else {
            sIsUltraPowerSavingMode = false;
            sIsEmergencyMode = false;
        }

        SemLog.secD(TAG, "sIsUltraPowerSavingMode = " + sIsUltraPowerSavingMode + ", sIsEmergencyMode = " + sIsEmergencyMode);
    }

    /**
     * The first call from any thread triggers lazy initialization. After that it only reads the
     * cached flag.
     */
    public static boolean isEmergencyMode() {
        checkEmergencyMode();
        SemLog.secD(TAG, "isEmergencyMode : " + sIsEmergencyMode);
        return sIsEmergencyMode;
    }

    public static boolean isUltraPowerSavingMode() {
        checkEmergencyMode();
        SemLog.secD(TAG, "isUltraPowerSavingMode : " + sIsUltraPowerSavingMode);
        return sIsUltraPowerSavingMode;
    }
}
