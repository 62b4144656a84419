// Stand-in for the phone's IMS client library (com.sec.ims.ImsManager): the app's connection to the
// phone's IMS service (stood in by ImsService). Until connectService() (and after
// disconnectService()) it is not connected and answers that nothing is registered.
package com.sec.ims;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ImsManager {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    /** Told when a device-management config value changes: the field and whether it is now on. */
    public interface DmConfigEventRelay {
        void onChangeDmValue(String field, boolean enabled);
    }

    private final ConnectionListener mListener;
    private final Handler mHandler;
    private volatile boolean mConnected;

    public ImsManager(Context context, ConnectionListener listener) {
        mListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void connectService() {
        mConnected = true;
        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onConnected();
                }
            });
        }
    }

    public void disconnectService() {
        mConnected = false;
        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDisconnected();
                }
            });
        }
    }

    /** Whether a current registration offers the service (e.g. "mmtel-video"). */
    public boolean isServiceAvailable(String service) {
        return mConnected && !ImsService.registrationsWith(service).isEmpty();
    }

    public ImsRegistration[] getRegistrationInfo() {
        return mConnected ? ImsService.getRegistrations() : new ImsRegistration[0];
    }

    /**
     * The registration of that kind: "volte" one with a VoLTE service, "rcs" one with an RCS
     * service, else one offering the named service; null when there is none.
     */
    public ImsRegistration getRegistrationInfoByServiceType(String serviceType) {
        for (ImsRegistration r : getRegistrationInfo()) {
            if ("volte".equals(serviceType) ? r.hasVolteService()
                    : "rcs".equals(serviceType) ? r.hasRcsService() : r.hasService(serviceType)) {
                return r;
            }
        }
        return null;
    }

    /** The DM config fields asked for that the service holds; null when not connected. */
    public ContentValues getConfigValues(String[] fields) {
        return mConnected ? ImsService.getConfigValues(fields) : null;
    }

    /** The service tells the listener of each registration made or ended from now on. */
    public void registerImsRegistrationListener(IImsRegistrationListener listener) {
        ImsService.addListener(listener);
    }

    /** The service tells the relay of each device-management value change from now on. */
    public void registerDmValueListener(DmConfigEventRelay relay) {
        ImsService.addDmRelay(relay);
    }

    /** IMS is allowed on this network. */
    public boolean isForbidden() {
        return false;
    }

    /** No other device of the user holds a call. */
    public DialogEvent getLastDialogEvent() {
        return null;
    }
}
