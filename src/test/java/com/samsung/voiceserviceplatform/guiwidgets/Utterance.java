package com.samsung.voiceserviceplatform.guiwidgets;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds what the voice service stand-in answers: one NLU result in the parsers' JSON format. */
final class Utterance {
    private Utterance() {
    }

    /** An agent response of agent/action whose data holds the slot/value pairs; text is shown and spoken. */
    static String of(String agent, String action, String text, String... slots) {
        return build(agent, action, "Agent Response", text, slots).toString();
    }

    /** A driver request (id "r1") of agent/action with the slot/value pairs. */
    static String request(String agent, String action, String... slots) {
        try {
            JSONObject u = build(agent, action, "Driver Request", null, slots);
            u.getJSONObject("json").put("driverRequestId", "r1");
            return u.toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject build(String agent, String action, String type, String text, String... slots) {
        try {
            JSONObject data = new JSONObject();
            for (int i = 0; i + 1 < slots.length; i += 2) {
                data.put(slots[i], new JSONObject().put("value", slots[i + 1]));
            }
            JSONObject u = new JSONObject().put("utterance", action).put("agentName", agent)
                    .put("actionName", action).put("actionType", "Task Complete").put("responseType", type)
                    .put("json", new JSONObject().put("type", type).put("data", data));
            if (text != null) {
                u.put("displayText", text).put("spokenText", text);
            }
            return u;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
