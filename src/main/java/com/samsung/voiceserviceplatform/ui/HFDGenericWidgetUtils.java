/*
 * Keeps a static list of listeners that want to hear when a generic call is cancelled.
 * setCallCancel(true) calls each registered listener once and then empties the list. Each listener
 * therefore has to register again to hear a later cancel.
 */
package com.samsung.voiceserviceplatform.ui;

import android.util.Log;

import com.samsung.voiceserviceplatform.guiwidgets.HFDGenericWidget;

import java.util.ArrayList;
import java.util.List;

public class HFDGenericWidgetUtils {

    private static String TAG = "HFDGenericWidgetUtils";

    public static interface OnHFDGenericCallCanceled {
        public void onCallCanceled();
    }

    static private List<OnHFDGenericCallCanceled> lstListeners = new ArrayList<OnHFDGenericCallCanceled>();

    static private boolean callCanceledDuringProgress = false;

    /**
     * A false argument does nothing; listeners are neither notified nor removed.
     */
    public static void setCallCancel(boolean callCancel) {
        if (callCancel) {
            notifyListeners(callCancel);
        }
    }

    /**
     * Before adding, drops HFDGenericWidget entries it finds when the new listener is also an
     * HFDGenericWidget, so a newer widget takes the older one's place. The contains check keeps
     * the same object from being added twice.
     */
    public static void addListener(OnHFDGenericCallCanceled listener) {
        for (int i = 0; i < lstListeners.size(); i++) {
            if (lstListeners.get(i) instanceof HFDGenericWidget && listener instanceof HFDGenericWidget) {
                Log.d(TAG, "Removing duplicate HFD Listener : " + lstListeners);
                lstListeners.remove(i);
            }
        }
        if (!lstListeners.contains(listener)) {
            Log.d(TAG, "addListeners : " + listener);
            lstListeners.add(listener);
        }

    }

    public static void removeListener(OnHFDGenericCallCanceled listener) {
        Log.d(TAG, "removeListener : " + listener);
        lstListeners.remove(listener);
    }

    /**
     * The listeners are cleared only after the loop, so each one present when the loop starts is
     * called once. The boolean argument is not used.
     */
    private static void notifyListeners(boolean call) {
        for (OnHFDGenericCallCanceled l : lstListeners) {
            Log.d(TAG, "notifyListeners : " + l + " Total : " + lstListeners.size());
            l.onCallCanceled();
        }
        removeAllListeners();
    }

    public static void removeAllListeners() {
        while (!lstListeners.isEmpty()) {
            Log.d(TAG, "removeAllListeners : " + lstListeners.get(0));
            lstListeners.remove(0);
        }
    }

}
