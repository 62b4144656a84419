/*
 * A singleton that sits between the app and NLUResponseHandler. onInit must come first: it stores
 * the context and the app's listener, and registers this object as both of NLUResponseHandler's
 * listeners. processSVResult passes NLU results on. Parsed results return through
 * sendProcessedSVActionToApp to the stored listener. Requests aimed at the voice service go to
 * VoiceEngine, and TTS stops go to TTSPlayer. onDestroy drops the singleton, so the next
 * getInstance builds a new one that needs onInit again.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.responsehandler.NLUResponseHandler;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import org.json.JSONObject;

/**
 * Bridge between the app's ResponseHandler and NLUResponseHandler: NLU results go to
 * NLUResponseHandler for parsing, its processed results come back here and go on to the app's
 * listener (ActionQueue), and its requests to the voice service go to the VoiceEngine.
 */
public class N66_ResponseHandler implements NLUResponseHandler.ResponseToVSFListener,
        NLUResponseHandler.ResponseToAppListener {
    private static final String TAG = "N66_ResponseHandler";

    private static N66_ResponseHandler mN66_ResponseHandler = null;
    /**
     * Static, so getApplicationContext works without the instance. It is null until the first
     * onInit, and onDestroy does not clear it, so the old context is still returned afterwards.
     */
    private static Context mContext = null;
    private ResponseHandler.ProcessedSVActionListener mProcessedSVActionListener;

    private N66_ResponseHandler() {
    }

    /**
     * synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized N66_ResponseHandler getInstance() {
        if (mN66_ResponseHandler == null) {
            mN66_ResponseHandler = new N66_ResponseHandler();
        }
        return mN66_ResponseHandler;
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    public void onInit(Context context, ResponseHandler.ProcessedSVActionListener listener) {
        SVoiceLog.info(TAG, "onInit()");
        mContext = context;
        mProcessedSVActionListener = listener;
        // Before this runs, NLUResponseHandler has no listener to send parsed results or service
        // requests to.
        NLUResponseHandler.getInstance().onInit(this, this);
    }

    public void setLocale(String locale) {
        N66_CommonHandler.setLocale(locale);
    }

    /**
     * Hands an NLU result to NLUResponseHandler. Returns null when it takes the result (it comes
     * back parsed through sendProcessedSVActionToApp).
     */
    public SVResult processSVResult(SVResult result) {
        SVoiceLog.info(TAG, "processSVResult()");
        return NLUResponseHandler.getInstance().handleNLUResponse(result);
    }

    public void onDestroy() {
        SVoiceLog.info(TAG, "onDestroy()");
        NLUResponseHandler.getInstance().onDestroy();
        // Any result that still reaches sendProcessedSVActionToApp after this is dropped by its
        // null check.
        mProcessedSVActionListener = null;
        mN66_ResponseHandler = null;
    }

    @Override
    public void sendProcessedSVActionToApp(SVResult svResult) {
        // The listener is null before onInit and after onDestroy, and a result arriving then is
        // discarded.
        if (mProcessedSVActionListener != null) {
            mProcessedSVActionListener.onProcessedSVActionReceived(svResult);
        }
    }

    @Override
    public void setContext(String context) {
        // Only logs; the context string is not stored or forwarded.
        SVoiceLog.info(TAG, "setContext() " + context);
    }

    /**
     * These VoiceEngine-bound callbacks call the engine's shared instance directly and do not
     * check whether onInit or onDestroy has run.
     */
    @Override
    public void sendDataResponseToVSF(JSONObject taskObj) {
        VoiceEngine.getVoiceEngineInstance().processDataResponse(taskObj);
    }

    @Override
    public void clearContext() {
        VoiceEngine.getVoiceEngineInstance().clearNLUContext();
    }

    @Override
    public void stopTTS() {
        // Stopping speech goes to TTSPlayer's shared instance, not to VoiceEngine.
        TTSPlayer.getInstance().stopTTS();
    }

    @Override
    public void stopRecording() {
        VoiceEngine.getVoiceEngineInstance().stopRecording();
    }

    @Override
    public void sendListItemClickEventsToVSF(JSONObject jsonData) {
        VoiceEngine.getVoiceEngineInstance().processListEvent(jsonData);
    }

    @Override
    public void sendHapticCommandsToVSF(JSONObject jsonData) {
        VoiceEngine.getVoiceEngineInstance().processHapticEvent(jsonData);
    }
}
