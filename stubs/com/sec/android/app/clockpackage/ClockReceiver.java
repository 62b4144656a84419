/*
 * Answers alarm broadcasts by reading and writing AlarmProvider rows, and timer broadcasts from
 * three fields held by this receiver object. An added alarm is checked in this order: a one-off
 * date that has passed, then the 50-row limit, then a row with the same alarmtime and repeattype.
 * For example, 7:30 weekly with day mask 3 is stored as alarmtime 730 and repeattype 0x35. The
 * timer counts against SystemClock.elapsedRealtime, and an mStartedAt of -1 means it is paused.
 */
package com.sec.android.app.clockpackage;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Stand-in for the clock app's side of the broadcasts the assistant sends it. Alarms: ADD_ALARM
 * adds the alarm to AlarmProvider and answers SVOICE_ADD_ALARM_RESULT (1 added, 2 the same alarm
 * exists, -1 its one-off time has passed, -2 the alarm list is full); DELETE_ALARM deletes one;
 * DIRECT_EDIT_ALARM with alarm_activate switches one on or off. Timer: SET_TIME, START, STOP,
 * RESTART and RESET run the one timer and answer NOTIFY_TIMER_CMD_RESULT with the time left.
 */
public class ClockReceiver extends BroadcastReceiver {
    public static final String PACKAGE = "com.sec.android.app.clockpackage";
    public static final int MAX_ALARMS = 50;
    private static final Uri ALARM_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");
    private static final String ADD_ALARM = "com.sec.android.clockpackage.ADD_ALARM";
    private static final String ADD_ALARM_RESULT = "com.sec.android.clockpackage.SVOICE_ADD_ALARM_RESULT";
    private static final String DELETE_ALARM = "com.sec.android.clockpackage.DELETE_ALARM";
    private static final String DIRECT_EDIT_ALARM = "com.sec.android.clockpackage.DIRECT_EDIT_ALARM";
    private static final String TIMER = "com.sec.android.app.clockpackage.timer.";
    private static final String TIMER_RESULT = TIMER + "NOTIFY_TIMER_CMD_RESULT";

    private long mDuration;
    private long mRemain;
    private long mStartedAt = -1;

    /** The actions this receiver answers. */
    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {ADD_ALARM, DELETE_ALARM, DIRECT_EDIT_ALARM, TIMER + "TIMER_SET_TIME",
                TIMER + "TIMER_START", TIMER + "TIMER_STOP", TIMER + "TIMER_RESTART", TIMER + "TIMER_RESET"}) {
            filter.addAction(action);
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ADD_ALARM.equals(action)) {
            Intent result = new Intent(ADD_ALARM_RESULT);
            result.putExtra("svoice_add_alarm_result", addAlarm(context, intent));
            context.sendBroadcast(result);
        } else if (DELETE_ALARM.equals(action)) {
            context.getContentResolver().delete(ALARM_URI, "_id = ?",
                    new String[] {String.valueOf(intent.getIntExtra("listitemId", -1))});
        } else if (DIRECT_EDIT_ALARM.equals(action) && intent.hasExtra("alarm_activate")) {
            ContentValues values = new ContentValues();
            values.put("active", intent.getBooleanExtra("alarm_activate", false) ? 1 : 0);
            context.getContentResolver().update(ALARM_URI, values, "_id = ?",
                    new String[] {String.valueOf(intent.getIntExtra("listitemId", -1))});
        } else if (action != null && action.startsWith(TIMER)) {
            timer(context, action, intent);
        }
    }

    private int addAlarm(Context context, Intent intent) {
        int hour = intent.getIntExtra("android.intent.extra.alarm.HOUR", 0);
        int minute = intent.getIntExtra("android.intent.extra.alarm.MINUTES", 0);
        int days = intent.getIntExtra("alarm_repeat", 0);
        boolean weekly = intent.getIntExtra("alarm_everyweekrepeat", 0) == 1;
        long alertTime = intent.getLongExtra("alarm_alerttime", -1);
        if (intent.getIntExtra("alarm_specific_date", 0) == 1 && alertTime >= 0 && alertTime < System.currentTimeMillis()) {
            return -1;
        }
        int alarmTime = hour * 100 + minute;
        int repeatType = (days << 4) | (weekly ? 0x5 : 0x1);
        try (Cursor all = context.getContentResolver().query(ALARM_URI, new String[] {"alarmtime", "repeattype"}, null, null, null)) {
            if (all.getCount() >= MAX_ALARMS) {
                return -2;
            }
            while (all.moveToNext()) {
                if (all.getInt(0) == alarmTime && all.getInt(1) == repeatType) {
                    return 2;
                }
            }
        }
        if (alertTime < 0) {
            alertTime = nextRing(hour, minute);
        }
        ContentValues values = new ContentValues();
        values.put("name", intent.getStringExtra("android.intent.extra.alarm.MESSAGE"));
        values.put("active", intent.getBooleanExtra("alarm_activate", true) ? 1 : 0);
        values.put("alarmtime", alarmTime);
        values.put("repeattype", repeatType);
        values.put("alerttime", alertTime);
        values.put("createtime", System.currentTimeMillis());
        context.getContentResolver().insert(ALARM_URI, values);
        return 1;
    }

    private static long nextRing(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    private long remain() {
        return mStartedAt < 0 ? mRemain : Math.max(0, mRemain - (SystemClock.elapsedRealtime() - mStartedAt));
    }

    private void timer(Context context, String action, Intent intent) {
        String command = action.substring(TIMER.length());
        if ("TIMER_SET_TIME".equals(command)) {
            mDuration = ((intent.getIntExtra("Hour", 0) * 60L + intent.getIntExtra("Minute", 0)) * 60L
                    + intent.getIntExtra("Second", 0)) * 1000L;
            mRemain = mDuration;
            mStartedAt = -1;
            return;
        } else if ("TIMER_START".equals(command) || "TIMER_RESTART".equals(command)) {
            mRemain = remain();
            mStartedAt = SystemClock.elapsedRealtime();
        } else if ("TIMER_STOP".equals(command)) {
            mRemain = remain();
            mStartedAt = -1;
        } else if ("TIMER_RESET".equals(command)) {
            mRemain = mDuration;
            mStartedAt = -1;
        }
        Intent result = new Intent(TIMER_RESULT);
        result.putExtra("Result", "Success");
        result.putExtra("Input command", action);
        result.putExtra("Remain Millis", remain());
        context.sendBroadcast(result);
    }

    /** Whether the timer runs, and the milliseconds it has left. */
    public boolean isTimerRunning() {
        return mStartedAt >= 0;
    }

    public long getTimerRemain() {
        return remain();
    }
}
