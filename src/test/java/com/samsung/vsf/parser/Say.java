package com.samsung.vsf.parser;

import com.samsung.voiceserviceplatform.host.AppRun;

import java.util.function.BooleanSupplier;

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

    /** The service answers agent's action with text and data; returns once the answer is on screen. */
    public static void answer(AppRun run, String agent, String action, String text, String data) {
        run.speak(say(agent, action, "Agent Response", text, data));
        until(run, () -> run.texts().contains(text));
    }

    /** Lets the app run on (its worker threads too) until done, for up to about 20 settles. */
    public static void until(AppRun run, BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            run.settle();
        }
    }
}
