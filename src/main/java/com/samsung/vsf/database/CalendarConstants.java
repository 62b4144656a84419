package com.samsung.vsf.database;

import android.net.Uri;

/**
 * Where the phone's calendar keeps its tasks: the tasks table of the calendar provider, next to
 * its TasksReminders table.
 */
public class CalendarConstants
{
	public static final Uri TASKS_CONTENT_URI = Uri.parse("content://com.android.calendar/syncTasks");
}
