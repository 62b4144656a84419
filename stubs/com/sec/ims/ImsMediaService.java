// Stand-in for the media part of the phone's IMS service (package com.sec.imsservice), which the
// IMS library binds (IMSInterfaceForBaseService). It drives no real camera or codec (orientation,
// surfaces and captures go nowhere): it keeps the camera state it is told (started or closed and
// which one: 0 rear, 1 front) and the sessions whose video is held, i.e. whose phone app is in the
// background, and reports each camera change to the registered media listeners as
// EVENT_CAMERA_STATE (CameraState ordinal, camera id).
package com.sec.ims;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.samsung.commonimsinterface.imscommon.CameraState;
import com.samsung.commonimsinterface.imscommon.IIMSListener;
import com.samsung.commonimsinterface.imscommon.internal.IIMSMediaService;
import com.samsung.commonimsinterface.imscommon.internal.IIMSRemoteListener;
import com.samsung.vsf.core.framework.OtherProcessBinder;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImsMediaService extends Service {
    public static final String PACKAGE = "com.sec.imsservice";

    private final List<IIMSRemoteListener> mListeners = new CopyOnWriteArrayList<IIMSRemoteListener>();
    private final Set<Integer> mHeldSessions = new CopyOnWriteArraySet<Integer>();
    private volatile CameraState mCameraState = CameraState.CAMERA_CLOSED;
    private volatile int mCameraId = 0;

    private void setCamera(CameraState state, int cameraId) {
        mCameraState = state;
        mCameraId = cameraId;
        for (IIMSRemoteListener listener : mListeners) {
            try {
                listener.onIMSEvent(IIMSListener.EVENT_CAMERA_STATE, state.ordinal(),
                        state == CameraState.CAMERA_CLOSED ? -1 : cameraId);
            } catch (RemoteException e) {
                mListeners.remove(listener);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new OtherProcessBinder(new IIMSMediaService.Stub() {
            @Override
            public void registerForMediaStateChange(IIMSRemoteListener listener) {
                if (listener != null) {
                    mListeners.add(listener);
                }
            }

            @Override
            public void startCamera(int cameraId) {
                setCamera(CameraState.CAMERA_STARTED, cameraId);
            }

            @Override
            public void setCameraId(int cameraId) {
                if (mCameraState == CameraState.CAMERA_STARTED) {
                    setCamera(CameraState.CAMERA_STARTED, cameraId);
                } else {
                    mCameraId = cameraId;
                }
            }

            @Override
            public void stopCamera() {
                setCamera(CameraState.CAMERA_CLOSED, mCameraId);
            }

            @Override
            public void setCameraDisplayOrientationEx(int orientation) {
                // no camera to turn
            }

            @Override
            public void switchCamera() {
                if (mCameraState == CameraState.CAMERA_STARTED) {
                    setCamera(CameraState.CAMERA_STARTED, mCameraId == 0 ? 1 : 0);
                }
            }

            @Override
            public void holdVideoBySession(int sessionId) {
                mHeldSessions.add(sessionId);
            }

            @Override
            public void resumeVideoBySession(int sessionId) {
                mHeldSessions.remove(sessionId);
            }

            @Override
            public boolean IsRemotePhoneAppBg(int sessionId) {
                return mHeldSessions.contains(sessionId);
            }

            @Override
            public void setPreviewSurface(Surface surface) {
                // no camera to draw
            }

            @Override
            public void setDisplaySurface(Surface surface) {
                // no far-end video to draw
            }

            @Override
            public void captureImage(String imagePath, boolean farEnd, String type, String stamp) {
                // no camera to capture from
            }
        });
    }
}
