package com.samsung.vsf.sharedlib.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Bluetooth headset support: whether a hands-free headset is connected and supports voice
 * recognition (BVRA), and the SCO audio link that lets the assistant listen and speak through it.
 * SCO and link (ACL) changes reach the registered BluetoothManagerListener.
 */
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";
    private static BluetoothManager sInstance;

    private Context mContext;
    private AudioManager mAudioManager;
    private BluetoothHeadset mHeadset;
    private BluetoothDevice mVoiceCommandDevice;
    private BluetoothManagerListener mListener;
    private boolean mSCORequested;
    private boolean mSCOConnected;
    private boolean mStopSCOPending;
    /** startSCO came before the headset service was bound. */
    private boolean mStartSCOOnServiceConnected;

    private final BluetoothProfile.ServiceListener mServiceListener =
            new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    mHeadset = (BluetoothHeadset) proxy;
                    if (mStartSCOOnServiceConnected) {
                        mStartSCOOnServiceConnected = false;
                        if (!startSCO()) {
                            notifyState(BluetoothManagerListener.BTState.BT_SERVICE_CONNECTED);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    mHeadset = null;
                }
            };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                onScoStateChanged(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                        AudioManager.SCO_AUDIO_STATE_ERROR));
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                notifyState(BluetoothManagerListener.BTState.ACL_CONNECTED);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                notifyState(BluetoothManagerListener.BTState.ACL_DISCONNECTED);
            }
        }
    };

    public static synchronized BluetoothManager getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothManager();
        }
        return sInstance;
    }

    /** Binds the headset service and starts watching SCO and link changes; later calls do nothing. */
    public void init(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(mContext, mServiceListener, BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerBTStateListener(BluetoothManagerListener listener) {
        mListener = listener;
    }

    /** Whether a hands-free headset is connected. */
    public static boolean isBTHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            SVoiceLog.error(TAG, "isBTHeadsetConnected " + e.getMessage());
            return false;
        }
    }

    /** Whether the headset that launched the assistant, or else any connected one, supports BVRA. */
    public boolean isBVRASupported() {
        BluetoothHeadset headset = mHeadset;
        if (headset == null) {
            return false;
        }
        try {
            if (mVoiceCommandDevice != null
                    && headset.getConnectionState(mVoiceCommandDevice) == BluetoothProfile.STATE_CONNECTED) {
                return headset.isVoiceRecognitionSupported(mVoiceCommandDevice);
            }
            for (BluetoothDevice device : headset.getConnectedDevices()) {
                if (headset.isVoiceRecognitionSupported(device)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            SVoiceLog.error(TAG, "isBVRASupported " + e.getMessage());
        }
        return false;
    }

    /** Whether Bluetooth audio goes only to media (A2DP) devices, with no hands-free link. */
    public boolean isOnlyBDeviceConnected() {
        if (mAudioManager == null) {
            return false;
        }
        boolean a2dp = false;
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return false;
            }
            a2dp |= device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
        }
        return a2dp;
    }

    /** Remembers the headset named by a voice-command launch intent. */
    public void setVoiceCommandDevice(Intent intent) {
        mVoiceCommandDevice = intent == null ? null
                : (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    }

    /**
     * Starts SCO audio to the headset. Returns false when no BVRA headset can take it, so the
     * caller listens on the phone; true when SCO_CONNECTED (or an error state) will follow.
     */
    public boolean startSCO() {
        if (mAudioManager == null) {
            return false;
        }
        if (mHeadset == null && isBTHeadsetConnected()) {
            mStartSCOOnServiceConnected = true;
            return true;
        }
        if (!isBTHeadsetConnected() || !isBVRASupported()) {
            return false;
        }
        mSCORequested = true;
        if (mSCOConnected) {
            notifyState(BluetoothManagerListener.BTState.SCO_CONNECTED);
        } else {
            SVoiceLog.debug(TAG, "startBluetoothSco");
            mAudioManager.startBluetoothSco();
        }
        return true;
    }

    public void stopSCO() {
        mStartSCOOnServiceConnected = false;
        if (mAudioManager == null || (!mSCORequested && !mSCOConnected)) {
            return;
        }
        if (mSCOConnected) {
            mStopSCOPending = true;
            notifyState(BluetoothManagerListener.BTState.SCO_DISCONNECTING);
        }
        mSCORequested = false;
        SVoiceLog.debug(TAG, "stopBluetoothSco");
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
    }

    public boolean isStopSCOPending() {
        return mStopSCOPending;
    }

    public boolean isSCORequested() {
        return mSCORequested;
    }

    public void setIsSCORequested(boolean requested) {
        mSCORequested = requested;
    }

    public boolean isSCOConnected() {
        return mSCOConnected;
    }

    public boolean isBluetoothAudioOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isBluetoothScoOn();
    }

    public void destroy() {
        stopSCO();
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && mHeadset != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            }
        }
        mHeadset = null;
        mListener = null;
        mContext = null;
        mAudioManager = null;
        mSCOConnected = false;
        mStopSCOPending = false;
    }

    private void onScoStateChanged(int state) {
        SVoiceLog.debug(TAG, "SCO audio state " + state);
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                notifyState(BluetoothManagerListener.BTState.SCO_CONNECTING);
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                mSCOConnected = true;
                mAudioManager.setBluetoothScoOn(true);
                notifyState(BluetoothManagerListener.BTState.SCO_CONNECTED);
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                if (mSCOConnected) {
                    mSCOConnected = false;
                    mStopSCOPending = false;
                    mSCORequested = false;
                    notifyState(BluetoothManagerListener.BTState.SCO_DISCONNECTED);
                } else if (mSCORequested) {
                    // The link dropped before it came up.
                    mSCORequested = false;
                    notifyState(BluetoothManagerListener.BTState.ERROR_START_RECO);
                }
                break;
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                if (mSCORequested) {
                    mSCORequested = false;
                    notifyState(BluetoothManagerListener.BTState.ERROR_START_RECO);
                }
                break;
            default:
                break;
        }
    }

    private void notifyState(BluetoothManagerListener.BTState state) {
        BluetoothManagerListener listener = mListener;
        if (listener != null) {
            listener.onBluetoothStateChanged(state);
        }
    }
}
