/*
 * Contract for video call availability, overall or for one SIM.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

public interface ImsUiVideoCallInterface extends ImsUiCommonInterface {
    boolean isVtCallEnabled(String simIccId);
    boolean isVtCallEnabled();
}
