package com.samsung.voiceserviceplatform.guiwidgets;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the message widgets.
 */
public class TimeUtils {

    /**
     * True when the epoch-millisecond time falls on today's date (local time zone).
     */
    public static boolean isToday(Long time) {
        if (time == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "H:mm" where the locale writes 24-hour times (the caller pads hours below 10), otherwise
     * "h:mm a".
     */
    public static String formatDisplayTime(Date date) {
        String pattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT)).toPattern();
        boolean is24 = pattern.indexOf('H') >= 0 || pattern.indexOf('k') >= 0;
        return new SimpleDateFormat(is24 ? "H:mm" : "h:mm a", Locale.getDefault()).format(date);
    }
}
