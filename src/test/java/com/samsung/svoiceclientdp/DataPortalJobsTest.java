/*
 * End-to-end tests of the data portal inside a launched app. Before launch a DataPortalServer
 * serves providers.json, its URL is stored under PREF_DP_SERVER and the CSC country is set to CN.
 * Each test speaks a driver request for one agent, then reads the app's answer as the last client
 * event starting with processDataResponse and checks the XML in its rawData. close() stops the run
 * and server and sets the static SamsungDataConstants.useClientDP back to false, so the flag does
 * not carry into later tests.
 */
package com.samsung.svoiceclientdp;

import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.samsung.dataportal.DataPortalServer;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;

import java.io.File;
import java.util.List;
import java.util.stream.Stream;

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
        // The country is overridden before AppRun.launch, so it is in place from the first moment
        // the app runs.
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
    private String driverRequest(String agent, String action, String provider, String domain, String... slotPairs)
            throws Exception {
        // Fixed slots (metric units, English, 24-hour clock) come first and slotPairs follow;
        // tests change a default by passing the same key again, such as units imperial or hourfmt
        // 12.
        run.speak(result(agent, action, DRIVER_REQUEST, null, slots(Stream.concat(Stream.of("provider", provider,
                "domain", domain, "units", "metric", "language", "en", "hourfmt", "24"), Stream.of(slotPairs))
                .toArray(String[]::new))));
        // Up to 50 settle() rounds are allowed, since the reply is not among the events as soon as
        // speak returns.
        for (int i = 0; i < 50 && !last().startsWith("processDataResponse"); i++) {
            run.settle();
        }
        assertTrue("no reply; on screen: " + run.texts(), last().startsWith("processDataResponse"));
        // The event is "processDataResponse " followed by the JSON reply, so the prefix with its
        // space is cut off before parsing.
        JSONObject reply = new JSONObject(last().substring("processDataResponse ".length()));
        // The reply must echo d1, the id the spoken request carries, so it belongs to this
        // request.
        assertTrue(reply.toString(), "d1".equals(reply.getString("driverRequestId")));
        return reply.getJSONObject("driverResponse").getJSONObject("data").getString("rawData");
    }

    private String last() {
        List<String> events = run.service.getClientEvents();
        // An empty string when there are no events lets the startsWith checks run before any event
        // arrives.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    @Test
    public void chinaWeatherForACity() throws Exception {
        String xml = driverRequest("Weather", "Forecast Request", "WeatherNewsChina", "weather", "city", "Beijing");
        assertTrue(xml, xml.contains("<City>Beijing</City>") && xml.contains("<AirQualityIndex>62</AirQualityIndex>")
                && xml.contains("<Forecast code=\"12\"") && xml.contains("high=\"27\""));
    }

    @Test
    public void chinaWeatherInFahrenheitKeepsTheFeelsLikeBands() throws Exception {
        String xml = driverRequest("Weather", "Forecast Request", "WeatherNewsChina", "weather", "city", "Beijing",
                "units", "imperial");
        // (?s) lets .* also match line breaks, so each pattern finds its element anywhere in the
        // XML.
        assertTrue(xml, xml.matches("(?s).*<FeelsLike [^>]*text=\"Warm\".*")
                && xml.matches("(?s).*<Forecast [^>]*feelhightext=\"Warm\"[^>]*index=\"0\".*"));
    }

    @Test
    public void chinaWeatherOnA12HourClock() throws Exception {
        String xml = driverRequest("Weather", "Forecast Request", "WeatherNewsChina", "weather", "city", "Beijing",
                "hourfmt", "12");
        // With hourfmt 12 the time must read 06:20 PM, and the 24-hour form 18:20 must appear
        // nowhere.
        assertTrue(xml, xml.contains("06:20 PM") && !xml.contains("18:20"));
    }

    @Test
    public void placesNearHere() throws Exception {
        String xml = driverRequest("POI", "POI Request", "Dianping", "poi", "userlat", "39.9042",
                "userlong", "116.4074", "keyword", "hotpot", "sortby", "distance");
        // With sortby distance, Wangfujing Hotpot must be listed before Haidian Hotpot, with its
        // distance given in kilometres.
        assertTrue(xml, xml.indexOf("Wangfujing Hotpot") < xml.indexOf("Haidian Hotpot")
                && xml.contains("<Distance mode=\"Kilometers\" value=\"1.132\"/>"));
    }

    @Test
    public void timeInACity() throws Exception {
        String xml = driverRequest("Clock", "Date Request", "CMA", "clock", "city", "London");
        assertTrue(xml, xml.contains("<City>London</City>") && xml.contains("<Time "));
    }

    @Test
    public void holidays() throws Exception {
        String xml = driverRequest("Clock", "Calendar Request", "N66", "Calendar", "starttime", "01/01/2099",
                "endtime", "12/31/2099");
        // Holidays must come in date order, Spring Festival before National Day, with 2099-10-01
        // among the dates.
        assertTrue(xml, xml.indexOf("Spring Festival") < xml.indexOf("National Day") && xml.contains(">2099-10-01<"));
    }

    @Test
    public void anUnknownCityIsAnErrorReply() throws Exception {
        // An unknown city still produces a reply; the error is an Error element with code 101
        // inside rawData.
        assertTrue(driverRequest("Clock", "Date Request", "CMA", "clock", "city", "Atlantis")
                .contains("<Error code=\"101\">"));
    }
}
