/*
 * Every piece of connection state is read and written only on one HandlerThread, so the checks
 * stay consistent without locks. Each public method wraps its service call in a Request and gives
 * it to request. request sends it at once, parks it in mPending while a bind is outstanding, or
 * drops it when no bind succeeded. onServiceConnected drains the parked requests.
 * onServiceDisconnected clears the service, so later requests park again. deinitialize must come
 * last: it closes the session, unbinds and quits the thread, and nothing posted afterwards runs.
 */
package com.samsung.velvet.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Binds the analyzer service and forwards AnalyzerClient's requests to it through
 * IAnalyzerServiceInterface. Requests run in order on their own thread; those made before the
 * service connects wait and are sent once it does.
 */
class AnalyzerServiceRequestManager implements ServiceConnection {
    private static final String TAG = "Thin ASRM:VLA";
    /**
     * The bind intent names this package and class explicitly and carries ANALYZER_ACTION as its
     * action.
     */
    static final String ANALYZER_PACKAGE = "com.samsung.velvet";
    static final String ANALYZER_SERVICE = "com.samsung.velvet.AnalyzerService";
    static final String ANALYZER_ACTION = "com.samsung.velvet.analyzer.start";

    /**
     * One deferred service call, so sending at once and sending after connection share the same
     * send path and RemoteException handling.
     */
    private interface Request {
        void sendTo(IAnalyzerServiceInterface service) throws RemoteException;
    }

    private final Context mContext;
    private final HandlerThread mHandlerThread;
    private final Handler mHandler;
    /** The fields below are used on the handler thread only. */
    private final Queue<Request> mPending = new LinkedList<Request>();
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected or deinitialize; request
     * tests it before mBound.
     */
    private IAnalyzerServiceInterface mService;
    /**
     * True only after bindService returned true; it is what tells request that a connection may
     * still come, so waiting is worth it.
     */
    private boolean mBound;
    /**
     * Kept so deinitialize can close the session without being given the package again.
     */
    private String mPackageName;
    /**
     * Set when a setSessionTitle request is sent, not when it is made, so a dropped title never
     * reaches visualize.
     */
    private String mSessionTitle;

    AnalyzerServiceRequestManager(Context context) {
        mContext = context;
        mHandlerThread = new HandlerThread("AnalyzerHT");
        // The thread is started before getLooper is asked for, so the Handler gets a live looper.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /** Binds the service if not bound yet, then registers the package with it. */
    void initialize(final String packageName) {
        // The bind is posted before the initialize request, so when that request runs, mBound
        // already says whether it should wait or be dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPackageName = packageName;
                // A repeated initialize reuses the existing binding and only replaces
                // mPackageName.
                if (!mBound) {
                    Intent intent = new Intent(ANALYZER_ACTION);
                    intent.setClassName(ANALYZER_PACKAGE, ANALYZER_SERVICE);
                    try {
                        // A false return or a SecurityException leaves mBound false, and from then
                        // on request drops every call instead of queueing it.
                        mBound = mContext.bindService(intent, AnalyzerServiceRequestManager.this, Context.BIND_AUTO_CREATE);
                    } catch (SecurityException e) {
                        Log.e(TAG, "bindService failed " + e);
                    }
                    Log.d(TAG, "bindService " + mBound);
                }
            }
        });
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                service.initialize(packageName);
            }
        });
    }

    /** Closes the package's session with the service, unbinds and ends the thread. */
    void deinitialize() {
        // Runs after every runnable posted before it, so requests already connected are sent
        // first; those still waiting are discarded by the clear below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // close is called directly rather than through request, because the pending queue
                // is cleared right after.
                if (mService != null && mPackageName != null) {
                    try {
                        mService.close(mPackageName);
                    } catch (RemoteException e) {
                        Log.e(TAG, "close failed " + e);
                    }
                }
                mPending.clear();
                if (mBound) {
                    mContext.unbindService(AnalyzerServiceRequestManager.this);
                    mBound = false;
                }
                // With mService null and mBound false, any request that quitSafely still delivers
                // after this runnable is dropped rather than sent.
                mService = null;
                // After the looper quits, posts to mHandler no longer run, so this manager cannot
                // be initialized again.
                mHandlerThread.quitSafely();
            }
        });
    }

    void startSession(final String packageName, final String timestamp) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                service.startSession(packageName, timestamp);
            }
        });
    }

    void stopSession(final String packageName, final String timestamp) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                service.stopSession(packageName, timestamp);
            }
        });
    }

    void setSessionTitle(final String packageName, final String sessionTitle) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                mSessionTitle = sessionTitle;
                service.setSessionTitle(packageName, sessionTitle);
            }
        });
    }

    void d(final String packageName, final String logTag, final Type type, final String category,
            final String message, final String timestamp) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                service.d(packageName, logTag, type, category, message, timestamp);
            }
        });
    }

    void addMilestone(final String packageName, final String milestoneKey, final String milestoneTitle,
            final String timestamp) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                service.addMilestone(packageName, milestoneKey, milestoneTitle, timestamp);
            }
        });
    }

    void addAddtionalInfo(final String packageName, final String key, final String info) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                service.addAddtionalInfo(packageName, key, info);
            }
        });
    }

    /** Asks the service to show what it collected, under the last session title set. */
    void visualize(final String packageName) {
        request(new Request() {
            @Override
            public void sendTo(IAnalyzerServiceInterface service) throws RemoteException {
                // Reads mSessionTitle at send time. Because requests run in posting order, a
                // setSessionTitle made before this call has already set it.
                service.visualize(packageName, mSessionTitle);
            }
        });
    }

    /**
     * Sends the request now if the service is connected, keeps it while a bind is pending, and
     * drops it when no analyzer service could be bound.
     */
    private void request(final Request request) {
        // The decision is made on the handler thread, so it sees mService and mBound exactly as
        // the earlier posted runnables left them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mService != null) {
                    send(request);
                } else if (mBound) {
                    mPending.add(request);
                }
            }
        });
    }

    private void send(Request request) {
        try {
            // A failed call is logged and lost; it is neither retried nor put back in the queue.
            request.sendTo(mService);
        } catch (RemoteException e) {
            Log.e(TAG, "request failed " + e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder binder) {
        Log.d(TAG, "onServiceConnected " + name);
        // The assignment is posted so that mService is only ever written on the handler thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mService = IAnalyzerServiceInterface.Stub.asInterface(binder);
                // Drains in FIFO order before any request posted after this runnable, so the call
                // order made by the client survives the wait.
                while (!mPending.isEmpty()) {
                    send(mPending.poll());
                }
            }
        });
    }

    /** Requests wait again until the system reconnects the service. */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected " + name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mBound stays true, so new requests queue until the system reconnects instead of
                // being dropped.
                mService = null;
            }
        });
    }
}
