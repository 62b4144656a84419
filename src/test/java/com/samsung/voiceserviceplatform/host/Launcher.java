package com.samsung.voiceserviceplatform.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app under Robolectric (LauncherRun) with the given options.
 *
 *   mvn -q test-compile exec:java -Dexec.args="[--terms-accepted] [--out DIR] utterance.json ..."
 *
 * Without --terms-accepted the app starts as on its first run. Each utterance file holds what the
 * voice service stand-in answers (README, "Voice service input"); for each, the user taps the mic.
 * After each step the texts on screen are printed and a PNG screenshot is saved (default
 * directory target/launcher).
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        System.setProperty(LauncherRun.ARGS, String.join("\n", args));
        Result result = JUnitCore.runClasses(LauncherRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
