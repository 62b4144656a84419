package com.samsung.vsf.database;

/**
 * The filter a spoken alarm query asks for: days, a time and an ID. Unset parts match every alarm.
 */
public class AlarmQueryObject
{
	private static final int WEEKDAYS_MASK = Alarm.bitOfDay(2) | Alarm.bitOfDay(3) | Alarm.bitOfDay(4) | Alarm.bitOfDay(5) | Alarm.bitOfDay(6);
	private static final int WEEKEND_MASK = Alarm.bitOfDay(1) | Alarm.bitOfDay(7);

	private int dayMask;
	private int hour = -1;
	private int minute = -1;
	private int id = -1;

	/** Day names as spoken ("Monday", "Monday Friday"); none known leaves the days unfiltered. */
	public void setDayMask(String days)
	{
		dayMask = Alarm.dayMaskOf(days);
	}

	public void setWeekdaysMask()
	{
		dayMask = WEEKDAYS_MASK;
	}

	public void setWeekendMask()
	{
		dayMask = WEEKEND_MASK;
	}

	/** "H:mm"; empty or null leaves the time unfiltered. */
	public void setTime(String time)
	{
		if (time == null || time.trim().isEmpty())
		{
			hour = -1;
			minute = -1;
			return;
		}
		Alarm a = new Alarm();
		a.setTime(time);
		hour = a.getHour();
		minute = a.getMinute();
	}

	public void setID(int id)
	{
		this.id = id;
	}

	/** True when the alarm has the ID, the time and at least one of the days asked for. */
	public boolean matches(Alarm alarm)
	{
		if (id != -1 && alarm.getId() != id)
		{
			return false;
		}
		if (hour != -1 && (alarm.getHour() != hour || alarm.getMinute() != minute))
		{
			return false;
		}
		return dayMask == 0 || (alarm.getDayMask() & dayMask) != 0;
	}
}
