/*
 * Shows the first event of a CalendarData as a card with its date, title, time range, location and
 * participants. Optional Save and Cancel buttons appear below the card. Both initialize and
 * onUpdateWidget pass the data to setEventData. setEventData fills the views, makes a tap on the
 * card open the calendar app, and, depending on the case-insensitive action name, either runs the
 * data action with code 211 at once or shows buttons that send a click event and then run it. The
 * views looked up in onFinishInflate must exist before data arrives. setEventTime builds the
 * shared mDuration string in two calls that setDuration reads.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.CalendarData;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarEventWidget extends Widget<CalendarData> implements View.OnClickListener
{
    private final String TAG = "CalendarEventWidget";
    private LinearLayout mEventLayout;
    private TextView mDay, mMonth, mWeek, mTitle, mTime, mLocation, mAttendee;
    /**
     * Holds the most recent data passed to setEventData. The button listeners read it when
     * clicked, so they act on the latest update rather than on the data present when the listener
     * was attached.
     */
    private CalendarData mCalendarDAta;
    private View mRowLocationline, mRowParticipantsline;
    private LinearLayout mRowLocation, mRowParticipants;
    /**
     * Set in initialize and returned by getApplicationId.
     */
    private int mAppId;
    private UserClickEventDetails userButtonclick;
    protected LinearLayout mButtonContainer;
    protected CustomButton mBtnSave;
    protected CustomButton mBtnCancel;
    /**
     * Built in two steps by setEventTime: the start call assigns "start - " and the end call
     * appends the end time. setDuration then shows the result.
     */
    private String mDuration;
    /**
     * The construction context, used for strings, package manager queries and starting activities.
     */
    private Context mContext;

    /**
     * Constructor class for calendar widget
     * @param context - context
     * @param attrs
     */
    public CalendarEventWidget (Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    @Override
    public int getWidgetId() {
        return 1;
    }
    @Override
    public void onFinishInflate() {
        // Caches the child views by id. setEventData dereferences them without null checks, except
        // for the two buttons.
        super.onFinishInflate();
        mEventLayout =(LinearLayout) findViewById(R.id.calendar_event_container);
        mDay = (TextView) findViewById(R.id.event_day);
        mMonth = (TextView) findViewById(R.id.event_month);
        mWeek = (TextView) findViewById(R.id.event_week);
        mTitle = (TextView) findViewById(R.id.event_title);
        mTime = (TextView) findViewById(R.id.event_time);
        mRowLocationline = findViewById(R.id.event_row_location_line);
        mRowLocation = (LinearLayout) findViewById(R.id.event_row_location);
        mLocation = (TextView) findViewById(R.id.event_location);
        mRowParticipantsline = findViewById(R.id.event_row_participants_line);
        mRowParticipants = (LinearLayout) findViewById(R.id.event_row_participants);
        mAttendee = (TextView) findViewById(R.id.event_attendee);
        mButtonContainer =(LinearLayout) findViewById(R.id.event_button);
        mBtnSave = (CustomButton) findViewById(R.id.event_confirm);
        mBtnCancel = (CustomButton) findViewById(R.id.btn_cancel_event);
    }

    @Override
    public  void onRetireWidget(Object data){
    }

    @Override
    public void initialize(CalendarData eventObject, WidgetDecorator decor,WidgetActionListener listener,final int ApplicationID) {
        // The app id is stored before the data check, so getApplicationId works even when
        // eventObject is null. Any exception from setEventData, such as a parse failure, is logged
        // at debug level and swallowed, which can leave the views partly filled.
        mAppId = ApplicationID;
        if (null != eventObject) {
            try {
                setEventData(eventObject);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }
    }

    @Override
    public View onUpdateWidget(Object eventObject) {
        // A non-CalendarData argument throws ClassCastException inside the try and is only logged.
        // This method returns null in every case.
        super.cancelRetire();
        if (null != eventObject) {
            try {
                setEventData((CalendarData) eventObject);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }
        return null;
    }

    @Override
    public int getApplicationId(){
        return mAppId;
    }
    /**
     * Only the first entry of getEventList is used, so an empty list throws, and initialize or
     * onUpdateWidget catch it. With a null action name, the method only hides the buttons.
     */
    private void setEventData(final CalendarData calendarData){
        final CalendarData.EventData eventData;
        // Hidden first so buttons from a previous update do not linger. They are shown again only
        // for the confirm-style actions below.
        mButtonContainer.setVisibility(View.GONE);

        mCalendarDAta = calendarData;
        eventData=calendarData.getEventList().get(0);
        String actionName = calendarData.getAction();
        if(null!=actionName){
            // The confirmed delete hides the card but still reaches the update call further down,
            // because that action is also in the first list.
            if(("Delete Event - Confirmed").equalsIgnoreCase(actionName)){
                mEventLayout.setVisibility(View.GONE);
            }else if(null!=eventData){
                mEventLayout.setVisibility(View.VISIBLE);
                // When the day is empty, today's date is formatted as dd-MM-yyyy in the default
                // time zone and handed to setDayMonthYear before the other fields are derived.
                final boolean isDayEmpty = eventData.getDay().isEmpty();
                if(isDayEmpty){
                    final Date date = new Date(System.currentTimeMillis());
                    final SimpleDateFormat dayMonthYearSDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    dayMonthYearSDF.setTimeZone(TimeZone.getDefault());
                    final String tempDate = dayMonthYearSDF.format(date);
                    eventData.setDayMonthYear(tempDate);
                }
                eventData.setCompleteDay();

                // The start time is derived only when the day is non-blank. The end time is always
                // derived. Both must be set before setDuration and the click handler read them.
                if(eventData.getDay() != null && eventData.getDay().trim().length() != 0 ){
                    eventData.setStartDateTime();
                }
                eventData.setEndDateTime();
                setDayMonthWeek(eventData);
                setTitle(eventData);
                setDuration(eventData);
                setLocation(eventData);
                setParticipants(eventData);
                // A tap on the card retires the widget. If the event has no id, it opens an insert
                // screen prefilled with the title and the begin and end times in milliseconds.
                // Otherwise it opens an explicit event-info activity with the id as the data URI.
                // Each intent is checked with queryIntentActivities first, so a missing handler is
                // logged instead of started.
                findViewById(R.id.calendar_event_container).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        retire();
                        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                        mButtonContainer.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try{
                            if(eventData.getId().isEmpty()){
                                intent = new Intent(Intent.ACTION_INSERT);
                                intent.setType("vnd.android.cursor.item/event");
                                intent.putExtra(CalendarContract.Events.TITLE, eventData.getSubject());
                                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventData.getStartDateTime().getTime());
                                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventData.getEndDateTime().getTime());
                                if((mContext.getPackageManager().queryIntentActivities(intent, 0)).size() > 0){
                                    mContext.startActivity(intent);
                                }else{
                                    SVoiceLog.info(TAG, "Activity not found");
                                }
                            }else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setClassName(AppUtility.getCalendarPackageName(), "com.android.calendar.detail.EventInfoActivity");
                                intent.setType("vnd.android.cursor.item/event");
                                intent.setData(Uri.parse(String.valueOf(eventData.getId())));
                                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventData.getStartDateTime().getTime());
                                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventData.getEndDateTime().getTime());
                                if((mContext.getPackageManager().queryIntentActivities(intent, 0)).size() > 0){
                                    mContext.startActivity(intent);
                                }else{
                                    SVoiceLog.info(TAG, "activiity not found");
                                }
                            }
                        }catch(ActivityNotFoundException e){
                            // On ActivityNotFoundException, the same intent with its type, data
                            // and extras is retried against a different event-info class name.
                            intent.setClassName(AppUtility.getCalendarPackageName(), "com.android.calendar.EventInfoActivity");
                            if((mContext.getPackageManager().queryIntentActivities(intent, 0)).size() > 0){
                                mContext.startActivity(intent);
                            }else{
                                SVoiceLog.info(TAG, "Activity not found");
                            }
                        }
                    }
                });
            }
            // Actions that are already confirmed or need no answer run data action 211
            // immediately, with no user input.
            if (("Confirm Save Event - Confirmed").equalsIgnoreCase(actionName) || ("Confirm Save Event - Confirmed Participant").equalsIgnoreCase(actionName)
                    || ("Delete Event").equalsIgnoreCase(actionName) || ("Delete Event - Confirmed").equalsIgnoreCase(actionName)
                    || ("Delete Event - Not Organizer").equalsIgnoreCase(actionName) || ("Delete Recurring Event - Delete One").equalsIgnoreCase(actionName)
                    || ("Delete Event - Reoccurring").equalsIgnoreCase(actionName)|| ("Change Event - Dismiss Reminder").equalsIgnoreCase(actionName)
                    || ("Delete Participant - Contact").equalsIgnoreCase(actionName)) {
                //execute update operation
                DataManager.getInstance().dataActionExecutor(211, calendarData, null);
            }

            // Actions that need a user decision show the Save and Cancel buttons. No name appears
            // in both lists, so an action gets either the immediate update or the buttons.
            if (("Confirm Save Event").equalsIgnoreCase(actionName) || ("Confirm Save Event Participant").equalsIgnoreCase(actionName) || ("Confirm Save Event - Overlap").equalsIgnoreCase(actionName)
                    || ("Confirm Save Event - Reoccurring").equalsIgnoreCase(actionName) || ("Add Participant - One Match").equalsIgnoreCase(actionName) || ("Add Participant - Contact").equalsIgnoreCase(actionName)
                    || ("Add Participant - Group").equalsIgnoreCase(actionName) || ("Change Event - One Match").equalsIgnoreCase(actionName) || ("Change Event - Overlap").equalsIgnoreCase(actionName)) {
                //show confirm cancel button
                final CalendarData.EventData eventData1 = eventData;
                mButtonContainer.setVisibility(View.VISIBLE);
                if(null != mBtnSave ) {
                    mBtnSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends a click event carrying only this event and the action "Confirm
                            // Save Event - Confirmed". It then runs action 211 on the latest
                            // stored data and hides the buttons.
                            ArrayList<CalendarData.EventData> EventList = new ArrayList();
                            EventList.add(eventData1);
                            userButtonclick = new UserClickEventDetails("Calendar","sendCommand",EventList,"Confirm Save Event - Confirmed");
                            handleUserClickEvents(userButtonclick);


                            DataManager.getInstance().dataActionExecutor(211, mCalendarDAta, null);
                            mButtonContainer.setVisibility(View.GONE);
                        }
                    });
                }
                if(null != mBtnCancel ){
                    mBtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel sends a "System Cancel" click event but then runs the same
                            // action 211 as Save. Only the click event tells the two buttons
                            // apart.
                            userButtonclick = new UserClickEventDetails("System","sendCommand","System Cancel");
                            handleUserClickEvents(userButtonclick);


                            DataManager.getInstance().dataActionExecutor(211, mCalendarDAta, null);
                            mButtonContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    private void setDayMonthWeek(CalendarData.EventData eventData){
        Calendar c = Calendar.getInstance();
        // The month string is 1-based and Calendar months are 0-based, so "3" becomes index 2.
        // Integer.parseInt throws on non-numeric fields. The calendar is lenient by default, so an
        // out-of-range day rolls into the next month.
        c.set(Integer.parseInt(eventData.getYear()), Integer.parseInt(eventData.getMonthNum()) - 1, Integer.parseInt(eventData.getDay()));
        final int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        final Resources res = VoiceServicePlatformApp.getAppContext().getResources();
        final String[] days = res.getStringArray(R.array.days);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the days array must start with
        // Sunday.
        final String weekDay = days[dayOfWeek - 1];

        String day = eventData.getDay();
        final int monthOfYear = c.get(Calendar.MONTH);
        final String[] monthname = res.getStringArray(R.array.months);
        final String month = monthname[monthOfYear];

        // Pads single-digit days, so "7" is shown as "07".
        if(day.length()==1){
            day = "0" + day;
        }

        mDay.setText(day);
        // Capitalises only the first letter of the localized names. An empty name would make
        // substring throw.
        mMonth.setText(month.substring(0,1).toUpperCase()+month.substring(1));
        mWeek.setText(weekDay.substring(0,1).toUpperCase()+weekDay.substring(1));
    }

    private void setTitle(CalendarData.EventData eventData){
        // A null or empty subject shows the no_title string.
        if( null != eventData.getSubject() && !eventData.getSubject().equalsIgnoreCase("") ){
            mTitle.setText(eventData.getSubject());
        }else{
            mTitle.setText(mContext.getString(R.string.no_title));
        }
    }

    private void setDuration(CalendarData.EventData eventData){
        // A 24-hour time of "00:00" is treated as all day. An event that really starts at midnight
        // is shown the same way.
        if(eventData.getTime24().equalsIgnoreCase("00:00")){
            mTime.setText(mContext.getString(R.string.all_day));
        }else{
            // Start must be built before end, because the end call appends to mDuration.
            setEventTime(eventData, 1);
            setEventTime(eventData, 2);
            Calendar cal = Calendar.getInstance();

            cal.setTimeInMillis(eventData.getStartDateTime().getTime());
            int dayStart = cal.get(Calendar.DAY_OF_MONTH);
            int monthStart = cal.get(Calendar.MONTH);
            int yearStart = cal.get(Calendar.YEAR);

            cal.setTimeInMillis(eventData.getEndDateTime().getTime());
            int dayEnd = cal.get(Calendar.DAY_OF_MONTH);
            int monthEnd = cal.get(Calendar.MONTH);
            int yearEnd = cal.get(Calendar.YEAR);

            // Compares the calendar dates of start and end in the default time zone. For a
            // multi-day event, the formatted end date is appended after the time range.
            if(dayStart==dayEnd && monthStart==monthEnd && yearStart==yearEnd)
            {
                mTime.setText(mDuration);
            }else {
                mTime.setText(mDuration+" "+DateFormatUtil.getDateFormatForMultipleDayEvents(mContext, new Date(eventData.getEndDateTime().getTime())));
            }
        }
    }

    // type 1 = start time, type 2 = end time
    private void setEventTime(CalendarData.EventData eventData, int type){
        String[] startTime = new String[4];
        String[] endTime = new String[4];

        if(1 == type && eventData.getStartDateTime() != null) {
            startTime =   DateFormatUtil.getTimeForSPlannerMemoList(mContext, eventData.getStartDateTime().getTime());
        }else if(2 == type && eventData.getEndDateTime() != null) {
            endTime = DateFormatUtil.getTimeForSPlannerMemoList(mContext,   eventData.getEndDateTime().getTime());
        }
        // Elements 0 and 1 are joined under the 24-hour setting and elements 2 and 3 otherwise.
        // For example, the start call gives "09:30 - " and the end call gives "09:30 - 10:00".
        if (DateFormat.is24HourFormat(mContext)) {
            if(type == 1) {
                mDuration = startTime[0] + ":" + startTime[1] + " - ";
            }else if( type == 2) {
                mDuration += endTime[0] + ":" + endTime[1];
            }
        } else {
            if(type == 1) {
                mDuration = startTime[2] + ":" + startTime[3] + " - ";
            }else if(type == 2){
                mDuration+=endTime[2] + ":" + endTime[3];
            }
        }
    }

    private void setLocation(CalendarData.EventData eventData){
        String location = eventData.getLocation();
        // A null or empty location hides both the location row and its divider line.
        if(null != location && !location.isEmpty()){
            mRowLocation.setVisibility(View.VISIBLE);
            mRowLocationline.setVisibility(View.VISIBLE);
            mLocation.setText(location);
        }else{
            mRowLocationline.setVisibility(View.GONE);
            mRowLocation.setVisibility(View.GONE);
        }
    }

    private void setParticipants(CalendarData.EventData eventData){
        ArrayList<CalendarData.EventContactData> eventContactList = eventData.getContactList();
        if( null != eventContactList && eventContactList.size() != 0){
            int listCount = 0;
            mRowParticipantsline.setVisibility(View.VISIBLE);
            mRowParticipants.setVisibility(View.VISIBLE);
            StringBuilder s = new StringBuilder();
            // This is the index of the last contact. The loop joins all earlier names with ", "
            // and the last one is added without a separator, so A, B and C give "A, B, C".
            final int attendeesSize=eventContactList.size()-1;
            for (int i=0; i<attendeesSize; i++) {
                s.append(eventContactList.get(i).getName()).append(", ");
            }
            s.append(eventContactList.get(attendeesSize).getName());
            if(eventData.getListCount()!= null){
                listCount = Integer.parseInt(eventData.getListCount());
            }
            // The ellipsis depends on the separate list count string, not on the number of names
            // joined. Any count above 5 appends "..." and a non-numeric count throws.
            if(listCount > 5){
                s.append("...");
            }
            mAttendee.setText(s);
        }else{
            mRowParticipantsline.setVisibility(View.GONE);
            mRowParticipants.setVisibility(View.GONE);
            // Cleared so names from an earlier update do not stay in the hidden view.
            mAttendee.setText("");
        }
    }

    @Override
    public void onClick(View v) {

    }
    /*
        processing telemetry actions on click
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails){
        // Sends the click details with the same code 211 used for the data actions.
        DataUploadManager.getInstance().sendUserClickEvent(211, mClickEventDetails);
    }
    @Override
    public void retire() {
        super.retire();
        // The null check covers a retire call made before onFinishInflate has looked up the button
        // container.
        if(null != mButtonContainer){
            mButtonContainer.setVisibility(View.GONE);
        }
    }
}
