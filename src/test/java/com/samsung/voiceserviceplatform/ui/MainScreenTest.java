/*
 * Drives the main screen through whole runs. Each test launches it through AppRun, usually with
 * recognition results built by the Nlu helpers. It then taps views, sends broadcasts or presses
 * back, and checks the texts on screen, the last spoken text, the wave state and the session
 * state. The run field holds the launched app until tearDown closes it. Some tests first reset
 * static fields by reflection, so that messages or clients left by an earlier test in the same JVM
 * cannot change the outcome.
 */
package com.samsung.voiceserviceplatform.ui;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static com.samsung.voiceserviceplatform.host.Nlu.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.samsung.velvet.AnalyzerService;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.tutorial.fork.PrivacyContentActivity;
import com.samsung.voiceserviceplatform.host.PhoneHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's jobs, from the launcher intent, with the voice service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by each test that launches the app; the headset test leaves it null, which is why
     * tearDown checks it first.
     */
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    /**
     * Reads the text that the most recently created TextToSpeech instance was last asked to speak,
     * as Robolectric's shadow records it.
     */
    private String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * The viLayout view holds the voice controls; the cast lets tests read its wave state.
     */
    private MainVI controls() {
        return (MainVI) run.activity().findViewById(R.id.viLayout);
    }

    @Test
    public void opensWithTheHintAndListensByItself() throws Exception {
        // The user is still speaking when the screen opens: the service keeps listening.
        run = AppRun.launch(true, with(result("Small Talk", "hello", AGENT_RESPONSE, "Hello there.", slots()),
                "endOfSpeech", false));
        assertTrue(run.activity() instanceof SVoiceMainActivity);
        assertTrue(run.texts().toString(), run.texts().contains("You can say"));
        // The answer never appears, so only the hint is checked, and the wave is expected in WAVE
        // rather than INIT.
        assertEquals(VoiceWaveVI.State.WAVE, controls().getWaveState());
    }

    @Test
    public void firstRunShowsTheTermsInsteadOfListening() throws Exception {
        // Launching with false leaves the terms unaccepted, so the terms screen opens and the
        // queued answer must not appear.
        run = AppRun.launch(false, result("Small Talk", "hello", AGENT_RESPONSE, "Hello there.", slots()));
        assertTrue(String.valueOf(run.activity()), run.activity() instanceof PrivacyContentActivity);
        assertTrue(run.texts().toString(), run.texts().contains("Terms and conditions")
                && !run.texts().contains("Hello there."));
    }

    @Test
    public void spokenCommandShowsBothBubblesAndSpeaksTheAnswer() throws Exception {
        run = AppRun.launch(true);
        run.speak(result("Small Talk", "how are you", AGENT_RESPONSE, "I'm fine, thanks.", slots()));
        List<String> texts = run.texts();
        // indexOf returns -1 for a missing text, so the first check also guards the order check:
        // the user's words must be present and must come before the answer.
        assertTrue(texts.toString(), texts.indexOf("how are you") >= 0
                && texts.indexOf("how are you") < texts.indexOf("I'm fine, thanks."));
        assertEquals("I'm fine, thanks.", spoken());
        assertEquals(VoiceWaveVI.State.INIT, controls().getWaveState());
    }

    @Test
    public void tappingTheWaveStopsListeningAndTheAnswerFollows() throws Exception {
        run = AppRun.launch(true);
        run.speak(with(result("Small Talk", "tell me a joke", AGENT_RESPONSE, "Why did the chicken cross the road?",
                slots()), "endOfSpeech", false));
        // endOfSpeech false holds the wave in WAVE until the tap below ends listening and lets the
        // queued answer through.
        assertEquals(VoiceWaveVI.State.WAVE, controls().getWaveState());

        run.tap(R.id.wave_layout);
        assertTrue(run.texts().toString(), run.texts().contains("Why did the chicken cross the road?"));
    }

    @Test
    public void homeKeyCancelsListening() throws Exception {
        run = AppRun.launch(true, with(result("Small Talk", "call mum", AGENT_RESPONSE, "Calling mum.", slots()),
                "endOfSpeech", false));
        // A close-system-dialogs broadcast with reason homekey. settle lets it be handled before
        // the tap, after which the held answer must not appear and the state must read 1.
        run.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        run.settle();
        run.tap(R.id.wave_layout);
        assertTrue(run.texts().toString(), !run.texts().contains("Calling mum."));
        assertEquals(1, AppSessionManager.getInstance().getAppState());
    }

    @Test
    public void idleAskedRightAfterListeningLeavesTheAppIdle() throws Exception {
        run = AppRun.launch(true);
        run.speak(result("Small Talk", "how are you", AGENT_RESPONSE, "I'm fine, thanks.", slots()));
        assertEquals(1, AppSessionManager.getInstance().getAppState());
        // State 3 is set and at once replaced by 1. After settle the state must still be 1, the
        // value seen right after an answer.
        AppSessionManager.getInstance().updateAppState(3);
        AppSessionManager.getInstance().updateAppState(1);
        run.settle();
        assertEquals(1, AppSessionManager.getInstance().getAppState());
    }

    @Test
    public void helpShowsTheExampleCommands() {
        run = AppRun.launch(true);
        // Help appends the example-command widget as the last conversation view; after back,
        // something other than that widget must be last.
        run.tap(R.id.help_touch_area);
        View last = lastInConversation();
        assertTrue(String.valueOf(last), last instanceof ExampleCommandWidget);
        assertTrue(((ExampleCommandWidget) last).findViewById(R.id.wycs_top_list) != null);

        run.back();
        assertTrue(!(lastInConversation() instanceof ExampleCommandWidget));
    }

    @Test
    public void backLeavesTheApp() {
        run = AppRun.launch(true);
        run.back();
        // With nothing else open, back finishes the main screen, so AppRun reports no current
        // activity.
        assertNull(run.activity());
    }

    @Test
    public void followUpAnswerListensAgain() throws Exception {
        run = AppRun.launch(true);
        // Two utterances are queued before the mic tap. The first is marked Follow-Up, so the
        // screen must listen again and consume the second in the same run.
        run.service.queueUtterance(with(result("Small Talk", "set an alarm", AGENT_RESPONSE, "For what time?", slots()),
                "actionType", "Follow-Up"));
        run.service.queueUtterance(result("Small Talk", "seven", AGENT_RESPONSE, "Done.", slots()));
        run.tap(R.id.mic_icon);
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("For what time?", "seven", "Done.")));
    }

    @Test
    public void serviceErrorShowsItsMessage() throws Exception {
        run = AppRun.launch(true);
        // These are raw JSON error bodies. Code 4 alone must show one of the resultNLU_error
        // strings, whichever one the app picks, so any match counts.
        run.speak("{\"error\": {\"code\": 4}}");
        List<String> messages = Arrays.asList(run.activity().getResources().getStringArray(R.array.resultNLU_error));
        assertTrue(run.texts().toString(), run.texts().stream().anyMatch(messages::contains));

        // When server_err_msg is present, that message is shown verbatim.
        run.speak("{\"error\": {\"code\": 2, \"server_err_msg\": \"The server is busy.\"}}");
        assertTrue(run.texts().toString(), run.texts().contains("The server is busy."));
    }

    @Test
    public void connectionErrorWithoutServerMessageShowsItsOwnMessage() throws Exception {
        run = AppRun.launch(true);
        run.speak("{\"error\": {\"code\": 4}}");
        // Code 18 without a server message, after an earlier error, must show one of the
        // connection_fail_exception strings.
        run.speak("{\"error\": {\"code\": 18}}");
        List<String> messages = Arrays.asList(run.activity().getResources().getStringArray(R.array.connection_fail_exception));
        assertTrue(run.texts().toString(), run.texts().stream().anyMatch(messages::contains));
    }

    @Test
    public void firstServiceErrorWithDetailsShowsTheServersMessage() throws Exception {
        // A new process: no error message shown before.
        ReflectionHelpers.setStaticField(ErrorSVResultGenerator.class, "errorMessageArr", null);
        // The error arrives as the launch result itself, so the server's message must appear on
        // the very first error.
        run = AppRun.launch(true, "{\"error\": {\"code\": 2, \"server_err_msg\": \"The recogniser is resting, try later.\"}}");
        assertTrue(run.texts().toString(), run.texts().contains("The recogniser is resting, try later."));
    }

    @Test
    public void editedUserBubbleIsSentAsText() throws Exception {
        run = AppRun.launch(true);
        run.speak(result("Small Talk", "what is the wether", AGENT_RESPONSE, "Did you mean weather?", slots()));
        // The user's bubble is editable: clicking it, typing and sending IME_ACTION_DONE submits
        // the new words.
        EditText bubble = (EditText) run.activity().findViewById(R.id.prompt_user_textview);
        run.service.queueUtterance(result("Small Talk", "ignored: processText takes the typed words", AGENT_RESPONSE,
                "It is sunny.", slots()));
        bubble.performClick();
        bubble.setText("what is the weather");
        bubble.onEditorAction(EditorInfo.IME_ACTION_DONE);
        run.settle();
        // Both the typed words and the queued answer must show, so the edited text is what reached
        // the service.
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("what is the weather", "It is sunny.")));
    }

    @Test
    public void debugMenuTypedCommandGoesToTheService() throws Exception {
        // The debug flag is committed synchronously before launch, so it is in place when the
        // screen is built.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("enable_debug", true).commit();
        run = AppRun.launch(true);
        run.service.queueUtterance(result("Small Talk", "ignored", AGENT_RESPONSE, "Typed commands work.", slots()));
        shadowOf(run.activity()).clickMenuItem(R.id.nlu_testing);
        // The nlu_testing item opens a dialog; the text typed there is sent with OK and must
        // appear together with the queued answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.nlu_testing_editText)).setText("type this");
        ((Button) dialog.findViewById(R.id.okButton)).performClick();
        run.settle();
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("type this", "Typed commands work.")));
    }

    /** The last view of the conversation list. */
    private View lastInConversation() {
        // Returns null for an empty list, and the negated instanceof check in the help test then
        // passes too.
        android.view.ViewGroup list = (android.view.ViewGroup) run.activity().findViewById(R.id.linearLayout);
        return list.getChildCount() == 0 ? null : list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void whileDebuggingItAnswersAndSendsItsLatencyToTheAnalyzer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // installAnalyzer returns the analyzer whose recorded sessions are checked at the end.
        AnalyzerService analyzer = PhoneHost.installAnalyzer(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_debug", true).commit();
        // A new process: no latency client of an earlier run in this JVM.
        ReflectionHelpers.setStaticField(LatencyAnalyzer.class, "latencyAnalyzer", null);
        // The path is relative, so it resolves against the working directory and the test must run
        // from the module root.
        run = AppRun.launch(true, new String(Files.readAllBytes(Paths.get("src/test/resources/utterances/hello.json")),
                StandardCharsets.UTF_8));
        assertTrue(run.texts().toString(), run.texts().contains("Hello! What can I do for you?"));
        // With debugging on, the latency client is expected to record an initialize session named
        // after the package.
        assertTrue(analyzer.getSessions().toString(), analyzer.getSessions().contains("initialize " + app.getPackageName()));
    }

    @Test
    public void headsetEventsCheckWithoutAnAudioLinkRequestRunsTheNextTask() {
        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        boolean[] ran = {false};
        new CMEQueryTask(() -> ran[0] = true, RuntimeEnvironment.getApplication())
                .execute(SVoiceMainActivity.NOTI_READ_MODULE.BT_HEADSET);
        // The callback may run later, so waitFor polls until the flag is set instead of checking
        // it at once.
        PhoneHost.waitFor(() -> ran[0]);
    }
}
