/*
 * Tests the briefing card the app builds at launch from today's calendar events and from contacts
 * with a birthday today. Each test first syncs the Robolectric clock to real time and turns on the
 * personal briefing preference. It then fills the calendar and contacts providers and only after
 * that launches the app, since the card is built from what exists at launch. tearDown closes
 * whichever run the test launched.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.samsung.voiceserviceplatform.host.Nlu.shows;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.provider.ContactsContract.CommonDataKinds.Event;

import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneData;
import com.samsung.voiceserviceplatform.settings.SVFSettings;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** The briefing card at start: today's coming events and the contacts whose birthday it is. */
@RunWith(RobolectricTestRunner.class)
public class BriefingCardTest {
    private AppRun run;

    /**
     * Inserts a 30-minute event (1800000 ms) into calendar 1 with the given access level.
     */
    private static void addEvent(Application app, String title, long start, int accessLevel) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", 1);
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", start + 1800000L);
        v.put("accessLevel", accessLevel);
        app.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), v);
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void cardListsTodaysEventsAndBirthdays() {
        // the phone's clock shows today's date to the platform's time classes too
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so it is set before the app launches and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SVFSettings.KEY_PERSONAL_BRIEFING, true).commit();
        PhoneApps.installCalendar(app, "owner@example.com");
        long now = System.currentTimeMillis();
        addEvent(app, "Team lunch", now + 60000L, CalendarContract.Events.ACCESS_DEFAULT);
        // Starts two hours ago and ends 90 minutes ago, so it is today's but already over.
        addEvent(app, "Gone by", now - 7200000L, CalendarContract.Events.ACCESS_DEFAULT);
        addEvent(app, "Birthday", now + 120000L, CalendarContract.Events.ACCESS_PUBLIC);
        PhoneData contacts = PhoneData.install();
        long kim = contacts.addContact("Kim Lee", true);
        // The pattern's "1990" and dashes are literal text, so the birthday is today's month and
        // day in 1990, e.g. "1990-03-14" on March 14.
        contacts.addData(kim, Event.CONTENT_ITEM_TYPE, new SimpleDateFormat("1990-MM-dd", Locale.US).format(new Date()),
                Event.TYPE_BIRTHDAY);
        run = AppRun.launch(true);
        shows(run, "Team lunch");
        shows(run, "Kim Lee");
        // An ended event must be left off the card.
        assertFalse(run.texts().contains("Gone by"));
    }

    @Test
    public void twelveHourEventShowsItsTimeRange() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SVFSettings.KEY_PERSONAL_BRIEFING, true).commit();
        // Sets the system's 12-hour time format, which the "h:mm a" range below expects.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        PhoneApps.installCalendar(app, "owner@example.com");
        // Rounds up to the next whole minute: at 10:15:30.500 this is 10:16:00.000, so the shown
        // times have no seconds to lose.
        long start = (System.currentTimeMillis() / 60000L + 1) * 60000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Near midnight the next minute falls on tomorrow and the event would not be today's; the
        // test is skipped then instead of failing.
        Assume.assumeTrue(day.format(new Date(start)).equals(day.format(new Date())));
        ContentValues v = new ContentValues();
        v.put("calendar_id", 1);
        v.put("title", "Long shift");
        v.put("dtstart", start);
        v.put("dtend", start + 12 * 3600000L);
        v.put("accessLevel", CalendarContract.Events.ACCESS_DEFAULT);
        app.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), v);
        run = AppRun.launch(true);
        shows(run, "Long shift");
        SimpleDateFormat hm = new SimpleDateFormat("h:mm a", Locale.US);
        // Twelve hours later gives e.g. "10:16 AM - 10:16 PM", which must appear as one text.
        String range = hm.format(new Date(start)) + " - " + hm.format(new Date(start + 12 * 3600000L));
        assertTrue(run.texts().toString(), run.texts().contains(range));
    }
}
