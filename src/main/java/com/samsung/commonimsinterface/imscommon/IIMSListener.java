package com.samsung.commonimsinterface.imscommon;

/**
 * A listener of the IMS library: it is told of the events of what it registered for, on the main
 * thread.
 */
public interface IIMSListener {
    /** Media state: arg1 is the CameraState ordinal, arg2 the camera id (-1 when closed). */
    int EVENT_CAMERA_STATE = 1;

    void onIMSEvent(int event, int arg1, int arg2);
}
