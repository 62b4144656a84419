// Stand-in for the phone maker's SDK exception (com.samsung.android.sdk.SsdkUnsupportedException):
// thrown when an SDK's initialize finds that the device does not support that SDK.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
