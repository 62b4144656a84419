package com.samsung.commonimsinterface.imscommon;

/**
 * Told when the IMS service is connected (its calls work from then on) and when it goes away.
 */
public interface IIMSServiceConnectionListener {
    void onConnected();

    void onDisconnected();
}
