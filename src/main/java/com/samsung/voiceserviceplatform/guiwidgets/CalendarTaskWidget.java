/*
 * Displays one calendar task, the first in CalendarData's task list, as a card with title, due
 * date and reminder, and reacts to the action string that arrives with it. initialize and
 * onUpdateWidget both pass non-null data to setTaskData inside a catch-all that only logs, so bad
 * data leaves the card partly updated. Depending on the action, setTaskData forwards the data to
 * DataManager under code 211, hides the card after a confirmed delete, or shows Save and Cancel
 * buttons. Those buttons report a click event and then forward the most recently stored data.
 * Tapping the card retires the widget and opens the device calendar to insert or edit the task.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.CalendarData;
import com.samsung.vsf.database.CalendarData.TaskData;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarTaskWidget extends Widget<CalendarData> {

    private final String TAG = "CalendarTaskWidget";
    private TextView mTitle;
    private Context mContext;
    private TextView mDate;
    private TextView mReminder;
    private LinearLayout task_container;
    /**
     * Looked up in onFinishInflate; both buttons are null-checked before listeners are attached.
     */
    private CustomButton mBtnSave;
    private CustomButton mBtnCancel;

    private int mAppId;
    /**
     * Reminder time used when a default reminder is derived for a task that is not due today.
     */
    private String DEFAULT_TASK_REMINDER_TIME = "09:00";
    /**
     * Rebuilt on every Save or Cancel tap before being sent.
     */
    private UserClickEventDetails userButtonclick;
    /**
     * The latest data passed to setTaskData. The Save and Cancel handlers read this field at tap
     * time, so they forward whatever data arrived last, not the data present when they were
     * attached.
     */
    private CalendarData mCalendarDAta;

    /**
     * Holds the Save and Cancel buttons; hidden at the start of every setTaskData call and by
     * retire, and shown only for add or change actions.
     */
    protected LinearLayout mButtonContainer;

    public CalendarTaskWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.task_title);
        task_container = (LinearLayout) findViewById(R.id.task_container);
        mDate = (TextView) findViewById(R.id.task_date);
        mReminder = (TextView) findViewById(R.id.task_reminder_date);
        mButtonContainer = (LinearLayout) findViewById(R.id.task_button);
        mBtnSave = (CustomButton) findViewById(R.id.task_confirm);
        mBtnCancel = (CustomButton) findViewById(R.id.btn_cancel_task);

    }

    @Override
    public void initialize(CalendarData object, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
        // The decorator and listener are ignored, and null data changes nothing.
        mAppId = AppID;
        if(object!=null){
           try{
              setTaskData(object);
            }
          catch(Exception e){
               // Any exception, including one from an empty task list, is only logged.
               SemLog.d(TAG, "Exception " + e.toString());
        }

      }
    }

    @Override
    public View onUpdateWidget(Object data) {
        // cancelRetire runs before the new data is applied, even when that data is null.
        super.cancelRetire();
        if(data!=null){
            try{
                setTaskData((CalendarData) data);
              }
            catch(Exception e){
               SemLog.d(TAG, "Exception " + e.toString());
            }
          }
        // Always returns null; the update is applied to this widget's own views.
        return null;

    }

    /**
     * Intent extra keys used with EXTRA_SELECTED_ID when the calendar app is opened from the card.
     */
    public static final String EXTRA_TASK_EVENT = "task";
    public static final String EXTRA_SELECTED_ID = "selected";

    private void setTaskData(CalendarData calendarData) {

                    // Each call starts by hiding the buttons and showing the card, undoing what a
                    // previous delete or prompt left behind.
                    mButtonContainer.setVisibility(View.GONE);
                    // reset any previous-task visibility
                    task_container.setVisibility(View.VISIBLE);


                    // Stored before the task list is read, so it is updated even when get(0) then
                    // fails.
                    mCalendarDAta = calendarData;
                    setVisibility(View.VISIBLE);
                    String actionName = calendarData.getAction();
                    // Requires a non-empty task list; otherwise get(0) throws and the caller logs
                    // it after the widget has already been made visible.
                    final TaskData taskData = calendarData.getTaskList().get(0);

                    // With a null action nothing below runs, so the title, dates and click
                    // handlers of the previous task stay on screen.
                    if (actionName != null) {

                        // These five actions hand the data to DataManager under code 211 before
                        // the card is drawn; matching ignores case.
                        if (actionName.equalsIgnoreCase("Confirm Save Task - Confirmed")
                                || actionName.equalsIgnoreCase("Delete Task")
                                || actionName.equalsIgnoreCase("Confirm Delete Task - Confirmed")
                                || actionName.equalsIgnoreCase("Delete Task - Confirmed")
                                || actionName.equalsIgnoreCase("Change Task - Dismiss Reminder")) {
                            DataManager.getInstance().dataActionExecutor(211,
                                    calendarData, null);
                        }

                        // A confirmed delete hides the card and skips all drawing and click
                        // wiring.
                        if ("Delete Task - Confirmed".equalsIgnoreCase(actionName)) {
                        	task_container.setVisibility(View.GONE);
                        } else if (taskData != null) {
                            System.out.println("task data : " + taskData);
                            Date dueDate = null;
                            Date remDate = null;
                            // The due date is built without a time; an empty due day leaves it
                            // null, which blanks the date line below.
                            if (!taskData.getDueDay().isEmpty()) {
                                dueDate = taskData.getDateObject(taskData.getDueDay(),
                                        taskData.getDueMonthNum(), taskData.getDueYear(), null);
                            }

                          
                            // First case: only a reminder time is given, so that time is placed on
                            // the due date.
                            if(!taskData.getReminderTime().isEmpty() && taskData.getReminderDay().isEmpty() 
                            		&& taskData.getReminderMonthNum().isEmpty() && taskData.getReminderYear().isEmpty()) {
                                remDate = taskData.getDateObject(taskData.getDueDay(),
                                        taskData.getDueMonthNum(), taskData.getDueYear(), taskData.getReminderTime());                  
                            } 
                            else if ( !taskData.getReminderDay().isEmpty() && !taskData.getReminderMonthNum().isEmpty()
                                    && !taskData.getReminderYear().isEmpty() ) {
                                // Second case: the reminder day, month and year are all given, so
                                // they are used together with the reminder time.
                                remDate = taskData.getDateObject(taskData.getReminderDay(), taskData.getReminderMonthNum(),
                                        taskData.getReminderYear(), taskData.getReminderTime());
                            } 
                             else if ((actionName.equalsIgnoreCase("Confirm Save Task - Confirmed") ||
                            		 actionName.equalsIgnoreCase("Add Calendar Task")
                            		 || actionName.equalsIgnoreCase("Change Task - One Match")
                            		 || actionName.equalsIgnoreCase("Add Calendar Task - Overlap"))
                            			&& (taskData.getId().isEmpty() || SPlannerNativeDataHandler.tempSavedID > 0)){
                                                    
                            // Third case, when neither applies: only for the four listed add or
                            // save actions, and only while the task id is empty or
                            // SPlannerNativeDataHandler.tempSavedID is above zero, a default
                            // reminder is derived from the current time.
                            Calendar cal = Calendar.getInstance();
                        	String defaultReminderYear = String.valueOf(cal.get(Calendar.YEAR));
                        	String defaultReminderMonth = String.valueOf(cal.get(Calendar.MONTH)+1);
                        	String defaultReminderDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                        	// One hour ahead of now, with no zero padding: at 14:05 this builds
                        	// "15:5", since the int sum is computed before the string
                        	// concatenation.
                        	String temp = cal.get(Calendar.HOUR_OF_DAY)+1 +":"+cal.get(Calendar.MINUTE);
                            // Today's date is built the same way as the due date, with no time, so
                            // that the two can be compared.
                            remDate = taskData.getDateObject(defaultReminderDay, defaultReminderMonth,
                                    defaultReminderYear, null);                            
                            // A due date that differs from today gives a reminder at 09:00 on the
                            // due date. A due date equal to today, or no due date at all, gives
                            // the due date at the hour-ahead time. So at 14:05, a task due
                            // tomorrow gets 09:00 tomorrow and a task due today gets "15:5" today.
                            if(dueDate != null && remDate.getTime() != dueDate.getTime()){
                            	remDate = taskData.getDateObject(taskData.getDueDay(), taskData.getDueMonthNum(),
                                        taskData.getDueYear(), DEFAULT_TASK_REMINDER_TIME);
                            } else {
                            	remDate = taskData.getDateObject(taskData.getDueDay(), taskData.getDueMonthNum(),
                                        taskData.getDueYear(), temp);
                            }

                        }

                            // A null or empty subject shows the no_title string instead.
                            if (taskData.getSubject() != null && !taskData.getSubject().isEmpty()) {
                                mTitle.setText(taskData.getSubject());
                            } else {
                                mTitle.setText(mContext.getString(R.string.no_title));
                            }

                            if (dueDate != null) {
                                mDate.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, dueDate));
                            } else {
                                mDate.setText("");
                            }

                            // Dismissing a reminder blanks the reminder line even if a reminder
                            // date was resolved above.
                            if (actionName.equalsIgnoreCase("Change Task - Dismiss Reminder")) {
                                mReminder.setText("");
                            } else if (remDate != null) {
                                String mDuration = "";
                                // The code reads indices 0 and 1 when the device uses a 24-hour
                                // clock and indices 2 and 3 otherwise.
                                String[] time = DateFormatUtil.getTimeForSPlannerMemoList(mContext, remDate.getTime());
                                if (DateFormat.is24HourFormat(mContext)) {
                                    mDuration = time[0] + ":" + time[1];
                                } else {
                                    mDuration = time[2] + ":" + time[3];
                                }
                            
                                // The line shows the weekday-formatted date, then a comma, then
                                // the chosen hour and minute.
                                mReminder.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, remDate) + ", " + mDuration);
                            } else {
                                mReminder.setText("");
                            }

                            mButtonContainer.setVisibility(View.GONE);
                            // The task is captured when the listener is set; each call replaces
                            // the listener, so a tap acts on the task drawn last.
                            final CalendarData.TaskData task = taskData;
                            findViewById(R.id.task_container).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {

                                    // Tapping retires the widget first and then hides the buttons
                                    // again.
                                    retire();
                                    mButtonContainer.setVisibility(View.GONE);
                                   
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    
                                    // The flag is set before any launch is attempted, even if no
                                    // matching activity turns out to exist.
                                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                                    
                                    try {
                                        // An empty id leads to an insert intent for a new task; a
                                        // non-empty id leads to an edit intent for that id.
                                        if(task.getId().isEmpty()) {
                                            intent = new Intent (Intent.ACTION_INSERT);
                                            intent.setType("vnd.android.cursor.item/event");
                                            intent.putExtra(EXTRA_TASK_EVENT, true);
                                            intent.putExtra("title", task.getSubject());
                                            // beginTime carries the due date in milliseconds.
                                            intent.putExtra("beginTime", task.getDateObject(
                                                    task.getDueDay(), task.getDueMonthNum(), task.getDueYear(), null).getTime());
                                            
                                            // Here any one non-empty reminder field is enough to
                                            // attach reminder extras, while the card display needs
                                            // all three.
                                            if(!task.getReminderDay().isEmpty() || !task.getReminderMonthNum().isEmpty() || !task.getReminderYear().isEmpty()) {
                                                intent.putExtra("reminder_type", 3);
                                                intent.putExtra("reminder_set", 1);
                                                Date taskReminderDate = task.getDateObject(
                                                        task.getReminderDay(), task.getReminderMonthNum(), task.getReminderYear(), task.getReminderTime());

                                                    SemLog.d("tova in Taskwidget", "reminder time is" + taskReminderDate.getTime());
                                                
                                                intent.putExtra("reminder_time", taskReminderDate.getTime());
                                                
                                                // Every launch is guarded by queryIntentActivities,
                                                // so when no activity matches, the tap only logs.
                                                if(mContext.getPackageManager().queryIntentActivities(intent,0).size()>0) {
                                                    mContext.startActivity(intent);
                                                }else{
                                                	SVoiceLog.info(TAG,"Activity not found");
                                                }
                                                
                                            } else {
                                                
                                                if(mContext.getPackageManager().queryIntentActivities(intent,0).size()>0) {
                                                    mContext.startActivity(intent);
                                                }else{
                                                	SVoiceLog.info(TAG,"Activity not found");
                                                }
                                                
                                            }
                                        } else {
                                            // Existing tasks open EditEventActivity in the
                                            // calendar package reported by AppUtility, with the id
                                            // passed both as the intent data and as the
                                            // selected-id extra.
                                            intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setClassName(AppUtility.getCalendarPackageName(),
                                                    "com.android.calendar.event.EditEventActivity");
                                            intent.setType("vnd.android.cursor.item/event");
                                            intent.setData(Uri.parse(String.valueOf(task.getId())));
                                            intent.putExtra(EXTRA_TASK_EVENT, true);
                                            intent.putExtra(EXTRA_SELECTED_ID, task.getId());
                                            intent.putExtra("duedate", task.getDateObject(
                                                    task.getDueDay(), task.getDueMonthNum(), task.getDueYear(), null).getTime());
                                            // The reminder is resolved with the same first two
                                            // cases as the display but without the default case,
                                            // so a task with no reminder fields is sent with
                                            // reminder "Off".
                                            Date remDate = null;

                                            if((!task.getReminderTime().isEmpty()) && (task.getReminderDay().isEmpty() && task.getReminderMonthNum().isEmpty()
                                                    && task.getReminderYear().isEmpty())){
                                                remDate = task.getDateObject(task.getDueDay(),
                                                        task.getDueMonthNum(), task.getDueYear(), task.getReminderTime());
                                            } else if(!task.getReminderDay().isEmpty() && !task.getReminderMonthNum().isEmpty()
                                                    && !task.getReminderYear().isEmpty()) {
                                                remDate = task.getDateObject(task.getReminderDay(),
                                                        task.getReminderMonthNum(), task.getReminderYear(), task.getReminderTime());

                                            }
                                            if (remDate == null) {
                                                intent.putExtra("reminder", "Off");
                                            } else {
                                                // reminderdatetime is sent in milliseconds.
                                                intent.putExtra("reminderdatetime", remDate.getTime());
                                            }
                                           
                                            if(mContext.getPackageManager().queryIntentActivities(intent,0).size()>0) {
                                                getContext().startActivity(intent);
                                            }else{
                                            	SVoiceLog.info(TAG,"Activiy not found");
                                            }
                                        
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        SVoiceLog.info(TAG,"marlow");
                                        // If a launch still throws ActivityNotFoundException, the
                                        // same intent is retargeted at TaskInfoActivity and
                                        // retried under the same queryIntentActivities guard.
                                        intent.setClassName(AppUtility.getCalendarPackageName(),
                                                "com.android.calendar.task.TaskInfoActivity");
                                        if(mContext.getPackageManager().queryIntentActivities(intent,0).size()>0) {
                                            getContext().startActivity(intent);
                                        }else{
                                        	SVoiceLog.info(TAG,"Activity not found");
                                        }
                                        
                                    }
                                }
                            });
                        }
                         // This check runs for every non-null action, including a confirmed
                         // delete. "Change Task - Overlap" shows the buttons here although it is
                         // not one of the actions that get a default reminder.
                         if(actionName.equalsIgnoreCase("Change Task - One Match")
                         || actionName.equalsIgnoreCase("Add Calendar Task") 
                         || actionName.equalsIgnoreCase("Add Calendar Task - Overlap")
                         || actionName.equalsIgnoreCase("Change Task - Overlap")){

                            final TaskData task = taskData;
                              // Buttons appear only for these four actions; every other action
                              // leaves them hidden by the reset at the top of the method.
                              mButtonContainer.setVisibility(View.VISIBLE);
                              if(mBtnSave != null){
                                  mBtnSave.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View v) {
                                       // Save sends the single captured task with the command
                                       // "Confirm Save Task - Confirmed", which is also one of the
                                       // actions that trigger forwarding when it comes back as
                                       // data.
                                       ArrayList<TaskData> TaskList = new ArrayList<TaskData>();
                                          TaskList.add(task);
                                           userButtonclick = new UserClickEventDetails(
                                             "Calendar", "sendCommand", TaskList,"Confirm Save Task - Confirmed");
                                           handleUserClickEvents(userButtonclick);
                                          // After the click is reported, the stored mCalendarDAta
                                          // is forwarded under code 211 and the buttons are
                                          // hidden.
                                          DataManager.getInstance().dataActionExecutor(211, mCalendarDAta, null);
                                          mButtonContainer.setVisibility(View.GONE);

                                    }
                                   });
                                }
                              if(mBtnCancel != null){
                                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Cancel reports a system-level cancel command rather than
                                        // a task command, then forwards the stored data and hides
                                        // the buttons just as Save does.
                                        userButtonclick = new UserClickEventDetails(
                                                "System", "sendCommand", "System Cancel");
                                        handleUserClickEvents(userButtonclick);
                                        DataManager.getInstance().dataActionExecutor(211, mCalendarDAta, null);
                                        mButtonContainer.setVisibility(View.GONE);

                                   }
                               });
                              }

                         }
                    }
                }


    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Click events from both buttons go to DataUploadManager under code 211.
        DataUploadManager.getInstance().sendUserClickEvent(211, mClickEventDetails);
    }

    @Override
    public void onRetireWidget(Object dataObj) {
    }

    @Override
    public void retire() {
        super.retire();
        // The null check covers a retire that happens before onFinishInflate has found the button
        // container.
        if(mButtonContainer != null){
            mButtonContainer.setVisibility(View.GONE);
          }
    }

    @Override
    public int getApplicationId() {
        return mAppId;
    }

    @Override
    public int getWidgetId() {
        return 2;
    }
}
