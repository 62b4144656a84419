package com.sec.android.app.clockpackage;

import standin.TableProvider;

/**
 * Stand-in for the clock app's alarm provider (authority com.samsung.sec.android.clockpackage,
 * table alarm): the alarms the phone holds. alarmtime is HHmm as an integer, repeattype the day
 * mask shifted left by four with the repeat kind in the low four bits (0x1 once, 0x5 weekly),
 * alerttime the next ring in epoch milliseconds.
 */
public class AlarmProvider extends TableProvider {
    public static final String AUTHORITY = "com.samsung.sec.android.clockpackage";

    @Override
    protected String[] schema() {
        return new String[] {"CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER DEFAULT 1,"
                + " createtime INTEGER, alerttime INTEGER, alarmtime INTEGER, notitype INTEGER DEFAULT 0,"
                + " repeattype INTEGER, snzduration INTEGER, snzactive INTEGER, snzrepeat INTEGER, snzcount INTEGER,"
                + " dailybrief INTEGER, sbdactive INTEGER, sbdduration INTEGER, sbdtone INTEGER, alarmtone INTEGER,"
                + " alarmsound INTEGER DEFAULT 0, volume INTEGER, sbduri TEXT, alarmuri TEXT, name TEXT DEFAULT '',"
                + " locationactive INTEGER, latitude REAL, longitude REAL, locationtext TEXT, map TEXT)"};
    }
}
