package com.samsung.commonimsinterface.imscommon;

/**
 * A failed IMS library call, e.g. the IMS service is not connected or the remote call failed.
 */
public class IMSException extends Exception {

    public IMSException(String message) {
        super(message);
    }
}
