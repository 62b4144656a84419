/*
 * Checks BluetoothManager against Robolectric's Bluetooth and audio shadows. A headset proxy with
 * one connected device is set up, SCO audio states are broadcast through scoState, and the states
 * the manager reports to its listener are collected in order. The instance comes from getInstance,
 * so init runs first and destroy runs in finally.
 */
package com.samsung.vsf.sharedlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener.BTState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** Listening through a Bluetooth headset: the SCO link's states as the main screen hears them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the SCO state broadcast the platform would, then idles the main looper so the manager
     * has handled it before the next assertion.
     */
    private void scoState(int state) {
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scoLinkStatesReachTheListener() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is on and the headset proxy has a device that supports voice recognition.
        // The HEADSET profile connection state is not set yet, which the first startSCO sees.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(headset).setVoiceRecognitionSupported(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothManager bt = BluetoothManager.getInstance();
        bt.init(app);
        List<BTState> states = new ArrayList<>();
        bt.registerBTStateListener(states::add);
        try {
            // Without a connected headset the caller listens on the phone.
            assertFalse(bt.startSCO());

            // Once the HEADSET profile reports CONNECTED, startSCO must succeed.
            shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET,
                    BluetoothProfile.STATE_CONNECTED);
            assertTrue(bt.startSCO());
            scoState(AudioManager.SCO_AUDIO_STATE_CONNECTING);
            scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
            assertTrue(bt.isSCOConnected());
            // stopSCO leaves a stop pending until the DISCONNECTED broadcast arrives. The listener
            // must then have heard connecting, connected, disconnecting and disconnected, in that
            // order.
            bt.stopSCO();
            assertTrue(bt.isStopSCOPending());
            scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
            assertFalse(bt.isStopSCOPending());
            assertEquals(List.of(BTState.SCO_CONNECTING, BTState.SCO_CONNECTED,
                    BTState.SCO_DISCONNECTING, BTState.SCO_DISCONNECTED), states);

            // A link that drops before it is up sends recognition back to the phone's mic.
            states.clear();
            assertTrue(bt.startSCO());
            scoState(AudioManager.SCO_AUDIO_STATE_CONNECTING);
            // CONNECTING followed directly by DISCONNECTED must report ERROR_START_RECO and clear
            // the SCO request.
            scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
            assertEquals(List.of(BTState.SCO_CONNECTING, BTState.ERROR_START_RECO), states);
            assertFalse(bt.isSCORequested());
        } finally {
            bt.destroy();
        }
    }
}
