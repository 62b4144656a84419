package com.samsung.vsf.database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar request or result: the action (SPlannerNativeDataHandler's action names), its type
 * ("Event", "Task" or "Item"), the events and tasks, and the list paging.
 */
public class CalendarData
{
	static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July", "August", "September",
			"October", "November", "December" };
	static final String DEFAULT_DURATION = "0y, 0.0m, 0d, 1h, 0m, 0s";

	private String action;
	private final String actionType;
	private final String type;
	private final ArrayList<EventData> eventList;
	private final ArrayList<TaskData> taskList;
	private final int currentIndex;
	private final int totalCount;

	public CalendarData(String action, String actionType, String type, ArrayList<EventData> eventList, ArrayList<TaskData> taskList,
			int currentIndex, int totalCount)
	{
		this.action = action;
		this.actionType = actionType;
		this.type = type;
		this.eventList = eventList;
		this.taskList = taskList;
		this.currentIndex = currentIndex;
		this.totalCount = totalCount;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getActionType()
	{
		return actionType;
	}

	public String getType()
	{
		return type;
	}

	public ArrayList<EventData> getEventList()
	{
		return eventList;
	}

	public ArrayList<TaskData> getTaskList()
	{
		return taskList;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	static String text(String s)
	{
		return s == null ? "" : s;
	}

	static int number(String s, int fallback)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (RuntimeException e)
		{
			return fallback;
		}
	}

	static String monthName(String monthNum)
	{
		int m = number(monthNum, 0);
		return m >= 1 && m <= 12 ? MONTHS[m - 1] : "";
	}

	/**
	 * The moment of a day, month number and year (each empty for today's) at "H:mm[:ss]" (empty
	 * or null for midnight), in the default time zone.
	 */
	static Calendar moment(String day, String month, String year, String time)
	{
		Calendar c = Calendar.getInstance();
		c.set(number(text(year), c.get(Calendar.YEAR)), number(text(month), c.get(Calendar.MONTH) + 1) - 1,
				number(text(day), c.get(Calendar.DAY_OF_MONTH)), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (time != null && !time.trim().isEmpty())
		{
			String[] hms = time.trim().split(":");
			c.set(Calendar.HOUR_OF_DAY, number(hms[0], 0));
			c.set(Calendar.MINUTE, hms.length > 1 ? number(hms[1], 0) : 0);
			c.set(Calendar.SECOND, hms.length > 2 ? number(hms[2], 0) : 0);
		}
		return c;
	}

	/** Milliseconds of a duration "Ay, B.Bm, Cd, Dh, Em, Fs" (months as 30 days); -1 if unreadable. */
	static long durationMillis(String duration)
	{
		if (duration == null || duration.trim().isEmpty())
		{
			return -1;
		}
		double total = 0;
		for (String part : duration.split(","))
		{
			part = part.trim();
			if (part.length() < 2)
			{
				continue;
			}
			double v;
			try
			{
				v = Double.parseDouble(part.substring(0, part.length() - 1));
			}
			catch (NumberFormatException e)
			{
				return -1;
			}
			switch (part.charAt(part.length() - 1))
			{
			case 'y':
				total += v * 365 * 86400000L;
				break;
			case 'm':
				// the second field (months) has a decimal point, the fifth (minutes) does not
				total += part.contains(".") ? v * 30 * 86400000L : v * 60000L;
				break;
			case 'd':
				total += v * 86400000L;
				break;
			case 'h':
				total += v * 3600000L;
				break;
			case 's':
				total += v * 1000L;
				break;
			default:
				return -1;
			}
		}
		return (long) total;
	}

	/** A length of time in the duration form "0y, 0.0m, 1d, 2h, 30m, 0s". */
	static String durationText(long millis)
	{
		long s = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "0y, 0.0m, %dd, %dh, %dm, %ds", s / 86400, (s % 86400) / 3600, (s % 3600) / 60, s % 60);
	}

	/**
	 * One calendar event: from a voice request (strings: date parts, "HH:mm" times, duration) or
	 * from a provider row (start and end dates). Missing strings read as empty.
	 */
	public static class EventData
	{
		private String month = "";
		private String monthNum = "";
		private String day = "";
		private String year = "";
		private String time24 = "";
		private String endMonth = "";
		private String endDay = "";
		private String endYear = "";
		private String endTime = "";
		private String duration;
		private String subject;
		private String location;
		private String id;
		private String organizer;
		private String isOrganizer;
		private String amPmAmbiguous;
		private ArrayList<EventContactData> contactList;
		private String category;
		private String hasParticipant;
		private String recurrence;
		private String recurrenceOrdinals;
		private String recurrenceMonthList;
		private String recurrenceWeekDayList;
		private boolean allField;
		private String listCount;
		private Date startDateTime;
		private Date endDateTime;

		/** An event of the provider: its start and end and the row's fields. */
		public EventData(Date startDateTime, Date endDateTime, String duration, String location, String organizer, String isOrganizer,
				String subject, String id, String category, String hasParticipant, String recurrenceOrdinals,
				String recurrenceMonthList, String recurrence, String recurrenceWeekDayList, ArrayList<EventContactData> contactList,
				String listCount)
		{
			this.startDateTime = startDateTime;
			this.endDateTime = endDateTime;
			this.duration = duration;
			this.location = text(location);
			this.organizer = text(organizer);
			this.isOrganizer = text(isOrganizer);
			this.subject = text(subject);
			this.id = text(id);
			this.category = text(category);
			this.hasParticipant = text(hasParticipant);
			this.recurrenceOrdinals = text(recurrenceOrdinals);
			this.recurrenceMonthList = text(recurrenceMonthList);
			this.recurrence = text(recurrence);
			this.recurrenceWeekDayList = text(recurrenceWeekDayList);
			this.contactList = contactList;
			this.listCount = listCount;
			this.amPmAmbiguous = "";
		}

		/**
		 * An event as a voice request gives it: start date (month number, day, year) and time
		 * "HH:mm", end date and time, duration, and the other fields; allField "true" when every
		 * field of the request is open.
		 */
		public EventData(String monthNum, String day, String year, String time24, String endMonth, String endDay, String endYear,
				String endTime, String duration, String subject, String location, String id, String organizer, String isOrganizer,
				String amPmAmbiguous, ArrayList<EventContactData> contactList, String category, String hasParticipant, String recurrence,
				String recurrenceOrdinals, String recurrenceMonthList, String recurrenceWeekDayList, String allField, String listCount)
		{
			this.monthNum = text(monthNum);
			this.month = monthName(this.monthNum);
			this.day = text(day);
			this.year = text(year);
			this.time24 = text(time24);
			this.endMonth = text(endMonth);
			this.endDay = text(endDay);
			this.endYear = text(endYear);
			this.endTime = text(endTime);
			this.duration = duration;
			this.subject = text(subject);
			this.location = text(location);
			this.id = text(id);
			this.organizer = text(organizer);
			this.isOrganizer = text(isOrganizer);
			this.amPmAmbiguous = text(amPmAmbiguous);
			this.contactList = contactList;
			this.category = text(category);
			this.hasParticipant = text(hasParticipant);
			this.recurrence = text(recurrence);
			this.recurrenceOrdinals = text(recurrenceOrdinals);
			this.recurrenceMonthList = text(recurrenceMonthList);
			this.recurrenceWeekDayList = text(recurrenceWeekDayList);
			this.allField = "true".equalsIgnoreCase(allField);
			this.listCount = listCount;
			if (!this.day.isEmpty())
			{
				setStartDateTime();
				setEndDateTime();
			}
		}

		public String getSubject()
		{
			return subject;
		}

		public String getLocation()
		{
			return location;
		}

		public String getOrganizer()
		{
			return organizer;
		}

		public void setOrganizer(String organizer)
		{
			this.organizer = text(organizer);
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = text(id);
		}

		public String getCategory()
		{
			return category;
		}

		public String getRecurrence()
		{
			return recurrence;
		}

		/** Month name ("March"). */
		public String getMonth()
		{
			return month;
		}

		public String getMonthNum()
		{
			return monthNum;
		}

		public String getDay()
		{
			return day;
		}

		public String getYear()
		{
			return year;
		}

		public String getTime24()
		{
			return time24;
		}

		/** End month number. */
		public String getEndMonth()
		{
			return endMonth;
		}

		public String getEndDay()
		{
			return endDay;
		}

		public String getEndYear()
		{
			return endYear;
		}

		public String getEndTime()
		{
			return endTime;
		}

		public String getDuration()
		{
			return duration;
		}

		public ArrayList<EventContactData> getContactList()
		{
			return contactList;
		}

		public String getListCount()
		{
			return listCount;
		}

		/** "1" when the spoken time did not say AM or PM. */
		public String getAmPmAmbiguous()
		{
			return amPmAmbiguous;
		}

		public boolean getAllField()
		{
			return allField;
		}

		public Date getStartDateTime()
		{
			return startDateTime;
		}

		public Date getEndDateTime()
		{
			return endDateTime;
		}

		/** Epoch milliseconds of the date (empty parts: today's) at the time (empty: midnight). */
		public long getEpochTime(String day, String month, String year, String time)
		{
			return moment(day, month, year, time).getTimeInMillis();
		}

		/** As getEpochTime, but with no time given the free-time search starts at 09:00. */
		public long getFreeEpochTime(String day, String month, String year, String time)
		{
			return getEpochTime(day, month, year, time == null || time.trim().isEmpty() ? "09:00" : time);
		}

		/** Sets the start date from "dd-MM-yyyy". */
		public void setDayMonthYear(String dayMonthYear)
		{
			String[] parts = dayMonthYear.split("-");
			day = String.valueOf(number(parts[0], 1));
			monthNum = String.valueOf(number(parts[1], 1));
			month = monthName(monthNum);
			year = parts[2].trim();
		}

		/** Sets the start date and time fields from epoch milliseconds, and the end fields from the end. */
		public void setDateAndTime(long millis)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(millis);
			day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			monthNum = String.valueOf(c.get(Calendar.MONTH) + 1);
			month = MONTHS[c.get(Calendar.MONTH)];
			year = String.valueOf(c.get(Calendar.YEAR));
			time24 = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			if (startDateTime == null)
			{
				startDateTime = new Date(millis);
			}
			if (endDateTime != null)
			{
				c.setTime(endDateTime);
				endDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
				endMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
				endYear = String.valueOf(c.get(Calendar.YEAR));
				endTime = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			}
		}

		/** Sets the duration from start to end, or one hour when the end is unknown. */
		public void setDuration()
		{
			if (startDateTime != null && endDateTime != null)
			{
				duration = durationText(endDateTime.getTime() - startDateTime.getTime());
			}
			else
			{
				duration = DEFAULT_DURATION;
			}
		}

		/** Fills the parts of the date the request left open: this month and year, the end as the start. */
		public void setCompleteDay()
		{
			Calendar now = Calendar.getInstance();
			if (monthNum.isEmpty())
			{
				monthNum = String.valueOf(now.get(Calendar.MONTH) + 1);
			}
			month = monthName(monthNum);
			if (year.isEmpty())
			{
				year = String.valueOf(now.get(Calendar.YEAR));
			}
			if (endDay.isEmpty())
			{
				endDay = day;
				endMonth = monthNum;
				endYear = year;
			}
			if (endMonth.isEmpty())
			{
				endMonth = monthNum;
			}
			if (endYear.isEmpty())
			{
				endYear = year;
			}
		}

		public void setStartDateTime()
		{
			startDateTime = new Date(getEpochTime(day, monthNum, year, time24));
		}

		/**
		 * The end is the end date and time given; without an end time (or with one not after the
		 * start) it is the start plus the duration, one hour if none.
		 */
		public void setEndDateTime()
		{
			if (startDateTime == null)
			{
				setStartDateTime();
			}
			long start = startDateTime.getTime();
			long end = -1;
			if (!endTime.isEmpty())
			{
				end = getEpochTime(endDay.isEmpty() ? day : endDay, endMonth.isEmpty() ? monthNum : endMonth,
						endYear.isEmpty() ? year : endYear, endTime);
			}
			if (end <= start)
			{
				long length = durationMillis(duration);
				end = start + (length > 0 ? length : 3600000L);
			}
			endDateTime = new Date(end);
		}
	}

	/**
	 * One task: due date, priority ("low", "medium", "high"), status ("complete", "incomplete"),
	 * reminder date and time, subject, and for look-ups the due range and reminder range asked for.
	 */
	public static class TaskData
	{
		private String dueMonth;
		private String dueMonthNum;
		private String dueDay;
		private String dueYear;
		private final String priority;
		private final String status;
		private final String reminderDay;
		private final String reminderMonth;
		private final String reminderMonthNum;
		private final String reminderYear;
		private final String reminderTime12;
		private final String reminderTime24;
		private final String subject;
		private String id;
		private final String reminderMillis;
		private final String category;
		private final String taskStartTime;
		private final String taskEndTime;
		private final String listCount;
		private String endDueDay = "";
		private String endDueMonth = "";
		private String endDueYear = "";
		private String reminderStartDay;
		private String reminderStartMonth;
		private String reminderStartYear;
		private String reminderStartTime;
		private String reminderEndDay;
		private String reminderEndMonth;
		private String reminderEndYear;
		private String reminderEndTime;

		public TaskData(String dueMonth, String dueMonthNum, String dueDay, String dueYear, String priority, String status,
				String reminderDay, String reminderMonth, String reminderMonthNum, String reminderYear, String reminderTime12,
				String reminderTime24, String subject, String id, String reminderMillis, String category, String taskStartTime,
				String taskEndTime, String listCount)
		{
			this.dueMonth = text(dueMonth);
			this.dueMonthNum = text(dueMonthNum);
			this.dueDay = text(dueDay);
			this.dueYear = text(dueYear);
			this.priority = text(priority);
			this.status = text(status);
			this.reminderDay = text(reminderDay);
			this.reminderMonth = text(reminderMonth);
			this.reminderMonthNum = text(reminderMonthNum);
			this.reminderYear = text(reminderYear);
			this.reminderTime12 = text(reminderTime12);
			this.reminderTime24 = text(reminderTime24);
			this.subject = text(subject);
			this.id = text(id);
			this.reminderMillis = reminderMillis;
			this.category = text(category);
			this.taskStartTime = taskStartTime;
			this.taskEndTime = taskEndTime;
			this.listCount = listCount;
		}

		/** The end of the due range asked for (day, month number, year); empty parts read as the due date's. */
		public void setEndDue(String day, String monthNum, String year)
		{
			endDueDay = text(day);
			endDueMonth = text(monthNum);
			endDueYear = text(year);
		}

		/** The reminder range asked for: its start and end date parts and "HH:mm" times. */
		public void setReminderRange(String startDay, String startMonth, String startYear, String startTime, String endDay,
				String endMonth, String endYear, String endTime)
		{
			reminderStartDay = startDay;
			reminderStartMonth = startMonth;
			reminderStartYear = startYear;
			reminderStartTime = startTime;
			reminderEndDay = endDay;
			reminderEndMonth = endMonth;
			reminderEndYear = endYear;
			reminderEndTime = endTime;
		}

		public String getDueMonthNum()
		{
			return dueMonthNum;
		}

		public String getDueDay()
		{
			return dueDay;
		}

		public String getDueYear()
		{
			return dueYear;
		}

		public String getEndDueDay()
		{
			return endDueDay.isEmpty() ? dueDay : endDueDay;
		}

		public String getEndDueMonth()
		{
			return endDueMonth.isEmpty() ? dueMonthNum : endDueMonth;
		}

		public String getEndDueYear()
		{
			return endDueYear.isEmpty() ? dueYear : endDueYear;
		}

		public String getPriority()
		{
			return priority;
		}

		public String getStatus()
		{
			return status;
		}

		public String getReminderDay()
		{
			return reminderDay;
		}

		public String getReminderMonthNum()
		{
			return reminderMonthNum;
		}

		public String getReminderYear()
		{
			return reminderYear;
		}

		/** "HH:mm" of the reminder. */
		public String getReminderTime()
		{
			return reminderTime24;
		}

		public String getReminderStartDay()
		{
			return reminderStartDay;
		}

		public String getReminderStartMonth()
		{
			return reminderStartMonth;
		}

		public String getReminderStartYear()
		{
			return reminderStartYear;
		}

		public String getReminderStartTime()
		{
			return reminderStartTime;
		}

		public String getReminderEndDay()
		{
			return reminderEndDay;
		}

		public String getReminderEndMonth()
		{
			return reminderEndMonth;
		}

		public String getReminderEndYear()
		{
			return reminderEndYear;
		}

		public String getReminderEndTime()
		{
			return reminderEndTime;
		}

		public String getSubject()
		{
			return subject;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = text(id);
		}

		public String getCategory()
		{
			return category;
		}

		public String getTaskStartTime()
		{
			return taskStartTime;
		}

		public String getTaskEndTime()
		{
			return taskEndTime;
		}

		public String getListCount()
		{
			return listCount;
		}

		/** Sets the due date from "dd-MM-yyyy". */
		public void setDayMonthYear(String dayMonthYear)
		{
			String[] parts = dayMonthYear.split("-");
			dueDay = String.valueOf(number(parts[0], 1));
			dueMonthNum = String.valueOf(number(parts[1], 1));
			dueMonth = monthName(dueMonthNum);
			dueYear = parts[2].trim();
		}

		public long getEpochTime(String day, String month, String year, String time)
		{
			return moment(day, month, year, time).getTimeInMillis();
		}

		public Date getDateObject(String day, String month, String year, String time)
		{
			return moment(day, month, year, time).getTime();
		}
	}

	/** A participant of an event: contact ID (encoded, "con..." or "grp...") and name. */
	public static class EventContactData
	{
		private final String id;
		private final String name;

		public EventContactData(String id, String name)
		{
			this.id = id;
			this.name = text(name);
		}

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}
	}
}
