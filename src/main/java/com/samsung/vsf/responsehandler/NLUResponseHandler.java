/*
 * Routes results from natural-language understanding through a single shared handler and hands
 * them to two listeners: an app listener for finished results and a VSF listener for context,
 * speech and touch events. handleNLUResponse looks up the result's agent in
 * DataController.mHashMapAllApplications. An unknown agent is marked for plain display and sent
 * straight to the app. A known agent gets its numeric appID stored in the bundle and, for NLU-type
 * results, is queued on the NLUWorkerThread. buildApplicationData later uses that appID to choose
 * a parser. Because onInit stores the listeners and starts the worker, it must run before any
 * other call, and it must run again after onDestroy.
 */
package com.samsung.vsf.responsehandler;

import android.os.Bundle;

import com.samsung.svoiceclientdp.FlightParser;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.NLUWorkerThread;
import com.samsung.vsf.parser.SamsungAlarmParser;
import com.samsung.vsf.parser.SamsungCalendarParser;
import com.samsung.vsf.parser.SamsungChatBotParser;
import com.samsung.vsf.parser.SamsungClockParser;
import com.samsung.vsf.parser.SamsungContactsParser;
import com.samsung.vsf.parser.SamsungDeviceQAParser;
import com.samsung.vsf.parser.SamsungFunQuestionParser;
import com.samsung.vsf.parser.SamsungHFDParser;
import com.samsung.vsf.parser.SamsungIMParser;
import com.samsung.vsf.parser.SamsungLaunchNativeParser;
import com.samsung.vsf.parser.SamsungLocalSearchParser;
import com.samsung.vsf.parser.SamsungMemoParser;
import com.samsung.vsf.parser.SamsungMilkParser;
import com.samsung.vsf.parser.SamsungMusicParser;
import com.samsung.vsf.parser.SamsungNaverParser;
import com.samsung.vsf.parser.SamsungNewsParser;
import com.samsung.vsf.parser.SamsungSAssistantParser;
import com.samsung.vsf.parser.SamsungSettingsParser;
import com.samsung.vsf.parser.SamsungSystemParser;
import com.samsung.vsf.parser.SamsungTimerParser;
import com.samsung.vsf.parser.SamsungVideoControlParser;
import com.samsung.vsf.parser.SamsungWeatherParser;
import com.samsung.vsf.parser.SamsungWebsearchParser;
import com.samsung.vsf.parser.SamsungWolframAlphaParser;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.DataController;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so state survives even when onDestroy drops the singleton, and any
 * instance sees the same listeners and worker.
 */
public class NLUResponseHandler {
    private final static String TAG = "NLUResponseHandler";

    private static NLUResponseHandler           mNLUResponseHandler = null;
    private static ResponseToVSFListener        mResponseToVSFListener;
    private static ResponseToAppListener        mResponseToAppListener;
    private static NLUWorkerThread              mNLUWorkerThread = null;
    /**
     * Holds the last result passed through sendProcessedSVActionToApp; the touch and haptic paths
     * below notify the app without changing it.
     */
    private static SVResult                     prevSVAction = null;

    public interface ResponseToVSFListener {
        public abstract void setContext(String context);
        public abstract void sendDataResponseToVSF(JSONObject taskObj);
        public abstract void clearContext();
        public abstract void stopTTS();
        public abstract void stopRecording();
        public abstract void sendListItemClickEventsToVSF(JSONObject jsonData);
        public abstract void sendHapticCommandsToVSF(JSONObject jsonData);
    }

    public interface ResponseToAppListener {
        public abstract void sendProcessedSVActionToApp(SVResult svResult);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized NLUResponseHandler getInstance() {
        if (mNLUResponseHandler == null) {
            mNLUResponseHandler = new NLUResponseHandler();
        }
        return mNLUResponseHandler;
    }

    /**
     * Calling this again replaces both listeners but keeps any worker thread already running,
     * because startNLUWorkerThread starts one only when none exists.
     */
    public void onInit(ResponseToVSFListener pResponseToVSFListener, ResponseToAppListener pResponseToAppListener) {
        SVoiceLog.info(TAG, "SVPAR- onInit()");
        mResponseToVSFListener = pResponseToVSFListener;
        mResponseToAppListener=pResponseToAppListener;
        startNLUWorkerThread();
    }

    /**
     * Always returns null, because the result reaches the app either at once or later through the
     * worker thread. The caller's own bundle is reused when present, so keys added here appear in
     * it. If the agent is known but the result type is not NLU, only appID is stored and nothing
     * is sent.
     */
    public SVResult handleNLUResponse(SVResult resultAction) {
        SVoiceLog.debug(TAG, "handleNLUResponse ");
        Bundle mBundle = null;
        if (resultAction.getBundleData() == null) {
            mBundle = new Bundle();
        } else {
            mBundle = resultAction.getBundleData();
        }
        String agentname = resultAction.getAgentName();

        // A boxed Integer is used because the map returns null for an agent it does not know;
        // unboxing happens only on the non-null branch.
        Integer intApID = DataController.mHashMapAllApplications.get(agentname);
        if (intApID == null) {
            mBundle.putString("widgetAction", "DISPLAY");
            resultAction.setBundleData(mBundle);
            resultAction.setParsedData(null);
            // Goes through the handler's own method rather than the listener, so this result also
            // becomes prevSVAction.
            sendProcessedSVActionToApp(resultAction);
        } else {
            mBundle.putInt("appID", intApID);
            resultAction.setBundleData(mBundle);
            // 102: NLU result type
            if (resultAction.getResultType() == SamsungDataConstants.KEY_RESULT_TYPE_NLU) {
                // Needs a live worker, so onInit or startNLUWorkerThread must have run first.
                mNLUWorkerThread.processNLURequest(resultAction);
            }
        }
        return null;
    }

    /**
     * Reads appID from the bundle, so the bundle must be set, as handleNLUResponse does.
     * Bundle.getInt gives 0 for a missing key, which falls to default and leaves the result
     * unchanged. Several IDs share a parser: 232 and 245 both use the local search parser, and
     * 231, 235 and 247 all use the web search parser. Parser exceptions propagate to the caller.
     */
    public SVResult buildApplicationData(SVResult result)
            throws JSONException, ParseException, Exception {
        int appID = result.getBundleData().getInt("appID");
        SVoiceLog.debug(TAG, "buildApplicationData appid =  "+appID);
        switch (appID) {
            case 201: {
                result = new SamsungContactsParser().createInstance(result);
                break;
            }
            case 202: {
                result = new SamsungMusicParser().createInstance(result);
                break;
            }
            case 209: {
                result = new SamsungSettingsParser().createInstance(result);
                break;
            }
            case 211: {
                result = new SamsungCalendarParser().createInstance(result);
                break;
            }
            case 212: {
                result = new SamsungClockParser().createInstance(result);
                break;
            }
            case 206: {
                result = new SamsungAlarmParser().createInstance(result);
                break;
            }
            case 205: {
                result = new SamsungTimerParser().createInstance(result);
                break;
            }
            case 207: {
                result = new SamsungMemoParser().createInstance(result);
                break;
            }
            case 240: {
                result = new SamsungSystemParser().createInstance(result);
                break;
            }
            case 232:{
                result = new SamsungLocalSearchParser().createInstance(result);
                break;
            }
            case 245:{
                result = new SamsungLocalSearchParser().createInstance(result);
                break;
            }
            case 235:{
                result = new SamsungWebsearchParser().createInstance(result);
                break;
            }
            case 247:{
                result = new SamsungWebsearchParser().createInstance(result);
                break;
            }
            // The web page agent: its address becomes the WebPageWidget's data.
            case 231:{
                result = new SamsungWebsearchParser().createInstance(result);
                break;
            }
            case 238:{
                result = new SamsungNewsParser().createInstance(result);
                break;
            }
            case 239:{
                result = new SamsungWolframAlphaParser().createInstance(result);
                break;
            }

            case 241:{
                result = new SamsungNaverParser().createInstance(result);
                break;
            }
            case 242:{
                result = new SamsungMilkParser().createInstance(result);
                break;
            }
            case 215:{
                result = new SamsungWeatherParser().createInstance(result);
                break;
            }
            case 223 :{
                result = new SamsungLaunchNativeParser().createInstance(result);
                break;
            }
            case 243:{
                result = new SamsungDeviceQAParser().createInstance(result);
                break;
            }
            case 244:{
                result = new SamsungIMParser().createInstance(result);
                break;
            }
            case 237:{
                result = new SamsungFunQuestionParser().createInstance(result);
                break;
            }
            case 236:{
                result = new SamsungHFDParser().createInstance(result);
                break;
            }
            case 249:{
                result = new FlightParser().createInstance(result);
                break;
            }
            case 248:{
                result = new SamsungChatBotParser().createInstance(result);
                break;
            }
            case 246:{
                result = new SamsungVideoControlParser().createInstance(result);
                break;
            }
            case 250:{
                result = new SamsungSAssistantParser().createInstance(result);
                break;
            }
            default:
                break;
        }

        // The PLM check runs only for a non-null result and an appID other than -1. A plmid of
        // "-1" in any case skips it. A null plmid does not skip it, because
        // "-1".equalsIgnoreCase(null) is false.
        if(result != null && appID != -1 && !"-1".equalsIgnoreCase(result.getPlmid())){
            int shldOverride = PLMUtils.verifyPLMSync(result.getPlmid(), result.getAgentName(), N66_CommonHandler.getApplicationContext());
            // Only a return of 1 sets the override; any other value leaves the flag as the parser
            // set it.
            if(shldOverride == 1){
                result.setShldoverride(true);
            }
        }
        return result;
    }

    public void sendDataResponseToVSF(JSONObject taskObj) {
        mResponseToVSFListener.sendDataResponseToVSF(taskObj);
    }
    /**
     * First tells the app that this action came from touch, not voice, by sending a fresh SVResult
     * whose bundle holds only isVoiceCommand=false. Then it forwards the JSON to VSF. Each step is
     * skipped when its listener is null, as it is after onDestroy.
     */
    public void sendListItemClickEventsToVSF(JSONObject listItemClickReqObj) {
        SVoiceLog.debug(TAG, "sendListItemClickEventsToVSF");
        SVResult result=new SVResult();
        Bundle mBundle =new Bundle();
        mBundle.putBoolean("isVoiceCommand", false);
        result.setBundleData(mBundle);
        if (mResponseToAppListener != null)
            mResponseToAppListener.sendProcessedSVActionToApp(result);
        if (mResponseToVSFListener != null)
            mResponseToVSFListener.sendListItemClickEventsToVSF(listItemClickReqObj);
    }

    /**
     * Same two steps as the list-click path, in the same order, but the JSON goes to the VSF
     * haptic callback.
     */
    public void sendHapticCommandsToVSF(JSONObject listItemClickReqObj) {
        SVoiceLog.debug(TAG, "sendHapticCommandsToVSF");
        SVResult result=new SVResult();
        Bundle mBundle =new Bundle();
        mBundle.putBoolean("isVoiceCommand", false);
        result.setBundleData(mBundle);

        if (mResponseToAppListener != null)
            mResponseToAppListener.sendProcessedSVActionToApp(result);
        if (mResponseToVSFListener != null)
            mResponseToVSFListener.sendHapticCommandsToVSF(listItemClickReqObj);
    }

    /**
     * This method and the three below call the VSF listener without a null check, so they need
     * onInit first and must not run after onDestroy; the same holds for sendDataResponseToVSF.
     */
    public void stopTTS() {
        mResponseToVSFListener.stopTTS();
    }

    public void stopRecording() {
        mResponseToVSFListener.stopRecording();
    }

    public void clearContext() {
        mResponseToVSFListener.clearContext();
    }
    public void setContext(String context) {
        mResponseToVSFListener.setContext(context);
    }

    public void sendProcessedSVActionToApp(SVResult result) {
        SVoiceLog.info(TAG, "sendProcessedSVActionToApp");
        // Recorded even when no app listener is registered, so getPrevSVAction still reflects the
        // last result.
        prevSVAction = result;
        if (mResponseToAppListener != null)
            mResponseToAppListener.sendProcessedSVActionToApp(result);
    }

    public SVResult getPrevSVAction() {
        return prevSVAction;
    }

    /**
     * Static and synchronized so that two callers cannot start two workers; the thread name makes
     * it easy to find in thread dumps.
     */
    public static synchronized void startNLUWorkerThread() {
        if (mNLUWorkerThread == null) {
            mNLUWorkerThread = new NLUWorkerThread();
            mNLUWorkerThread.setName("NLUWorkerThread");
            mNLUWorkerThread.start();
        }
    }

    /**
     * Asks the worker to stop and then interrupts it, so a thread blocked in a wait or sleep wakes
     * up and can see the request. Nulling the singleton means getInstance builds a new handler,
     * but that handler has no listeners or worker until onInit runs again.
     */
    public synchronized void onDestroy() {
        SVoiceLog.info(TAG, "SVPAR- onDestroy()");
        mResponseToVSFListener = null;
        mResponseToAppListener = null;
        prevSVAction = null;
        if (mNLUWorkerThread != null) {
            mNLUWorkerThread.stopNLUWorkerThread();
            mNLUWorkerThread.interrupt();
            mNLUWorkerThread = null;
        }
        mNLUResponseHandler = null;
    }
}
