package com.samsung.vsf.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading and writing the NLU data slots: each slot is an object {"value": ...}.
 */
final class Slots {
	private Slots() {
	}

	/** The slot's value; "" when the slot is missing. */
	static String text(JSONObject data, String key) {
		JSONObject o = data.optJSONObject(key);
		return o != null ? o.optString("value") : "";
	}

	static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A slot holding v. */
	static JSONObject value(Object v) throws JSONException {
		return new JSONObject().put("value", v == null ? "" : String.valueOf(v));
	}

	/** The "data" object of the result's JSON; empty when there is none. */
	static JSONObject data(JSONObject json) {
		JSONObject data = json != null ? json.optJSONObject("data") : null;
		return data != null ? data : new JSONObject();
	}

	/** {"agent": agent, "action": action, "data": data}. */
	static JSONObject reply(String agent, String action, JSONObject data) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("agent", agent);
		reply.put("action", action);
		reply.put("data", data);
		return reply;
	}

	/** {"agent": agent, "command": {"command": name, "context": agent, "data": data}}. */
	static JSONObject command(String agent, String name, JSONObject data) throws JSONException {
		JSONObject command = new JSONObject();
		command.put("command", name);
		command.put("context", agent);
		if (data != null) {
			command.put("data", data);
		}
		return new JSONObject().put("agent", agent).put("command", command);
	}

	/** A look-up's reply action: "Alarms Request" is answered by "Alarms Reply". */
	static String replyAction(String action) {
		return action.endsWith(" Request") ? action.substring(0, action.length() - 8) + " Reply" : action + " Reply";
	}
}
