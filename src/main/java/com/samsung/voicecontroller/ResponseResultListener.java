/*
 * Callbacks for a recognition session: readiness, audio level and buffers, partial and final
 * SVResult, end or cancel, initialization status and recognized software wake-up commands,
 * registered through SVClient.setResponseResultListener.
 */
package com.samsung.voicecontroller;

import android.os.Bundle;

public interface ResponseResultListener {

    void onReady(int sessionID);
    void onBeginning(int sessionID);
    void onRmsChanged(float dB);
    void onBufferReceived(short[] buffer);
    void onEnd(int sessionID);
    void onCancel();
    void onPartialResults(SVResult partialResult);
    void onResults(SVResult results);
    void onEvent(int sessionID, Bundle b);
    void onInitialTonePlayingCompleted();
    void onInitComplete(int errCode);
    void onSoftwareVoiceWakeupCommandRecognized(String strCommand, int errCode, boolean isWakeupCmd);

}
