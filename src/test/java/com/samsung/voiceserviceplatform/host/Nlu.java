package com.samsung.voiceserviceplatform.host;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the voice service hears, as the utterance JSON VoiceFrameworkService.queueUtterance reads
 * (an NLU result of an agent's action, with its data slots), and what the app sends back to it.
 */
public final class Nlu {
    public static final String AGENT_RESPONSE = "Agent Response";
    public static final String DRIVER_REQUEST = "Driver Request";

    private Nlu() {
    }

    /** {"k": {"value": "v"}, ...} of key, value pairs. */
    public static JSONObject slots(String... keyValues) {
        try {
            JSONObject data = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                data.put(keyValues[i], new JSONObject().put("value", keyValues[i + 1]));
            }
            return data;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** JSON written with ' for " (data with lists and objects). */
    public static JSONObject json(String text) {
        try {
            return new JSONObject(text.replace('\'', '"'));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The utterance whose NLU result is agent's action of responseType with data; the action is shown and spoken. */
    public static String result(String agent, String action, String responseType, JSONObject data) {
        return result(agent, action, responseType, action, data);
    }

    /**
     * The utterance (the action's words) whose NLU result is agent's action of responseType, a
     * completed task, with data (driver request id "d1"); text, unless null, is shown and spoken.
     */
    public static String result(String agent, String action, String responseType, String text, JSONObject data) {
        try {
            JSONObject u = new JSONObject().put("utterance", action).put("agentName", agent).put("actionName", action)
                    .put("actionType", "Task Complete").put("responseType", responseType)
                    .put("json", new JSONObject().put("type", responseType).put("agent", agent)
                            .put("action", new JSONObject().put("name", action)).put("driverRequestId", "d1")
                            .put("data", data));
            return (text == null ? u : u.put("displayText", text).put("spokenText", text)).toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The utterance with these fields set (README "Voice service input": endOfSpeech, answersClient, bundle...). */
    public static String with(String utterance, Object... keyValues) {
        try {
            JSONObject u = new JSONObject(utterance);
            for (int i = 0; i < keyValues.length; i += 2) {
                u.put((String) keyValues[i], keyValues[i + 1]);
            }
            return u.toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user says utterance; returns the next JSON the app sends the service as kind
     * ("processDataResponse", "processListEvent"), waiting for it.
     */
    public static JSONObject sent(AppRun run, String kind, String utterance) {
        List<String> events = run.service.getClientEvents();
        int before = events.size();
        run.speak(utterance);
        PhoneHost.waitFor(() -> events.subList(before, events.size()).stream().anyMatch(e -> e.startsWith(kind + " ")));
        try {
            for (String e : events.subList(before, events.size())) {
                if (e.startsWith(kind + " ")) {
                    return new JSONObject(e.substring(kind.length() + 1));
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("nothing sent");
    }

    /** The service answers agent's action with text and data; returns once the text is on screen. */
    public static void answer(AppRun run, String agent, String action, String text, JSONObject data) {
        run.speak(result(agent, action, AGENT_RESPONSE, text, data));
        shows(run, text);
    }

    /** Waits until the screen shows text. */
    public static void shows(AppRun run, String text) {
        PhoneHost.waitFor(() -> run.texts().contains(text));
    }
}
