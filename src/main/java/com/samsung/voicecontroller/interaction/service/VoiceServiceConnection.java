/*
 * Adapts Android's ServiceConnection to IConnectionCallBacks, so binding to the voice service
 * reports its connect and disconnect events to one callback object. Each system callback is
 * forwarded with the same component name and binder it received.
 */
package com.samsung.voicecontroller.interaction.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class VoiceServiceConnection implements ServiceConnection
{
    private static final String TAG = VoiceServiceConnection.class.getName();
    /**
     * Set once in the constructor. If it is null, both forwarding methods throw
     * NullPointerException when the system calls them.
     */
    private final IConnectionCallBacks mIVoiceServiceCallBack;
	
    public VoiceServiceConnection(IConnectionCallBacks voiceControllerInstance)
    {
        mIVoiceServiceCallBack = voiceControllerInstance;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        mIVoiceServiceCallBack.onVoiceServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        mIVoiceServiceCallBack.onVoiceServiceDisconnected(name);
    }
}
