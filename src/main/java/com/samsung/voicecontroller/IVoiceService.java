/*
 * Binder glue for the voice service: the interface, a Stub that the service extends, and a Proxy
 * that clients receive from asInterface when the service lives in another process. Each method
 * owns a fixed transaction code. The Proxy writes the interface token and the arguments, then
 * transacts. onTransact checks the token, reads the arguments back in the same order and calls the
 * implementation. The reply carries an exception marker, plus an int for setLanguage and
 * isSoftwareWakeUpActive. Nullable bundles travel as a presence int followed by the bundle, and
 * callbacks as strong binders.
 */
package com.samsung.voicecontroller;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Requests from the client to the voice framework service. Every call waits for the service, and
 * an exception the service reports is rethrown to the caller.
 */
public interface IVoiceService extends IInterface {
    /**
     * Service-side base class. A service subclasses it, and onTransact turns each incoming parcel
     * into a call on the matching method.
     */
    abstract class Stub extends Binder implements IVoiceService {
        /**
         * The interface token: written first by every Proxy call, checked by enforceInterface, and
         * used by asInterface to find a local implementation.
         */
        private static final String DESCRIPTOR = "com.samsung.voicecontroller.IVoiceService";
        /** The wire contract with the client; both sides must use the same numbers. */
        static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_deinitialize = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRecognition = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopRecognition = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setResponseResultListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unsetResponseResultListener = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setErrorResultListener = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_unsetErrorResultListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setUserDataChangeListener = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_unsetUserDataChangeListener = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setLanguage = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_startSoftwareWakeUp = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_stopSoftwareWakeUp = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isSoftwareWakeUpActive = IBinder.FIRST_CALL_TRANSACTION + 14;
        /**
         * Audio bytes, their length and the end-point flag travel together in one transaction.
         */
        static final int TRANSACTION_setRecordedData = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setCommands = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unsetCommands = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_requestNLG = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_processTTSBufferRequest = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_requestServerTTSAudioForProfile = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_wipeUserDataOnServer = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_processDataResponse = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_processListEvent = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_processHapticEvent = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_clearNLUContext = IBinder.FIRST_CALL_TRANSACTION + 25;
        /**
         * The highest code. The range check in onTransact treats every code up to this one as its
         * own, so a new method must come after it and the check must move with it.
         */
        static final int TRANSACTION_processText = IBinder.FIRST_CALL_TRANSACTION + 26;

        public Stub() {
            // attachInterface lets queryLocalInterface on this binder return this object inside
            // the owning process, which is what asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the Stub itself; any other binder is wrapped in a
         * Proxy that marshals each call.
         */
        public static IVoiceService asInterface(IBinder iBinder) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if (iBinder == null) {
                return null;
            }
            // Only a binder that lives in this process has a local interface attached; for a
            // remote one this returns null.
            IInterface iinterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface instanceof IVoiceService) {
                return (IVoiceService) iinterface;
            }
            // A new Proxy on each call; it holds nothing but the binder, so several instances for
            // one binder behave the same.
            return new IVoiceService.Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is what a client receives when the service is
            // bound.
            return this;
        }

        private static Bundle readBundle(Parcel data) {
            // Reverses writeBundle: a 0 int means null; any other value is followed by the
            // bundle's contents.
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        private static IVoiceServiceCallBack readCallBack(Parcel data) {
            // Turns the strong binder the Proxy wrote back into a callback object through the
            // callback interface's own asInterface.
            return IVoiceServiceCallBack.Stub.asInterface(data.readStrongBinder());
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's query for which interface this binder serves, without
            // touching any argument data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range fall back to Binder's default handling.
            if (code < TRANSACTION_initialize || code > TRANSACTION_processText) {
                return super.onTransact(code, data, reply, flags);
            }
            // Each case reads its arguments in the order the matching Proxy method writes them.
            data.enforceInterface(DESCRIPTOR);
            // Only setLanguage and isSoftwareWakeUpActive produce a value; both send it as an int
            // after the no-exception marker.
            int intResult = 0;
            boolean hasIntResult = false;
            switch (code) {
                case TRANSACTION_initialize: {
                    // The bundle is read into a local before the callback, matching the order in
                    // which Proxy.initialize writes them.
                    Bundle config = readBundle(data);
                    this.initialize(config, readCallBack(data));
                    break;
                }
                case TRANSACTION_deinitialize:
                    this.deinitialize(readCallBack(data));
                    break;
                case TRANSACTION_startRecognition: {
                    // Two presence-prefixed bundles, then the string, as Proxy.startRecognition
                    // writes them.
                    Bundle recognitionConfig = readBundle(data);
                    Bundle userPreferencesConfig = readBundle(data);
                    this.startRecognition(recognitionConfig, userPreferencesConfig, data.readString());
                    break;
                }
                case TRANSACTION_stopRecognition:
                    this.stopRecognition();
                    break;
                case TRANSACTION_cancel:
                    this.cancel();
                    break;
                case TRANSACTION_setResponseResultListener:
                    this.setResponseResultListener(readCallBack(data));
                    break;
                case TRANSACTION_unsetResponseResultListener:
                    this.unsetResponseResultListener(readCallBack(data));
                    break;
                case TRANSACTION_setErrorResultListener:
                    this.setErrorResultListener(readCallBack(data));
                    break;
                case TRANSACTION_unsetErrorResultListener:
                    this.unsetErrorResultListener(readCallBack(data));
                    break;
                case TRANSACTION_setUserDataChangeListener:
                    this.setUserDataChangeListener(readCallBack(data));
                    break;
                case TRANSACTION_unsetUserDataChangeListener:
                    this.unsetUserDataChangeListener(readCallBack(data));
                    break;
                case TRANSACTION_setLanguage:
                    intResult = this.setLanguage(data.readString());
                    hasIntResult = true;
                    break;
                case TRANSACTION_startSoftwareWakeUp:
                    this.startSoftwareWakeUp(readBundle(data));
                    break;
                case TRANSACTION_stopSoftwareWakeUp:
                    this.stopSoftwareWakeUp();
                    break;
                case TRANSACTION_isSoftwareWakeUpActive:
                    // Booleans travel as ints.
                    intResult = this.isSoftwareWakeUpActive() ? 1 : 0;
                    hasIntResult = true;
                    break;
                case TRANSACTION_setRecordedData: {
                    // createByteArray reads a length-prefixed array and gives null if the Proxy
                    // wrote a null array; the separate length and the flag follow it.
                    byte[] audioData = data.createByteArray();
                    int length = data.readInt();
                    // Any nonzero int counts as true, matching the 1 or 0 written for isEPD.
                    this.setRecordedData(audioData, length, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_setCommands:
                // setCommands and unsetCommands share one wire layout and differ only in the
                // method called.
                case TRANSACTION_unsetCommands: {
                    String domainName = data.readString();
                    String domainActivityName = data.readString();
                    // Reads what writeStringList wrote; a null list arrives as null.
                    List<String> commandNames = data.createStringArrayList();
                    if (code == TRANSACTION_setCommands) {
                        this.setCommands(domainName, domainActivityName, commandNames);
                    } else {
                        this.unsetCommands(domainName, domainActivityName, commandNames);
                    }
                    break;
                }
                case TRANSACTION_requestNLG:
                    this.requestNLG(readBundle(data));
                    break;
                case TRANSACTION_processTTSBufferRequest:
                    this.processTTSBufferRequest(data.readString());
                    break;
                case TRANSACTION_requestServerTTSAudioForProfile:
                    this.requestServerTTSAudioForProfile(readBundle(data));
                    break;
                case TRANSACTION_wipeUserDataOnServer:
                    this.wipeUserDataOnServer();
                    break;
                case TRANSACTION_processDataResponse:
                    this.processDataResponse(data.readString());
                    break;
                case TRANSACTION_processListEvent:
                    this.processListEvent(data.readString());
                    break;
                case TRANSACTION_processHapticEvent:
                    this.processHapticEvent(data.readString());
                    break;
                case TRANSACTION_clearNLUContext:
                    this.clearNLUContext();
                    break;
                case TRANSACTION_processText:
                    this.processText(data.readString());
                    break;
                // Every code that passes the range check has a case, so this branch is not
                // reached.
                default:
                    break;
            }
            // Reached only when the implementation returned normally. The marker is written before
            // any result so that the Proxy's readException finds it first.
            reply.writeNoException();
            if (hasIntResult) {
                reply.writeInt(intResult);
            }
            // Returning true tells Binder this code was handled.
            return true;
        }

        /**
         * Client-side marshaller for a service in another process. Each method writes the
         * interface token, then its arguments in the order the matching onTransact case reads
         * them, and waits for the reply.
         */
        private static class Proxy implements IVoiceService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IVoiceService; returns the same token the Stub enforces.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // The token has to come before any argument, because onTransact checks it before
                // reading anything else.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the reply's int, or 0 when the call has none. */
            private int call(int code, Parcel data, boolean hasResult) throws RemoteException {
                // The data parcel is consumed here: both parcels are recycled in finally even if
                // transact or readException throws, so a caller must not use data after call.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call: transact blocks until the service has
                    // replied.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service put in the reply, before any result is
                    // read.
                    reply.readException();
                    // For methods without a result, 0 is returned and nothing more is read from
                    // the reply.
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeBundle(Parcel data, Bundle bundle) {
                // Writes 1 followed by the bundle, or a lone 0 for null; readBundle expects
                // exactly this.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            private void callWithCallBack(int code, IVoiceServiceCallBack cb) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(code, data, false);
            }

            /**
             * Used by the methods whose only argument is a string: token, the string, and a call
             * with no result.
             */
            private void callWithString(int code, String value) throws RemoteException {
                Parcel data = start();
                data.writeString(value);
                call(code, data, false);
            }

            /**
             * The same pattern for methods whose only argument is a bundle, through writeBundle so
             * null is allowed.
             */
            private void callWithBundle(int code, Bundle value) throws RemoteException {
                Parcel data = start();
                writeBundle(data, value);
                call(code, data, false);
            }

            @Override
            public void initialize(Bundle config, IVoiceServiceCallBack cb) throws RemoteException {
                Parcel data = start();
                // Bundle first, then the callback binder, the order the initialize case reads them
                // in.
                writeBundle(data, config);
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(TRANSACTION_initialize, data, false);
            }

            @Override
            public void deinitialize(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_deinitialize, cb);
            }

            @Override
            public void startRecognition(Bundle recognitionConfig, Bundle userPreferencesConfig, String recoStateConfig)
                    throws RemoteException {
                Parcel data = start();
                writeBundle(data, recognitionConfig);
                writeBundle(data, userPreferencesConfig);
                // A null recoStateConfig is written as a null string and read back as null.
                data.writeString(recoStateConfig);
                call(TRANSACTION_startRecognition, data, false);
            }

            @Override
            public void stopRecognition() throws RemoteException {
                // No arguments: the parcel holds only the interface token.
                call(TRANSACTION_stopRecognition, start(), false);
            }

            @Override
            public void cancel() throws RemoteException {
                call(TRANSACTION_cancel, start(), false);
            }

            @Override
            public void setResponseResultListener(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_setResponseResultListener, cb);
            }

            @Override
            public void unsetResponseResultListener(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_unsetResponseResultListener, cb);
            }

            @Override
            public void setErrorResultListener(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_setErrorResultListener, cb);
            }

            @Override
            public void unsetErrorResultListener(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_unsetErrorResultListener, cb);
            }

            @Override
            public void setUserDataChangeListener(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_setUserDataChangeListener, cb);
            }

            @Override
            public void unsetUserDataChangeListener(IVoiceServiceCallBack cb) throws RemoteException {
                callWithCallBack(TRANSACTION_unsetUserDataChangeListener, cb);
            }

            @Override
            public int setLanguage(String languageCode) throws RemoteException {
                Parcel data = start();
                data.writeString(languageCode);
                // The returned int is the one the service wrote after the no-exception marker.
                return call(TRANSACTION_setLanguage, data, true);
            }

            @Override
            public void startSoftwareWakeUp(Bundle wakeupConfig) throws RemoteException {
                callWithBundle(TRANSACTION_startSoftwareWakeUp, wakeupConfig);
            }

            @Override
            public void stopSoftwareWakeUp() throws RemoteException {
                call(TRANSACTION_stopSoftwareWakeUp, start(), false);
            }

            @Override
            public boolean isSoftwareWakeUpActive() throws RemoteException {
                // Only 0 means inactive; any other value from the service reads as active.
                return call(TRANSACTION_isSoftwareWakeUpActive, start(), true) != 0;
            }

            @Override
            public void setRecordedData(byte[] audioData, int length, boolean isEPD) throws RemoteException {
                Parcel data = start();
                // The whole array is written, whatever length says; length travels as its own int
                // right after it.
                data.writeByteArray(audioData);
                data.writeInt(length);
                data.writeInt(isEPD ? 1 : 0);
                call(TRANSACTION_setRecordedData, data, false);
            }

            @Override
            public void setCommands(String domainName, String domainActivityName, List<String> commandNames)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(domainName);
                data.writeString(domainActivityName);
                // Read back on the service side with createStringArrayList.
                data.writeStringList(commandNames);
                call(TRANSACTION_setCommands, data, false);
            }

            @Override
            public void unsetCommands(String domainName, String domainActivityName, List<String> commandNames)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(domainName);
                data.writeString(domainActivityName);
                data.writeStringList(commandNames);
                // The same layout as setCommands, under its own transaction code.
                call(TRANSACTION_unsetCommands, data, false);
            }

            @Override
            public void requestNLG(Bundle nlgRequest) throws RemoteException {
                callWithBundle(TRANSACTION_requestNLG, nlgRequest);
            }

            @Override
            public void processTTSBufferRequest(String text) throws RemoteException {
                callWithString(TRANSACTION_processTTSBufferRequest, text);
            }

            @Override
            public void requestServerTTSAudioForProfile(Bundle ttsProfile) throws RemoteException {
                callWithBundle(TRANSACTION_requestServerTTSAudioForProfile, ttsProfile);
            }

            @Override
            public void wipeUserDataOnServer() throws RemoteException {
                // No arguments, only the token.
                call(TRANSACTION_wipeUserDataOnServer, start(), false);
            }

            @Override
            public void processDataResponse(String json) throws RemoteException {
                callWithString(TRANSACTION_processDataResponse, json);
            }

            @Override
            public void processListEvent(String json) throws RemoteException {
                callWithString(TRANSACTION_processListEvent, json);
            }

            @Override
            public void processHapticEvent(String json) throws RemoteException {
                callWithString(TRANSACTION_processHapticEvent, json);
            }

            @Override
            public void clearNLUContext() throws RemoteException {
                call(TRANSACTION_clearNLUContext, start(), false);
            }

            @Override
            public void processText(String text) throws RemoteException {
                // The text travels as a single string, like the other one-string methods.
                callWithString(TRANSACTION_processText, text);
            }
        }
    }

    /** config holds "recognitionConfig" (Bundle) and "packageName"; cb hears only errors. */
    public void initialize(Bundle config, IVoiceServiceCallBack cb) throws RemoteException;

    public void deinitialize(IVoiceServiceCallBack cb) throws RemoteException;

    /** recoStateConfig is JSON text or null. */
    public void startRecognition(Bundle recognitionConfig, Bundle userPreferencesConfig, String recoStateConfig)
            throws RemoteException;

    public void stopRecognition() throws RemoteException;

    public void cancel() throws RemoteException;

    public void setResponseResultListener(IVoiceServiceCallBack cb) throws RemoteException;

    public void unsetResponseResultListener(IVoiceServiceCallBack cb) throws RemoteException;

    public void setErrorResultListener(IVoiceServiceCallBack cb) throws RemoteException;

    public void unsetErrorResultListener(IVoiceServiceCallBack cb) throws RemoteException;

    public void setUserDataChangeListener(IVoiceServiceCallBack cb) throws RemoteException;

    public void unsetUserDataChangeListener(IVoiceServiceCallBack cb) throws RemoteException;

    /** languageCode like "en_US"; returns 0 on success. */
    public int setLanguage(String languageCode) throws RemoteException;

    public void startSoftwareWakeUp(Bundle wakeupConfig) throws RemoteException;

    public void stopSoftwareWakeUp() throws RemoteException;

    /**
     * Carried over the wire as an int.
     */
    public boolean isSoftwareWakeUpActive() throws RemoteException;

    public void setRecordedData(byte[] audioData, int length, boolean isEPD) throws RemoteException;

    /**
     * Its counterpart unsetCommands takes the same three arguments in the same order.
     */
    public void setCommands(String domainName, String domainActivityName, List<String> commandNames)
            throws RemoteException;

    public void unsetCommands(String domainName, String domainActivityName, List<String> commandNames)
            throws RemoteException;

    public void requestNLG(Bundle nlgRequest) throws RemoteException;

    public void processTTSBufferRequest(String text) throws RemoteException;

    public void requestServerTTSAudioForProfile(Bundle ttsProfile) throws RemoteException;

    /** The answer comes back through onUserDataWipe. */
    public void wipeUserDataOnServer() throws RemoteException;

    public void processDataResponse(String json) throws RemoteException;

    public void processListEvent(String json) throws RemoteException;

    public void processHapticEvent(String json) throws RemoteException;

    public void clearNLUContext() throws RemoteException;

    /** Handled like a spoken request whose words are text. */
    public void processText(String text) throws RemoteException;
}
