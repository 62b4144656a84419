package com.samsung.voiceserviceplatform.ui;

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
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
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
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    /** What the service hears for words, answered with answer (a display and spoken text). */
    static String say(String words, String answer, String actionType) throws Exception {
        return new JSONObject().put("utterance", words).put("agentName", "Small Talk")
                .put("actionName", "Chat").put("actionType", actionType).put("responseType", "Agent Response")
                .put("displayText", answer).put("spokenText", answer).toString();
    }

    /** The same, while the user is still speaking: the service listens until stopped. */
    static String stillSpeaking(String utterance) throws Exception {
        return new JSONObject(utterance).put("endOfSpeech", false).toString();
    }

    private String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private MainVI controls() {
        return (MainVI) run.activity().findViewById(R.id.viLayout);
    }

    @Test
    public void opensWithTheHintAndListensByItself() throws Exception {
        // The user is still speaking when the screen opens: the service keeps listening.
        run = AppRun.launch(true, stillSpeaking(say("hello", "Hello there.", "Task Complete")));
        assertTrue(run.activity() instanceof SVoiceMainActivity);
        assertTrue(run.texts().toString(), run.texts().contains("You can say"));
        assertEquals(VoiceWaveVI.State.WAVE, controls().getWaveState());
    }

    @Test
    public void firstRunShowsTheTermsInsteadOfListening() throws Exception {
        run = AppRun.launch(false, say("hello", "Hello there.", "Task Complete"));
        assertTrue(String.valueOf(run.activity()), !(run.activity() instanceof SVoiceMainActivity));
        assertTrue(run.texts().toString(), !run.texts().contains("Hello there."));
    }

    @Test
    public void spokenCommandShowsBothBubblesAndSpeaksTheAnswer() throws Exception {
        run = AppRun.launch(true);
        run.speak(say("how are you", "I'm fine, thanks.", "Task Complete"));
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.indexOf("how are you") >= 0
                && texts.indexOf("how are you") < texts.indexOf("I'm fine, thanks."));
        assertEquals("I'm fine, thanks.", spoken());
        assertEquals(VoiceWaveVI.State.INIT, controls().getWaveState());
    }

    @Test
    public void tappingTheWaveStopsListeningAndTheAnswerFollows() throws Exception {
        run = AppRun.launch(true);
        run.speak(stillSpeaking(say("tell me a joke", "Why did the chicken cross the road?", "Task Complete")));
        assertEquals(VoiceWaveVI.State.WAVE, controls().getWaveState());

        run.tap(R.id.wave_layout);
        assertTrue(run.texts().toString(), run.texts().contains("Why did the chicken cross the road?"));
    }

    @Test
    public void homeKeyCancelsListening() throws Exception {
        run = AppRun.launch(true, stillSpeaking(say("call mum", "Calling mum.", "Task Complete")));
        run.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        run.settle();
        run.tap(R.id.wave_layout);
        assertTrue(run.texts().toString(), !run.texts().contains("Calling mum."));
        assertEquals(1, AppSessionManager.getInstance().getAppState());
    }

    @Test
    public void helpShowsTheExampleCommands() {
        run = AppRun.launch(true);
        run.tap(R.id.help_touch_area);
        View last = lastInConversation();
        assertTrue(String.valueOf(last), last instanceof ExampleCommandWidget);
        assertTrue(((ExampleCommandWidget) last).findViewById(R.id.wycs_top_list) != null);

        run.back();
        assertTrue(!(lastInConversation() instanceof ExampleCommandWidget));
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() {
        run = AppRun.launch(true);
        run.activity().findViewById(R.id.settings_touch_area).performClick();
        Intent started = shadowOf(run.app).peekNextStartedActivity();
        assertEquals(SettingsScreen.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backLeavesTheApp() {
        run = AppRun.launch(true);
        run.back();
        assertNull(run.activity());
    }

    @Test
    public void followUpAnswerListensAgain() throws Exception {
        run = AppRun.launch(true);
        run.service.queueUtterance(say("set an alarm", "For what time?", "Follow-Up"));
        run.service.queueUtterance(say("seven", "Done.", "Task Complete"));
        run.tap(R.id.mic_icon);
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("For what time?", "seven", "Done.")));
    }

    @Test
    public void serviceErrorShowsItsMessage() throws Exception {
        run = AppRun.launch(true);
        run.speak("{\"error\": {\"code\": 4}}");
        List<String> messages = Arrays.asList(run.activity().getResources().getStringArray(R.array.resultNLU_error));
        assertTrue(run.texts().toString(), run.texts().stream().anyMatch(messages::contains));

        run.speak("{\"error\": {\"code\": 2, \"server_err_msg\": \"The server is busy.\"}}");
        assertTrue(run.texts().toString(), run.texts().contains("The server is busy."));
    }

    @Test
    public void editedUserBubbleIsSentAsText() throws Exception {
        run = AppRun.launch(true);
        run.speak(say("what is the wether", "Did you mean weather?", "Task Complete"));
        EditText bubble = (EditText) run.activity().findViewById(R.id.prompt_user_textview);
        run.service.queueUtterance(say("ignored: processText takes the typed words", "It is sunny.",
                "Task Complete"));
        bubble.performClick();
        bubble.setText("what is the weather");
        bubble.onEditorAction(EditorInfo.IME_ACTION_DONE);
        run.settle();
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("what is the weather", "It is sunny.")));
    }

    @Test
    public void debugMenuTypedCommandGoesToTheService() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("enable_debug", true).commit();
        run = AppRun.launch(true);
        run.service.queueUtterance(say("ignored", "Typed commands work.", "Task Complete"));
        shadowOf(run.activity()).clickMenuItem(R.id.nlu_testing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.nlu_testing_editText)).setText("type this");
        ((Button) dialog.findViewById(R.id.okButton)).performClick();
        run.settle();
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("type this", "Typed commands work.")));
    }

    /** The last view of the conversation list. */
    private View lastInConversation() {
        android.view.ViewGroup list = (android.view.ViewGroup) run.activity().findViewById(R.id.linearLayout);
        return list.getChildCount() == 0 ? null : list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void whileDebuggingItAnswersAndSendsItsLatencyToTheAnalyzer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyzerService analyzer = PhoneHost.installAnalyzer(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_debug", true).commit();
        // A new process: no latency client of an earlier run in this JVM.
        ReflectionHelpers.setStaticField(LatencyAnalyzer.class, "latencyAnalyzer", null);
        run = AppRun.launch(true, new String(Files.readAllBytes(Paths.get("src/test/resources/utterances/hello.json")),
                StandardCharsets.UTF_8));
        assertTrue(run.texts().toString(), run.texts().contains("Hello! What can I do for you?"));
        assertTrue(analyzer.getSessions().toString(), analyzer.getSessions().contains("initialize " + app.getPackageName()));
    }
}
