/*
 * Keeps one UI listener in a static weak reference so other code can ask the UI to refresh without
 * keeping the listener alive. saveImsListener registers it, and updateUI calls it with TYPE.SWIPE
 * if it still exists.
 */
package com.samsung.vsf.sharedlib.utils;

import com.samsung.android.util.SemLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ImsUiListener {
    private static Reference<Listener> mImsListener;
    private static final String TAG = "RCS-ImsUiListener";

    public interface Listener {
        void refreshImsUi(int type);
    }

    /**
     * A null argument leaves the previous registration in place; a non-null one replaces it.
     */
    public static void saveImsListener(Listener imsUiListener) {
        if (imsUiListener != null) {
            mImsListener = new WeakReference<>(imsUiListener);
        }
        SemLog.secD(TAG,"saveImsListener : " +mImsListener);
    }

    private static Listener getImsListener() {
        Listener imsUiListener = null;
        if (mImsListener != null) {
            // get returns null once the listener has been garbage collected, and updateUI then
            // does nothing.
            imsUiListener = mImsListener.get();
        }

        SemLog.secD(TAG,"getImsListener : " +imsUiListener);
        return imsUiListener;
    }

    public static void updateUI() {
        Listener listener = getImsListener();
        if (listener != null) {
            listener.refreshImsUi(ImsContactsConstants.TYPE.SWIPE);
        }
    }
}
