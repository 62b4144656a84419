/*
 * Keeps one process-wide helper that tracks whether the camera torch is on and forwards a request
 * to refresh music player states. The tracked torch state changes only after registerCameraManager
 * has put this object on the CameraManager's torch callbacks. Until then, or after unregistering,
 * getFlashLightOnOffState returns the last value, which is "Off" after construction.
 */
package com.samsung.voiceserviceplatform;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;

public class SvoiceAppUtilityManger extends CameraManager.TorchCallback {
    private Context mContext;
    private static final String TAG = "SvoiceAppUtilityManger";

    /**
     * Built once; every later getInstance call returns this object and ignores the context it is
     * given.
     */
    private static SvoiceAppUtilityManger mSvoiceAppUtilityManger = null;

    /**
     * Static and shared by all callers; it holds "On" or "Off".
     */
    private static String torchLightStatus;

    private CameraManager manager;

    private SvoiceAppUtilityManger(Context context) {
        mContext = context;
        manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        torchLightStatus = "Off";
    }

    public static SvoiceAppUtilityManger getInstance(Context context) {
        // The lock makes sure only one instance is created when several threads call this at the
        // same time.
        synchronized (SvoiceAppUtilityManger.class) {
            if (mSvoiceAppUtilityManger == null) {
                mSvoiceAppUtilityManger = new SvoiceAppUtilityManger(context);
            }
        }
        return mSvoiceAppUtilityManger;
    }

    public void registerCameraManager() {
        // A null handler means the callbacks run on the calling thread's looper, so that thread
        // must have one.
        manager.registerTorchCallback(this, null);
    }

    public void unregisterCameraManager() {
        manager.unregisterTorchCallback(this);
    }

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        Log.d("Location", "onTorchModeChanged enabled:" + enabled);
        // Maps the callback's flag to the strings returned by getFlashLightOnOffState.
        torchLightStatus = enabled ? "On" : "Off";
        super.onTorchModeChanged(cameraId, enabled);
    }

    @Override
    public void onTorchModeUnavailable(String cameraId) {
        Log.d("Location", "onTorchModeChanged cameraId:" + cameraId);
        super.onTorchModeUnavailable(cameraId);
    }

    public String getFlashLightOnOffState() {
        Log.d(TAG, "getFlashLightOnOffState: " + torchLightStatus);
        return torchLightStatus;
    }

    public void updateMusicPlayerStates() {
        GoogleMusicUtils.getInstance().findMusicPlayersStates();
    }
}
