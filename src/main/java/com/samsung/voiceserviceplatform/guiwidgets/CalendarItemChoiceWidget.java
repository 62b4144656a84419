/*
 * Shows a CalendarData object's events and tasks as a stack of rows inside a swipeable widget, and
 * reports the row a user taps. Both initialize and onUpdateWidget take the total count, refresh
 * the dots and progress indicators, then call setItemData. setItemData builds an EventListAdapter
 * and/or a TaskListAdapter and inflates their rows straight into layoutContainer, events first and
 * tasks after. When nextClicked or previousClicked is set, the rows are swapped only when a
 * fade-out animation ends. eventsCount and tasksCount are shared with both adapters so that row
 * backgrounds and reported positions treat the two lists as one column.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.CalendarData;
import com.samsung.vsf.database.CalendarData.EventData;
import com.samsung.vsf.database.CalendarData.TaskData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.util.ArrayList;
import java.util.Date;

public class CalendarItemChoiceWidget extends WidgetCommon<CalendarData> implements View.OnClickListener {

    private static final String TAG = "CalendarItemChoiceWidget";
    /**
     * Built in two steps by setDuration: the start call writes the start time followed by " - ",
     * and the end call appends the end time. getView reads it right after both calls.
     */
    private String mDuration;
    /**
     * Kept for loading strings and animations and for checking the device's 24-hour setting from
     * inside the adapters and animation listeners.
     */
    private Context mContext;
    private EventListAdapter eventListAdapter;
    /**
     * Holds the full list sizes, not the five-row cap the adapters apply, and is reset on every
     * setItemData call. The adapters read the task count to decide whether the last event row
     * closes the list.
     */
    private int eventsCount;
    private int tasksCount;
    private TaskListAdapter taskListAdapter;

    public CalendarItemChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both layouts are fields declared outside this class, and setItemData draws into them, so
        // data can only be shown once inflation has finished.
        this.layoutContainer = (LinearLayout) findViewById(R.id.item_list_container);
        this.rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        SwipeInit();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isWidgetReplaceable() {
        // Always true, so this widget reports itself as replaceable whatever data it holds.
        return true;
    }


    @Override
    public void initialize(CalendarData eventObject, WidgetDecorator decor,
                           WidgetActionListener listener, int ApplicationID) {
        mAppId = ApplicationID;
        // The total is set before UpdateDots and UpdateProgress run, so they see the new total.
        // With null data the indicators still refresh, using the previous total.
        if (eventObject != null) {
            totalCount = eventObject.getTotalCount();
        }
        UpdateDots();
        UpdateProgress();
        if (eventObject != null) {
            // Any exception while building rows is only logged, so the widget keeps whatever rows
            // were already in the container when it was thrown.
            try {
                setItemData(eventObject);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public View onUpdateWidget(Object eventObject) {
        super.cancelRetire();
        ev.removeMessages(1);
        ev.removeMessages(2);
        if (eventObject != null) {
            // Same sequence as initialize, except that the incoming object is cast to CalendarData
            // here and the method returns null rather than a replacement view.
            totalCount = ((CalendarData) eventObject).getTotalCount();
        }
        UpdateDots();
        UpdateProgress();
        if (eventObject != null) {
            try {
                setItemData((CalendarData) eventObject);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }

        return null;
    }

    private void setItemData(CalendarData calendarData) {
        if (calendarData == null)
            return;
        // One shared params object is used for every row: full width, height fitting the row. The
        // animation listeners capture it and use it later.
        final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Clearing the adapters and counts first stops a list that is missing from the new data
        // from keeping the previous adapter or count.
        eventListAdapter = null;
        taskListAdapter = null;
        eventsCount = 0;
        tasksCount = 0;
        // A null or empty list leaves its count at zero, so its adapter is never created.
        if (calendarData.getEventList() != null && calendarData.getEventList().size() > 0) {
            eventsCount = calendarData.getEventList().size();
        }
        if (calendarData.getTaskList() != null && calendarData.getTaskList().size() > 0) {
            tasksCount = calendarData.getTaskList().size();
        }

        // When both lists are empty nothing is redrawn, and the rows from earlier data stay in the
        // container.
        if (eventsCount > 0 || tasksCount > 0) {
            if (eventsCount > 0) {
                eventListAdapter = new EventListAdapter(getContext(), calendarData);
                // Sets a static flag in the shared constants class to true. It is never set back
                // to false here.
                SamsungDataConstants.APPLICATION_HADLIST = true;
                this.currentCount = calendarData.getCurrentIndex();
            }
            if (tasksCount > 0) {
                taskListAdapter = new TaskListAdapter(getContext(), calendarData);
                SamsungDataConstants.APPLICATION_HADLIST = true;
                this.currentCount = calendarData.getCurrentIndex();
            }

            // Called after currentCount is updated from the data, so the dots reflect the new
            // current index.
            SettingDots();
            // When moving forward, the old rows stay visible while the layout fades out. The
            // container is only cleared and refilled in onAnimationEnd, after which the fade-in
            // starts.
            if (nextClicked) {
                Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                rootLayout.setAnimation(nextFadeOut);
                nextFadeOut.start();
                nextFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        Animation nextFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                        rootLayout.setAnimation(nextFadeIn);
                        nextFadeIn.start();

                        // Event rows are added before task rows, which is why TaskListAdapter
                        // offsets its positions by the number of event rows shown.
                        layoutContainer.removeAllViews();
                        if (eventsCount > 0) {
                            for (int i = 0; i < eventListAdapter.getCount(); i++) {
                                View view = eventListAdapter.getView(i, null, null);
                                layoutContainer.addView(view, params);
                            }
                        }
                        if (tasksCount > 0) {
                            for (int i = 0; i < taskListAdapter.getCount(); i++) {
                                View view = taskListAdapter.getView(i, null, null);
                                layoutContainer.addView(view, params);
                            }
                        }
                    }
                });

            } else if (previousClicked) {
                // Same as the forward case, but it uses the backward fade animations.
                Animation previousFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_out);
                rootLayout.setAnimation(previousFadeOut);
                previousFadeOut.start();
                previousFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        Animation previousFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_in);
                        rootLayout.setAnimation(previousFadeIn);
                        previousFadeIn.start();
                        layoutContainer.removeAllViews();
                        if (eventsCount > 0) {
                            for (int i = 0; i < eventListAdapter.getCount(); i++) {
                                View view = eventListAdapter.getView(i, null, null);
                                layoutContainer.addView(view, params);
                            }
                        }
                        if (tasksCount > 0) {
                            for (int i = 0; i < taskListAdapter.getCount(); i++) {
                                View view = taskListAdapter.getView(i, null, null);
                                layoutContainer.addView(view, params);
                            }
                        }
                    }
                });
            } else {
                // With no navigation in progress, the rows are replaced at once without any
                // animation.
                layoutContainer.removeAllViews();
                if (eventsCount > 0) {
                    for (int i = 0; i < eventListAdapter.getCount(); i++) {
                        View view = eventListAdapter.getView(i, null, null);
                        layoutContainer.addView(view, params);
                    }
                }
                if (tasksCount > 0) {
                    for (int i = 0; i < taskListAdapter.getCount(); i++) {
                        View view = taskListAdapter.getView(i, null, null);
                        layoutContainer.addView(view, params);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

        // Every row click reaches this method and is forwarded to the DataUploadManager singleton
        // under the fixed code 211, together with the click details.
        DataUploadManager.getInstance().sendUserClickEvent(211, mClickEventDetails);
    }

    /**
     * Always returns false, so the touch is never consumed and passes on to the view's own
     * handling.
     */
    static class CustomOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return false;
        }
    }

    /**
     * Used only as a row factory: setItemData calls getView directly with null convertView and
     * parent, so every row is freshly inflated.
     */
    class EventListAdapter extends BaseAdapter {
        ArrayList<EventData> eventDataList;
        private final LayoutInflater mInflater;

        EventListAdapter(Context context, CalendarData calendarData) {
            mInflater = LayoutInflater.from(context);
            eventDataList = calendarData.getEventList();
        }

        @Override
        public int getCount() {
            // Shows at most five rows. For example, 8 events give 5 rows, while eventsCount stays
            // 8.
            return eventDataList.size() <= 5 ? eventDataList.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return eventDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            int res = R.layout.item_calendar_event_choice;
            // This branch is always taken when called from setItemData, since no recycled view is
            // passed in.
            if (convertView == null) {
                convertView = mInflater.inflate(res, null);
                mViewHolder = new ViewHolder();
                mViewHolder.subject = (TextView) convertView.findViewById(R.id.event_title);
                mViewHolder.date = (TextView) convertView.findViewById(R.id.event_date);
                mViewHolder.time = (TextView) convertView.findViewById(R.id.event_time);
                mViewHolder.divider = convertView.findViewById(R.id.event_divider);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Picks the row background. Row 0 gets the top shape, inner rows the middle shape, and
            // the last row gets the bottom shape with its divider hidden only when no task rows
            // follow. Otherwise it stays middle. With 3 events and 2 tasks, event rows 0, 1 and 2
            // become top, middle and middle.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.ripple_list_top);
            } else if (position < this.getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.ripple_list_middle);
            } else if (tasksCount == 0) {
                convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                mViewHolder.divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.ripple_list_middle);
            }
            // Overrides the choice above for a single event row: it becomes the bottom row with no
            // divider when there are no tasks, or the top row when tasks follow beneath it.
            if (this.getCount() == 1) {
                if (tasksCount == 0) {
                    convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                    mViewHolder.divider.setVisibility(View.GONE);
                } else {
                    convertView.setBackgroundResource(R.drawable.ripple_list_top);
                }
            }

            EventData eventData = eventDataList.get(position);
            String title = eventData.getSubject();
            if (title != null && !title.isEmpty()) {
                mViewHolder.subject.setText(eventData.getSubject());
            } else {
                mViewHolder.subject.setText(mContext.getString(R.string.no_title));
            }
            String time;
            // An event whose duration string equals exactly one day is shown as all day. Any other
            // event shows its start and end times.
            if (eventData.getDuration().equals("0y, 0.0m, 1d, 0h, 0m, 0s")) {
                time = mContext.getResources().getString(R.string.all_day);
            } else {
                // The order matters: call 1 overwrites mDuration with the start part, and call 2
                // appends the end part to it.
                setDuration(eventData, 1);
                setDuration(eventData, 2);
                time = mDuration;
            }
            // Only day, month and year are passed, with no time, so the date line shows the
            // calendar day alone.
            long timeInMillis = eventData.getEpochTime(eventData.getDay(), eventData.getMonthNum(),
                    eventData.getYear(), null);
            Date date = new Date(timeInMillis);
            mViewHolder.date.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, date));
            mViewHolder.time.setText(time);
            // The position is stored in the holder, which is the view's tag, so the click listener
            // can read it back. It is reported 1-based, so row 0 is sent as "1".
            mViewHolder.position = position;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.animate();
                    ViewHolder mViewHolder = (ViewHolder) v.getTag();
                    handleUserClickEvents(new UserClickEventDetails("Calendar", "selectListItem", "" + (
                            mViewHolder.position + 1)));
                    disableClick();
                }
            });
            // Turns a horizontal drag into a swipe rather than a click. The down X is stored in
            // the inherited downVal. On release, a move of more than 120 pixels clears the pressed
            // state and consumes the event, so onClick does not fire. For example, down at 300 and
            // up at 150 is a move of 150, so it is consumed.
            convertView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean flag = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downVal = event.getX();
                        }
                        break;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(downVal - event.getX()) > 120) {
                                v.setPressed(false);
                                flag = true;
                            }
                            break;
                    }
                    return flag;
                }
            });

            return convertView;
        }

        /**
         * Array slots 0 and 1 are used in 24-hour mode and slots 2 and 3 otherwise. For example,
         * in 24-hour mode with start parts 09 and 30 and end parts 10 and 00, the two calls
         * produce "09:30 - 10:00".
         */
        private void setDuration(EventData event, int fromTime) {
            String[] fromTimeStr = new String[4];
            String[] toTimeStr = new String[4];
            if (fromTime == 1 && event.getStartDateTime() != null) {
                fromTimeStr = DateFormatUtil.getTimeForSPlannerMemoList(mContext,
                        event.getStartDateTime().getTime());
            } else if (fromTime == 2 && event.getEndDateTime() != null) {
                toTimeStr = DateFormatUtil.getTimeForSPlannerMemoList(mContext,
                        event.getEndDateTime().getTime());
            }
            if (DateFormat.is24HourFormat(mContext)) {
                if (fromTime == 1) {
                    mDuration = fromTimeStr[0] + ":" + fromTimeStr[1] + " - ";
                } else if (fromTime == 2) {
                    mDuration += toTimeStr[0] + ":" + toTimeStr[1];
                }
            } else {
                if (fromTime == 1) {
                    mDuration = fromTimeStr[2] + ":" + fromTimeStr[3] + " - ";
                } else if (fromTime == 2) {
                    mDuration += toTimeStr[2] + ":" + toTimeStr[3];
                }
            }
        }

        /**
         * Caches the row's views and its index, and is stored as the row's tag for the click
         * listener.
         */
        class ViewHolder {
            TextView subject;
            TextView date;
            TextView time;
            View divider;
            int position;
        }
    }

    /**
     * Builds task rows, which are placed below any event rows. Like the event adapter, it shows at
     * most five rows.
     */
    class TaskListAdapter extends BaseAdapter {
        ArrayList<TaskData> taskDataList;
        private final LayoutInflater mInflater;

        TaskListAdapter(Context context, CalendarData calendarData) {
            mInflater = LayoutInflater.from(context);
            taskDataList = calendarData.getTaskList();
        }

        @Override
        public int getCount() {
            return taskDataList.size() <= 5 ? taskDataList.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return taskDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            int res = R.layout.item_calendar_event_choice;
            if (convertView == null) {
                convertView = mInflater.inflate(res, null);
                mViewHolder = new ViewHolder();
                mViewHolder.subject = (TextView) convertView.findViewById(R.id.event_title);
                mViewHolder.date = (TextView) convertView.findViewById(R.id.event_date);
                mViewHolder.time = (TextView) convertView.findViewById(R.id.event_time);
                mViewHolder.divider = convertView.findViewById(R.id.event_divider);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The top shape is used only when the first task is also the first row overall,
            // meaning there are no events. With 2 events and 3 tasks, task rows 0 and 1 get the
            // middle shape and row 2 gets the bottom shape without a divider.
            if (position == 0 && eventsCount == 0) {
                convertView.setBackgroundResource(R.drawable.ripple_list_top);
            } else if (position < this.getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.ripple_list_middle);
            } else {
                convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                mViewHolder.divider.setVisibility(View.GONE);
            }
            // A single task row always closes the list, so it overrides the top shape even when
            // there are no events.
            if (this.getCount() == 1) {
                convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                mViewHolder.divider.setVisibility(View.GONE);
            }

            TaskData task = taskDataList.get(position);
            String title = task.getSubject();
            if (title != null && !title.equalsIgnoreCase("")) {
                mViewHolder.subject.setText(title);
            } else {
                mViewHolder.subject.setText(mContext.getString(R.string.no_title));
            }

            // A task with no due day shows an empty date line. Otherwise the date is built from
            // its due day, month and year.
            if (!task.getDueDay().isEmpty()) {
                Date date = task.getDateObject(task.getDueDay(), task.getDueMonthNum(),
                        task.getDueYear(), null);
                mViewHolder.date.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, date));
            } else {
                mViewHolder.date.setText("");
            }

            Date timeDate = null;
            // A time is shown only when the task has both a reminder time and a due day. Otherwise
            // the time view is hidden entirely.
            if (!task.getReminderTime().isEmpty()) {
                timeDate = task.getDateObject(task.getDueDay(), task.getDueMonthNum(),
                        task.getDueYear(), task.getReminderTime());
            }
            if (timeDate != null && !task.getDueDay().isEmpty()) {
                String[] timeStr = DateFormatUtil.getTimeForSPlannerMemoList(mContext,
                        timeDate.getTime());
                // The same slot rule as event times applies: slots 0 and 1 in 24-hour mode, slots
                // 2 and 3 otherwise.
                if (DateFormat.is24HourFormat(mContext)) {
                    mViewHolder.time.setText(timeStr[0] + ":" + timeStr[1]);
                } else {
                    mViewHolder.time.setText(timeStr[2] + ":" + timeStr[3]
                    );
                }
            } else {
                mViewHolder.time.setVisibility(View.GONE);
            }

            // Task rows sit below the shown event rows in the container, so their position follows them.
            mViewHolder.position = position + (eventListAdapter != null ? eventListAdapter.getCount() : 0);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike event rows, a task row also makes itself unclickable before reporting
                    // the 1-based position computed above.
                    v.setClickable(false);
                    v.animate();
                    ViewHolder holder = (ViewHolder) v.getTag();
                    handleUserClickEvents(new UserClickEventDetails("Calendar", "selectListItem",
                            "" + (holder.position + 1)));
                    disableClick();
                }
            });

            // The same swipe rule as event rows applies: a release more than 120 pixels from the
            // down point is consumed and does not count as a click.
            convertView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean flag = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downVal = event.getX();
                        }
                        break;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(downVal - event.getX()) > 120) {
                                v.setPressed(false);
                                flag = true;
                            }
                            break;
                    }
                    return flag;
                }
            });

            return convertView;
        }


        /**
         * Same shape as the event adapter's holder. Its position is the row's index across both
         * lists, not just within the tasks.
         */
        class ViewHolder {
            TextView subject;
            TextView date;
            TextView time;
            View divider;
            int position;
        }
    }
}
