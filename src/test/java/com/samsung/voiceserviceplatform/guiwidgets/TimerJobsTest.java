/*
 * Checks the timer agent against a fake clock app whose ClockReceiver runs the countdown. setUp
 * launches a run and installs the clock, keeping the receiver so tests can ask whether the timer
 * runs and how much time is left; tearDown closes the run. Spoken results start, pause, resume and
 * reset the timer, and digits reads the newest timer card so it can be compared with the
 * receiver's state. One test also sends the app's own timer start broadcast directly and reads
 * PreferenceUpdator.TimerPreference.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.samsung.voiceserviceplatform.PreferenceUpdator;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.sec.android.app.clockpackage.ClockReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The timer jobs, spoken on the main screen; the clock app runs the timer. */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {
    private AppRun run;
    /**
     * The clock app's receiver; its isTimerRunning and getTimerRemain report the timer state.
     */
    private ClockReceiver clock;

    @Before
    public void setUp() {
        run = AppRun.launch(true);
        clock = PhoneApps.installClock(run.app);
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** The six digits the newest timer card shows. */
    private String digits() {
        // Reads hours, minutes and seconds as two digits each, so 4 minutes 59 seconds reads
        // 000459.
        View card = run.find(TimerWidget.class);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.timer_hour_prefix, R.id.timer_hour_postfix, R.id.timer_minute_prefix,
                R.id.timer_minute_postfix, R.id.timer_second_prefix, R.id.timer_second_postfix}) {
            sb.append(((NumberTextView) card.findViewById(id)).getText());
        }
        return sb.toString();
    }

    @Test
    public void startPauseResumeAndReset() {
        run.speak(result("Timer", "Timer Started", AGENT_RESPONSE, slots("time", "0:05:00")));
        PhoneHost.waitFor(clock::isTimerRunning);
        run.settle();
        // Once running, the five-minute timer has already ticked below 5:00, so only the hour and
        // minute digits 0004 are checked.
        assertTrue(digits().startsWith("0004"));
        run.speak(result("Timer", "Timer Paused", AGENT_RESPONSE, slots()));
        PhoneHost.waitFor(() -> !clock.isTimerRunning());
        // Timer Started with no time resumes the paused timer.
        run.speak(result("Timer", "Timer Started", AGENT_RESPONSE, slots()));
        PhoneHost.waitFor(clock::isTimerRunning);
        run.speak(result("Timer", "Reset Timer", AGENT_RESPONSE, slots()));
        PhoneHost.waitFor(() -> !clock.isTimerRunning());
        run.settle();
        // Reset stops the timer and restores the full 5 minutes, which is 300000 ms and shows as
        // 000500.
        assertEquals(300000L, clock.getTimerRemain());
        assertEquals("000500", digits());
    }

    @Test
    public void timeOverTheLimitIsNotSet() {
        // 120 hours is refused: nothing runs and no time remains.
        run.speak(result("Timer", "Timer Started", AGENT_RESPONSE, slots("time", "120:00:00")));
        run.settle();
        assertFalse(clock.isTimerRunning());
        assertEquals(0L, clock.getTimerRemain());
    }

    @Test
    public void clockStartAfterAFinishedCountdownRunsTheTimer() {
        run.speak(result("Timer", "Timer Started", AGENT_RESPONSE, slots("time", "0:00:02")));
        PhoneHost.waitFor(clock::isTimerRunning);
        run.settle();
        // The app's own timer preference reads not running at this point.
        assertFalse(PreferenceUpdator.TimerPreference.isTimerRunning());
        // The start broadcast carries its send time on the elapsed-realtime clock and 60000 ms
        // remaining, and setPackage limits it to this app.
        run.app.sendBroadcast(new Intent(TimerWidget.ACTION_TIMER_START).setPackage(run.app.getPackageName())
                .putExtra(TimerWidget.KEY_SEND_TIME, SystemClock.elapsedRealtime())
                .putExtra(TimerWidget.KEY_REMAIN_TIME, 60000L));
        // Idling the main looper delivers the broadcast before the preference is read again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUpdator.TimerPreference.isTimerRunning());
    }
}
