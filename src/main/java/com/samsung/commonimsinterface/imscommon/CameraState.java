package com.samsung.commonimsinterface.imscommon;

/**
 * State of the video-call camera that the IMS media service drives.
 */
public enum CameraState {
    CAMERA_CLOSED,
    CAMERA_STARTED
}
