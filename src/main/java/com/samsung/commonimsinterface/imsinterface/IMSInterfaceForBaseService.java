/*
 * Keeps one process-wide binding to the IMS media service and hands out its interface. getInstance
 * binds on first use. The ServiceConnection callbacks store or clear the interface and notify the
 * connection listeners. getService reads the stored interface. A one-shot latch lets a background
 * caller wait for the first connection.
 */
package com.samsung.commonimsinterface.imsinterface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.commonimsinterface.imscommon.IIMSServiceConnectionListener;
import com.samsung.commonimsinterface.imscommon.IMSLog;
import com.samsung.commonimsinterface.imscommon.internal.IIMSMediaService;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library's one binding to the phone's IMS service (Service mode). getService() answers only
 * while the service is connected; the connection listeners are told when it comes and goes.
 */
public class IMSInterfaceForBaseService {
    private static final String LOG_TAG = IMSInterfaceForBaseService.class.getSimpleName();

    /**
     * getInstance binds exactly this package and class.
     */
    public static final String IMS_SERVICE_PACKAGE = "com.sec.imsservice";
    public static final String IMS_SERVICE_CLASS = "com.sec.ims.ImsMediaService";
    private static final long BLOCK_TIMEOUT_MS = 3000;

    private static IMSInterfaceForBaseService sInstance;

    private final CopyOnWriteArrayList<IIMSServiceConnectionListener> mListeners =
            new CopyOnWriteArrayList<IIMSServiceConnectionListener>();
    /**
     * Counted down once, on the first successful connection, and never reset, so after a
     * disconnect a blocking getInstance no longer waits.
     */
    private final CountDownLatch mConnectedLatch = new CountDownLatch(1);
    /**
     * Volatile because the connection callbacks write it on the main thread while getService reads
     * it from any thread.
     */
    private volatile IIMSMediaService mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IIMSMediaService.Stub.asInterface(binder);
            IMSLog.d(LOG_TAG, "onServiceConnected : " + (mService != null));
            // asInterface gives null for a null binder; in that case neither the latch nor the
            // listeners are touched.
            if (mService != null) {
                mConnectedLatch.countDown();
                for (IIMSServiceConnectionListener listener : mListeners) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            IMSLog.d(LOG_TAG, "onServiceDisconnected");
            // Cleared before the listeners are told, so getService already throws when they hear
            // of the disconnect.
            mService = null;
            for (IIMSServiceConnectionListener listener : mListeners) {
                listener.onDisconnected();
            }
        }
    };

    private IMSInterfaceForBaseService() {
    }

    /**
     * The shared binding, made on first use; null when the IMS service cannot be bound. With block,
     * a caller off the main thread waits (up to 3 s) for the connection.
     */
    public static IMSInterfaceForBaseService getInstance(Context context, boolean block) {
        IMSInterfaceForBaseService instance;
        synchronized (IMSInterfaceForBaseService.class) {
            if (sInstance == null) {
                IMSInterfaceForBaseService created = new IMSInterfaceForBaseService();
                Intent intent = new Intent().setComponent(new ComponentName(IMS_SERVICE_PACKAGE, IMS_SERVICE_CLASS));
                // Binding through the application context ties the connection to the process
                // rather than to the caller's component. On failure sInstance stays null, so the
                // next call tries to bind again.
                if (!context.getApplicationContext().bindService(intent, created.mConnection, Context.BIND_AUTO_CREATE)) {
                    IMSLog.e(LOG_TAG, "bindService failed");
                    return null;
                }
                sInstance = created;
            }
            instance = sInstance;
        }
        // ServiceConnection callbacks arrive on the main thread, so waiting there would stall the
        // callback that counts the latch down; only other threads wait. The result of await is not
        // checked. After 3000 ms the instance is returned even if it is still unconnected, and
        // getService throws until it connects.
        if (block && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                instance.mConnectedLatch.await(BLOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
        return instance;
    }

    /** Adds a listener; one added while connected is told onConnected at once. */
    public void addServiceConnectionListener(IIMSServiceConnectionListener listener) {
        mListeners.add(listener);
        if (mService != null) {
            listener.onConnected();
        }
    }

    /** The connected service. */
    public IIMSMediaService getService() throws RemoteException {
        // Reads the field once, so the null check and the returned value cannot differ if a
        // disconnect lands in between.
        IIMSMediaService service = mService;
        if (service == null) {
            throw new RemoteException("IMS service not connected");
        }
        return service;
    }
}
