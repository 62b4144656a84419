package com.samsung.svoiceclientdp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Date, unit and value helpers of the data-portal parsers.
 */
public final class ClientDPUtil {

    private ClientDPUtil() {
    }

    /** Re-formats a date text from one pattern to another. */
    public static String convertToSpecifiedDateFormat(String value, String fromFormat, String toFormat,
            Locale locale) throws ParseException {
        Date date = convertStringToDate(value, fromFormat, locale);
        return new SimpleDateFormat(toFormat, locale).format(date);
    }

    public static Date convertStringToDate(String value, String format, Locale locale) throws ParseException {
        SimpleDateFormat parser = new SimpleDateFormat(format, locale);
        parser.setLenient(false);
        return parser.parse(value);
    }

    /** The date text as milliseconds since the epoch, in decimal. */
    public static String convertStringToEpochString(String value, String format, Locale locale)
            throws ParseException {
        return String.valueOf(convertStringToDate(value, format, locale).getTime());
    }

    /** Celsius to Fahrenheit, rounded to a whole degree; text that is no number stays as it is. */
    public static String cTofConvertor(String celsius) {
        if (!isSet(celsius)) {
            return celsius;
        }
        try {
            return String.valueOf(Math.round(Double.parseDouble(celsius.trim()) * 9 / 5 + 32));
        } catch (NumberFormatException e) {
            return celsius;
        }
    }

    /** Miles per hour to kilometres per hour, one decimal; "" for no value. */
    public static String mphToKph(String mph) {
        if (!isSet(mph)) {
            return "";
        }
        try {
            return String.valueOf(Math.round(Double.parseDouble(mph.trim()) * 16.09344) / 10.0);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static boolean isSet(String value) {
        return value != null && value.trim().length() != 0;
    }

    public static boolean isValidLatLong(String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            return lat >= LocationUtil.MIN_LATITUDE && lat <= LocationUtil.MAX_LATITUDE
                    && lon >= LocationUtil.MIN_LONGITUDE && lon <= LocationUtil.MAX_LONGITUDE;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * A date element: the text as content, with the epoch, the time zone and the date's parts
     * (year, month, monthname, day, dayofweek in the given language; hour and minute when
     * withTime). The parts are read in the zone the epoch was made in, so they match the text.
     * A blank element (or an empty text) carries the tag only.
     */
    public static Element createDateElement(Document doc, String tag, String text, long epoch, Locale locale,
            String timeZone, boolean withTime, boolean blank) {
        Element element = doc.createElement(tag);
        if (blank || !isSet(text)) {
            return element;
        }
        element.setTextContent(text);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epoch);
        Date date = cal.getTime();
        element.setAttribute("epoch", String.valueOf(epoch));
        element.setAttribute("timezone", timeZone == null ? "" : timeZone);
        element.setAttribute("year", String.valueOf(cal.get(Calendar.YEAR)));
        element.setAttribute("month", String.valueOf(cal.get(Calendar.MONTH) + 1));
        element.setAttribute("monthname", new SimpleDateFormat("MMMM", locale).format(date));
        element.setAttribute("day", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        element.setAttribute("dayofweek", new SimpleDateFormat("EEEE", locale).format(date));
        if (withTime) {
            element.setAttribute("hour", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
            element.setAttribute("minute", String.valueOf(cal.get(Calendar.MINUTE)));
        }
        return element;
    }
}
