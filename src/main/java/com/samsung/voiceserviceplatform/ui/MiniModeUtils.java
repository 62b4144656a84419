/*
 * Holds a static mini-mode flag for the whole process and tells registered listeners about it.
 * setSVoiceMiniMode notifies only when the value actually changes, calling each listener in order
 * on the caller's thread.
 */
package com.samsung.voiceserviceplatform.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MiniModeUtils {

    private static boolean miniMode = false;
    private static final String KEY_SVOICE_MINI_MODE = "is_svoice_mini_mode";

    public static boolean isSVoiceMiniMode() {
        return miniMode;
    }

    public static void setSVoiceMiniMode(boolean isMiniMode) {
        if (miniMode != isMiniMode) {
            Log.d("MiniModeUtils", "SVoiceMiniMode : " + isMiniMode);
            miniMode = isMiniMode;
            notifyListeners(isMiniMode);
        }
    }

    /**
     * Duplicate registrations are kept and each copy is notified; remove drops one occurrence.
     */
    private static List<OnMiniModeChangeListener> lstListeners = new ArrayList<OnMiniModeChangeListener>();

    public static void addListener(OnMiniModeChangeListener listener) {
        lstListeners.add(listener);
    }

    public static void removeListener(OnMiniModeChangeListener listener) {
        lstListeners.remove(listener);
    }

    private static void notifyListeners(boolean isMiniMode) {
        for (OnMiniModeChangeListener listener : lstListeners) {
            listener.onMiniModeChange(isMiniMode);
        }
    }

    public interface OnMiniModeChangeListener {
        public void onMiniModeChange(boolean isMiniMode);
    }

}
