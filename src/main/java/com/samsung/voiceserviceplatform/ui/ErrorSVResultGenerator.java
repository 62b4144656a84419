/*
 * Builds the error result that the voice UI displays and speaks for an integer error code.
 * getSVResult starts a spoken-text SVResult, takes a message list for the code from app resources,
 * and has getErrorMessage pick one entry at random through the shared static array. A server
 * message or response type passed in the Bundle takes priority over the resource text. Codes with
 * no case produce null.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.Random;

/**
 * Builds the SVResult shown and spoken for an error code. All state lives in static fields:
 * every call overwrites errorMessage, and errorMessageArr when its case sets one.
 */
public class ErrorSVResultGenerator {
    public static final String TAG = "ErrorSVResultGenerator";
    static private Context mContext;
    static private String errorMessage = null;
    static private String[] errorMessageArr = null;

    private ErrorSVResultGenerator() {

    }

    public static SVResult getSVResult(int errorCode, Bundle errorData) {

        SVoiceLog.info(TAG, "getSVResult: errorCode" + errorCode);
        mContext = VoiceServicePlatformApp.getAppContext();

        SVResult errSVResult = new SVResult();
        errSVResult.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
        // These bundle values are provisional: the display and spoken text are overwritten by the
        // resource message below, then set again only if the bundle still carries a server
        // message.
        if (errorData != null) {
            errSVResult.setDisplayText(errorData.getString("server_err_msg"));
            errSVResult.setSpokenText(errorData.getString("server_err_msg"));
            errSVResult.setResponseType(errorData.getString("response_type"));
        }

        switch (errorCode) {
            case 1:
                errorMessageArr = mContext.getResources().getStringArray(R.array.network_timeout_exception);
                break;

            case 2:
                errorMessageArr = new String[1];
                errorMessageArr[0] = mContext.getResources().getString(R.string.network_connection_error);
                break;

            // Codes 16 and 34 load the same message array and override any bundle response type
            // with "exit client".
            case 16:
                errorMessageArr = mContext.getResources().getStringArray(
                        R.array.incompatibility_exception);
                errSVResult.setResponseType("exit client");
                break;

            case 18:
                // Case 18 loads its default messages only when no server message came with the
                // error, because a server message replaces the text further down anyway.
                if (errorData == null || errorData.getString("server_err_msg") == null) {
                    errorMessageArr = mContext.getResources().getStringArray(
                            R.array.connection_fail_exception);
                }
                break;

            case 34:
                errorMessageArr = mContext.getResources().getStringArray(
                        R.array.incompatibility_exception);
                errSVResult.setResponseType("exit client");
                break;

            case 5:
                errorMessageArr = new String[1];
                errorMessageArr[0] = mContext.getResources().getString(R.string.application_error);
                break;

            case 4:
                errorMessageArr = mContext.getResources().getStringArray(R.array.resultNLU_error);
                break;

            case 17:
                errorMessageArr = mContext.getResources().getStringArray(R.array.retry_error);
                break;

            case 15:
                errorMessageArr = new String[1];
                errorMessageArr[0] = mContext.getResources().getString(R.string.voice_service_fwk_permission_message);
                break;
            // An unknown code nulls the result, so both blocks below are skipped and the caller
            // gets null.
            default:
                errSVResult = null;
                break;
        }

        if (errSVResult != null) {
            errorMessage = getErrorMessage();
            SVoiceLog.info(TAG, "getSVResult: errorMessage" + errorMessage);

            errSVResult.setDisplayText(errorMessage);
            errSVResult.setSpokenText(errorMessage);
        }

        // Runs after the resource message is set, so bundle values win. For example, code 2 with
        // server_err_msg "X" ends with display and spoken text "X". The bundle's response_type
        // also becomes the action type.
        if (errSVResult != null && errorData != null) {
            String serverErrMsg = errorData.getString("server_err_msg", null);
            String micState = errorData.getString("response_type", null);
            if (serverErrMsg != null) {
                SVoiceLog.info(TAG, "getSVResult: serverErrMsg" + serverErrMsg);
                errSVResult.setDisplayText(serverErrMsg);
                errSVResult.setSpokenText(serverErrMsg);
            }
            if (micState != null) {
                errSVResult.setActionType(micState);
                SVoiceLog.info(TAG, "getSVResult: micState" + micState);
            }
        }
        return errSVResult;
    }

    /**
     * Picks a uniform random index in the range 0 to length minus 1, so a one-element array always
     * yields its only entry; returns null when no array has been set.
     */
    private static String getErrorMessage() {

        String randText = null;
        Random r = new Random();
        if (errorMessageArr != null) {
            randText = errorMessageArr[r.nextInt(errorMessageArr.length)];
            SVoiceLog.info(TAG, "getErrorMessage: getErrorMessage" + randText);
        }
        return randText;
    }

}
