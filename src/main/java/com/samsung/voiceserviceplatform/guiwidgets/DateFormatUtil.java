/*
 * Turns dates and times into display strings for widgets, choosing a layout from the app's locale
 * code. Every method except the air-quality one reads that code from
 * SVoiceAppUtils.getAppUtilsLocale. It then compares the code exactly against a fixed set of
 * language-region codes and falls back to the device default locale when none match. Date methods
 * build a new SimpleDateFormat on each call, so no formatter is shared between calls. The two
 * methods that take split strings or epoch milliseconds instead build their output by joining
 * strings and string resources.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {
    private static final String TAG = "DateFormatUtil";

     /**
      * Returns the weekday and date for the weather clock. Every listed locale uses the full
      * weekday name (EEEE); the default branch uses the abbreviated weekday (E) with the full
      * month name in the device locale.
      */
     public static String getDateFormatForWeatherClock(Context context, Date date_val) {
        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service 1: " + LocaleStr);
        // es-US is built as an explicit Locale rather than taken from the device, so Spanish day
        // and month names appear even when the device default is another language.
        Locale loc = new Locale("es", "US");
        SimpleDateFormat df;
        String monthDate = "";
        // Matching is exact and case-sensitive, so a code such as "ko_KR" or plain "ko" falls
        // through to the default branch.
        if(LocaleStr.equals("ko-KR")) {
            df = new SimpleDateFormat("M'월' d'일' EEEE", Locale.KOREA);
        } else if (LocaleStr.equals("zh-CN") || LocaleStr.equals("zh-SG")) {
            df = new SimpleDateFormat("M'月'd'日', EEEE", Locale.CHINA);
        } else if (LocaleStr.equals("zh-TW") ) {
            df = new SimpleDateFormat("M'月'd'日', EEEE", Locale.TAIWAN);
        } else if (LocaleStr.equals("es-US") ){
            df = new SimpleDateFormat("EEEE, d 'de' MMMM", loc);
        } else if (LocaleStr.equals("ja-JP")) {
            df = new SimpleDateFormat("M'月'd'日', EEEE", Locale.JAPAN);
        } else {
            df = new SimpleDateFormat("E, MMMM d", Locale.getDefault());
        }
        // The formatter renders in the device's current default time zone, so the same Date can
        // show a different day near midnight if the zone changes.
        df.setTimeZone(TimeZone.getDefault());
        try {
            monthDate = df.format(date_val);
        } catch (NullPointerException e) {
            SemLog.d(TAG, "NullPointerException " + e.toString());
        }
        return monthDate;
    }

    /**
     *
     * This method is used to return the date format for multiple day events
     *
     * @param context -> the SVoiceAppContext
     * @return the date format
     */
    public static String getDateFormatForMultipleDayEvents(Context context, Date date_val) {
        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service 2: " + LocaleStr);
        SimpleDateFormat df;
        Locale loc = new Locale("es", "US");
        String monthDate = "";
        if(LocaleStr.equals("ko-KR")) {
            df = new SimpleDateFormat("M'월' d'일'", Locale.KOREA);
        } else if (LocaleStr.equals("zh-CN") || LocaleStr.equals("zh-TW")
                || LocaleStr.equals("ja-JP")
                || LocaleStr.equals("zh-SG")) {
            // zh-TW and ja-JP share the CHINA locale here; because the pattern has only numeric
            // month and day fields, the locale does not change the output.
            df = new SimpleDateFormat("M'月'd'日'", Locale.CHINA);
        } else if (LocaleStr.equals("es-US")) {
            df = new SimpleDateFormat("d 'de' MMM", loc);
        } else {
            // Gives the day followed by the abbreviated month name, so day 7 of the third month
            // reads "7 Mar" in an English default locale.
            df = new SimpleDateFormat("d MMM", Locale.getDefault());
        }
        df.setTimeZone(TimeZone.getDefault());
        try {
            monthDate = df.format(date_val);
        } catch (NullPointerException e) {
            SemLog.d(TAG, "NullPointerException " + e.toString());
        }
        return monthDate;
    }

    /**
     *
     * This method is used to return the date with weekday for the Alarm widget
     *
     * @param context-> the SVoiceAppContext
     * @return the locale-dependent date string
     */
    public static String getDateForAlarmWidget(Context context, Date date_val) {
        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service 3: " + LocaleStr);
        Locale loc = new Locale("es", "US");
        SimpleDateFormat df;
        String monthDate = "";
        if(LocaleStr.equals("ko-KR")) {
            df = new SimpleDateFormat("M'월' d'일', EEE", Locale.KOREA);
        } else if (LocaleStr.equals("zh-CN") || LocaleStr.equals("zh-SG")) {
            df = new SimpleDateFormat("M'月'd'日', EEE", Locale.CHINA);
        } else if (LocaleStr.equals("zh-TW") ) {
            df = new SimpleDateFormat("M'月'd'日', EEE", Locale.TAIWAN);
        } else if (LocaleStr.equals("es-US") ){
            // es-US uses full weekday and month names here, unlike the abbreviated EEE used by the
            // other listed locales.
            df = new SimpleDateFormat("EEEE, d 'de' MMMM", loc);
        } else if (LocaleStr.equals("ja-JP")) {
            df = new SimpleDateFormat("M'月'd'日', EEE", Locale.JAPAN);
        } else {
            // E and MMM give abbreviated names, so an English default reads as short weekday,
            // comma, short month, then the unpadded day.
            df = new SimpleDateFormat("E, MMM d", Locale.getDefault());
        }
        df.setTimeZone(TimeZone.getDefault());
        try {
            monthDate = df.format(date_val);
        } catch (NullPointerException e) {
            SemLog.d(TAG, "NullPointerException " + e.toString());
        }
        return monthDate;
    }

    /**
     *
     * This method is used to return the date without weekday in a locale-dependent
     * format (MM-DD-YYYY by default)
     *
     * @param context -> the SVoiceAppContext
     * @return the date format
     */
    public static String getDateFormatWithoutWeekday(Context context,
                                                     String mYear, String mMonth, String mDay) {

        // The inputs are already-split strings, so nothing is parsed as a Date; each branch simply
        // joins the strings as given, without padding them.
        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service 4: " + LocaleStr);
        String monthDate = "";
        if(LocaleStr.equals("ko-KR")) {
            // The Korean branch puts a fixed unicode suffix after each part, separates the parts
            // with spaces and leaves a trailing space.
            monthDate = mYear + "\ub144" + " " + mMonth + "\uc6d4" +" "
                    + mDay + "\uc77c" + " ";;
        } else if (LocaleStr.equals("zh-CN") || LocaleStr.equals("zh-TW")
                || LocaleStr.equals("ja-JP") || LocaleStr.equals("zh-SG")) {
            // Month names come from the months string array, indexed from zero.
            final String[] mMonthArray = context.getResources().getStringArray (
                    R.array.months);
            // mMonth must be a decimal month number: "3" selects index 2. A non-numeric value
            // throws NumberFormatException, and a value outside the array's range throws
            // ArrayIndexOutOfBoundsException.
            monthDate = mYear + "\u5e74" + mMonthArray[Integer.parseInt(mMonth) - 1] + mDay + "\u65e5";
        } else if (LocaleStr.equals("es-US")){
            final String[] mMonthArray = context.getResources().getStringArray (
                    R.array.months);
            String mMonthNew = mMonthArray[Integer.parseInt(mMonth) - 1];
            // The array entry is lowercased using the default locale's rules, then joined as day,
            // " de ", month, " de ", year.
            mMonthNew = mMonthNew.toLowerCase();
            monthDate = mDay + " de " + mMonthNew + " de " + mYear;
        } else if (LocaleStr.equals("en-GB")){
            // en-GB puts the day first, while unmatched codes put the month first, so month "3"
            // and day "7" give "7-3-" or "3-7-" followed by the year.
            monthDate = mDay + "-" + mMonth + "-" + mYear;
        } else {
            monthDate = mMonth + "-" + mDay + "-" + mYear;
        }
        return monthDate;
    }

    /**
     *
     * This method is used to return the date with weekday in a locale-dependent
     * format
     *
     * @param context -> the SVoiceAppContext
     * @return the date format
     */
    public static String getDateFormatWithWeekday(Context context, Date date_val) {

        // Both calendars use the default time zone, so the year comparison reflects the device's
        // current zone.
        Calendar calNow = Calendar.getInstance();
        boolean useYear;
        Calendar calReceive = Calendar.getInstance();
        // date_val must be non-null, because setTime uses it here, before the guarded format call
        // below.
        calReceive.setTime(date_val);

        // useYear is read only in the ko-KR branch; every other branch always prints the year.
        if (calNow.get(Calendar.YEAR) != calReceive.get(Calendar.YEAR)) {
            useYear = true;
        } else {
            useYear = false;
        }
        String monthDate = "";
        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service 5: " + LocaleStr);
        Locale loc = new Locale("es", "US");
        SimpleDateFormat df;
        if(LocaleStr.equals("ko-KR")) {
            if (useYear) {
             df = new SimpleDateFormat("yyyy'년' M'월' d'일', EEEE", Locale.KOREA);
            } else {
                df = new SimpleDateFormat("M'월' d'일', EEEE", Locale.KOREA);
            }
        }
        else if (LocaleStr.equals("zh-CN") || LocaleStr.equals("zh-SG"))
        {
            df = new SimpleDateFormat("yyyy'年'M'月'd'日', EEEE", Locale.CHINA);
        }
        else if (LocaleStr.equals("zh-TW")) {
            df = new SimpleDateFormat("yyyy'年'M'月'd'日', EEEE", Locale.TAIWAN);
        }
        else if (LocaleStr.equals("es-US")){
            // es-US always spells out the year after a second " de ".
            df = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", loc);
        } else if (LocaleStr.equals("ja-JP")) {
            df = new SimpleDateFormat("yyyy'年'M'月'd'日', EEEE", Locale.JAPAN);
        }
        else
        {
            // dd pads the day to two digits, unlike the single-d patterns elsewhere in this class.
            df = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());//day of week, month date, year
        }
        df.setTimeZone(TimeZone.getDefault());
        try {
            monthDate = df.format(date_val);
        } catch (NullPointerException e) {
            SemLog.d(TAG, "NullPointerException " + e.toString());
        }
        return monthDate;
    }

    /**
     * This method is used to return time for SPlanner, formatted according to the
     * locale
     *
     * @param context
     *            -> the SVoiceAppContext
     * @param milliSeconds
     *            -> the time to format
     * @return the time format
     */
    public static String[] getTimeForSPlannerMemoList(Context context,
                                                      long milliSeconds) {

        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service : 6 " + LocaleStr);

        // The calendar uses the default time zone, so hour and minute are wall-clock values in the
        // device's zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliSeconds);
        // Returns four strings: the unpadded 24-hour hour, the two-digit minute, the 12-hour hour,
        // and the minute with its meridiem text. For example, 13:05 yields "13", "05", "1" and,
        // outside ko-KR, "05" followed by the pm resource.
        String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(cal.get(Calendar.MINUTE));
        // Pads a single-digit minute, so 5 becomes "05"; the hour is never padded.
        if(minute.length() == 1) {
            minute = "0" + minute;
        }
        int mHour = Integer.parseInt(hour);
        String hour12HourFormat = null;
        // Maps 13-23 to 1-11 and 0 to 12 and keeps 1-12 as they are, so both noon and midnight
        // show "12".
        if (mHour > 12) {
            hour12HourFormat = String.valueOf(mHour - 12);
        } else if (mHour == 0) {
            hour12HourFormat = String.valueOf(12);
        } else {
            hour12HourFormat = String.valueOf(mHour);
        }
        String minute12HourFormat = null;
        // For ko-KR, the am/pm resource and a space go in front of the hour and the minute stays
        // bare. Hour 12 counts as pm and hour 0 as am.
        if(LocaleStr.equals("ko-KR")) {
            if (mHour > 12) {
                hour12HourFormat = context.getResources().getString(R.string.pm) + " " + hour12HourFormat;
                minute12HourFormat = minute;
            } else if (mHour == 0) {
                hour12HourFormat = context.getResources().getString(R.string.am) + " " + hour12HourFormat;
                minute12HourFormat = minute;
            } else if (mHour == 12) {
                hour12HourFormat = context.getResources().getString(R.string.pm) + " " + hour12HourFormat;
                minute12HourFormat = minute;
            } else {
            hour12HourFormat = context.getResources().getString(R.string.am) + " " + hour12HourFormat;
                minute12HourFormat = minute;
            }
        } else {
            // Outside ko-KR, the meridiem is appended straight onto the minute with no space,
            // using the same hour rule.
            if (mHour > 12) {
                minute12HourFormat = minute + context.getResources().getString(R.string.pm);

            } else if (mHour == 0) {
                minute12HourFormat = minute + context.getResources().getString(R.string.am);

            } else if (mHour == 12) {
                minute12HourFormat = minute + context.getResources().getString(R.string.pm);

            } else {
                minute12HourFormat = minute + context.getResources().getString(R.string.am);

            }
            // These replacements act only if the am/pm resource text contains "AM" or "PM". en-GB
            // then turns "05PM" into "05 p.m.", while en-US and es-US turn it into "05 PM".
            if(LocaleStr.equals("en-GB")){
                minute12HourFormat = minute12HourFormat.replace("AM", " a.m." );
                minute12HourFormat = minute12HourFormat.replace("PM", " p.m." );
            }
            if(LocaleStr.equals("en-US") || LocaleStr.equals("es-US")){
                minute12HourFormat = minute12HourFormat.replace("AM", " AM" );
                minute12HourFormat = minute12HourFormat.replace("PM", " PM" );
            }
        }

        return new String[]{hour, minute, hour12HourFormat, minute12HourFormat};
    }

    /**
     *
     * This method is used to return the date for the missed call list widget
     *
     * @param context -> the SVoiceAppContext
     * @return the date format
     */
    public static String getDateForMissedCallListWidget(Context context, Date date_val) {

        String LocaleStr = SVoiceAppUtils.getAppUtilsLocale();
        SVoiceLog.info(TAG, " locale from service  7 : " + LocaleStr);
        Locale loc = new Locale("es", "US");
        SimpleDateFormat df;
        if(LocaleStr.equals("ko-KR")) {
            // The missed-call date always includes the year, however near the date is to today.
            df = new SimpleDateFormat("yyyy'년' M'월' d'일'", Locale.KOREA);
        }
        else if (LocaleStr.equals("zh-CN") || LocaleStr.equals("zh-SG")) {
            df = new SimpleDateFormat("yyyy'年'M'月'd'日'", Locale.CHINA);
        }
        else if (LocaleStr.equals("zh-TW")) {
            df = new SimpleDateFormat("yyyy'年'M'月'd'日'", Locale.TAIWAN);
        } else if (LocaleStr.equals("es-US") ){
            df = new SimpleDateFormat("d 'de' MMMM 'de' yyyy", loc);
        } else if (LocaleStr.equals("ja-JP")) {
            df = new SimpleDateFormat("yyyy'年'M'月'd'日'", Locale.JAPAN);
        } else {
            df = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
        }
        // There is no NullPointerException handler here, unlike the other date formatters, so a
        // null date reaches the caller as an exception.
        df.setTimeZone(TimeZone.getDefault());
        return df.format(date_val);
    }

    /**
     *
     * This method is used to return the time for the AirQualityIndex Widget
     *
     * @param dateString -> the date in "yyyy-MM-dd hh:mm a Z" format
     * @return the time in "hh:mm a" format, or null if the date cannot be parsed
     */
    public static String getTimeForAirQualityIndexWidget(String dateString) {
        // English is used so the AM/PM marker is read as English text. Z requires an RFC 822
        // offset such as "+0900", and hh is the 1-12 hour that combines with the marker.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a Z", Locale.ENGLISH);
        Date date = null;

        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the stack trace is printed and null is returned, so callers must
            // handle null.
            return null;
        }
        // The output formatter uses the device default locale and time zone, so the parsed instant
        // shifts into the device's zone. For example, 09:30 PM at +0000 shows as 11:30 PM on a
        // device at +0200, with the marker in the default locale.
        SimpleDateFormat sdf1 =new SimpleDateFormat("hh:mm a");
        String dateStr1= sdf1.format(date);
        return  dateStr1 ;
    }
}
