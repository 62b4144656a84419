package com.samsung.vsf.parser;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.DataConstants;
import com.samsung.vsf.sharedlib.database.IMReplyData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instant-message replies. The incoming message (IMReplyData, stored by IMResiver) is announced to
 * the service; an agent response with a "message" slot is the user's reply, sent through the
 * message app's reply action. No widget: the answer is text only.
 */
public class SamsungIMParser extends ParserMethods {
    private static final String TAG = "SamsungIMParser";

    public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
        Bundle bundle = svAction.getBundleData();
        JSONObject json = svAction.getJSONData();
        JSONObject jsonData = json != null ? json.optJSONObject("data") : null;
        if ("Agent Response".equalsIgnoreCase(svAction.getResponseType()) && jsonData != null
                && jsonData.has("message")) {
            sendReply(SamsungContactsParser.slot(jsonData, "message"));
        }
        bundle.putString("widgetAction", "DISPLAY");
        bundle.putInt("widgetId", 0);
        svAction.setBundleData(bundle);
        svAction.setParsedData(null);
        return svAction;
    }

    /**
     * Fills the reply action's remote inputs with the text and fires it. An empty text, or no
     * message waiting for a reply, sends nothing.
     */
    static boolean sendReply(String text) {
        Bundle im = IMReplyData.getinstance().getData();
        if (text == null || text.trim().isEmpty() || im == null) {
            SVoiceLog.debug(TAG, "sendReply: nothing to send");
            return false;
        }
        SparseArray<Notification.Action> actions = im.getSparseParcelableArray("imaction");
        Notification.Action action = actions != null ? actions.get(0) : null;
        if (action == null || action.actionIntent == null) {
            SVoiceLog.debug(TAG, "sendReply: no reply action");
            return false;
        }
        Intent fillIn = new Intent();
        RemoteInput[] inputs = action.getRemoteInputs();
        if (inputs != null && inputs.length > 0) {
            Bundle results = new Bundle();
            for (RemoteInput input : inputs) {
                results.putCharSequence(input.getResultKey(), text);
            }
            RemoteInput.addResultsToIntent(inputs, fillIn, results);
        }
        try {
            Context context = N66_CommonHandler.getApplicationContext();
            action.actionIntent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            SVoiceLog.error(TAG, "sendReply " + e);
            return false;
        }
    }

    /**
     * The waiting instant message, for the service to announce:
     * {"agent": "Instant Message", "action": "New Instant Message", "data": {"appName", "sender",
     * "text"}}. Null when none is waiting.
     */
    @Override
    public JSONObject createJson(SVUploadAction request) throws JSONException {
        Bundle im = IMReplyData.getinstance().getData();
        if (im == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("appName", new JSONObject().put("value", im.getString("imappname")));
        data.put("sender", new JSONObject().put("value", im.getString("imsender")));
        data.put("text", new JSONObject().put("value", im.getString("imtext")));
        JSONObject json = new JSONObject();
        json.put("agent", DataConstants.APP_NAME_IM_MESSAGE);
        json.put("action", "New Instant Message");
        json.put("data", data);
        return json;
    }

    @Override
    public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
        return null;
    }
}
