/*
 * Carries event notifications from the IMS service back to a client through the binder. The
 * service holds a Proxy for the client's listener and sends each event as three ints in a one-way
 * transaction. The client's Stub subclass reads the ints back and runs onIMSEvent. Because the
 * call is one-way, the sender never waits, and no reply or exception comes back to it.
 */
package com.samsung.commonimsinterface.imscommon.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback the IMS service calls across processes with its events (one-way).
 */
public interface IIMSRemoteListener extends IInterface {

    void onIMSEvent(int event, int arg1, int arg2) throws RemoteException;

    abstract class Stub extends Binder implements IIMSRemoteListener {
        /**
         * Token written into every event and checked before the ints are read.
         */
        private static final String DESCRIPTOR = "com.samsung.commonimsinterface.imscommon.internal.IIMSRemoteListener";
        static final int TRANSACTION_onIMSEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the Stub itself in this process; else a Proxy. */
        public static IIMSRemoteListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIMSRemoteListener) {
                return (IIMSRemoteListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onIMSEvent:
                    // Reads event, arg1 and arg2 in the Proxy's write order. Nothing is written to
                    // reply, since one-way calls carry none.
                    data.enforceInterface(DESCRIPTOR);
                    int event = data.readInt();
                    int arg1 = data.readInt();
                    onIMSEvent(event, arg1, data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIMSRemoteListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onIMSEvent(int event, int arg1, int arg2) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    data.writeInt(arg1);
                    data.writeInt(arg2);
                    // A null reply with FLAG_ONEWAY makes transact return once the request is
                    // handed to the binder, without waiting for onIMSEvent to run on the other
                    // side.
                    mRemote.transact(TRANSACTION_onIMSEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
