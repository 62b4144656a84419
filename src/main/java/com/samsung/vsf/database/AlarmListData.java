package com.samsung.vsf.database;

import java.util.ArrayList;

/**
 * One page of a spoken alarm list: its alarms, how many there are in all, and the page shown.
 */
public class AlarmListData
{
	private final ArrayList<AlarmInfoData> entries;
	private final int totalCount;
	private final int currentIndex;

	public AlarmListData(ArrayList<AlarmInfoData> entries, int totalCount, int currentIndex)
	{
		this.entries = entries;
		this.totalCount = totalCount;
		this.currentIndex = currentIndex;
	}

	public ArrayList<AlarmInfoData> getEntries()
	{
		return entries;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}
}
