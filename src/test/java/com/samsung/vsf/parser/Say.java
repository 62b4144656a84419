package com.samsung.vsf.parser;

/** Utterance JSON for the voice service stand-in (README "Voice service input: one utterance"). */
public final class Say {
    private Say() {
    }

    /** What the service answers: agent, action, response type, the text shown and spoken, the data slots. */
    public static String say(String agent, String action, String responseType, String text, String data) {
        String shown = text == null ? "" : ",\"displayText\":\"" + text + "\",\"spokenText\":\"" + text + "\"";
        return "{\"utterance\":\"" + action + "\",\"agentName\":\"" + agent + "\",\"actionName\":\"" + action
                + "\",\"actionType\":\"Task Complete\",\"responseType\":\"" + responseType + "\"" + shown
                + ",\"json\":{\"type\":\"" + responseType + "\",\"driverRequestId\":\"d1\",\"data\":{" + data + "}}}";
    }

    /** One slot: "name":{"value":"value"}. */
    public static String slot(String name, String value) {
        return "\"" + name + "\":{\"value\":\"" + value + "\"}";
    }
}
