/*
 * Robolectric tests of SVClient and VoiceEngine against the VoiceFrameworkService that
 * PhoneHost.install() provides. Recorder implements the three listener interfaces and logs the
 * callbacks that matter as strings into thread-safe lists; connectedClient wires one Recorder to a
 * newly initialized client, and the tests wait with PhoneHost.waitFor for the entries they expect.
 * They cover a queued utterance coming back as an ASR result and an NLU result, language queries
 * and the user data wipe, the engine's software wake-up state, and the refusals when the voice
 * service is missing or disabled.
 */
package com.samsung.voicecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.voicecontroller.permission.VoiceComponentDisabledException;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voicecontroller.samsungapps.StubUpdateActivity;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.core.framework.VoiceFrameworkService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The voice client against the voice framework service stand-in, bound as the phone binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceClientTest {

    /** Records the callbacks a client of the voice service gets, in order. */
    static class Recorder implements ResponseResultListener, ErrorResultListener, UserDataChangeListener {
        /**
         * Copy-on-write lists let callbacks add entries from another thread while the test thread
         * reads them in waitFor conditions.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();
        final List<SVResult> results = new CopyOnWriteArrayList<SVResult>();

        @Override public void onReady(int id) { calls.add("ready"); }
        @Override public void onBeginning(int id) { calls.add("beginning"); }
        /**
         * Frequent or unchecked callbacks record nothing, so calls holds only the events the tests
         * compare.
         */
        @Override public void onRmsChanged(float dB) { }
        @Override public void onBufferReceived(short[] buffer) { }
        @Override public void onEnd(int id) { calls.add("end"); }
        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void onPartialResults(SVResult result) { }
        @Override public void onResults(SVResult result) { calls.add("results"); results.add(result); }
        @Override public void onEvent(int id, Bundle b) { }
        @Override public void onInitialTonePlayingCompleted() { }
        @Override public void onInitComplete(int errCode) { }
        @Override public void onSoftwareVoiceWakeupCommandRecognized(String cmd, int errCode, boolean isWakeupCmd) { }
        /**
         * The code is part of the entry, so a test can wait for one error in particular, such as
         * ERROR_NO_RESULT.
         */
        @Override public void onError(int errCode, Bundle b) { calls.add("error " + errCode); }
        @Override public void onUserDataSyncStarted(boolean status) { }
        @Override public void onUserDataSyncEnded(boolean status) { }
        /**
         * The status is part of the entry, so waiting for "wipe true" does not end on a false
         * report.
         */
        @Override public void onUserDataWipe(boolean status) { calls.add("wipe " + status); }
    }

    private SVClient connectedClient(Recorder recorder) throws Exception {
        SVClient client = new SVClient(RuntimeEnvironment.getApplication());
        client.initialize(null);
        // Listeners are attached before the tests start any recognition, so the first ready
        // callback is recorded.
        client.setResponseResultListener(recorder);
        client.setErrorResultListener(recorder);
        client.setUserDataChangeListener(recorder);
        return client;
    }

    @Test
    public void spokenCommandComesBackWithItsResultIntact() throws Exception {
        VoiceFrameworkService service = PhoneHost.install();
        // The queued JSON is what the service returns for the next recognition; its utterance,
        // names, texts, json data, bundle and parsed data are each checked again below.
        service.queueUtterance("{\"utterance\":\"open the camera\",\"agentName\":\"Launch Apps\","
                + "\"actionName\":\"Launch App\",\"actionType\":\"Task Complete\",\"responseType\":\"Agent Response\","
                + "\"displayText\":\"Opening Camera\",\"spokenText\":\"Opening camera\","
                + "\"json\":{\"type\":\"Agent Response\",\"data\":{\"appName\":{\"value\":\"Camera\"}}},"
                + "\"bundle\":{\"appID\":223,\"widgetAction\":\"Launch\"},\"parsedData\":[\"camera\"]}");
        Recorder recorder = new Recorder();
        SVClient client = connectedClient(recorder);

        client.startRecognition(new Bundle(), new Bundle(), null);
        // One utterance gives two results: the ASR result first, the NLU result second.
        PhoneHost.waitFor(() -> recorder.results.size() == 2);

        // Exact order: ready, beginning, end, then both results; unrecorded callbacks cannot
        // interleave.
        assertEquals(List.of("ready", "beginning", "end", "results", "results"), recorder.calls);
        SVResult asr = recorder.results.get(0);
        // The ASR result has type 101 and the NLU result 102; both must share one utterance id.
        assertEquals(101, asr.getResultType());
        assertEquals("open the camera", asr.getUtterance());
        assertTrue(asr.getIsLast());
        SVResult nlu = recorder.results.get(1);
        assertEquals(102, nlu.getResultType());
        assertEquals(201, nlu.getRecognitionEngine());
        assertEquals(asr.getUtteranceId(), nlu.getUtteranceId());
        assertEquals("Launch Apps", nlu.getAgentName());
        assertEquals("Opening Camera", nlu.getDisplayText());
        assertEquals("Camera", nlu.getJSONData().getJSONObject("data").getJSONObject("appName").getString("value"));
        assertEquals(223, nlu.getBundleData().getInt("appID"));
        assertEquals("Launch", nlu.getBundleData().getString("widgetAction"));
        // Parsed data comes back as a JSONArray, hence the cast.
        assertEquals("camera", ((JSONArray) nlu.getParsedData()).getString(0));

        // Nothing queued: the error listener hears that nothing was recognised.
        client.startRecognition(new Bundle(), new Bundle(), null);
        PhoneHost.waitFor(() -> recorder.calls.contains("error " + VoiceFrameworkService.ERROR_NO_RESULT));
    }

    @Test
    public void languageAndWipeReachTheServiceAndAnswersComeBack() throws Exception {
        PhoneHost.install();
        Recorder recorder = new Recorder();
        SVClient client = connectedClient(recorder);
        // en_US before any change, and ko_KR among the supported languages, which setLanguage
        // accepts below.
        assertEquals("en_US", client.getCurrentLanguage());
        assertTrue(client.getSupportedLanguages().containsKey("ko_KR"));

        client.wipeUserDataOnServer();
        PhoneHost.waitFor(() -> recorder.calls.contains("wipe true"));

        // An unknown language is answered with 12, a supported one with 0, after which
        // getCurrentLanguage reports it.
        assertEquals(12, client.setLanguage("xx_XX"));
        assertEquals(0, client.setLanguage("ko_KR"));
        assertEquals("ko_KR", client.getCurrentLanguage());
    }

    @Test
    @Config(application = VoiceServicePlatformApp.class)
    public void engineReportsTheServiceSoftwareWakeUpState() throws Exception {
        PhoneHost.install();
        VoiceEngine engine = VoiceEngine.getVoiceEngineInstance();
        engine.initialize(null);
        engine.startSoftwareWakeUp(new Bundle());
        // Each wake-up state is waited for rather than checked at once; wakeUpActive turns the
        // exception thrown while connecting into false.
        PhoneHost.waitFor(() -> wakeUpActive(engine));
        engine.stopSoftwareWakeUp();
        PhoneHost.waitFor(() -> !wakeUpActive(engine));
        engine.deinitialize();
    }

    /** Whether the engine says wake-up is on; false while it still connects. */
    private static boolean wakeUpActive(VoiceEngine engine) {
        // An IllegalStateException while still connecting counts as not active, so the first wait
        // keeps polling instead of failing.
        try {
            return engine.isSoftwareWakeUpActive();
        } catch (IllegalStateException connecting) {
            return false;
        }
    }

    @Test
    public void clientRefusesToStartWithoutAnEnabledVoiceService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // PhoneHost.install() has not run yet, so no voice service is present and initialize
            // throws VoiceIncompatibilityException.
            new SVClient(app).initialize(null);
            fail("started without the voice service");
        } catch (VoiceIncompatibilityException expected) {
        }
        // The refusal also starts StubUpdateActivity with DIALOG_YPE 1; the disabled case below
        // starts an activity with 0 and the service package name.
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(StubUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(1, update.getIntExtra("DIALOG_YPE", -1));

        PhoneHost.install();
        // Installed but disabled gives the other exception, VoiceComponentDisabledException.
        PhoneHost.setPackageEnabled(app, PhoneHost.VOICE_SERVICE_PACKAGE, false);
        try {
            new SVClient(app).initialize(null);
            fail("started with the voice service disabled");
        } catch (VoiceComponentDisabledException expected) {
        }
        Intent enable = shadowOf(app).getNextStartedActivity();
        assertEquals(0, enable.getIntExtra("DIALOG_YPE", -1));
        assertEquals(PhoneHost.VOICE_SERVICE_PACKAGE, enable.getStringExtra("pkg_name"));
    }
}
