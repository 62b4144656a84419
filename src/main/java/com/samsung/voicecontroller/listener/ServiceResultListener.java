/*
 * Reply handler that drops every service event except errors, which it turns into a full client
 * cleanup through the IVoiceInterfaceCleanUpListener given at construction. Unlike
 * SVclientMultiResultHandler, it keeps no listener lists and forwards nothing else.
 */
package com.samsung.voicecontroller.listener;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.voicecontroller.IVoiceServiceCallBack;
import com.samsung.voicecontroller.SVResult;
import com.samsung.voicecontroller.interaction.service.IVoiceInterfaceCleanUpListener;
import com.samsung.voicecontroller.logging.VILog;

/**
 * IVoiceServiceCallBack is the main reply handler, it will be called based on purposed specific
 *
 */
public class ServiceResultListener extends IVoiceServiceCallBack.Stub {

	private static final String TAG = "ServiceResultListener ";
    /**
     * May be null, in which case onError only logs.
     */
    private final IVoiceInterfaceCleanUpListener voiceInterfaceCleanUpListener;

    public ServiceResultListener(IVoiceInterfaceCleanUpListener listener) {
        voiceInterfaceCleanUpListener = listener;
    }
    
	/**
	 * Empty, as is every callback here except onError, so these events have no effect.
	 */
	@Override
	public void onBeginning(int responseMessage) throws RemoteException {
	}

	@Override
	public void onBufferReceived(byte[] bufferData) throws RemoteException {
	}

	@Override
	public void onCancel() throws RemoteException {
	}

	@Override
	public void onEnd(int responseMessage) throws RemoteException {
	}

	@Override
	public void onEvent(int eventType, Bundle params) throws RemoteException {
	}

	@Override
	public void onPartialResults(SVResult results) throws RemoteException {
	}

	@Override
	public void onReady(int responseMessage) throws RemoteException {
	}

	@Override
	public void onResults(SVResult result) throws RemoteException {
	}

	@Override
	public void onRmsChanged(float rmsDb) throws RemoteException {
	}

	@Override
	public void onInitComplete(int result) throws RemoteException {
	}

	@Override
	public void onSoftwareVoiceWakeupCommandRecognized(String textOrUnitId, int confidenceValue, boolean isVoiceTrained) throws RemoteException
    {
    }

	@Override
	public void onInitialTonePlayingCompleted() throws RemoteException {
	}

	/**
	 * Any error code triggers cleanup, not only 33. The error is first reported to the client,
	 * then queued handler messages are removed, and the client is disconnected last.
	 */
	@Override
	public void onError(final int errorMessage, final Bundle errorData) throws RemoteException {
	    VILog.debug(TAG,
                "mServiceResultListener onError : " + errorMessage + " removing all msgs from queue");
		// With no cleanup listener, the error is logged and goes nowhere else.
		if (voiceInterfaceCleanUpListener != null) {
			voiceInterfaceCleanUpListener.updateErrorToClient(errorMessage, errorData);
            voiceInterfaceCleanUpListener.removeHandlerMessages();
            voiceInterfaceCleanUpListener.disconnectClient();
		}
	}

    @Override
    public void onUserDataSyncStarted(boolean status) throws RemoteException {
    }

    @Override
    public void onUserDataSyncEnded(boolean status) throws RemoteException {
    }

    @Override
    public void onUserDataWipe(boolean status) throws RemoteException {
    }
}
