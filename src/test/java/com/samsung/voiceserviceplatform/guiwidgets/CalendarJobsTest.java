/*
 * Tests spoken calendar commands against the calendar provider's events, attendees and task
 * tables, and the answers the app gives to calendar questions. setUp launches the app, installs
 * the calendar app and fixes tomorrow at 10:00 as both epoch millis and a yyyy-MM-dd string, the
 * form the slots use. Spoken commands are checked by waiting on provider rows through column.
 * Questions are checked through reply, which returns just the data part of the app's answer.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.sent;
import static com.samsung.voiceserviceplatform.host.Nlu.shows;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneData;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar jobs, spoken on the main screen; the calendar provider keeps events and tasks. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    /**
     * Event, attendee and task tables of the calendar provider, read and written through the app's
     * content resolver.
     */
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    private static final Uri ATTENDEES = Uri.parse("content://com.android.calendar/attendees");
    private static final Uri TASKS = Uri.parse("content://com.android.calendar/syncTasks");
    private AppRun run;
    private String tomorrow;
    private long tomorrowAt10;

    @After
    public void tearDown() {
        run.close();
    }

    @Before
    public void setUp() {
        run = AppRun.launch(true);
        PhoneApps.installCalendar(run.app, "owner@example.com");
        // Seconds and milliseconds are cleared so a saved "10:00" event's dtstart equals
        // tomorrowAt10 exactly.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        tomorrowAt10 = c.getTimeInMillis();
        // Formatted in Locale.US so the digits do not depend on the default locale.
        tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Inserts a one-hour event (3600000 ms) in calendar 1 and returns its row id from the returned
     * URI.
     */
    private long addEvent(String title, long start) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", 1);
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", start + 3600000L);
        return Long.parseLong(run.app.getContentResolver().insert(EVENTS, v).getLastPathSegment());
    }

    private String column(Uri uri, String column) {
        StringBuilder sb = new StringBuilder();
        // Rows with deleted set are left out, so an event or task that is only marked deleted
        // reads as gone; ordered by _id, "" when none.
        try (Cursor c = run.app.getContentResolver().query(uri, new String[] {column}, "deleted = 0", null, "_id")) {
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append(';');
            }
        }
        return sb.toString();
    }

    /** What the app answers the service when the user asks (a driver request) with these slots. */
    private JSONObject reply(String action, JSONObject data) throws Exception {
        // Unwraps driverResponse and then data; a missing member throws a JSONException, which
        // fails the test.
        return sent(run, "processDataResponse", result("Calendar", action, DRIVER_REQUEST, data))
                .getJSONObject("driverResponse").getJSONObject("data");
    }

    @Test
    public void addEventOpensInTheCalendarApp() {
        run.speak(result("Calendar", "Confirm Save Event - Confirmed", AGENT_RESPONSE,
                slots("subject", "Dentist", "date", tomorrow, "time", "10:00")));
        // The confirmed save must store dtstart at exactly tomorrow 10:00 local time.
        PhoneHost.waitFor(() -> column(EVENTS, "dtstart").equals(tomorrowAt10 + ";"));
        shows(run, "Dentist");
        run.tap(run.find(CalendarEventWidget.class).findViewById(R.id.calendar_event_container));
        // Tapping the event card starts an outside activity; the first intent recorded in
        // run.outside must name the calendar's event-detail activity.
        assertEquals("com.android.calendar.detail.EventInfoActivity", run.outside.get(0).getComponent().getClassName());
    }

    @Test
    public void eventWithoutTitleIsShownAsNoTitle() {
        // Without "- Confirmed" the event is only shown for confirmation, with the no-title text
        // as its subject.
        run.speak(result("Calendar", "Confirm Save Event", AGENT_RESPONSE, slots("date", tomorrow, "time", "10:00")));
        shows(run, run.app.getString(R.string.no_title));
        // Nothing is written to the provider before confirmation.
        assertEquals("", column(EVENTS, "_id"));
    }

    @Test
    public void lookUpChangeAndDeleteAnEvent() throws Exception {
        long id = addEvent("Dentist", tomorrowAt10);
        JSONObject found = reply("Calendar Event Lookup Request", slots("date", tomorrow)).getJSONArray("events")
                .getJSONObject(0);
        assertEquals("Dentist", found.getJSONObject("subject").getString("value"));
        run.speak(result("Calendar", "Confirm Save Event - Confirmed", AGENT_RESPONSE,
                slots("id", String.valueOf(id), "subject", "Dentist", "date", tomorrow, "time", "11:00")));
        // The same id with time 11:00 moves the existing event one hour (3600000 ms) later instead
        // of adding a row.
        PhoneHost.waitFor(() -> column(EVENTS, "dtstart").equals((tomorrowAt10 + 3600000L) + ";"));
        run.speak(result("Calendar", "Delete Event - Confirmed", AGENT_RESPONSE,
                slots("id", String.valueOf(id), "subject", "Dentist", "date", tomorrow)));
        // The deleted filter in column makes this pass once the event is marked deleted.
        PhoneHost.waitFor(() -> column(EVENTS, "_id").isEmpty());
    }

    @Test
    public void changingAnEventKeepsTheParticipantsAfterOneWithoutEmail() throws Exception {
        PhoneData phone = PhoneData.install();
        // Bo Park gets no email, while Kim Lee gets a work email.
        long bo = phone.addContact("Bo Park", false);
        long kim = phone.addContact("Kim Lee", false);
        phone.addData(kim, Email.CONTENT_ITEM_TYPE, "kim@example.com", Email.TYPE_WORK);
        long id = addEvent("Review", tomorrowAt10);
        addAttendee(id, "Kim Lee", "kim@example.com");
        // Bo comes first in the list, so Kim's attendee row must survive after a participant who
        // has no email.
        JSONArray people = new JSONArray().put(slots("id", PLMUtils.encodedId(bo, "con"), "name", "Bo Park"))
                .put(slots("id", PLMUtils.encodedId(kim, "con"), "name", "Kim Lee"));
        run.speak(result("Calendar", "Confirm Save Event - Confirmed", AGENT_RESPONSE, slots("id", String.valueOf(id),
                "subject", "Review", "date", tomorrow, "time", "11:00", "listCount", "2").put("participants", people)));
        // hasAttendeeData reads 1 once the change has been saved with participants.
        PhoneHost.waitFor(() -> column(EVENTS, "hasAttendeeData").equals("1;"));
        try (Cursor c = run.app.getContentResolver().query(ATTENDEES, new String[] {"attendeeName"}, null, null, null)) {
            // Exactly one attendee row remains, and it is Kim's.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Kim Lee", c.getString(0));
        }
    }

    @Test
    public void freeTimeAndParticipants() throws Exception {
        // The event runs from 9:00 to 10:00 tomorrow.
        long id = addEvent("Review", tomorrowAt10 - 3600000L);
        addAttendee(id, "Kim Lee", "kim@example.com");
        JSONObject free = reply("Free Time Lookup Request", slots("date", tomorrow));
        assertEquals("true", free.getJSONObject("freeTime").getString("value"));
        // The first event in the free-time answer is expected to carry 10:00.
        assertEquals("10:00", free.getJSONArray("events").getJSONObject(0).getJSONObject("time").getString("value"));
        assertEquals("Kim Lee", reply("Calendar Participant Lookup Request", slots("id", String.valueOf(id)))
                .getJSONArray("events").getJSONObject(0)
                .getJSONArray("participants").getJSONObject(0).getJSONObject("name").getString("value"));
    }

    @Test
    public void taskLookUpAfterAParticipantLookUpAnswersOnlyTasks() throws Exception {
        long id = addEvent("Review", tomorrowAt10);
        addAttendee(id, "Kim Lee", "kim@example.com");
        ContentValues t = new ContentValues();
        t.put("subject", "Buy stamps");
        t.put("utc_due_date", tomorrowAt10);
        run.app.getContentResolver().insert(TASKS, t);
        // The participant lookup comes first, so its answer is what the following task lookup must
        // not repeat.
        reply("Calendar Participant Lookup Request", slots("id", String.valueOf(id)));
        JSONObject found = reply("Calendar Task Lookup Request", slots("subject", "Buy stamps"));
        // Although an event with attendees exists, the task answer lists no events, only the task.
        assertEquals(0, found.getJSONArray("events").length());
        assertEquals("Buy stamps", found.getJSONArray("tasks").getJSONObject(0).getJSONObject("subject").getString("value"));
    }

    @Test
    public void addAndDeleteATask() {
        run.speak(result("Calendar", "Confirm Save Task - Confirmed", AGENT_RESPONSE,
                slots("subject", "Buy stamps", "dueDate", tomorrow, "priority", "high")));
        PhoneHost.waitFor(() -> column(TASKS, "subject").equals("Buy stamps;"));
        // Priority "high" is stored as importance 2.
        assertEquals("2;", column(TASKS, "importance"));
        // Only one task exists, so stripping ';' gives its bare id.
        String id = column(TASKS, "_id").replace(";", "");
        run.speak(result("Calendar", "Delete Task - Confirmed", AGENT_RESPONSE, slots("id", id, "subject", "Buy stamps")));
        PhoneHost.waitFor(() -> column(TASKS, "_id").isEmpty());
    }

    /** Adds name to the event as an attendee. */
    private void addAttendee(long id, String name, String email) {
        // attendeeRelationship is stored as 1 for each attendee added here.
        ContentValues a = new ContentValues();
        a.put("event_id", id);
        a.put("attendeeName", name);
        a.put("attendeeEmail", email);
        a.put("attendeeRelationship", 1);
        run.app.getContentResolver().insert(ATTENDEES, a);
    }
}
