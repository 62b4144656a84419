package com.samsung.vsf.datamanager;

import android.os.Bundle;

import com.samsung.svoiceclientdp.DPManager;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.AlarmNativeDataHandler;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.database.SamsungHFDNativeHandler;
import com.samsung.vsf.parser.ParserMethods;
import com.samsung.vsf.responsehandler.NLUResponseHandler;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.DataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * Runs the native side of a parsed NLU result on the NLU worker thread: the phone's data for a
 * tagged response (loadTaggedData) and the answer to a driver request (loadData).
 */
public class QueryHandler implements DataListener {
    private static final String TAG = "QueryHandler";
    private static QueryHandler mQueryHandler = null;

    private QueryHandler() {
    }

    public static synchronized QueryHandler getInstance() {
        if (mQueryHandler == null) {
            mQueryHandler = new QueryHandler();
        }
        return mQueryHandler;
    }

    /**
     * Runs the handler of the result's application on it. Its tag_* values fill the {...}
     * placeholders of the display and spoken texts, or replace the texts when it overrides the
     * response (the result then becomes spoken text only); its data object becomes the parsed
     * data. Display_Query and Query_Launch become DISPLAY and Launch for the app.
     */
    public SVResult loadTaggedData(SVResult svAction) {
        int appID = svAction.getBundleData().getInt(SamsungDataConstants.KEY_BUNDLE_AGENT_ID);
        SVoiceLog.debug(TAG, "loadTaggedData appID = " + appID);
        Map<String, ?> tags = null;
        DataManager manager = DataManager.getInstance();
        switch (appID) {
            case DataConstants.APPLICATION_CONTACT:
            case DataConstants.APPLICATION_HFD:
                // Contacts and calls share the call handler's checks.
                tags = ((SamsungHFDNativeHandler) manager.getHandler(DataConstants.APPLICATION_HFD, null)).dataActionExecutor(svAction);
                break;
            case DataConstants.APPLICATION_ALARM:
                tags = ((AlarmNativeDataHandler) manager.getHandler(DataConstants.APPLICATION_ALARM, null)).dataActionExecutor(svAction);
                break;
            case DataConstants.APPLICATION_CALENDAR:
                tags = ((SPlannerNativeDataHandler) manager.getHandler(DataConstants.APPLICATION_CALENDAR, null)).dataActionExecutor(svAction);
                break;
            default:
                break;
        }
        if (tags != null) {
            String display = (String) tags.get(SamsungDataConstants.TAG_DISPLAY_TEXT_PATTERN_VALUE);
            String spoken = (String) tags.get(SamsungDataConstants.TAG_SPOKEN_TEXT_PATTERN_VALUE);
            if ("true".equalsIgnoreCase((String) tags.get(SamsungDataConstants.OVERRIDE_RESP))) {
                svAction.setDisplayText(display);
                svAction.setSpokenText(spoken);
                svAction.setServerTTSBuffer(null);
                svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
            } else {
                // Named placeholders the handler filled ({unknownPhoneNumber}, {SMS_12} ...).
                for (Map.Entry<String, ?> tag : tags.entrySet()) {
                    if (tag.getValue() instanceof String && !tag.getKey().startsWith("tag_")) {
                        String key = "{" + tag.getKey().trim() + "}";
                        if (svAction.getDisplayText() != null && svAction.getDisplayText().contains(key)) {
                            svAction.setDisplayText(svAction.getDisplayText().replace(key, (String) tag.getValue()));
                        }
                        if (svAction.getSpokenText() != null && svAction.getSpokenText().contains(key)) {
                            svAction.setSpokenText(svAction.getSpokenText().replace(key, (String) tag.getValue()));
                            svAction.setServerTTSBuffer(null);
                        }
                    }
                }
                if (display != null && !display.isEmpty() && svAction.getDisplayText() != null) {
                    svAction.setDisplayText(svAction.getDisplayText().replaceAll(
                            SamsungDataConstants.PATTERN_1, Matcher.quoteReplacement(display)));
                }
                if (spoken != null && !spoken.isEmpty() && svAction.getSpokenText() != null) {
                    String filled = svAction.getSpokenText().replaceAll(
                            SamsungDataConstants.PATTERN_1, Matcher.quoteReplacement(spoken));
                    if (!filled.equals(svAction.getSpokenText())) {
                        // The server's audio speaks the text with its placeholder.
                        svAction.setSpokenText(filled);
                        svAction.setServerTTSBuffer(null);
                    }
                }
            }
            Object dataObject = tags.get(SamsungDataConstants.DATA_OBJECT);
            // A handler that ended the task has cleared the parsed data; it stays cleared.
            if (dataObject != null && svAction.getParsedData() != null) {
                svAction.setParsedData(dataObject);
            }
        }
        Bundle bundle = svAction.getBundleData();
        if (bundle != null) {
            String widgetAction = bundle.getString(SamsungDataConstants.KEY_BUNDLE_WIDGET_ACTION);
            if (SamsungDataConstants.APPLICATION_ACTION_DISPLAY_QUERY.equalsIgnoreCase(widgetAction)) {
                bundle.putString(SamsungDataConstants.KEY_BUNDLE_WIDGET_ACTION,
                        SamsungDataConstants.APPLICATION_ACTION_DISPLAY);
            } else if (SamsungDataConstants.APPLICATION_ACTION_QUERY_LAUNCH.equalsIgnoreCase(widgetAction)) {
                bundle.putString(SamsungDataConstants.KEY_BUNDLE_WIDGET_ACTION,
                        SamsungDataConstants.APPLICATION_ACTION_LAUNCH);
            }
        }
        return svAction;
    }

    /**
     * Answers a driver request: with client data portal on and a provider/domain request, the data
     * portal fetches the answer (onDPResponseReceived); otherwise the application's handler runs
     * on the parsed data and the parser's createJson builds the reply from its result.
     */
    public void loadData(SVResult svAction) {
        int appID = svAction.getBundleData().getInt(SamsungDataConstants.KEY_BUNDLE_AGENT_ID);
        JSONObject request = svAction.getJSONData();
        String requestId = request != null
                ? request.optString(SamsungDataConstants.RESPONSE_DRIVERREQUESTID, null) : null;
        SVoiceLog.debug(TAG, "loadData appID = " + appID + " action = " + svAction.getActionName());
        try {
            JSONObject data = request != null ? request.optJSONObject(SamsungDataConstants.RESPONSE_DATA) : null;
            if (SamsungDataConstants.useClientDP && data != null && data.has("provider") && data.has("domain")) {
                DPManager.getInstance().getData(request, this, N66_CommonHandler.getApplicationContext());
                return;
            }
            Object queryData = DataManager.getInstance().dataActionExecutor(appID, svAction.getParsedData(), null);
            if (queryData == null) {
                queryData = svAction.getParsedData();
            }
            ParserMethods parser = DataUploadManager.getParser(appID);
            JSONObject reply = parser == null ? null : parser.createJson(new SVUploadAction.SVUploadActionBuilder()
                    .setRequestId(requestId).setApplicationId(appID).setQueryData(queryData)
                    .createSVUploadAction());
            if (reply == null) {
                SVoiceLog.warn(TAG, "no reply for " + svAction.getActionName());
                return;
            }
            NLUResponseHandler.getInstance().sendDataResponseToVSF(
                    DataUploadManager.createDriverResponse(reply, requestId));
        } catch (Exception e) {
            SVoiceLog.error(TAG, "loadData " + e.toString());
        }
    }

    @Override
    public void onDPResponseReceived(JSONObject result) {
        SVoiceLog.debug(TAG, "onDPResponseReceived");
        NLUResponseHandler.getInstance().sendDataResponseToVSF(result);
    }
}
