/*
 * Client-side facade over VoiceServiceRequestManager for recognition, text and event processing,
 * TTS requests, software wake-up, command lists and listener registration. The constructor creates
 * one manager from the given context. Every public method then has the same shape: validate
 * arguments, check that the manager reference is still non-null, call the manager method of the
 * same name and return its result unchanged. That reference is the only shared state. Once
 * deinitialize clears it, every method that gets past its argument checks throws
 * IllegalStateException, so an instance cannot be reused. Start and End debug lines bracket most
 * calls.
 */
package com.samsung.voicecontroller;

import android.content.Context;
import android.os.Bundle;

import com.samsung.voicecontroller.logging.VILog;
import com.samsung.voicecontroller.permission.VoiceComponentDisabledException;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voicecontroller.permission.VoicePackageUpdateException;
import com.samsung.voicecontroller.permission.VoicePermissionException;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Declared final, so no subclass can override these guarded entry points; each guard reads the
 * manager field directly on every call.
 */
public final class SVClient {
    /**
     * Log tag passed to every VILog.debug call in this class, so all Start and End lines from this
     * client share it.
     */
    private static final String TAG = "SVClient_2nd_Jul_2018";
    /**
     * Read only by the constructor to build the manager; deinitialize sets it back to null so this
     * client no longer holds the context.
     */
    private Context mContext = null;
    /**
     * Non-null from construction until deinitialize succeeds; every public method tests it and
     * treats null as a terminated connection.
     */
    private VoiceServiceRequestManager mVoiceseSerConnMgr;

    /**
     * Rejects a null context before anything is built, so a constructed client always starts with
     * a live manager. The manager is created here rather than in initialize, so methods called
     * before initialize still reach the manager instead of failing the null check.
     */
    public SVClient(Context context) throws IllegalArgumentException {
        VILog.debug(TAG, "SVClient() Start");

        if (context == null) {
            throw new IllegalArgumentException(
                    "Application context must not be null");
        } else {
            mContext = context;
            mVoiceseSerConnMgr = new VoiceServiceRequestManager(mContext);
        }
        VILog.debug(TAG, "SVClient() End");
    }

    /**
     * Passes initializeConfig to the manager without a null check. The declared compatibility,
     * permission and disabled-component exceptions come from that call and reach the caller
     * unchanged, and the End log line is then skipped.
     */
    public void initialize(Bundle initializeConfig) throws VoiceIncompatibilityException,
            VoicePermissionException, VoiceComponentDisabledException, RuntimeException {
        VILog.debug(TAG, "initialize() Start");

        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.initialize(initializeConfig);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "initialize() End");
    }

    /**
     * Terminal for this instance: after it returns, any further call, including a second
     * deinitialize, throws IllegalStateException once argument checks pass, so a new SVClient is
     * needed to reconnect.
     */
    public void deinitialize() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "deinitialize() Start");
        if (mVoiceseSerConnMgr != null) {
            // The manager is shut down before the fields are cleared. If its deinitialize throws,
            // both fields keep their values, the client stays usable and deinitialize can be
            // called again.
            mVoiceseSerConnMgr.deinitialize();
            mContext = null;
            mVoiceseSerConnMgr = null;
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "deinitialize() End");
    }

    /**
     * The null-listener check runs before the connection check, so a null listener gives
     * IllegalArgumentException even on a terminated client. What happens to a previously set
     * listener is left to the manager.
     */
    public void setResponseResultListener(ResponseResultListener listener)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "setResponseResultListener() Start");
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        } else if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.setResponseResultListener(listener);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "setResponseResultListener() End");
    }

    /**
     * Expects the listener object to remove; passing null throws rather than clearing anything.
     */
    public void unsetResponseResultListener(ResponseResultListener listener)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "unsetResponseResultListener() Start");
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        } else if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.unsetResponseResultListener(listener);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "unsetResponseResultListener() End");
    }

    /**
     * Same order as the response listener setter: argument check first, then the
     * terminated-connection check, then the call to the manager.
     */
    public void setErrorResultListener(ErrorResultListener listener)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "setErrorResultListener() Start");

        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        } else if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.setErrorResultListener(listener);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "setErrorResultListener() End");
    }

    /**
     * Mirror of setErrorResultListener; passing null throws instead of clearing.
     */
    public void unsetErrorResultListener(ErrorResultListener listener)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "unsetErrorResultListener() Start");
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        } else if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.unsetErrorResultListener(listener);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "unsetErrorResultListener() End");
    }

    /**
     * The End line is logged before the manager is called, so it appears even if the manager's
     * getSupportedLanguages then throws. The Properties object the manager returns is handed back
     * directly.
     */
    public Properties getSupportedLanguages() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "getSupportedLanguages() Start");
        if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "getSupportedLanguages() End");
        return mVoiceseSerConnMgr.getSupportedLanguages();
    }

    /**
     * Checks the argument first, so setLanguage(null) throws IllegalArgumentException even after
     * deinitialize. The int result comes straight from the manager and is not interpreted here.
     */
    public int setLanguage(String languageCode)
            throws IllegalArgumentException, IllegalStateException {
        VILog.debug(TAG, "setLanguage() Start");
        if (languageCode == null) {
            throw new IllegalArgumentException("languageCode is null");
        } else if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "setLanguage() End");
        return mVoiceseSerConnMgr.setLanguage(languageCode);
    }

    /**
     * Like the other query methods, logs End before calling the manager and returns the manager's
     * string without checking it.
     */
    public String getCurrentLanguage() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "getCurrentLanguage() Start");
        if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException("The connection is already terminated");
        }

        VILog.debug(TAG, "getCurrentLanguage() End");
        return mVoiceseSerConnMgr.getCurrentLanguage();
    }

    /**
     * None of the three arguments is null-checked here; the manager receives them as given.
     * VoiceIncompatibilityException is the only checked exception declared, and it can only come
     * from the manager call.
     */
    public void startRecognition(Bundle voiceRequestConfig, Bundle userPreferenceConfig, JSONObject optionalParams)
            throws IllegalStateException, RuntimeException, VoiceIncompatibilityException {
        VILog.debug(TAG, "startRecognition() Start");

        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.startRecognition(voiceRequestConfig, userPreferenceConfig, optionalParams);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }

        VILog.debug(TAG, "startRecognition() End");
    }

    /**
     * Hands frames, length and the end-of-query flag to the manager. Only a null array or a length
     * of exactly zero is rejected; any other length is passed on as given. Both exceptions carry
     * no message, and unlike the other methods this one writes no debug log lines.
     */
    public void setRecordedData(byte[] frames, int length, boolean isEndOfQuery) throws IllegalArgumentException, IllegalStateException {
        if (frames == null || length == 0) {
            throw new IllegalArgumentException();
        } else if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException();
        }
        mVoiceseSerConnMgr.setRecordedData(frames, length, isEndOfQuery);
    }

    /**
     * Only delegates; whether a session is active is not checked here.
     */
    public void stopRecognition() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "stopRecognition() Start");
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.stopRecognition();
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "stopRecognition() End");
    }

    /**
     * Same guard as stopRecognition; the two differ only in which manager method they reach.
     */
    public void cancel() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "cancel() Start");
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.cancel();
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "cancel() End");
    }

    /**
     * The null check on text is a separate if before the connection check, so null text gives
     * IllegalArgumentException even on a terminated client. An empty string is accepted and passed
     * on.
     */
    public void processText(String text) throws IllegalArgumentException,
            IllegalStateException, RuntimeException {
        VILog.debug(TAG, "processText() Start");
        if (text == null) {
            throw new IllegalArgumentException("textCommand cannot be null");
        }

        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.processText(text);

        } else {
            throw new IllegalStateException("The connection is already terminated");

        }
        VILog.debug(TAG, "processText() End");
    }

    /**
     * The JSON event object is handed to the manager by reference without being read here; only
     * null is rejected.
     */
    public void processListEvent(JSONObject listEvent) throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "processListEvent() Start");
        if (listEvent == null) {
            throw new IllegalArgumentException("list Event cannot be null");
        }
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.processListEvent(listEvent);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "processListEvent() End");
    }

    /**
     * Same checks as processListEvent: null is refused first, then the connection is tested.
     */
    public void processHapticEvent(JSONObject hapticEvent) throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "processHapticEvent() Start");
        if (hapticEvent == null) {
            throw new IllegalArgumentException("haptic Event cannot be null");
        }
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.processHapticEvent(hapticEvent);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "processHapticEvent() End");
    }

    /**
     * Only null is rejected; the response object's contents are not inspected before the manager
     * receives it.
     */
    public void processDataResponse(JSONObject dataResponse) throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "processDataResponse() Start");

        if (dataResponse == null) {
            throw new IllegalArgumentException("data response cannot be empty");
        }

        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.processDataResponse(dataResponse);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "processDataResponse() End");
    }

    /**
     * Only null is refused; an empty string reaches the manager.
     */
    public void processTTSBufferRequest(String ttsText) throws  IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "processTTSBufferRequest() Start");

        if (ttsText == null) {
            throw new IllegalArgumentException("text data cannot be empty");
        }

        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.processTTSBufferRequest(ttsText);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "processTTSBufferRequest() End");
    }

    /**
     * The profile Bundle is checked only for null; its keys are not inspected here.
     */
    public void requestServerTTSAudioForProfile(Bundle serverTTSprofileData)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "requestServerTTSAudioForProfile() Start");

        if (serverTTSprofileData == null) {
            throw new IllegalArgumentException("text data cannot be empty");
        }

        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.requestServerTTSAudioForProfile(serverTTSprofileData);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "requestServerTTSAudioForProfile() End");
    }

    /**
     * Takes no arguments, so the only failure raised here is the terminated-connection check.
     */
    public void clearNLUContext() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "clearNLUContext() Start");
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.clearNLUContext();
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "clearNLUContext() End");
    }

    /**
     * Unlike most arguments in this class, the wake-up config Bundle is not null-checked; it goes
     * to the manager as given.
     */
    public void startSoftwareWakeUp(Bundle softWWkUpRecoConfig) throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "startSoftwareWakeUp() Start");
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.startSoftwareWakeUp(softWWkUpRecoConfig);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "startSoftwareWakeUp() End");
    }

    /**
     * Takes no arguments; fails here only when the connection has been terminated.
     */
    public void stopSoftwareWakeUp() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "stopSoftwareWakeUp() Start");
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.stopSoftwareWakeUp();
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "stopSoftwareWakeUp() End");
    }

    /**
     * Query method: End is logged before the manager answers, and the boolean is returned
     * unchanged.
     */
    public boolean isSoftwareWakeUpActive() throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "isSoftwareWakeUpActive() Start");
        if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "isSoftwareWakeUpActive() End");
        return mVoiceseSerConnMgr.isSoftwareWakeUpActive();
    }

    /**
     * Declares only IllegalStateException, though runtime exceptions from the manager still reach
     * the caller.
     */
    public void wipeUserDataOnServer() throws IllegalStateException {
        VILog.debug(TAG, "wipeUserDataOnServer() Start");
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.wipeUserDataOnServer();
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "wipeUserDataOnServer() End");
    }

    /**
     * Only the command list is checked, and only for null. An empty list, or a null package name
     * or list id, reaches the manager.
     */
    public void setCommands(String appPackageName, String listId, List<String> command)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "setCommands() Start");
        if (command == null) {
            throw new IllegalArgumentException("Command names cannot be empty");
        }
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.setCommands(appPackageName, listId, command);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "setCommands() End");
    }

    /**
     * Takes the same three arguments as setCommands and applies the same single null check on the
     * list.
     */
    public void unsetCommands(String appPackageName, String listId, List<String> command)
            throws IllegalArgumentException, IllegalStateException, RuntimeException {
        VILog.debug(TAG, "unsetCommands() Start");
        if (command == null) {
            throw new IllegalArgumentException("Command names cannot be empty");
        }
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.unsetCommands(appPackageName, listId, command);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "unsetCommands() End");
    }

    /**
     * The argument check comes before the connection check, as in the other listener setters.
     */
    public void setUserDataChangeListener(UserDataChangeListener listener)
            throws IllegalArgumentException, IllegalStateException  {
        VILog.debug(TAG, "setUserDataChangeListener() Start");
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.setUserDataChangeListener(listener);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "setUserDataChangeListener() End");
    }

    /**
     * Counterpart of setUserDataChangeListener with the same checks, in the same order.
     */
    public void unsetUserDataChangeListener(UserDataChangeListener listener)
            throws IllegalArgumentException, IllegalStateException  {
        VILog.debug(TAG, "unsetUserDataChangeListener() Start");
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        if (mVoiceseSerConnMgr != null) {
            mVoiceseSerConnMgr.unsetUserDataChangeListener(listener);
        } else {
            throw new IllegalStateException("The connection is already terminated");
        }
        VILog.debug(TAG, "unsetUserDataChangeListener() End");
    }


    /**
     * Tests the connection first and behaves like the other delegating methods; extras is not
     * null-checked.
     */
    public void requestNLG(Bundle extras) throws IllegalStateException, RuntimeException {
        VILog.debug(TAG, "requestNLG() Start");
        if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException("The connection is already terminated");
        } else {
            mVoiceseSerConnMgr.requestNLG(extras);
        }
        VILog.debug(TAG, "requestNLG() End");
    }

    /**
     * VoicePackageUpdateException is declared so it can pass through from the manager call; this
     * method adds only the terminated-connection check.
     */
    public void updateVoiceServiceApp() throws IllegalStateException, VoicePackageUpdateException, RuntimeException {
        VILog.debug(TAG, "updateVoiceServiceApp() Start");
        if (mVoiceseSerConnMgr == null) {
            throw new IllegalStateException("The connection is already terminated");
        } else {
            mVoiceseSerConnMgr.updateVoiceServiceApp();
        }
        VILog.debug(TAG, "updateVoiceServiceApp() End");
    }

}
