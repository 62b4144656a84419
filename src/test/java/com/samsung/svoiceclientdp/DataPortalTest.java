/*
 * Tests of DPManager.getData called directly, without launching the app. setUp starts a
 * DataPortalServer from providers.json, stores its URL under PREF_DP_SERVER and hands the
 * application to N66_CommonHandler. ask() builds the request JSON with the Nlu helpers, passes a
 * callback that stores the reply, and idles the main looper in 20 ms steps until the reply
 * arrives. The tests then read the rawData XML for relative times, the id kept by each of two
 * overlapping requests, and error codes.
 */
package com.samsung.svoiceclientdp;

import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.samsung.dataportal.DataPortalServer;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Driver requests answered by the data portal (DPManager), against the stand-in providers. */
@RunWith(RobolectricTestRunner.class)
public class DataPortalTest {
    private DataPortalServer server;
    /**
     * Written by the callback in ask(), read by ask() once the wait ends.
     */
    private JSONObject reply;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new DataPortalServer(new File(getClass().getResource("/dataportal/providers.json").toURI()));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SvoiceClientDPConstants.PREF_DP_SERVER, server.getBaseUrl()).commit();
        N66_CommonHandler.setApplicationContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The VBTList the service gets for a driver request of agent with these data slots (provider, domain...). */
    static String ask(DataPortalTest test, String agent, String... slotPairs) throws Exception {
        // A lambda cannot assign a local variable, so the callback writes to this instance's
        // field; clearing it first keeps an earlier call's reply from ending the wait at once.
        test.reply = null;
        // result() wraps the request; its "json" object is the driver request passed to DPManager.
        JSONObject request = new JSONObject(result(agent, "Request", DRIVER_REQUEST, null, slots(slotPairs)))
                .getJSONObject("json");
        DPManager.getInstance().getData(request, r -> test.reply = r, RuntimeEnvironment.getApplication());
        // At most 500 rounds of 20 ms, about 10 s; idling the main looper runs callbacks posted
        // there, so a reply delivered on it can land. If none comes, reply stays null and the
        // getString below throws.
        for (int i = 0; i < 500 && test.reply == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("d1", test.reply.getString("driverRequestId"));
        return test.reply.getJSONObject("driverResponse").getJSONObject("data").getString("rawData");
    }

    @Test
    public void relativeTimeIsTheOtherCitysHourMovedIntoTheAskedCitysZone() throws Exception {
        String xml = ask(this, "Clock", "provider", "CMA", "domain", "clock", "city", "Beijing", "relcity", "London",
                "reltime", "15:00", "language", "en");
        // Worked case: 15:00 today in London moved to Asia/Shanghai is 22:00 while London is on
        // summer time (UTC+1) and 23:00 otherwise (UTC), and the XML must carry that hour.
        ZonedDateTime london = ZonedDateTime.of(LocalDate.now(ZoneId.of("Europe/London")), LocalTime.of(15, 0),
                ZoneId.of("Europe/London"));
        int beijingHour = london.withZoneSameInstant(ZoneId.of("Asia/Shanghai")).getHour();
        assertTrue(xml, xml.contains("<City>Beijing</City>") && xml.contains("hour=\"" + beijingHour + "\"")
                && xml.contains("<Relative><City>London</City>"));
    }

    @Test
    public void aRequestMadeBeforeTheLastIsAnsweredKeepsItsOwnIdAndRelativeTime() throws Exception {
        JSONObject first = new JSONObject(result("Clock", "Request", DRIVER_REQUEST, null, slots("provider", "CMA",
                "domain", "clock", "city", "Beijing", "relcity", "London", "reltime", "15:00", "language", "en")))
                .getJSONObject("json");
        // The second request is given id d2, so the two replies can be told apart; both are
        // submitted before either is answered.
        JSONObject second = new JSONObject(result("Clock", "Request", DRIVER_REQUEST, null, slots("provider", "CMA",
                "domain", "clock", "city", "London", "language", "en"))).getJSONObject("json").put("driverRequestId", "d2");
        List<JSONObject> replies = new ArrayList<>();
        // The assertions read replies.get(0) as the first request's answer, so they expect
        // callbacks in submission order.
        DPManager.getInstance().getData(first, replies::add, RuntimeEnvironment.getApplication());
        DPManager.getInstance().getData(second, replies::add, RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500 && replies.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ZonedDateTime london = ZonedDateTime.of(LocalDate.now(ZoneId.of("Europe/London")), LocalTime.of(15, 0),
                ZoneId.of("Europe/London"));
        String xml = replies.get(0).getJSONObject("driverResponse").getJSONObject("data").getString("rawData");
        assertEquals("d1", replies.get(0).getString("driverRequestId"));
        // The first reply must still carry its own relative hour, not values from the second
        // request, which has no reltime.
        assertTrue(xml, xml.contains("hour=\"" + london.withZoneSameInstant(ZoneId.of("Asia/Shanghai")).getHour() + "\""));
    }

    @Test
    public void relativeTimeWithoutTheOtherPlaceIsAMissingPlaceError() throws Exception {
        // Coordinates give the asked place but no relcity is given, and the expected reply is
        // error code 104.
        assertTrue(ask(this, "Clock", "provider", "CMA", "domain", "clock", "latitude", "39.9", "longitude", "116.4",
                "reltime", "15:00", "language", "en").contains("<Error code=\"104\">"));
    }

    @Test
    public void anEmptyAnswerAndAnUnknownAgentComeBackAsErrors() throws Exception {
        // An N66 calendar query for a name with no match is expected to give code 106; the Sports
        // agent with provider X gives code 103.
        assertTrue(ask(this, "Clock", "provider", "N66", "domain", "Calendar", "name", "No Such Day", "next", "true")
                .contains("<Error code=\"106\">"));
        assertTrue(ask(this, "Sports", "provider", "X", "domain", "y", "city", "Beijing")
                .contains("<Error code=\"103\">"));
    }

    @Test
    public void withoutAProviderServerTheReplyIsANetworkError() throws Exception {
        // Removing PREF_DP_SERVER leaves no provider URL, and the expected code is 101, the same
        // as for an unknown city.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove(SvoiceClientDPConstants.PREF_DP_SERVER).commit();
        assertTrue(ask(this, "Clock", "provider", "CMA", "domain", "clock", "city", "Beijing", "language", "en")
                .contains("<Error code=\"101\">"));
    }
}
