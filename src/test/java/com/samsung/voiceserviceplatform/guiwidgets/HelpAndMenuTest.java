/*
 * Checks the main screen's help list, the app menu and device answers by speaking NLU results to a
 * launched run. Each test creates its own run, and tearDown closes it only when one was created.
 * Results go in through run.speak. Outcomes are read from the activity's views, the screen texts
 * and the intents collected in run.outside. The size of run.outside is kept before an action, so
 * an equal size afterwards shows that nothing was started.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static com.samsung.voiceserviceplatform.host.Nlu.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.MusicPlayerHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What-can-I-say, the app menu and device questions, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndMenuTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void whatCanISayListsExamples() {
        run = AppRun.launch(true);
        LinearLayout examples = (LinearLayout) run.activity().findViewById(R.id.widget_you_can_say_list);
        // A freshly launched main screen shows exactly three example phrases.
        assertEquals(3, examples.getChildCount());
    }

    @Test
    public void appMenuListsAppsAndATapOpensOne() throws Exception {
        run = AppRun.launch(true);
        // with adds parsedData and a bundle whose widgetAction is DISPLAY to the result; the menu
        // list must then include Calculator.
        run.speak(with(result("launchAll", "Open App Menu", AGENT_RESPONSE, "Here are your apps.", slots()),
                "parsedData", new JSONObject(), "bundle", new JSONObject().put("widgetAction", "DISPLAY")));
        assertTrue(run.texts().contains("Calculator"));
        ListView list = (ListView) run.activity().findViewById(R.id.common_list);
        int started = run.outside.size();
        // The email app is not on this phone: its row opens nothing.
        list.performItemClick(list.getChildAt(7), 7, 7);
        run.settle();
        assertEquals(started, run.outside.size());
        // Row 4 must start the system settings screen, read from the newest intent in run.outside.
        list.performItemClick(list.getChildAt(4), 4, 4);
        run.settle();
        assertEquals(Settings.ACTION_SETTINGS, run.outside.get(run.outside.size() - 1).getAction());
    }

    @Test
    public void deviceQuestionOpensItsAnswerOrOffersTheSupportApp() {
        run = AppRun.launch(true);
        run.speak(result("Device QA", "Show Answer", AGENT_RESPONSE, "Here is how.",
                slots("cardId", "42", "cardType", "2")));
        // While the support app is absent, a card answer shows the download link instead of
        // opening anything.
        assertTrue(run.activity().findViewById(R.id.galaxy_care_download_link).isShown());

        MusicPlayerHost.installApp(run.app, "com.samsung.android.voc");
        // The same result after the app is installed opens the card, with cardId 42 placed in the
        // id query parameter of the link.
        run.speak(result("Device QA", "Show Answer", AGENT_RESPONSE, "Here is how.",
                slots("cardId", "42", "cardType", "2")));
        Intent answer = run.outside.get(run.outside.size() - 1);
        assertEquals("voc://view/stepByStep?id=42", answer.getDataString());

        // A response without its card opens nothing.
        int started = run.outside.size();
        run.speak(result("Device QA", "Show Answer", AGENT_RESPONSE, "I can't find that.", slots("cardType", "1")));
        assertEquals(started, run.outside.size());
        // The response text is still shown even though nothing opens.
        assertTrue(run.texts().contains("I can't find that."));
    }
}
