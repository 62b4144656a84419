/*
 * Checks the weather cards. Each test speaks weather NLU results built with Nlu.result and
 * Nlu.slots, then reads the texts on screen and the visibility of views such as the location icon.
 * One test first answers a location request from a simulated GPS fix. forecast builds a result
 * whose top slots hold current conditions and air quality, and whose days array holds the
 * requested number of daily entries; 0 gives an empty array.
 */
package com.samsung.vsf.parser;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.answer;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.shows;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneHost;

import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weather cards from spoken weather questions. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    private AppRun run;

    @Before
    public void launch() {
        // toSetGPSicon is a static setting, so it is reset before each launch; otherwise a value
        // left by an earlier test could carry over.
        SamsungWeatherParser.toSetGPSicon(false);
        run = AppRun.launch(true);
    }

    @After
    public void close() {
        run.close();
    }

    /**
     * Day i gets the date 2099-05-0(i+1), high 20+i and low 10+i. For example, i = 1 gives
     * 2099-05-02, high 21, low 11. The date is built by concatenation, so it is only well formed
     * for up to 9 days.
     */
    private static String forecast(String action, String city, int days) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < days; i++) {
            list.put(slots("date", "2099-05-0" + (i + 1), "high", "" + (20 + i), "low", "" + (10 + i),
                    "providerCode", "" + (1 + i)));
        }
        return result("Weather", action, AGENT_RESPONSE, "Here is the weather.", slots("city", city,
                "temperature", "21.4", "conditions", "Sunny", "providerCode", "1", "AirQualityIndex", "62",
                "observationDate", "2099-05-01 10:30 AM +0800", "date", "2099-05-01").put("days", list));
    }

    @Test
    public void todaysWeatherHereSendsThePositionAndShowsTheCardWithTheLocationIcon() throws Exception {
        LocationManager lm = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(126.978);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation hands the shadow a GPS fix. The Location Reply must carry exactly these
        // two coordinates.
        shadowOf(lm).simulateLocation(here);
        run.speak(result("Weather", "Location Request", DRIVER_REQUEST, null, slots()));
        List<String> events = run.service.getClientEvents();
        // Polls the same event list until something arrives, rather than reading it right after
        // speak.
        PhoneHost.waitFor(() -> !events.isEmpty());
        // Compares raw JSON text, so both key order and coordinate formatting must match.
        assertTrue(events.toString(), events.get(events.size() - 1).contains(
                "\"action\":\"Location Reply\",\"data\":{\"latitude\":\"37.5665\",\"longitude\":\"126.978\"}"));

        answer(run, "Weather", "Conditions", "It's sunny in Seoul.", slots("city", "Seoul", "temperature", "21",
                "conditions", "Sunny", "providerCode", "1", "high", "25", "date", "2099-05-01"));
        // Besides the slot values, the card must also show N/A somewhere.
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("Seoul", "Sunny", "21", "25", "N/A")));
        // After a location request, the card must show its location icon.
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.weather_location).getVisibility());
    }

    @Test
    public void sevenDayForecastForANamedCity() throws Exception {
        run.speak(forecast("Forecast", "Paris", 7));
        shows(run, "Paris");
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.contains("Paris") && texts.contains("21") && texts.contains("20"));
        // The second entry, 2099-05-02, must be labelled with its weekday and month/day on two
        // lines; that date is a Saturday.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Sat\n5/2")));
        // A forecast for a named city, without a location request, keeps the icon hidden.
        assertEquals(View.GONE, run.activity().findViewById(R.id.weather_location).getVisibility());
    }

    @Test
    public void airQuality() throws Exception {
        // With no days, an air quality index of 62 must still show as "Moderate", with the yellow
        // marker visible.
        run.speak(forecast("AirQualityIndex", "Beijing", 0));
        shows(run, "Moderate");
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("62", "Moderate")));
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.yellow_marker).getVisibility());
    }

    @Test
    public void anUnknownCityOrAForecastWithoutDaysShowsTheAnswerWithoutACard() throws Exception {
        // An empty city, and a forecast with no days, must each show only the answer text: no city
        // name and no city view.
        answer(run, "Weather", "Conditions", "I couldn't find Atlantis.", slots("city", ""));
        run.speak(forecast("Forecast", "Paris", 0));
        shows(run, "Here is the weather.");
        assertTrue(run.texts().toString(), run.texts().contains("I couldn't find Atlantis.")
                && run.texts().contains("Here is the weather."));
        assertFalse(run.texts().contains("Paris"));
        assertTrue(run.activity().findViewById(R.id.citi_name) == null);
    }
}
