/*
 * Forwards media and camera requests to the remote IMS service reached through the shared
 * IMSInterfaceForBaseService instance. The constructor obtains that instance and, if one exists,
 * adds a connection listener that registers a single IMSRemoteListenerStub with the remote service
 * on each connect; client listeners are added to or removed from that stub locally. Each
 * forwarding method calls checkService() first, which throws IMSException when no base service was
 * obtained, and turns a RemoteException into an IMSException. Most other methods only log and
 * return a fixed value, and three SurfaceTexture setters forward only below Android M.
 */
package com.samsung.commonimsinterface.imsinterface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.RemoteException;
import android.view.Surface;

import com.samsung.commonimsinterface.imscommon.CameraState;
import com.samsung.commonimsinterface.imscommon.IIMSListener;
import com.samsung.commonimsinterface.imscommon.IIMSServiceConnectionListener;
import com.samsung.commonimsinterface.imscommon.IMSException;
import com.samsung.commonimsinterface.imscommon.IMSLog;
import com.samsung.commonimsinterface.imscommon.internal.IMSRemoteListenerStub;

/**
 * IMSInterfaceForMediaService is a client Interface for Service mode for Media via IMSInterfaceForMedia.
 * Calls are forwarded to the IMS service obtained from IMSInterfaceForBaseService.
 */
public class IMSInterfaceForMediaService implements IMSInterfaceForMedia {
    /**
     * Tag for every IMSLog call in this class, including those in the connection callback.
     */
    private static final String LOG_TAG = IMSInterfaceForMediaService.class.getSimpleName();

    /**
     * Null when getInstance() returned null in the constructor; checkService() then rejects every
     * forwarded call, while listener registration still works.
     */
    private IMSInterfaceForBaseService mService = null;
    /**
     * Created once per instance and never replaced; it is the one object registered remotely, so
     * all client listeners of this instance share it.
     */
    private IMSRemoteListenerStub mIMSRemoteListenerList = null;
    private Surface mFarEndSurface = null;
    private SurfaceTexture mFarEndSurfaceTexture = null;
    private Surface mCameraSurface = null;
    private SurfaceTexture mCameraSurfaceTexture = null;

    public IMSInterfaceForMediaService(Context context, boolean block) {
        // The block flag is passed through unchanged; whether this call waits is decided inside
        // getInstance().
        mService = IMSInterfaceForBaseService.getInstance(context, block);
        // Created even when no service is available, so the register and deRegister methods below
        // never dereference null.
        mIMSRemoteListenerList = new IMSRemoteListenerStub(context);
        if (mService == null) {
            IMSLog.e(LOG_TAG, "Failed to get Service for IMSInterfaceForMediaService");
        } else {
            // Attached only when a service exists; without one the stub is never registered
            // remotely.
            mService.addServiceConnectionListener(new IIMSServiceConnectionListener() {
                @Override
                public void onConnected() {
                    IMSLog.d(LOG_TAG, "onConnected");

                    /* Remote Listener Register */
                    try {
                        // Runs on each onConnected, so after a reconnect the same stub is
                        // registered again; a RemoteException is only printed, not rethrown, and
                        // the stub stays unregistered for that connection.
                        mService.getService().registerForMediaStateChange(mIMSRemoteListenerList);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Nothing is undone on disconnect; the stub stays in place for the next
                    // onConnected.
                    IMSLog.d(LOG_TAG, "onDisconnected");
                }
            });
        }
    }

    /**
     * Guard run before each remote call; its IMSException is not caught by the surrounding
     * RemoteException handlers and reaches the caller unchanged.
     */
    private void checkService() throws IMSException {
        if (mService == null) {
            throw new IMSException("Service is not available for IMSInterfaceForMediaService");
        }
    }

    @Override
    public void registerForMediaStateChange(IIMSListener listener) throws IMSException {
        IMSLog.d(LOG_TAG, "registerForMediaStateChange() with listener : " + listener);

        // Skips checkService(), so this succeeds even when no service was obtained; the listener
        // goes onto the local stub, not to the remote service.
        mIMSRemoteListenerList.addListener(listener);
    }

    @Override
    public void deRegisterForMediaStateChange(IIMSListener listener) throws IMSException {
        IMSLog.d(LOG_TAG, "deRegisterForMediaStateChange() with listener : " + listener);

        mIMSRemoteListenerList.removeListener(listener);
    }

    @Override
    public void startCamera(int setCameraId, int curCallType) throws IMSException {
        // camera id 0 is the rear camera
        String strCameraId = (setCameraId == 0) ? "CAM_REAR)"
                : "CAM_FRONT), DummyType(" + curCallType + ")" ;
        // Trace: setCameraId 1 with curCallType 2 logs "startCamera(setCameraId = CAM_FRONT),
        // DummyType(2)", with the closing parenthesis supplied by the chosen string; with
        // setCameraId 0 the call type is left out of the log.
        IMSLog.d(LOG_TAG, "startCamera(setCameraId = " + strCameraId);

        try {
            checkService();
            // A call type of -1 starts the camera remotely; any other value only sets the camera
            // id on the service. For example, startCamera(0, -1) calls startCamera(0), while
            // startCamera(0, 1) calls setCameraId(0).
            if (curCallType == -1) {
                mService.getService().startCamera(setCameraId);
            } else {
                mService.getService().setCameraId(setCameraId);
            }
        } catch (RemoteException e) {
            // Only the message of the RemoteException is carried over; every forwarding method
            // below follows the same pattern.
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void stopCameraPreview() throws IMSException {
        IMSLog.d(LOG_TAG, "stopCameraPreview");

        try {
            checkService();
            // Calls the remote stopCamera(), not a preview-only stop.
            mService.getService().stopCamera();
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void setCameraDisplayOrientation(int displayOrientation) throws IMSException {
        IMSLog.d(LOG_TAG, "setCameraDisplayOrientation:" + displayOrientation);
        try {
            checkService();
            // Forwarded to the remote setCameraDisplayOrientationEx(); the no-argument
            // setCameraDisplayOrientation() further down does not reach the service.
            mService.getService().setCameraDisplayOrientationEx(displayOrientation);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void switchCamera() throws IMSException {
        IMSLog.d(LOG_TAG, "switchCamera");

        try {
            checkService();
            mService.getService().switchCamera();
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void holdVideoBySession(int hashSessionId) throws IMSException {
        IMSLog.d(LOG_TAG, "holdVideo(" + hashSessionId + ")");

        try {
            checkService();
            mService.getService().holdVideoBySession(hashSessionId);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void resumeVideoBySession(int hashSessionId) throws IMSException {
        IMSLog.d(LOG_TAG, "resumeVideo(" + hashSessionId + ")");

        try {
            checkService();
            mService.getService().resumeVideoBySession(hashSessionId);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public boolean IsRemotePhoneAppBg(int hashSessionId) throws IMSException {
        try {
            checkService();
            // The remote answer is returned as is; unlike most forwarding methods, nothing is
            // logged here.
            return mService.getService().IsRemotePhoneAppBg(hashSessionId);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void setPreviewSurface(Surface sur) throws IMSException {
        IMSLog.d(LOG_TAG, "setPreviewSurface() : " + sur);

        try {
            checkService();
            mService.getService().setPreviewSurface(sur);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void setDisplaySurface(Surface sur) throws IMSException {
        IMSLog.d(LOG_TAG, "setDisplaySurface() : " + sur);

        try {
            checkService();
            mService.getService().setDisplaySurface(sur);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void startCameraPreview(SurfaceTexture surface) throws IMSException {
        // Below SDK level M the texture is wrapped in a new Surface and sent as the preview
        // surface. From M on nothing is sent and the call only logs, and the Surface-taking
        // setPreviewSurface() is the path that reaches the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // before 6.0
            try {
                checkService();
                // The Surface is created per call and not stored, so each call hands the service a
                // new wrapper around the same texture.
                mService.getService().setPreviewSurface(new Surface(surface));
            } catch (RemoteException e) {
                throw new IMSException(e.getMessage());
            }
        } else { // 6.0 and later
            IMSLog.d(LOG_TAG, "Do Not Use startCameraPreview() in IMS 6.0");
        }
    }

    @Override
    public void setDisplay(SurfaceTexture surface) throws IMSException {
        // Same version split as startCameraPreview(); below M it also targets the remote preview
        // surface, not the display surface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // before 6.0
            try {
                checkService();
                mService.getService().setPreviewSurface(new Surface(surface));
            } catch (RemoteException e) {
                throw new IMSException(e.getMessage());
            }
        } else { // 6.0 and later
            IMSLog.d(LOG_TAG, "Do Not Use setDisplay() in IMS 6.0");
        }
    }

    @Override
    public void setFarEndSurface(SurfaceTexture farEndsurfaceTexture) throws IMSException {
        // Below M the far-end texture goes to the remote display surface; from M on the call only
        // logs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // before 6.0
            try {
                checkService();
                mService.getService().setDisplaySurface(new Surface(farEndsurfaceTexture));
            } catch (RemoteException e) {
                throw new IMSException(e.getMessage());
            }
        } else { // 6.0 and later
            IMSLog.d(LOG_TAG, "Do Not Use setFarEndSurface() in IMS 6.0");
        }
    }

    @Override
    public void captureImage(String imagePath, boolean flag, String type, String stampVal)
            throws IMSException {
        try {
            checkService();
            mService.getService().captureImage(imagePath, flag, type, stampVal);
        } catch (RemoteException e) {
            throw new IMSException(e.getMessage());
        }
    }

    @Override
    public void sendStillImage(String imagePath, int videoEffect, String stampVal) throws IMSException {
        // Not forwarded: the arguments are ignored and only a log line is written, as in the other
        // sendStillImage overload, setCameraEffect, sendLiveVideo and captureSurfaceImage.
        IMSLog.d(LOG_TAG, "sendStillImage() is NOT IMPLEMENTED in IMS 6.0");
    }

    @Override
    public void sendStillImage(String imagePath, int videoEffect, String stampVal, int old)
            throws IMSException {
        IMSLog.d(LOG_TAG, "sendStillImage() is NOT IMPLEMENTED in IMS 6.0");
    }

    @Override
    public void setCameraEffect(int effect) throws IMSException {
        IMSLog.d(LOG_TAG, "setCameraEffect() is NOT IMPLEMENTED in IMS 6.0");
    }

    @Override
    public void sendLiveVideo() throws IMSException {
        IMSLog.d(LOG_TAG, "sendLiveVideo() is NOT IMPLEMENTED in IMS 6.0");
    }

    @Override
    public void captureSurfaceImage(boolean bFarEnd, int nCallType) throws IMSException {
        IMSLog.d(LOG_TAG, "captureSurfaceImage() is NOT IMPLEMENTED in IMS 6.0");
    }

    @Override
    public int getMaxZoom() throws IMSException {
        // From here on, each method only logs and returns a fixed value without checking for a
        // service. Ints come back as -1 except getNegotiatedFPS, objects as null, booleans as
        // false, and getCameraState as CAMERA_CLOSED.
        IMSLog.d(LOG_TAG, "Do Not Use getMaxZoom() in IMS 6.0");
        return -1;
    }

    @Override
    public void setZoom(int zoomLevel) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getMaxZoom() in IMS 6.0");
    }

    @Override
    public int getZoom() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getMaxZoom() in IMS 6.0");
        return -1;
    }

    @Override
    public void deinitSurface(boolean bFarEnd) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use deinitSurface() in IMS 6.0");
    }

    @Override
    public void holdVideo() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use holdVideo() in IMS 6.0");
    }

    @Override
    public void resumeVideo() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use resumeVideo() in IMS 6.0");
    }

    @Override
    public void startRender(boolean bRequest) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use startRender() in IMS 6.0");
    }

    @Override
    public void swapSurface() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use swapSurface() in IMS 6.0");
    }

    @Override
    public void resetCameraID() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use resetCameraID() in IMS 6.0");
    }

    @Override
    public Camera.Size getCameraPreviewSize(int requested, boolean decreasement) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getCameraPreviewSize() in IMS 6.0");
        return null;
    }

    @Override
    public int getCameraDirection() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getCameraDirection() in IMS 6.0");
        return -1;
    }

    @Override
    public void setCameraDisplayOrientation() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use setCameraDisplayOrientation() in IMS 6.0");
    }

    @Override
    public void closeCamera() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use closeCamera() in IMS 6.0");
    }

    @Override
    public Camera.Parameters getCameraParameters() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getCameraParameters() in IMS 6.0");
        return null;
    }

    @Override
    public void setCameraParameters(Camera.Parameters params) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use setCameraParameters(Parameters parameters) in IMS 6.0");
    }

    @Override
    public int getBackCameraId() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getBackCameraId() in IMS 6.0");
        return -1;
    }

    @Override
    public int getFrontCameraId() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getFrontCameraId() in IMS 6.0");
        return -1;
    }

    @Override
    public CameraState getCameraState() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getCameraState() in IMS 6.0");
        return CameraState.CAMERA_CLOSED;
    }

    @Override
    public void mediaInit() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use mediaInit() in IMS 6.0");
    }

    @Override
    public void mediaDeInit() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use mediaDeInit() in IMS 6.0");
    }

    @Override
    public int getNegotiatedHeight() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getNegotiatedHeight() in IMS 6.0");
        return -1;
    }

    @Override
    public int getNegotiatedWidth() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getNegotiatedWidth() in IMS 6.0");
        return -1;
    }

    @Override
    public int getNegotiatedFPS() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getNegotiatedFPS() in IMS 6.0");
        // Unlike the other negotiated values, the fallback here is 0, not -1.
        return 0;
    }

    @Override
    public boolean isMediaReadyToReceivePreview() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use isMediaReadyToReceivePreview() in IMS 6.0");
        return false;
    }

    @Override
    public void setIsMediaReadyToReceivePreview(boolean media) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use setIsMediaReadyToReceivePreview() in IMS 6.0");
    }

    @Override
    public int getNumberOfCameras() throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use getNumberOfCameras() in IMS 6.0");
        return -1;
    }

    @Override
    @Deprecated
    public boolean openCamera(int cameraId) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use openCamera() in IMS 6.0");
        return false;
    }

    @Override
    public boolean openCamera(int cameraId, int curCallType) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use openCamera() in IMS 6.0");
        // Both openCamera overloads report failure without touching the camera; startCamera(int,
        // int) above is the one that reaches the service.
        return false;
    }

    @Override
    public void startCamera(int cameraId) throws IMSException {
        // Only logs; a camera start goes through startCamera(int, int) with curCallType -1.
        IMSLog.d(LOG_TAG, "Do Not Use startCamera(int cameraId) in IMS 6.0");
    }

    @Override
    public void callRecord(int callRecordType, int videoRecordType, int audioRecordType, String callRecordingPath) throws IMSException {
        IMSLog.d(LOG_TAG, "Do Not Use callRecord() in IMS 6.0");
    }

}
