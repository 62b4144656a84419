package com.samsung.vsf.core.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the process boundary between the app and another package's service: hides the
 * target's local interface, so asInterface wraps it in a Proxy and every call travels as a Parcel,
 * as it does between two processes.
 */
public final class OtherProcessBinder extends Binder {
    private final IBinder mTarget;

    public OtherProcessBinder(IBinder target) {
        mTarget = target;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return mTarget.transact(code, data, reply, flags);
    }
}
