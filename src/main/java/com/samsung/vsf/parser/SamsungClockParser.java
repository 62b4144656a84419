/*
 * Builds ClockData for the clock domain's widgets. createInstance takes one of two paths: holiday
 * actions read a list of named dates, and every other action formats a single moment, now or the
 * start of the "date" slot's day, in the requested zone. clockAt and holiday split a moment into
 * the display strings through format, which makes a fresh formatter for each field. Neither reply
 * builder produces a reply.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.ClockData;
import com.samsung.vsf.database.ClockData.ClockInnerData;
import com.samsung.vsf.database.ClockData.HolidayInnerData;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clock results become ClockData. The time and the date are the phone's, in the time zone of the
 * "timeZone" slot (a zone ID such as "Europe/Paris") when a city is asked for: widget 1 for the
 * time, 2 for the date or day ("date" slot "yyyy-MM-dd", else today). The world clock opens the
 * clock app. Holidays ("holidays": name and date) give widget 3 for one, 4 for a list.
 */
public class SamsungClockParser extends ParserMethods {
	/**
	 * Appended to the clock package name to name the world clock screen the widget opens.
	 */
	private static final String WORLD_CLOCK_ACTIVITY = ".ClockPackage";

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String actionName = svAction.getActionName();
		JSONObject data = Slots.data(svAction.getJSONData());
		int widgetId;
		ClockData clock;
		if ("Show Holiday".equalsIgnoreCase(actionName) || "Show Holidays List".equalsIgnoreCase(actionName)) {
			ArrayList<HolidayInnerData> holidays = new ArrayList<HolidayInnerData>();
			JSONArray list = data.optJSONArray("holidays");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject h = list.getJSONObject(i);
				holidays.add(holiday(Slots.text(h, "name"), Slots.text(h, "date")));
			}
			// A single holiday may come as top-level "name" and "date" slots rather than a list;
			// without a date none is added.
			if (holidays.isEmpty() && data.has("date")) {
				holidays.add(holiday(Slots.text(data, "name"), Slots.text(data, "date")));
			}
			String listCount = Slots.text(data, "listCount");
			String page = Slots.text(data, "currentPageIndex");
			// Count and page fall back to the number of holidays read and "1" when their slots are
			// empty.
			clock = new ClockData(actionName, holidays, null, null, listCount.isEmpty() ? String.valueOf(holidays.size()) : listCount,
					page.isEmpty() ? "1" : page);
			widgetId = "Show Holiday".equalsIgnoreCase(actionName) ? 3 : 4;
		} else {
			String zone = Slots.text(data, "timeZone");
			// TimeZone.getTimeZone gives GMT for an ID it does not know, so a bad "timeZone" slot
			// shows GMT time rather than failing.
			TimeZone tz = zone.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
			Date when = new Date();
			String date = Slots.text(data, "date");
			// A given date is parsed as the start of that day in the chosen zone, so its weekday
			// and month are read in that zone too.
			if (!date.isEmpty()) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				f.setTimeZone(tz);
				when = f.parse(date);
			}
			ArrayList<ClockInnerData> times = new ArrayList<ClockInnerData>();
			times.add(clockAt(Slots.text(data, "city"), tz, when));
			String pkg = null;
			String activity = null;
			if ("Show World Clock".equalsIgnoreCase(actionName)) {
				pkg = AppUtility.getClockPackageName();
				activity = pkg + WORLD_CLOCK_ACTIVITY;
			}
			clock = new ClockData(actionName, times, pkg, activity, "1", "1");
			// Only "Show Date" and "Show Day" use the date card; the time and world clock actions
			// use widget 1.
			widgetId = "Show Date".equalsIgnoreCase(actionName) || "Show Day".equalsIgnoreCase(actionName) ? 2 : 1;
		}
		bundle.putString("widgetAction", "DISPLAY");
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(clock);
		return svAction;
	}

	/**
	 * A new formatter for each call, set to tz so every field is read in the same zone.
	 */
	private static String format(String pattern, TimeZone tz, Date when) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(tz);
		return f.format(when);
	}

	/** The time and date at the moment when, in the zone tz. */
	static ClockInnerData clockAt(String city, TimeZone tz, Date when) {
		// For 14:05 this gives "02:05 PM" and "14:05"; "Z" gives the zone's offset such as
		// "+0100", and the flag tells whether daylight time applies at that moment.
		return new ClockInnerData(city, format("hh:mm a", tz, when), format("HH:mm", tz, when), format("Z", tz, when),
				tz.inDaylightTime(when), format("d", tz, when), format("EEEE", tz, when), format("MMMM", tz, when),
				format("M", tz, when), format("yyyy", tz, when));
	}

	private static HolidayInnerData holiday(String name, String date) throws ParseException {
		// Parsing and formatting both use the default zone, so the day, month and weekday match
		// the date given.
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		Date d = c.getTime();
		TimeZone tz = TimeZone.getDefault();
		return new HolidayInnerData(name, format("d", tz, d), format("MMMM", tz, d), format("M", tz, d), format("yyyy", tz, d),
				format("EEEE", tz, d));
	}

	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		// Null makes QueryHandler.loadData log and send nothing for a clock request.
		return null;
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}
}
