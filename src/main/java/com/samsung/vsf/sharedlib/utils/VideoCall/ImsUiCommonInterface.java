/*
 * Is the contract for objects that cache network-dependent UI state, recompute it on demand and
 * push a refresh to one registered listener.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import com.samsung.vsf.sharedlib.utils.ImsUiListener;

public interface ImsUiCommonInterface {
    void refreshNetworkCache();

    void setUiUpdateListener(ImsUiListener.Listener listener);

    void forceRefreshUI();
}
