/*
 * Drives the clock agent's spoken results through a launched app run that has the clock app
 * installed, and checks what the main screen shows or starts. Each test builds an NLU result with
 * result and slots and hands it to run.speak. It then reads the screen texts, a widget's views, or
 * the intents recorded in run.outside. setUp launches a fresh run and tearDown closes it, so no
 * test sees another's cards or intents. Times are compared against the real clock in the given
 * zone, and one test changes the JVM default zone and then puts it back.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.shows;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time, date, world clock and holiday jobs, spoken on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
    /**
     * One launched app for the current test, replaced in setUp before every test.
     */
    private AppRun run;

    @Before
    public void setUp() {
        run = AppRun.launch(true);
        PhoneApps.installClock(run.app);
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Formats the current wall-clock time in the given zone as 12-hour hh:mm with US digits, so
     * 14:07 comes out as 02:07; TimeZone.getTimeZone falls back to GMT for an id it does not know.
     */
    private static String now(String zone) {
        SimpleDateFormat f = new SimpleDateFormat("hh:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date());
    }

    @Test
    public void timeHereAndInAnotherCity() {
        run.speak(result("Clock", "Show Time", AGENT_RESPONSE, slots()));
        // The time is read again at each check, so a minute that turns during the wait can't fail it.
        PhoneHost.waitFor(() -> run.texts().contains(now(TimeZone.getDefault().getID())));
        // Naming a city and its zone makes the card show that city and the time there rather than
        // in the device zone.
        run.speak(result("Clock", "Show Time", AGENT_RESPONSE, slots("city", "Seoul", "timeZone", "Asia/Seoul")));
        shows(run, "Seoul");
        PhoneHost.waitFor(() -> run.texts().contains(now("Asia/Seoul")));
    }

    @Test
    public void timeGapToACityWithOtherMinutes() {
        TimeZone here = TimeZone.getDefault();
        // Kathmandu is UTC+5:45 and Tokyo UTC+9, so Tokyo is 3 hours 15 minutes ahead; a zone with
        // a quarter-hour offset checks that minutes are reported and not only whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        try {
            run.speak(result("Clock", "Show Time", AGENT_RESPONSE, slots("city", "Tokyo", "timeZone", "Asia/Tokyo")));
            shows(run, "Tokyo");
            TextView difference = run.find(ClockWidget.class).findViewById(R.id.time_diif);
            assertEquals("3 hours 15 minutes ahead", difference.getText().toString());
        } finally {
            // Restores the default zone even when an assertion fails, since the default is
            // JVM-wide and later tests read it.
            TimeZone.setDefault(here);
        }
    }

    @Test
    public void dateAndDay() {
        run.speak(result("Clock", "Show Day", AGENT_RESPONSE, slots("date", "2031-01-01")));
        // 1 January 2031 falls on a Wednesday; the card shows the weekday and, separately, the
        // month with the year.
        shows(run, "Wednesday");
        shows(run, "January, 2031");
    }

    @Test
    public void worldClockOpensTheClockApp() {
        run.speak(result("Clock", "Show World Clock", AGENT_RESPONSE, slots()));
        // Waits until the app has started at least one intent outside itself; the first one must
        // target the clock app's package.
        PhoneHost.waitFor(() -> !run.outside.isEmpty());
        assertEquals(PhoneApps.CLOCK_PACKAGE, run.outside.get(0).getComponent().getPackageName());
    }

    @Test
    public void holidaysAndNone() throws Exception {
        // Holidays arrive as a list of name/date objects under the holidays key, passed as the
        // result's data in place of slots.
        JSONObject data = new JSONObject().put("holidays", new JSONArray()
                .put(slots("name", "New Year's Day", "date", "2031-01-01"))
                .put(slots("name", "Labour Day", "date", "2031-05-01")));
        run.speak(result("Clock", "Show Holidays List", AGENT_RESPONSE, data));
        shows(run, "New Year's Day");
        shows(run, "Labour Day");
        // A single-holiday result with no slots must leave the holiday container hidden; settle
        // lets the card finish before isShown is read.
        run.speak(result("Clock", "Show Holiday", AGENT_RESPONSE, slots()));
        run.settle();
        assertFalse(run.find(HolidayWidget.class).findViewById(R.id.holiday_container).isShown());
    }
}
