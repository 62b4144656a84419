/*
 * Carries voice-service callbacks across a Binder boundary in both directions. The service holds a
 * Proxy obtained from asInterface. Each Proxy method writes an interface token and its arguments
 * into a pooled Parcel and sends it one-way under a fixed transaction code. In the client's
 * process, Stub.onTransact checks the code range and the token, reads the arguments back in the
 * same order and calls the matching abstract method the client implements. When both ends share a
 * process, asInterface returns the Stub itself, so calls become direct Java calls on the caller's
 * thread that return only after the callback does.
 */
package com.samsung.voicecontroller;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks from the voice framework service to the client. All calls are one-way: the service
 * does not wait for the client.
 */
public interface IVoiceServiceCallBack extends IInterface {
    /**
     * Client-side base class. onTransact turns each incoming parcel into a call on the matching
     * method.
     */
    abstract class Stub extends Binder implements IVoiceServiceCallBack {
        /**
         * Proxy.start writes this first into every call parcel, and it is checked before any
         * argument is read. The constructor also registers the Stub under it for
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.samsung.voicecontroller.IVoiceServiceCallBack";
        /** The wire contract with the service; both sides must use the same numbers. */
        static final int TRANSACTION_onReady = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onBeginning = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRmsChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onBufferReceived = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPartialResults = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onResults = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onCancel = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onInitComplete = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onInitialTonePlayingCompleted = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onSoftwareVoiceWakeupCommandRecognized = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onUserDataSyncStarted = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onUserDataSyncEnded = IBinder.FIRST_CALL_TRANSACTION + 14;
        /**
         * The highest code, which onTransact uses with onReady as the bounds of its range check. A
         * new method needs a new code above it and an updated bound. With FIRST_CALL_TRANSACTION
         * equal to 1, the codes run from 1 to 16.
         */
        static final int TRANSACTION_onUserDataWipe = IBinder.FIRST_CALL_TRANSACTION + 15;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns the Stub.
            // Without it, asInterface would wrap even a same-process Stub in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the Stub itself; any other binder is wrapped in a
         * Proxy that marshals each call.
         */
        public static IVoiceServiceCallBack asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            IInterface iinterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface instanceof IVoiceServiceCallBack) {
                return (IVoiceServiceCallBack) iinterface;
            }
            // The Proxy does not check that the remote side implements this interface. A mismatch
            // is caught only on the receiving end, when the token is checked.
            return new IVoiceServiceCallBack.Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers a query for the interface name, which lies outside the call range and
            // carries no token to check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 16 go to Binder's own handling. Only in-range codes reach the
            // token check below, which throws if the parcel was not started by Proxy.start. For
            // example, code 7 is FIRST_CALL_TRANSACTION + 6 and lands in the onResults case.
            if (code < TRANSACTION_onReady || code > TRANSACTION_onUserDataWipe) {
                return super.onTransact(code, data, reply, flags);
            }
            // Each case reads its arguments in the order the matching Proxy method writes them.
            data.enforceInterface(DESCRIPTOR);
            // Each case consumes exactly the values its Proxy method wrote. The callback runs
            // before onTransact returns, so a slow callback holds the thread that delivered the
            // call.
            switch (code) {
                case TRANSACTION_onReady:
                    this.onReady(data.readInt());
                    break;
                case TRANSACTION_onBeginning:
                    this.onBeginning(data.readInt());
                    break;
                case TRANSACTION_onRmsChanged:
                    this.onRmsChanged(data.readFloat());
                    break;
                case TRANSACTION_onBufferReceived:
                    // createByteArray returns null when the Proxy wrote a null array, so
                    // onBufferReceived may receive null.
                    this.onBufferReceived(data.createByteArray());
                    break;
                case TRANSACTION_onEnd:
                    this.onEnd(data.readInt());
                    break;
                case TRANSACTION_onPartialResults:
                    // A leading int says whether a result follows; 0 means null.
                    this.onPartialResults(data.readInt() != 0 ? SVResult.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onResults:
                    this.onResults(data.readInt() != 0 ? SVResult.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onEvent: {
                    // Read into a local first so the event type is taken before the bundle flag,
                    // matching the order Proxy.onEvent writes them.
                    int eventType = data.readInt();
                    this.onEvent(eventType, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                }
                case TRANSACTION_onCancel:
                    this.onCancel();
                    break;
                case TRANSACTION_onInitComplete:
                    this.onInitComplete(data.readInt());
                    break;
                case TRANSACTION_onInitialTonePlayingCompleted:
                    this.onInitialTonePlayingCompleted();
                    break;
                case TRANSACTION_onSoftwareVoiceWakeupCommandRecognized: {
                    // The string, the confidence int and the trained flag are read in the order
                    // they were written. The flag is true for any nonzero int, so 1 becomes true
                    // and 0 false.
                    String textOrUnitId = data.readString();
                    int confidenceValue = data.readInt();
                    this.onSoftwareVoiceWakeupCommandRecognized(textOrUnitId, confidenceValue, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onError: {
                    int errorCode = data.readInt();
                    // A flag of 0 passes null as errorData, so implementations must accept a
                    // missing bundle.
                    this.onError(errorCode, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                }
                case TRANSACTION_onUserDataSyncStarted:
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    this.onUserDataSyncStarted(data.readInt() != 0);
                    break;
                case TRANSACTION_onUserDataSyncEnded:
                    this.onUserDataSyncEnded(data.readInt() != 0);
                    break;
                case TRANSACTION_onUserDataWipe:
                    this.onUserDataWipe(data.readInt() != 0);
                    break;
                default:
                    break;
            }
            // Returning true reports the code as handled. No reply is written because the Proxy
            // sends every call one-way with a null reply parcel.
            return true;
        }

        /**
         * Service-side marshaller for a client in another process. Every call is sent with
         * IBinder.FLAG_ONEWAY, so no reply parcel is used.
         */
        private static class Proxy implements IVoiceServiceCallBack {
            /**
             * The binder of the client's Stub in the other process; each call is a transact on it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so passing this callback on or
                // comparing it by binder refers to the same client Stub.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every call parcel comes from here, so the token is always first. The caller appends
             * its arguments and must hand the parcel to send, which recycles it.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * FLAG_ONEWAY makes transact return without waiting for the client method to run, so
             * no reply parcel is allocated. A RemoteException from transact still reaches the
             * caller.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws, so the parcel must not be touched after send.
                    data.recycle();
                }
            }

            /**
             * Writes 1 followed by the bundle, or a lone 0, matching the flag test in onTransact.
             * For example, onError(5, null) sends the token, 5 and 0, and the client receives a
             * null bundle.
             */
            private static void writeBundle(Parcel data, Bundle bundle) {
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Uses the same presence flag as writeBundle. After the 1, the SVResult fields follow
             * in the order its writeToParcel defines and its constructor reads.
             */
            private static void writeResult(Parcel data, SVResult result) {
                if (result != null) {
                    data.writeInt(1);
                    result.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public void onReady(int responseMessage) throws RemoteException {
                Parcel data = start();
                data.writeInt(responseMessage);
                send(TRANSACTION_onReady, data);
            }

            @Override
            public void onBeginning(int responseMessage) throws RemoteException {
                Parcel data = start();
                data.writeInt(responseMessage);
                send(TRANSACTION_onBeginning, data);
            }

            @Override
            public void onRmsChanged(float rmsDb) throws RemoteException {
                Parcel data = start();
                data.writeFloat(rmsDb);
                send(TRANSACTION_onRmsChanged, data);
            }

            @Override
            public void onBufferReceived(byte[] bufferData) throws RemoteException {
                Parcel data = start();
                // A null array is written as a negative length, which createByteArray on the
                // client turns back into null.
                data.writeByteArray(bufferData);
                send(TRANSACTION_onBufferReceived, data);
            }

            @Override
            public void onEnd(int responseMessage) throws RemoteException {
                Parcel data = start();
                data.writeInt(responseMessage);
                send(TRANSACTION_onEnd, data);
            }

            @Override
            public void onPartialResults(SVResult results) throws RemoteException {
                Parcel data = start();
                writeResult(data, results);
                send(TRANSACTION_onPartialResults, data);
            }

            @Override
            public void onResults(SVResult results) throws RemoteException {
                Parcel data = start();
                writeResult(data, results);
                send(TRANSACTION_onResults, data);
            }

            @Override
            public void onEvent(int eventType, Bundle params) throws RemoteException {
                Parcel data = start();
                data.writeInt(eventType);
                writeBundle(data, params);
                send(TRANSACTION_onEvent, data);
            }

            @Override
            public void onCancel() throws RemoteException {
                // No arguments, so the parcel carries only the token.
                send(TRANSACTION_onCancel, start());
            }

            @Override
            public void onInitComplete(int result) throws RemoteException {
                Parcel data = start();
                data.writeInt(result);
                send(TRANSACTION_onInitComplete, data);
            }

            @Override
            public void onInitialTonePlayingCompleted() throws RemoteException {
                send(TRANSACTION_onInitialTonePlayingCompleted, start());
            }

            @Override
            public void onSoftwareVoiceWakeupCommandRecognized(String textOrUnitId, int confidenceValue,
                    boolean isVoiceTrained) throws RemoteException {
                Parcel data = start();
                data.writeString(textOrUnitId);
                data.writeInt(confidenceValue);
                // The trained flag goes last, after the confidence value, because onTransact reads
                // it third.
                data.writeInt(isVoiceTrained ? 1 : 0);
                send(TRANSACTION_onSoftwareVoiceWakeupCommandRecognized, data);
            }

            @Override
            public void onError(int errorCode, Bundle errorData) throws RemoteException {
                Parcel data = start();
                data.writeInt(errorCode);
                writeBundle(data, errorData);
                send(TRANSACTION_onError, data);
            }

            @Override
            public void onUserDataSyncStarted(boolean status) throws RemoteException {
                Parcel data = start();
                data.writeInt(status ? 1 : 0);
                send(TRANSACTION_onUserDataSyncStarted, data);
            }

            @Override
            public void onUserDataSyncEnded(boolean status) throws RemoteException {
                Parcel data = start();
                data.writeInt(status ? 1 : 0);
                send(TRANSACTION_onUserDataSyncEnded, data);
            }

            @Override
            public void onUserDataWipe(boolean status) throws RemoteException {
                Parcel data = start();
                data.writeInt(status ? 1 : 0);
                send(TRANSACTION_onUserDataWipe, data);
            }
        }
    }

    /** Recognition is ready to listen. */
    public void onReady(int responseMessage) throws RemoteException;

    /** The user started speaking. */
    public void onBeginning(int responseMessage) throws RemoteException;

    public void onRmsChanged(float rmsDb) throws RemoteException;

    /** 16-bit PCM in the device's native byte order. */
    public void onBufferReceived(byte[] bufferData) throws RemoteException;

    /** The user stopped speaking. */
    public void onEnd(int responseMessage) throws RemoteException;

    /**
     * Receives null when the service passed null; otherwise the Stub rebuilds the result through
     * SVResult.CREATOR.
     */
    public void onPartialResults(SVResult results) throws RemoteException;

    public void onResults(SVResult results) throws RemoteException;

    public void onEvent(int eventType, Bundle params) throws RemoteException;

    public void onCancel() throws RemoteException;

    public void onInitComplete(int result) throws RemoteException;

    public void onInitialTonePlayingCompleted() throws RemoteException;

    public void onSoftwareVoiceWakeupCommandRecognized(String textOrUnitId, int confidenceValue, boolean isVoiceTrained)
            throws RemoteException;

    public void onError(int errorCode, Bundle errorData) throws RemoteException;

    public void onUserDataSyncStarted(boolean status) throws RemoteException;

    public void onUserDataSyncEnded(boolean status) throws RemoteException;

    public void onUserDataWipe(boolean status) throws RemoteException;
}
