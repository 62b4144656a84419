/*
 * Checks two rule sets without Android. One is how an AlarmQueryObject matches a stored Alarm by
 * time and day mask. The other is how an EventData derives its end from an end time, a duration
 * string or a one-hour default.
 */
package com.samsung.vsf.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.vsf.database.CalendarData.EventData;

import org.junit.Test;

/** The rules alarm look-ups and event saving rest on. */
public class AlarmAndEventRulesTest {

    /** A stored alarm as the clock app's provider gives it: HHmm time, day mask. */
    private static Alarm stored(String hhmm, int dayMask) {
        Alarm a = new Alarm();
        a.setTime(hhmm);
        a.setDayMask(dayMask);
        return a;
    }

    @Test
    public void queryMatchesTimeAndAnyOfTheDaysAsked() {
        // "705" is HHmm without a leading zero and must match the query 7:05. The mask 1<<20 |
        // 1<<4 = 1048592 is read back below as Monday Friday.
        Alarm mondayFriday = stored("705", 1 << 20 | 1 << 4);
        AlarmQueryObject q = new AlarmQueryObject();
        q.setTime("7:05");
        q.setDayMask("Friday");
        assertTrue(q.matches(mondayFriday));
        // One shared day is enough: Friday and the weekday mask hit, while Saturday Sunday and the
        // weekend mask miss.
        q.setDayMask("Saturday Sunday");
        assertFalse(q.matches(mondayFriday));
        q.setWeekdaysMask();
        assertTrue(q.matches(mondayFriday));
        q.setWeekendMask();
        assertFalse(q.matches(mondayFriday));
        q.setDayMask("someday");
        // An unknown day word together with another time, 19:05, must not match.
        q.setTime("19:05");
        assertFalse(q.matches(mondayFriday));
        assertEquals("Monday Friday", mondayFriday.getDay());
    }

    @Test
    public void eventEndsAtItsEndTimeElseAfterItsDurationElseAfterAnHour() {
        EventData withEnd = new EventData("3", "5", "2031", "10:00", "3", "5", "2031", "11:30", "", "Review", "", "", "", "",
                "", null, "Event", "", "", "", "", "", "", null);
        // End 11:30 minus start 10:00 gives 90 min, 5,400,000 ms.
        assertEquals(90 * 60000L, withEnd.getEndDateTime().getTime() - withEnd.getStartDateTime().getTime());
        EventData withDuration = new EventData("3", "5", "2031", "10:00", "", "", "", "", "0y, 0.0m, 0d, 2h, 15m, 0s",
                "Review", "", "", "", "", "", null, "Event", "", "", "", "", "", "", null);
        // With no end given, the duration string adds 2 h 15 min, 135 min.
        assertEquals(135 * 60000L, withDuration.getEndDateTime().getTime() - withDuration.getStartDateTime().getTime());
        EventData bare = new EventData("3", "5", "2031", "10:00", "", "", "", "", "", "Review", "", "", "", "", "", null,
                "Event", "", "", "", "", "", "", null);
        // With neither an end nor a duration, the end falls one hour, 3,600,000 ms, after the
        // start; setDuration then writes that hour back in the same string form.
        assertEquals(3600000L, bare.getEndDateTime().getTime() - bare.getStartDateTime().getTime());
        bare.setDuration();
        assertEquals("0y, 0.0m, 0d, 1h, 0m, 0s", bare.getDuration());
    }
}
