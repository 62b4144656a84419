package com.samsung.vsf.database;

import java.util.ArrayList;

/**
 * One alarm as the voice result names it (action, name, time "H:mm", days, state, recurrence), the
 * query details of the alarm look-ups, and the alarms a look-up found (entries).
 */
public class AlarmInfoData
{
	private String actionName = "";
	private String name = "";
	private String time = "";
	private String day = "";
	private String id = "";
	private String state = "";
	private String recurrence = "";
	private String alarmType = "";
	private long alertTime;
	private int ampmambiguous;
	private String timeForAMPM = "";
	private int useDate;
	private long startDateInMillis;
	private long endDateInMillis;
	private String startTime = "";
	private String endTime = "";
	private ArrayList<Alarm> entries;

	public AlarmInfoData()
	{
	}

	public String getActionName()
	{
		return actionName;
	}

	public void setActionName(String actionName)
	{
		this.actionName = actionName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getDay()
	{
		return day;
	}

	public void setDay(String day)
	{
		this.day = day;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/** "On" or "Off". */
	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	/** "On" for a weekly alarm, "Off" for a one-off. */
	public String getRecurrence()
	{
		return recurrence;
	}

	public void setRecurrence(String recurrence)
	{
		this.recurrence = recurrence;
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

	/** 1 when the spoken time did not say AM or PM. */
	public int getAmpmambiguous()
	{
		return ampmambiguous;
	}

	public void setAmpmambiguous(int ampmambiguous)
	{
		this.ampmambiguous = ampmambiguous;
	}

	public String getTimeForAMPM()
	{
		return timeForAMPM;
	}

	public void setTimeForAMPM(String timeForAMPM)
	{
		this.timeForAMPM = timeForAMPM;
	}

	/** 1 when a time span is given as dates (start/end millis), 0 when as times of day. */
	public int getUseDate()
	{
		return useDate;
	}

	public void setUseDate(int useDate)
	{
		this.useDate = useDate;
	}

	public long getStartDateInMillis()
	{
		return startDateInMillis;
	}

	public void setStartDateInMillis(long startDateInMillis)
	{
		this.startDateInMillis = startDateInMillis;
	}

	public long getEndDateInMillis()
	{
		return endDateInMillis;
	}

	public void setEndDateInMillis(long endDateInMillis)
	{
		this.endDateInMillis = endDateInMillis;
	}

	/** Start of a time span in the provider's HHmm form ("730"). */
	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	/** The alarms a look-up found; null when none. */
	public ArrayList<Alarm> getEntries()
	{
		return entries;
	}

	public void setEntries(ArrayList<Alarm> entries)
	{
		this.entries = entries;
	}
}
