/*
 * Builds a daily briefing from the Android calendar and contacts providers: today's remaining
 * calendar events, and contacts whose birthday is today. getTodayInstances queries event instances
 * from the current moment up to the next local midnight. It also stores the current time and the
 * 12/24-hour setting in fields that getEventInfo reads, so it must run before getEventInfo.
 * getEventInfo turns that cursor into formatted ScheduleEventData items, caps the non-public ones
 * and closes the cursor. getContacts separately queries today's birthdays, orders them by starred
 * state, contact frequency or name, and keeps at most two.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * fetches events for the current day and decides whether it needs to be part
 * of the briefing or not based on time of event. contacts whose birthday falls
 * on the current day are fetched as well
 *
 */

public class ScheduleEventDataHandler {
	private Context mContext;
	private static final String TAG = "PersonalBriefingData";
	public static final Uri INSTANCES_CONTENT_URI = Instances.CONTENT_URI;
	public static final Uri SCHEDULE_CONTENT_URI = Events.CONTENT_URI;

	/**
	 * Column order matters: getEventInfo reads indexes 3, 4 and 5 as title, access level and
	 * all-day flag.
	 */
	private static final String[] INSTANCES_PROJECTIONS = new String[] {
			Instances.EVENT_ID, Instances.BEGIN, Instances.END, Instances.TITLE,
			Events.ACCESS_LEVEL, Events.ALL_DAY };

	/**
	 * These hold the last formatted start and end hour.
	 */
	int Hours, Hours1;
	/**
	 * Count the non-public all-day events and the non-public timed events starting after now that
	 * have already been accepted. They are reset at the start of each getEventInfo call on a
	 * non-empty cursor.
	 */
	int alldayCount, normalScheduleCount;
	/**
	 * Holds the current time once getTodayInstances has run; getEventInfo compares each event
	 * start against it. Before that call it is 0, so every start counts as later.
	 */
	long mStartMillis;
	/**
	 * Filled by getTodayInstances and read by getEventInfo when formatting hours.
	 */
	private boolean is24HourMode;
	/**
	 * Cap shared by the non-public all-day events, the non-public upcoming timed events and the
	 * final birthday list.
	 */
	private static final int NO_OF_ITEMS = 2;

	/*
	 * This constructor stores the context.
	 */
	public ScheduleEventDataHandler(Context context) {
		mContext = context;
	}

	/*
	 * Fetches schedule start and end date and launce a query to get all
	 * schedules of current day
	 */
	public Cursor getTodayInstances() {


		// Zeroing the hour, minute and second of the current time gives today's local midnight,
		// which normalize returns in milliseconds.
		Time mStartTime = new Time();

		mStartTime.setToNow();
		mStartTime.hour = 0;
		mStartTime.minute = 0;
		mStartTime.second = 0;
		mStartTime.timezone = Time.getCurrentTimezone();

		mStartMillis = mStartTime.normalize(true);

		// Window end is the next midnight, 24 hours after today's midnight.
		long mEndMillis = mStartMillis + DateUtils.DAY_IN_MILLIS;


		is24HourMode = get24HourMode(mContext);

		// The window start is replaced by now, so the query only returns instances that have not
		// ended yet; this value stays in the field for getEventInfo.
		mStartMillis = System.currentTimeMillis();

		Uri.Builder builder = INSTANCES_CONTENT_URI.buildUpon();
		// The instances URI takes begin and end as path segments, and the provider expands
		// recurring events over that range.
		ContentUris.appendId(builder, mStartMillis);
		ContentUris.appendId(builder, mEndMillis);

		Uri uri = builder.build();

		// Matches instances that start inside the window, end inside it, or span it, and only from
		// visible calendars. Example: now is 10:00 and a meeting runs 9:00–11:00; the begin test
		// fails, but the end test passes because 11:00 > now.
		String selection = "( (" + Instances.BEGIN + " >= ? AND "
				+ Instances.BEGIN + " < ? ) OR ( " + Instances.END + " > ? AND "
				+ Instances.END + " <= ? ) OR ( " + Instances.BEGIN
				+ " <= ? AND " + Instances.END + " >= ? ) )  AND visible= 1";

		String[] selectionArgs = new String[] { Long.toString(mStartMillis),
				Long.toString(mEndMillis), Long.toString(mStartMillis),
				Long.toString(mEndMillis), Long.toString(mStartMillis),
				Long.toString(mEndMillis) };

		return mContext.getContentResolver().query(uri, INSTANCES_PROJECTIONS,
				selection, selectionArgs, Instances.BEGIN + " ASC");

	}

	/*
	 * Fetches all the event in the cursor and decides if the schedule needs to
	 * be a pat of the briefing or not
	 */
	public ArrayList<ScheduleEventData> getEventInfo(Cursor cursorInstance) {

		// A null or empty cursor yields an empty list and leaves the counters untouched.
		ArrayList<ScheduleEventData> eventList = new ArrayList<ScheduleEventData>();

		if (cursorInstance != null && cursorInstance.getCount() > 0) {
			alldayCount = 0;
			normalScheduleCount = 0;
			try {
				while (cursorInstance.moveToNext()) {
					int isAllDay = cursorInstance
							.getInt(cursorInstance
									.getColumnIndex(INSTANCES_PROJECTIONS[5]));
					int accessLevel = cursorInstance
							.getInt(cursorInstance
									.getColumnIndex(INSTANCES_PROJECTIONS[4]));
					String startTime = cursorInstance
							.getString(cursorInstance
									.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN));
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(Long.parseLong(startTime));
					// Public events are always kept. A non-public all-day event is dropped once
					// two are accepted. A non-public timed event that started before now (already
					// in progress) is always dropped. A non-public timed event starting later is
					// dropped once two are accepted.
					if (accessLevel != CalendarContract.Events.ACCESS_PUBLIC
							&& ((isAllDay == 1 && alldayCount >= NO_OF_ITEMS)
									|| (isAllDay == 0
											&& cal.getTimeInMillis() > mStartMillis && normalScheduleCount >= NO_OF_ITEMS) || (isAllDay == 0 && cal
									.getTimeInMillis() < mStartMillis))) {
						continue;
					} else {
						ScheduleEventData seData = new ScheduleEventData();
						String ampm = "";
						// Hours above 11 are PM; in 24-hour mode no suffix is added.
						if (!is24HourMode) {
							if (cal.getTime().getHours() > 11) {
								ampm = "PM";
							} else {
								ampm = "AM";
							}
						}
						String minutes = Long.toString(cal.getTime()
								.getMinutes());
						// Pads single-digit minutes, e.g. 5 becomes "05".
						if (cal.getTime().getMinutes() < 10) // adding zero in
															// single digits
						{
							minutes = '0' + minutes;
						}
						String start_hour = Long.toString(cal.getTime()
								.getHours());
						// 12-hour conversion: 13 becomes 1, 0 becomes 12, and 12 stays 12. In
						// 24-hour mode hours up to 9 are padded, so 7 becomes "07".
						if (!is24HourMode) {
							if (cal.getTime().getHours() > 12) {
								Hours = cal.getTime().getHours() % 12;
							} else
								Hours = cal.getTime().getHours();
							if (Hours == 0) {
								Hours = 12;
							}
							start_hour = Long.toString(Hours);
						} else {
							Hours = cal.getTime().getHours();
							if (Hours <= 9) {
								start_hour = '0' + start_hour;
							} else
								start_hour = Long.toString(Hours);
						}
						// Start instant in milliseconds, stored before the end time is read.
						seData.setMilli(cal.getTime().getTime());
						String startTime1 = cursorInstance
								.getString(cursorInstance
										.getColumnIndexOrThrow(CalendarContract.Instances.END));
						// The end time is formatted with exactly the same rules as the start.
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeInMillis(Long.parseLong(startTime1));
						String ampm1 = "";
						if (!is24HourMode) {
							if (cal1.getTime().getHours() > 11) {
								ampm1 = "PM";
							} else {
								ampm1 = "AM";
							}
						}
						String minutes1 = Long.toString(cal1.getTime()
								.getMinutes());
						if (cal1.getTime().getMinutes() < 10) // adding zero in
																// single digits
						{
							minutes1 = '0' + minutes1;
						}
						String end_hour = Long
								.toString(cal1.getTime().getHours());

						if (!is24HourMode) {
							if (cal1.getTime().getHours() > 12) {
								Hours1 = cal1.getTime().getHours() % 12;
							} else
								Hours1 = cal1.getTime().getHours();
							if (Hours1 == 0) {
								Hours1 = 12;
							}
							end_hour = Long.toString(Hours1);
						} else {
							Hours1 = cal1.getTime().getHours();
							if (Hours1 <= 9) {
								end_hour = '0' + end_hour;
							} else
								end_hour = Long.toString(Hours1);
						}

						// The same hour and minute at different instants means the event spans
						// whole days, e.g. 00:00 to the next 00:00. It gets the all_day label only
						// when its start weekday equals today's; otherwise no start date is set.
						// Equal instants fall through to a range such as "9:00 AM - 9:00 AM". A
						// start of 13:05 and end of 14:30 in 12-hour mode gives "1:05 PM - 2:30
						// PM".
						if ((cal.get(Calendar.HOUR_OF_DAY) == cal1.get(Calendar.HOUR_OF_DAY))
								&& minutes.equalsIgnoreCase(minutes1)
								&& (cal1.getTimeInMillis() != cal
										.getTimeInMillis())) {
							if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == cal
									.get(Calendar.DAY_OF_WEEK)) {

								seData.setStartDate(mContext.getResources()
										.getString(R.string.all_day));
								seData.setAllday();
							}
						} else {
							seData.setStartDate(start_hour + ":" + minutes
									+ " " + ampm + " " + "-" + " " + end_hour
									+ ":" + minutes1 + " " + ampm1);
						}


						seData.setMilliEnd((cal1.getTime().getTime()));
						String title = cursorInstance
								.getString(cursorInstance
										.getColumnIndex(INSTANCES_PROJECTIONS[3]));
						seData.setTitle(title);
						seData.setType(accessLevel);

						eventList.add(seData);

						// Only accepted non-public events count toward the caps. A timed event
						// starting at or before now is not counted.
						if (accessLevel != CalendarContract.Events.ACCESS_PUBLIC) {
							if (isAllDay == 1) {
								alldayCount = alldayCount + 1;

							} else if (isAllDay == 0
									&& cal.getTimeInMillis() > mStartMillis) {
								normalScheduleCount = normalScheduleCount + 1;
							}
						}

					}
				}
			} finally {
				// The cursor is closed here, so the caller must not use it after this method
				// returns.
				if (cursorInstance != null) {
					cursorInstance.close();

				}
			}
		}
		return eventList;

	}

	/*
	 * This method is used to get birthday of contacts whose birthday falls on
	 * current date
	 */
	@SuppressWarnings("deprecation")
	private Cursor getContactsBirthdays() {


		final Uri uri = ContactsContract.Data.CONTENT_URI;


		final String[] projection = new String[] {
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Data.CONTACT_ID, Email._ID,
				Contacts.STARRED, Contacts.TIMES_CONTACTED,
				ContactsContract.Data.DATA1 };
		Calendar cal = Calendar.getInstance();
		// Builds a LIKE pattern ending in today's month and day, e.g. '%-03-07', which matches
		// stored birthdays such as 1990-03-07 and also --03-07.
		final String date = "'%-"
				+ DateFormat.format("MM-dd", cal).toString() + "'";
		final String where = ContactsContract.Data.MIMETYPE + "= ? AND "
				+ ContactsContract.CommonDataKinds.Event.TYPE + " IN ( "
				+ ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " ) "
				+ " AND "
				+ ContactsContract.CommonDataKinds.Event.DATA1 + " LIKE "
				+ date;
		// Only the MIME type is a bound argument; the birthday type and date pattern are built
		// into the where string.
		final String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE };
		final String sortOrder = ContactsContract.CommonDataKinds.Event.DISPLAY_NAME;

		return mContext.getContentResolver().query(uri, projection, where,
				selectionArgs, sortOrder);

	}

	/*
	 * Get lists of the contacts whose birthdays are on the current day.
	 */
	public ArrayList<ContactDescData> getContacts() {

		ArrayList<ContactDescData> contactList = new ArrayList<ContactDescData>();

		// hs1 maps starred contacts to their times-contacted count; hs2 does the same for
		// unstarred contacts.
		HashMap<ContactDescData, Integer> hs1 = new HashMap<ContactDescData, Integer>();
		HashMap<ContactDescData, Integer> hs2 = new HashMap<ContactDescData, Integer>();

		Cursor c;
		c = getContactsBirthdays();
		// Callers must handle null here, as well as for zero rows below, rather than an empty
		// list.
		if (c == null) {
			// either contacts database is currently unavailable or it this
			// process is
			// not allowed to query the contacts database
			return null;
		}

		try {
			// If no birthdays for today, return null
			// This is happened when query returned rows is zero
			if (c.getCount() < 1) {
				c.close();
				return null;
			}

			int totalAppNamesCount, timesContactedCount, nameColumn;
			totalAppNamesCount = c.getCount();
			nameColumn = c
					.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			ArrayList<ContactDescData> temp = new ArrayList<ContactDescData>();


			// With two rows or fewer no ranking is needed; starred contacts are added first, then
			// the others.
			if (totalAppNamesCount <= NO_OF_ITEMS) {
				while (c.moveToNext()) {
					ContactDescData contactData = new ContactDescData();
					if (c.getInt(c
							.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED)) == 1) {
						String name = c.getString(nameColumn);
						contactData.setFullName(name);
						contactList.add(contactData);
					} else {
						String name = c.getString(nameColumn);
						contactData.setFullName(name);
						temp.add(contactData);
					}
				}
				// When any unstarred contact exists, the whole list is sorted by name, so
				// starred-first order holds only when all rows are starred.
				if (!temp.isEmpty()) {
					contactList.addAll(temp);
					Collections.sort(contactList,
							new Comparator<ContactDescData>() {

								@Override
								public int compare(ContactDescData lhs,
										ContactDescData rhs) {

									return lhs.getFullName().compareTo(
											rhs.getFullName());
								}
							});
				}

			} else {
				// For each group, the sum of times contacted and the count from the last row seen.
				int statredCount = 0, statredTimeCount = 0, nonStatredCount = 0, nonStatredTimeCount = 0;
				boolean isSameAppStarredTime = false;
				boolean isSameAppNonStarredTime = false;
				while (c.moveToNext()) {
					ContactDescData contactData = new ContactDescData();
					if (c.getInt(c
							.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED)) == 1) {
						String name = c.getString(nameColumn);

						contactData.setFullName(name);
						timesContactedCount = c
								.getInt(c
										.getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));

						hs1.put(contactData, timesContactedCount);
						statredCount = statredCount + timesContactedCount;
						statredTimeCount = timesContactedCount;
					} else {
						String name = c.getString(nameColumn);

						contactData.setFullName(name);
						timesContactedCount = c
								.getInt(c
										.getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));

						hs2.put(contactData, timesContactedCount);
						nonStatredCount = nonStatredCount + timesContactedCount;
						nonStatredTimeCount = timesContactedCount;
					}
				}

				// The name order is chosen when the integer average equals the last row's count.
				// Counts 5, 5, 5 give 15/3 = 5, so names are used; counts 2 and 4 give 3 ≠ 4, so
				// ordering is by times contacted. The divisor is the map size, not the row count.
				if (!hs1.isEmpty() && statredCount / hs1.size() == statredTimeCount)
					isSameAppStarredTime = true;

				if (!hs1.isEmpty() && isSameAppStarredTime) {
					ArrayList<ContactDescData> arr = new ArrayList<ContactDescData>();
					arr.addAll(hs1.keySet());
					Collections.sort(arr, new Comparator<ContactDescData>() {

						@Override
						public int compare(ContactDescData lhs,
								ContactDescData rhs) {

							return lhs.getFullName().compareTo(rhs.getFullName());
						}
					});

					contactList.addAll(arr);
				}
				// Unstarred contacts are name-ordered only when there are fewer than two starred
				// entries; otherwise they are ordered by count. A single starred entry always
				// passes the test above, so starred contacts are always added before unstarred
				// ones.
				if (!hs2.isEmpty() && hs1.size()<NO_OF_ITEMS && nonStatredCount / hs2.size() == nonStatredTimeCount)
					isSameAppNonStarredTime = true;

				if (!hs2.isEmpty() && isSameAppNonStarredTime) {
					ArrayList<ContactDescData> arr = new ArrayList<ContactDescData>();

					arr.addAll(hs2.keySet());
					Collections.sort(arr, new Comparator<ContactDescData>() {

						@Override
						public int compare(ContactDescData lhs,
								ContactDescData rhs) {

							return lhs.getFullName().compareTo(rhs.getFullName());
						}
					});
					contactList.addAll(arr);
				}

				// Orders by times contacted, highest first; ties keep the HashMap's iteration
				// order.
				if (!hs1.isEmpty() && !isSameAppStarredTime) {
                   Set<Map.Entry<ContactDescData, Integer>> set = hs1.entrySet();
					List<Map.Entry<ContactDescData, Integer>> list = new ArrayList<Map.Entry<ContactDescData, Integer>>(
							set);
					Collections.sort(list,
							new Comparator<Map.Entry<ContactDescData, Integer>>() {

								@Override
								public int compare(
										Map.Entry<ContactDescData, Integer> o1,
										Map.Entry<ContactDescData, Integer> o2) {

									return (o2.getValue()).compareTo(o1
											.getValue());
								}
							});
					for (Map.Entry<ContactDescData, Integer> entry : list) {
						contactList.add(entry.getKey());
					}
				}

				if (!hs2.isEmpty() && !isSameAppNonStarredTime) {
					Set<Map.Entry<ContactDescData, Integer>> set = hs2.entrySet();
					List<Map.Entry<ContactDescData, Integer>> list = new ArrayList<Map.Entry<ContactDescData, Integer>>(
							set);
					Collections.sort(list,
							new Comparator<Map.Entry<ContactDescData, Integer>>() {

								@Override
								public int compare(
										Map.Entry<ContactDescData, Integer> o1,
										Map.Entry<ContactDescData, Integer> o2) {

									return (o2.getValue()).compareTo(o1
											.getValue());
								}
							});
					for (Map.Entry<ContactDescData, Integer> entry : list) {
						contactList.add(entry.getKey());
					}
					SVoiceLog.info(TAG, "Value of contact list for hs2="
							+ contactList);


				}
			}



		} finally {
			if (c != null) {


				c.close();
			}

		}
		SVoiceLog.info(TAG, "Value of contact list final=" + contactList);

		// Keeps only the first two entries; because starred contacts come first, they win the
		// limited slots.
		if (contactList.size() > NO_OF_ITEMS) {
			ArrayList<ContactDescData> temp = new ArrayList<ContactDescData>();
			temp.add(contactList.get(0));
			temp.add(contactList.get(1));
			contactList = temp;
		}

		return contactList;

	}

	/**
	 * Reads the system 12/24-hour clock preference for the given context.
	 */
	boolean get24HourMode(Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
