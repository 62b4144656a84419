/*
 * Builds the crisis-help card from an agent response: createInstance reads three slots of the
 * response's "data" object through SamsungContactsParser.slot into ChatBotData and selects widget
 * 1. Both reply builders return null, so this domain never answers a driver request or a card
 * command.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.ChatBotData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The crisis-help card: an agent response's "title", "phoneNumber" and "url" slots become
 * ChatBotData for the distress widget (1). Anything else is text only.
 */
public class SamsungChatBotParser extends ParserMethods {

    public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
        Bundle bundle = svAction.getBundleData();
        ChatBotData data = null;
        // These defaults stay for any other response type or when "data" is missing: widget 0,
        // action "Error" and null parsed data.
        String widgetAction = "Error";
        int widgetId = 0;
        JSONObject json = svAction.getJSONData();
        JSONObject jsonData = json != null ? json.optJSONObject("data") : null;
        if ("Agent Response".equalsIgnoreCase(svAction.getResponseType()) && jsonData != null) {
            data = new ChatBotData(SamsungContactsParser.slot(jsonData, "title"),
                    SamsungContactsParser.slot(jsonData, "phoneNumber"),
                    SamsungContactsParser.slot(jsonData, "url"));
            widgetId = 1;
            widgetAction = "DISPLAY";
        }
        bundle.putString("widgetAction", widgetAction);
        bundle.putInt("widgetId", widgetId);
        svAction.setBundleData(bundle);
        svAction.setParsedData(data);
        return svAction;
    }

    @Override
    public JSONObject createJson(SVUploadAction request) throws JSONException {
        // Null makes QueryHandler.loadData log that there is no reply and send nothing.
        return null;
    }

    @Override
    public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
        // Null leaves a card command to DataUploadManager's default form.
        return null;
    }
}
