// Stand-in for the phone maker's cover SDK entry point (com.samsung.android.sdk.cover.Scover).
// It stands for a device with no cover support: initialize throws SsdkUnsupportedException, as
// the SDK does on such a device, so the app takes its no-cover path.
package com.samsung.android.sdk.cover;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scover {

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        throw new SsdkUnsupportedException("This device does not support the cover SDK");
    }
}
