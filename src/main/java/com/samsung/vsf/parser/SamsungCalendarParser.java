/*
 * Turns a calendar NLU result into CalendarData and back. createInstance reads the slots into
 * EventData and TaskData lists, settles the result's type and widget, and stores them on the
 * bundle and as parsed data. createJson rebuilds the slot lists from the CalendarData the handler
 * returned and adds the flags SPlannerNativeDataHandler holds in static fields.
 * createJsonForSendCommand wraps a card's clicked items the same way. dateParts and date convert
 * between the "yyyy-MM-dd" slot form and the separate day, month and year strings the data classes
 * keep.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.CalendarData;
import com.samsung.vsf.database.CalendarData.EventContactData;
import com.samsung.vsf.database.CalendarData.EventData;
import com.samsung.vsf.database.CalendarData.TaskData;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar results become CalendarData. An event's slots: subject, date and endDate
 * ("yyyy-MM-dd"), time and endTime ("HH:mm"), duration, location, id, organizer, ampmAmbiguous,
 * participants (objects with id and name), recurrence; a task's: subject, dueDate, endDueDate,
 * priority, status, reminderDate, reminderTime, id. Several come as "events" and "tasks" lists
 * (with listCount and currentPageIndex). A look-up request fills an event and a task from its
 * slots and its "type" (Event, Task or Item) and "category". Widgets: 1 event, 2 task, 3 list,
 * 4 participants to choose from.
 */
public class SamsungCalendarParser extends ParserMethods {
	private static final String AGENT = "Calendar";

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String actionName = svAction.getActionName();
		JSONObject data = Slots.data(svAction.getJSONData());
		ArrayList<EventData> events = new ArrayList<EventData>();
		ArrayList<TaskData> tasks = new ArrayList<TaskData>();
		JSONArray eventList = data.optJSONArray("events");
		JSONArray taskList = data.optJSONArray("tasks");
		for (int i = 0; eventList != null && i < eventList.length(); i++) {
			// Entries from the "events" and "tasks" lists always get the plain category "Event" or
			// "Task"; only a single item read from the top-level slots takes the "category" slot.
			events.add(toEvent(eventList.getJSONObject(i), "Event"));
		}
		for (int i = 0; taskList != null && i < taskList.length(); i++) {
			tasks.add(toTask(taskList.getJSONObject(i), "Task"));
		}
		String type = Slots.text(data, "type");
		// A driver request is a look-up, so below it fills both an event and a task whatever the
		// type.
		boolean request = "Driver Request".equalsIgnoreCase(svAction.getResponseType());
		// With no list, the type comes from the slots: a driver request whose action contains
		// "Item" gives Item, an action containing "Task" or a "dueDate" slot gives Task, and
		// anything else gives Event.
		if (eventList == null && taskList == null) {
			String category = Slots.text(data, "category");
			if (type.isEmpty()) {
				type = request && actionName.contains("Item") ? "Item"
						: actionName.contains("Task") || data.has("dueDate") ? "Task" : "Event";
			}
			// an item look-up reads both lists; the category tells which one it filters
			if (!"Task".equalsIgnoreCase(type) || request) {
				// Fills the event unless the type is Task, but a driver request always fills it;
				// for example a "Create Task" agent result fills only the task.
				events.add(toEvent(data, category.isEmpty() ? "Event" : category));
			}
			if (!"Event".equalsIgnoreCase(type) || request) {
				tasks.add(toTask(data, category.isEmpty() ? "Task" : category));
			}
		} else if (type.isEmpty()) {
			// With lists present and no "type" slot, both lists give Item, only "events" gives
			// Event, and only "tasks" gives Task.
			type = eventList != null && taskList != null ? "Item" : eventList != null ? "Event" : "Task";
		}
		// Slots.number gets the number of entries read as its fallback, so two events and one task
		// give 3 when listCount is missing.
		int total = Slots.number(Slots.text(data, "listCount"), events.size() + tasks.size());
		int current = Slots.number(Slots.text(data, "currentPageIndex"), 1);
		CalendarData calendar = new CalendarData(actionName, svAction.getActionType(), type, events, tasks, current, total);
		int widgetId;
		// A participant choice is tested first, so an action such as "List Participants" gets
		// widget 4 even when event or task lists came with it.
		if (actionName.contains("Participant") && (actionName.contains("Multiple") || actionName.startsWith("List"))) {
			widgetId = 4;
		} else if (eventList != null || taskList != null) {
			widgetId = 3;
		} else {
			// A single Item look-up falls to widget 1, the event card.
			widgetId = "Task".equalsIgnoreCase(type) ? 2 : 1;
		}
		bundle.putString("widgetAction", "DISPLAY");
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(calendar);
		return svAction;
	}

	/** {day, month number, year} of "yyyy-MM-dd"; empty strings when there is no date. */
	private static String[] dateParts(String date) {
		// Splits "yyyy-MM-dd" into three parts; an empty string splits into one part and gets the
		// three empty strings.
		String[] p = date.trim().split("-");
		if (p.length != 3) {
			return new String[] { "", "", "" };
		}
		// Day and month go through Slots.number with fallback 1, so a day of "07" comes out as
		// "7"; the year stays as the text given.
		return new String[] { String.valueOf(Slots.number(p[2], 1)), String.valueOf(Slots.number(p[1], 1)), p[0] };
	}

	private static EventData toEvent(JSONObject o, String category) throws JSONException {
		String[] start = dateParts(Slots.text(o, "date"));
		String endDate = Slots.text(o, "endDate");
		// Without an "endDate" slot the event ends on its start date, and below its end time falls
		// back to its start time.
		String[] end = endDate.isEmpty() ? start : dateParts(endDate);
		ArrayList<EventContactData> participants = null;
		JSONArray people = o.optJSONArray("participants");
		if (people != null) {
			participants = new ArrayList<EventContactData>();
			for (int i = 0; i < people.length(); i++) {
				JSONObject p = people.getJSONObject(i);
				participants.add(new EventContactData(Slots.text(p, "id"), Slots.text(p, "name")));
			}
		}
		String time = Slots.text(o, "time");
		String endTime = Slots.text(o, "endTime");
		// EventData takes month, day, year in that order, hence start[1], start[0], start[2]; the
		// participant flag is "True" only for a non-empty participants list.
		return new EventData(start[1], start[0], start[2], time, end[1], end[0], end[2], endTime.isEmpty() ? time : endTime,
				Slots.text(o, "duration"), Slots.text(o, "subject"), Slots.text(o, "location"), Slots.text(o, "id"),
				Slots.text(o, "organizer"), Slots.text(o, "isOrganizer"), Slots.text(o, "ampmAmbiguous"), participants, category,
				participants != null && !participants.isEmpty() ? "True" : "False", Slots.text(o, "recurrence"), "", "", "",
				Slots.text(o, "allField"), Slots.text(o, "listCount"));
	}

	private static TaskData toTask(JSONObject o, String category) {
		String[] due = dateParts(Slots.text(o, "dueDate"));
		String[] reminder = dateParts(Slots.text(o, "reminderDate"));
		String startTime = Slots.text(o, "taskStartTime");
		String endTime = Slots.text(o, "taskEndTime");
		// TaskData takes the month's name ahead of its number, day and year.
		TaskData task = new TaskData(monthName(due[1]), due[1], due[0], due[2], Slots.text(o, "priority"),
				Slots.text(o, "status"), reminder[0], monthName(reminder[1]), reminder[1], reminder[2], "",
				Slots.text(o, "reminderTime"), Slots.text(o, "subject"), Slots.text(o, "id"), null, category,
				startTime.isEmpty() ? null : startTime, endTime.isEmpty() ? null : endTime, Slots.text(o, "listCount"));
		// The end of the due range is set after construction; with no "endDueDate" it is three
		// empty strings.
		String[] endDue = dateParts(Slots.text(o, "endDueDate"));
		task.setEndDue(endDue[0], endDue[1], endDue[2]);
		// The reminder range is set only when both its times are present; its dates may still be
		// empty.
		if (o.has("reminderStartTime") && o.has("reminderEndTime")) {
			String[] rs = dateParts(Slots.text(o, "reminderStartDate"));
			String[] re = dateParts(Slots.text(o, "reminderEndDate"));
			task.setReminderRange(rs[0], rs[1], rs[2], Slots.text(o, "reminderStartTime"), re[0], re[1], re[2],
					Slots.text(o, "reminderEndTime"));
		}
		return task;
	}

	private static String monthName(String monthNum) {
		int m = Slots.number(monthNum, 0);
		// Month 3 gives "March"; 0, 13 or an empty month give "".
		return m >= 1 && m <= 12 ? new DateFormatSymbols(Locale.US).getMonths()[m - 1] : "";
	}

	private static String day(Date d) {
		return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
	}

	private static String time(Date d) {
		return d == null ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(d);
	}

	/**
	 * Rebuilds "yyyy-MM-dd" with month and day padded to two digits, so month "3" and day "7" give
	 * year-03-07; any empty part gives "".
	 */
	private static String date(String day, String month, String year) {
		if (day.isEmpty() || month.isEmpty() || year.isEmpty()) {
			return "";
		}
		return String.format(Locale.US, "%s-%02d-%02d", year, Slots.number(month, 1), Slots.number(day, 1));
	}

	private static JSONObject slots(EventData e) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", Slots.value(e.getId()));
		o.put("subject", Slots.value(e.getSubject()));
		// A start Date on the event wins over its separate date fields; end date and end time come
		// only from the end Date and are empty when it is null.
		Date start = e.getStartDateTime();
		o.put("date", Slots.value(start != null ? day(start) : date(e.getDay(), e.getMonthNum(), e.getYear())));
		o.put("time", Slots.value(start != null ? time(start) : e.getTime24()));
		o.put("endDate", Slots.value(day(e.getEndDateTime())));
		o.put("endTime", Slots.value(time(e.getEndDateTime())));
		o.put("duration", Slots.value(e.getDuration()));
		o.put("location", Slots.value(e.getLocation()));
		o.put("organizer", Slots.value(e.getOrganizer()));
		if (e.getContactList() != null) {
			JSONArray people = new JSONArray();
			for (EventContactData c : e.getContactList()) {
				people.put(new JSONObject().put("id", Slots.value(c.getId())).put("name", Slots.value(c.getName())));
			}
			o.put("participants", people);
		}
		return o;
	}

	private static JSONObject slots(TaskData t) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", Slots.value(t.getId()));
		o.put("subject", Slots.value(t.getSubject()));
		o.put("dueDate", Slots.value(date(t.getDueDay(), t.getDueMonthNum(), t.getDueYear())));
		o.put("priority", Slots.value(t.getPriority()));
		o.put("status", Slots.value(t.getStatus()));
		o.put("reminderDate", Slots.value(date(t.getReminderDay(), t.getReminderMonthNum(), t.getReminderYear())));
		o.put("reminderTime", Slots.value(t.getReminderTime()));
		return o;
	}

	/**
	 * The events list may also hold TaskData, as a card's clicked items do, and each item goes to
	 * the array of its own type; the tasks list is cast without a check.
	 */
	private static JSONObject lists(List<?> events, List<?> tasks) throws JSONException {
		JSONArray e = new JSONArray();
		JSONArray t = new JSONArray();
		for (int i = 0; events != null && i < events.size(); i++) {
			if (events.get(i) instanceof EventData) {
				e.put(slots((EventData) events.get(i)));
			} else if (events.get(i) instanceof TaskData) {
				t.put(slots((TaskData) events.get(i)));
			}
		}
		for (int i = 0; tasks != null && i < tasks.size(); i++) {
			t.put(slots((TaskData) tasks.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("events", e);
		data.put("tasks", t);
		// listCount is the number of events and tasks written, not the count in the request.
		data.put("listCount", Slots.value(e.length() + t.length()));
		return data;
	}

	/**
	 * The answer to a calendar look-up or change ("... Request" by "... Reply"): the events and
	 * tasks found or saved, and what the handler found out (free time, overlaps, participants).
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		// Anything that is not CalendarData yields null, so QueryHandler.loadData logs and sends
		// no reply.
		if (!(request.getQueryData() instanceof CalendarData)) {
			return null;
		}
		CalendarData calendar = (CalendarData) request.getQueryData();
		JSONObject data = lists(calendar.getEventList(), calendar.getTaskList());
		// These flags are static fields of SPlannerNativeDataHandler, so they carry whatever
		// values its handler last left there.
		data.put("freeTime", Slots.value(SPlannerNativeDataHandler.isfreetime));
		data.put("conflict", Slots.value(SPlannerNativeDataHandler.meetingConflict));
		data.put("taskConflict", Slots.value(SPlannerNativeDataHandler.taskConflict));
		data.put("taskReminderConflict", Slots.value(SPlannerNativeDataHandler.overlapTaskReminderStatusParam));
		data.put("hasParticipants", Slots.value(SPlannerNativeDataHandler.hasParticipants));
		String action = calendar.getAction();
		// An empty action gives "Calendar Notification"; otherwise Slots.replyAction gives the
		// reply name for the request's action.
		return Slots.reply(AGENT, action == null || action.isEmpty() ? "Calendar Notification" : Slots.replyAction(action), data);
	}

	/** A confirmation from the event or task card, with the event or task it confirms. */
	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		UserClickEventDetails details = (UserClickEventDetails) request.getQueryData();
		// Only "sendCommand" clicks with a list of items get a reply here; null makes
		// DataUploadManager send its default form.
		if (!"sendCommand".equals(details.getType()) || !(details.getData() instanceof List)) {
			return null;
		}
		// The whole list is passed as events so that lists sorts EventData and TaskData into their
		// own arrays.
		return Slots.command(details.getAgentName(), details.getCommandName(), lists((List<?>) details.getData(), null));
	}
}
