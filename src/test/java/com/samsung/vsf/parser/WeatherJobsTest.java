package com.samsung.vsf.parser;

import static com.samsung.vsf.parser.Say.answer;
import static com.samsung.vsf.parser.Say.say;
import static com.samsung.vsf.parser.Say.until;
import static com.samsung.vsf.parser.Say.slot;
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

import java.util.List;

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
        SamsungWeatherParser.toSetGPSicon(false);
        run = AppRun.launch(true);
    }

    @After
    public void close() {
        run.close();
    }

    private static String forecast(String action, String city, int days) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < days; i++) {
            list.append(i == 0 ? "" : ",").append("{").append(slot("date", "2099-05-0" + (i + 1))).append(",")
                    .append(slot("high", "" + (20 + i))).append(",").append(slot("low", "" + (10 + i))).append(",")
                    .append(slot("providerCode", "" + (1 + i))).append("}");
        }
        return say("Weather", action, "Agent Response", "Here is the weather.", slot("city", city) + ","
                + slot("temperature", "21.4") + "," + slot("conditions", "Sunny") + "," + slot("providerCode", "1")
                + "," + slot("AirQualityIndex", "62") + "," + slot("observationDate", "2099-05-01 10:30 AM +0800") + "," + slot("date", "2099-05-01") + ",\"days\":[" + list + "]");
    }

    @Test
    public void todaysWeatherHereSendsThePositionAndShowsTheCardWithTheLocationIcon() throws Exception {
        LocationManager lm = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(126.978);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        run.speak(say("Weather", "Location Request", "Driver Request", null, ""));
        List<String> events = run.service.getClientEvents();
        until(run, () -> !events.isEmpty());
        assertTrue(events.toString(), events.get(events.size() - 1).contains(
                "\"action\":\"Location Reply\",\"data\":{\"latitude\":\"37.5665\",\"longitude\":\"126.978\"}"));

        answer(run, "Weather", "Conditions", "It's sunny in Seoul.", slot("city", "Seoul") + ","
                + slot("temperature", "21") + "," + slot("conditions", "Sunny") + "," + slot("providerCode", "1")
                + "," + slot("high", "25") + "," + slot("date", "2099-05-01"));
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("Seoul", "Sunny", "21", "25", "N/A")));
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.weather_location).getVisibility());
    }

    @Test
    public void sevenDayForecastForANamedCity() {
        run.speak(forecast("Forecast", "Paris", 7));
        until(run, () -> run.texts().contains("Paris"));
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.contains("Paris") && texts.contains("21") && texts.contains("20"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Sat\n5/2")));
        assertEquals(View.GONE, run.activity().findViewById(R.id.weather_location).getVisibility());
    }

    @Test
    public void airQuality() {
        run.speak(forecast("AirQualityIndex", "Beijing", 0));
        until(run, () -> run.texts().contains("Moderate"));
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("62", "Moderate")));
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.yellow_marker).getVisibility());
    }

    @Test
    public void anUnknownCityOrAForecastWithoutDaysShowsTheAnswerWithoutACard() {
        answer(run, "Weather", "Conditions", "I couldn't find Atlantis.", slot("city", ""));
        run.speak(forecast("Forecast", "Paris", 0));
        until(run, () -> run.texts().contains("Here is the weather."));
        assertTrue(run.texts().toString(), run.texts().contains("I couldn't find Atlantis.")
                && run.texts().contains("Here is the weather."));
        assertFalse(run.texts().contains("Paris"));
        assertTrue(run.activity().findViewById(R.id.citi_name) == null);
    }
}
