package com.android.providers.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.List;

import standin.TableProvider;

/**
 * Stand-in for the phone's calendar provider (authority com.android.calendar): calendars, events,
 * attendees, reminders, calendar_alerts, and the calendar app's syncTasks and TasksReminders.
 * instances/when/begin/end lists the events that overlap that window, one instance per event
 * (repeat rules are not expanded), with their calendar's visible flag and account. An event saved
 * without an organizer gets its calendar's owner account, as the real provider does.
 */
public class CalendarProvider extends TableProvider {
    public static final String AUTHORITY = "com.android.calendar";

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                        + " calendar_displayName TEXT, ownerAccount TEXT, sync_events INTEGER DEFAULT 1,"
                        + " visible INTEGER DEFAULT 1, calendar_access_level INTEGER DEFAULT 700)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                        + " description TEXT, eventLocation TEXT, eventStatus INTEGER, dtstart INTEGER, dtend INTEGER,"
                        + " duration TEXT, eventTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, organizer TEXT,"
                        + " isOrganizer INTEGER DEFAULT 1, hasAttendeeData INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0, mutators TEXT DEFAULT '',"
                        + " deleted INTEGER DEFAULT 0)",
                "CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT,"
                        + " attendeeEmail TEXT, attendeeRelationship INTEGER, attendeeType INTEGER, attendeeStatus INTEGER)",
                "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)",
                "CREATE TABLE calendar_alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER,"
                        + " end INTEGER, alarmTime INTEGER, state INTEGER, minutes INTEGER)",
                "CREATE TABLE syncTasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, body TEXT, due_date INTEGER,"
                        + " utc_due_date INTEGER, reminder_time INTEGER, reminder_set INTEGER DEFAULT 0,"
                        + " reminder_type INTEGER DEFAULT 0, complete INTEGER DEFAULT 0, importance INTEGER DEFAULT 1,"
                        + " accountName TEXT, deleted INTEGER DEFAULT 0)",
                "CREATE TABLE TasksReminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, reminder_time INTEGER,"
                        + " due_date INTEGER, accountkey INTEGER, state INTEGER, subject TEXT, reminder_type INTEGER)",
                "CREATE VIEW instances AS SELECT e._id AS _id, e._id AS event_id, e.dtstart AS begin,"
                        + " COALESCE(e.dtend, e.dtstart) AS end, e.title AS title, e.description AS description,"
                        + " e.eventLocation AS eventLocation, e.dtstart AS dtstart, e.dtend AS dtend, e.duration AS duration,"
                        + " e.rrule AS rrule, e.allDay AS allDay, e.organizer AS organizer, e.isOrganizer AS isOrganizer,"
                        + " e.accessLevel AS accessLevel, e.deleted AS deleted, e.calendar_id AS calendar_id,"
                        + " c.visible AS visible, c.account_name AS account_name, c.calendar_displayName AS calendar_displayName"
                        + " FROM events e JOIN calendars c ON e.calendar_id = c._id"};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if ("instances".equals(path.get(0)) && path.size() == 4) {
            // A repeating event is saved with a duration and no dtend, so its single row here has
            // an end equal to its dtstart and matches only windows that contain its start; the
            // platform provider takes each instance's end from the duration.
            String where = DatabaseUtils.concatenateWhere(selection, "begin <= CAST(? AS INTEGER) AND end >= CAST(? AS INTEGER)");
            String[] args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {path.get(3), path.get(2)});
            return mDb.query("instances", projection, where, args, null, null, sortOrder);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("events".equals(table(uri)) && !values.containsKey("organizer") && values.containsKey("calendar_id")) {
            try (Cursor c = mDb.query("calendars", new String[] {"ownerAccount"}, "_id = ?",
                    new String[] {values.getAsString("calendar_id")}, null, null, null)) {
                if (c.moveToFirst()) {
                    values.put("organizer", c.getString(0));
                }
            }
        }
        return super.insert(uri, values);
    }
}
