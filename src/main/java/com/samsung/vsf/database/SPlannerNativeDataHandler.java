/*
 * Answers voice calendar and task requests by reading and writing the Android Calendar provider's
 * events, attendees, alerts and reminders, plus a tasks table reached through CalendarConstants.
 * dataActionExecutor looks up the request's action string in a table of private no-argument method
 * names and calls the match by reflection. Lookups build a SQL selection and a time window in
 * mStartMillis/mEndMillis, query Instances through getEvents or the tasks URI through
 * getTaskDetailsFromCursor, and return a new CalendarData that also replaces mCalendarData. Check
 * results are published through public static flags such as meetingConflict, isfreetime and
 * taskConflict, so a check must run before its flag is read. The window fields, all-day flags and
 * mCalendarData are plain unsynchronized instance state shared by every call.
 */
package com.samsung.vsf.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.samsung.android.util.SemLog;
import com.samsung.n66parser.R;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.CalendarData.EventContactData;
import com.samsung.vsf.database.CalendarData.EventData;
import com.samsung.vsf.database.CalendarData.TaskData;
import com.samsung.vsf.responsehandler.NLUResponseHandler;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.NotificationDataConstants;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.Base62;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * One instance keeps a Context and its ContentResolver for its whole life. Most private methods
 * read or overwrite the same instance fields, so one request should finish before the next starts
 * on the same object.
 */
public final class SPlannerNativeDataHandler implements NativeDataHandler
{

    /**
     * Holds a Calendar.DAY_OF_WEEK value (1 is Sunday, 7 is Saturday), or 0 after freeTimeLookup
     * resets it. The first free-time pass for today sets it, and the recursive pass for the next
     * day reads it to choose between weekday and weekend rules. Because it is static, every
     * instance shares it.
     */
    private static int originalDay;

    private final String TAG = "SPlannerNativeDataHandler";

    /**
     * Carries the current request's action, action type, type, index, count and item lists. Most
     * lookups replace it with a new CalendarData that copies those header values and holds the new
     * result lists.
     */
    private CalendarData mCalendarData = null;
    /**
     * Event results of the last event lookup or check. The task lookups pass it unchanged into
     * their CalendarData, so a task result can carry events left over from an earlier call.
     */
    private ArrayList<EventData> mEventList;
    /**
     * Assigned only in the two overlap task checks, and then only to an empty list. Everywhere
     * else it is passed as it stands, which may be null.
     */
    private ArrayList<TaskData> mTaskListTD;
    private Context mContext;
    private ContentResolver mContentResolver;
    private String mAction = "";

    /**
     * Start of the query window in epoch milliseconds. getEvents appends it to the Instances URI,
     * so every event lookup depends on it being set first by the where-clause builders.
     */
    private long mStartMillis = System.currentTimeMillis();
    /**
     * 2592000000 ms is 30 days, so the default window runs from construction time to 30 days
     * later. Almost every lookup overwrites both ends before querying.
     */
    private long mEndMillis = mStartMillis + 2592000000L;

    /**
     * For an AM/PM-ambiguous time, this keeps the time as spoken and startMillisModified keeps the
     * alternative 12 hours away. Both are set by the setTimeForAmPmAmbiguous overloads and read
     * when the clause is built.
     */
    private long startMillisOriginal = 0;
    private long startMillisModified = 0;

    /**
     * Set by getEventsWhereClause and read by getEvents. When true, getEvents may run one extra
     * query that picks up all-day events whose UTC-stored times fall outside the local window.
     * getEvents clears it once used, so the extra query happens at most once per lookup.
     */
    private boolean checkForAllDayEvents;
    /**
     * Picks the open-ended form of the extra all-day query, used when the main query runs from now
     * onward with no end bound.
     */
    private boolean checkForAllDayEventsCase1;
    /**
     * Picks the bounded form of the extra all-day query, used when the main query has a definite
     * start and end.
     */
    private boolean checkForAllDayEventsCase2;

    /**
     * Id of the last inserted event or task, or of the event being updated. Static, so all
     * instances share it.
     */
    public static long tempSavedID = 0;

    /**
     * Filled per cursor row by setRecurrenceParameters and copied into each EventData built right
     * after. They are empty strings for rows without an RRULE.
     */
    private String recurrenceMonthList, recurrenceOrdinals, recurrenceWeekDayList, listCount;

    private final String CONTACT_MUTATOR = "com.android.providers.contacts";
    /**
     * updateEvent leaves dtend unchanged when the event's duration equals this string exactly and
     * the stored mutator equals CONTACT_MUTATOR.
     */
    private final String ONE_DAY_DURATION = "0y, 0.0m, 1d, 0h, 0m, 0s";
    /**
     * getEvents leaves out any row whose organizer contains this text or contains "holiday".
     */
    private final String DEFAULT_CALENDAR_ORGANIZER = "local";
    /**
     * Attendee id used when no contact row matches an attendee's e-mail. It has the same
     * four-character prefix form that saveEvent strips with substring(4).
     */
    private final String DEFAULT_ATTENDEE_ID = "con_123";
    /**
     * saveTask uses this reminder time when neither a reminder time nor a reminder date was given
     * and the due date is not the construction date.
     */
    private final String DEFAULT_TASK_REMINDER_TIME = "09:00";
    /**
     * Result flags for callers. meetingConflict is set by meetingExistingCheck, isfreetime by
     * freetimeAvailableCheck, overlapIsOrganizer by no method here, hasParticipants by
     * retrieveParticipants, and taskConflict by overlapTaskCheck. Because they are static, they
     * keep their last value until the next run of the setting method.
     */
    public static boolean meetingConflict = false;
    public static boolean isfreetime = false;
    public static boolean overlapIsOrganizer = false;
    public static boolean hasParticipants = false;
    public static boolean participantDeleted = false;
    public static boolean taskConflict = false;
    // 0 for no conflict, 1 for task conflict without reminder set, and 2 for
    // task conflict with reminder set.
    public static int overlapTaskReminderStatusParam = 0;
    /**
     * Captured once at construction. year, month and day below, the "today" queries and the
     * default task reminder all use this moment, so an instance kept across midnight still treats
     * its creation date as today.
     */
    private Calendar cal = Calendar.getInstance();
    private String year = String.valueOf(cal.get(Calendar.YEAR));
    /**
     * Calendar.MONTH counts from 0, so one is added: March gives 2 + 1 = "3". The strings have no
     * zero padding.
     */
    private String month = String.valueOf((cal.get(Calendar.MONTH) + 1));
    private String day = String.valueOf(cal.get(Calendar.DATE));

    /**
     * Sorts getEvents results by start Date, earliest first, after duplicates are dropped. The
     * final list order therefore does not follow the query's ORDER BY, which only decides which
     * rows survive the LIMIT.
     */
    private Comparator<EventData> EventDateComparator = new Comparator<EventData>() {
        @Override
        public int compare(EventData ed1, EventData ed2) {
            return ((ed1.getStartDateTime()).compareTo((ed2.getStartDateTime())));
        }
    };

    /**
     * Stores the context and caches its ContentResolver. Some methods still call
     * mContext.getContentResolver() again instead of using the cached field.
     */
    public SPlannerNativeDataHandler(Context context)
    {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    @Override
    public Object dataActionExecutor(Object mData)
    {
        // If mData is not a CalendarData, the earlier mCalendarData is kept. With no earlier
        // value, the next line throws NullPointerException.
        if (mData instanceof CalendarData) {
            mCalendarData = (CalendarData) mData;
        }
        mAction = mCalendarData.getAction();

        // Maps each supported action string to the name of a private no-argument method. Several
        // actions share a method. getDeclaredMethod is called with no parameter types, so a name
        // only resolves to its no-argument overload, never to the overloads that take EventData,
        // TaskData or lists.
        HashMap<String, String> methodHolder = new HashMap<String, String>();
        methodHolder.put("Calendar Event Lookup Request", "retrieveEventData");
        methodHolder.put("Next Event Request", "retrieveEventData");
        methodHolder.put("Previous Event Request", "retrieveEventData");
        methodHolder.put("Free Time Lookup Request", "freeTimeLookup");
        methodHolder.put("Overlap Event Check Request", "meetingExistingCheck");
        methodHolder.put("Calendar Participant Lookup Request", "retrieveParticipants");
        methodHolder.put("Calendar Organizer Lookup Request", "retrieveOrganizer");
        methodHolder.put("Confirm Save Event - Confirmed", "saveOrUpdateEvent");
        methodHolder.put("Confirm Save Event - Confirmed Participant", "saveOrUpdateEvent");
        methodHolder.put("Calendar First Event Lookup Request", "retrieveEventData");
        methodHolder.put("Calendar Last Event Lookup Request", "retrieveEventData");
        methodHolder.put("Delete Event - Confirmed", "deleteOneOrMoreEvent");
        methodHolder.put("Change Event - Dismiss Reminder", "deleteEventReminders");
        methodHolder.put("Calendar Task Lookup Request", "retrieveTaskData");
        methodHolder.put("Overlap Task Check Request", "overlapTaskCheck");
        methodHolder.put("Overlap Task Reminder Check Request", "overlapTaskReminderCheck");
        methodHolder.put("Confirm Save Task - Confirmed", "saveOrUpdateTask");
        methodHolder.put("Delete Task - Confirmed", "deleteOneOrMoreTask");
        methodHolder.put("Confirm Delete Task - Confirmed", "deleteOneOrMoreTask");
        methodHolder.put("Change Task - Dismiss Reminder", "deleteTaskReminders");
        methodHolder.put("Delete Calendar Item", "deleteOneOrMoreItems");
        methodHolder.put("Delete Item - Multiple Matches", "deleteOneOrMoreItems");
        methodHolder.put("Missed Item Lookup Request", "itemLoopUp");
        methodHolder.put("Calendar Item Lookup Request", "itemLoopUp");
        methodHolder.put("Calendar Filtered Item Lookup Request", "filteredItemLoopUp");

        Object result = null;

        // Actions missing from the table do nothing and return null.
        if (methodHolder.containsKey(mAction))
        {
            Method invokingMethod;
            try {
                // getDeclaredMethod searches only this class, private methods included.
                // setAccessible is needed because every target is private.
                invokingMethod = getClass().getDeclaredMethod(methodHolder.get(mAction));
                invokingMethod.setAccessible(true);
                result = invokingMethod.invoke(this);
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
                // An exception thrown inside the target method arrives wrapped in
                // InvocationTargetException and is only logged. The caller gets null, just as for
                // an unknown action.
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }

        return result;
    }

    /**
     * The generic NativeDataHandler entry points below are empty and retrieveData returns null.
     * All work goes through dataActionExecutor and retrieveDataForNotification.
     */
    @Override
    public void saveData() {
    }

    @Override
    public void launchApp() {
    }

    @Override
    public Object retrieveData()
    {
        return null;
    }

    @Override
    public void updateData() {
    }

    @Override
    public void deleteData() {
    }

    /**
     * Entry point for SVResult. Only the two "Confirm Delete All" action names do anything. They
     * delete every task or event with a non-empty id in the parsed CalendarData, then reset the
     * result to a spoken "Task Complete" and clear the NLU context. A null svAction skips all of
     * this. The returned map always has empty display and spoken patterns, a null data object and
     * override "false".
     */
    public HashMap<String, String> dataActionExecutor(SVResult svAction) {
        SVoiceLog.debug("SVoiceProfiling", "Native App Interacted :: " + System.currentTimeMillis());
        if (svAction != null)
        {
            // getParsedData must hold a CalendarData; any other type throws ClassCastException
            // here.
            mCalendarData = (CalendarData) svAction.getParsedData();
            SVoiceLog.info(TAG, "I'm coming from LoadData");
            if (svAction.getActionName().equalsIgnoreCase(
                    "Search Task - Confirm Delete All")) {
                SVoiceLog.info(TAG, "going to delete all tasks");
                deleteOneOrMoreTask();
                // Bundle and parsed data are cleared, so the caller only gets the completion
                // action type and a spoken-text result type, with no item data.
                svAction.setBundleData(null);
                svAction.setParsedData(null);
                svAction.setActionType("Task Complete");
                svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
                NLUResponseHandler.getInstance().clearContext();
            }
            if (svAction.getActionName().equalsIgnoreCase(
                    "Search Event - Confirm Delete All")) {
                SVoiceLog.info(TAG, "going to delete all events");
                deleteOneOrMoreEvent();
                svAction.setBundleData(null);
                svAction.setParsedData(null);
                svAction.setActionType("Task Complete");
                svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
                NLUResponseHandler.getInstance().clearContext();
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tag_display_pattern_value", "");
        hashMap.put("tag_spoken_pattern_value", "");
        hashMap.put("data_object", null);
        hashMap.put("override_resp", "false");
        return hashMap;
    }

    /********************************************************
     * EVENT OPERATIONS
     ********************************************************/

    private Object retrieveEventData() {
        // Uses the request's event list. Its first element, if any, drives the filter in
        // getEventsWhereClause.
        return retrieveEventData(mCalendarData.getEventList());
    }

    private Object freeTimeLookup() {
        // Resets the shared day-of-week marker so the first pass of freetimeAvailableCheck starts
        // clean. Only the first event of the list is examined.
        originalDay = 0;
        return freetimeAvailableCheck(mCalendarData.getEventList().get(0));
    }

    private Object saveOrUpdateEvent() {

        // An empty id marks a new event to insert; any other id is treated as an existing Events
        // row to update. hasParticipants is cleared afterwards in both cases, so a later
        // participant lookup starts from false.
        if (mCalendarData.getEventList().get(0).getId().isEmpty()) {
            saveEvent();
        }
        else {
            updateEvent();
        }
        hasParticipants = false;
        return null;
    }

    private Object deleteOneOrMoreEvent() {

        // A null list deletes nothing. Entries with an empty id are skipped, and each remaining id
        // is deleted with its own provider call.
        if (mCalendarData.getEventList() != null) {
            for (EventData eventData : mCalendarData.getEventList()) {
                if (!eventData.getId().isEmpty()) {
                    deleteEvent(eventData.getId());
                }
            }
        }
        return null;
    }

    /********************************************************
     * TASK OPERATIONS
     ********************************************************/

    private Object saveOrUpdateTask() {

       // Same rule as for events: an empty id inserts a new task, any other id updates that task
       // row.
       if (mCalendarData.getTaskList().get(0).getId().isEmpty()) {

            saveTask();
        }
        else {
            updateTask();
        }
        return null;
    }

    private Object deleteOneOrMoreTask() {
        // Deletes every task in the request list that has a non-empty id. A null list deletes
        // nothing.
        SVoiceLog.info(TAG, "in delete api");
        if (mCalendarData.getTaskList() != null) {
            for (TaskData taskData : mCalendarData.getTaskList()) {
                if (!taskData.getId().isEmpty()) {
                    deleteTask(taskData.getId());
                }
            }
        }
        return null;
    }

    /********************************************************
     * ITEM OPERATION
     ********************************************************/

    private Object deleteOneOrMoreItems() {

        // Used for mixed item deletes. Events go first, then tasks, and the same empty-id and
        // null-list rules apply to each list.
        if (mCalendarData.getEventList() != null) {
            for (EventData eventData : mCalendarData.getEventList()) {
                if (!eventData.getId().isEmpty()) {
                    deleteEvent(eventData.getId());
                }
            }
        }
        if (mCalendarData.getTaskList() != null) {
            for (TaskData taskData : mCalendarData.getTaskList()) {
                if (!taskData.getId().isEmpty()) {
                    deleteTask(taskData.getId());
                }
            }
        }
        return null;
    }

    private Object filteredItemLoopUp() {

        // The event list must be non-empty even for task filtering, since its first entry is
        // checked first. When that entry's category is not "Event", the first task's category
        // decides. If neither matches, null is returned.
        if (mCalendarData.getEventList().get(0).getCategory().equalsIgnoreCase("Event")) {
            return retrieveEventData(mCalendarData.getEventList());

        } else if (mCalendarData.getTaskList().get(0).getCategory().equalsIgnoreCase("Task")) {
            return retrieveTaskData(mCalendarData.getTaskList());
        }

        return null;
    }

    private Object itemLoopUp() {
        ArrayList<EventData> eventData = mCalendarData.getEventList();
        ArrayList<TaskData> taskData = mCalendarData.getTaskList();
        // Only the first ten characters of the current time are kept, and they are only written to
        // the log.
        String CurrentDate = AppUtility.getCurrentTime();
        CalendarData data = null;
        String type = mCalendarData.getType();
        CurrentDate = CurrentDate.substring(0, 10);
        SemLog.d("alina In SPlanner native data handler", "value of current date is"
                + CurrentDate);
        // If either list is null, data stays null and null is returned.
        if (eventData != null && taskData != null)
        {

            // For an all-items request with getAllField true, the rest of today is searched first.
            // If today has neither events nor tasks, the normal lookups from the request's filters
            // run instead. Otherwise the today queries run again to fill the result. type chooses
            // the lists: "Event" keeps only events, "Task" only tasks, "Item" both.
            if (mAction.equalsIgnoreCase("Calendar Item Lookup Request")
                    && (eventData.get(0).getAllField() == true)) {

                ArrayList<EventData> eventdatanew = retrieveEventDatafortoday(eventData)
                        .getEventList();
                ArrayList<TaskData> taskdatanew = retrieveTaskDatafortoday(taskData)
                        .getTaskList();
                if (eventdatanew.size() == 0 && taskdatanew.size() == 0) {
                    // Each retrieve call replaces mCalendarData. The header values read here still
                    // match the original, because every replacement copies action, action type,
                    // index and count.
                    data = new CalendarData(mCalendarData.getAction(),
                            mCalendarData.getActionType(),
                            type,
                            (type.equals("Event") || type.equals("Item")) ? retrieveEventData(
                                    eventData).getEventList() : null,
                            (type.equals("Task") || type.equals("Item")) ? retrieveTaskData(
                                    taskData).getTaskList() : null,
                            mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());
                } else {
                    data = new CalendarData(mCalendarData.getAction(),
                            mCalendarData.getActionType(),
                            type,
                            (type.equals("Event") || type.equals("Item")) ? retrieveEventDatafortoday(
                                    eventData).getEventList() : null,
                            (type.equals("Task") || type.equals("Item")) ? retrieveTaskDatafortoday(
                                    taskData).getTaskList() : null,
                            mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());

                }

            } else {
                // All other item requests use the full filtered lookups for events and tasks,
                // still chosen by type.
                data = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                        type,
                        (type.equals("Event") || type.equals("Item")) ? retrieveEventData(eventData)
                                .getEventList() : null,
                        (type.equals("Task") || type.equals("Item")) ? retrieveTaskData(taskData)
                                .getTaskList() : null, mCalendarData.getCurrentIndex(),
                        mCalendarData.getTotalCount());
            }
        }
        return data;
    }

    /********************************************************
     * EVENT LOOKUP OPERATIONS
     ********************************************************/

    private Object retrieveOrganizer() {
        // Only the first event of the request is used.
        return retrieveOrganizer(mCalendarData.getEventList().get(0));
    }

    /**
     * Looks up one Events row by _id and returns its organizer in a bare EventData with category
     * "event". If the id is empty or no row matches, the event list in the result is empty.
     */
    private Object retrieveOrganizer(EventData eventData) {
        String organizerName = null;
        mEventList = new ArrayList<EventData>();
        Cursor eventParticipantsCursor = null;
        if (eventData.getId().isEmpty() == false) {
            eventParticipantsCursor = mContext.getContentResolver().query(Events.CONTENT_URI,
                    new String[] {
                            "_id", "organizer"
                    }, "_id = ?", new String[] {
                            eventData.getId()
                    }, null);

            if (eventParticipantsCursor != null && eventParticipantsCursor.getCount() > 0) {
                // Since the selection is by _id, at most one row is expected. If there were more,
                // the last organizer read would win.
                while (eventParticipantsCursor.moveToNext()) {
                    organizerName = eventParticipantsCursor.getString(1);
                }
                mEventList.add(new EventData(null, null, null, null, null, null, null, null, null,
                        null, null, null, organizerName, null, null, null, "event",
                        null, null, null, null, null, null, null));
                mEventList.get(0).setOrganizer(organizerName);
            }
            if (eventParticipantsCursor != null) {
                eventParticipantsCursor.close();
            }
        }
        // The result always has type "Event" and carries mTaskListTD unchanged.
        mCalendarData = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                "Event", mEventList, mTaskListTD, mCalendarData.getCurrentIndex(),
                mCalendarData.getTotalCount());
        return mCalendarData;
    }

    private Object retrieveParticipants() {
        // Uses the first event of the request.
        return retrieveParticipants(mCalendarData.getEventList().get(0));
    }

    // Retrieve event participant list
    private Object retrieveParticipants(EventData data) {

        // Lists the attendees of one event whose attendeeRelationship is 1. For each attendee with
        // a name, it finds a contact id by e-mail and encodes it with PLMUtils.encodedId and the
        // "con" prefix, falling back to DEFAULT_ATTENDEE_ID. The list goes into a bare EventData
        // that has only contacts and category "event".
        ArrayList<EventContactData> eventContactDataList = new ArrayList<EventContactData>();
        mEventList = new ArrayList<EventData>();
        Cursor eventParticipantsCursor = null;
        if (data.getId().isEmpty() == false) {
            try {
                eventParticipantsCursor = mContext.getContentResolver().query(
                        Attendees.CONTENT_URI,
                        new String[] {
                                "event_id", "attendeeName", "attendeeEmail"
                        },
                        "event_id = ? AND "
                                + "attendeeRelationship"
                                + " = 1", new String[] {
                                data.getId()
                        }, null);

                // Retrieve team members connected to the event
                if (eventParticipantsCursor != null && eventParticipantsCursor.getCount() > 0) {
                    // Set as soon as the attendee query returns any rows, even if every row has a
                    // null name and no contact gets added.
                    hasParticipants = true;
                    String[] attendeeIdCursorProjection = new String[] {
                            "contact_id"
                    };
                    while (eventParticipantsCursor.moveToNext()) {
                        if ((eventParticipantsCursor
                                .getString(1)) != null) {
                            // A single space trims to empty, so the default id replaces it unless
                            // the e-mail lookup finds a contact.
                            String attendeeId = " ";
                            // sqlEscapeString puts the address in single quotes and doubles any
                            // quote inside it. No wildcard is added, so the LIKE compares against
                            // the whole stored address.
                            String attendeeEmail = DatabaseUtils
                                    .sqlEscapeString(eventParticipantsCursor.getString(2));
                            Cursor attendeeIdCursor = mContext.getContentResolver()
                                    .query(Email.CONTENT_URI, attendeeIdCursorProjection,
                                            Email.DATA + " LIKE " + attendeeEmail, null, null);
                            if (attendeeIdCursor != null && attendeeIdCursor.getCount() > 0) {
                                if (attendeeIdCursor.moveToFirst()) {
                                    // contact_id is parsed with Long.parseLong. A
                                    // NumberFormatException here is not caught by the
                                    // SecurityException handler below and reaches the caller.
                                    attendeeId = PLMUtils.encodedId(Long.parseLong(attendeeIdCursor
                                            .getString(0)), "con");
                                }
                            }
                            String name = eventParticipantsCursor.getString(1);
                            if (attendeeId == null || attendeeId.trim().isEmpty()) {
                                attendeeId = DEFAULT_ATTENDEE_ID;
                            }
                            // The name is already known to be non-null here, so the e-mail is used
                            // instead only when the name is an empty string.
                            if (name != null && !name.isEmpty()) {
                                // Commas and semicolons in names get a backslash before them; the
                                // same escaping is done in getEvents. For example, "Smith, J"
                                // becomes "Smith\, J".
                                if (name.contains(",")) {
                                    name = name.replace(",", "\\,");
                                }
                                if (name.contains(";")) {
                                    name = name.replace(";", "\\;");
                                }
                                eventContactDataList
                                        .add(new EventContactData(attendeeId, name));
                            } else {
                                eventContactDataList.add(new EventContactData(attendeeId,
                                        eventParticipantsCursor.getString(2)));
                            }
                            if (attendeeIdCursor != null) {
                                attendeeIdCursor.close();
                            }
                        }
                    }
                    mEventList.add(new EventData(null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, eventContactDataList,
                            "event", null, null, null, null, null, null, null));
                }
            } catch (SecurityException e) {
                SVoiceLog.debug(TAG, "" + e.getMessage());
            } finally {
                if (eventParticipantsCursor != null) {
                    eventParticipantsCursor.close();
                }
            }
        }

        // The usage log entry is written whether or not the event id was empty or attendees were
        // found.
        PreloadAppLogging.insertLog(N66_CommonHandler
                .getApplicationContext(), "com.samsung.voiceserviceplatform",
                "TASK", "FindSchedule4Participant");
        mCalendarData = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                "Event", mEventList, mTaskListTD, mCalendarData.getCurrentIndex(),
                mCalendarData.getTotalCount());
        return mCalendarData;
    }

    // For dismissing reminder of event
    private int deleteEventReminders() {
        // Dismisses reminders for the first event of the request and returns how many Reminders
        // rows were deleted.
        return deleteEventReminders(mCalendarData.getEventList().get(0).getId());
    }

    // For dismissing reminder of event
    private int deleteEventReminders(String id) {
        // Deletes every Reminders row of the event, not only the next one due. A non-matching id
        // deletes nothing and returns 0.
        return mContext.getContentResolver().delete(Reminders.CONTENT_URI,
                "event_id = ?", new String[] {
                        id
                });
    }

    // For dismissing reminder of task
    private void deleteTaskReminders() {
        // Dismisses the reminder of the first task in the request.
        deleteTaskReminders(mCalendarData.getTaskList().get(0).getId());
    }

    // For dismissing reminder of task
    private void deleteTaskReminders(String id) {
        // Task reminders are dismissed by clearing the reminder flag and type on the task row
        // through the sync-adapter URI. No reminder row is deleted.
        ContentValues cv = new ContentValues();
        cv.put("reminder_set", 0);
        cv.put("reminder_type", 0);
        updateTasksTable(id, cv);
    }

    // Retrieve Event Data from Calendar Database
    private CalendarData retrieveEventData(ArrayList<EventData> arrayList)
    {

        // Chooses the window, filter and sort for the request's action, then runs getEvents.
        // Missed-item, previous, next/first and last requests have fixed rules. Any other action
        // builds its filter from the first EventData, and getEventsWhereClause also sets the
        // window. If that list is null, the window keeps its old values.
        String whereClause = "deleted = 0 AND visible = 1 ";
        String order = "begin ASC";
        if (mAction.equalsIgnoreCase("Missed Item Lookup Request")) {

            // Missed items use the past 30 days and keep events that ended before now. This clause
            // drops the visible = 1 condition used by the other branches.
            mEndMillis = System.currentTimeMillis();
            mStartMillis = mEndMillis - 2592000000L;
            whereClause = "deleted = '0'  AND end < " + mEndMillis;

            SVoiceLog.info(TAG, "missed item : " + whereClause);

        }

        else if (mCalendarData.getAction().equals("Previous Event Request")) {

            // Previous event: only instances that began before now, within the last 30 days.
            // Sorting by end descending plus the LIMIT 1 in getEvents returns the instance that
            // ended most recently.
            whereClause += " AND  begin < " + System.currentTimeMillis();
            mEndMillis = System.currentTimeMillis();
            mStartMillis = mEndMillis - 2592000000L;
            order = "end DESC";

            SVoiceLog.info(TAG, "previous event : " + whereClause);

        }

        else if (mCalendarData.getAction().equals("Next Event Request")
                || mCalendarData.getAction().equals("Calendar First Event Lookup Request"))
        {
            // Next or first event: instances beginning after now within the next 30 days. Sorting
            // by begin ascending with LIMIT 1 returns the earliest.
            whereClause += " AND  begin > " + System.currentTimeMillis();

            mStartMillis = System.currentTimeMillis();
            mEndMillis = mStartMillis + 2592000000L;

            SVoiceLog.info(TAG, "next event : " + whereClause);

        }

        else if (mCalendarData.getAction().equals("Calendar Last Event Lookup Request")) {
            boolean monthEmpty;
            boolean yearEmpty;
            boolean dayEmpty;
            // Last event: with no date, the window runs from now to 23:59:59 of the construction
            // date. With a date, it starts at that date and time and lasts 86400000 ms, one day.
            // With begin DESC and LIMIT 1 the latest-starting instance in the window is returned.
            monthEmpty = arrayList.get(0).getMonth().isEmpty();
            yearEmpty = arrayList.get(0).getYear().isEmpty();
            dayEmpty = arrayList.get(0).getDay().isEmpty();

            if (dayEmpty && monthEmpty && yearEmpty) {
                mStartMillis = System.currentTimeMillis();
                mEndMillis = arrayList.get(0).getEpochTime(day, month, year, "23:59:59");
            }

            else {
                mStartMillis = arrayList.get(0).getEpochTime(arrayList.get(0).getDay(),
                        arrayList.get(0).getMonthNum(),
                        arrayList.get(0).getYear(),
                        arrayList.get(0).getTime24());
                mEndMillis = mStartMillis + 86400000L;
            }

            // An instance qualifies if it begins at or after the window start, or is still running
            // after it, and begins no later than the window end.
            whereClause += " AND (((begin >= " + mStartMillis + ") OR ( " + "end" + " > "
                    + mStartMillis + ")) AND (( begin <= " + mEndMillis + ")))";
            order = "begin DESC";
            SVoiceLog.info(TAG, "last event : " + whereClause);
        }

        else if (arrayList != null) {
            whereClause += getEventsWhereClause(arrayList.get(0));
        }
        return getEvents(whereClause, order);

    }

    /**
     * Looks up events from now to 23:59:59 of the construction date, in start order, with no other
     * filter. The list is used only as the EventData that supplies getEpochTime.
     */
    private CalendarData retrieveEventDatafortoday(ArrayList<EventData> arrayList)
    {
        String whereClause = "deleted = 0 AND visible = 1 ";
        String order = "begin ASC";
        mStartMillis = System.currentTimeMillis();
        mEndMillis = arrayList.get(0).getEpochTime(day, month, year, "23:59:59");
        whereClause += " AND (((begin >= " + mStartMillis + ") OR ( " + "end" + " > "
                + mStartMillis + ")) AND (( begin <= " + mEndMillis + ")))";
        return getEvents(whereClause, order);
    }

    /**
     * Queries Instances for the current window, adds attendees and recurrence data to each row,
     * drops duplicates, sorts by start and stores the result in mCalendarData. Column indexes in
     * the loop follow this projection: 0 event id through 10 all-day; index 9, account_name, is
     * not read. If the all-day flags call for it, the cursor is swapped once for a second all-day
     * query partway through.
     */
    private CalendarData getEvents(String whereClause, String order) {

        String[] projection = new String[] {
                Instances.EVENT_ID,
                Instances.BEGIN,
                Instances.END,
                Instances.TITLE,
                Instances.DURATION,
                Instances.RRULE,
                Instances.EVENT_LOCATION,
                "organizer",
                "isOrganizer",
                "account_name",
                Instances.ALL_DAY
        };

        Uri.Builder builder;
        Uri uri;
        Cursor eventCursor = null;

        try {
            builder = Instances.CONTENT_URI.buildUpon();

            // Instances needs a begin and end appended to its URI. The provider expands recurring
            // events into the instances inside that range, and whereClause then filters those
            // instances further.
            ContentUris.appendId(builder, mStartMillis);
            ContentUris.appendId(builder, mEndMillis);
            uri = builder.build();
            // Single-result actions get LIMIT 1 and everything else LIMIT 30. The limit is
            // appended to the sort-order string because the query call has no separate limit
            // argument. For notifications, mAction still holds the previous request's action, so
            // that action decides the limit.
            if ("Next Event Request".equals(mAction)
                    || "Previous Event Request".equals(mAction)
                    || "Calendar Last Event Lookup Request".equals(mAction)
                    || "Calendar First Event Lookup Request".equals(mAction)) {
                eventCursor = mContentResolver.query(uri, projection, whereClause,
                        null, order + " LIMIT 1 ");

            }
            else
            {
                eventCursor = mContentResolver.query(uri, projection, whereClause,
                        null, order + " LIMIT 30 ");
            }

            ArrayList<EventData> list = new ArrayList<EventData>();
            String[] eventParticipantsCursorProjection = new String[] {
                    "event_id",
                    "attendeeName",
                    "attendeeEmail"
            };
            String[] attendeeIdCursorProjection = new String[] {
                    "contact_id"
            };
            // Holds "eventId-startMillis" keys. Separate instances of one recurring event are
            // kept, but an instance seen both in the main query and in the all-day query is added
            // only once.
            Set<String> eventIds = new HashSet<>();
            String whereClauseModifiedForAllDay = null;
            Uri uriAllDay = null;
            while (eventCursor != null && eventCursor.moveToNext()) {

                Integer id = eventCursor.getInt(0);
                Long startDateTime = eventCursor.getLong(1);
                Long endDateTime = eventCursor.getLong(2);
                String subject = eventCursor.getString(3);
                String duration = eventCursor.getString(4);
                String recurrenceType = eventCursor.getString(5);
                String location = eventCursor.getString(6);
                String organizer = eventCursor.getString(7);
                String isOrganizer = eventCursor.getString(8);
                int allDay = eventCursor.getInt(10);

               /*
                * ADDING WHERE CLAUSE FOR LOOKING UP MULTI-DAY AND ALL-DAY
                * EVENTS
                */
                if (startDateTime != mStartMillis && checkForAllDayEvents
                        && checkUTCOffset() != 0
                        && ((duration != null) && duration.equalsIgnoreCase("P1D") || allDay == 1)) {

                    checkForAllDayEvents = false;

                    builder = Instances.CONTENT_URI.buildUpon();
                    ContentUris.appendId(builder, mStartMillis);
                    ContentUris.appendId(builder, mEndMillis);
                    uriAllDay = builder.build();

                    if (checkForAllDayEventsCase1) {

                        checkForAllDayEventsCase1 = false;

                        // Open-ended form. West of UTC (negative offset) it keeps rows beginning
                        // or ending after the start. East of UTC it keeps rows ending at or after
                        // the start.
                        if (checkUTCOffset() == -1) {
                            whereClauseModifiedForAllDay = "deleted = 0 AND (" + "(begin > "
                                    + mStartMillis + ")"
                                    + " OR "
                                    + "(end > " + mStartMillis + "))";
                        } else if (checkUTCOffset() == 1) {
                            whereClauseModifiedForAllDay = "deleted = 0 AND " + "end"
                                    + " >= " + mStartMillis;
                        }

                    } else if (checkForAllDayEventsCase2) {

                        checkForAllDayEventsCase2 = false;

                        // Bounded form. West of UTC it keeps rows ending inside the window or
                        // spanning all of it. East of UTC it keeps rows beginning inside the
                        // window or spanning all of it.
                        if (checkUTCOffset() == -1) {

                            whereClauseModifiedForAllDay = "deleted = 0 AND (" + "("
                                    + "end"
                                    + " BETWEEN " + (mStartMillis + 1) + " AND " + mEndMillis + ")"
                                    + " OR " + "(" + "begin" + " < " + mStartMillis
                                    + " AND " + "end" + " > " + mEndMillis
                                    + "))";
                        } else if (checkUTCOffset() == 1) {

                            whereClauseModifiedForAllDay = "deleted = 0 AND " + "("
                                    + "begin" + " BETWEEN " + mStartMillis + " AND "
                                    + mEndMillis + " ) OR ( " + "begin" + " < "
                                    + mStartMillis + " AND " + "end" + " > "
                                    + mEndMillis + " )";
                        }

                    }

                    // The second query returns only all-day rows or rows whose duration is P1D.
                    whereClauseModifiedForAllDay += " AND (" + Events.ALL_DAY + " = 1 OR "
                            + Events.DURATION + " = 'P1D')";

                    SVoiceLog.info(TAG, "whereclause all day : "
                            + whereClauseModifiedForAllDay);
                }

                // On the last row of the current cursor, if that row is all-day and a second query
                // is pending, the cursor is replaced by the all-day query. The loop then continues
                // from that cursor's first row. The second query has no LIMIT.
                if (allDay == 1
                        && whereClauseModifiedForAllDay != null
                        && ((eventCursor.getPosition() + 1) == eventCursor.getCount())) {

                    eventCursor.close();
                    eventCursor = null;

                    eventCursor = mContentResolver.query(uriAllDay, projection,
                            whereClauseModifiedForAllDay,
                            null, order);
                    whereClauseModifiedForAllDay = null;
                }

                else if ((whereClauseModifiedForAllDay != null && allDay == 1)) {

                    continue;

                }

                else {

                    // Attendees with attendeeRelationship 1 are fetched for each event row.
                    // Contact ids are resolved and names escaped as in retrieveParticipants.
                    Cursor eventParticipantsCursor = mContext.getContentResolver().query(
                            Attendees.CONTENT_URI,
                            eventParticipantsCursorProjection,
                            "event_id = " + id
                                    + " AND " + "attendeeRelationship"
                                    + " = 1", null, null);

                    ArrayList<EventContactData> eventContactData = null;
                    String hasParticipantValue = "False";
                    // Retrieve team members connected to the event
                    if (eventParticipantsCursor != null
                            && eventParticipantsCursor.getCount() > 0) {

                        eventContactData = new ArrayList<EventContactData>();
                        try {
                            while (eventParticipantsCursor.moveToNext()) {
                                if (eventParticipantsCursor.getString(1) != null) {
                                    String attendeeId = " ";
                                    String attendeeEmail = DatabaseUtils
                                            .sqlEscapeString(eventParticipantsCursor.getString(2));
                                    Cursor attendeeIdCursor = mContext.getContentResolver().query(
                                            Email.CONTENT_URI, attendeeIdCursorProjection,
                                            Email.DATA + " LIKE " + attendeeEmail, null, null);
                                    if (attendeeIdCursor != null
                                            && attendeeIdCursor.getCount() > 0) {
                                        if (attendeeIdCursor.moveToFirst()) {
                                            attendeeId = PLMUtils.encodedId(Long
                                                    .parseLong(attendeeIdCursor.getString(0)),
                                                    "con");
                                        }
                                    }
                                    String name = eventParticipantsCursor.getString(1);
                                    if (attendeeId == null || attendeeId.trim().isEmpty()) {
                                        attendeeId = DEFAULT_ATTENDEE_ID;
                                    }
                                    if (name != null && !name.isEmpty()) {
                                        if (name.contains(",")) {
                                            name = name.replace(",", "\\,");
                                        }
                                        if (name.contains(";")) {
                                            name = name.replace(";", "\\;");
                                        }
                                        (eventContactData).add(new EventContactData(attendeeId,
                                                name));
                                    } else {
                                        (eventContactData).add(new EventContactData(attendeeId,
                                                eventParticipantsCursor.getString(2)));
                                    }
                                    if (attendeeIdCursor != null) {
                                        attendeeIdCursor.close();
                                    }
                                }
                            }
                        } finally {
                            if (eventParticipantsCursor != null) {
                                eventParticipantsCursor.close();
                            }
                        }
                        // "True" only if at least one attendee had a non-null name. Rows with null
                        // names are skipped without being added.
                        if (eventContactData.size() > 0) {
                            hasParticipantValue = "True";
                        }
                        else {
                            hasParticipantValue = "False";
                        }
                    } else if (eventParticipantsCursor != null) {
                        eventParticipantsCursor.close();
                    }

                    // Must run before the EventData below is built, because that constructor reads
                    // the recurrence fields this call sets.
                    setRecurrenceParameters(recurrenceType, startDateTime);

                    // Rows with a null organizer, or whose organizer contains "local" or
                    // "holiday", are not added to the result.
                    if (organizer != null) {
                        if (!organizer.contains(DEFAULT_CALENDAR_ORGANIZER)
                                && !organizer.contains("holiday")) {
                            // For all-day rows in a non-UTC zone, the start handed to
                            // setDateAndTime is moved back by the zone offset at the time stored
                            // in cal. In UTC+9, a begin of 00:00 UTC is 09:00 local; subtracting 9
                            // hours gives 00:00 local, the event's own date. West of UTC the
                            // subtraction adds time instead.
                            EventData eventData = new EventData(new Date(startDateTime),
                                    new Date(endDateTime),
                                    duration, location, organizer,
                                    isOrganizer.equalsIgnoreCase("1") ? "True" : "False",
                                    subject,
                                    id.toString(), "event", hasParticipantValue,
                                    recurrenceOrdinals,
                                    recurrenceMonthList,
                                    (recurrenceType != null) ? "On" : "Off",
                                    recurrenceWeekDayList, eventContactData, listCount);

                            // Timezone implementation
                            if (allDay == 1 && (checkUTCOffset() == -1 || checkUTCOffset() == 1))
                                eventData.setDateAndTime(startDateTime
                                        - cal.getTimeZone().getOffset(cal.getTimeInMillis()));
                            else
                                eventData.setDateAndTime(startDateTime);

                            // The provider leaves duration empty for events stored with an end
                            // time, so setDuration is called to fill it from the EventData.
                            if (duration == null) {
                                eventData.setDuration();
                            }

                            String eventCompositKey = id + "-" + startDateTime;
                            if (!eventIds.contains(eventCompositKey)) {
                                eventIds.add(eventCompositKey);
                                list.add(eventData);
                            }
                        }
                    }

                    // Same cursor swap as above, reached when the last row of the first cursor is
                    // not all-day. Any all-day rows still needed come from the second query.
                    if (whereClauseModifiedForAllDay != null
                            && (eventCursor.getPosition() + 1) == eventCursor.getCount()) {

                        eventCursor.close();
                        eventCursor = null;

                        eventCursor = mContentResolver.query(uriAllDay, projection,
                                whereClauseModifiedForAllDay,
                                null, order);
                        whereClauseModifiedForAllDay = null;
                    }
                }

            }
            // The sort happens after the loop, so rows from both queries end up in one
            // start-ordered list.
            Collections.sort(list,
                    EventDateComparator);
            // The notification path can reach here with no request data. A minimal CalendarData
            // with null action, no tasks, and index and count 0 is built then.
            if (mCalendarData == null || mCalendarData.getAction() == null
                    || mCalendarData.getActionType() == null) {
                mCalendarData = new CalendarData(null, null,
                        "Event", list, null, 0, 0);
            } else {
                mCalendarData = new CalendarData(mCalendarData.getAction(),
                        mCalendarData.getActionType(),
                        "Event", list, mTaskListTD, mCalendarData.getCurrentIndex(),
                        mCalendarData.getTotalCount());
            }
        } finally {
            // Closes whichever cursor is current, the original or the all-day one, even if an
            // exception interrupted the loop.
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return mCalendarData;
    }

    // sets recurrence parameters for the day, month and ordinal for the event
    private void setRecurrenceParameters(String recurrenceType, long startDateTimeInMillis) {
        // For recurring rows it stores the start's 0-based month, day of week (1 is Sunday) and
        // week-of-month ordinal as strings. An instance on the third Tuesday of March gives "2",
        // "3" and "3". Non-recurring rows get empty strings.
        if (recurrenceType != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startDateTimeInMillis);
            recurrenceMonthList = cal.get(Calendar.MONTH) + "";
            recurrenceWeekDayList = cal.get(Calendar.DAY_OF_WEEK) + "";
            recurrenceOrdinals = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH) + "";
        }
        else {
            recurrenceMonthList = "";
            recurrenceWeekDayList = "";
            recurrenceOrdinals = "";
        }
    }

    // get where clause to retrieve event data
    private String getEventsWhereClause(EventData data) {

        // Builds the filter for a general event lookup and sets the window and all-day flags as
        // side effects. The order of checks is: location, then organizer (matched against the
        // title), then with no subject a participant, a single time, or a date range or none, and
        // finally the subject. Each getter is called with isEmpty, so each must return a non-null
        // string.
        String subject = data.getSubject();
        boolean subjectEmpty = subject.isEmpty();
        boolean timeEmpty = data.getTime24().isEmpty();
        boolean monthEmpty = data.getMonth().isEmpty();
        boolean yearEmpty = data.getYear().isEmpty();
        boolean dayEmpty = data.getDay().isEmpty();
        boolean locationEmpty = data.getLocation().isEmpty();
        boolean organizerEmpty = data.getOrganizer().isEmpty();
        boolean amPmAmbiguous = false;
        // Only the exact string "1" marks the time as AM/PM ambiguous.
        if (data.getAmPmAmbiguous().equals("1")) {
            amPmAmbiguous = true;
        }
        // The flags are reset each call so settings from an earlier lookup do not trigger another
        // all-day query.
        checkForAllDayEvents = false;
        checkForAllDayEventsCase1 = false;
        checkForAllDayEventsCase2 = false;
        boolean participantEmpty = true;
        // Only the first contact's name decides whether a participant filter is used.
        if (data.getContactList() != null && data.getContactList().size() > 0) {
            participantEmpty = data.getContactList().get(0).getName().isEmpty();
        }
        String whereClause = "";

        String location;
        if (locationEmpty == false) {

            // The location is wrapped in % wildcards before escaping, so any location containing
            // the spoken text matches, for the next 30 days.
            location = DatabaseUtils.sqlEscapeString("%" + data.getLocation() + "%");

            whereClause += " AND " + Instances.EVENT_LOCATION + " LIKE " + location;

            mStartMillis = System.currentTimeMillis();
            mEndMillis = mStartMillis + 2592000000L;

            PreloadAppLogging
                    .insertLog(
                            N66_CommonHandler
                                    .getApplicationContext(), "com.samsung.voiceserviceplatform",
                            "TASK",
                            "FindSchedule4Location");
            SVoiceLog.info(TAG, " location : " + whereClause);
        }
        else if (organizerEmpty == false) {

            // The organizer text is compared with the event title, escaped but with no wildcards,
            // so only a whole-title match passes, for the next 30 days.
            String organizer = DatabaseUtils.sqlEscapeString(data.getOrganizer());

            whereClause += " AND " + Instances.TITLE + " LIKE " + organizer;

            mStartMillis = System.currentTimeMillis();
            mEndMillis = mStartMillis + 2592000000L;
            PreloadAppLogging
                    .insertLog(
                            N66_CommonHandler
                                    .getApplicationContext(), "com.samsung.voiceserviceplatform",
                            "TASK", "FindSchedule");
            SVoiceLog.info(TAG, " organizer : " + whereClause);
        }

        else if (subjectEmpty == true) {

            if (participantEmpty == false) {

                PreloadAppLogging
                        .insertLog(N66_CommonHandler.getApplicationContext(),
                                "com.samsung.voiceserviceplatform", "TASK",
                                "FindSchedule4Participant");

                // Gets a comma-joined list of event ids whose attendee names contain the spoken
                // name. If none match, the clause becomes IN(), which SQLite accepts and which
                // matches no row.
                StringBuilder sb = getParticipantEventID(data);
                if (dayEmpty && monthEmpty && yearEmpty) {

                    mStartMillis = System.currentTimeMillis();
                    mEndMillis = mStartMillis + 2592000000L;
                    whereClause += " AND " + Events.DTSTART + " >= " + System.currentTimeMillis()
                            + " AND "
                            + "event_id" + " IN(" + sb.toString() + ")";
                } else {
                    // If the start and end resolve to the same instant, the window becomes one
                    // full day from the start. A start and end both at 00:00 on the 5th yield the
                    // 5th 00:00 to the 6th 00:00.
                    mStartMillis = data.getEpochTime(data.getDay(), data.getMonthNum(),
                            data.getYear(), data.getTime24());
                    mEndMillis = data.getEpochTime(data.getEndDay(), data.getEndMonth(),
                            data.getEndYear(), data.getEndTime());
                    if (mStartMillis == mEndMillis) {
                        mEndMillis = mStartMillis + 86400000L;
                    }

                    whereClause += " AND (" + Events.DTSTART + " BETWEEN '" + mStartMillis
                            + "' AND '" + mEndMillis + "') AND "
                            + "event_id" + " IN(" + sb.toString() + ")";

                }

                SVoiceLog.info(TAG, " participant : " + whereClause);

            }

            else if ((timeEmpty == false)
                    && (data.getEndTime().isEmpty() || data.getEndTime().equals(data.getTime24())))
            {
                // The probe instant is one millisecond after the given time. An event starting
                // exactly then still satisfies the BETWEEN, while one ending exactly then fails
                // it, since its end is below the probe.
                long mTime = data.getStartDateTime().getTime() + 1;

                // With no date, the window is one day from the given start. With a date, it spans
                // the requested days and asks for the bounded all-day query.
                if (dayEmpty && monthEmpty && yearEmpty) {
                    mStartMillis = data.getStartDateTime().getTime();
                    mEndMillis = mStartMillis + 86400000L;
                }

                else {
                    PreloadAppLogging
                            .insertLog(N66_CommonHandler.getApplicationContext(),
                                    "com.samsung.voiceserviceplatform",
                                    "TASK",
                                    "FindSchedule4Time");

                    mStartMillis = data.getEpochTime(data.getDay(), data.getMonthNum(),
                            data.getYear(), "");
                    mEndMillis = data.getEpochTime(data.getEndDay(), data.getEndMonth(),
                            data.getEndYear(), "23:59:59");
                    checkForAllDayEvents = true;
                    checkForAllDayEventsCase2 = true;
                }

                if (amPmAmbiguous == false) {

                    whereClause += " AND ((" + mTime + " BETWEEN "
                            + "begin" + " AND " + "end" + ") OR "
                            + "begin"
                            + " = " + mTime + ")";
                } else {

                    // The start is passed back without the extra millisecond. The helper stores
                    // the given time and the time 12 hours away, so the clause matches events that
                    // contain or start at either reading.
                    setTimeForAmPmAmbiguous(mTime - 1);

                    whereClause += " AND ((" + startMillisOriginal
                            + " BETWEEN " + "begin" + " AND " + "end" + ") OR ("
                            + startMillisModified + " BETWEEN "
                            + "begin" + " AND " + "end" + ") OR "
                            + "begin"
                            + " = " + startMillisOriginal + " OR "
                            + "begin" + " = "
                            + startMillisModified + ")";

                }

                SVoiceLog.info(TAG, " whereclause 2 : "
                        + whereClause);

            } else
            {
                // With no subject, time or date, the lookup covers the next 30 days from now.
                // All-items requests keep events that start or end inside that window and use the
                // bounded all-day query. Other requests keep events starting from now onward or
                // still running, and use the open-ended all-day query.
                if (dayEmpty && monthEmpty && yearEmpty) {
                    PreloadAppLogging
                            .insertLog(
                                    N66_CommonHandler
                                            .getApplicationContext(),
                                    "com.samsung.voiceserviceplatform",
                                    "TASK",
                                    "FindSchedule");

                    mStartMillis = System.currentTimeMillis();

                    // Date-less lookups extend the window end by 30 days (2,592,000,000 ms),
                    // counted from now.
                    if ((mAction.equals("Calendar Item Lookup Request")) == true) {
                        mEndMillis = mStartMillis + 2592000000L;

                        whereClause += " AND (( begin BETWEEN " + mStartMillis
                                + " AND "
                                + mEndMillis + ") OR (" + "end" + " BETWEEN "
                                + mStartMillis
                                + " AND " + mEndMillis + ") )";
                        checkForAllDayEvents = true;
                        checkForAllDayEventsCase2 = true;
                        SVoiceLog.info(TAG, " item request, only present day: "
                                + whereClause);
                    }

                    else {

                        mEndMillis = mStartMillis + 2592000000L;

                        whereClause += " AND (( begin >= " + mStartMillis + ") OR ( "
                                + "end"
                                + " > " + mStartMillis + "))";

                        checkForAllDayEvents = true;
                        checkForAllDayEventsCase1 = true;

                        SVoiceLog.info(TAG, " return events upto 30 days : "
                                + whereClause);

                    }

                } else {
                    PreloadAppLogging
                            .insertLog(N66_CommonHandler.getApplicationContext(),
                                    "com.samsung.voiceserviceplatform",
                                    "TASK",
                                    "FindSchedule4Time");
                    // A date range matches events that begin inside it, end after its first
                    // millisecond and by its end, or span all of it.
                    mStartMillis = data.getEpochTime(data.getDay(), data.getMonthNum(),
                            data.getYear(),
                            data.getTime24());
                    mEndMillis = data.getEpochTime(data.getEndDay(), data.getEndMonth(),
                            data.getEndYear(),
                            data.getEndTime());
                    if (mStartMillis == mEndMillis) {
                        mEndMillis = mStartMillis + 86400000L;
                    }

                    whereClause += " AND (( begin BETWEEN " + mStartMillis + " AND " + mEndMillis
                            + ") OR ("
                            + "end" + " BETWEEN " + (mStartMillis + 1)
                            + " AND " + mEndMillis + ") OR ( " + "begin" + " < "
                            + mStartMillis
                            + " AND " + "end" + " > " + mEndMillis + " ) )";

                    checkForAllDayEvents = true;
                    checkForAllDayEventsCase2 = true;
                    SVoiceLog.info(TAG, " whereclause 1 : " + whereClause);
                }

            }
        }
        else {
            if (subjectEmpty == false)
            {
                // Element 0 and element 1 are placed into LIKE clauses as they are, with no
                // escaping here. When they are equal, only one LIKE is used.
                String searchTitle[] = SplannerMemoUtil.getNormalizedSearchTerms(data.getSubject());
                String responseSubject = searchTitle[0];
                String normalizedSubject = searchTitle[1];
                PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "TASK",
                        "FindSchedule4Title");

                if ((timeEmpty == false)
                        && (data.getEndTime().equals(data.getTime24()) || (data.getEndTime()
                                .isEmpty()))) {

                    if (dayEmpty && monthEmpty && yearEmpty) {

                        mStartMillis = data.getStartDateTime().getTime();
                        mEndMillis = mStartMillis + 86400000L;
                    }

                    else {
                        mStartMillis = data.getEpochTime(data.getDay(), data.getMonthNum(),
                                data.getYear(),
                                data.getTime24());
                        mEndMillis = data.getEpochTime(data.getEndDay(), data.getEndMonth(),
                                data.getEndYear(),
                                data.getEndTime());
                        if (mStartMillis == mEndMillis) {
                            mEndMillis = mStartMillis + 86400000L;
                        }
                    }

                    // For the Korean locale, titles are matched by substring on the longest word
                    // of the subject instead of the normalized terms.
                    if (N66_CommonHandler.getLocale().equals("ko-KR")) {

                        whereClause += " AND ("
                                + getPartialSearchTermQuery(Events.TITLE, data.getSubject()) + ")";

                        // For ambiguous times, the no-argument helper sets the two candidate
                        // starts from mStartMillis, and only events beginning exactly at either
                        // one match.
                        if (amPmAmbiguous == true) {

                            setTimeForAmPmAmbiguous();

                            whereClause += " AND (" + "begin" + " = "
                                    + startMillisOriginal
                                    + " OR " + "begin" + " = " + startMillisModified + ")";
                        }
                    }

                    else {

                        if (responseSubject.equals(normalizedSubject)) {

                            whereClause += " AND (" + Events.TITLE + " LIKE " + responseSubject
                                    + ")";

                        } else {

                            whereClause += " AND (" + Events.TITLE + " LIKE " + responseSubject
                                    + " OR "
                                    + Events.TITLE + " LIKE " + normalizedSubject + ")";

                        }

                        if (amPmAmbiguous == true) {

                            setTimeForAmPmAmbiguous();

                            whereClause += " AND (" + "begin" + " = " + startMillisOriginal
                                    + " OR "
                                    + "begin" + " = " + startMillisModified + ")";
                        }
                    }

                    PreloadAppLogging
                            .insertLog(N66_CommonHandler.getApplicationContext(),
                                    "com.samsung.voiceserviceplatform",
                                    "TASK",
                                    "FindSchedule");

                    SVoiceLog.info(TAG, " subject is present, time is present : "
                            + whereClause);

                }

                else {

                    if (dayEmpty && monthEmpty && yearEmpty) {
                        // A subject of exactly "birthday" with no date searches 31104000000 ms
                        // ahead, which is 360 days of 86400000 ms. Other subjects search 30 days
                        // ahead.
                        if (data.getSubject().equalsIgnoreCase("birthday")) {
                            mStartMillis = System.currentTimeMillis();
                            mEndMillis = System.currentTimeMillis() + 31104000000l;
                        } else {
                            mStartMillis = System.currentTimeMillis();
                            mEndMillis = mStartMillis + 2592000000L;
                        }
                    }

                    else {
                        mStartMillis = data.getEpochTime(data.getDay(), data.getMonthNum(),
                                data.getYear(),
                                data.getTime24());
                        mEndMillis = data.getEpochTime(data.getEndDay(), data.getEndMonth(),
                                data.getEndYear(),
                                data.getEndTime());
                        if (mStartMillis == mEndMillis) {
                            mEndMillis = mStartMillis + 86400000L;
                        }
                    }
                    if (N66_CommonHandler.getLocale().equals("ko-KR"))
                    {
                        whereClause += " AND ("
                                + getPartialSearchTermQuery(Events.TITLE, data.getSubject()) + ")";
                    }

                    else if (responseSubject.contains("birthday")) {

                        // Also tries the subject with a dot before "birthday", so "'mom birthday'"
                        // also matches titles like "'mom. birthday'". Only the first " birthday"
                        // pattern occurrence form is changed by replaceAll, on every occurrence.
                        whereClause += " AND (" + Events.TITLE + " LIKE " + responseSubject + " OR "
                                + Events.TITLE + " LIKE "
                                + responseSubject.replaceAll(" birthday", ". birthday") + ")";
                    }

                    else if (responseSubject.contains("anniversary")) {

                        // Same dot variant for "anniversary" subjects.
                        whereClause += " AND (" + Events.TITLE + " LIKE " + responseSubject
                                + " OR "
                                + Events.TITLE + " LIKE "
                                + responseSubject.replaceAll(" anniversary", ". anniversary") + ")";
                    }

                    else if (responseSubject.equals(normalizedSubject)) {

                        whereClause += " AND (" + Events.TITLE + " LIKE " + responseSubject + ")";

                    } else {

                        whereClause += " AND (" + Events.TITLE + " LIKE " + responseSubject + " OR "
                                + Events.TITLE + " LIKE " + normalizedSubject + ")";

                    }

                    SVoiceLog.info(TAG, " subject is present, time is not present : "
                            + whereClause);
                }

            }

        }

        return whereClause;
    }

    /**
     * Sets two candidate starts 12 hours apart for an ambiguous time. If mTime is not on today's
     * date, the alternative is 12 hours earlier. On today's date, an earlier alternative still in
     * the future also moves the window start back to it; otherwise the alternative is 12 hours
     * later and the window ends one day after mTime. Example: now 10:00 and mTime 08:00 today
     * gives an alternative of 20:00 and a window end of 08:00 tomorrow.
     */
    private void setTimeForAmPmAmbiguous(long mTime) {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String currentDate = sdf.format(date);
        Date date1 = new Date(mTime);

        String date11 = sdf.format(date1);

        if (!currentDate.equals(date11)) {
            startMillisModified = mTime - 43200000L;
            startMillisOriginal = mTime;
        }

        else {

            if (System.currentTimeMillis() < (mTime - 43200000L)) {

                startMillisModified = mTime - 43200000L;
                startMillisOriginal = mTime;
                mStartMillis = startMillisModified;
            }

            else {
                startMillisModified = mTime + 43200000L;
                startMillisOriginal = mTime;
                mEndMillis = startMillisOriginal + 86400000L;
            }
        }
    }

    /**
     * Returns -1, 0 or 1 by the sign of the default zone's offset right now, daylight saving
     * included. Several methods use it to choose between local and UTC columns or shifts.
     */
    private int checkUTCOffset() {
        int offset = 0;

        Calendar cal = Calendar.getInstance();

        if (cal.getTimeZone().getOffset(cal.getTimeInMillis()) < 0) {

            offset = -1;
        }

        else if (cal.getTimeZone().getOffset(cal.getTimeInMillis()) > 0) {

            offset = 1;
        }

        return offset;
    }

    /**
     * Same idea as the overload above but based on mStartMillis. Here a date other than today
     * takes the alternative 12 hours later, not earlier.
     */
    private void setTimeForAmPmAmbiguous() {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String currentDate = sdf.format(date);
        Date date1 = new Date(mStartMillis);

        String date11 = sdf.format(date1);

        if (!currentDate.equals(date11)) {

            startMillisModified = mStartMillis + 43200000L;
            startMillisOriginal = mStartMillis;
        }

        else {

            if (System.currentTimeMillis() < (mStartMillis - 43200000L)) {

                startMillisModified = mStartMillis - 43200000L;
                startMillisOriginal = mStartMillis;
                mStartMillis = startMillisModified;
            }

            else {

                startMillisModified = mStartMillis + 43200000L;
                startMillisOriginal = mStartMillis;
                mEndMillis = startMillisOriginal + 86400000L;
            }
        }
    }

    // this method creates a comma seperated event ids
    private StringBuilder getParticipantEventID(EventData data) {
        // The name is wrapped in % wildcards, so any attendee name containing it matches. Ids are
        // joined with commas in cursor order and can repeat when several attendees of one event
        // match. An SQLException is logged and the ids collected so far are returned.
        Cursor attendeeCursor = null;
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        try {

            String attendeeName = DatabaseUtils
                    .sqlEscapeString("%" + data.getContactList().get(0).getName() + "%");
            attendeeCursor = mContext.getContentResolver().query(Attendees.CONTENT_URI,
                    new String[] {
                            "event_id"
                    },

                    Attendees.ATTENDEE_NAME + " LIKE " + attendeeName, null, null);

            if (attendeeCursor != null) {
                while (attendeeCursor.moveToNext()) {
                    if (attendeeCursor.getCount() > 0) {

                        String eventID = attendeeCursor.getString(0);

                        if (first) {
                            sb.append(eventID);
                            first = false;
                        } else {
                            sb.append(",");
                            sb.append(eventID);
                        }

                    }
                }
            }
        } catch (SQLException e) {
            SemLog.d(TAG, "SQLException " + e.toString());
        } finally {
            if (attendeeCursor != null) {
                attendeeCursor.close();
            }
        }
        return sb;
    }

    /**
     * Builds "<column> like '%word%'" from the longest word of the search term. "team weekly
     * meeting" yields "%meeting%".
     */
    private String getPartialSearchTermQuery(String projection, String searchTerm) {

        String searchTermProjection = projection + " like ";

        String str = longestWord(searchTerm);

        return searchTermProjection + DatabaseUtils.sqlEscapeString("%" + str + "%");
    }

    /**
     * Splits at the first space and compares the first word with the longest word of the rest,
     * recursively. Ties go to the earlier word, since stringcompare keeps st1 when the lengths are
     * equal. Text without spaces is returned as it stands.
     */
    private String longestWord(String sentence) {

        int spaceIndex = sentence.indexOf(' ');
        String st1;
        String st2;
        if (spaceIndex != -1) {

            st1 = sentence.substring(0, spaceIndex);
            st1 = st1.trim();

            st2 = sentence.substring(spaceIndex);
            st2 = st2.trim();

            String st3 = longestWord(st2);
            sentence = stringcompare(st1, st3);
        }

        return sentence;
    }

    private String stringcompare(String st1, String st2) {
        String str;

        int size1 = st1.length();
        int size2 = st2.length();

        if (size1 >= size2) {

            str = st1;

        } else {

            str = st2;
        }
        return str;
    }

    /********************************************************
     * TASK LOOKUP OPERATIONS
     ********************************************************/

    private Object retrieveTaskData() {
        // Uses the request's task list; its first element sets the filter.
        return retrieveTaskData(mCalendarData.getTaskList());
    }

    // Retrieve Task Data from Calendar Database
    private CalendarData retrieveTaskData(ArrayList<TaskData> mList) {

        // Missed items are tasks due before now. Otherwise the filter comes from the first
        // TaskData, and a null list leaves only the deleted = 0 condition. Results are ordered by
        // utc_due_date. The CalendarData keeps the request's type and the current mEventList.
        SVoiceLog.info(TAG, "in retrieve task data");
        // getTaskDetailsFromCursor reads columns by name, so every column it looks up must stay in
        // this projection.
        String[] projection =
                {
                        "_id",
                        "subject",
                        "reminder_time",
                        "due_date",
                        "importance",
                        "complete",
                        "reminder_set",
                        "accountName",
                        "utc_due_date"
                };

        String whereClause = "deleted" + " = 0";

        if (mAction.equals("Missed Item Lookup Request")) {

            whereClause += " AND  " + "due_date" + " < "
                    + System.currentTimeMillis();
        }

        else {
            if (mList != null) {
                whereClause += getTaskWhereClause(mList.get(0));
            }
        }

        SVoiceLog.info(TAG, "where clause, task : " + whereClause);
        Cursor taskCur = mContentResolver.query(CalendarConstants.TASKS_CONTENT_URI,
                projection, whereClause, null,
                "utc_due_date" + " ASC");
        ArrayList<TaskData> drTaskList = getTaskDetailsFromCursor(taskCur);

        mCalendarData = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                mCalendarData.getType(), mEventList,
                drTaskList, mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());
        return mCalendarData;
    }

    /**
     * Same as retrieveTaskData, except the filter is the construction date's 00:00:00 to 23:59:59.
     */
    private CalendarData retrieveTaskDatafortoday(ArrayList<TaskData> mList)

    {

        SVoiceLog.info(TAG, "in retrieve task data");
        String[] projection =
                {
                        "_id",
                        "subject",
                        "reminder_time",
                        "due_date",
                        "importance",
                        "complete",
                        "reminder_set",
                        "accountName",
                        "utc_due_date"
                };

        String whereClause = "deleted" + " = 0";

        if (mAction.equals("Missed Item Lookup Request")) {

            whereClause += " AND  " + "due_date" + " < "
                    + System.currentTimeMillis();
        }

        else {
            if (mList != null) {
                whereClause += getTaskWhereClausefortoday(mList.get(0));
            }
        }

        SVoiceLog.info(TAG, "where clause, task : " + whereClause);
        Cursor taskCur = mContentResolver.query(CalendarConstants.TASKS_CONTENT_URI,
                projection, whereClause, null,
                "utc_due_date" + " ASC");
        ArrayList<TaskData> drTaskList = getTaskDetailsFromCursor(taskCur);

        mCalendarData = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                mCalendarData.getType(), mEventList,
                drTaskList, mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());
        return mCalendarData;

    }

    /**
     * Turns each task row into a TaskData. Importance 0, 1, 2 becomes low, medium, high. complete
     * = 1 becomes "completed" and anything else "pending". West of UTC the due time comes from
     * utc_due_date, otherwise from due_date. Reminder fields are filled only when reminder_set is
     * "1". A non-numeric value stops the loop, keeps the tasks built so far, and the cursor is
     * closed either way.
     */
    private ArrayList<TaskData> getTaskDetailsFromCursor(Cursor taskCur) {
        String priority = null;
        ArrayList<TaskData> drTaskList = new ArrayList<TaskData>();
        // These two Date objects are reused for every row, and their time is set again before each
        // use.
        Date cDueDate = new Date();
        Date cRemindDate = new Date();
        try {
            if ((taskCur != null) && taskCur.moveToFirst() && taskCur.getCount() > 0) {
                do {

                    String remindertime = "";
                    String reminderTime24 = "";
                    String reminderTime12 = "";
                    String reminderDay = "";
                    String reminderMonth = "";
                    String reminderYear = "";
                    String reminderMonthNum = "";

                    String id = taskCur.getString(taskCur
                            .getColumnIndex("_id"));
                    String subject = taskCur.getString(taskCur
                            .getColumnIndex("subject"));
                    switch (Integer.parseInt(taskCur.getString(taskCur
                            .getColumnIndex("importance")))) {

                        case 0:
                            priority = "low";
                            break;
                        case 1:
                            priority = "medium";
                            break;
                        case 2:
                            priority = "high";
                            break;
                        default:
                            break;
                    }
                    String status;
                    int statusValue = taskCur.getInt(taskCur
                            .getColumnIndex("complete"));

                    if (statusValue == 1) {
                        status = "completed";
                    }

                    else {
                        status = "pending";
                    }

                    String duetime;
                    if (checkUTCOffset() == -1)

                    {
                        duetime = taskCur.getString(taskCur
                                .getColumnIndex("utc_due_date"));

                    }

                    else
                    {

                        duetime = taskCur.getString(taskCur
                                .getColumnIndex("due_date"));
                    }

                    String reminderSet = taskCur.getString(taskCur
                            .getColumnIndex("reminder_set"));

                    Calendar cDue = Calendar.getInstance();

                    if (duetime != null && duetime.trim().length() != 0) {
                        cDueDate.setTime(Long.parseLong(duetime));
                        cDue.setTime(cDueDate);
                    }

                    if (reminderSet != null && "1".equals(reminderSet)) {

                        remindertime = taskCur.getString(taskCur
                                .getColumnIndex("reminder_time"));

                        if (remindertime != null) {
                            Calendar cRemind = Calendar.getInstance();
                            cRemindDate.setTime(Long.parseLong(remindertime));
                            cRemind.setTime(cRemindDate);

                            // Hours and minutes are not zero-padded, and Calendar.HOUR counts 0 to
                            // 11. So 09:05 becomes "9:5" and 12:30 pm becomes "0:30 pm".
                            reminderTime24 = cRemind.get(Calendar.HOUR_OF_DAY) + ":"
                                    + cRemind.get(Calendar.MINUTE);
                            reminderTime12 = cRemind.get(Calendar.HOUR) + ":" +
                                    cRemind.get(Calendar.MINUTE) + " " +
                                    ((cRemind.get(Calendar.AM_PM) == 1) ? "pm" : "am");

                            reminderDay = "" + cRemind.get(Calendar.DAY_OF_MONTH);
                            // Month name comes from the months resource array, with a 1-based
                            // month number.
                            reminderMonth = getMonthString(cRemind.get(Calendar.MONTH) + 1);
                            reminderYear = "" + cRemind.get(Calendar.YEAR);
                            reminderMonthNum = "" + (cRemind.get(Calendar.MONTH) + 1);
                        }
                    }

                    // Tasks with no due date get empty due-month, month-number, day and year
                    // strings, but keep their reminder fields.
                    if (duetime == null || duetime.trim().length() == 0) {
                        drTaskList
                                .add(new TaskData("", "", "", "", priority,
                                        status, reminderDay, reminderMonth,
                                        reminderMonthNum, reminderYear, reminderTime12,
                                        reminderTime24, subject, id, remindertime,
                                        "task", null, null, null));
                    } else {
                        drTaskList
                                .add(new TaskData(getMonthString(cDue.get(Calendar.MONTH) + 1), ""
                                        + (cDue.get(Calendar.MONTH) + 1), ""
                                        + cDue.get(Calendar.DAY_OF_MONTH), ""
                                        + cDue.get(Calendar.YEAR), priority, status, reminderDay,
                                        reminderMonth, reminderMonthNum, reminderYear,
                                        reminderTime12, reminderTime24, subject, id, remindertime,
                                        "task", null, null, null));
                    }

                } while (taskCur.moveToNext());
            }
        } catch (NumberFormatException e) {

            SemLog.d(TAG, "NumberFormatException " + e.toString());
        } finally {
            if (taskCur != null) {
                taskCur.close();
            }
        }
        return drTaskList;
    }

    /**
     * Limits tasks to those due on the construction date, from 00:00:00 to 23:59:59. utc_due_date
     * is used west of UTC and due_date otherwise.
     */
    private String getTaskWhereClausefortoday(TaskData taskData) {
        long due_time = 0;
        long endDue_time = 0;

        String whereClause = "";
        due_time = taskData.getDateObject(day, month,
                year, "00:00:00").getTime();
        endDue_time = taskData.getEpochTime(day, month, year,
                "23:59:59");

        if (checkUTCOffset() == -1) {

            whereClause += " AND (" + "utc_due_date" + " BETWEEN '"
                    + due_time + "'" + " AND '" + endDue_time + "')";
        }

        else {

            whereClause += " AND (" + "due_date" + " BETWEEN '"
                    + due_time + "'" + " AND '" + endDue_time + "')";

        }

        if (checkUTCOffset() == -1) {

            whereClause += " AND (" + "utc_due_date" + " BETWEEN '"
                    + due_time + "'" + " AND '" + endDue_time + "'" + ")";
        }

        else {

            whereClause += " AND (" + "due_date" + " BETWEEN '"
                    + due_time + "'" + " AND '" + endDue_time + "'" + ")";

        }

        SVoiceLog.info(TAG, whereClause);
        return whereClause;
    }

    /**
     * Builds the task filter. All-items requests with start and end times keep tasks whose
     * reminder falls in that range, or that have no reminder or reminder -1. A subject adds a
     * title match. Then the first of these applies: a status filter, a reminder range, or the
     * combination of exact reminder, priority and due-date filters.
     */
    private String getTaskWhereClause(TaskData taskData) {
        String whereClause = "";
        if ("Calendar Item Lookup Request".equals(mAction) &&
                taskData.getTaskStartTime() != null && taskData.getTaskEndTime() != null
                && !taskData.getTaskStartTime().isEmpty() && !taskData.getTaskEndTime().isEmpty()) {

            mStartMillis = taskData.getEpochTime(taskData.getDueDay(), taskData.getDueMonthNum(),
                    taskData.getDueYear(), taskData.getTaskStartTime());

            mEndMillis = taskData.getEpochTime(taskData.getEndDueDay(),
                    taskData.getEndDueMonth(), taskData.getEndDueYear(),
                    taskData.getTaskEndTime());

            whereClause += " AND ((" + "reminder_time"
                    + "  BETWEEN   '" + mStartMillis + "' AND '" + mEndMillis + "') OR ( "
                    + "ifnull(length(" + "reminder_time"
                    + "), 0) = 0 ) OR ( " + "reminder_time"
                    + " = '-1'))";

        }

        if (!taskData.getSubject().isEmpty()) {

            PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                    "com.samsung.voiceserviceplatform", "TASK",
                    "Find task for title");
            String[] searchTitle = SplannerMemoUtil.getNormalizedSearchTerms(taskData.getSubject());
            SVoiceLog.debug(TAG,
                    "tomas after : " + taskData.getSubject());
            if (N66_CommonHandler.getLocale().equals("ko-KR")) {

                // Korean locale uses a substring match on the subject's longest word, as for event
                // titles.
                whereClause += " AND ("
                        + getPartialSearchTermQuery("subject",
                                taskData.getSubject()) + ")";
            } else {

                if (searchTitle[0].equals(searchTitle[1])) {
                    whereClause += " AND ( " + "subject" + " LIKE "
                            + searchTitle[0]
                            + " )";
                } else {
                    whereClause += " AND ( " + "subject" + " LIKE "
                            + searchTitle[0]
                            + " OR " + "subject" + " LIKE "
                            + searchTitle[1]
                            + " )";
                }

            }
        }

        if (!taskData.getStatus().isEmpty()) {
            PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                    "com.samsung.voiceserviceplatform",
                    "TASK", "FindTask");
            String status = taskData.getStatus();

            // Only "complete", in any case, selects finished tasks. Any other non-empty status
            // selects unfinished ones.
            if (status.equalsIgnoreCase("complete")) {

                whereClause += " AND (" + "complete" + " = 1)";
            }

            else {

                whereClause += " AND (" + "complete" + " = 0)";
            }

            SVoiceLog.info(TAG, "status : " + whereClause);

        } else if (taskData.getReminderStartTime() != null && taskData.getReminderEndTime() != null
                && !taskData.getReminderEndTime().equals(taskData.getReminderStartTime())) {
            // Used when start and end reminder times are both present and differ; keeps tasks
            // whose reminder falls between the two resolved instants.
            long startTime = taskData.getEpochTime(taskData.getReminderStartDay(),
                    taskData.getReminderStartMonth(),
                    taskData.getReminderStartYear(), taskData.getReminderStartTime());
            long endTime = taskData.getEpochTime(taskData.getReminderEndDay(),
                    taskData.getReminderEndMonth(),
                    taskData.getReminderEndYear(), taskData.getReminderEndTime());

            whereClause += " AND (" + "reminder_time" + " BETWEEN '"
                    + startTime + "' AND '" + endTime + "')";

        }
        else {

            if (!taskData.getReminderTime().isEmpty()) {
                PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                        "com.samsung.voiceserviceplatform",
                        "TASK", "FindTask");

                // A single reminder time on the due date becomes a window of one millisecond
                // either side of that instant.
                long due_time = taskData.getEpochTime(taskData.getDueDay(),
                        taskData.getDueMonthNum(),
                        taskData.getDueYear(), taskData.getReminderTime());

                whereClause += " AND (" + "reminder_time" + " BETWEEN '"
                        + (due_time - 1) + "' AND '" + (due_time + 1) + "')";
            }

            if (!taskData.getPriority().isEmpty()) {

                int priorityNum;
                // Anything other than "low" or "medium" is treated as importance 2.
                if ("low".equals(taskData.getPriority())) {
                    priorityNum = 0;
                } else if ("medium".equals(taskData.getPriority())) {
                    priorityNum = 1;
                } else {
                    priorityNum = 2;
                }

                whereClause += " AND (" + "importance" + " = "
                        + priorityNum
                        + ")";
            }

            if (!taskData.getDueDay().isEmpty()) {

                PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                        "com.samsung.voiceserviceplatform",
                        "TASK", "FindTask4Date");

                long due_time = 0;
                long endDue_time = 0;
                // The due range runs from the first day's 00:00:00 to the end day's 23:59:59,
                // widened by one millisecond at each end.
                due_time = taskData.getEpochTime(taskData.getDueDay(),
                        taskData.getDueMonthNum(),
                        taskData.getDueYear(),
                        "00:00:00");
                endDue_time = taskData.getEpochTime(taskData.getEndDueDay(),
                        taskData.getEndDueMonth(),
                        taskData.getEndDueYear(), "23:59:59");

                if (checkUTCOffset() == -1) {

                    whereClause += " AND (" + "utc_due_date"
                            + " BETWEEN '"
                            + (due_time - 1) + "'" + " AND '" + (1 + endDue_time) + "')";
                }

                else {

                    whereClause += " AND (" + "due_date" + " BETWEEN '"
                            + (due_time - 1) + "'" + " AND '" + (1 + endDue_time) + "')";

                }
            } else {

                PreloadAppLogging
                        .insertLog(N66_CommonHandler
                                .getApplicationContext(), "com.samsung.voiceserviceplatform",
                                "TASK", "FindTask");

                long due_time = 0;
                long endDue_time = 0;
                // With no due day given, tasks due within 30 days of the construction date's
                // midnight are kept, along with tasks whose due column is NULL or empty.
                due_time = taskData.getDateObject(day, month,
                        year, "00:00:00").getTime();
                endDue_time = due_time + 2592000000L;

                if (checkUTCOffset() == -1) {

                    whereClause += " AND ((" + "utc_due_date"
                            + " >= '"
                            + due_time + "' AND " + "utc_due_date"
                            + " <= '"
                            + endDue_time + "')" + " OR " + "ifnull(length("
                            + "utc_due_date"
                            + "), 0) = 0"
                            + ")";
                }

                else {

                    whereClause += " AND ((" + "due_date" + " >= '"
                            + due_time + "'"
                            + " AND " + "due_date" + " <= '" + endDue_time + "'"
                            + ")" + " OR "
                            + "ifnull(length(" + "due_date" + "), 0) = 0"
                            + ")";

                }

            }

            SVoiceLog.info(TAG, whereClause);

        }

        return whereClause;
    }

    /***************************************************************
     * SCHEDULING REQUEST OPERATIONS
     ***************************************************************/

    // Checks whether another task with the same subject and due date exists
    private Object overlapTaskCheck() {
        // Flags a conflict when another live task matches the subject (escaped, no wildcards) and
        // is due within one day after the due date's midnight. The task being edited is left out
        // by its id. Only taskConflict carries the answer; the returned task list is empty.
        taskConflict = false;
        mTaskListTD = new ArrayList<TaskData>();
        Date dueDate = null;
        String id = "";
        String subject = "";
        TaskData taskData = mCalendarData.getTaskList().get(0);

        if (taskData != null) {
            // A null time string is passed, so only the due date matters here.
            dueDate = taskData.getDateObject(taskData.getDueDay(), taskData.getDueMonthNum(),
                    taskData.getDueYear(), null);
            subject = DatabaseUtils.sqlEscapeString(taskData.getSubject());
            id = taskData.getId();
        }

        String[] projection = new String[] {
                "_id"
        };

        String selection = "deleted" + " = '0'";

        // subject stays empty only when taskData is null. Otherwise the escaped value includes its
        // quotes and is never empty.
        if (!subject.isEmpty()) {
            selection += " AND " + "subject" + " LIKE " + subject;
        }

        if (dueDate != null) {

            if (checkUTCOffset() == -1) {
                selection += " AND (" + "utc_due_date" + " BETWEEN "
                        + String.valueOf(dueDate.getTime()) + " AND "
                        + String.valueOf(dueDate.getTime() + 86400000L)
                        + ")";
            } else {

                selection += " AND (" + "due_date" + " BETWEEN "
                        + String.valueOf(dueDate.getTime()) + " AND "
                        + String.valueOf(dueDate.getTime() + 86400000L)
                        + ")";
            }
        }

        String[] selectionArgs = null;
        if (!id.isEmpty()) {
            // The id is bound as a selection argument, so the edited task does not count as its
            // own conflict.
            selection += " AND " + "_id" + " NOT IN(?)";
            selectionArgs = new String[] {
                    id
            };
        }
        Cursor taskOverlapCheckCur = mContentResolver
                .query(CalendarConstants.TASKS_CONTENT_URI, projection, selection, selectionArgs,
                        null);

        if (taskOverlapCheckCur != null && taskOverlapCheckCur.moveToFirst()
                && taskOverlapCheckCur.getCount() > 0) {
            taskConflict = true;
        }

        if (taskOverlapCheckCur != null) {
            taskOverlapCheckCur.close();
        }

        mCalendarData = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                "Task", mEventList, mTaskListTD, mCalendarData.getCurrentIndex(),
                mCalendarData.getTotalCount());
        return mCalendarData;
    }

    // Checks whether a task with the same subject exists and whether it has a reminder set
    private Object overlapTaskReminderCheck() {
        // Checks for a live task with the subject (bound as a LIKE pattern with no wildcards). A
        // second query then checks whether any such task also has reminder_set 1. The answer goes
        // into the static status field as 0, 1 or 2, as its declaration describes.
        mTaskListTD = new ArrayList<TaskData>();

        Cursor reminderSetCur = null;
        final String selection = "deleted" + " = ? AND "
                + "subject" + " LIKE ? ";
        String[] projection = new String[] {
                "_id"
        };

        Cursor taskCur = mContentResolver.query(
                CalendarConstants.TASKS_CONTENT_URI, projection, selection,
                new String[] {
                        String.valueOf(0),
                        mCalendarData.getTaskList().get(0).getSubject()
                }, null);
        if (taskCur != null && taskCur.moveToFirst()
                && taskCur.getCount() > 0) {
            final String selection1 = "deleted" + " = ? AND "
                    + "subject" + " LIKE ? " + " AND "
                    + "reminder_set" + " = ? ";
            reminderSetCur = mContentResolver.query(
                    CalendarConstants.TASKS_CONTENT_URI, projection, selection1,
                    new String[] {
                            String.valueOf(0),
                            mCalendarData.getTaskList().get(0).getSubject(), String.valueOf(1)
                    }, null);
            if (reminderSetCur != null && reminderSetCur.moveToFirst()
                    && reminderSetCur.getCount() > 0) {
                overlapTaskReminderStatusParam = 2;
            } else {
                overlapTaskReminderStatusParam = 1;
            }
        } else {
            overlapTaskReminderStatusParam = 0;
        }
        if (taskCur != null) {
            taskCur.close();
        }
        if (reminderSetCur != null) {
            reminderSetCur.close();
        }

        mCalendarData = new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                "Task", mEventList, mTaskListTD, mCalendarData.getCurrentIndex(),
                mCalendarData.getTotalCount());
        return mCalendarData;
    }

    /***************************************************************
     * MEETING REQUEST OPERATIONS
     ***************************************************************/
    // Checks for Conflict in EventList
    private Object meetingExistingCheck() {
        return meetingExistingCheck(mCalendarData.getEventList().get(0));
    }

    // Checks for Conflict in EventList
    private Object meetingExistingCheck(EventData data) {
        // Sets the window from the request. If a day is given, the EventData start and end are
        // used. With neither time nor day, the window is now plus one hour. With only a time, it
        // is today at that time plus one hour. Live instances overlapping that window are
        // returned, and meetingConflict is set.
        mEventList = new ArrayList<EventData>();
        boolean timeEmpty = data.getTime24().isEmpty();
        boolean dayEmpty = data.getDay().isEmpty();
        String id = data.getId();

        Integer accessLevel = null;
        String accountName = null;
        String[] projection = new String[] {
                Instances.EVENT_ID,
                Instances.BEGIN,
                Instances.END,
                Instances.TITLE,
                Instances.DURATION,
                Instances.RRULE,
                Instances.EVENT_LOCATION,
                "organizer",
                "isOrganizer",
                "accessLevel",
                "account_name",
                Instances.ALL_DAY
        };

        if (((timeEmpty == false) && (dayEmpty == false))
                || ((timeEmpty == true) && (dayEmpty == false)))
        {
            mStartMillis = data.getStartDateTime().getTime();
            mEndMillis = data.getEndDateTime().getTime();

        } else if ((timeEmpty == true) && (dayEmpty == true)) {

            mStartMillis = System.currentTimeMillis();
            mEndMillis = mStartMillis + 3600000L;

        } else if ((timeEmpty == false) && (dayEmpty == true)) {

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getDefault());
            String dateTemp = sdf.format(date);
            data.setDayMonthYear(dateTemp);

            mStartMillis = data.getEpochTime(data.getDay(), data.getMonthNum(), data.getYear(),
                    data.getTime24());
            mEndMillis = mStartMillis + 3600000L;
        }

        Uri.Builder builder;
        Uri uri;
        Cursor eventCursor = null;

        try {
            builder = Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, mStartMillis);
            ContentUris.appendId(builder, mEndMillis);
            uri = builder.build();
            // Window edges are exclusive. For a 10:00–11:00 window, an event from 9:00 to 10:00 or
            // from 11:00 to 12:00 matches none of the four conditions, so back-to-back events are
            // not conflicts. An event from 9:30 to 10:30 matches the first condition.
            String whereClause = "deleted = 0 AND (( " + mStartMillis
                    + " BETWEEN begin and (end-1) ) OR ( begin BETWEEN " + (mStartMillis + 1)
                    + " AND "
                    + (mEndMillis - 1)
                    + ") OR ( " + "end" + " BETWEEN " + (mStartMillis + 1) + " AND " + (mEndMillis - 1)
                    + ") OR ("
                    + "begin" + " < " + mStartMillis + " AND " + "end" + " > " + mEndMillis + "))";

            String[] selectionArgs = null;
            // When the request carries an id, that event is excluded so editing it does not
            // conflict with itself.
            if (id != null && !id.isEmpty()) {
                whereClause += " AND event_id NOT IN (?)";
                selectionArgs = new String[] {
                        id
                };
            }

            eventCursor = mContentResolver.query(uri, projection, whereClause,
                    selectionArgs, "begin ASC");

            // Entries built below have an empty subject and an empty id. Only times, duration,
            // location, organizer, organizer flag and recurrence fields are filled.
            String mSubject = "";
            String mDuration = "";
            String mLocation = "";
            if (eventCursor != null) {
                while (eventCursor.moveToNext()) {
                    Long startDateTime = eventCursor.getLong(1);
                    Long endDateTime = eventCursor.getLong(2);
                    mDuration = eventCursor.getString(4);
                    String recurrenceType = eventCursor.getString(5);
                    mLocation = eventCursor.getString(6);
                    String organizer = eventCursor.getString(7);
                    String isOrganizer = eventCursor.getString(8);
                    accessLevel = eventCursor.getInt(9);
                    accountName = eventCursor.getString(10);
                    int allDay = eventCursor.getInt(11);

                    setRecurrenceParameters(recurrenceType, startDateTime);
                    EventData eventData = new EventData(new Date(startDateTime),
                            new Date(endDateTime),
                            mDuration, mLocation, organizer,
                            isOrganizer.equalsIgnoreCase("1") ? "True" : "False", mSubject, "",
                            "event", null, recurrenceOrdinals, recurrenceMonthList,
                            (recurrenceType != null) ? "On" : "Off", recurrenceWeekDayList, null, listCount);

                    // Timezone implementation
                    if (allDay == 1 && (checkUTCOffset() == 1 || checkUTCOffset() == -1)) {
                        eventData.setDateAndTime(startDateTime
                                - cal.getTimeZone().getOffset(cal.getTimeInMillis()));
                    } else {
                        eventData.setDateAndTime(startDateTime);
                    }

                    if (mDuration == null) {
                        eventData.setDuration();
                    }

                    mEventList.add(eventData);
                }

                // accessLevel and accountName hold the values of the last row read. A conflict is
                // reported only if there was at least one row, that access level was not 3, and
                // that account was not "local". With a null cursor the flag keeps its previous
                // value.
                if (eventCursor.getCount() != 0
                        && (accessLevel == null || accessLevel != 3)
                        && !(accountName != null && accountName.equalsIgnoreCase("local"))) {
                    meetingConflict = true;
                }

                else {
                    meetingConflict = false;
                }
            }
            mCalendarData = new CalendarData(mCalendarData.getAction(),
                    mCalendarData.getActionType(),
                    mCalendarData.getType(), mEventList, mTaskListTD, mCalendarData.getCurrentIndex(),
                    mCalendarData.getTotalCount());
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return mCalendarData;
    }

    // Returns EventList (For Empty:working hours, Not Empty: Scheduled
    // Events.)
    private Object freetimeAvailableCheck(EventData data) {
        // Looks for the first free hour in working hours. The window is 9:00–18:00 on weekdays and
        // 9:00–21:00 on weekends, or a day chosen from the request. A slot is found before the
        // first event, between events, or after the last. If none is found, the same search runs
        // for the next day. Free slots are returned as one-hour EventData entries, and isfreetime
        // is set true when one is found.
        mEventList = new ArrayList<EventData>();
        String[] projection = new String[] {
                Instances.EVENT_ID,
                Instances.BEGIN,
                Instances.END,
                Instances.DURATION,
                "isOrganizer"
        };

        long endDateTime = 0;
        boolean isToday = false;

        if ((!data.getDay().isEmpty()) && (!data.getYear().isEmpty()) && (!data.getMonth().isEmpty())) {
            Calendar cal1 = Calendar.getInstance();
            // Uses Integer.parseInt on the day, month number and year, so all three must be
            // numeric when all are present.
            if (cal1.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(data.getDay())
                    && (cal1.get(Calendar.MONTH) + 1) == Integer.parseInt(data.getMonthNum())
                    && cal1.get(Calendar.YEAR) == Integer.parseInt(data.getYear())) {
                isToday = true;
            }
        }

        if ((data.getDay().isEmpty()) && (data.getYear().isEmpty()) && (data.getMonth().isEmpty())
                || isToday) {
            int modifiedDay;
            Calendar cal1 = Calendar.getInstance();
            originalDay = cal1.get(Calendar.DAY_OF_WEEK);
            modifiedDay = originalDay;
            cal1.set(Calendar.HOUR_OF_DAY, 18);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            Date dateVal = cal1.getTime();

            // Weekdays, Monday through Friday: dateVal is 18:00 today. If at least an hour remains
            // before 18:00, the window runs from the later of 9:00 (18:00 minus 32400000 ms) and
            // now, to 18:00. Otherwise it is 9:00–18:00 of the next day, where 18:00 plus 54000000
            // ms (15 hours) is 9:00 tomorrow. On Friday it also adds 172800000 ms (two days),
            // which gives Monday 9:00.
            if ((originalDay == 2) || (originalDay == 3) || (originalDay == 4) || (originalDay == 5)
                    || (originalDay == 6)) {
                if ((System.currentTimeMillis() <= dateVal.getTime())
                        && (dateVal.getTime() - System.currentTimeMillis() >= 3600000)) {
                    if (System.currentTimeMillis() < dateVal.getTime() - 32400000) {
                        mStartMillis = dateVal.getTime() - 32400000;
                    }

                    else {
                        mStartMillis = System.currentTimeMillis();
                    }
                    mEndMillis = dateVal.getTime();
                }

                else {
                    if (originalDay != 6) {
                        modifiedDay++;
                        mStartMillis = dateVal.getTime() + 54000000;
                    }

                    else {
                        mStartMillis = dateVal.getTime() + 172800000 + 54000000;
                    }
                    mEndMillis = mStartMillis + 32400000;
                }
            } else if ((originalDay == 7) || (originalDay == 1)) {
                // Weekends: dateVal2 is 21:00 today. If at least an hour remains, the window runs
                // from the later of 9:00 and now, to 21:00. Otherwise Saturday moves to Sunday
                // 9:00–21:00, and Sunday moves to Monday 9:00–18:00 (21:00 plus 21 hours).
                Date dateVal2 = new Date(dateVal.getTime() + 10800000);
                if ((System.currentTimeMillis() <= dateVal2.getTime())
                        && (dateVal2.getTime() - System.currentTimeMillis() >= 3600000)) {
                    if (System.currentTimeMillis() < dateVal2.getTime() - 43200000) {
                        mStartMillis = dateVal2.getTime() - 43200000;
                    }

                    else {
                        mStartMillis = System.currentTimeMillis();
                    }
                    mEndMillis = dateVal2.getTime();
                }

                else {
                    if (originalDay == 7) {
                        mStartMillis = dateVal2.getTime() + 43200000;
                        mEndMillis = dateVal2.getTime() + 86400000L;
                    }

                    else if (originalDay == 1) {
                        mStartMillis = dateVal2.getTime() + 43200000;
                        mEndMillis = dateVal2.getTime() + 75600000;
                    }
                }
            }
            // The chosen window start becomes the request's date and time.
            data.setDateAndTime(mStartMillis);
        }

        else {
            // For an explicit date, originalDay still holds the value left by an earlier pass. 0
            // is the reset value from freeTimeLookup.
            mStartMillis = data.getFreeEpochTime(data.getDay(), data.getMonthNum(), data.getYear(),
                    data.getTime24());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mStartMillis);

            // After a weekday pass, a Sunday target moves forward one day and a Saturday target
            // two days, so the search goes on to Monday. The window is 9 hours from the start.
            if ((originalDay == 2) || (originalDay == 3) || (originalDay == 4) || (originalDay == 5)
                    || (originalDay == 6)) {
                if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                    mStartMillis = mStartMillis + 86400000L;
                    mEndMillis = mStartMillis + 32400000;
                }

                else if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
                    mStartMillis = mStartMillis + 172800000;
                    mEndMillis = mStartMillis + 32400000;
                }

                else {
                    mEndMillis = mStartMillis + 32400000;
                }
            } else {
                // Otherwise a weekend target gets a 12-hour window. A weekday target reached after
                // a weekend pass returns an empty result with isfreetime false. Any other weekday
                // target gets a 9-hour window.
                if ((cal.get(Calendar.DAY_OF_WEEK) == 7) || (cal.get(Calendar.DAY_OF_WEEK) == 1)) {
                    mEndMillis = mStartMillis + 43200000;
                } else if ((originalDay == 7) || (originalDay == 1)) {
                    isfreetime = false;
                    return new CalendarData(mCalendarData.getAction(),
                            mCalendarData.getActionType(),
                            "Event", mEventList, null,
                            mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());
                }

                else {
                    mEndMillis = mStartMillis + 32400000;
                }
            }
        }

        Uri.Builder builder;
        Uri uri;
        Cursor eventCursor = null;
        try {

            // Selects instances that begin or end inside the window, edges included, or that span
            // it entirely.
            String where = "deleted = 0 AND (( begin BETWEEN  " + mStartMillis + " AND "
                    + mEndMillis
                    + ")"
                    + " OR ( end" + " BETWEEN  " + mStartMillis + " AND " + mEndMillis
                    + ") OR (begin < " + mStartMillis + " AND end > " + mEndMillis + "))";
            builder = Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, mStartMillis);
            ContentUris.appendId(builder, mEndMillis);
            uri = builder.build();
            eventCursor = mContentResolver.query(uri, projection,
                    where, null, "begin ASC");

            // A null cursor returns null without changing isfreetime.
            if (eventCursor == null) {
                return null;
            }

            // An empty window yields one slot at the window start with a one-hour duration.
            if ((eventCursor != null) && (eventCursor.getCount() == 0)) {
                isfreetime = true;
                EventData eventData = new EventData(new Date(mStartMillis), null,
                        "0y, 0.0m, 0d, 1h, 0m, 0s", "", "", "", "", "", "event",
                        null, "", "", "", "", null, null);
                eventData.setDateAndTime(mStartMillis);
                mEventList.add(eventData);
                return new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                        "Event", mEventList, mTaskListTD,
                        mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());
            }

            else if ((eventCursor != null) && (eventCursor.getCount() > 0)) {

                // Walks events in start order. The gap is measured from the window start for the
                // first event, then from the previous row's end. The first gap of at least 3600000
                // ms (one hour) is returned.
                int i = 0;
                while (eventCursor.moveToNext()) {

                    long startDateTime = eventCursor.getLong(1);
                    long durationTime;
                    if (i == 0) {
                        durationTime = startDateTime - mStartMillis;
                    }

                    else {
                        durationTime = startDateTime - endDateTime;
                    }
                    if (durationTime >= 3600000) {
                        isfreetime = true;

                        data.getFreeEpochTime(data.getDay(), data.getMonthNum(),
                                data.getYear(),
                                data.getTime24());
                        EventData eventData;

                        if (i == 0) {
                            eventData = new EventData(new Date(mStartMillis), null,
                                    "0y, 0.0m, 0d, 1h, 0m, 0s", null, null, null, null, null,
                                    "event", null, "", "", "", "",
                                    null, null);
                            eventData.setDateAndTime(mStartMillis);
                        }

                        else {
                            eventData = new EventData(new Date(endDateTime), null,
                                    "0y, 0.0m, 0d, 1h, 0m, 0s",
                                    null, null, null, null, null, "event", null, "", "",
                                    "", "", null, null);
                            eventData.setDateAndTime(endDateTime);
                        }
                        mEventList.add(eventData);
                        mCalendarData = new CalendarData(mCalendarData.getAction(),
                                mCalendarData.getActionType(),
                                "Event",
                                mEventList, mTaskListTD, mCalendarData.getCurrentIndex(),
                                mCalendarData.getTotalCount());
                        return mCalendarData;
                    }
                    i++;

                    endDateTime = eventCursor.getLong(2);
                    // An event covering the whole window ends the walk, since no gap can follow.
                    if ((startDateTime <= mStartMillis) && (endDateTime >= mEndMillis)) {
                        break;
                    }
                }
                // The slot after the last event is checked against the window end. Example: window
                // 9:00–18:00 with events 9:30–10:00 and 10:30–17:30 has gaps of 30, 30 and 30
                // minutes, so the search moves to the next day.
                if (mEndMillis - endDateTime >= 3600000) {
                    isfreetime = true;

                    EventData eventData = new EventData(new Date(endDateTime), null,
                            "0y, 0.0m, 0d, 1h, 0m, 0s",
                            null, null, null, null, null, "event", null, "",
                            "", "", "", null, null);
                    eventData.setDateAndTime(endDateTime);
                    mEventList.add(eventData);
                    return new CalendarData(mCalendarData.getAction(), mCalendarData.getActionType(),
                            "Event", mEventList, mTaskListTD,
                            mCalendarData.getCurrentIndex(), mCalendarData.getTotalCount());
                } else {
                    // The next day is passed as month number, day and year strings in a new
                    // EventData. The recursive call's result is returned as it is.
                    long nextStartMillis = mStartMillis + 86400000L;
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(nextStartMillis);
                    String month = (cal.get(Calendar.MONTH) + 1) + "";
                    String responseDate = cal.get(Calendar.DAY_OF_MONTH) + "";
                    String yearString = cal.get(Calendar.YEAR) + "";

                    EventData eventData = new EventData(month, responseDate, yearString,
                            null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, "", "", "", "", null);
                    return freetimeAvailableCheck(eventData);

                }

            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return null;
    }

    private void saveTask() {
        // Inserts the first task of the request. A missing due day becomes today's date. Priority
        // defaults to medium (1) and status maps "complete" to 1. A reminder is always set: on the
        // reminder date if one is given, on the due date at the spoken time, or by default. The
        // new row id is stored in tempSavedID and written back to the TaskData.
        CalendarData.TaskData taskData = mCalendarData.getTaskList().get(0);
        Uri uri = null;
        if (taskData != null) {
            int priorityNum = -1;
            ContentValues taskValues = new ContentValues();
            // The date string follows the dd-MM-yyyy pattern that setDayMonthYear is given here
            // and in meetingExistingCheck.
            if (taskData.getDueDay().isEmpty()) {

                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getDefault());
                String dateTemp = sdf.format(date);
                taskData.setDayMonthYear(dateTemp);
            }
            if (taskData.getPriority().equalsIgnoreCase("low")) {
                priorityNum = 0;
            } else if (taskData.getPriority().equalsIgnoreCase("medium")) {
                priorityNum = 1;
            } else if (taskData.getPriority().equalsIgnoreCase("high")) {
                priorityNum = 2;
            }
            if (priorityNum == -1) {
                priorityNum = 1;
            }

            int taskStatus;
            if (taskData.getStatus().equalsIgnoreCase("complete")) {
                taskStatus = 1;
            } else {
                taskStatus = 0;
            }

            taskValues.put("complete", taskStatus);
            taskValues.put("importance", priorityNum);
            taskValues.put("subject", taskData.getSubject());

            Date taskDueDate = null;
            if (!taskData.getDueDay().isEmpty()) {
                taskDueDate = taskData.getDateObject(taskData.getDueDay(),
                        taskData.getDueMonthNum(), taskData.getDueYear(), null);
            }

            Date remDate;
            // A reminder time with no reminder date is placed on the due date. A full reminder
            // date uses that date with the reminder time.
            if (!taskData.getReminderTime().isEmpty() &&
                    taskData.getReminderDay().isEmpty() && taskData.getReminderMonthNum().isEmpty()
                    && taskData.getReminderYear().isEmpty()) {
                remDate = taskData.getDateObject(taskData.getDueDay(), taskData.getDueMonthNum(),
                        taskData.getDueYear(), taskData.getReminderTime());
            } else if (!taskData.getReminderDay().isEmpty()
                    && !taskData.getReminderMonthNum().isEmpty()
                    && !taskData.getReminderYear().isEmpty()) {
                remDate = taskData.getDateObject(taskData.getReminderDay(),
                        taskData.getReminderMonthNum(), taskData.getReminderYear(),
                        taskData.getReminderTime());
            } else {
                // With no reminder details, a task due on a day other than the construction date
                // gets 09:00 on its due date. A task due on the construction date gets the
                // construction time's next hour, keeping the same minute.
                String time = (cal.get(Calendar.HOUR_OF_DAY) + 1) + ":"
                        + cal.get(Calendar.MINUTE);
                if ((taskData.getDateObject(day, month,
                        year, null)).getTime() != taskDueDate.getTime()) {
                    remDate = taskData.getDateObject(taskData.getDueDay(),
                            taskData.getDueMonthNum(),
                            taskData.getDueYear(), DEFAULT_TASK_REMINDER_TIME);
                } else {
                    remDate = taskData.getDateObject(taskData.getDueDay(),
                            taskData.getDueMonthNum(),
                            taskData.getDueYear(), time);
                }

            }
            taskValues.put("reminder_time", remDate.getTime());
            if (taskDueDate != null) {
                taskValues.put("due_date", taskDueDate.getTime());
                taskValues.put("utc_due_date", taskDueDate.getTime());
            }
            // Sets Reminder Set for the task.
            taskValues.put("reminder_set", 1);
            taskValues.put("reminder_type", 2);
            taskValues.put("accountName", "My task");
            uri = mContentResolver.insert(CalendarConstants.TASKS_CONTENT_URI, taskValues);
            // The new row id is the last path segment of the URI returned by insert.
            tempSavedID = Long.parseLong(uri.getLastPathSegment());
            mCalendarData.getTaskList().get(0).setId(String.valueOf(tempSavedID));
            PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                    "com.samsung.voiceserviceplatform",
                    "TASK", "AddTask");
        }
    }

    // Updates the task stored in database with the attributes provided by user
    private void updateTask() {
        // Updates the first task of the request by id. Subject, importance and completion are
        // always written. Due dates are written only if a due day is given. Reminder fields are
        // written only if a reminder time or date resolves, and then a matching TasksReminders row
        // is also inserted. The task row is written through the sync-adapter URI.
        TaskData mTaskData = mCalendarData.getTaskList().get(0);
        if (mTaskData != null) {
            String id = mTaskData.getId();
            int priorityNum = -1;
            if (mTaskData.getPriority().equalsIgnoreCase("low")) {
                priorityNum = 0;
            } else if (mTaskData.getPriority().equalsIgnoreCase("medium")) {
                priorityNum = 1;
            } else if (mTaskData.getPriority().equalsIgnoreCase("high")) {
                priorityNum = 2;
            }
            if (priorityNum == -1) {
                priorityNum = 1;
            }
            Date taskReminderDate = null;
            int taskStatus;
            if (mTaskData.getStatus().equalsIgnoreCase("complete")) {
                taskStatus = 1;
            } else {
                taskStatus = 0;
            }
            Date taskDueDate = null;
            if (!mTaskData.getDueDay().isEmpty()) {
                taskDueDate = mTaskData.getDateObject(mTaskData.getDueDay(),
                        mTaskData.getDueMonthNum(), mTaskData.getDueYear(), null);
            }

            if (!mTaskData.getReminderTime().isEmpty()
                    && mTaskData.getReminderDay().isEmpty() && mTaskData.getReminderMonthNum().isEmpty()
                    && mTaskData.getReminderYear().isEmpty()) {
                taskReminderDate = mTaskData.getDateObject(mTaskData.getDueDay(),
                        mTaskData.getDueMonthNum(), mTaskData.getDueYear(),
                        mTaskData.getReminderTime());
            } else if (!mTaskData.getReminderDay().isEmpty()
                    && !mTaskData.getReminderMonthNum().isEmpty()
                    && !mTaskData.getReminderYear().isEmpty()) {
                taskReminderDate = mTaskData.getDateObject(mTaskData.getReminderDay(),
                        mTaskData.getReminderMonthNum(), mTaskData.getReminderYear(),
                        mTaskData.getReminderTime());
            }
            ContentValues contentValue = new ContentValues();
            contentValue.put("subject", mTaskData.getSubject());
            contentValue.put("importance", priorityNum);
            contentValue.put("complete", taskStatus);
            if (taskDueDate != null) {
                contentValue.put("due_date", taskDueDate.getTime());
                contentValue.put("utc_due_date", taskDueDate.getTime());
            }
            if (taskReminderDate != null) {

                contentValue.put("reminder_time",
                        taskReminderDate.getTime());
                contentValue.put("reminder_set", 1);
                contentValue.put("reminder_type", 2);
                ContentValues reminValues = new ContentValues();
                reminValues.put("reminder_time",
                        taskReminderDate.getTime());
                reminValues.put("task_id", id);
                if (taskDueDate != null) {
                    reminValues
                            .put("due_date",
                                    taskDueDate.getTime());
                }

                reminValues.put("accountkey", 1);
                reminValues.put("state", 1);
                reminValues.put("subject", mTaskData.getSubject());
                reminValues.put("reminder_type", 2);
                // Inserts a new reminders row on every update that has a reminder; existing
                // reminder rows for the task are left as they are.
                mContentResolver.insert(Uri.parse("content://com.android.calendar/TasksReminders"),
                        reminValues);
            }
            updateTasksTable(id, contentValue);
            PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                    "com.samsung.voiceserviceplatform",
                    "TASK", "ChangeTask");
        }
    }

    // Updates the task stored in database with the attributes provided by user
    private int updateTasksTable(String id, ContentValues contentValue) {
        // Appends the numeric id to the tasks URI and marks the call as coming from a sync adapter
        // for account "My Task" of type "local". Returns the number of rows updated. A non-numeric
        // id throws NumberFormatException.
        return mContentResolver.update(asSyncAdapter(
                ContentUris.withAppendedId(CalendarConstants.TASKS_CONTENT_URI, Long.parseLong(id)),
                "My Task", "local"), contentValue, null, null);
    }

    private void saveEvent() {

        // Inserts the first event of the request into the default calendar, with start, end,
        // title, location, status "0" and the device's time zone id. Participants are added only
        // when canSaveAttendee allows it: group ids expand to their members, contact ids use their
        // first e-mail. hasAttendeeData is then set to 1. An SQLException is logged.
        PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                "com.samsung.voiceserviceplatform",
                "TASK", "AddSchedule");

        ContentValues contentValues = new ContentValues();

        // The provider needs a time zone on each inserted event; the device default zone's id is
        // stored.
        TimeZone timezone = TimeZone.getDefault();
        // start and end date must present for event to get saved.
        Date dtStartStr = mCalendarData.getEventList().get(0).getStartDateTime();
        contentValues.put(Events.DTSTART, dtStartStr.getTime());
        Date dtEndStr = mCalendarData.getEventList().get(0).getEndDateTime();
        contentValues.put("dtend", dtEndStr.getTime());
        contentValues.put("calendar_id",
                getCurrentCalendarId(mContext));

        String title = mCalendarData.getEventList().get(0).getSubject();
        ArrayList<EventContactData> mEventContactDataList = mCalendarData.getEventList().get(0)
                .getContactList();
        contentValues.put(Events.TITLE, title);
        contentValues.put("eventStatus", "0");
        contentValues.put(Events.EVENT_TIMEZONE, timezone.getID());
        contentValues.put(Events.EVENT_LOCATION,
                mCalendarData.getEventList().get(0).getLocation());
        Uri uri = null;
        try {
            uri = mContentResolver.insert(Events.CONTENT_URI, contentValues);
            tempSavedID = Long.parseLong(uri.getLastPathSegment());
            mCalendarData.getEventList().get(0).setId(String.valueOf(tempSavedID));
            if (mEventContactDataList != null) {

                if (mEventContactDataList.size() > 0 && canSaveAttendee(mContext)) {

                    long eventId = Long.parseLong(uri.getLastPathSegment());
                    ContactsNativeDataHandler tempContactsNativeDataHandler
                            = new ContactsNativeDataHandler(mContext);
                    for (EventContactData eventContactData : mEventContactDataList) {

                        String participantName = eventContactData.getName();
                        String participantId = eventContactData.getId();
                        // The first four characters, such as "con_" in DEFAULT_ATTENDEE_ID, are
                        // stripped and the rest Base62-decoded before the prefix check. An id
                        // shorter than four characters throws StringIndexOutOfBoundsException,
                        // which the SQLException handler does not catch.
                        String id = Base62.decode(participantId.substring(4)).toString();
                        if (participantId.startsWith("grp")) {
                            addParticipantGroup(eventId, participantId);
                        } else if (participantId.startsWith("con")) {
                            ArrayList<TypedItemData> emailList =
                                    tempContactsNativeDataHandler.getEmailIds(id);
                            if (emailList != null && emailList.size() > 0) {
                                String email = emailList.get(0).getValue();
                                addParticipant(eventId, participantName, email);
                            }
                        }
                    }
                    ContentValues contentValues1 = new ContentValues();
                    contentValues1.put("hasAttendeeData", 1);
                    mContentResolver.update(Events.CONTENT_URI, contentValues1,
                            Events._ID + " = ? ", new String[] {
                                    String.valueOf(tempSavedID)
                            });
                }
            }
        } catch (SQLException e) {
            SemLog.d(TAG, "SQLException " + e.toString());
        }
    }

    // Participants are saved only when the default calendar is not "My calendar".
    private boolean canSaveAttendee(Context ctx) {
        // Returns false when the preference is missing or equals "My calendar", ignoring case.
        boolean status = false;
        String calendar = getCalendarPreference(ctx, "preference_defaultCalendar_display_name");
        if (calendar != null && !calendar.equalsIgnoreCase("My calendar")) {
            status = true;
        }
        return status;
    }

    /*
     * Returns the id of the default calendar: the one matching the default
     * calendar display name, otherwise an account that looks like an e-mail,
     * otherwise the first writable synced calendar.
     */
    public long getCurrentCalendarId(Context context) {
        // The first row's id is the starting answer. A row whose display name equals the stored
        // default ends the scan. Otherwise each later row with an e-mail-like account replaces the
        // answer, so the last such row wins. Returns -1 if no calendar matches or the query fails.
        long id = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String[] proj = new String[] {
                Calendars.ACCOUNT_NAME,
                Calendars.OWNER_ACCOUNT,
                Calendars._ID,
                Calendars.SYNC_EVENTS,
                Calendars.CALENDAR_DISPLAY_NAME
        };

        try {
            String visibleCalendarsWhere = "";

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // use_hidden_calendars defaults to true, so the visibility filter is added only when
            // the preference is explicitly false.
            if (!prefs.getBoolean("use_hidden_calendars", true)) {
                visibleCalendarsWhere = " AND " + Calendars.VISIBLE + " = 1";
            }

            cursor = contentResolver.query(Calendars.CONTENT_URI, proj, "sync_events=1 AND "
                    + Calendars.CALENDAR_ACCESS_LEVEL + ">=500" + visibleCalendarsWhere,
                    null, null);

            String currentDisplayName = getCalendarPreference(context,
                    "preference_defaultCalendar_display_name");
            if ((cursor != null) && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex(Calendars._ID));
                do {
                    String calAcct = cursor.getString(cursor.getColumnIndex(Calendars.ACCOUNT_NAME));
                    String calDisplayName = cursor.getString(cursor
                            .getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME));
                    if (calDisplayName.equals(currentDisplayName)) {
                        id = cursor.getLong(cursor.getColumnIndex(Calendars._ID));
                        break;
                    }
                    // Matches any account name with an @ followed later by a dot. A name such as
                    // "local" does not match.
                    if (calAcct.matches(".*@.*\\..*")) {
                        // Use non-local account that has @ and . as default
                        id = cursor.getLong(cursor.getColumnIndex(Calendars._ID));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            SemLog.d(TAG, "SQLException " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Passes str as the selection of a preference provider query and returns the first column of
     * the first row. Returns null when the cursor is null or empty, or when an SQLException
     * occurs.
     */
    private String getCalendarPreference(Context ctx, String str) {
        Uri PreferenceContentURI =
                Uri.parse("content://com.sec.android.calendar.preference/Preference");
        ContentResolver mContentResolver;
        String result = null;
        Cursor cursor = null;
        try {
            mContentResolver = ctx.getContentResolver();
            cursor = mContentResolver
                    .query(PreferenceContentURI, null, str, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
        } catch (SQLException e) {
            SemLog.d(TAG, "SQLException " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /*
     * This method is to add a participant to event.
     * @param eventID is the ID of the inserted event
     * @param participantName is name of the participant
     * @param participantEmail is email of the participant
     */
    private void addParticipant(long eventID, String participantName, String participantEmail) {
        // An event id of 0 adds nothing. The usage log entry is written after the insert attempt
        // even when that insert raised an SQLException.
        if (eventID != 0) {
            ContentValues contentValues = new ContentValues();
            contentValues
                    .put("event_id", eventID);
            contentValues
                    .put("attendeeType", 0);
            contentValues
                    .put("attendeeName",
                            participantName);
            contentValues.put("attendeeEmail",
                    participantEmail);
            contentValues
                    .put("attendeeRelationship",
                            1);
            contentValues.put("attendeeStatus",
                    0);
            try {
                mContentResolver.insert(Attendees.CONTENT_URI,
                        contentValues);
            } catch (SQLException e) {
                SemLog.d(TAG, "SQLException " + e.toString());
            }

            PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                    "com.samsung.voiceserviceplatform",
                    "TASK", "AddSchedule4Participant");
        }
    }

    private void addParticipantGroup(long eventID, String groupID) {
        // Strips the four-character group prefix, Base62-decodes the rest into a group id, and
        // adds each member that has an e-mail, using the member's first address.
        long id = Long.parseLong(Base62.decode(groupID.substring(4)).toString());
        SamsungHFDNativeHandler samsungHFDObj = new SamsungHFDNativeHandler();
        ArrayList<ContactDescData> mContactList = samsungHFDObj.getContactsByGroup(id);
        ContactsNativeDataHandler tempContactsNativeDataHandler
                = new ContactsNativeDataHandler(mContext);
        for (ContactDescData mContact : mContactList) {
            String name = mContact.getFullName();
            String cId = mContact.getContactId();
            ArrayList<TypedItemData> emailList =
                    tempContactsNativeDataHandler.getEmailIds(cId);
            if (emailList != null && emailList.size() > 0) {
                String email = emailList.get(0).getValue();
                addParticipant(eventID, name, email);
            }
        }
    }

    // Update event in database
    private void updateEvent() {
        // Updates the first event of the request by id. Start, title and location are always
        // written, and dtend is skipped only for the one-day contacts-provider case checked below.
        // Then every attendee of the event is deleted and the request's participants are added
        // again. Any exception after the update starts is caught and logged.
        ContentValues contentValues = new ContentValues();
        String mutator = "";
        String duration = mCalendarData.getEventList().get(0).getDuration();
        String id = mCalendarData.getEventList().get(0).getId();
        tempSavedID = Long.valueOf(id);
        Cursor eventCursor = null;
        String[] projection = new String[] {
                "calendar_id", "mutators"
        };

        // Reads the event's mutators column. Only the last row read is kept, and an empty result
        // leaves the mutator as an empty string.
        eventCursor = mContentResolver.query(Events.CONTENT_URI, projection,
                "_id = ?", new String[] {
                        id
                }, null);

        if ((eventCursor != null) && (eventCursor.getCount() > 0)) {
            while (eventCursor.moveToNext()) {
                eventCursor.getInt(0);
                mutator = eventCursor.getString(1);
            }
        }
        if (eventCursor != null) {
            eventCursor.close();
        }

        Date dtStartStr = mCalendarData.getEventList().get(0).getStartDateTime();
        contentValues.put(Events.DTSTART, dtStartStr.getTime());
        Date dtEndStr = mCalendarData.getEventList().get(0).getEndDateTime();
        long dtEndStrpoch = dtEndStr.getTime();
        // When the duration equals ONE_DAY_DURATION and the mutator is the contacts provider
        // package, the stored end time is left as it is.
        if (!(duration != null && duration.equals(ONE_DAY_DURATION)
                && CONTACT_MUTATOR.equals(mutator))) {
            contentValues.put("dtend", dtEndStrpoch);
        }
        String title = mCalendarData.getEventList().get(0).getSubject();
        contentValues.put(Events.TITLE, title);
        contentValues.put(Events.EVENT_LOCATION,
                mCalendarData.getEventList().get(0).getLocation());

        ArrayList<EventContactData> mEventContactDataList = mCalendarData.getEventList().get(0)
                .getContactList();

        try {
            mContentResolver.update(Events.CONTENT_URI, contentValues, Events._ID + " = ? ",
                    new String[] {
                            id
                    });
            long eventId = Long.parseLong(id);
            // Attendees are deleted even when the request's contact list is null, so such an
            // update leaves the event with no attendees and does not set hasAttendeeData.
            mContext.getContentResolver().delete(Attendees.CONTENT_URI,
                    "Attendees.EVENT_ID = ?", new String[] {
                            id
                    });
            ContactsNativeDataHandler tempContactsNativeDataHandler =
                    new ContactsNativeDataHandler(mContext);
            if (mEventContactDataList != null) {
                for (EventContactData eventContactData : mEventContactDataList) {

                    String participantName = eventContactData.getName();
                    String participantId = eventContactData.getId();
                    String contactId = Base62.decode(participantId.substring(4)).toString();
                    if (participantId.startsWith("grp")) {
                        addParticipantGroup(eventId, participantId);
                    } else if (participantId.startsWith("con")) {
                        ArrayList<TypedItemData> emailList =
                                tempContactsNativeDataHandler.getEmailIds(contactId);
                        if (emailList != null && emailList.size() > 0) {
                            String email = emailList.get(0).getValue();
                            addParticipant(eventId, participantName, email);
                        }
                    }
                }
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put("hasAttendeeData", 1);
                mContentResolver.update(Events.CONTENT_URI, contentValues1, Events._ID
                        + " = ? ",
                        new String[] {
                                String.valueOf(eventId)
                        });
            }
        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
        }
        PreloadAppLogging.insertLog(N66_CommonHandler.getApplicationContext(),
                "com.samsung.voiceserviceplatform",
                "TASK", "ChangeSchedule");
    }

    // Deletes an event based on the eventID
    private void deleteEvent(String id) {
        // Deletes by _id through the ordinary Events URI. As a non-sync-adapter caller, the
        // provider may only flag the row as deleted, which is why the lookups filter on deleted =
        // 0. A null id deletes nothing.
        if (id != null) {
            mContentResolver.delete(Events.CONTENT_URI, Events._ID + " = ?",
                    new String[] {
                            id
                    });
        }
    }

    private void deleteTask(String id) {
        if (id != null) {
            // Deletes a task through the sync-adapter URI with the same account name and type that
            // updateTasksTable uses.
            mContentResolver.delete(asSyncAdapter(ContentUris.withAppendedId(
                    CalendarConstants.TASKS_CONTENT_URI,
                    Long.parseLong(id)), "My Task", "local"),
                    null, null);
        }
    }

    /**
     * Adds the standard Calendar provider query parameters that mark a call as coming from a sync
     * adapter for the given account name and type.
     */
    private static Uri asSyncAdapter(Uri uri, String account, String accountType) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", account)
                .appendQueryParameter("account_type", accountType).build();
    }

    // This method will be called from the presenter layer when we will receive
    // the intent for the incoming notification.
    @Override
    public Object retrieveDataForNotification(Intent intent) {
        // The last path segment of the intent's data string is the alarm or reminder time. Event
        // intents collect the event ids whose alert has that time and load their instances from
        // one hour ago to 24 hours ahead, under action "Upcoming Event". Task intents collect task
        // ids from TasksReminders and return them under "Upcoming Task". Other actions return
        // null.
        CalendarData calendarData = null;
        String alarmTime = null;
        String dataString = intent.getDataString();
        if (dataString != null) {
            String[] items = dataString.split("/");
            // getting the last item
            alarmTime = items[items.length - 1];
        }
        if (intent.getAction().equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_EVENT)) {
            // get all ids from alarm time
            String idList = getIdsFromAlarmTime(alarmTime);
            String whereClause = "event_id IN (" + idList + ")";

            // get one event each from these ids
            mStartMillis = System.currentTimeMillis() - 3600000L; // one hour
                                                                // earlier
            mEndMillis = System.currentTimeMillis() + 86400000L; // 24 hours
                                                                // later
            calendarData = getEvents(whereClause, "begin ASC");
            if (calendarData != null) {
                calendarData.setAction("Upcoming Event");
            }
        } else if (intent.getAction().equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_TASK)) {

            String idList = getIdsFromReminderTime(alarmTime);
            ArrayList<TaskData> taskData = getTasksFromIds(idList);
            // make calendar data
            calendarData = new CalendarData("Upcoming Task", null,
                    "Task", null,
                    taskData, 0, 0);
        }
        return calendarData;
    }

    // make task list from provided ids
    private ArrayList<TaskData> getTasksFromIds(String idList)
    {
        // An empty id list gives "_id IN ()", which matches no row, so an empty list is returned.
        // A null cursor returns null.
        String[] projection = new String[] {
                "_id", "subject", "reminder_time", "due_date", "importance", "complete",
                "reminder_set", "accountName", "utc_due_date"
        };
        String whereClause = "_id IN (" + idList + ")";
        Cursor cursor = mContext.getContentResolver().query(
                CalendarConstants.TASKS_CONTENT_URI, projection,
                whereClause, null, null);
        ArrayList<TaskData> taskList = null;

        if (cursor != null) {
            taskList = getTaskDetailsFromCursor(cursor);
            cursor.close();
        }
        return taskList;
    }

    // this method gets all task ids from reminder time
    private String getIdsFromReminderTime(String reminderTime) {
        Uri uri = Uri.parse("content://com.android.calendar/TasksReminders");
        // The reminder time is bound as a LIKE pattern with no wildcards, so only the exact value
        // matches.
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[] {
                    "task_id"
                },
                "reminder_time LIKE ?",
                new String[] {
                    reminderTime
                }, null);

        String idList = makeIdList(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return idList;
    }

    // this method gets all event ids from alarm time
    private String getIdsFromAlarmTime(String alarmTime) {
        Uri calendarAlertUri = CalendarAlerts.CONTENT_URI;
        // The alarm time is matched in CalendarAlerts the same way, and the event ids are joined
        // by makeIdList.
        Cursor cursor = mContext.getContentResolver().query(calendarAlertUri,
                new String[] {
                    "event_id"
                },
                "alarmTime LIKE ?",
                new String[] {
                    alarmTime
                }, null);

        String idList = makeIdList(cursor);

        if (cursor != null) {
            cursor.close();
        }
        return idList;
    }

    /**
     * Joins the first column of every row with commas, so rows 5, 9 and 12 give "5,9,12". A null
     * or empty cursor gives an empty string. The caller closes the cursor.
     */
    private String makeIdList(Cursor cursor) {
        boolean first = true;
        StringBuilder idList = new StringBuilder();
        while ((cursor != null) && cursor.moveToNext()) {
            if (first) {
                first = false;
                idList.append(cursor.getLong(0));
            } else {
                idList.append(",");
                idList.append(cursor.getLong(0));
            }
        }
        return idList.toString();
    }

    /**
     * Converts a 1-based month number to the name from the months resource array. Numbers outside
     * 1–12 return an empty string.
     */
    private String getMonthString(int monthNum) {
        String[] months;
        String monthInString = "";
        Resources res = mContext.getResources();

        months = res.getStringArray(R.array.months);

        if ((monthNum > 0) && (monthNum < 13)) {
            monthInString = months[monthNum - 1];
        }

        return monthInString;
    }
}
