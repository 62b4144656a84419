package com.samsung.svoiceclientdp;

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

    /** The VBTList the service gets for a driver request of agent with these data slots. */
    static String ask(DataPortalTest test, String agent, String provider, String domain, String slots) throws Exception {
        test.reply = null;
        JSONObject request = new JSONObject("{\"agent\":\"" + agent + "\",\"action\":{\"name\":\"Request\"},"
                + "\"driverRequestId\":\"7\",\"data\":{\"provider\":{\"value\":\"" + provider + "\"},"
                + "\"domain\":{\"value\":\"" + domain + "\"}," + slots + "}}");
        DPManager.getInstance().getData(request, r -> test.reply = r, RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500 && test.reply == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("7", test.reply.getString("driverRequestId"));
        return test.reply.getJSONObject("driverResponse").getJSONObject("data").getString("rawData");
    }

    private static String slot(String name, String value) {
        return "\"" + name + "\":{\"value\":\"" + value + "\"}";
    }

    @Test
    public void relativeTimeIsTheOtherCitysHourMovedIntoTheAskedCitysZone() throws Exception {
        String xml = ask(this, "Clock", "CMA", "clock", slot("city", "Beijing") + "," + slot("relcity", "London")
                + "," + slot("reltime", "15:00") + "," + slot("language", "en"));
        ZonedDateTime london = ZonedDateTime.of(LocalDate.now(ZoneId.of("Europe/London")), LocalTime.of(15, 0),
                ZoneId.of("Europe/London"));
        int beijingHour = london.withZoneSameInstant(ZoneId.of("Asia/Shanghai")).getHour();
        assertTrue(xml, xml.contains("<City>Beijing</City>") && xml.contains("hour=\"" + beijingHour + "\"")
                && xml.contains("<Relative><City>London</City>"));
    }

    @Test
    public void unknownCityAndEmptyAnswersComeBackAsErrors() throws Exception {
        String units = slot("units", "metric") + "," + slot("language", "en") + "," + slot("hourfmt", "24");
        assertTrue(ask(this, "Weather", "WeatherNewsChina", "weather", slot("city", "Atlantis") + "," + units)
                .contains("<Error code="));
        assertTrue(ask(this, "Clock", "N66", "Calendar", slot("name", "No Such Day") + "," + slot("next", "true"))
                .contains("<Error code=\"106\">"));
        assertTrue(ask(this, "Sports", "X", "y", slot("city", "Beijing")).contains("<Error code=\"103\">"));
    }

    @Test
    public void withoutAProviderServerTheReplyIsANetworkError() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove(SvoiceClientDPConstants.PREF_DP_SERVER).commit();
        assertTrue(ask(this, "Clock", "CMA", "clock", slot("city", "Beijing") + "," + slot("language", "en"))
                .contains("<Error code=\"101\">"));
    }
}
