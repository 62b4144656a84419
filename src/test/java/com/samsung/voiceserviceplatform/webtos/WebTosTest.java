/*
 * Covers terms acceptance end to end against a local terms server. phone() writes a terms list and
 * a privacy page into a temporary folder, starts a TermsServer over that folder and stores its
 * base URL in the preferences; stopServer() shuts it down after each test. Tests open the terms
 * screens directly or through AppRun, click through them, and check the acceptance flags in
 * SVFSettings, TOSUtils and PLMUtils and the activity started next. terms() can rewrite the list
 * mid-test to publish a new version.
 */
package com.samsung.voiceserviceplatform.webtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.terms.TermsServer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.tutorial.fork.PrivacyContentActivity;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * First use: the terms screen the main screen opens while the terms are not accepted, the data
 * transfer consent, and the terms version check every 48 hours, against the terms server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTosTest {
    /**
     * A fresh folder for each test, deleted afterwards; the server serves its files.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private Application app;
    private TermsServer server;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed build fingerprint, so the app sees the same device in every test.
        ShadowBuild.setFingerprint("samsung/dream2ltexx/dream2lte:9/PPR1/G955FXXU:user/release-keys");
        PhoneHost.install(app);
        AppRun.grantPermissions(app);
        // The list is written before the server starts. A test that needs another version calls
        // terms() again, and the later query picks it up.
        terms("1.0");
        Files.write(new File(files.getRoot(), "privacy.html").toPath(),
                "<html><body>Privacy policy</body></html>".getBytes(StandardCharsets.UTF_8));
        server = new TermsServer(files.getRoot());
        // Points the app at the local server; the commit is synchronous, so the URL is set before
        // any screen opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(TOSUtils.PREF_TERMS_SERVER, server.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes terms.json with the given version and two entries: the terms of use marked mandatory
     * and the privacy policy marked optional. The ${server} placeholder is expected to become the
     * server's base URL, as the first test's loaded-URL check shows.
     */
    private void terms(String version) throws Exception {
        String json = "{\"resultCode\":\"0\",\"version\":\"" + version + "\",\"terms\":["
                + "{\"id\":\"1\",\"name\":\"Terms of use\",\"url\":\"${server}terms.html\",\"mandatory\":\"true\",\"extra\":\"\"},"
                + "{\"id\":\"2\",\"name\":\"Privacy policy\",\"url\":\"${server}privacy.html\",\"mandatory\":\"false\",\"extra\":\"PP\"}]}";
        Files.write(new File(files.getRoot(), "terms.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** What the main screen starts while the terms are not accepted, followed to the terms page. */
    private PrivacyContentActivity openTerms() {
        // WebTosActivity must finish at once and start the terms page; the intent it started is
        // replayed to build that page.
        WebTosActivity tos = Robolectric.buildActivity(WebTosActivity.class).setup().get();
        Intent next = shadowOf(tos).getNextStartedActivity();
        assertTrue(tos.isFinishing());
        return Robolectric.buildActivity(PrivacyContentActivity.class, next).setup().get();
    }

    @Test
    public void firstUseShowsTheServersPolicyAndAcceptingOpensTheMainScreen() {
        PrivacyContentActivity terms = openTerms();
        WebView page = terms.findViewById(R.id.privacy_policy_webview);
        // The page loads asynchronously, so the test waits until the web view's last URL is the
        // server's privacy page.
        PhoneHost.waitFor(() -> (server.getBaseUrl() + "privacy.html").equals(shadowOf(page).getLastLoadedUrl()));
        assertFalse(SVFSettings.getInstance().isAllTOSAccepted(app));

        // Next accepts the terms: both flags flip, the main screen starts with
        // launchfromDataDialog set, and the terms page finishes.
        terms.findViewById(R.id.next_btn_txt).performClick();

        assertTrue(SVFSettings.getInstance().isAllTOSAccepted(app));
        assertEquals(1, PLMUtils.getTOSAccepted(app));
        Intent main = shadowOf(terms).getNextStartedActivity();
        assertEquals(SVoiceMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("launchfromDataDialog", false));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void withoutTheTermsServerNothingIsAcceptedAndTheScreenCloses() {
        // Stopping the server first makes the terms fetch fail, which must bring up the no-network
        // dialog.
        server.stop();
        PrivacyContentActivity terms = openTerms();
        PhoneHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.web_tos_no_network_connection_title), shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK click posted before the finishing state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(terms.isFinishing());
        assertFalse(SVFSettings.getInstance().isAllTOSAccepted(app));
    }

    @Test
    public void dataTransferConsentIsRememberedAndOpensTheMainScreen() {
        DataTransferDialog consent = Robolectric.buildActivity(DataTransferDialog.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
        // The box is ticked before OK, and the test then expects DATA_TRANSFER_POPUP to be stored
        // as true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("DATA_TRANSFER_POPUP", false));
        Intent main = shadowOf(consent).getNextStartedActivity();
        assertEquals(SVoiceMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("launchfromDataDialog", false));
    }

    @Test
    public void aNewTermsVersionAsksAgainButOnlyAfter48Hours() throws Exception {
        AppRun.acceptTerms(app);
        TOSUtils.setTOSVersion("1.0", app);
        terms("2.0");

        // A query made now must not reach the server. The test waits 300 ms of wall time so that
        // any stray request can arrive before the log is checked.
        TOSUtils.queryForTOSUpdate(app);
        long quiet = System.currentTimeMillis() + 300;
        PhoneHost.waitFor(() -> System.currentTimeMillis() > quiet);
        assertTrue("checked less than 48 h ago: no query", server.getRequests().isEmpty());

        // Backdating by 49 hours, 49 × 3600 × 1000 = 176,400,000 ms, passes the 48-hour limit. The
        // next query then fetches version 2.0, which clears acceptance in all three stores.
        TOSUtils.setLastTOSQueryTime(System.currentTimeMillis() - 49L * 3600 * 1000, app);
        TOSUtils.queryForTOSUpdate(app);
        PhoneHost.waitFor(() -> "2.0".equals(TOSUtils.getTOSVersion(app)));
        assertFalse(TOSUtils.getTOSAccepted(app));
        assertEquals(0, PLMUtils.getTOSAccepted(app));
        assertEquals("2.0", TOSUtils.getTOSVersion(app));
        assertFalse(SVFSettings.getInstance().isAllTOSAccepted(app));
    }

    @Test
    public void koreanFirstUseListsTheServersTermsThenTheLocationTerms() {
        // The KR country code gives the list layout, with separate mandatory and optional terms
        // and later location terms.
        ShadowSystemProperties.override("ro.csc.countryiso_code", "KR");
        WebTosActivity tos = Robolectric.buildActivity(WebTosActivity.class).setup().get();
        LinearLayout mandatory = tos.findViewById(R.id.disclaimer_checkbox_list_view);
        // The server's list arrives asynchronously; one mandatory entry, the terms of use, is
        // expected.
        PhoneHost.waitFor(() -> mandatory.getChildCount() == 1);
        assertEquals("Terms of use", ((TextView) mandatory.getChildAt(0).findViewById(R.id.url_link)).getText().toString());
        LinearLayout optional = tos.findViewById(R.id.disclaimer_radio_list_view);
        assertEquals("Privacy policy", ((TextView) optional.getChildAt(0).findViewById(R.id.url_link)).getText().toString());

        ((CheckBox) mandatory.getChildAt(0).findViewById(R.id.disclaimer_checkbox)).setChecked(true);
        ((CheckBox) tos.findViewById(R.id.agree_checkbox_ok)).setChecked(true);
        Button next = tos.findViewById(R.id.next_btn_txt);
        // Until its tag becomes NEXT_BTN, next scrolls instead of advancing. Each round requests
        // layout and idles the looper so that the scroll and the tag change take effect, and ten
        // rounds bound the loop.
        for (int i = 0; i < 10 && !"NEXT_BTN".equals(next.getTag()); i++) {
            next.performClick();
            next.getRootView().requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With the tag set, this click accepts the server's terms, but the location terms remain,
        // so not every term counts as accepted yet.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TOSUtils.getTOSAccepted(app));
        assertFalse("the location terms are still to accept", SVFSettings.getInstance().isAllTOSAccepted(app));

        ((CheckBox) tos.findViewById(R.id.gps_disclaimer_checkbox)).setChecked(true);
        // With the GPS box ticked, next records the location terms in PLMUtils and starts the main
        // screen.
        tos.findViewById(R.id.next_btn_txt).performClick();
        assertEquals(1, PLMUtils.getGPSTOSAccepted(app));
        assertTrue(SVFSettings.getInstance().isAllTOSAccepted(app));
        assertEquals(SVoiceMainActivity.class.getName(), shadowOf(tos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void koreanFirstUseFromTheLauncherAsksForTheLocationTermsBeforeTheMainScreen() {
        ShadowSystemProperties.override("ro.csc.countryiso_code", "KR");
        // Launching with false reaches the terms screen through the launcher path, so the flow is
        // checked as a user would tap it.
        AppRun run = AppRun.launch(false);
        try {
            assertTrue(run.texts().toString(), run.texts().containsAll(List.of("Terms of use", "Privacy policy")));
            LinearLayout mandatory = run.activity().findViewById(R.id.disclaimer_checkbox_list_view);
            run.tap(mandatory.getChildAt(0).findViewById(R.id.disclaimer_checkbox));
            run.tap(R.id.agree_checkbox_ok);
            // Next scrolls through the terms to their end, then goes on.
            for (int i = 0; i < 10 && !"NEXT_BTN".equals(run.activity().findViewById(R.id.next_btn_txt).getTag()); i++) {
                run.tap(R.id.next_btn_txt);
            }
            run.tap(R.id.next_btn_txt);
            // After the server's terms, the location terms text must be shown.
            assertTrue(run.texts().toString(), run.texts().contains(app.getString(R.string.location_terms_agree)));

            // Next with the location box unticked must keep the terms activity open and leave
            // acceptance incomplete.
            run.tap(R.id.next_btn_txt);
            assertTrue("the location terms are left unticked", run.activity() instanceof WebTosActivity);
            assertFalse(SVFSettings.getInstance().isAllTOSAccepted(app));

            run.tap(R.id.gps_disclaimer_checkbox);
            run.tap(R.id.next_btn_txt);
            assertTrue(String.valueOf(run.activity()), run.activity() instanceof SVoiceMainActivity);
            assertTrue(SVFSettings.getInstance().isAllTOSAccepted(app));
        } finally {
            run.close();
        }
    }
}
