package com.samsung.svoiceclientdp;

import static com.samsung.vsf.parser.Say.slot;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.samsung.dataportal.DataPortalServer;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On a phone sold in China the app answers the service's driver requests for weather, places,
 * time and holidays itself (the data portal), from the providers' stand-in: the reply is the
 * VBTList the service reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPortalJobsTest {
    private DataPortalServer server;
    private AppRun run;

    @Before
    public void launch() throws Exception {
        server = new DataPortalServer(new File(getClass().getResource("/dataportal/providers.json").toURI()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SvoiceClientDPConstants.PREF_DP_SERVER, server.getBaseUrl()).commit();
        ShadowSystemProperties.override("ro.csc.countryiso_code", "CN");
        run = AppRun.launch(true);
    }

    @After
    public void close() throws Exception {
        run.close();
        server.stop();
        SamsungDataConstants.useClientDP = false;
    }

    /** The service's driver request for agent, answered by the data portal; returns the VBTList. */
    private String driverRequest(String agent, String action, String provider, String domain, String slots)
            throws Exception {
        run.speak("{\"utterance\":\"" + action + "\",\"agentName\":\"" + agent + "\",\"actionName\":\"" + action
                + "\",\"responseType\":\"Driver Request\",\"json\":{\"type\":\"Driver Request\",\"agent\":\"" + agent
                + "\",\"action\":{\"name\":\"" + action + "\"},\"driverRequestId\":\"d9\",\"data\":{"
                + slot("provider", provider) + "," + slot("domain", domain) + "," + slots + ","
                + slot("units", "metric") + "," + slot("language", "en") + "," + slot("hourfmt", "24") + "}}}");
        for (int i = 0; i < 50 && !last().startsWith("processDataResponse"); i++) {
            run.settle();
        }
        assertTrue("no reply; on screen: " + run.texts(), last().startsWith("processDataResponse"));
        JSONObject reply = new JSONObject(last().substring("processDataResponse ".length()));
        assertTrue(reply.toString(), "d9".equals(reply.getString("driverRequestId")));
        return reply.getJSONObject("driverResponse").getJSONObject("data").getString("rawData");
    }

    private String last() {
        List<String> events = run.service.getClientEvents();
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    @Test
    public void chinaWeatherForACity() throws Exception {
        String xml = driverRequest("Weather", "Forecast Request", "WeatherNewsChina", "weather", slot("city", "Beijing"));
        assertTrue(xml, xml.contains("<City>Beijing</City>") && xml.contains("<AirQualityIndex>62</AirQualityIndex>")
                && xml.contains("<Forecast code=\"12\"") && xml.contains("high=\"27\""));
    }

    @Test
    public void placesNearHere() throws Exception {
        String xml = driverRequest("POI", "POI Request", "Dianping", "poi", slot("userlat", "39.9042") + ","
                + slot("userlong", "116.4074") + "," + slot("keyword", "hotpot") + "," + slot("sortby", "distance"));
        assertTrue(xml, xml.indexOf("Wangfujing Hotpot") < xml.indexOf("Haidian Hotpot")
                && xml.contains("<Distance mode=\"Kilometers\" value=\"1.132\"/>"));
    }

    @Test
    public void timeInACity() throws Exception {
        String xml = driverRequest("Clock", "Date Request", "CMA", "clock", slot("city", "London"));
        assertTrue(xml, xml.contains("<City>London</City>") && xml.contains("<Time "));
    }

    @Test
    public void holidays() throws Exception {
        String xml = driverRequest("Clock", "Calendar Request", "N66", "Calendar", slot("starttime", "01/01/2099")
                + "," + slot("endtime", "12/31/2099"));
        assertTrue(xml, xml.indexOf("Spring Festival") < xml.indexOf("National Day") && xml.contains(">2099-10-01<"));
    }

    @Test
    public void anUnknownCityIsAnErrorReply() throws Exception {
        assertTrue(driverRequest("Clock", "Date Request", "CMA", "clock", slot("city", "Atlantis"))
                .contains("<Error code=\"101\">"));
    }
}
