package com.samsung.vsf.core.framework;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.voicecontroller.IVoiceService;
import com.samsung.voicecontroller.IVoiceServiceCallBack;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.core.database.SettingsValuesDBProvider;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voice framework service (package com.samsung.android.svoice, service
 * com.samsung.vsf.core.framework.VoiceFrameworkService, action
 * com.samsung.voiceserviceplatform.start). It does no speech recognition or language
 * understanding: the run queues, per utterance, what was said and the NLU result, and each
 * startRecognition (or processText) is answered with the next one through the callbacks the real
 * service uses: onReady, onBeginning, onEnd (not for processText), then onResults with the ASR
 * result (type 101, utterance, utteranceId, isLast) and onResults with the NLU result. With
 * nothing queued, or an "error" entry, the error listener gets onError instead. Its calls travel
 * as Parcels, as between two processes. The language lives in SettingsValuesDBProvider.
 *
 * One queued utterance is a JSON object:
 *   "utterance"     what was said (for processText, the typed text is used)
 *   "agentName", "actionName", "actionType", "responseType", "displayText", "spokenText",
 *   "commandName", "dataType", "plmid"    the NLU result's fields (each optional)
 *   "json"          the NLU JSON the parsers read: {"type": ..., "data": {slot: {"value": ...}}}
 *   "resultType"    NLU result type, default 102; "engine": 201 server (default) or 202 embedded
 *   "utteranceId"   default "utterance-N", N counting the service's answers
 *   "audio"         path of a 16-bit 16 kHz PCM file: what the microphone heard, sent to the
 *                   client with onBufferReceived while it listens
 *   "endOfSpeech"   false: the user is still speaking; the service listens until
 *                   stopRecognition (then answers) or cancel
 *   "bundle"        flat object of extra bundle values (strings, numbers, booleans)
 *   "parsedData"    a JSON object or array handed over as the result's parsed data
 *   "error"         {"code": n, other keys become strings of the error bundle, such as
 *                   "server_err_msg", "response_type"}: answered with onError(n, bundle)
 *   "answersClient" true: this NLU result is the service's answer to the client's next driver
 *                   response or list event (processDataResponse / processListEvent), sent
 *                   without an ASR result, instead of answering a recognition
 */
public class VoiceFrameworkService extends Service {
    private static final String TAG = "VoiceFrameworkService";
    public static final String PACKAGE = "com.samsung.android.svoice";
    public static final String ACTION_START = "com.samsung.voiceserviceplatform.start";
    /** The error the service sends when it has no result: nothing recognised, try again. */
    public static final int ERROR_NO_RESULT = 17;

    private final Queue<JSONObject> mUtterances = new ConcurrentLinkedQueue<JSONObject>();
    private final List<String> mClientEvents = new CopyOnWriteArrayList<String>();
    private final AtomicInteger mAnswers = new AtomicInteger();
    private final ServiceBinder mBinder = new ServiceBinder();

    private volatile IVoiceServiceCallBack mInitCallBack;
    private volatile IVoiceServiceCallBack mResponseCallBack;
    private volatile IVoiceServiceCallBack mErrorCallBack;
    private volatile IVoiceServiceCallBack mUserDataCallBack;
    private volatile boolean mWakeUpActive;
    /** The utterance still being spoken ("endOfSpeech": false), until stop or cancel. */
    private volatile JSONObject mListening;

    @Override
    public IBinder onBind(Intent intent) {
        return new OtherProcessBinder(mBinder);
    }

    /** Queues the answer to the next startRecognition or processText. */
    public void queueUtterance(String json) throws JSONException {
        mUtterances.add(new JSONObject(json));
    }

    public void queueUtterance(File file) throws IOException, JSONException {
        queueUtterance(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** What the client sent back: "processDataResponse <json>", "processListEvent <json>", ... */
    public List<String> getClientEvents() {
        return mClientEvents;
    }

    /** A callback that reaches the client through Parcels. */
    private static IVoiceServiceCallBack remote(IVoiceServiceCallBack cb) {
        return cb == null ? null : IVoiceServiceCallBack.Stub.asInterface(new OtherProcessBinder(cb.asBinder()));
    }

    private static String text(JSONObject in, String key) {
        return in.has(key) && !in.isNull(key) ? in.optString(key) : null;
    }

    private static Bundle toBundle(JSONObject in, String skip) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = in.opt(key);
            if (key.equals(skip)) {
                continue;
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    private static SVResult nluResult(JSONObject in, String utteranceId) {
        SVResult result = new SVResult()
                .setResultType(in.optInt("resultType", SamsungDataConstants.KEY_RESULT_TYPE_NLU))
                .setRecognitionEngine(in.optInt("engine", SamsungDataConstants.RESPONSE_ENGINE_SERVER))
                .setUtteranceId(utteranceId)
                .setIsLast(true)
                .setAgentName(text(in, "agentName"))
                .setActionName(text(in, "actionName"))
                .setActionType(text(in, "actionType"))
                .setResponseType(text(in, "responseType"))
                .setDisplayText(text(in, "displayText"))
                .setSpokenText(text(in, "spokenText"))
                .setCommandName(text(in, "commandName"))
                .setDataType(text(in, "dataType"))
                .setPlmid(text(in, "plmid"))
                .setJSONData(in.optJSONObject("json"))
                .setParsedData(in.opt("parsedData"));
        JSONObject bundle = in.optJSONObject("bundle");
        if (bundle != null) {
            result.setBundleData(toBundle(bundle, null));
        }
        return result;
    }

    /**
     * Answers one request with the next queued utterance; typedText is null for speech. An
     * utterance with "endOfSpeech": false is still being spoken: the service stays listening until
     * stopRecognition (then it ends and answers) or cancel (then it drops it).
     */
    private void answer(String typedText) {
        IVoiceServiceCallBack cb = mResponseCallBack;
        JSONObject next = next(false);
        int answer = mAnswers.incrementAndGet();
        try {
            if (typedText == null && cb != null) {
                cb.onReady(answer);
                cb.onBeginning(answer);
                if (next != null && next.has("audio")) {
                    sendAudio(cb, next.optString("audio"));
                }
                if (next != null && !next.optBoolean("endOfSpeech", true)) {
                    mListening = next;
                    return;
                }
                cb.onEnd(answer);
            }
            results(next, typedText, answer);
        } catch (RemoteException e) {
            Log.e(TAG, "answer failed: " + e);
        }
    }

    /** What the microphone heard: the 16-bit PCM file, sent on in 20 ms chunks at 16 kHz. */
    private static void sendAudio(IVoiceServiceCallBack cb, String pcmFile) throws RemoteException {
        try {
            byte[] pcm = Files.readAllBytes(new File(pcmFile).toPath());
            for (int i = 0; i < pcm.length; i += 640) {
                cb.onBufferReceived(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 640)));
            }
        } catch (IOException e) {
            Log.e(TAG, "no audio: " + e);
        }
    }

    private void results(JSONObject next, String typedText, int answer) throws RemoteException {
        IVoiceServiceCallBack cb = mResponseCallBack;
        try {
            if (next == null || next.has("error")) {
                JSONObject error = next != null ? next.getJSONObject("error") : null;
                IVoiceServiceCallBack errorCb = mErrorCallBack;
                if (errorCb != null) {
                    errorCb.onError(error != null ? error.getInt("code") : ERROR_NO_RESULT,
                            error != null ? toBundle(error, "code") : null);
                }
                return;
            }
            String utteranceId = next.optString("utteranceId", "utterance-" + answer);
            if (cb != null) {
                cb.onResults(new SVResult().setResultType(SamsungDataConstants.KEY_RESULT_TYPE_ASR)
                        .setUtterance(typedText != null ? typedText : text(next, "utterance"))
                        .setUtteranceId(utteranceId).setIsLast(true));
                cb.onResults(nluResult(next, utteranceId));
            }
        } catch (JSONException e) {
            Log.e(TAG, "answer failed: " + e);
        }
    }

    /** Takes the first queued utterance that does (or does not) answer the client's data. */
    private JSONObject next(boolean answersClient) {
        for (JSONObject u : mUtterances) {
            if (u.optBoolean("answersClient") == answersClient && mUtterances.remove(u)) {
                return u;
            }
        }
        return null;
    }

    /** The conversation goes on after the client's data: the queued "answersClient" result. */
    private void answerClient() {
        IVoiceServiceCallBack cb = mResponseCallBack;
        JSONObject next = cb != null ? next(true) : null;
        if (next == null) {
            return;
        }
        int answer = mAnswers.incrementAndGet();
        try {
            cb.onResults(nluResult(next, next.optString("utteranceId", "utterance-" + answer)));
        } catch (RemoteException e) {
            Log.e(TAG, "answerClient failed: " + e);
        }
    }

    private class ServiceBinder extends IVoiceService.Stub {

        @Override
        public void initialize(Bundle config, IVoiceServiceCallBack cb) throws RemoteException {
            mInitCallBack = remote(cb);
            mInitCallBack.onInitComplete(0);
        }

        @Override
        public void deinitialize(IVoiceServiceCallBack cb) {
            mInitCallBack = null;
            mResponseCallBack = null;
            mErrorCallBack = null;
            mUserDataCallBack = null;
        }

        @Override
        public void startRecognition(Bundle recognitionConfig, Bundle userPreferencesConfig, String recoStateConfig) {
            answer(null);
        }

        @Override
        public void stopRecognition() throws RemoteException {
            JSONObject listening = mListening;
            mListening = null;
            IVoiceServiceCallBack cb = mResponseCallBack;
            if (listening != null && cb != null) {
                cb.onEnd(mAnswers.get());
                results(listening, null, mAnswers.get());
            }
        }

        @Override
        public void cancel() throws RemoteException {
            mListening = null;
            IVoiceServiceCallBack cb = mResponseCallBack;
            if (cb != null) {
                cb.onCancel();
            }
        }

        @Override
        public void setResponseResultListener(IVoiceServiceCallBack cb) {
            mResponseCallBack = remote(cb);
        }

        @Override
        public void unsetResponseResultListener(IVoiceServiceCallBack cb) {
            mResponseCallBack = null;
        }

        @Override
        public void setErrorResultListener(IVoiceServiceCallBack cb) {
            mErrorCallBack = remote(cb);
        }

        @Override
        public void unsetErrorResultListener(IVoiceServiceCallBack cb) {
            mErrorCallBack = null;
        }

        @Override
        public void setUserDataChangeListener(IVoiceServiceCallBack cb) {
            mUserDataCallBack = remote(cb);
        }

        @Override
        public void unsetUserDataChangeListener(IVoiceServiceCallBack cb) {
            mUserDataCallBack = null;
        }

        /** Returns 0 once the language is set, 12 when it is not offered. */
        @Override
        public int setLanguage(String languageCode) {
            for (String language : SettingsValuesDBProvider.supportedLanguages(VoiceFrameworkService.this)) {
                if (language.equalsIgnoreCase(languageCode)) {
                    ContentValues values = new ContentValues();
                    values.put("value", language);
                    getContentResolver().update(SettingsValuesDBProvider.uri(SettingsValuesDBProvider.FIELD_LANGUAGE),
                            values, null, null);
                    return 0;
                }
            }
            return 12;
        }

        @Override
        public void startSoftwareWakeUp(Bundle wakeupConfig) {
            mWakeUpActive = true;
        }

        @Override
        public void stopSoftwareWakeUp() {
            mWakeUpActive = false;
        }

        @Override
        public boolean isSoftwareWakeUpActive() {
            return mWakeUpActive;
        }

        @Override
        public void setRecordedData(byte[] audioData, int length, boolean isEPD) {
        }

        @Override
        public void setCommands(String domainName, String domainActivityName, List<String> commandNames) {
        }

        @Override
        public void unsetCommands(String domainName, String domainActivityName, List<String> commandNames) {
        }

        @Override
        public void requestNLG(Bundle nlgRequest) {
        }

        @Override
        public void processTTSBufferRequest(String text) {
        }

        @Override
        public void requestServerTTSAudioForProfile(Bundle ttsProfile) {
        }

        /** The stand-in keeps no user data on a server, so the wipe always succeeds. */
        @Override
        public void wipeUserDataOnServer() throws RemoteException {
            IVoiceServiceCallBack cb = mUserDataCallBack;
            if (cb != null) {
                cb.onUserDataWipe(true);
            }
        }

        @Override
        public void processDataResponse(String json) {
            mClientEvents.add("processDataResponse " + json);
            answerClient();
        }

        @Override
        public void processListEvent(String json) {
            mClientEvents.add("processListEvent " + json);
            answerClient();
        }

        @Override
        public void processHapticEvent(String json) {
            mClientEvents.add("processHapticEvent " + json);
        }

        @Override
        public void clearNLUContext() {
        }

        @Override
        public void processText(String text) {
            answer(text);
        }
    }
}
