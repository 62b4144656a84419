/*
 * Callbacks that receive an error or event code with a Bundle of extras.
 */
package com.samsung.voicecontroller;

import android.os.Bundle;

public interface ErrorResultListener {
    void onError(int errCode, Bundle b);
    void onEvent(int errCode, Bundle b);
}
