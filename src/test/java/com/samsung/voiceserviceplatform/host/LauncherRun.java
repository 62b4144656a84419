/*
 * Reads the options that Launcher joins with newlines into a system property, points the app's
 * terms setting at a local terms server, then launches the app through AppRun and replays each
 * utterance file in order. After the launch and after each utterance, report prints the front
 * activity's class, its visible texts, the last URL a visible WebView loaded and any intents
 * started outside the app, then saves a PNG of the screen.
 */
package com.samsung.voiceserviceplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.samsung.terms.TermsServer;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The run Launcher starts (not a test: surefire leaves it alone). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = WebPageShadow.class)
public class LauncherRun {
    /**
     * Launcher sets this property to its arguments joined with newlines; run splits them back on
     * the same separator.
     */
    static final String ARGS = "launcher.args";

    @Test
    public void run() throws Exception {
        boolean termsAccepted = false;
        File out = new File("target/launcher");
        List<File> utterances = new ArrayList<>();
        // With the property unset, the split yields a single empty string, which the loop skips,
        // so no utterances are taken; for example "--out\nshots\na.json" gives out = shots and one
        // utterance, a.json.
        String[] args = System.getProperty(ARGS, "").split("\n");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--terms-accepted")) {
                termsAccepted = true;
            } else if (args[i].equals("--out") && i + 1 < args.length) {
                // The directory is the next argument, and the pre-increment keeps the loop from
                // reading it again as an utterance file.
                out = new File(args[++i]);
            } else if (!args[i].isEmpty()) {
                utterances.add(new File(args[i]));
            }
        }
        // The terms server on this machine, serving src/test/resources/terms until the run
        // ends; the app's terms setting points at it.
        TermsServer terms = new TermsServer(new File("src/test/resources/terms"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(TOSUtils.PREF_TERMS_SERVER, terms.getBaseUrl()).commit();
        // The main screen opens listening: the first utterance is said then, the others after
        // a tap on the mic.
        String first = utterances.isEmpty() ? null : read(utterances.get(0));
        // The first utterance goes to launch so that it is queued before the main screen starts
        // listening.
        AppRun run = first == null ? AppRun.launch(termsAccepted) : AppRun.launch(termsAccepted, first);
        report(run, 1, "started from the launcher intent" + (first == null ? ""
                : "; it listened and heard " + utterances.get(0).getName()), out);
        // Step 1 is the launch, so step k speaks utterances.get(k - 1); with three files, steps 2
        // and 3 speak the second and third.
        for (int step = 2; step <= utterances.size(); step++) {
            File utterance = utterances.get(step - 1);
            run.speak(read(utterance));
            report(run, step, "tapped the mic and said " + utterance.getName(), out);
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void report(AppRun run, int step, String what, File dir) throws Exception {
        System.out.println("== step " + step + ": " + what);
        System.out.println("   screen: " + (run.activity() != null ? run.activity().getClass().getSimpleName() : "none"));
        for (String text : run.texts()) {
            // Continuation lines of a multi-line text keep the "   | " prefix.
            System.out.println("   | " + text.replace("\n", "\n   | "));
        }
        WebView page = run.find(WebView.class);
        if (page != null && shadowOf(page).getLastLoadedUrl() != null) {
            System.out.println("   page: " + shadowOf(page).getLastLoadedUrl());
        }
        for (Intent intent : run.outside) {
            System.out.println("   started outside the app: " + intent);
        }
        // Cleared so that each step lists only the intents started since the previous report.
        run.outside.clear();
        // A screenshot needs a front activity; files are named by step, such as step1.png and
        // step2.png in dir.
        if (run.activity() != null) {
            File png = run.screenshot(new File(dir, "step" + step + ".png"));
            System.out.println("   screenshot: " + png.getAbsolutePath());
        }
    }
}
