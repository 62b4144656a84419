/*
 * Defines a Binder IPC contract between a client and the analyzer service. On the client side,
 * Proxy writes the interface token and then each argument into a Parcel, and sends it under a
 * fixed transaction code. On the service side, Stub.onTransact reads the same fields back in the
 * same order and dispatches to the abstract methods that a concrete service implements.
 * asInterface decides which side a caller talks to: the local object in the same process, or a
 * Proxy across processes. Every Proxy method except basicTypes passes flag 1 (IBinder.FLAG_ONEWAY)
 * with no reply parcel, so those calls return without waiting and report no remote exception.
 */
package com.samsung.velvet.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method takes the caller's package name first, so a single service object can keep data
 * apart per calling package.
 */
public interface IAnalyzerServiceInterface extends IInterface {
    /**
     * Service implementations extend this class; it is both the Binder that receives transactions
     * and the local implementation handed out by asInterface.
     */
    abstract class Stub extends Binder implements IAnalyzerServiceInterface {
        /**
         * Both ends must use this exact string: writeInterfaceToken puts it in every request and
         * enforceInterface rejects a parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.samsung.velvet.client.IAnalyzerServiceInterface";
        /**
         * The codes are matched by value, not by declaration order, so each must stay distinct and
         * identical in Proxy and Stub. A peer that sends another number for a method falls through
         * to the default branch of onTransact.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_initialize = 2;
        static final int TRANSACTION_startSession = 3;
        static final int TRANSACTION_stopSession = 5;
        static final int TRANSACTION_setSessionTitle = 4;
        static final int TRANSACTION_d = 6;
        static final int TRANSACTION_e = 7;
        static final int TRANSACTION_w = 8;
        static final int TRANSACTION_addAddtionalInfo = 9;
        static final int TRANSACTION_visualize = 10;
        static final int TRANSACTION_addMilestone = 11;
        static final int TRANSACTION_close = 12;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
         * return it directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, queryLocalInterface
         * yields the Stub itself and calls skip parceling entirely. Otherwise a Proxy wraps the
         * binder and marshals each call, for example a service binder received from bindService in
         * another app.
         */
        public static IAnalyzerServiceInterface asInterface(IBinder iBinder) {
            IAnalyzerServiceInterface analyzerServiceInterface = null;
            if (iBinder != null) {
                IInterface iinterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check guards against a local interface registered under this
                // descriptor that does not implement this type; such a binder is wrapped in a
                // Proxy instead of being cast.
                if (iinterface != null && iinterface instanceof IAnalyzerServiceInterface) {
                    analyzerServiceInterface = (IAnalyzerServiceInterface) iinterface;
                } else {
                    analyzerServiceInterface = new IAnalyzerServiceInterface.Stub.Proxy(iBinder);
                }
            }

            return analyzerServiceInterface;
        }

        /**
         * The Stub is itself the Binder, so it returns itself rather than a wrapped remote object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read fields in exactly the order the matching Proxy method writes them; a
         * shifted read would hand the wrong value to the wrong argument. Returns true for a
         * handled code and defers unknown codes to Binder.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            switch (code) {
                // Answers the framework's descriptor query without a token check, so callers can
                // learn which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                }
                // A boolean travels as an int, and any nonzero value reads as true. This is the
                // only case that writes writeNoException, because Proxy.basicTypes is the only
                // two-way call and reads that status with readException.
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int in0 = data.readInt();
                    long in1 = data.readLong();
                    boolean in2 = data.readInt() != 0;
                    float in3 = data.readFloat();
                    double in4 = data.readDouble();
                    String in5 = data.readString();
                    this.basicTypes(in0, in1, in2, in3, in4, in5);
                    reply.writeNoException();
                    result = true;
                    break;
                }
                // This case and the ones after it write nothing to reply, matching Proxy methods
                // that send one-way with a null reply parcel.
                case TRANSACTION_initialize: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    this.initialize(packName);
                    result = true;
                    break;
                }
                case TRANSACTION_startSession: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String timestamp = data.readString();
                    this.startSession(packName, timestamp);
                    result = true;
                    break;
                }
                case TRANSACTION_setSessionTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String sessionTitle = data.readString();
                    this.setSessionTitle(packName, sessionTitle);
                    result = true;
                    break;
                }
                case TRANSACTION_stopSession: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String timestamp = data.readString();
                    this.stopSession(packName, timestamp);
                    result = true;
                    break;
                }
                // A leading int marks whether a Type follows: 0 means null was sent and in2 stays
                // null; any nonzero value means Type.CREATOR parses the next bytes. For example,
                // Proxy.d with a null logLevel writes 0, and this case calls d with a null Type.
                case TRANSACTION_d: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String logTag = data.readString();
                    Type in2 = null;
                    if (data.readInt() != 0) {
                        in2 = Type.CREATOR.createFromParcel(data);
                    }
                    String category = data.readString();
                    String message = data.readString();
                    String timestamp = data.readString();
                    this.d(packName, logTag, in2, category, message, timestamp);
                    result = true;
                    break;
                }
                // Uses the same field layout as the d case; only the transaction code and the
                // method called differ.
                case TRANSACTION_e: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String logTag = data.readString();
                    Type in2 = null;
                    if (data.readInt() != 0) {
                        in2 = Type.CREATOR.createFromParcel(data);
                    }
                    String category = data.readString();
                    String message = data.readString();
                    String timestamp = data.readString();
                    this.e(packName, logTag, in2, category, message, timestamp);
                    result = true;
                    break;
                }
                // Uses the same layout again as d and e, so a change to one log layout must be
                // mirrored in all three cases and in their three Proxy methods.
                case TRANSACTION_w: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String logTag = data.readString();
                    Type in2 = null;
                    if (data.readInt() != 0) {
                        in2 = Type.CREATOR.createFromParcel(data);
                    }
                    String category = data.readString();
                    String message = data.readString();
                    String timestamp = data.readString();
                    this.w(packName, logTag, in2, category, message, timestamp);
                    result = true;
                    break;
                }
                // Reads key and info in the order Proxy writes dumpName and dumpJson.
                case TRANSACTION_addAddtionalInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String key = data.readString();
                    String info = data.readString();
                    this.addAddtionalInfo(packName, key, info);
                    result = true;
                    break;
                }
                // Reads a title after the package name. The service receives whatever string the
                // caller wrote, including null.
                case TRANSACTION_visualize: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String title = data.readString();
                    this.visualize(packName, title);
                    result = true;
                    break;
                }
                // Reads four strings in order: package, key, title, timestamp. A timestamp is
                // whatever string the caller formatted; it is not parsed here.
                case TRANSACTION_addMilestone: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    String key = data.readString();
                    String title = data.readString();
                    String timestamp = data.readString();
                    this.addMilestone(packName, key, title, timestamp);
                    result = true;
                    break;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    String packName = data.readString();
                    this.close(packName);
                    result = true;
                    break;
                }
                // Codes this class does not handle, including transaction codes from a mismatched
                // peer, go to Binder's default handling, which normally reports them as unhandled.
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        private static class Proxy implements IAnalyzerServiceInterface {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            /**
             * Returns the wrapped remote binder, so asInterface on it from the same process yields
             * a new Proxy again.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sent with flags 0, so the caller blocks until the service replies. readException
             * rethrows an exception the service wrote into the reply. The finally block recycles
             * both parcels back to the pool even when transact throws.
             */
            @Override
            public void basicTypes(int param0, long param1, boolean param2, float param3, double param4, String param5) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(param0);
                    data.writeLong(param1);
                    data.writeInt(param2 ? 1 : 0);
                    data.writeFloat(param3);
                    data.writeDouble(param4);
                    data.writeString(param5);
                    mRemote.transact(TRANSACTION_basicTypes, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One-way: the reply is null and flag 1 returns as soon as the request is queued. A
             * failure inside the service's initialize never reaches this caller. Only the data
             * parcel exists here, so only it is recycled.
             */
            @Override
            public void initialize(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_initialize, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Same one-way pattern; the timestamp string is passed through untouched, so its
             * format is set entirely by the caller.
             */
            @Override
            public void startSession(String packageName, String timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(timestamp);
                    mRemote.transact(TRANSACTION_startSession, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setSessionTitle(String packageName, String sessionTitle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(sessionTitle);
                    mRemote.transact(TRANSACTION_setSessionTitle, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stopSession(String packageName, String timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(timestamp);
                    mRemote.transact(TRANSACTION_stopSession, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the null marker before the Type: 1 followed by the Type's own parcel data, or
             * 0 alone when logLevel is null. This must match the readInt check in the d case of
             * onTransact.
             */
            @Override
            public void d(String packageName, String logTag, Type logLevel, String category, String message, String timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(logTag);
                    if (logLevel != null) {
                        data.writeInt(1);
                        logLevel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(category);
                    data.writeString(message);
                    data.writeString(timestamp);
                    mRemote.transact(TRANSACTION_d, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Identical to d apart from the transaction code, so both methods must keep the same
             * field order as the e case.
             */
            @Override
            public void e(String packageName, String logTag, Type logLevel, String category, String message, String timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(logTag);
                    if (logLevel != null) {
                        data.writeInt(1);
                        logLevel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(category);
                    data.writeString(message);
                    data.writeString(timestamp);
                    mRemote.transact(TRANSACTION_e, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Identical to d and e apart from the transaction code; the three layouts must change
             * together.
             */
            @Override
            public void w(String packageName, String logTag, Type logLevel, String category, String message, String timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(logTag);
                    if (logLevel != null) {
                        data.writeInt(1);
                        logLevel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(category);
                    data.writeString(message);
                    data.writeString(timestamp);
                    mRemote.transact(TRANSACTION_w, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * dumpName and dumpJson are written as plain strings; nothing here checks that
             * dumpJson holds valid JSON.
             */
            @Override
            public void addAddtionalInfo(String packageName, String dumpName, String dumpJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(dumpName);
                    data.writeString(dumpJson);
                    mRemote.transact(TRANSACTION_addAddtionalInfo, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends a title alongside the package name as the second string, matching the
             * visualize case in onTransact.
             */
            @Override
            public void visualize(String packageName, String title) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(title);
                    mRemote.transact(TRANSACTION_visualize, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The write order of key, title and timestamp here is the read order in the
             * addMilestone case; swapping two writes would silently swap the values the service
             * receives.
             */
            @Override
            public void addMilestone(String packageName, String milestoneKey, String milestoneTitle, String timestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(milestoneKey);
                    data.writeString(milestoneTitle);
                    data.writeString(timestamp);
                    mRemote.transact(TRANSACTION_addMilestone, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * One-way like the others, so the caller cannot tell whether the service finished
             * closing before this returns.
             */
            @Override
            public void close(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_close, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    // add Interface methods
    public void initialize(String packageName) throws RemoteException;

    /**
     * Each method below declares RemoteException because a Proxy call goes through
     * Binder.transact; a local Stub implementation may never throw it.
     */
    public void close(String packageName) throws RemoteException;

    public void startSession(String packageName, String timestamp) throws RemoteException;

    public void setSessionTitle(String packageName, String sessionTitle) throws RemoteException;

    public void stopSession(String packageName, String timestamp) throws RemoteException;

    /**
     * d, e and w share one signature; logLevel may be null, and the null marker carries that
     * across the process boundary.
     */
    public void d(String packageName, String logTag, Type logLevel, String category, String message, String timestamp) throws RemoteException;

    public void e(String packageName, String logTag, Type logLevel, String category, String message, String timestamp) throws RemoteException;

    public void w(String packageName, String logTag, Type logLevel, String category, String message, String timestamp) throws RemoteException;

    public void addAddtionalInfo(String packageName, String dumpName, String dumpJson) throws RemoteException;

    public void visualize(String packageName, String title) throws RemoteException;

    public void addMilestone(String packagename, String milestoneKey, String milestoneTitle, String timestamp) throws RemoteException;

    /**
     * The only two-way method: it waits for the service to finish and passes back any exception
     * the service reports.
     */
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
}
