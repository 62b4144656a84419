package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.sent;
import static com.samsung.voiceserviceplatform.host.Nlu.shows;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.sec.android.app.clockpackage.ClockReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm jobs, spoken on the main screen; the clock app keeps the alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * Content URI of the clock app's alarm table; addAlarm inserts and rows reads through the
     * app's own content resolver.
     */
    private static final Uri ALARMS = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");
    private AppRun run;
    private ClockReceiver clock;

    @Before
    public void setUp() {
        // Each test gets a fresh launched app; tearDown closes it so no state carries over.
        run = AppRun.launch(true);
        // The receiver is kept so a test can unregister it and answer the clock's broadcasts
        // itself.
        clock = PhoneApps.installClock(run.app);
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** A weekly alarm (Sunday and Monday) at hhmm. */
    private long addAlarm(int hhmm, String name, int active, long alertTime) {
        // Every alarm gets the same repeattype: (1 << 24 | 1 << 20) << 4 | 0x5 = 285212677, the
        // Sunday-and-Monday pattern the weekly-days test also follows with one bit per day.
        ContentValues v = new ContentValues();
        v.put("alarmtime", hhmm);
        v.put("name", name);
        v.put("active", active);
        v.put("repeattype", (1 << 24 | 1 << 20) << 4 | 0x5);
        v.put("alerttime", alertTime);
        // The provider's returned URI ends in the new row id, which is parsed and returned; a null
        // URI from a failed insert throws NullPointerException here.
        return Long.parseLong(run.app.getContentResolver().insert(ALARMS, v).getLastPathSegment());
    }

    /** The column of every alarm the clock app holds, as "a;b;". */
    private String rows(String column) {
        StringBuilder sb = new StringBuilder();
        // Sorting by _id makes the joined string follow insertion order, so "0;0;" can be compared
        // position by position; no rows gives "".
        try (Cursor c = run.app.getContentResolver().query(ALARMS, new String[] {column}, null, null, "_id")) {
            while (c.moveToNext()) {
                // A null column value is appended as the text "null", since StringBuilder prints
                // null strings that way.
                sb.append(c.getString(0)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void setAlarmIsAddedByTheClockAppAndShown() throws Exception {
        // sent returns the captured JSON object; only its "command" member is checked.
        JSONObject command = sent(run, "processListEvent", result("Alarm", "Save Alarm", AGENT_RESPONSE,
                slots("time", "7:30", "day", "Monday", "name", "Gym", "recurrence", "On"))).getJSONObject("command");
        assertEquals("No op - Create Alarm", command.getString("command"));
        // The clock stores 7:30 as the integer 730, hours times 100 plus minutes.
        assertEquals("730;", rows("alarmtime"));
        shows(run, "Gym");
        shows(run, "07:30");
    }

    @Test
    public void alarmOnAPassedDateIsNotSet() {
        // 86400000 ms is one day, so the alert time is a day in the past.
        long yesterday = System.currentTimeMillis() - 86400000L;
        run.speak(result("Alarm", "Save Alarm", AGENT_RESPONSE,
                slots("time", "7:30", "day", "Monday", "alertTime", String.valueOf(yesterday))));
        shows(run, run.app.getString(com.samsung.n66parser.R.string.alarm_not_set));
        // No _id at all means the clock never received an alarm for the passed date.
        assertEquals("", rows("_id"));
    }

    @Test
    public void weeklyAlarmOnDaysGivenAsAListKeepsEveryDay() {
        run.speak(result("Alarm", "Save Alarm", AGENT_RESPONSE,
                slots("time", "7:30", "day", "Monday, Friday", "recurrence", "On")));
        // Monday and Friday give (1 << 20 | 1 << 4) << 4 | 0x5 = 268435717, the single row's
        // repeattype followed by ';'.
        PhoneHost.waitFor(() -> rows("repeattype").equals(((1 << 20 | 1 << 4) << 4 | 0x5) + ";"));
        // There is exactly one row, so stripping ';' leaves its bare id for the change request.
        String id = rows("_id").replace(";", "");
        run.speak(result("Alarm", "Save Alarm", AGENT_RESPONSE,
                slots("id", id, "time", "7:30", "day", "Tuesday, Thursday", "recurrence", "On")));
        // Saving with the same id replaces the days rather than adding a row: Tuesday and Thursday
        // give (1 << 16 | 1 << 8) << 4 | 0x5.
        PhoneHost.waitFor(() -> rows("repeattype").equals(((1 << 16 | 1 << 8) << 4 | 0x5) + ";"));
    }

    @Test
    public void aResultWithoutItsCodeEndsInAlarmNotCreated() {
        // The real clock receiver must be removed first, or it would answer ADD_ALARM with a
        // proper result as well.
        run.app.unregisterReceiver(clock);
        run.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The result broadcast carries no extras, so the app sees a result with no code in
                // it.
                context.sendBroadcast(new Intent("com.sec.android.clockpackage.SVOICE_ADD_ALARM_RESULT"));
            }
        }, new IntentFilter("com.sec.android.clockpackage.ADD_ALARM"));
        run.speak(result("Alarm", "Save Alarm", AGENT_RESPONSE, slots("time", "7:30", "day", "Monday")));
        shows(run, "Alarm not created");
    }

    @Test
    public void alarmWithoutAlertTimeFallsOnTheDayItRingsNext() throws Exception {
        // An alerttime of -1 leaves the next day to be worked out from alarmtime; 0 is 00:00,
        // which has always passed today.
        addAlarm(0, "Night", 1, -1);
        addAlarm(2359, "Late", 1, -1);
        JSONArray alarms = sent(run, "processDataResponse", result("Alarm", "Missed Alarms Request", DRIVER_REQUEST,
                slots())).getJSONObject("driverResponse").getJSONObject("data").getJSONArray("alarms");
        SimpleDateFormat name = new SimpleDateFormat("EEEE", Locale.US);
        Calendar day = Calendar.getInstance();
        String today = name.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = name.format(day.getTime());
        // The first listed alarm is Night, and 00:00 can next ring only tomorrow.
        assertEquals(tomorrow, alarms.getJSONObject(0).getJSONObject("day").getString("value"));
        String late = alarms.getJSONObject(1).getJSONObject("day").getString("value");
        // 23:59 rings today unless the test runs in its last minute, so either day is accepted;
        // the message shows the value on failure.
        assertTrue(late, late.equals(today) || late.equals(tomorrow));
    }

    @Test
    public void listAndNextAlarmAreAnsweredFromTheClockApp() throws Exception {
        long now = System.currentTimeMillis();
        // Late alerts in two hours (7200000 ms) and is active; Early alerts in one hour (3600000
        // ms) but is stored inactive.
        addAlarm(2230, "Late", 1, now + 7200000L);
        addAlarm(615, "Early", 0, now + 3600000L);
        JSONObject all = sent(run, "processDataResponse", result("Alarm", "Alarms Request", DRIVER_REQUEST, slots()))
                .getJSONObject("driverResponse");
        assertEquals(2, all.getJSONObject("data").getJSONArray("alarms").length());
        JSONObject next = sent(run, "processDataResponse", result("Alarm", "Next Alarm Request", DRIVER_REQUEST, slots()))
                .getJSONObject("driverResponse");
        assertEquals("Next Alarm Reply", next.getString("action"));
        // The next alarm is expected to be Early, the one with the nearer alerttime, even though
        // its active column is 0.
        assertEquals("Early", next.getJSONObject("data").getJSONArray("alarms").getJSONObject(0)
                .getJSONObject("name").getString("value"));
    }

    @Test
    public void weekendAlarmIsFoundForATimespanStartingOnSunday() throws Exception {
        Calendar sunday = Calendar.getInstance();
        // The do-while adds a day before testing, so the result is the first Sunday after today,
        // one to seven days ahead, never today.
        do {
            sunday.add(Calendar.DAY_OF_MONTH, 1);
        } while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        // Only hour and minute are set; seconds and milliseconds stay at their current values.
        sunday.set(Calendar.HOUR_OF_DAY, 8);
        sunday.set(Calendar.MINUTE, 0);
        ContentValues v = new ContentValues();
        v.put("alarmtime", 800);
        v.put("name", "Weekend");
        v.put("active", 0);
        // Unlike addAlarm's pattern, this repeattype keeps the 1 << 24 bit and adds the lowest day
        // bit, with the same << 4 | 0x5 form.
        v.put("repeattype", (1 << 24 | 1) << 4 | 0x5);
        v.put("alerttime", sunday.getTimeInMillis());
        run.app.getContentResolver().insert(ALARMS, v);
        // startDate is that Sunday as yyyy-MM-dd in Locale.US, so the timespan begins on the
        // alarm's own day.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(sunday.getTime());
        JSONArray alarms = sent(run, "processDataResponse", result("Alarm", "Alarms by Timespan On Off Request",
                DRIVER_REQUEST, slots("state", "On", "startDate", date))).getJSONObject("driverResponse")
                .getJSONObject("data").getJSONArray("alarms");
        assertEquals("Weekend", alarms.getJSONObject(0).getJSONObject("name").getString("value"));
    }

    @Test
    public void listedAlarmsAreShownAsAList() throws Exception {
        // The alarm list is built here as slot objects; the clock provider is not used, so only
        // the display path is checked.
        JSONObject data = new JSONObject().put("alarms", new JSONArray()
                .put(slots("id", "1", "time", "6:15", "name", "Early", "recurrence", "On", "day", "Monday"))
                .put(slots("id", "2", "time", "22:30", "name", "Late", "state", "Off", "recurrence", "On", "day", "Friday")));
        run.speak(result("Alarm", "List Alarms", AGENT_RESPONSE, data));
        shows(run, "Early");
        shows(run, "Late");
    }

    @Test
    public void turnOffOneAlarmThenAllOn() {
        // Work starts active and Run inactive, so "0;0;" can appear only after Work is switched
        // off.
        long id = addAlarm(700, "Work", 1, System.currentTimeMillis() + 3600000L);
        addAlarm(800, "Run", 0, System.currentTimeMillis() + 7200000L);
        run.speak(result("Alarm", "Turn Off Alarm", AGENT_RESPONSE,
                slots("id", String.valueOf(id), "time", "7:00", "state", "Off", "name", "Work")));
        PhoneHost.waitFor(() -> rows("active").equals("0;0;"));
        run.speak(result("Alarm", "All Alarms On", AGENT_RESPONSE, slots()));
        // All Alarms On must set both rows to 1, including Run, which was never on.
        PhoneHost.waitFor(() -> rows("active").equals("1;1;"));
    }

    @Test
    public void deleteAfterConfirmation() {
        long keep = addAlarm(700, "Work", 1, System.currentTimeMillis() + 3600000L);
        long gone = addAlarm(800, "Run", 1, System.currentTimeMillis() + 7200000L);
        run.speak(result("Alarm", "Delete Alarm - Confirmed", AGENT_RESPONSE,
                slots("id", String.valueOf(gone), "time", "8:00", "name", "Run")));
        // Only keep's id remains, so exactly the confirmed id was deleted.
        PhoneHost.waitFor(() -> rows("_id").equals(keep + ";"));
        // The deleted alarm's name must not stay on screen.
        assertFalse(run.texts().contains("Run"));
    }
}
