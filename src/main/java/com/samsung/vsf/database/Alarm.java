package com.samsung.vsf.database;

import java.util.Calendar;

/**
 * One alarm of the clock app: a row of its alarm provider, or an alarm built from a voice request.
 * The day mask has one bit per day, four bits apart: Sunday 1 << 24, Monday 1 << 20 ... Saturday
 * 1 << 0 (the form AlarmNativeDataHandler.addDayToAlarm builds).
 */
public class Alarm
{
	static final String[] DAY_NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	private int id;
	private int active;
	private String name = "";
	private int hour;
	private int minute;
	private String day;
	private int dayMask;
	private int repeating;
	private String alarmType;
	private long alertTime;

	public Alarm()
	{
	}

	/** state and recurrence are "On" or "Off"; time is "H:mm" (or HHmm as the provider stores it). */
	public Alarm(int id, String state, String name, String time, String day, String recurrence, String alarmType)
	{
		this.id = id;
		this.active = "On".equalsIgnoreCase(state) ? 1 : 0;
		this.name = name == null ? "" : name;
		setTime(time);
		this.day = day;
		this.dayMask = dayMaskOf(day);
		this.repeating = "On".equalsIgnoreCase(recurrence) ? 1 : 0;
		this.alarmType = alarmType;
	}

	/** Calendar.DAY_OF_WEEK of a day name ("Monday" or "Mon", any case); today for anything else. */
	public static int convertDayOfWeekToInt(String dayOfWeek)
	{
		if (dayOfWeek != null)
		{
			String d = dayOfWeek.trim().toLowerCase();
			for (int i = 0; i < DAY_NAMES.length; i++)
			{
				if (d.length() >= 3 && DAY_NAMES[i].toLowerCase().startsWith(d))
				{
					return i + 1;
				}
			}
		}
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** The mask bit of a Calendar.DAY_OF_WEEK value: Sunday (1) is 1 << 24, Saturday (7) 1 << 0. */
	static int bitOfDay(int dayOfWeek)
	{
		return 1 << (4 * (7 - dayOfWeek));
	}

	/** Day mask of the full day names in a list ("Monday Tuesday", "Monday, Friday"); 0 for none. */
	static int dayMaskOf(String days)
	{
		int mask = 0;
		if (days != null)
		{
			for (String s : days.split("[\\s,]+"))
			{
				for (int i = 0; i < DAY_NAMES.length; i++)
				{
					if (DAY_NAMES[i].equalsIgnoreCase(s))
					{
						mask |= bitOfDay(i + 1);
					}
				}
			}
		}
		return mask;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public int getActive()
	{
		return active;
	}

	public void setActive(int active)
	{
		this.active = active;
	}

	public int getHour()
	{
		return hour;
	}

	public int getMinute()
	{
		return minute;
	}

	/** Takes "H:mm" or the provider's HHmm integer form ("705" is 7:05). */
	public void setTime(String time)
	{
		hour = 0;
		minute = 0;
		if (time == null || time.trim().isEmpty())
		{
			return;
		}
		try
		{
			if (time.contains(":"))
			{
				String[] parts = time.trim().split(":");
				hour = Integer.parseInt(parts[0].trim());
				minute = Integer.parseInt(parts[1].trim());
			}
			else
			{
				int value = Integer.parseInt(time.trim());
				hour = value / 100;
				minute = value % 100;
			}
		}
		catch (NumberFormatException e)
		{
			hour = 0;
			minute = 0;
		}
	}

	/** "H:mm", the form the voice requests and the widgets use. */
	public String getTime()
	{
		return hour + ":" + (minute < 10 ? "0" : "") + minute;
	}

	/** The day names given, else those of the day mask, space separated. */
	public String getDay()
	{
		if (day != null)
		{
			return day;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < DAY_NAMES.length; i++)
		{
			if ((dayMask & bitOfDay(i + 1)) != 0)
			{
				sb.append(sb.length() > 0 ? " " : "").append(DAY_NAMES[i]);
			}
		}
		return sb.toString();
	}

	public int getDayMask()
	{
		return dayMask;
	}

	public void setDayMask(int dayMask)
	{
		this.dayMask = dayMask;
		this.day = null;
	}

	/** 1 for a weekly alarm, 0 for a one-off. */
	public int isRepeating()
	{
		return repeating;
	}

	public void setRepeating(int repeating)
	{
		this.repeating = repeating;
	}

	public String getAlarmType()
	{
		return alarmType;
	}

	public void setAlarmType(String alarmType)
	{
		this.alarmType = alarmType;
	}

	public long getAlertTime()
	{
		return alertTime;
	}

	public void setAlertTime(long alertTime)
	{
		this.alertTime = alertTime;
	}
}
