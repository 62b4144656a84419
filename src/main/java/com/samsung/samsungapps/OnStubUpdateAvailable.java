/*
 * Callback that reports whether a stub update is available.
 */
package com.samsung.samsungapps;

public interface OnStubUpdateAvailable {
    void onStubUpdateAvailable(boolean isAvailable);
}
