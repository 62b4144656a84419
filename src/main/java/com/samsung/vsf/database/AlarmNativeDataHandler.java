/*
 * Serves parsed alarm requests against the clock app's alarm content provider.
 * dataActionExecutor(Object) dispatches on the action name of the first AlarmInfoData. Query
 * actions read the alarm table, turn each row into an Alarm through getAlarm, filter the rows with
 * AlarmQueryObject and optional SQL selections, and return them in an AlarmInfoData. On, off and
 * delete actions write the provider and send broadcasts to the clock app.
 * dataActionExecutor(SVResult) creates or edits an alarm; creating one broadcasts an add request,
 * then blocks up to four seconds on lockObj until AddAlarmResultListener stores the outcome in
 * static fields.
 */
package com.samsung.vsf.database;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.samsung.android.util.SemLog;
import com.samsung.n66parser.R;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.responsehandler.NLUResponseHandler;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.NotificationDataConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Per-instance state serves updateAlarm and the last parsed list, while the add-result fields are
 * static and shared by every instance.
 */
public final class AlarmNativeDataHandler implements NativeDataHandler
{
	private static final String TAG = "AlarmNativeDataHandler";
	private static final String TABLE_NAME = "alarm";
	/**
	 * Authority of the clock app's alarm provider; ALARM_URI and the URI built in
	 * getMostRecentlyCreatedAlarm both point at its alarm table.
	 */
	private static final String AUTHORITY = "com.samsung.sec.android.clockpackage";
	private static final String ALARM_ID = "_id";
	private static final String ALARM_NAME = "name";
	private static final String ALARM_ACTIVE = "active";
	private static final String ALARM_REPEATTYPE = "repeattype";
	private static final String ALARM_ALARMTIME = "alarmtime";
	private static final String ALARM_ALERTTIME = "alerttime";
	private static final String ALARM_SOUNDTYPE = "alarmsound";
	public static final String INTENT_NOTIFY_ALARM_CHANGE = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE";

	/**
	 * In the stored repeattype the low 4 bits hold the repeat kind, and the bits above hold the
	 * day mask from addDayToAlarm shifted left by 4.
	 */
	private static final int REPEATING_INCLUSION_MASK = 0x000F;
	/**
	 * Clears the 4-bit repeat kind and keeps the shifted day bits; getDayMask applies it before
	 * shifting back.
	 */
	private static final int REPEATING_REMOVAL_MASK = ~0x000F;

	/**
	 * Repeat-kind value for a weekly alarm; isRepeating compares the low 4 bits of repeattype with
	 * it exactly.
	 */
	private static final int WEEKLY_REPEAT_MASK = 0x0005;

	/**
	 * Column set given to the row queries that feed getAlarm, which reads all seven columns, so a
	 * narrower projection would make getColumnIndexOrThrow throw.
	 */
	private static final String[] ALARM_PROJECTION = { ALARM_ID, ALARM_NAME, ALARM_ACTIVE, ALARM_ALARMTIME, ALARM_REPEATTYPE, ALARM_ALERTTIME, ALARM_SOUNDTYPE };
	private static final String INTENT_EDIT_ALARM_ACTION = "com.sec.android.clockpackage.DIRECT_EDIT_ALARM";
	private static final String INTENT_EDIT_ALARM_EXTRA = "listitemId";
	private static final String INTENT_DELETE_ALARM_ACTION = "com.sec.android.clockpackage.DELETE_ALARM";
	private static final String INTENT_DELETE_ALARM_EXTRA = "listitemId";
	private static final Uri ALARM_URI = Uri.parse("content://" + AUTHORITY + "/alarm");
	private static final String INTENT_ACTION_ADD_ALARM_RESULT = "com.sec.android.clockpackage.SVOICE_ADD_ALARM_RESULT";
	/**
	 * Receiver for the current add request, replaced on each createAlarmIntent call and
	 * unregistered either by itself or after the timeout.
	 */
	private AddAlarmResultListener addAlarmResultListener;
	/**
	 * Outcome of the last add request, shared across instances: a positive alarm ID on success,
	 * -1, -2 or -3 for the refusals mapped in AddAlarmResultListener, and 0 when no result arrived
	 * or the code was unknown.
	 */
	private static int ALARM_ID_RETURNED = 0;
	/**
	 * Text spoken and shown when an add fails; it is written only on failure paths, so otherwise
	 * it keeps its last value.
	 */
	private static String alarmTTS = "";
	private int activate = 1;
	private long createTime = -1;
	/**
	 * Accumulated repeattype for updateAlarm; as an instance field it keeps bits from earlier
	 * calls on the same handler unless they are overwritten.
	 */
	private int repeatType = 0;

	private String stringDisplayTextPatternValue = "";
	private String stringSpokenTextPatternValue = "";
	private String soundUri = "";
	private String alarmName = "";
	/**
	 * Parsed list from the last add request; dataActionExecutor(SVResult) puts it in its map,
	 * including on the delete path, where it is not reassigned.
	 */
	private ArrayList<AlarmInfoData> mAlarmInfoData;
	/**
	 * Cursor used by getMostRecentlyCreatedAlarm, which closes it after each query.
	 */
	public static Cursor mCursor;
	/**
	 * Monitor for the handshake between createAlarmIntent and AddAlarmResultListener; isValid is
	 * read and written only while it is held.
	 */
	public static final Object lockObj = new Object();
	/**
	 * Set true by the receiver once a result is stored and reset to false by the waiting caller,
	 * so a result that arrives before the wait starts is still seen.
	 */
	public static boolean isValid = false;

	/**
	 * Sends the add request, blocks until its outcome or the timeout, logs a usage entry, and
	 * returns the value createAlarmIntent got from the receiver.
	 */
	private int addAlarm(Alarm alarm, Context c, int daymask)
	{
		int alarmID = 0;
		alarmID = createAlarmIntent(alarm, daymask);
		SVoiceLog.info(TAG, "Id of recently created alarm is: " + alarmID);
		PreloadAppLogging.insertLog(c, "com.samsung.voiceserviceplatform", "ALAR", "Launch");
		return alarmID;
	}

	/**
	 * Builds the add-alarm broadcast and waits for the clock app's reply. It returns
	 * ALARM_ID_RETURNED, which after this call is the new alarm's ID, a negative refusal code, or
	 * 0 on timeout.
	 */
	private int createAlarmIntent(Alarm alarmObject, int daymask)
	{
		SVoiceLog.info(TAG, "I'm going to create Intent for the asked alarm");
		int repeat = alarmObject.isRepeating();
		long alertTime = alarmObject.getAlertTime();
		Intent i1 = new Intent("com.sec.android.clockpackage.ADD_ALARM");
		i1.putExtra("svoice_req_id", alarmObject.getId());
		i1.putExtra("android.intent.extra.alarm.MESSAGE", alarmObject.getName());
		i1.putExtra("android.intent.extra.alarm.HOUR", alarmObject.getHour());
		i1.putExtra("android.intent.extra.alarm.MINUTES", alarmObject.getMinute());
		i1.putExtra("alarm_everyweekrepeat", repeat);
		// One-time alarms carry a concrete alert time; when the Alarm has none (0), the time is
		// computed for the next matching weekday and time.
		if (repeat == 0)
		{
			i1.putExtra("alarm_specific_date", 1);
			if (alertTime == 0)
			{
				alertTime = calculateAlertTime(alarmObject);
			}
			i1.putExtra("alarm_alerttime", alertTime);
		}
		i1.putExtra("alarm_repeat", daymask);
		i1.putExtra("android.intent.extra.alarm.SKIP_UI", true);
		i1.putExtra("alarm_activate", true);
		i1.addFlags(32);
		N66_CommonHandler.getApplicationContext().sendBroadcast(i1);
		// A new receiver is made per request. It unregisters itself on the first delivery that
		// carries a result, and the timeout path below unregisters it when no result was signalled.
		addAlarmResultListener = new AddAlarmResultListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_ACTION_ADD_ALARM_RESULT);
		N66_CommonHandler.getApplicationContext().registerReceiver(addAlarmResultListener, filter);
		SVoiceLog.info(TAG, "I have registered for receiver");
		// isValid may already be true if the receiver ran first; then the wait is skipped and the
		// stored result is used directly.
		synchronized (lockObj)
		{
			if (!isValid)
			{
				try
				{
					SVoiceLog.debug(TAG, "Accquired lock at: " + System.currentTimeMillis());
					SVoiceLog.info(TAG, "waiting for observer call back :( ");
					// Waits at most 4000 ms, and notify from the receiver ends the wait early;
					// both a timeout and an early wakeup fall through to the check in finally.
					lockObj.wait(4000);
				}
				catch (InterruptedException ie)
				{
					SemLog.d(TAG, "InterruptedException " + ie.toString());
				}
				finally
				{
					// No result arrived, so the receiver never removed itself; it is removed here,
					// and the result is forced to 0 with the fixed failure text.
					if (!isValid)
					{
						N66_CommonHandler.getApplicationContext().unregisterReceiver(addAlarmResultListener);
						ALARM_ID_RETURNED = 0;
						alarmTTS = "Alarm not created";
					}
				}
			}
			// Reset for the next request, so an old result cannot satisfy a later wait.
			isValid = false;
		}
		return ALARM_ID_RETURNED;
	}

	/**
	 * Receives the clock app's add-alarm reply and turns its code into ALARM_ID_RETURNED and
	 * alarmTTS before waking createAlarmIntent.
	 */
	private class AddAlarmResultListener extends BroadcastReceiver
	{
		private static final String TAG = "AddAlarmResultListener";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = null;
			if (intent != null)
			{
				action = intent.getAction();
			}
			SVoiceLog.info(TAG, "In on receive of AddAlarmResultListener ");
			SVoiceLog.info(TAG, "Action received is : " + action);
			Resources res = N66_CommonHandler.getApplicationContext().getResources();
			// Intents with another action, or without the result extra, are ignored and leave the
			// receiver registered.
			if (intent != null && INTENT_ACTION_ADD_ALARM_RESULT.equals(action))
			{
				if (intent.hasExtra("svoice_add_alarm_result"))
				{
					// Unregistered on the first delivery that carries a result, so one receiver
					// handles at most one result; without one it stays for the caller's timeout.
					N66_CommonHandler.getApplicationContext().unregisterReceiver(addAlarmResultListener);
					int add_alarm_result = intent.getIntExtra("svoice_add_alarm_result", -1);
					SVoiceLog.info(TAG, "svoice_add_alarm_result :" + add_alarm_result);
					switch (add_alarm_result)
					{
					// Codes 1 and 3 count as created; the ID is read back as the highest _id in
					// the alarm table, not taken from the intent.
					case 1:
					case 3:
						ALARM_ID_RETURNED = getMostRecentlyCreatedAlarm();
						break;
					case -1:
						ALARM_ID_RETURNED = -1;
						alarmTTS = res.getString(R.string.alarm_not_set);
						break;
					case -2:
						ALARM_ID_RETURNED = -2;
						alarmTTS = res.getString(R.string.maximum_number_of_alarms_created);
						break;
					// Code 2 maps to -3, so every refusal reaching the caller is non-positive and
					// dataActionExecutor(SVResult) treats it as a failure.
					case 2:
						ALARM_ID_RETURNED = -3;
						alarmTTS = res.getString(R.string.alarm_already_exists);
						break;
					default:
						ALARM_ID_RETURNED = 0;
						break;
					}
					// The result fields are written before isValid is set under the lock, so the
					// woken caller reads the finished values.
					synchronized (lockObj)
					{
						isValid = true;
						lockObj.notify();
					}
				}
			}
		}
	}

	/**
	 * Inserts an inactive alarm row through the provider with fixed defaults and alarmtime as an
	 * HHMM integer: hour 7 and minute 5 become "07" + "05", which parses to 705.
	 */
	private void addAlarmInDb(Alarm alarmObject, int daymask)
	{
		String hour = "0";
		String minute = "0";
		long alertTime = alarmObject.getAlertTime();
		String alarmTime = "";

		minute = "" + alarmObject.getMinute();
		if (minute.length() <= 1)
		{
			minute = "0" + minute;
		}
		hour = "" + alarmObject.getHour();
		if (hour.length() <= 1)
		{
			hour = "0" + hour;
		}
		alarmTime = hour + minute;

		ContentValues v = new ContentValues();
		v.put("active", 0);
		v.put("createtime", System.currentTimeMillis());
		// An unset alert time (0) is computed as the next occurrence of the alarm's weekday and
		// time.
		if (alertTime == 0)
		{
			alertTime = calculateAlertTime(alarmObject);
		}
		v.put("alerttime", alertTime);
		v.put("alarmtime", Integer.parseInt(alarmTime));
		v.put("notitype", 0);
		v.put("repeattype", daymask);
		v.put("snzduration", 1);
		v.put("snzactive", 1);
		v.put("snzrepeat", 2);
		v.put("snzcount", 0);
		v.put("dailybrief", 1);
		v.put("sbdactive", 0);
		v.put("sbdduration", 1);
		v.put("sbdtone", 0);
		v.put("alarmtone", 16);
		v.put("alarmsound", 0);
		v.put("volume", 11);
		v.put("sbduri", 0);
		v.put("alarmuri", soundUri);
		v.put("name", alarmObject.getName());
		v.put("locationactive", 0);
		v.put("latitude", 0.0);
		v.put("longitude", 0.0);
		v.put("locationtext", "<null>");
		v.put("map", "<null>");
		N66_CommonHandler.getApplicationContext().getContentResolver().insert(ALARM_URI, v);
	}

	/**
	 * Returns the epoch milliseconds of the next occurrence of the alarm's weekday at its hour and
	 * minute, with seconds cleared. The weekday comes from getDay() with double quotes stripped,
	 * converted by Alarm.convertDayOfWeekToInt and compared with Calendar.DAY_OF_WEEK (Sunday 1 to
	 * Saturday 7).
	 */
	private long calculateAlertTime(Alarm alarmObject)
	{
		int hour = 0;
		int minute = 0;
		int day = 0;
		hour = alarmObject.getHour();
		minute = alarmObject.getMinute();
		String day_of_week = alarmObject.getDay();
		day_of_week = day_of_week.replace("\"", "");
		day = Alarm.convertDayOfWeekToInt(day_of_week);
		Calendar calendar = Calendar.getInstance();
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Example: requested day 2 on current day 4 gives -2, which becomes 5 days ahead; day 6 on
		// day 4 gives 2 days ahead.
		int daysTillNextAlarm = day - currentDay;
		// On the same weekday the alarm is today only if its time is still ahead; an equal hour
		// and minute counts as passed and moves the alarm a full week.
		if (daysTillNextAlarm == 0)
		{
			int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour < currentHour || (hour == currentHour && minute <= calendar.get(Calendar.MINUTE)))
			{

				daysTillNextAlarm = 7;
			}
		}
		else if (daysTillNextAlarm <= 0)
		{
			daysTillNextAlarm += 7;
		}

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// The days are added after the time is set, and Calendar rolls the month and year; 5 days
		// from the 29th of a 30-day month lands on the 4th.
		calendar.add(Calendar.DAY_OF_MONTH, daysTillNextAlarm);
		return calendar.getTimeInMillis();
	}

	/**
	 * Edits an existing alarm: it merges the day mask and repeat kind into the repeatType field,
	 * writes the row, then broadcasts an edit intent. updateAlarmInDb receives the full
	 * repeatType, not the bare daymask, so the row gets the layout that getDayMask and isRepeating
	 * decode.
	 */
	private void updateAlarm(Alarm alarmObject, Context c, int daymask)
	{
		int hour = alarmObject.getHour();
		int minute = alarmObject.getMinute();
		long daysRrepeat = daymask;
		int repeat = alarmObject.isRepeating();
		boolean alarmActive = false;
		if (alarmObject.getActive() == 1)
		{
			alarmActive = true;
		}
		else
		{
			alarmActive = false;
		}
		alarmName = alarmObject.getName();
		Calendar c1 = Calendar.getInstance();
		// createTime is refreshed whenever any field is given; repeat 0 or 1 alone is enough.
		if (hour != -1 || minute != -1 || daysRrepeat != 0 || repeat == 0 || repeat == 1 || !alarmName.isEmpty())
		{
			createTime = c1.getTimeInMillis();
		}
		if (daysRrepeat != 0)
		{
			// Keeps only the repeat kind, then places the new day mask above it; the Monday mask
			// 1<<20 becomes 1<<24 in repeatType.
			repeatType &= REPEATING_INCLUSION_MASK;
			repeatType |= (daysRrepeat << 4);
		}
		// Repeat 0 clears only the old repeat kind, keeping the day bits, and sets 0x01; repeat 1
		// does the same with WEEKLY_REPEAT_MASK (5).
		if (repeat == 0)
		{
			repeatType &= REPEATING_REMOVAL_MASK;
			repeatType |= 0x01;
		}
		else if (repeat == 1)
		{
			repeatType &= REPEATING_REMOVAL_MASK;
			repeatType |= WEEKLY_REPEAT_MASK;
		}
		if (alarmActive)
		{
			activate = 1;
		}
		else
		{
			activate = 0;
		}

		// This edit intent carries no alarm ID extra, unlike the on and off broadcasts; the ID is
		// used only in the database update.
		Intent i = new Intent(INTENT_EDIT_ALARM_ACTION);
		// update the alarm in the db before notifying the clock app
		updateAlarmInDb(alarmObject, repeatType);
		N66_CommonHandler.getApplicationContext().sendBroadcast(i);
		PreloadAppLogging.insertLog(c, "com.samsung.voiceserviceplatform", "ALAR", "Change");
	}

	/**
	 * Writes alarmtime as an HHMM integer, a recomputed alerttime, repeattype and name to the row
	 * whose _id equals the Alarm's ID.
	 */
	private void updateAlarmInDb(Alarm alarmObject, int daymask)
	{
		String hour = "0";
		String minute = "0";

		minute = "" + alarmObject.getMinute();
		if (minute.length() <= 1)
		{
			minute = "0" + minute;
		}
		hour = "" + alarmObject.getHour();
		if (hour.length() <= 1)
		{
			hour = "0" + hour;
		}
		String alarmTime = hour + minute;

		ContentValues v = new ContentValues();
		// The alert time is always recomputed here, so any alert time held by the Alarm is not
		// used.
		v.put(ALARM_ALERTTIME, calculateAlertTime(alarmObject));
		v.put(ALARM_ALARMTIME, Integer.parseInt(alarmTime));
		v.put(ALARM_REPEATTYPE, daymask);
		v.put(ALARM_NAME, alarmObject.getName());
		// The ID is an int joined into the selection, so no quoting is involved.
		N66_CommonHandler.getApplicationContext().getContentResolver().update(ALARM_URI, v, ALARM_ID + " = " + alarmObject.getId(), null);
	}

	/**
	 * Returns the alarm with the earliest set alert time, or the first row when every alert time
	 * is -1. It returns null when the table is empty or the query fails.
	 */
	private Alarm getNextAlarm()
	{
		Cursor c = null;
		boolean hasAlarms = false;
		try
		{
			c = N66_CommonHandler.getApplicationContext().getContentResolver()
					.query(ALARM_URI, ALARM_PROJECTION, null, null, "alerttime ASC");
			if (c == null || (c != null && c.getCount() == 0))
			{
				return null;
			}
			// Rows come in ascending alerttime, so -1 rows come first and are skipped; the loop
			// stops with the cursor on the first real alert time.
			while (c != null && c.moveToNext())
			{
				Long alertTime = c.getLong(c.getColumnIndexOrThrow(ALARM_ALERTTIME));
				if (alertTime.longValue() != -1)
				{
					hasAlarms = true;
					break;
				}
			}
			// Retrieve the alarms.
			if (hasAlarms)
			{
				return getAlarm(c);
			}
			else
			// No alarm has an alert time; fall back to the first one
			{
				// moveToFirst rewinds the cursor the loop ran through to the end; it has rows,
				// because getCount was checked above.
				if (c != null)
				{
					c.moveToFirst();
					return getAlarm(c);
				}
			}
		}
		catch (SQLiteException se)
		{
			SemLog.d(TAG, "SQLiteException " + se.toString());
		}
		finally
		{
			// The cursor is closed only after getAlarm has copied its values into the Alarm.
			if (c != null)
			{
				c.close();
			}
		}
		return null;
	}

	/**
	 * Marks the row active, logging and going on if the update throws, then broadcasts so the
	 * clock app applies the change; the broadcasts are sent even when the database write failed.
	 */
	public void turnOnAlarm(Alarm a, Context c)
	{
		ContentValues v = new ContentValues();
		v.put(ALARM_ACTIVE, true);
		try
		{
			c.getContentResolver().update(ALARM_URI, v, ALARM_ID + " = " + a.getId(), null);
		}
		catch (Exception e)
		{
			SemLog.d(TAG, "Exception " + e.toString());
		}
		broadcastToTurnOnAlarm(a, c);
	}

	/**
	 * Sends the edit intent with the ID and the activation flag, then the alarm-changed notice;
	 * broadcastToTurnOffAlarm sends the same pair with false.
	 */
	private void broadcastToTurnOnAlarm(Alarm a, Context c)
	{
		Intent i = new Intent(INTENT_EDIT_ALARM_ACTION);
		i.putExtra(INTENT_EDIT_ALARM_EXTRA, a.getId());
		i.putExtra("alarm_activate", true);
		N66_CommonHandler.getApplicationContext().sendBroadcast(i);
		i = new Intent(INTENT_NOTIFY_ALARM_CHANGE);
		c.sendBroadcast(i);
	}

	/**
	 * Mirror of turnOnAlarm: it stores active as false and sends the deactivating broadcasts.
	 */
	public void turnOffAlarm(Alarm a, Context c)
	{
		ContentValues v = new ContentValues();
		v.put(ALARM_ACTIVE, false);
		try
		{
			c.getContentResolver().update(ALARM_URI, v, ALARM_ID + " = " + a.getId(), null);
		}
		catch (Exception e)
		{
			SemLog.d(TAG, "Exception " + e.toString());
		}
		broadcastToTurnOffAlarm(a, c);
	}

	private void broadcastToTurnOffAlarm(Alarm a, Context c)
	{
		Intent i = new Intent(INTENT_EDIT_ALARM_ACTION);
		i.putExtra(INTENT_EDIT_ALARM_EXTRA, a.getId());
		i.putExtra("alarm_activate", false);
		N66_CommonHandler.getApplicationContext().sendBroadcast(i);
		i = new Intent(INTENT_NOTIFY_ALARM_CHANGE);
		c.sendBroadcast(i);
	}

	/**
	 * Runs an optional raw SQL selection, from nameQueryBuilder or timeSpanQueryBuilder, in
	 * alarmtime order and keeps the rows that AlarmQueryObject.matches accepts. It returns null
	 * instead of an empty list when nothing matches or the query gives no cursor.
	 */
	private ArrayList<Alarm> getAlarms(Context context, AlarmQueryObject querytemp, String query)
	{
		Cursor c = null;
		// An empty selection string is treated like null, so every row is read.
		if (query != null && !query.isEmpty())
		{
			c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, query, null, "alarmtime ASC");
		}
		else
		{
			c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, null, null, "alarmtime ASC");
		}
		if (c == null)
		{
			return null;
		}
		else
		{
			ArrayList<Alarm> alarms = new ArrayList<Alarm>();

			while (c.moveToNext())
			{
				Alarm alarm = getAlarm(c);
				if (querytemp.matches(alarm))
				{
					alarms.add(alarm);
				}
			}
			c.close();
			if (alarms.isEmpty())
			{
				return null;
			}
			return alarms;
		}
	}

	/**
	 * Like getAlarms, but keeps alarms whose active state equals onOff. If none has that state, it
	 * returns a one-element list holding the first matching alarm in the other state; it returns
	 * null only when the filter matches nothing.
	 */
	private ArrayList<Alarm> getAlarmsForOnOff(Context context, AlarmQueryObject querytemp, String query, int onOff)
	{
		Cursor c = null;
		// Here only null means no selection; an empty string is passed to the provider as it is.
		if (query == null)
		{
			c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, null, null, "alarmtime ASC");
		}
		else
		{
			c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, query, null, "alarmtime ASC");
		}

		if (c == null)
		{
			return null;
		}
		else
		{
			ArrayList<Alarm> match_alarms = new ArrayList<Alarm>();
			ArrayList<Alarm> missmatch_alarms = new ArrayList<Alarm>();
			while (c.moveToNext())
			{
				Alarm alarm = getAlarm(c);
				if (querytemp.matches(alarm))
				{
					if (alarm.getActive() == onOff)
					{
						match_alarms.add(alarm);
					}
					else
					{
						// Only the first other-state alarm in alarmtime order is kept.
						if (missmatch_alarms.isEmpty())
						{
							missmatch_alarms.add(alarm);
						}
					}
				}
			}
			c.close();
			if (match_alarms.isEmpty() && missmatch_alarms.isEmpty())
			{
				return null;
			}
			else if (match_alarms.isEmpty())
			{
				SemLog.d("AlarmDebug", "returned alarms 1");
				return missmatch_alarms;
			}
			SemLog.d("AlarmDebug", "returned alarms");
			return match_alarms;
		}
	}

	/**
	 * Maps Calendar day numbers to a day mask with one 4-bit slot per day: 1 (Sunday) sets bit 24,
	 * 2 sets bit 20, and so on down to 7 (Saturday), which sets bit 0. Any other value gives 0,
	 * and callers OR several results together to combine days.
	 */
	private int addDayToAlarm(int day)
	{
		int date = 0;
		switch (day)
		{
		case 1:
			date |= (1 << 24);
			break;
		case 2:
			date |= (1 << 20);
			break;
		case 3:
			date |= (1 << 16);
			break;
		case 4:
			date |= (1 << 12);
			break;
		case 5:
			date |= (1 << 8);
			break;
		case 6:
			date |= (1 << 4);
			break;
		case 7:
			date |= (1 << 0);
		}
		return date;
	}

	/**
	 * Finds alarms set for the current hour and minute whose day mask is exactly today's
	 * single-day mask.
	 */
	private ArrayList<Alarm> getAlarmsForNotification(Context context)
	{
		Cursor c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, null, null, ALARM_ALARMTIME);
		if (c == null)
		{
			return null;
		}
		else
		{
			ArrayList<Alarm> alarms = new ArrayList<Alarm>();
			Calendar calendar = Calendar.getInstance();
			String hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
			String mins = Integer.toString(calendar.get(Calendar.MINUTE));
			String time = "";
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			int daymask1 = addDayToAlarm(day);
			// Only the minutes are padded, not the hour, which matches the integer form of
			// alarmtime: 9:05 gives "905", and a stored 905 prints as "905".
			if (mins.length() == 1)
				time = hour + "0" + mins;
			else
				time = hour + mins;
			while (c.moveToNext())
			{
				String time1 = "";
				Alarm alarm = getAlarm(c);
				time1 = Long.toString(c.getLong(c.getColumnIndexOrThrow(ALARM_ALARMTIME)));
				int repeatType = c.getInt(c.getColumnIndexOrThrow(ALARM_REPEATTYPE));
				int daymask = getDayMask(repeatType);
				// The day masks must be equal, so an alarm that repeats on today plus other days
				// does not match.
				if (time.equalsIgnoreCase(time1) && daymask == daymask1)
				{
					alarms.add(alarm);
				}
			}
			c.close();
			if (alarms.isEmpty())
			{
				return null;
			}
			return alarms;
		}
	}

	/**
	 * Matches alarms for a time given without AM or PM by trying both the hour as given and the
	 * hour shifted by 12. time must contain a colon, or temp_str[1] throws.
	 */
	private ArrayList<Alarm> getAlarmsForAMPM(Context context, String time, AlarmInfoData temp, int onOff)
	{
		Cursor c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, null, null, ALARM_ALARMTIME);
		String temp1;
		String temp2;
		String[] temp_str = time.split(":");
		int hour = Integer.parseInt(temp_str[0]);
		// shift the hour by 12 to get the other half of the day
		if (hour < 12)
		{
			hour += 12;
		}
		else if (hour == 12)
		{
			hour = 0;
		}
		else
		{
			hour -= 12;
		}
		// Example: "7:30" gives temp1 "1930" and temp2 "730"; "12:15" gives temp1 "015", which
		// misses the string form "15" but matches through Integer.parseInt.
		temp1 = hour + temp_str[1];
		temp2 = time.replace(":", "");

		if (c == null)
		{
			return null;
		}
		else
		{
			ArrayList<Alarm> alarms = new ArrayList<Alarm>();
			while (c.moveToNext())
			{
				Alarm alarm = getAlarm(c);
				String time1 = Long.toString(c.getLong(c.getColumnIndexOrThrow(ALARM_ALARMTIME)));
				// Timespan requests add a day condition: the row's day mask must equal the
				// single-day mask of the named day. An unknown day name leaves 0, which matches
				// only rows with day mask 0, and this branch does not check the on/off state.
				if (temp.getActionName().equalsIgnoreCase("Alarms by Timespan Request"))
				{
					int daymask1 = getDayMask(c.getInt(c.getColumnIndexOrThrow(ALARM_REPEATTYPE)));
					String day = temp.getDay();
					int daymask = 0;
					if (day.equalsIgnoreCase("Sunday"))
					{
						daymask = addDayToAlarm(1);
					}
					else if (day.equalsIgnoreCase("Monday"))
					{
						daymask = addDayToAlarm(2);
					}
					else if (day.equalsIgnoreCase("Tuesday"))
					{
						daymask = addDayToAlarm(3);
					}
					else if (day.equalsIgnoreCase("Wednesday"))
					{
						daymask = addDayToAlarm(4);
					}
					else if (day.equalsIgnoreCase("Thursday"))
					{
						daymask = addDayToAlarm(5);
					}
					else if (day.equalsIgnoreCase("Friday"))
					{
						daymask = addDayToAlarm(6);
					}
					else if (day.equalsIgnoreCase("Saturday"))
					{
						daymask = addDayToAlarm(7);
					}
					try
					{
						if (daymask == daymask1)
						{
							if (Integer.parseInt(time1) == Integer.parseInt(temp1) || Integer.parseInt(time1) == Integer.parseInt(temp2))
							{
								alarms.add(alarm);
							}
						}
					}
					catch (NumberFormatException nr)
					{
						// A non-numeric stored or requested time skips only this row, and the scan
						// goes on.
						SemLog.d(TAG, "NumberFormatException " + nr.toString());
					}
				}
				else
				{
					try
					{
						if (time1.equalsIgnoreCase(temp1) || time1.equalsIgnoreCase(temp2) || Integer.parseInt(time1) == Integer.parseInt(temp1)
								|| Integer.parseInt(time1) == Integer.parseInt(temp2))
						{
							// onOff -1 means any state; 0 or 1 keeps only alarms in that state.
							if (onOff != -1)
							{
								if (alarm.getActive() == onOff)
								{
									alarms.add(alarm);
								}
							}
							else
							{
								alarms.add(alarm);
							}
						}
					}
					catch (NumberFormatException nr)
					{
						SemLog.d(TAG, "NumberFormatException " + nr.toString());
					}
				}
			}
			c.close();
			if (alarms.isEmpty())
			{
				return null;
			}
			return alarms;
		}
	}

	/**
	 * Copies the cursor's current row into a new Alarm; the cursor must sit on a row and carry the
	 * ALARM_PROJECTION columns.
	 */
	private Alarm getAlarm(Cursor c)
	{
		Alarm alarm = new Alarm();
		alarm.setName(c.getString(c.getColumnIndexOrThrow(ALARM_NAME)));
		alarm.setActive(c.getInt(c.getColumnIndexOrThrow(ALARM_ACTIVE)));
		String alarmTime = c.getString(c.getColumnIndexOrThrow(ALARM_ALARMTIME));
		alarm.setTime(alarmTime);
		Long alertTime = c.getLong(c.getColumnIndexOrThrow(ALARM_ALERTTIME));
		alarm.setAlertTime(alertTime);
		if (alertTime == -1L)
		{ // No alert time: derive the day mask from the next occurrence of the alarm time.
			// Example: at 14:30 currentTime is 1430, so an alarm at "700" counts as passed and
			// tomorrow's weekday is used.
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(System.currentTimeMillis());

			int hour = c1.get(Calendar.HOUR_OF_DAY);
			int minute = c1.get(Calendar.MINUTE);
			int currentTime = (hour * 100) + minute;
			int hourMinuteSpecified = Integer.parseInt(alarmTime);

			if (currentTime >= hourMinuteSpecified)
			{ // The alarm time has already passed today. Increment a day.
				c1.add(Calendar.DAY_OF_YEAR, 1);
			}
			int day = c1.get(Calendar.DAY_OF_WEEK);
			int dayOfWeek = 0;

			// Each constant, run through getDayMask, gives the same mask that addDayToAlarm gives
			// for that day: 17 for day 7 gives (17 & ~0xF) >> 4 = 1, which matches 1 << 0.
			switch (day)
			{
			case 1:
				dayOfWeek = 268435457;
				break;
			case 2:
				dayOfWeek = 16777217;
				break;
			case 3:
				dayOfWeek = 1048577;
				break;
			case 4:
				dayOfWeek = 65537;
				break;
			case 5:
				dayOfWeek = 4097;
				break;
			case 6:
				dayOfWeek = 257;
				break;
			case 7:
				dayOfWeek = 17;
				break;
			}
			SVoiceLog.info(TAG, "day is: " + day);
			alarm.setDayMask(getDayMask(dayOfWeek));
		}
		else
		{
			alarm.setDayMask(getDayMask(c.getInt(c.getColumnIndexOrThrow(ALARM_REPEATTYPE))));
		}
		alarm.setId(c.getInt(c.getColumnIndexOrThrow(ALARM_ID)));
		// Repeating is read from the low bits of the stored repeattype in both branches, whatever
		// the alert time is.
		alarm.setRepeating(isRepeating(c.getInt(c.getColumnIndexOrThrow(ALARM_REPEATTYPE))) ? 1 : 0);
		alarm.setAlarmType(c.getString(c.getColumnIndexOrThrow(ALARM_SOUNDTYPE)));
		return alarm;
	}

	/**
	 * Removes the 4-bit repeat kind and shifts back: 0x1000005 gives 0x100000, the Monday mask
	 * from addDayToAlarm(2).
	 */
	private int getDayMask(int repeatType)
	{
		return (repeatType & REPEATING_REMOVAL_MASK) >> 4;
	}

	/**
	 * Only kind value 5 counts as weekly; 0x01 and every other value count as not repeating.
	 */
	private boolean isRepeating(int repeatType)
	{
		return (repeatType & REPEATING_INCLUSION_MASK) == WEEKLY_REPEAT_MASK;
	}

	/**
	 * Dispatches on the first element's action name, compared case-insensitively and in the order
	 * written. The argument must be a non-empty list of AlarmInfoData. Query actions return an
	 * AlarmInfoData with the action name and the found alarms (null entries when none); changing
	 * actions return null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object dataActionExecutor(Object dataObject)
	{
		ArrayList<AlarmInfoData> tempData = (ArrayList<AlarmInfoData>) dataObject;
		AlarmInfoData alarmobject = tempData.get(0);
		String action = alarmobject.getActionName();
		Context context = N66_CommonHandler.getApplicationContext();
		SVoiceLog.debug("SVoiceProfiling", "Native App Interacted :: " + System.currentTimeMillis());
		if (action.equalsIgnoreCase("Save Alarm"))
		{
			addAlarm(alarmobject);
		}
		else if (action.equalsIgnoreCase("Delete All Alarms - Confirmed"))
		{
			// null means delete every alarm in the provider, with one delete broadcast per alarm.
			deleteAlarms(null);
		}
		else if (action.equalsIgnoreCase("Check Alarm Time and Name Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			alarm_query_object.setDayMask(alarmobject.getDay());
			alarm_query_object.setTime(alarmobject.getTime());
			String query = null;
			temp.setEntries(getAlarms(context, alarm_query_object, query));
			return temp;
		}

		else if (action.equalsIgnoreCase("Alarms Request") || action.equalsIgnoreCase("Alarms Current List Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			String query = null;
			// Day, time and name filters are added only when given; the name becomes a SQL LIKE
			// selection, while day and time go to AlarmQueryObject.
			if (alarmobject.getDay() != null && !alarmobject.getDay().equalsIgnoreCase(""))
			{
				alarm_query_object.setDayMask(alarmobject.getDay());
			}
			if (alarmobject.getTime() != null && !alarmobject.getTime().equalsIgnoreCase(""))
			{
				alarm_query_object.setTime(alarmobject.getTime());
			}
			if (alarmobject.getName() != null && !alarmobject.getName().equalsIgnoreCase(""))
			{
				query = nameQueryBuilder(alarmobject).toString();
			}
			// An AM/PM-ambiguous request skips the day and name filters built above and searches
			// by time alone.
			if (alarmobject.getAmpmambiguous() == 1)
			{
				temp.setEntries(getAlarmsForAMPM(context, alarmobject.getTime(), alarmobject, -1));
				return temp;
			}
			else
			{
				temp.setEntries(getAlarms(context, alarm_query_object, query));
			}
			return temp;
		}
		else if (action.equalsIgnoreCase("Alarms On Off Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			String query = null;
			if (alarmobject.getDay() != null && !alarmobject.getDay().equalsIgnoreCase(""))
			{
				alarm_query_object.setDayMask(alarmobject.getDay());
			}
			if (alarmobject.getTime() != null && !alarmobject.getTime().equalsIgnoreCase(""))
			{
				alarm_query_object.setTime(alarmobject.getTime());
			}
			if (alarmobject.getName() != null && !alarmobject.getName().equalsIgnoreCase(""))
			{
				query = nameQueryBuilder(alarmobject).toString();
			}

			// Any state other than "On" (case-insensitive) asks for switched-off alarms.
			int flag = 0;
			if (alarmobject.getState().equalsIgnoreCase("On"))
			{
				flag = 1;
			}
			if (alarmobject.getAmpmambiguous() == 1)
			{
				temp.setEntries(getAlarmsForAMPM(context, alarmobject.getTime(), alarmobject, flag));
				return temp;
			}
			else
			{
				temp.setEntries(getAlarmsForOnOff(context, alarm_query_object, query, flag));
			}
			return temp;
		}
		else if (action.equalsIgnoreCase("Alarms By Day Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			temp.setDay(alarmobject.getDay());
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			alarm_query_object.setDayMask(alarmobject.getDay());
			temp.setEntries(getAlarms(context, alarm_query_object, null));
			return temp;
		}
		else if (action.equalsIgnoreCase("Alarms by Timespan Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			if (alarmobject.getAmpmambiguous() == 1)
			{
				temp.setEntries(getAlarmsForAMPM(context, alarmobject.getTimeForAMPM(), alarmobject, -1));
			}
			else
			{

				String query = timeSpanQueryBuilder(alarmobject).toString();
				// With useDate 1 the selection compares alerttime with the start and end millis,
				// and only the start date's weekday chooses the day filter; the end date plays no
				// part in it.
				if (alarmobject.getUseDate() == 1)
				{
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(alarmobject.getStartDateInMillis());
					if (c.get(Calendar.DAY_OF_WEEK) == 7)
					{
						alarm_query_object.setWeekendMask();
					}
					else if (c.get(Calendar.DAY_OF_WEEK) != 1)
					{
						alarm_query_object.setWeekdaysMask();
					}
				}
				temp.setEntries(getAlarms(context, alarm_query_object, query));
			}
			return temp;
		}
		else if (action.equalsIgnoreCase("Alarms by Timespan On Off Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			if (alarmobject.getAmpmambiguous() == 1)
			{
				temp.setEntries(getAlarmsForAMPM(context, alarmobject.getTimeForAMPM(), alarmobject, -1));
				return temp;
			}
			else
			{

				String query = timeSpanQueryBuilder(alarmobject).toString();
				int flag = 0;
				if (alarmobject.getState().equalsIgnoreCase("On"))
				{
					flag = 1;
				}
				// As for a timespan request: Saturday gives the weekend mask, Monday to Friday the
				// weekdays mask, and Sunday leaves the day filter unset.
				if (alarmobject.getUseDate() == 1)
				{
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(alarmobject.getStartDateInMillis());
					if (c.get(Calendar.DAY_OF_WEEK) == 7)
					{
						alarm_query_object.setWeekendMask();
					}
					else if (c.get(Calendar.DAY_OF_WEEK) != 1)
					{
						alarm_query_object.setWeekdaysMask();
					}
				}
				temp.setEntries(getAlarmsForOnOff(context, alarm_query_object, query, flag));
				return temp;
			}
		}
		else if (action.equalsIgnoreCase("Missed Alarms Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			temp.setEntries(getMissedAlarms(context));
			return temp;
		}
		else if (action.equalsIgnoreCase("Next Alarm Request"))
		{

			// The next alarm is returned as a one-ID filter over getAlarms, giving a list like the
			// other queries; entries are null when the table is empty.
			Alarm alarmobj = getNextAlarm();
			if (alarmobj != null)
			{
				int alarm_id = alarmobj.getId();
				AlarmInfoData temp = new AlarmInfoData();
				temp.setActionName(action);
				AlarmQueryObject alarm_query_object = new AlarmQueryObject();
				alarm_query_object.setID(alarm_id);
				temp.setEntries(getAlarms(context, alarm_query_object, null));
				return temp;
			}
			else
			{
				AlarmInfoData temp = new AlarmInfoData();
				temp.setActionName(action);
				temp.setEntries(null);
				return temp;
			}
		}
		else if (action.equalsIgnoreCase("Turn Off Alarm") || action.equalsIgnoreCase("Alarms On Off Request"))
		{
			Alarm mAlarm = new Alarm();
			// Without an ID the Alarm keeps whatever ID new Alarm() starts with, and the update
			// and broadcasts use that value.
			if (alarmobject.getId() != null && !alarmobject.getId().isEmpty())
				mAlarm.setId(Integer.parseInt(alarmobject.getId()));
			turnOffAlarm(mAlarm, context);
		}
		else if (action.equalsIgnoreCase("Turn On Alarm") || action.equalsIgnoreCase("Confirm Activate Alarm - Confirm"))
		{
			Alarm mAlarm = new Alarm();
			if (alarmobject.getId() != null && !alarmobject.getId().isEmpty())
				mAlarm.setId(Integer.parseInt(alarmobject.getId()));
			turnOnAlarm(mAlarm, context);
		}
		else if (action.equalsIgnoreCase("Change Time Request") || action.equalsIgnoreCase("Check Alarm Time Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			alarm_query_object.setDayMask(alarmobject.getDay());
			alarm_query_object.setTime(alarmobject.getTime());
			temp.setEntries(getAlarms(context, alarm_query_object, null));
			return temp;
		}
		else if (action.equalsIgnoreCase("Check Alarm Name Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			String query = nameQueryBuilder(alarmobject).toString();
			temp.setEntries(getAlarms(context, alarm_query_object, query));
			return temp;
		}
		else if (action.equalsIgnoreCase("All Alarms On"))
		{
			// Each alarm gets its own provider update and two broadcasts.
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			ArrayList<Alarm> list = getAlarms(context, alarm_query_object, null);
			if (list != null)
			{
				for (Alarm a : list)
				{
					turnOnAlarm(a, context);
				}
			}
		}
		else if (action.equalsIgnoreCase("All Alarms Off"))
		{
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			ArrayList<Alarm> list = getAlarms(context, alarm_query_object, null);
			if (list != null)
			{
				for (Alarm a : list)
				{
					turnOffAlarm(a, context);
				}
			}
		}
		else if (action.equalsIgnoreCase("Delete Alarm - Confirmed"))
		{
			int alarmID = -1;
			if (alarmobject.getId() != null && !alarmobject.getId().isEmpty())
			{
				alarmID = Integer.parseInt(alarmobject.getId());

				// Notify that the alarms have changed
				Intent i = new Intent(INTENT_NOTIFY_ALARM_CHANGE);
				context.sendBroadcast(i);
				SVoiceLog.info(TAG, "Id sent is" + alarmID);

				// The delete request follows the change notice; no provider call is made here, and
				// the deletion is left to the receiver of this broadcast.
				i = new Intent(INTENT_DELETE_ALARM_ACTION);
				i.putExtra(INTENT_DELETE_ALARM_EXTRA, alarmID);
				context.sendBroadcast(i);
			}
		}

		else if (action.equalsIgnoreCase("Alarms AM PM Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			if (alarmobject.getAmpmambiguous() == 1)
			{
				temp.setEntries(getAlarmsForAMPM(context, alarmobject.getTime(), alarmobject, -1));
				return temp;
			}
			else
			{
				AlarmQueryObject alarm_query_object = new AlarmQueryObject();
				String query = null;
				if (alarmobject.getDay() != null && !alarmobject.getDay().equalsIgnoreCase(""))
				{
					alarm_query_object.setDayMask(alarmobject.getDay());
				}
				if (alarmobject.getTime() != null && !alarmobject.getTime().equalsIgnoreCase(""))
				{
					alarm_query_object.setTime(alarmobject.getTime());
				}
				if (alarmobject.getName() != null && !alarmobject.getName().equalsIgnoreCase(""))
				{
					query = nameQueryBuilder(alarmobject).toString();
				}
				temp.setEntries(getAlarms(context, alarm_query_object, query));
				return temp;
			}
		}
		else if (action.equalsIgnoreCase("Alarms Status Request"))
		{

			AlarmInfoData temp = new AlarmInfoData();
			temp.setActionName(action);
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			temp.setEntries(getAlarms(context, alarm_query_object, null));
			return temp;
		}
		else if (action.equalsIgnoreCase("Widget Turn On Alarm"))
		{
			Alarm mAlarm = new Alarm();
			if (alarmobject.getId() != null && !alarmobject.getId().isEmpty())
				mAlarm.setId(Integer.parseInt(alarmobject.getId()));
			turnOnAlarm(mAlarm, context);
		}
		else if (action.equalsIgnoreCase("Widget Turn Off Alarm"))
		{
			Alarm mAlarm = new Alarm();
			if (alarmobject.getId() != null && !alarmobject.getId().isEmpty())
				mAlarm.setId(Integer.parseInt(alarmobject.getId()));
			turnOffAlarm(mAlarm, context);
		}
		else if (action.equalsIgnoreCase("Turn On All List Alarms"))
		{
			// Every list element's ID must parse as an int, or NumberFormatException ends the
			// loop; one Alarm object is reused with only its ID changed.
			int size = tempData.size();
			int e = 0;
			Alarm mAlarm = new Alarm();
			for (int i = 0; i < size; i++)
			{
				SVoiceLog.info(TAG, "ID is: " + tempData.get(i).getId());
				e = Integer.parseInt(tempData.get(i).getId());
				mAlarm.setId(e);
				turnOnAlarm(mAlarm, context);
			}
		}
		else if (action.equalsIgnoreCase("Turn Off All List Alarms"))
		{
			int size = tempData.size();
			int e = 0;
			Alarm mAlarm = new Alarm();
			for (int i = 0; i < size; i++)
			{
				SVoiceLog.info(TAG, "ID is: " + tempData.get(i).getId());
				e = Integer.parseInt(tempData.get(i).getId());
				mAlarm.setId(e);
				turnOffAlarm(mAlarm, context);
			}
		}
		return null;
	}

	/**
	 * Sends one delete broadcast and one usage log entry per alarm: for every alarm in the
	 * provider when list is null or empty, otherwise for each listed ID, which must parse as an
	 * int.
	 */
	private void deleteAlarms(ArrayList<AlarmInfoData> list)
	{
		Context context = N66_CommonHandler.getApplicationContext();
		if (list == null || (list != null && list.isEmpty()))
		{
			AlarmQueryObject alarm_query_object = new AlarmQueryObject();
			ArrayList<Alarm> alarmList = getAlarms(context, alarm_query_object, null);
			if (alarmList != null)
			{
				for (Alarm a : alarmList)
				{
					Intent i = new Intent(INTENT_DELETE_ALARM_ACTION);
					i.putExtra(INTENT_DELETE_ALARM_EXTRA, a.getId());
					context.sendBroadcast(i);
					PreloadAppLogging.insertLog(context, "com.samsung.voiceserviceplatform", "ALAR", "Delete");
				}
			}
		}
		else
		{
			for (AlarmInfoData alarm : list)
			{
				Intent i = new Intent(INTENT_DELETE_ALARM_ACTION);
				i.putExtra(INTENT_DELETE_ALARM_EXTRA, Integer.parseInt(alarm.getId()));
				context.sendBroadcast(i);
				PreloadAppLogging.insertLog(context, "com.samsung.voiceserviceplatform", "ALAR", "Delete");
			}
		}
	}

	/**
	 * Creates or edits an alarm from a parsed request. A non-empty ID means an edit through
	 * updateAlarm, which returns that ID; otherwise the day names become a day mask, and addAlarm
	 * sends the add request and returns its outcome. getDay() must be non-null, since both paths
	 * split it.
	 */
	private int addAlarm(AlarmInfoData alarmobject)
	{
		int alarmID = 0;
		if (alarmobject.getId() != null && !alarmobject.getId().isEmpty())
		{
			int daymask = 0;
			Alarm alarmObject;
			String[] strings = alarmobject.getDay().split("[\\s,]+");
			// A one-time alarm given several comma-separated days is narrowed to a single day:
			// today if its time is still ahead, else tomorrow; the listed day names themselves are
			// not used.
			if (alarmobject.getRecurrence().equalsIgnoreCase("Off") && alarmobject.getDay().contains(","))
			{
				String temporaryDaysSchedule = "";
				Calendar c = Calendar.getInstance();
				int day = c.get(Calendar.DAY_OF_WEEK);
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				Date dt = new Date();
				String currentTime = df.format(dt);
				int currentHour = Integer.parseInt(currentTime.split(":")[0]);
				int requiredHour = Integer.parseInt(alarmobject.getTime().split(":")[0]);

				// Example: at 23:10 a 22:00 alarm moves to the next day, with Saturday (7)
				// wrapping to Sunday (1); at 22:10 a 22:40 alarm stays today, and an equal hour
				// and minute also stays today.
				if (currentHour > requiredHour)
				{
					if (day == 7)
					{
						day = 1;
					}
					else
					{
						day++;
					}
				}
				else
				{
					if (currentHour * 60 + Integer.parseInt(currentTime.split(":")[1]) > requiredHour * 60
							+ Integer.parseInt(alarmobject.getTime().split(":")[1]))
					{
						if (day == 7)
						{
							day = 1;
						}
						else
						{
							day++;
						}
					}
				}
				daymask |= addDayToAlarm(day);
				switch (day)
				{
				case 1:
					temporaryDaysSchedule = "Sunday";
					break;
				case 2:
					temporaryDaysSchedule = "Monday";
					break;
				case 3:
					temporaryDaysSchedule = "Tuesday";
					break;
				case 4:
					temporaryDaysSchedule = "Wednesday";
					break;
				case 5:
					temporaryDaysSchedule = "Thursday";
					break;
				case 6:
					temporaryDaysSchedule = "Friday";
					break;
				case 7:
					temporaryDaysSchedule = "Saturday";
					break;
				}
				// The chosen day name replaces the request's day list in the Alarm, while daymask
				// holds only that day.
				alarmObject = new Alarm(Integer.parseInt(alarmobject.getId()), alarmobject.getState(), alarmobject.getName(), alarmobject.getTime(), temporaryDaysSchedule,
						alarmobject.getRecurrence(), alarmobject.getAlarmType());
			}
			else
			{
				// Day names are split on spaces and commas. Words that are not full English day
				// names are ignored, and no match leaves daymask at 0.
				for (String s : strings)
				{
					if (s.equalsIgnoreCase("Sunday"))
					{
						daymask |= addDayToAlarm(1);
					}
					else if (s.equalsIgnoreCase("Monday"))
					{
						daymask |= addDayToAlarm(2);
					}
					else if (s.equalsIgnoreCase("Tuesday"))
					{
						daymask |= addDayToAlarm(3);
					}
					else if (s.equalsIgnoreCase("Wednesday"))
					{
						daymask |= addDayToAlarm(4);
					}
					else if (s.equalsIgnoreCase("Thursday"))
					{
						daymask |= addDayToAlarm(5);
					}
					else if (s.equalsIgnoreCase("Friday"))
					{
						daymask |= addDayToAlarm(6);
					}
					else if (s.equalsIgnoreCase("Saturday"))
					{
						daymask |= addDayToAlarm(7);
					}
				}
				alarmObject = new Alarm(Integer.parseInt(alarmobject.getId()), alarmobject.getState(), alarmobject.getName(), alarmobject.getTime(), alarmobject.getDay(),
						alarmobject.getRecurrence(), alarmobject.getAlarmType());
			}
			updateAlarm(alarmObject, N66_CommonHandler.getApplicationContext(), daymask);
			alarmID = Integer.parseInt(alarmobject.getId());
		}
		else
		{
			// New alarms get ID 0 and keep the request's alert time; createAlarmIntent computes an
			// alert time only when this one is 0 and the alarm does not repeat.
			Alarm alarmObject = new Alarm(0, alarmobject.getState(), alarmobject.getName(), alarmobject.getTime(), alarmobject.getDay(), alarmobject.getRecurrence(),
					alarmobject.getAlarmType());
			alarmObject.setAlertTime(alarmobject.getAlertTime());
			int daymask = 0;
			String[] strings = alarmobject.getDay().split("[\\s,]+");
			for (String s : strings)
			{
				if (s.equalsIgnoreCase("Sunday"))
				{
					daymask |= addDayToAlarm(1);
				}
				else if (s.equalsIgnoreCase("Monday"))
				{
					daymask |= addDayToAlarm(2);
				}
				else if (s.equalsIgnoreCase("Tuesday"))
				{
					daymask |= addDayToAlarm(3);
				}
				else if (s.equalsIgnoreCase("Wednesday"))
				{
					daymask |= addDayToAlarm(4);
				}
				else if (s.equalsIgnoreCase("Thursday"))
				{
					daymask |= addDayToAlarm(5);
				}
				else if (s.equalsIgnoreCase("Friday"))
				{
					daymask |= addDayToAlarm(6);
				}
				else if (s.equalsIgnoreCase("Saturday"))
				{
					daymask |= addDayToAlarm(7);
				}
			}
			alarmID = addAlarm(alarmObject, N66_CommonHandler.getApplicationContext(), daymask);
		}

		return alarmID;
	}

	/**
	 * Builds a BETWEEN selection: on alarmtime with the request's start and end times when useDate
	 * is 0, otherwise on alerttime with the start and end millis. The values are appended
	 * unquoted, so they must be numeric for the provider's SQL to parse.
	 */
	private StringBuilder timeSpanQueryBuilder(AlarmInfoData alarmobject)
	{
		StringBuilder strBuf = new StringBuilder();
		if (alarmobject.getUseDate() == 0)
		{
			strBuf = strBuf.append(ALARM_ALARMTIME).append(" BETWEEN ").append(alarmobject.getStartTime()).append(" AND ").append(alarmobject.getEndTime());
		}
		else
		{
			strBuf = strBuf.append(ALARM_ALERTTIME).append(" BETWEEN ").append(alarmobject.getStartDateInMillis()).append(" AND ").append(alarmobject.getEndDateInMillis());
		}
		SVoiceLog.info(TAG, "where clause is: " + strBuf);
		return strBuf;
	}

	/**
	 * Builds a LIKE selection that matches the text anywhere in the alarm name; for the ko-KR
	 * locale only the first two characters of the longest word are searched. Single quotes are
	 * doubled to keep the SQL literal whole: "Bob's" becomes name like '%Bob''s%'.
	 */
	private StringBuilder nameQueryBuilder(AlarmInfoData alarmobject)
	{
		String m_temp = alarmobject.getName();
		if (N66_CommonHandler.getLocale().equalsIgnoreCase("ko-KR"))
		{
			m_temp = getPartialSearchTermQuery(m_temp);
		}
		if (m_temp.contains("'"))
		{
			m_temp = m_temp.replace("'", "''");
		}
		return new StringBuilder().append("name like '%" + m_temp + "%'");
	}

	// Returns at most the first two characters of the longest word
	private String getPartialSearchTermQuery(String word)
	{
		// Example: "wake up early" gives "early", cut to "ea"; a word of one or two characters is
		// returned whole.
		String m_temp = longestWord(word);
		if (m_temp.length() > 2)
		{
			m_temp = m_temp.substring(0, 2);
		}
		return m_temp;
	}

	/**
	 * Returns the longest space-separated word of the phrase.
	 */
	private String longestWord(String phrase)
	{
		// Splits at the first space and recurses on the trimmed rest; on equal lengths
		// stringcompare keeps the earlier word, so "ab cd" gives "ab", and a phrase without spaces
		// is returned as it is.
		int space = phrase.indexOf(' ');
		if (space != -1)
		{
			String s1 = phrase.substring(0, space);
			s1 = s1.trim();
			String s2 = phrase.substring(space);
			s2 = s2.trim();
			phrase = stringcompare(s1, longestWord(s2));
		}
		return phrase;
	}

	private String stringcompare(String word1, String word2)
	{
		if (word1.length() < word2.length())
		{
			return word2;
		}
		return word1;
	}

	/**
	 * Builds a selection on the active column from the request state: "On" gives 1 and anything
	 * else gives 0.
	 */
	private StringBuilder stateQueryBuilder(AlarmInfoData alarmobject)
	{
		if (alarmobject.getState().equalsIgnoreCase("On"))
		{
			return new StringBuilder().append("active like '%1%'");
		}
		else
		{
			return new StringBuilder().append("active like '%0%'");
		}
	}

	/**
	 * Collects alarms whose alerttime is -1, in provider order; it returns null when there are
	 * none or the query gives no cursor.
	 */
	private ArrayList<Alarm> getMissedAlarms(Context context)
	{
		ArrayList<Alarm> list = null;
		Cursor c = context.getContentResolver().query(ALARM_URI, ALARM_PROJECTION, null, null, null);
		if (c != null)
		{
			ArrayList<Alarm> alarms = new ArrayList<Alarm>();
			while (c.moveToNext())
			{
				Alarm alarm = getAlarm(c);
				Long alertTime = c.getLong(c.getColumnIndexOrThrow(ALARM_ALERTTIME));

				if (alertTime.longValue() == -1L)
				{
					alarms.add(alarm);
				}
			}
			c.close();
			if (!alarms.isEmpty())
			{
				list = alarms;
			}
		}
		return list;
	}

	@Override
	public Object retrieveData()
	{
		return null;
	}

	@Override
	public void saveData()
	{

	}

	@Override
	public void deleteData()
	{

	}

	@Override
	public void updateData()
	{

	}

	@Override
	public void launchApp()
	{

	}

	/**
	 * For the alarm-alert action it returns an AlarmInfoData listing every alarm, because
	 * checkIfAlarmExists builds its entries without using the day, time and name it receives. Any
	 * other intent gives a new, unfilled AlarmInfoData.
	 */
	@Override
	public Object retrieveDataForNotification(Intent intent)
	{
		AlarmInfoData alarmInfo = new AlarmInfoData();
		if (intent != null && intent.getAction().equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_ALERT_ALARM))
		{
			String day = "Mon";
			String time = "600";
			String name = "Wake Up";
			alarmInfo = checkIfAlarmExists(day, time, name);
			alarmInfo.setActionName(NotificationDataConstants.ACTION_ALARM_NOTIFICATION);
		}
		return alarmInfo;
	}

	private AlarmInfoData checkIfAlarmExists(String day, String time, String name)
	{
		AlarmInfoData temp = new AlarmInfoData();
		AlarmQueryObject alarm_query_object = new AlarmQueryObject();
		temp.setEntries(getAlarms(N66_CommonHandler.getApplicationContext(), alarm_query_object, null));
		return temp;
	}

	/**
	 * Returns 0 when no alarm exists, 1 when only active alarms exist, 2 when only inactive ones
	 * exist, and 3 when both do. Each query checks only for at least one row in that state.
	 */
	@SuppressWarnings("unused")
	private int getAllAlarmsStatus(Context c)
	{

		Cursor alarmCursor = null;
		int returnStatusCounter = 0;
		boolean hasOnes = false;

		try
		{
			alarmCursor = c.getContentResolver().query(ALARM_URI, new String[] { ALARM_ACTIVE },
					ALARM_ACTIVE + " = 1", null, "alarmtime ASC");
			if (alarmCursor != null && alarmCursor.getCount() > 0)
			{
				if (alarmCursor.moveToFirst())
				{
					returnStatusCounter++;
					hasOnes = true;
				}
			}

			if (alarmCursor != null)
			{
				alarmCursor.close();
				alarmCursor = null;
			}

			alarmCursor = c.getContentResolver().query(ALARM_URI, new String[] { ALARM_ACTIVE },
					ALARM_ACTIVE + " = 0", null, "alarmtime ASC");
			if (alarmCursor != null && alarmCursor.getCount() > 0)
			{
				if (alarmCursor.moveToFirst())
				{
					returnStatusCounter++;
					hasOnes = false;
				}
			}
		}
		finally
		{

			if (alarmCursor != null)
			{
				alarmCursor.close();
			}
		}

		if (returnStatusCounter == 1)
		{
			// Only one state is present; figure out which one.
			if (hasOnes == true)
				returnStatusCounter = 1;
			else
				returnStatusCounter = 2;
		}
		else if (returnStatusCounter == 2)
		{
			// Both states are present
			returnStatusCounter = 3;
		}
		return returnStatusCounter;
	}

	/**
	 * Returns the _id of the row with the highest _id, or 0 when the table is empty or the query
	 * fails. "LIMIT 1" rides inside the sort-order string, so one row is expected; if more came
	 * back, the do-while would keep the last row's ID.
	 */
	private int getMostRecentlyCreatedAlarm()
	{
		int id = 0;
		SVoiceLog.info(TAG, "Now going to query db for the alarm created.");
		Uri tempUri = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");
		final String SELECTION = "";
		try
		{
			mCursor = N66_CommonHandler.getApplicationContext().getContentResolver().query(tempUri, ALARM_PROJECTION, SELECTION, null, " _id DESC LIMIT 1 ");

			if (mCursor != null && mCursor.getCount() > 0)
			{
				if (mCursor.moveToFirst())
				{
					do
					{
						id = mCursor.getInt(mCursor.getColumnIndex(ALARM_ID));
					}
					while (mCursor.moveToNext());
				}
			}
		}
		catch (SQLiteException sqlException)
		{
			SVoiceLog.debug("Alarm SQLiteException", sqlException.toString());
		}
		finally
		{
			if (mCursor != null)
			{
				mCursor.close();
			}
		}
		return id;
	}

	/**
	 * Handles a load-data result. "Delete All List Alarms" sends delete broadcasts for the parsed
	 * list and marks the task complete; any other action adds or edits the first parsed alarm. The
	 * returned map always carries the pattern fields, mAlarmInfoData and override_resp "false".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap<String, String> dataActionExecutor(SVResult svAction)
	{
		SVoiceLog.debug("SVoiceProfiling", "Native App Interacted :: " + System.currentTimeMillis());
		if (svAction != null)
		{
			SVoiceLog.info(TAG, "I'm coming from LoadData");
			if (svAction.getActionName().equalsIgnoreCase("Delete All List Alarms"))
			{
				SVoiceLog.info(TAG, "going to delete alarms");
				AlarmListData tempData = (AlarmListData) svAction.getParsedData();
				deleteAlarms(tempData.getEntries());
				svAction.setBundleData(null);
				svAction.setParsedData(null);
				svAction.setActionType("Task Complete");
				svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
				NLUResponseHandler.getInstance().clearContext();
			}
			else
			{
				SVoiceLog.info(TAG, "Now going to add alarm");
				mAlarmInfoData = (ArrayList<AlarmInfoData>) svAction.getParsedData();
				int alarmID = 0;
				alarmID = addAlarm(mAlarmInfoData.get(0));
				// A positive ID is stored back into the request data and reported as a user click
				// event; edits return the request's own ID, so they take this path whenever that
				// ID is positive.
				if (alarmID > 0)
				{
					mAlarmInfoData.get(0).setId("" + alarmID);
					UserClickEventDetails object = new UserClickEventDetails("Alarm", "sendCommand", mAlarmInfoData, "No op - Create Alarm");
					DataUploadManager.getInstance().sendUserClickEvent(206, object);
				}
				else
				{
					// Zero or negative turns the result into a completed task; alarmTTS holds the
					// text of the last failure written by the receiver or the timeout path.
					svAction.setSpokenText(alarmTTS);
					svAction.setServerTTSBuffer(null);
					svAction.setDisplayText(alarmTTS);
					svAction.setBundleData(null);
					svAction.setParsedData(null);
					svAction.setActionType("Task Complete");
					svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
					NLUResponseHandler.getInstance().clearContext();
				}
				SVoiceLog.info(TAG, "Id received to pass to widget: " + alarmID);

			}

		}

		// mAlarmInfoData is the field, so on the delete path the map carries the list from an
		// earlier add, or null if none ran.
		HashMap hash = new HashMap();

		SVoiceLog.debug("AlarmNativeDataHandler", "PLM ::  checking for response overriding ");
		hash.put("tag_display_pattern_value", stringDisplayTextPatternValue);
		hash.put("tag_spoken_pattern_value", stringSpokenTextPatternValue);
		hash.put("data_object", mAlarmInfoData);
		hash.put("override_resp", "false");
		return hash;
	}
}
