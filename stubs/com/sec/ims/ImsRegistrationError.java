// Stand-in for the phone's IMS client library (com.sec.ims.ImsRegistrationError): why a
// registration ended, as the SIP error code the network answered (0 when the phone ended it).
package com.sec.ims;

public class ImsRegistrationError {
    private final int mSipErrorCode;

    public ImsRegistrationError(int sipErrorCode) {
        mSipErrorCode = sipErrorCode;
    }

    public int getSipErrorCode() {
        return mSipErrorCode;
    }
}
