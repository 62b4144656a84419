/*
 * Fills a personal briefing widget with today's date and short lists of birthday and upcoming
 * schedule entries taken from a ScheduleEventData. initialize hands the data to setAddView, which
 * stores the schedule list in the static eventList, sorts it with setSchedule when there is no
 * birthday list, and writes the date through setCalendar. It then walks the events, building each
 * row with SmartNotificationListAdapter.getView and placing it with addListItemsView. Counters and
 * flag1 are fields set during that walk and read by getView and addListItemsView. The containers
 * come from onFinishInflate, so setAddView must run after inflation.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * Widget for the personalBriefing screen
 */
public class PersonalBriefingWidget extends Widget<ScheduleEventData> {
    
    private static final String TAG = "PersonalBriefingWidget";
    /**
     * Rows are allowed only while a counter is below CATEGORY_SIZE - 1, so each category shows at
     * most 2 rows.
     */
    private static final int CATEGORY_SIZE = 3;
    /**
     * Static, so every instance sees the list most recently stored by setAddView.
     */
    public static ArrayList<ScheduleEventData> eventList;
    /**
     * Birthday contacts: the nth birthday row shows the nth entry here. When null, the schedule
     * list is sorted before display.
     */
    ArrayList<ContactDescData> list1;
    private LinearLayout birthdayLinearLayout;
    private LinearLayout scheduleLinearLayout;
    /**
     * Rows actually added per category; getView reads bdayEvents to choose the contact for a
     * birthday row.
     */
    int bdayEvents = 0;
    int scheduledEvents = 0;
    /**
     * Category of the event being placed: 1 for a birthday, 0 otherwise; addListItemsView uses it
     * to choose the target container.
     */
    int flag1 = 0;
    /**
     * Matching events seen per category, counted even when no row is added; a non-zero value
     * reveals that category's header.
     */
    int bcount = 0;
    int scount = 0;
    private Context mContext;

    @Override
    public void initialize(ScheduleEventData object, WidgetDecorator decor,
            WidgetActionListener listener, int AppID) {
        SVoiceLog.info(TAG,"------Entered initialize------");
        setAddView(object);
        SVoiceLog.info(TAG, "------Exited initialize------");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These two containers are cleared and refilled by each setAddView call.
        birthdayLinearLayout = (LinearLayout)findViewById(R.id.widget_smart_list_bday);
        scheduleLinearLayout = (LinearLayout)findViewById(R.id.widget_smart_list_schedule);
    }

    public PersonalBriefingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public View onUpdateWidget(Object object) {
        return null;
    }

    @Override
    public void onRetireWidget(Object object) {

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails clickEventDetails) {

    }

    @Override
    public int getWidgetId() {
        return 0;
    }

    @Override
    public int getApplicationId() {
        return 0;
    }

    /**
     * ViewHolder to set TextView of Title and Time
     */
    static class ViewHolder {
        TextView title;
        TextView time;
    }

    /**
     * Adapter to hold Schedule details
     */
    class SmartNotificationListAdapter extends BaseAdapter {

        /**
         * Shadows the outer static eventList; holds the list passed in by setAddView.
         */
        private ArrayList<ScheduleEventData> eventList;

        public SmartNotificationListAdapter(ArrayList<ScheduleEventData> eventList) {
            this.eventList = eventList;
        }

        @Override
        public int getCount() {
            return eventList.size();
        }

        @Override
        public Object getItem(int position) {
            return eventList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {
                int resourceId = R.layout.item_smart_notification;
                        view = LayoutInflater.from(mContext)
                                      .inflate(resourceId, null);
                holder = new ViewHolder();
                holder.title = (TextView)view.findViewById(R.id.event_title);
                holder.time = (TextView)view.findViewById(R.id.event_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            // Returns null instead of a row when the title is missing or empty, or when a
            // non-birthday event has no start date; addListItemsView treats null as nothing added.
            ScheduleEventData event = eventList.get(position);
            if (event.getTitle() == null || "".equalsIgnoreCase(event.getTitle())) {
                view = null;
                return view;
            }
            // Type 3 marks a birthday: the title comes from list1 at index bdayEvents, not from
            // the event, and the time line is hidden.
            if (event.getType() == 3) {
                if (list1 != null) {
                    holder.title.setText(list1.get(bdayEvents).getFullName());
                }
            } else {
                holder.title.setText(event.getTitle());
            }
            if (event.getType() == 3) {
                holder.time.setVisibility(View.GONE);
            } else {
                if (event.getStartDate() == null || "".equalsIgnoreCase(event.getStartDate())) {
                    view = null;
                    return view;
                } else {
                    holder.time.setText(event.getStartDate());
                }
            }
            return view;
        }
    }

    /**
     * Orders the timed (non all-day) schedule events by their start time
     */

    void setSchedule() {
        // An empty list returns at once; eventList must not be null here.
        if (eventList.isEmpty()) {
            return;
        }
        long maxVal = eventList.get(eventList.size() - 1).getMill();
        ScheduleEventData maxtmp = null;
        int maxind;
        int j = 0;
        int i = eventList.size() - 1;
        // Walks from the last index down. For each timed non-birthday entry it finds the largest
        // getMill among that entry and the earlier non-birthday entries and swaps it into place,
        // so larger times end up later. Example with times 30, 10, 20: i=2 swaps 30 in, giving 20,
        // 10, 30; i=1 swaps 20 in, giving 10, 20, 30.
        while (i >= 0) {
            if (eventList.get(i).getType() != 3 &&
                    !eventList.get(i).getAllday()) {
                maxVal = eventList.get(i).getMill();
                maxtmp = eventList.get(i);
                maxind = i;
                for (j = i - 1; j >= 0; j--) {
                    if (eventList.get(j).getType() != 3) {
                        if (eventList.get(j).getType() == 0 &&
                                eventList.get(i).getAllday()) {
                            maxind = j;
                            maxtmp = eventList.get(maxind);
                            break;
                        }
                        if (eventList.get(j).getMill() > maxVal) {
                            maxind = j;
                            maxtmp = eventList.get(j);
                            maxVal = eventList.get(maxind).getMill();
                        }
                    }
                }
                // When nothing earlier is larger, maxind equals i and the swap leaves the list
                // unchanged.
                ScheduleEventData temp = eventList.get(i);
                eventList.set(i, maxtmp);
                eventList.set(maxind, temp);
            }
            i--;
        }
    }

    public void setAddView(ScheduleEventData scheduleEventData) {
        eventList = scheduleEventData.getScheduleData();
        list1 = scheduleEventData.getBirthdayData();
        // All counters are reset and both containers emptied, so repeated calls do not stack rows
        // from earlier data.
        bdayEvents = 0;
        scheduledEvents = 0;
        bcount = 0;
        scount = 0;

        birthdayLinearLayout.removeAllViews();
        scheduleLinearLayout.removeAllViews();
        // Sorting happens only when there is no birthday list.
        if(list1 == null) {
            setSchedule();
        }
        setCalendar();
        SmartNotificationListAdapter adapter = new SmartNotificationListAdapter(eventList);
        // Event types other than 3 and 0 are skipped; flag1 is reset for each event before its
        // category is decided.
        for (int i = 0; i < adapter.getCount(); i++) {
            ScheduleEventData scheduleEventData1 = eventList.get(i);
            flag1 = 0;
            boolean flag2;
            switch (scheduleEventData1.getType()) {
                case 3:
                    flag1 = 1;
                    bcount++;
                    // A birthday row needs a contact at index bdayEvents, since getView reads
                    // list1 there; at most 2 are added.
                    if (list1 != null && bdayEvents < CATEGORY_SIZE - 1
                        && list1.size() > bdayEvents) {
                        // The counter advances only when a row was really added, so a skipped
                        // event does not use up a slot.
                        flag2 = (addListItemsView(adapter, i, bdayEvents));
                        if (flag2) {
                            bdayEvents++;
                        }
                    }
                    break;
                case 0:
                    // Only timed events starting after now, or all-day events, are counted and
                    // shown.
                    if ((eventList.get(i).getMill() > System.currentTimeMillis()) ||
                            eventList.get(i).getAllday()) {
                        scount++;
                        if (scheduledEvents < CATEGORY_SIZE - 1) {
                            flag2 = (addListItemsView(adapter, i, scheduledEvents));
                            if (flag2) {
                                scheduledEvents++;
                            }
                        }
                    }
                    break;
            }
            if (bdayEvents == 3 && scheduledEvents == 3) {
                break;
            }
        }
    }

    private void setCalendar() {
        Date now = new Date(System.currentTimeMillis());
        // Patterns follow the device locale: full weekday name, full month name and a two-digit
        // day, e.g. the 5th gives 05.
        String dayOfTheWeek = (String)DateFormat.format("EEEE", now);
        String stringMonth = (String)DateFormat.format("MMMM", now);
        String day = (String)DateFormat.format("dd", now);
        TextView date = (TextView)findViewById(R.id.widget_smart_date);
        TextView textDay = (TextView)findViewById(R.id.widget_you_can_smart_say_day);
        TextView textMonth = (TextView)findViewById(R.id.widget_you_can_smart_say_month);
        date.setText(day);
        textDay.setText(dayOfTheWeek);
        textMonth.setText(stringMonth);

    }

    /**
     * Builds the row for event i and adds it to the schedule or birthday container according to
     * flag1. Before adding, it makes that section's header visible when its seen-count is
     * non-zero. Returns true only when getView produced a row.
     */
    private boolean addListItemsView(SmartNotificationListAdapter adaptor, int i, int countEvents) {
        boolean status = false;
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View listView = adaptor.getView(i, null, null);
        if(listView != null && countEvents <= CATEGORY_SIZE) {
            if(flag1 == 0) {
                if(scount > 0) {
                    findViewById(R.id.linear_schedule).setVisibility(View.VISIBLE);
                }
                scheduleLinearLayout.addView(listView, param);
            }else {
                if(bcount > 0) {
                findViewById(R.id.widget_smart_title).setVisibility(View.VISIBLE);
                findViewById(R.id.widget_smart_list_bday).setVisibility(View.VISIBLE);
                }
                birthdayLinearLayout.addView(listView, param);
            }
            status = true;
        }

        return status;
    }

    /**
     * True for null or for a string made only of whitespace; an empty string gives false, because
     * isWhitespace needs at least one character.
     */
    public static boolean isNullOrWhitespace(String str) {
        return str == null || isWhitespace(str);
    }

    private static boolean isWhitespace(String str) {
        boolean status1 = false;
        int strLength = str.length();
        if (strLength > 0) {
            for (int i = 0; i < strLength; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return status1;
                }
            }
            status1 = true;
        }
        return status1;
    }
}
