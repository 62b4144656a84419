// Stand-in for the phone's IMS client library (com.sec.ims.IImsRegistrationListener): the callback
// the IMS service calls when a registration is made or ends.
package com.sec.ims;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IImsRegistrationListener extends IInterface {

    void onRegistered(ImsRegistration registration) throws RemoteException;

    void onDeregistered(ImsRegistration registration, ImsRegistrationError error) throws RemoteException;

    abstract class Stub extends Binder implements IImsRegistrationListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
