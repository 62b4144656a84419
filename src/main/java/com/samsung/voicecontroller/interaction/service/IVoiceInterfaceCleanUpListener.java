/*
 * Cleanup hooks the reply handlers call when the service reports an error. ServiceResultListener
 * calls all three in declaration order.
 */
package com.samsung.voicecontroller.interaction.service;

import android.os.Bundle;

public interface IVoiceInterfaceCleanUpListener {

    public abstract void updateErrorToClient(int error, Bundle errorData);

    public abstract void disconnectClient();

    public abstract void removeHandlerMessages();
}
