package com.samsung.vsf.database;

import java.util.ArrayList;

/**
 * A clock result: the action ("Show Time", "Show Date", "Show Day", "Show World Clock", "No World
 * Clock", "Show Holiday", "Show Holidays List"), its list of ClockInnerData (times and dates) or
 * HolidayInnerData (holidays), the clock app screen to open, and the list paging.
 */
public class ClockData
{
	private final String action;
	private final ArrayList<?> dataList;
	private final String packageName;
	private final String activityName;
	private final String listCount;
	private final String currentPageIndex;

	public ClockData(String action, ArrayList<?> dataList, String packageName, String activityName, String listCount,
			String currentPageIndex)
	{
		this.action = action;
		this.dataList = dataList;
		this.packageName = packageName;
		this.activityName = activityName;
		this.listCount = listCount;
		this.currentPageIndex = currentPageIndex;
	}

	public String getAction()
	{
		return action;
	}

	public ArrayList<?> getDataList()
	{
		return dataList;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getActivityName()
	{
		return activityName;
	}

	public String getListCount()
	{
		return listCount;
	}

	public String getCurrentPageIndex()
	{
		return currentPageIndex;
	}

	/**
	 * The time and date in one place: time "hh:mm AM", time24 "HH:mm", the zone's offset as
	 * "+0530", whether daylight saving is on, and the date parts.
	 */
	public static class ClockInnerData
	{
		private final String city;
		private final String time;
		private final String time24;
		private final String timeZone;
		private final boolean dst;
		private final String day;
		private final String dayofWeek;
		private final String month;
		private final String monthNum;
		private final String year;

		public ClockInnerData(String city, String time, String time24, String timeZone, boolean dst, String day, String dayofWeek,
				String month, String monthNum, String year)
		{
			this.city = city;
			this.time = time;
			this.time24 = time24;
			this.timeZone = timeZone;
			this.dst = dst;
			this.day = day;
			this.dayofWeek = dayofWeek;
			this.month = month;
			this.monthNum = monthNum;
			this.year = year;
		}

		public String getCity()
		{
			return city;
		}

		public String getTime()
		{
			return time;
		}

		public String getTime24()
		{
			return time24;
		}

		public String getTimeZone()
		{
			return timeZone;
		}

		public boolean getDST()
		{
			return dst;
		}

		public String getDay()
		{
			return day;
		}

		public String getDayofWeek()
		{
			return dayofWeek;
		}

		public String getMonth()
		{
			return month;
		}

		public String getMonthNum()
		{
			return monthNum;
		}

		public String getYear()
		{
			return year;
		}
	}

	/** A holiday: its name and the date it falls on (day of month, month name and number, year, weekday). */
	public static class HolidayInnerData
	{
		private final String holiday;
		private final String actualDayOfMonth;
		private final String actualMonth;
		private final String actualMonthNum;
		private final String actualYear;
		private final String actualDayOfWeek;

		public HolidayInnerData(String holiday, String actualDayOfMonth, String actualMonth, String actualMonthNum, String actualYear,
				String actualDayOfWeek)
		{
			this.actualDayOfWeek = actualDayOfWeek;
			this.holiday = holiday;
			this.actualDayOfMonth = actualDayOfMonth;
			this.actualMonth = actualMonth;
			this.actualMonthNum = actualMonthNum;
			this.actualYear = actualYear;
		}

		public String getHoliday()
		{
			return holiday;
		}

		public String getActualDayOfMonth()
		{
			return actualDayOfMonth;
		}

		public String getActualMonth()
		{
			return actualMonth;
		}

		public String getActualMonthNum()
		{
			return actualMonthNum;
		}

		public String getActualYear()
		{
			return actualYear;
		}

		public String getActualDayOfWeek()
		{
			return actualDayOfWeek;
		}
	}
}
