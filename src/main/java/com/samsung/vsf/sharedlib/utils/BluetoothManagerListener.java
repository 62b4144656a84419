package com.samsung.vsf.sharedlib.utils;

/**
 * Receives the Bluetooth headset events of BluetoothManager.
 */
public interface BluetoothManagerListener {

    enum BTState {
        /** SCO audio to the headset is up: recognition can listen through it. */
        SCO_CONNECTED,
        SCO_CONNECTING,
        /** stopSCO was called while SCO audio was up. */
        SCO_DISCONNECTING,
        SCO_DISCONNECTED,
        /** A Bluetooth device linked to or unlinked from the phone. */
        ACL_CONNECTED,
        ACL_DISCONNECTED,
        /** The headset service came up after startSCO waited for it, and no headset is there. */
        BT_SERVICE_CONNECTED,
        /** SCO audio could not be started: recognition should listen on the phone. */
        ERROR_START_RECO
    }

    void onBluetoothStateChanged(BTState state);
}
