package com.samsung.velvet.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.velvet.AnalyzerService;
import com.samsung.voiceserviceplatform.host.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The debug build's latency client, against the analyzer service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyzerClientTest {

    @Test
    public void sessionMilestoneAndLogLineReachTheAnalyzerInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        AnalyzerService analyzer = PhoneHost.installAnalyzer(app);
        AnalyzerClient client = AnalyzerClient.getInstance(app);
        // Sent before the service connects: they wait for it.
        client.initialize();
        client.startSession();
        client.addMilestone("Widget", "WidgetEnd");
        client.d("Client", Type.END, "Widget", null);
        PhoneHost.waitFor(() -> analyzer.getLogLines().size() == 1);
        client.close();
        PhoneHost.waitFor(() -> analyzer.getSessions().size() == 3);

        String pkg = app.getPackageName();
        assertEquals("initialize " + pkg, analyzer.getSessions().get(0));
        assertTrue(analyzer.getSessions().get(1).startsWith("start " + pkg));
        assertEquals("close " + pkg, analyzer.getSessions().get(2));
        assertTrue(analyzer.getMilestones().get(0).startsWith(pkg + " Widget WidgetEnd "));
        assertTrue(analyzer.getLogLines().get(0).startsWith("d " + pkg + " Client END Widget null "));
    }
}
