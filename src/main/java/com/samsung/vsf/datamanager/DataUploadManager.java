/*
 * Turns widget clicks and phone notifications into JSON messages for the voice service. Both paths
 * get a fresh parser for the application id from getParser. A click falls back to
 * createDefaultJson when there is no parser or the parser returns null. A notification that yields
 * no JSON is logged and dropped. Clicks go through NLUResponseHandler as haptic or list events,
 * depending on whether the click has a type. Notifications are wrapped by createDriverResponse and
 * sent as data responses. The class is a lazily created singleton with no other state.
 */
package com.samsung.vsf.datamanager;

import com.samsung.vsf.parser.ParserMethods;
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
import com.samsung.vsf.responsehandler.NLUResponseHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.DataConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends what the user did on a widget, and the phone's notifications, to the voice service. The
 * domain's parser builds the JSON; where it builds none, a click goes in the default form:
 * a list selection {"agent": a, "selectListItem": {"index": n, "indexIsRelative": true}},
 * a command {"agent": a, "command": {"command": name, "context": a}}.
 */
public class DataUploadManager {
    private static final String TAG = "DataUploadManager";
    /**
     * Created on the first call to getInstance. The synchronized getter stops two threads from
     * each making an instance.
     */
    private static DataUploadManager mDataUploadManager = null;

    private DataUploadManager() {
    }

    public static synchronized DataUploadManager getInstance() {
        if (mDataUploadManager == null) {
            mDataUploadManager = new DataUploadManager();
        }
        return mDataUploadManager;
    }

    /**
     * List selections and commands go as list events; a touch command without a type (next or
     * previous page) goes as a haptic event.
     */
    public void sendUserClickEvent(int appID, UserClickEventDetails details) {
        SVoiceLog.debug(TAG, "sendUserClickEvent appID = " + appID);
        // Wraps the click as query data along with its application id, which is the form
        // createJsonForSendCommand takes.
        SVUploadAction upload = new SVUploadAction.SVUploadActionBuilder().setApplicationId(appID)
                .setQueryData(details).createSVUploadAction();
        JSONObject json;
        try {
            // Builds a new parser for each click. An application without a parser goes straight to
            // the default form.
            ParserMethods parser = getParser(appID);
            json = parser != null ? parser.createJsonForSendCommand(upload) : null;
            // A parser may return null for clicks it does not build JSON for, and the default form
            // covers those.
            if (json == null) {
                json = createDefaultJson(details);
            }
        } catch (JSONException e) {
            // A JSONException, whether from the parser or from createDefaultJson, ends the call
            // here, so nothing is sent for this click.
            SVoiceLog.error(TAG, "sendUserClickEvent " + e.toString());
            return;
        }
        // The channel depends only on the type. A null type goes as a haptic event. Any other type
        // goes as a list event, even one that the default form turns into a command.
        if (details.getType() == null) {
            NLUResponseHandler.getInstance().sendHapticCommandsToVSF(json);
        } else {
            NLUResponseHandler.getInstance().sendListItemClickEventsToVSF(json);
        }
    }

    /**
     * A phone event (incoming message, alarm, calendar alert) goes to the service as data built by
     * the domain's parser, so that the service announces it.
     */
    public void sendPhoneNotificationToServer(SVUploadAction upload) {
        SVoiceLog.debug(TAG, "sendPhoneNotificationToServer appID = " + upload.getApplicationId());
        try {
            ParserMethods parser = getParser(upload.getApplicationId());
            // Notifications use createJson, not createJsonForSendCommand, and have no default form
            // to fall back on.
            JSONObject json = parser != null ? parser.createJson(upload) : null;
            // With no JSON, the notification stops after a warning and nothing reaches the
            // service.
            if (json == null) {
                SVoiceLog.warn(TAG, "no notification data for appID " + upload.getApplicationId());
                return;
            }
            // Wraps the parser's JSON in the driverResponse envelope, together with the upload's
            // request id.
            NLUResponseHandler.getInstance().sendDataResponseToVSF(
                    createDriverResponse(json, upload.getRequestId()));
        } catch (JSONException e) {
            SVoiceLog.error(TAG, "sendPhoneNotificationToServer " + e.toString());
        }
    }

    /** {"driverResponse": reply, "driverRequestId": id}; the id only when there is one. */
    static JSONObject createDriverResponse(JSONObject reply, String requestId) throws JSONException {
        JSONObject response = new JSONObject();
        response.put(SamsungDataConstants.RESPONSE_DRIVERRESPONSE_KEY, reply);
        // A null or empty id leaves the key out entirely. For example, requestId "" gives just
        // {"driverResponse": reply}.
        if (requestId != null && !requestId.isEmpty()) {
            response.put(SamsungDataConstants.RESPONSE_DRIVERREQUESTID, requestId);
        }
        return response;
    }

    /**
     * Builds the fallback click JSON. The agent name goes at the top level and, for a command,
     * also as the command's context.
     */
    private static JSONObject createDefaultJson(UserClickEventDetails details) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(SamsungDataConstants.RESPONSE_AGENT, details.getAgentName());
        JSONObject inner = new JSONObject();
        // Only a type equal to the select-list-item constant makes a list selection. Any other
        // type, including null, makes a command.
        if (SamsungDataConstants.APPLICATION_SELECT_LIST_ITEM.equals(details.getType())) {
            // The value must be a decimal integer, with spaces allowed around it. For example, " 3
            // " trims to "3" and is sent as relative index 3.
            inner.put(SamsungDataConstants.INDEX, Integer.parseInt(details.getValue().trim()));
            inner.put(SamsungDataConstants.INDEX_IS_RELATIVE, true);
            json.put(SamsungDataConstants.APPLICATION_SELECT_LIST_ITEM, inner);
        } else {
            inner.put(SamsungDataConstants.SEND_COMMAND_COMMAND, details.getCommandName());
            inner.put(SamsungDataConstants.SEND_COMMAND_CONTEXT, details.getAgentName());
            json.put(SamsungDataConstants.SEND_COMMAND, inner);
        }
        return json;
    }

    /** The parser of an application id (as NLUResponseHandler picks it), or null. */
    static ParserMethods getParser(int appID) {
        // Returns a new parser on each call, so no parser state carries over between uploads. Any
        // id without a case gets null, and both callers handle that.
        switch (appID) {
            case DataConstants.APPLICATION_CONTACT: return new SamsungContactsParser();
            case DataConstants.APPLICATION_MUSIC: return new SamsungMusicParser();
            case DataConstants.APPLICATION_TIMER: return new SamsungTimerParser();
            case DataConstants.APPLICATION_ALARM: return new SamsungAlarmParser();
            case DataConstants.APPLICATION_MEMO: return new SamsungMemoParser();
            case DataConstants.APPLICATION_SETTINGS: return new SamsungSettingsParser();
            case DataConstants.APPLICATION_CALENDAR: return new SamsungCalendarParser();
            case DataConstants.APPLICATION_CLOCK: return new SamsungClockParser();
            case DataConstants.APPLICATION_WEATHER: return new SamsungWeatherParser();
            case DataConstants.APPLICATION_LAUNCH: return new SamsungLaunchNativeParser();
            // Local search and car-mode root share the local search parser.
            case DataConstants.APPLICATION_LOCAL_SEARCH:
            case DataConstants.APPLICATION_CAR_MODE_ROOT: return new SamsungLocalSearchParser();
            // Web search and shopping share the web search parser.
            case DataConstants.APPLICATION_WEBSEARCH:
            case DataConstants.APPLICATION_SHOPPING: return new SamsungWebsearchParser();
            case DataConstants.APPLICATION_HFD: return new SamsungHFDParser();
            case DataConstants.APPLICATION_FUN_QUESTIONS: return new SamsungFunQuestionParser();
            case DataConstants.APPLICATION_NEWS: return new SamsungNewsParser();
            case DataConstants.APPLICATION_WOLFRAMALPHA: return new SamsungWolframAlphaParser();
            case DataConstants.APPLICATION_SYSTEM: return new SamsungSystemParser();
            case DataConstants.APPLICATION_NAVER: return new SamsungNaverParser();
            case DataConstants.APPLICATION_MILK: return new SamsungMilkParser();
            case DataConstants.APPLICATION_DEVICE_QA: return new SamsungDeviceQAParser();
            case DataConstants.APPLICATION_IMREPLY: return new SamsungIMParser();
            case DataConstants.APPLICATION_VIDEO_CONTROL: return new SamsungVideoControlParser();
            case DataConstants.APPLICATION_CHATBOT: return new SamsungChatBotParser();
            case DataConstants.APPLICAITON_S_ASSISTANT: return new SamsungSAssistantParser();
            default: return null;
        }
    }
}
