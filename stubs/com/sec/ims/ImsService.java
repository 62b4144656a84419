// Stand-in for the phone's IMS service (the IMS stack that the IMS client library, ImsManager,
// talks to). It holds what the run gives it, as a phone's IMS stack reports it: the current
// registrations (each with its services, e.g. "mmtel", "mmtel-video", "presence") and the
// device-management (DM) config values by field id. Registration changes go to the registered
// IImsRegistrationListeners, DM changes to the DmConfigEventRelays; whether it is registered over
// the mobile network is published in the system property persist.radio.ims.reg.
package com.sec.ims;

import android.content.ContentValues;
import android.os.RemoteException;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImsService {
    private static final String REG_PROPERTY = "persist.radio.ims.reg";
    private static final List<ImsRegistration> sRegistrations = new CopyOnWriteArrayList<ImsRegistration>();
    private static final Map<String, String> sConfig = new LinkedHashMap<String, String>();
    private static final List<IImsRegistrationListener> sListeners = new CopyOnWriteArrayList<IImsRegistrationListener>();
    private static final List<ImsManager.DmConfigEventRelay> sDmRelays = new CopyOnWriteArrayList<ImsManager.DmConfigEventRelay>();

    private ImsService() {
    }

    /** The network accepted a registration; replaces one with the same handle. */
    public static void register(ImsRegistration registration) {
        for (ImsRegistration r : sRegistrations) {
            if (r.getHandle() == registration.getHandle()) {
                sRegistrations.remove(r);
            }
        }
        sRegistrations.add(registration);
        publishState();
        for (IImsRegistrationListener l : sListeners) {
            try {
                l.onRegistered(registration);
            } catch (RemoteException e) {
                sListeners.remove(l);
            }
        }
    }

    /** The registration with this handle ended, with the network's SIP error code (0: none). */
    public static void deregister(int handle, int sipErrorCode) {
        for (ImsRegistration r : sRegistrations) {
            if (r.getHandle() == handle) {
                sRegistrations.remove(r);
                publishState();
                for (IImsRegistrationListener l : sListeners) {
                    try {
                        l.onDeregistered(r, new ImsRegistrationError(sipErrorCode));
                    } catch (RemoteException e) {
                        sListeners.remove(l);
                    }
                }
            }
        }
    }

    /**
     * Sets a DM config field by its index (null removes it) and tells the DM listeners the change
     * under the field's name, with whether it is now "1".
     */
    public static void setConfigValue(String field, String name, String value) {
        synchronized (sConfig) {
            if (value == null) {
                sConfig.remove(field);
            } else {
                sConfig.put(field, value);
            }
        }
        for (ImsManager.DmConfigEventRelay relay : sDmRelays) {
            relay.onChangeDmValue(name, "1".equals(value));
        }
    }

    /** The stack publishes whether it is registered over the mobile network (not WiFi/ePDG). */
    private static void publishState() {
        boolean mobile = false;
        for (ImsRegistration r : sRegistrations) {
            mobile |= !r.getEpdgStatus();
        }
        SystemProperties.set(REG_PROPERTY, String.valueOf(mobile));
    }

    /** Back to a stack with no registrations, config or listeners. */
    public static void reset() {
        sRegistrations.clear();
        sListeners.clear();
        sDmRelays.clear();
        synchronized (sConfig) {
            sConfig.clear();
        }
        publishState();
    }

    static ImsRegistration[] getRegistrations() {
        return sRegistrations.toArray(new ImsRegistration[0]);
    }

    static ContentValues getConfigValues(String[] fields) {
        ContentValues values = new ContentValues();
        synchronized (sConfig) {
            for (String field : fields) {
                if (sConfig.containsKey(field)) {
                    values.put(field, sConfig.get(field));
                }
            }
        }
        return values;
    }

    static void addListener(IImsRegistrationListener listener) {
        sListeners.add(listener);
    }

    static void addDmRelay(ImsManager.DmConfigEventRelay relay) {
        sDmRelays.add(relay);
    }

    static List<ImsRegistration> registrationsWith(String service) {
        List<ImsRegistration> result = new ArrayList<ImsRegistration>();
        for (ImsRegistration r : sRegistrations) {
            if (r.hasService(service)) {
                result.add(r);
            }
        }
        return result;
    }
}
