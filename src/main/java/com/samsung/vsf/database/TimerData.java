package com.samsung.vsf.database;

/**
 * A timer request: the action (TimerConstants action names), the time as "H:M:S" or the
 * duration form "0y, 0.0m, 0d, 1h, 5m, 0s", and the data type of the time.
 */
public class TimerData
{
	private String action;
	private String timeValue;
	private String dataType;

	public TimerData()
	{
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getTimeValue()
	{
		return timeValue;
	}

	public void setTimeValue(String timeValue)
	{
		this.timeValue = timeValue;
	}

	public String getDataType()
	{
		return dataType;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}
}
