/*
 * Feeds computed-answer results through the Nlu answer helper into a launched main screen, with
 * one launch per test that is closed afterwards. It checks three outcomes: pods JSON turned into
 * HTML in a web view, a launchUrl slot opened through an outside intent by a button tap, and an
 * empty pod list leaving only the text.
 */
package com.samsung.vsf.parser;

import static com.samsung.voiceserviceplatform.host.Nlu.answer;
import static com.samsung.voiceserviceplatform.host.Nlu.json;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Computed answers: shown as their pods, or opened as their page. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJobsTest {
    private AppRun run;

    @Before
    public void launch() {
        run = AppRun.launch(true);
    }

    @After
    public void close() {
        run.close();
    }

    @Test
    public void anAnswerIsShownAsItsPods() {
        answer(run, "WolframAlpha", "Show Answer", "Here is the answer.",
                json("{'pods':[{'title':{'value':'Result <exact>'},'images':[{'value':'http://img.example/1.gif',"
                        + "'width':400}]}]}"));
        ViewGroup pods = run.activity().findViewById(R.id.wolfram_layout);
        // The pods layout's first child is a web view loaded with generated HTML. The title's
        // angle brackets must arrive escaped, and the 400-wide image must be scaled to 100% width.
        String html = shadowOf((WebView) pods.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Result &lt;exact&gt;")
                && html.contains("src='http://img.example/1.gif' width=\"100%\""));
    }

    @Test
    public void anAnswerPageOpensInTheBrowser() {
        answer(run, "WolframAlpha", "Show Website", "Opening the answer.",
                slots("launchUrl", "http://answers.example/input?i=2+2"));
        run.tap(R.id.button);
        // run.outside records the intents sent outside the app; the last one must carry the
        // launchUrl unchanged.
        assertEquals("http://answers.example/input?i=2+2", run.outside.get(run.outside.size() - 1).getDataString());
    }

    @Test
    public void anEmptyAnswerIsTextOnly() {
        answer(run, "WolframAlpha", "Show Answer", "I have no answer.", json("{'pods':[]}"));
        assertTrue(run.texts().contains("I have no answer."));
        // No pods means no pods layout at all, not an empty one.
        assertNull(run.activity().findViewById(R.id.wolfram_layout));
    }
}
