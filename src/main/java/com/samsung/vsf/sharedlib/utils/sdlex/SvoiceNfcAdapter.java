package com.samsung.vsf.sharedlib.utils.sdlex;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * The NFC controls that the settings widget switches, on the device's NfcAdapter. The reader/P2P
 * ("RW/P2P") mode of the carrier's FeliCa variant is the adapter itself on other devices. Without
 * NFC hardware the state is -1 and every switch does nothing.
 */
public class SvoiceNfcAdapter {
    private static final String TAG = "SvoiceNfcAdapter";
    private final NfcAdapter mAdapter;

    public SvoiceNfcAdapter(Context context) {
        mAdapter = NfcAdapter.getDefaultAdapter(context);
    }

    /** NfcAdapter.STATE_OFF (1) to STATE_TURNING_OFF (4), or -1 without NFC. */
    public int getAdapterState() {
        return mAdapter != null ? mAdapter.getAdapterState() : -1;
    }

    public int getAdapterRwP2pState() {
        return getAdapterState();
    }

    public boolean enable() {
        return mAdapter != null && mAdapter.enable();
    }

    public boolean disable() {
        return mAdapter != null && mAdapter.disable();
    }

    public boolean readerEnable() {
        return mAdapter != null && mAdapter.enableReaderOption(true);
    }

    public boolean readerDisable() {
        return mAdapter != null && mAdapter.enableReaderOption(false);
    }

    public boolean enableNdefPush() {
        return mAdapter != null && mAdapter.enableNdefPush();
    }

    public boolean disableNdefPush() {
        return mAdapter != null && mAdapter.disableNdefPush();
    }

    public boolean setRwP2pMode(boolean on) {
        SVoiceLog.debug(TAG, "setRwP2pMode " + on);
        return on ? enable() : disable();
    }
}
