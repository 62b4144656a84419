/*
 * Carries the IMS service's media calls across processes through the binder. A caller holds a
 * Proxy that writes each call's arguments into a Parcel under a fixed transaction code. The
 * service's Stub subclass reads them back in onTransact in the same order and runs the method.
 * Each call is synchronous and waits for a reply holding either an exception or, for
 * IsRemotePhoneAppBg, a boolean sent as an int. Stub and Proxy must agree on the descriptor, the
 * codes and the argument order, or calls between a client and service built from different layouts
 * misread their arguments.
 */
package com.samsung.commonimsinterface.imscommon.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The IMS service's media interface (binder): the video-call camera, the preview and far-end
 * surfaces, video hold/resume per call session, image capture, and the media state listener.
 */
public interface IIMSMediaService extends IInterface {

    void registerForMediaStateChange(IIMSRemoteListener listener) throws RemoteException;

    void startCamera(int cameraId) throws RemoteException;

    void setCameraId(int cameraId) throws RemoteException;

    void stopCamera() throws RemoteException;

    void setCameraDisplayOrientationEx(int orientation) throws RemoteException;

    void switchCamera() throws RemoteException;

    void holdVideoBySession(int sessionId) throws RemoteException;

    void resumeVideoBySession(int sessionId) throws RemoteException;

    boolean IsRemotePhoneAppBg(int sessionId) throws RemoteException;

    void setPreviewSurface(Surface surface) throws RemoteException;

    void setDisplaySurface(Surface surface) throws RemoteException;

    void captureImage(String imagePath, boolean farEnd, String type, String stamp) throws RemoteException;

    abstract class Stub extends Binder implements IIMSMediaService {
        /**
         * Interface token written first into every request and checked with enforceInterface
         * before any argument is read; it is also the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.samsung.commonimsinterface.imscommon.internal.IIMSMediaService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, at offsets 0
         * to 11. The range check in onTransact treats registerForMediaStateChange as the lowest
         * code and captureImage as the highest, and its default branch relies on that. Adding a
         * code means changing both the range check and the default branch.
         */
        static final int TRANSACTION_registerForMediaStateChange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startCamera = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setCameraId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopCamera = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setCameraDisplayOrientationEx = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_switchCamera = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_holdVideoBySession = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_resumeVideoBySession = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_IsRemotePhoneAppBg = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setPreviewSurface = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setDisplaySurface = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_captureImage = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Registers this object as the local implementation of DESCRIPTOR, so asInterface on
            // this binder within the same process returns it directly and no parcels are used.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the Stub itself in this process; else a Proxy. */
        public static IIMSMediaService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds only an object registered by attachInterface under this
            // exact descriptor.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIMSMediaService) {
                return (IIMSMediaService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the token check, since that
            // request carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's own handling, which serves the
            // framework's codes and returns false for unknown ones.
            if (code < TRANSACTION_registerForMediaStateChange || code > TRANSACTION_captureImage) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token does not match DESCRIPTOR, so no argument of
            // a mismatched request is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerForMediaStateChange:
                    // The listener arrives as a binder. asInterface gives null for a null binder
                    // and otherwise wraps it, or returns the object itself when it lives in this
                    // process.
                    registerForMediaStateChange(IIMSRemoteListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_startCamera:
                    startCamera(data.readInt());
                    break;
                case TRANSACTION_setCameraId:
                    setCameraId(data.readInt());
                    break;
                case TRANSACTION_stopCamera:
                    stopCamera();
                    break;
                case TRANSACTION_setCameraDisplayOrientationEx:
                    setCameraDisplayOrientationEx(data.readInt());
                    break;
                case TRANSACTION_switchCamera:
                    switchCamera();
                    break;
                case TRANSACTION_holdVideoBySession:
                    holdVideoBySession(data.readInt());
                    break;
                case TRANSACTION_resumeVideoBySession:
                    resumeVideoBySession(data.readInt());
                    break;
                // This is the only call with a result. It writes the no-exception marker and then
                // the flag as 1 or 0, and returns early so the shared marker below is not written
                // a second time.
                case TRANSACTION_IsRemotePhoneAppBg: {
                    boolean background = IsRemotePhoneAppBg(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(background ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPreviewSurface:
                    setPreviewSurface(readSurface(data));
                    break;
                case TRANSACTION_setDisplaySurface:
                    setDisplaySurface(readSurface(data));
                    break;
                // Only TRANSACTION_captureImage reaches this branch, because the range check above
                // lets no other code through. Arguments are read in the order the Proxy writes
                // them: path, farEnd as an int, type, stamp.
                default: {
                    String imagePath = data.readString();
                    boolean farEnd = data.readInt() != 0;
                    String type = data.readString();
                    captureImage(imagePath, farEnd, type, data.readString());
                    break;
                }
            }
            // Every void call replies with just the no-exception marker, which the Proxy's
            // readException consumes. An exception thrown by the method leaves onTransact instead
            // of reaching this line.
            reply.writeNoException();
            return true;
        }

        private static Surface readSurface(Parcel data) {
            // A leading int says whether a Surface follows: 0 gives null, and any other value
            // parcels one. This is the layout writeSurface produces.
            return data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy implements IIMSMediaService {
            /**
             * Binder of the remote service; every call is one transact on it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call with the arguments written by args, and returns the checked reply. */
            private Parcel call(int code, java.util.function.Consumer<Parcel> args) throws RemoteException {
                // On success the reply is returned still open, and the caller must recycle it, as
                // send and IsRemotePhoneAppBg do. On failure it is recycled here before the
                // exception is rethrown. The request parcel is recycled on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (args != null) {
                        args.accept(data);
                    }
                    // Flags 0 makes the call synchronous: transact blocks until the service has
                    // run the method and filled the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows in the caller any exception the service wrote into the reply. It
                    // also consumes the no-exception marker, so a following readInt sees the
                    // result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * For void calls nothing follows the marker in the reply, so it is recycled at once.
             */
            private void send(int code, java.util.function.Consumer<Parcel> args) throws RemoteException {
                call(code, args).recycle();
            }

            /**
             * Writes 0 for a null surface, or else 1 followed by the parcelled surface.
             */
            private static void writeSurface(Parcel data, Surface surface) {
                if (surface == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    surface.writeToParcel(data, 0);
                }
            }

            @Override
            public void registerForMediaStateChange(IIMSRemoteListener listener) throws RemoteException {
                // A null listener goes across as a null binder, which the Stub turns back into
                // null.
                send(TRANSACTION_registerForMediaStateChange,
                        d -> d.writeStrongBinder(listener == null ? null : listener.asBinder()));
            }

            @Override
            public void startCamera(int cameraId) throws RemoteException {
                send(TRANSACTION_startCamera, d -> d.writeInt(cameraId));
            }

            @Override
            public void setCameraId(int cameraId) throws RemoteException {
                send(TRANSACTION_setCameraId, d -> d.writeInt(cameraId));
            }

            @Override
            public void stopCamera() throws RemoteException {
                // No arguments: only the interface token is sent.
                send(TRANSACTION_stopCamera, null);
            }

            @Override
            public void setCameraDisplayOrientationEx(int orientation) throws RemoteException {
                send(TRANSACTION_setCameraDisplayOrientationEx, d -> d.writeInt(orientation));
            }

            @Override
            public void switchCamera() throws RemoteException {
                send(TRANSACTION_switchCamera, null);
            }

            @Override
            public void holdVideoBySession(int sessionId) throws RemoteException {
                send(TRANSACTION_holdVideoBySession, d -> d.writeInt(sessionId));
            }

            @Override
            public void resumeVideoBySession(int sessionId) throws RemoteException {
                send(TRANSACTION_resumeVideoBySession, d -> d.writeInt(sessionId));
            }

            @Override
            public boolean IsRemotePhoneAppBg(int sessionId) throws RemoteException {
                // After readException the reply holds one int, and a nonzero value means true. The
                // reply is recycled even if reading throws.
                Parcel reply = call(TRANSACTION_IsRemotePhoneAppBg, d -> d.writeInt(sessionId));
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setPreviewSurface(Surface surface) throws RemoteException {
                send(TRANSACTION_setPreviewSurface, d -> writeSurface(d, surface));
            }

            @Override
            public void setDisplaySurface(Surface surface) throws RemoteException {
                send(TRANSACTION_setDisplaySurface, d -> writeSurface(d, surface));
            }

            @Override
            public void captureImage(String imagePath, boolean farEnd, String type, String stamp)
                    throws RemoteException {
                // The order of these writes must match the reads in the default branch of
                // onTransact.
                send(TRANSACTION_captureImage, d -> {
                    d.writeString(imagePath);
                    d.writeInt(farEnd ? 1 : 0);
                    d.writeString(type);
                    d.writeString(stamp);
                });
            }
        }
    }
}
