package com.samsung.voiceserviceplatform.webtos;

import android.content.Context;
import android.os.Bundle;

import com.samsung.voicecontroller.ErrorResultListener;
import com.samsung.voicecontroller.ResponseResultListener;
import com.samsung.voicecontroller.SVClient;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voicecontroller.permission.VoiceComponentDisabledException;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voicecontroller.permission.VoicePermissionException;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The pre-merge component of voicesdk tools
 * which converts tooling api to voicesdk api.
 * <p>
 * 1. stub of original voicesdk api
 * 2. forwards the request to original "voicecontroller" component
 */
public class VoiceEngine{
    private static final String TAG = "VoiceEngine";
    private Context mContext = null;
    private static VoiceEngine mVoiceEngine = null;

    //Member variables
    private SVClient mSvClient = null;

    //Private constructor
    private VoiceEngine(Context context) {
        this.mContext = context;
        // One client per engine. Every public method below forwards to this single client.
        mSvClient = new SVClient(this.mContext);
    }


    /**
     * create Voice Engine Instance
     *
     * @return the shared VoiceEngine instance
     */
    public static VoiceEngine getVoiceEngineInstance() {
        // Lock on the class so that concurrent first calls build only one engine. It is always
        // built with the application context from VoiceServicePlatformApp, never with a caller's
        // context.
        synchronized (VoiceEngine.class) {
            if (mVoiceEngine == null) {
                mVoiceEngine = new VoiceEngine(VoiceServicePlatformApp.getAppContext());
            }
            // Read under the lock. Once deinitialize has cleared the field, the next call builds a
            // fresh engine with a new SVClient.
            return mVoiceEngine;
        }
    }

    /**
     * Initialized the VSF components  ITAP implementation
     * @param ITAPconfigBundle
     * @throws VoicePermissionException
     * @throws VoiceIncompatibilityException
     * @throws VoiceComponentDisabledException
     */
    public void initialize(Bundle ITAPconfigBundle) throws VoicePermissionException, VoiceIncompatibilityException, VoiceComponentDisabledException {
        SVoiceLog.info(TAG, "initialize()");
        // Permission, incompatibility and disabled-component exceptions from the client reach the
        // caller unchanged.
        mSvClient.initialize(ITAPconfigBundle);
    }

    /**
     * Sets response result listener so that VSF service will deliver the server-response results
     * If a listener is not set then server-response would be a no-op to the client
     * @param mResponseResultListener
     */
    public void setResponseResultListener(ResponseResultListener mResponseResultListener) {
        SVoiceLog.info(TAG, "setResponseResultListener()");
        mSvClient.setResponseResultListener(mResponseResultListener);
    }

    /**
     * Sets Error result listener so that VSF service can deliver some error-responses
     * like VSF service has no-permission or VSF service has no-network  etc
     *
     * @param mVSFErrorResultListener
     */
    public void setErrorResultListener(ErrorResultListener mVSFErrorResultListener) {
        SVoiceLog.info(TAG, "setErrorResultListener()");
        mSvClient.setErrorResultListener(mVSFErrorResultListener);
    }

    /**
     * Unsets Error result listener
     *
     * @param mVSFErrorResultListener
     */
    public void unsetErrorResultListener(ErrorResultListener mVSFErrorResultListener) {
        SVoiceLog.info(TAG, "unsetErrorResultListener()");
        mSvClient.unsetErrorResultListener(mVSFErrorResultListener);
    }


    /**
     * Sets UserData change listener for UserData related NLG message response
     *
     * @param mUserDataChangeListener
     */
    public void setUserDataChangeListener(UserDataChangeListener mUserDataChangeListener) {
        SVoiceLog.info(TAG, "setUserDataChangeListener()");
        mSvClient.setUserDataChangeListener(mUserDataChangeListener);
    }

    /**
     * UnSets UserData change listener for UserData related NLG message response
     *
     * @param mUserDataChangeListener
     */

    public void unsetUserDataChangeListener(UserDataChangeListener mUserDataChangeListener) {
        SVoiceLog.info(TAG, "unsetUserDataChangeListener()");
        mSvClient.unsetUserDataChangeListener(mUserDataChangeListener);
    }

    /**
     * Unsets response result listener
     *
     * @param mResponseResultListener
     * @return 0
     */
    public int unsetResponseResultListener(ResponseResultListener mResponseResultListener) {
        SVoiceLog.info(TAG, "unsetResponseResultListener()");
        mSvClient.unsetResponseResultListener(mResponseResultListener);
        // The 0 is fixed and carries no status from the client. The other int-returning forwards
        // below follow the same rule.
        return 0;
    }

    /**
     * De-Initialized the VSF components in ITAP
     * @return 0
     */
    public int deinitialize() {
        SVoiceLog.info(TAG, "deinitialize()");
        // Order matters here. Shut the client down before dropping the references. Afterwards any
        // call on this same instance dereferences a null client and throws NullPointerException,
        // so callers must fetch a new instance through getVoiceEngineInstance.
        synchronized (VoiceEngine.class) {
            mSvClient.deinitialize();
            mSvClient = null;
            mVoiceEngine = null;
        }
        return 0;
    }

    /**
     * starts recording
     *
     * @param audioFormat
     * @param startExtra
     * @param Params
     * @return 0
     * @throws VoiceIncompatibilityException
     */
    public int startRecording(Bundle audioFormat, Bundle startExtra, JSONObject Params)
            throws VoiceIncompatibilityException {
        SVoiceLog.info(TAG, "startRecording()");
        // The recording call maps onto the client's recognition call, with all three arguments
        // passed through untouched.
        mSvClient.startRecognition(audioFormat,startExtra,Params);
        return 0;
    }

    /**
     * Process text input
     *
     * @param Str
     * @return 0
     */

    public int processText(String Str) {
        SVoiceLog.info(TAG, "processText()");
        mSvClient.processText(Str);
        return 0;
    }

    /**
     * stops recording
     *
     * @return 0
     */

    public int stopRecording() {
        SVoiceLog.info(TAG, "stopRecording()");
        mSvClient.stopRecognition();
        return 0;
    }

    /**
     * Cancel request
     *
     * @return 0
     */

    public int cancel() {
        SVoiceLog.info(TAG, "cancel()");
        mSvClient.cancel();
        return 0;
    }
    /**
     * stopSoftwareWakeUp
     *
     * @return 0
     */

    public int stopSoftwareWakeUp() {
        SVoiceLog.info(TAG, "stopSoftwareWakeUp()");
        mSvClient.stopSoftwareWakeUp();
        return 0;
    }

    /**
     * isSoftwareWakeUpActive status
     *
     * @return whether the service's software wake-up is active
     */

    public boolean isSoftwareWakeUpActive() {
        SVoiceLog.info(TAG, "isSoftwareWakeUpActive()");
        return mSvClient.isSoftwareWakeUpActive();
    }

    /**
     * processDataResponse
     *
     * @param TTS_Data
     * @return 0
     */

    public int processDataResponse(JSONObject TTS_Data) {
        SVoiceLog.info(TAG, "processDataResponse()");
        mSvClient.processDataResponse(TTS_Data);
        return 0;
    }

    /**
     * processListEvent
     *
     * @param ListData
     * @return 0
     */
    public int processListEvent(JSONObject ListData) {
        SVoiceLog.info(TAG, "processListEvent()");
        mSvClient.processListEvent(ListData);
        return 0;
    }

    /**
     * processHapticEvent
     *
     * @param HapticData
     * @return 0
     */

    public int processHapticEvent(JSONObject HapticData) {
        SVoiceLog.info(TAG, "processHapticEvent()");
        mSvClient.processHapticEvent(HapticData);
        return 0;
    }

    /**
     * Clear NLU context
     *
     */

    public void clearNLUContext() {
        SVoiceLog.info(TAG, "clearNLUContext()");
        mSvClient.clearNLUContext();
    }

    /**
     * wipeUserData
     *
     */

    public void wipeUserData() {
        SVoiceLog.info(TAG, "wipeUserData()");
        // This forwards only the server-side wipe. Nothing local is cleared in this method.
        mSvClient.wipeUserDataOnServer();
    }

    /**
     * Set Language
     *
     * @param locale_local
     * @return 0
     */

    public int setLanguage(String locale_local) {
        SVoiceLog.info(TAG, "setLanguage()");
        mSvClient.setLanguage(locale_local);
        return 0;
    }

    /**
     * processTTSBufferRequest
     *
     * @param TTSRequest
     * @return 0
     */

    public int processTTSBufferRequest(String TTSRequest) {
        SVoiceLog.info(TAG, "processTTSBufferRequest()");
        mSvClient.processTTSBufferRequest(TTSRequest);
        return 0;
    }

    /**
     * startSoftwareWakeUp
     *
     * @param SWWuData
     * @return 0
     */

    public int startSoftwareWakeUp(Bundle SWWuData) {
        SVoiceLog.info(TAG, "startSoftwareWakeUp()");
        mSvClient.startSoftwareWakeUp(SWWuData);
        return 0;
    }

    /**
     * setCommands
     *
     * @return 0
     */

    public int setCommands(String mPackageName, String app, List commandList) {
        SVoiceLog.info(TAG, "setCommands()");
        mSvClient.setCommands(mPackageName,app,commandList);
        return 0;
    }

    /**
     * UnsetCommands
     *
     * @param commandList
     * @return 0
     */

    public int unsetCommands(String mPackageName, String app, List commandList) {
        SVoiceLog.info(TAG, "unsetCommands()");
        mSvClient.unsetCommands(mPackageName,app,commandList);
        return 0;
    }

    public String getCurrentLanguage() {
        SVoiceLog.info(TAG, "getCurrentLanguage()");
        return mSvClient.getCurrentLanguage();
    }

    public boolean isMusicPlaying() {
        return false;
    }

    public Properties getSupportedLanguages() {
        SVoiceLog.info(TAG, "getSupportedLanguages()");
        return mSvClient.getSupportedLanguages();
    }
}
