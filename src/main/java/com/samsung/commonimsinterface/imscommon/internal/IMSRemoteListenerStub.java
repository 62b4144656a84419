/*
 * Fans IMS events out from one binder callback to any number of local listeners. The IMS service
 * calls onIMSEvent on a binder thread, which logs the event and posts one task to the main looper.
 * That task calls each listener in turn.
 */
package com.samsung.commonimsinterface.imscommon.internal;

import android.content.Context;
import android.os.Handler;

import com.samsung.commonimsinterface.imscommon.IIMSListener;
import com.samsung.commonimsinterface.imscommon.IMSLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one remote listener the library registers with the IMS service; it hands each event to the
 * local listeners added to it, on the context's main thread.
 */
public class IMSRemoteListenerStub extends IIMSRemoteListener.Stub {
    private static final String LOG_TAG = IMSRemoteListenerStub.class.getSimpleName();

    /**
     * Copy-on-write lets listeners be added or removed from any thread while a posted task
     * iterates; each task sees the list as it was when its loop began. addIfAbsent keeps a
     * listener from being called twice for one event.
     */
    private final CopyOnWriteArrayList<IIMSListener> mListeners = new CopyOnWriteArrayList<IIMSListener>();
    private final Handler mHandler;

    public IMSRemoteListenerStub(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void addListener(IIMSListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeListener(IIMSListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onIMSEvent(final int event, final int arg1, final int arg2) {
        IMSLog.d(LOG_TAG, "onIMSEvent(" + event + ", " + arg1 + ", " + arg2 + ")");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IIMSListener listener : mListeners) {
                    listener.onIMSEvent(event, arg1, arg2);
                }
            }
        });
    }
}
