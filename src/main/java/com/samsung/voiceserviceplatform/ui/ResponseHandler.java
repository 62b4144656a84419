/*
 * Receives recognition callbacks from the voice engine singleton and turns them into app session
 * states and processed results for one registered listener. onInit must run first: it stores the
 * listener, registers this object for both error and response callbacks, and initialises
 * N66_ResponseHandler with the app context and the same listener. Lifecycle callbacks map to
 * numeric states on AppSessionManager, audio level and buffer callbacks are forwarded there, and
 * partial and final results both go through onSVActionReceived. onDestroy unregisters and clears
 * every static reference, including the singleton itself.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.os.Bundle;

import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.ErrorResultListener;
import com.samsung.voicecontroller.ResponseResultListener;
import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.Arrays;

/**
 * Class to handle responses returned from Speech Recognition Engine for svoice
 * application
 *
 */
public class ResponseHandler implements ResponseResultListener, ErrorResultListener {

    /* Interface to get the SVACtion(VoiceData)in ResponseHandler */
    public interface ProcessedSVActionListener {

        void onProcessedSVActionReceived(SVResult grammarResultInfo);

    }

    private static ResponseHandler mResponseHandler = null;

    private final static String TAG = "ResponseHandler";

    /* Listener for ResponseHandler */
    private static ProcessedSVActionListener mProcessedSVActionListener;

    private static N66_ResponseHandler mN66_ResponseHandler = null;

    private ResponseHandler() {
    }

    /**
     * The method is already synchronized, so the inner lock and second null check repeat the same
     * guard; after onDestroy nulls the field, a new handler is built that needs onInit again.
     */
    public static synchronized ResponseHandler getInstance() {
        if (mResponseHandler == null) {
            synchronized (ResponseHandler.class) {
                if (mResponseHandler == null) {
                    mResponseHandler = new ResponseHandler();
                }
            }

        }
        return mResponseHandler;
    }

    public void onInit(ProcessedSVActionListener pSVActionListener) {

        SVoiceLog.info(TAG, "SVAPP- onInit()");

        mProcessedSVActionListener = pSVActionListener;

        // Set ResponseHandler as ResponseResultListener in Voice Engine
        VoiceEngine.getVoiceEngineInstance().setErrorResultListener(this);
        VoiceEngine.getVoiceEngineInstance().setResponseResultListener(this);

        Context context = VoiceServicePlatformApp.getAppContext();
        mN66_ResponseHandler = N66_ResponseHandler.getInstance();
        // Passing the same listener means both handlers deliver results to one receiver.
        mN66_ResponseHandler.onInit(context, mProcessedSVActionListener);
    }

    @Override
    public void onError(int error, Bundle param) {

        SVoiceLog.info(TAG, "onError - error = " + error);

        // The listener hears of the error before the state changes: error 11 moves the session to
        // state 10, and any other code moves it to state 1.
        if (mProcessedSVActionListener != null) {
            mProcessedSVActionListener.onProcessedSVActionReceived(ErrorSVResultGenerator.getSVResult(error,param));
        }

        if (11 == error) {
            AppSessionManager.getInstance().updateAppState(10);
        } else {
            AppSessionManager.getInstance().updateAppState(1);
        }

    }

    @Override
    public void onBeginning(int state) {
        SVoiceLog.info(TAG, "onReadyForSpeech");

        AppSessionManager.getInstance().updateAppState(3);

    }

    @Override
    public void onBufferReceived(short[] buffer) {
        // Copies the samples before handing them on, so later reuse of the engine's array cannot
        // change what AppSessionManager holds; a null buffer throws here.
        short[] buf = Arrays.copyOf(buffer, buffer.length);
        AppSessionManager.getInstance().updateBufferLevel(buf);
    }

    @Override
    public void onCancel() {
        SVoiceLog.info(TAG, "onCancel");
        AppSessionManager.getInstance().updateAppState(1);
    }

    @Override
    public void onEnd(int state) {
        SVoiceLog.info(TAG, "onEndOfSpeech");

        AppSessionManager.getInstance().updateAppState(4);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
       
    }

    @Override
    public void onPartialResults(SVResult results) {

        SVoiceLog.info(TAG, "onPartialResults");

        onSVActionReceived(results);
    }

    @Override
    public void onReady(int state) {
        SVoiceLog.info(TAG, "onInitializingForSpeech");

        // Session states set by the callbacks: onReady 2, onBeginning 3, onEnd 4, and onCancel and
        // non-11 errors 1.
        AppSessionManager.getInstance().updateAppState(2);
    }

    @Override
    public void onResults(SVResult results) {

        SVoiceLog.info(TAG, "onResults");

        onSVActionReceived(results);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        AppSessionManager.getInstance().updateRMSLevel(rmsdB);
    }

    @Override
    public void onInitComplete(int state) {

        SVoiceLog.info(TAG, "onInitComplete");
    }

    @Override
    public void onSoftwareVoiceWakeupCommandRecognized(String arg0, int arg1, boolean arg2) {
        SVoiceLog.info(TAG, "onSoftwareVoiceWakeupCommandRecognized");
    }

    @Override
    public void onInitialTonePlayingCompleted() {

    }

    /**
     * Method to update the SVCAction received from VoiceEngine to UI.
     *
     * @param rVoiceData
     */
    public void onSVActionReceived(SVResult rVoiceData) {

        SVoiceLog.info("ActionQueue", "MAN ResponseHandler onSVActionReceived");

        // Only NLU results are processed; a null result or any other type reaches the listener
        // unchanged, so the listener can receive null.
        if (rVoiceData != null && rVoiceData.getResultType() == SamsungDataConstants.KEY_RESULT_TYPE_NLU) {
            // Server results are counted as cloud results before processing, even if they are
            // dropped afterwards.
            if (rVoiceData.getRecognitionEngine() == SamsungDataConstants.RESPONSE_ENGINE_SERVER) {
                /** update the QATC client instance, with the cloud result count */
                ClientLogger.getInstance().incrementResult(true, "");
                // After onDestroy the helper is null, so a server result becomes onError(0, null):
                // the listener gets an error result and the state goes to 1.
                if (null == mN66_ResponseHandler) {
                    // Handler already released: report an error instead
                    onError(0, null);
                    return;
                } else {
                    // set the locale based on the current locale in the Voice Engine
                    mN66_ResponseHandler.setLocale(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
                    // Only logs; an empty agent response still goes on to processing.
                    if ((rVoiceData.getDisplayText() == null || rVoiceData.getDisplayText().isEmpty())
                            && rVoiceData.getResponseType().equalsIgnoreCase("Agent Response")) {
                        SVoiceLog.info(TAG, "svAction.getDisplayText() == null || svAction.getDisplayText().isEmpty())"
                                + "\n"
                                + "                            && svAction.getResponseType().equalsIgnoreCase(SamsungDataConstants.RESPONSE_TYPE_AGENT_RESPONSE)"
                                + " , so :updateQATCSharedPref");
                    }

                    // Processing may replace the result or return null, and null drops it, so the
                    // listener hears nothing.
                    rVoiceData = mN66_ResponseHandler.processSVResult(rVoiceData);
                    if (null == rVoiceData) {
                        return;
                    }
                }
            } else {
                // Embedded results are processed first and counted under their agent name only if
                // a result with a name comes back; results from any other engine pass through
                // unprocessed.
                if (rVoiceData.getRecognitionEngine() == SamsungDataConstants.RESPONSE_ENGINE_EMBEDDED) {
                    rVoiceData = mN66_ResponseHandler.processSVResult(rVoiceData);
                    SVoiceLog.info(
                            TAG,
                            "svAction.getRecognitionEngine() == SamsungDataConstants.RESPONSE_ENGINE_EMBEDDED"
                                    + " , so :updateQATCSharedPref");
                    if (null == rVoiceData) {
                        return;
                    }

                    // update the QATC client instance with the embedded result of this agent
                    if (rVoiceData.getAgentName() != null) {
                        ClientLogger.getInstance().incrementResult(false, rVoiceData.getAgentName());
                    }
                }
            }
        }

        if (mProcessedSVActionListener != null) {
            mProcessedSVActionListener.onProcessedSVActionReceived(rVoiceData);
        }
    }

    public void onDestroy() {
        SVoiceLog.info(TAG, "SVAPP- onDestroy()");
        // Tears down the helper singleton before nulling the reference, then unregisters both
        // listeners from the engine, so no further callbacks reach this object.
        N66_ResponseHandler.getInstance().onDestroy();
        mN66_ResponseHandler = null;
        mProcessedSVActionListener = null;

        // Unregister from receiving notifications from the VoiceEngine instance for
        // Error and Response feedback
        VoiceEngine.getVoiceEngineInstance().unsetResponseResultListener(this);
        VoiceEngine.getVoiceEngineInstance().unsetErrorResultListener(this);
        mResponseHandler = null;
    }
}
