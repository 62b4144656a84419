package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.Alarm;
import com.samsung.vsf.database.AlarmInfoData;
import com.samsung.vsf.database.AlarmListData;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm results. A single alarm (slots time "H:mm", day, name, id, state, recurrence, ...) becomes
 * an ArrayList of one AlarmInfoData for AlarmWidget (widget 1); a list ("alarms", with listCount
 * and currentPageIndex) becomes AlarmListData for AlarmChoiceWidget (widget 3). Saving an alarm
 * and deleting a listed set go through the alarm handler first (Display_Query). Replies carry the
 * alarms in the same slot form.
 */
public class SamsungAlarmParser extends ParserMethods {
	private static final String AGENT = "Alarm";
	private static final String[] LIST_ACTIONS = { "List Alarms", "List Alarms By Day", "Confirm Delete Alarms",
			"Turn Off All List Alarms", "Turn On All List Alarms", "Delete All List Alarms" };

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String actionName = svAction.getActionName();
		JSONObject data = Slots.data(svAction.getJSONData());
		String widgetAction = "DISPLAY";
		int widgetId = 1;
		Object parsed;
		if (isListAction(actionName)) {
			ArrayList<AlarmInfoData> entries = new ArrayList<AlarmInfoData>();
			JSONArray alarms = data.optJSONArray("alarms");
			for (int i = 0; alarms != null && i < alarms.length(); i++) {
				entries.add(toAlarmInfo(actionName, alarms.getJSONObject(i)));
			}
			if (entries.isEmpty()) {
				entries.add(toAlarmInfo(actionName, data));
			}
			int total = Slots.number(Slots.text(data, "listCount"), entries.size());
			int current = Slots.number(Slots.text(data, "currentPageIndex"), 1);
			parsed = new AlarmListData(entries, total, current);
			widgetId = 3;
			if ("Delete All List Alarms".equalsIgnoreCase(actionName)) {
				widgetAction = "Display_Query";
			}
		} else {
			ArrayList<AlarmInfoData> list = new ArrayList<AlarmInfoData>();
			list.add(toAlarmInfo(actionName, data));
			parsed = list;
			if ("Save Alarm".equalsIgnoreCase(actionName)
					&& !"Driver Request".equalsIgnoreCase(svAction.getResponseType())) {
				// the clock app adds it before the widget shows it
				widgetAction = "Display_Query";
			}
		}
		bundle.putString("widgetAction", widgetAction);
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(parsed);
		return svAction;
	}

	private static boolean isListAction(String actionName) {
		for (String a : LIST_ACTIONS) {
			if (a.equalsIgnoreCase(actionName)) {
				return true;
			}
		}
		return false;
	}

	/** "7:30" to the provider's HHmm form "730"; empty stays empty. */
	private static String hhmm(String time) {
		if (time.isEmpty()) {
			return "";
		}
		Alarm a = new Alarm();
		a.setTime(time);
		return String.valueOf(a.getHour() * 100 + a.getMinute());
	}

	/** Epoch milliseconds of "yyyy-MM-dd" at the start (or end) of that day; 0 when empty. */
	private static long dateMillis(String date, boolean endOfDay) throws ParseException {
		if (date.isEmpty()) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		if (endOfDay) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MILLISECOND, -1);
		}
		return c.getTimeInMillis();
	}

	private static AlarmInfoData toAlarmInfo(String actionName, JSONObject data) throws ParseException {
		AlarmInfoData info = new AlarmInfoData();
		info.setActionName(actionName);
		info.setName(Slots.text(data, "name"));
		info.setTime(Slots.text(data, "time"));
		info.setDay(Slots.text(data, "day"));
		info.setId(Slots.text(data, "id"));
		info.setState(data.has("state") ? Slots.text(data, "state") : "On");
		info.setRecurrence(data.has("recurrence") ? Slots.text(data, "recurrence") : "Off");
		info.setAlarmType(Slots.text(data, "alarmType"));
		String alert = Slots.text(data, "alertTime");
		info.setAlertTime(alert.isEmpty() ? 0 : Long.parseLong(alert));
		info.setAmpmambiguous(Slots.number(Slots.text(data, "ampmAmbiguous"), 0));
		info.setTimeForAMPM(data.has("timeForAMPM") ? Slots.text(data, "timeForAMPM") : info.getTime());
		info.setStartTime(hhmm(Slots.text(data, "startTime")));
		info.setEndTime(hhmm(Slots.text(data, "endTime")));
		String startDate = Slots.text(data, "startDate");
		String endDate = Slots.text(data, "endDate");
		info.setUseDate(startDate.isEmpty() ? 0 : 1);
		info.setStartDateInMillis(dateMillis(startDate, false));
		info.setEndDateInMillis(dateMillis(endDate.isEmpty() ? startDate : endDate, true));
		return info;
	}

	private static JSONObject slots(Alarm a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", Slots.value(a.getId()));
		o.put("name", Slots.value(a.getName()));
		o.put("time", Slots.value(a.getTime()));
		o.put("day", Slots.value(a.getDay()));
		o.put("state", Slots.value(a.getActive() == 1 ? "On" : "Off"));
		o.put("recurrence", Slots.value(a.isRepeating() == 1 ? "On" : "Off"));
		if (a.getAlertTime() > 0) {
			o.put("alertTime", Slots.value(a.getAlertTime()));
		}
		return o;
	}

	private static JSONObject slots(AlarmInfoData a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", Slots.value(a.getId()));
		o.put("name", Slots.value(a.getName()));
		o.put("time", Slots.value(a.getTime()));
		o.put("day", Slots.value(a.getDay()));
		o.put("state", Slots.value(a.getState()));
		o.put("recurrence", Slots.value(a.getRecurrence()));
		return o;
	}

	/**
	 * The answer to an alarm look-up (the handler's AlarmInfoData and the alarms it found) or to a
	 * request the handler only acted on (the request's list), and the alarm notification.
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		Object query = request.getQueryData();
		JSONArray alarms = new JSONArray();
		String action;
		if (query instanceof AlarmInfoData) {
			AlarmInfoData info = (AlarmInfoData) query;
			action = info.getActionName();
			if (info.getEntries() != null) {
				for (Alarm a : info.getEntries()) {
					alarms.put(slots(a));
				}
			}
		} else if (query instanceof List && !((List<?>) query).isEmpty()
				&& ((List<?>) query).get(0) instanceof AlarmInfoData) {
			List<?> list = (List<?>) query;
			action = ((AlarmInfoData) list.get(0)).getActionName();
			for (Object o : list) {
				alarms.put(slots((AlarmInfoData) o));
			}
		} else {
			return null;
		}
		JSONObject data = new JSONObject();
		data.put("alarms", alarms);
		data.put("listCount", Slots.value(alarms.length()));
		return Slots.reply(AGENT, action == null || action.isEmpty() ? "Alarm Notification" : Slots.replyAction(action), data);
	}

	/**
	 * A command from the alarm cards, with the alarms it concerns when it has any (the alarm just
	 * created, for "No op - Create Alarm").
	 */
	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		UserClickEventDetails details = (UserClickEventDetails) request.getQueryData();
		if (!"sendCommand".equals(details.getType()) || !(details.getData() instanceof List)) {
			return null;
		}
		JSONArray alarms = new JSONArray();
		for (Object o : (List<?>) details.getData()) {
			if (o instanceof AlarmInfoData) {
				alarms.put(slots((AlarmInfoData) o));
			}
		}
		return Slots.command(details.getAgentName(), details.getCommandName(), new JSONObject().put("alarms", alarms));
	}
}
