/*
 * Declares the media client's video-call operations without implementing them. Every method
 * declares IMSException, so each call site must handle it or pass it on. Several operations come
 * in pairs: Surface and SurfaceTexture forms for preview and far-end output, startCamera and
 * openCamera with and without a call type, and sendStillImage with an extra int.
 */
package com.samsung.commonimsinterface.imsinterface;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.samsung.commonimsinterface.imscommon.CameraState;
import com.samsung.commonimsinterface.imscommon.IIMSListener;
import com.samsung.commonimsinterface.imscommon.IMSException;

/**
 * The IMS library's media client for video calls: the camera (start, switch, stop, orientation),
 * the preview and far-end surfaces, video hold/resume per session, image capture and media state
 * listeners.
 */
public interface IMSInterfaceForMedia {
    void registerForMediaStateChange(IIMSListener listener) throws IMSException;

    void deRegisterForMediaStateChange(IIMSListener listener) throws IMSException;

    void startCamera(int setCameraId, int curCallType) throws IMSException;

    void stopCameraPreview() throws IMSException;

    void setCameraDisplayOrientation(int displayOrientation) throws IMSException;

    void switchCamera() throws IMSException;

    /**
     * Takes the same int session argument as holdVideoBySession and resumeVideoBySession in
     * IIMSMediaService; holdVideo and resumeVideo below take none.
     */
    void holdVideoBySession(int hashSessionId) throws IMSException;

    void resumeVideoBySession(int hashSessionId) throws IMSException;

    /**
     * Answers a boolean for a single session id.
     */
    boolean IsRemotePhoneAppBg(int hashSessionId) throws IMSException;

    /**
     * Surface forms; startCameraPreview, setDisplay and setFarEndSurface below take a
     * SurfaceTexture instead.
     */
    void setPreviewSurface(Surface sur) throws IMSException;

    void setDisplaySurface(Surface sur) throws IMSException;

    void startCameraPreview(SurfaceTexture surface) throws IMSException;

    void setDisplay(SurfaceTexture surface) throws IMSException;

    void setFarEndSurface(SurfaceTexture farEndsurfaceTexture) throws IMSException;

    void captureImage(String imagePath, boolean flag, String type, String stampVal) throws IMSException;

    void sendStillImage(String imagePath, int videoEffect, String stampVal) throws IMSException;

    void sendStillImage(String imagePath, int videoEffect, String stampVal, int old) throws IMSException;

    void setCameraEffect(int effect) throws IMSException;

    void sendLiveVideo() throws IMSException;

    void captureSurfaceImage(boolean bFarEnd, int nCallType) throws IMSException;

    int getMaxZoom() throws IMSException;

    void setZoom(int zoomLevel) throws IMSException;

    int getZoom() throws IMSException;

    void deinitSurface(boolean bFarEnd) throws IMSException;

    void holdVideo() throws IMSException;

    void resumeVideo() throws IMSException;

    void startRender(boolean bRequest) throws IMSException;

    void swapSurface() throws IMSException;

    void resetCameraID() throws IMSException;

    /**
     * Uses android.hardware.Camera's Size type, just as getCameraParameters and
     * setCameraParameters use its Parameters type.
     */
    Camera.Size getCameraPreviewSize(int requested, boolean decreasement) throws IMSException;

    int getCameraDirection() throws IMSException;

    void setCameraDisplayOrientation() throws IMSException;

    void closeCamera() throws IMSException;

    Camera.Parameters getCameraParameters() throws IMSException;

    void setCameraParameters(Camera.Parameters params) throws IMSException;

    int getBackCameraId() throws IMSException;

    int getFrontCameraId() throws IMSException;

    /**
     * Returns one of the two CameraState values, CAMERA_CLOSED or CAMERA_STARTED.
     */
    CameraState getCameraState() throws IMSException;

    void mediaInit() throws IMSException;

    void mediaDeInit() throws IMSException;

    int getNegotiatedHeight() throws IMSException;

    int getNegotiatedWidth() throws IMSException;

    int getNegotiatedFPS() throws IMSException;

    boolean isMediaReadyToReceivePreview() throws IMSException;

    void setIsMediaReadyToReceivePreview(boolean media) throws IMSException;

    int getNumberOfCameras() throws IMSException;

    /**
     * Marked deprecated; the overload below adds the current call type, as startCamera(int, int)
     * does.
     */
    @Deprecated
    boolean openCamera(int cameraId) throws IMSException;

    boolean openCamera(int cameraId, int curCallType) throws IMSException;

    /**
     * Single-argument form of startCamera; the overload above also takes the call type.
     */
    void startCamera(int cameraId) throws IMSException;

    void callRecord(int callRecordType, int videoRecordType, int audioRecordType, String callRecordingPath) throws IMSException;
}
