/*
 * Callback pair that receives a bound service's connect and disconnect events, as forwarded by
 * VoiceServiceConnection.
 */
package com.samsung.voicecontroller.interaction.service;

import android.content.ComponentName;
import android.os.IBinder;

public interface IConnectionCallBacks {
    void  onVoiceServiceConnected(ComponentName name, IBinder service);
    void  onVoiceServiceDisconnected(ComponentName name);
}
