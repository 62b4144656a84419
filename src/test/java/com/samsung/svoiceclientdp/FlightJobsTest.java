/*
 * Tests of the flight screens in a launched app, fed by a DataPortalServer serving providers.json
 * whose URL is stored under PREF_DP_SERVER before launch. ask() speaks an agent response for the
 * Flight agent and settles the run until the success prompt or the not-found text is on screen,
 * for at most 20 rounds. Each test then checks the texts shown, the stop list's size, or the
 * client event sent when a listed flight is picked.
 */
package com.samsung.svoiceclientdp;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.samsung.dataportal.DataPortalServer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Flights by number or by route, their stops and details, from the flight provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlightJobsTest {
    private DataPortalServer server;
    private AppRun run;

    @Before
    public void launch() throws Exception {
        server = new DataPortalServer(new File(getClass().getResource("/dataportal/providers.json").toURI()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SvoiceClientDPConstants.PREF_DP_SERVER, server.getBaseUrl()).commit();
        run = AppRun.launch(true);
    }

    @After
    public void close() throws Exception {
        run.close();
        server.stop();
    }

    /** Asks for flights and waits until the answer is shown (the provider is asked on a background thread). */
    private void ask(String action, JSONObject data) {
        run.speak(result("Flight", action, AGENT_RESPONSE, "Here are the flights.", data));
        // Either text ends the wait, so a not-found answer does not use up all 20 rounds; a
        // missing answer is reported by the test's assertion, not by this loop.
        for (int i = 0; i < 20 && !run.texts().contains("Here are the flights.")
                && !run.texts().contains("I couldn't find that flight."); i++) {
            run.settle();
        }
    }

    @Test
    public void aFlightByNumberShowsItsDetails() {
        ask("Flight Details", slots("flightNo", "CA1501", "date", "2099-05-01"));
        // The flight number, both airports, both terminals and the duration must all be among the
        // shown texts, in any order.
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("CA1501", "PEK", "SHA", "T3", "T2", "2h15m")));
    }

    @Test
    public void flightsBetweenTwoCitiesAreListedAndOneCanBePicked() {
        ask("List Flight Details", slots("depCity", "Beijing", "arrCity", "Shanghai", "date", "2099-05-01"));
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("Beijing to Shanghai", "CA1501")));
        ListView list = run.activity().findViewById(R.id.flight_listview);
        // Clicking position 0 must send selectListItem with index 1, so the event numbers list
        // items from one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        List<String> events = run.service.getClientEvents();
        assertTrue(events.toString(), events.get(events.size() - 1).contains("\"selectListItem\":{\"index\":1"));
    }

    @Test
    public void aFlightsStopsAreListedAboveTheWholeTrip() {
        ask("List Stop Details", slots("flightNo", "CA4101", "date", "2099-05-01"));
        ListView stops = run.activity().findViewById(R.id.flight_stop_listview);
        // CA4101 with one stop gives two rows in the stop list.
        assertEquals(2, stops.getAdapter().getCount());
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("XIY", "CTU", "1 stop")));
    }

    @Test
    public void anUnknownFlightIsSaidSo() {
        ask("Flight Details", slots("flightNo", "ZZ999", "date", "2099-05-01"));
        assertTrue(run.texts().toString(), run.texts().contains("I couldn't find that flight."));
    }
}
