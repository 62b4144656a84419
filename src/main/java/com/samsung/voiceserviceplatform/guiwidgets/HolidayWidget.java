/*
 * Shows holiday data inside one widget, either as a single holiday card or as a paged list of
 * holidays. Data arrives through initialize or onUpdateWidget, and both pass it to
 * showHolidayWidget, which picks the mode from the data's action string and records the widget id
 * that getWidgetId returns. List mode builds its rows with the inner HolidayListAdapter but adds
 * them straight into layoutContainer. When the inherited nextClicked or previousClicked flag is
 * set, the rows are swapped only after a fade-out finishes. onFinishInflate must run first,
 * because it looks up every container the other methods use.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.vsf.database.ClockData;
import com.samsung.vsf.database.ClockData.HolidayInnerData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HolidayWidget extends WidgetCommon<ClockData>{

    /**
     * Application id from initialize, returned unchanged by getApplicationId.
     */
    private int mAppId;
    /**
     * Stays 0 until a holiday is shown, then becomes 3 for the single card or 4 for the list.
     */
    private int mWidgetId;
    private LinearLayout mHolidayContainer;
    private LinearLayout mHolidayListViewContainer;

    /**
     * Action string of the last data shown; it alone decides which mode is drawn.
     */
    private String actionName;
    public HolidayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // rootLayout and layoutContainer are inherited fields, and they are assigned before
        // SwipeInit runs.
        rootLayout = (LinearLayout) findViewById(R.id.widget_holiday);
        mHolidayContainer = (LinearLayout) findViewById(R.id.holiday_container);
        mHolidayListViewContainer = (LinearLayout) findViewById(R.id.holiday_list_container);
        layoutContainer = (LinearLayout) findViewById(R.id.holiday_list);
        SwipeInit();
    }
    @Override
    public void initialize(ClockData object, WidgetDecorator decor, WidgetActionListener listener,
            int AppID) {
        // Only the application id is kept; decor and listener are not stored.
        mAppId = AppID;
        showHolidayWidget(object);
    }
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(212, mClickEventDetails);
    };

    @Override
    public View onUpdateWidget(Object data) {
        // Redrawing first cancels retirement and drops messages 1 and 2 from ev. A null data
        // leaves the current display as it is, and the method always returns null.
        super.cancelRetire();
        ev.removeMessages(1);
        ev.removeMessages(2);
        if (data != null) {
            ClockData clockData = (ClockData) data;
            showHolidayWidget(clockData);
        } 
        return null;
    }
    @Override
    public void onRetireWidget(Object data) {
    }
    @Override
    public int getApplicationId() {
        return mAppId;
    }
    @Override
    public int getWidgetId() {
        return mWidgetId;
    }
	
	/**
	 * Takes View visibility constants for the single card and for the list container, so each
	 * caller shows at most one of the two.
	 */
	private void setVisibility(int single, int list){
        mHolidayContainer.setVisibility(single);
        mHolidayListViewContainer.setVisibility(list);		
	}

    private void showHolidayWidget(ClockData holidayObject){
        ArrayList<HolidayInnerData> holidayList = (ArrayList<HolidayInnerData>) holidayObject.getDataList();
        actionName = holidayObject.getAction();
        // A null or empty list hides both containers and leaves mWidgetId as it was.
        if(holidayList!=null && holidayList.size() >=1){
                // Both action strings are matched ignoring case. An action that matches neither
                // string changes nothing, and the single card uses only the first list element.
                if ("Show Holiday".equalsIgnoreCase(actionName))
                {
                    showSingleWidget(holidayList.get(0));
                    mWidgetId = 3;
                } 
                else if ("Show Holidays List".equalsIgnoreCase(actionName))
                {
                    showListWidget(holidayObject);
                    mWidgetId = 4;
                }
        } else {
            setVisibility(GONE, GONE);
        }
    }
	
	/**
	 * The page data arrives as strings. A non-numeric count or index makes Integer.parseInt throw
	 * NumberFormatException before any rows change.
	 */
	private  void showListWidget(ClockData holidayObject){
	    setVisibility(GONE, VISIBLE);
        ArrayList<HolidayInnerData> holidayList = (ArrayList<HolidayInnerData>) holidayObject.getDataList();
        if(holidayList!=null){
            // totalCount is set before UpdateDots and UpdateProgress, and currentCount before
            // SettingDots, so those inherited calls read the new page values.
            totalCount = Integer.parseInt(holidayObject.getListCount());
            UpdateDots();
            UpdateProgress();
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            currentCount = Integer.parseInt(holidayObject.getCurrentPageIndex());
            SettingDots();

            // Declared final so the animation listeners below can capture it.
            final HolidayListAdapter adapter = new HolidayListAdapter(getContext(), holidayList);
            // nextClicked is checked before previousClicked. When neither flag is set, the rows
            // are replaced at once with no animation.
            if (nextClicked) {
                Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                rootLayout.setAnimation(nextFadeOut);
                nextFadeOut.start();
                nextFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation nextFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                        rootLayout.setAnimation(nextFadeIn);
                        nextFadeIn.start();
                        layoutContainer.removeAllViews();
                        // getView is passed a null convertView each time, so every row is inflated
                        // fresh.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            final View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            } else if(previousClicked){
                Animation previousFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_out);
                rootLayout.setAnimation(previousFadeOut);
                previousFadeOut.start();
                previousFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation previousFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_in);
                        rootLayout.setAnimation(previousFadeIn);
                        previousFadeIn.start();
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            final View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }); 
            } else {
                layoutContainer.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    final View view = adapter.getView(i, null, null);
                    layoutContainer.addView(view, params);
                }
            }
        }
    }
	/**
	 * Fills the single-holiday card from one entry and hides the country label.
	 */
	private void showSingleWidget(HolidayInnerData holidayInnerData){
	    setVisibility(VISIBLE, GONE);
        TextView mHolidayName = (TextView) findViewById(R.id.holiday_name);
        TextView mCountryName = (TextView) findViewById(R.id.country_text);
        TextView mHolidayMonth_Date_Day = (TextView) findViewById(R.id.holiday_month_date_day_text);
        Calendar calendar = Calendar.getInstance();
        // Clearing first removes the current time of day, so the Date is midnight of the holiday.
        // For example, year "2020", month "3" and day "5" set MONTH to 2, which is March 5.
        calendar.clear();
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(holidayInnerData.getActualDayOfMonth()));// For day
        calendar.set(Calendar.MONTH, Integer.parseInt(holidayInnerData.getActualMonthNum())-1);// For month starts with 0
        calendar.set(Calendar.YEAR, Integer.parseInt(holidayInnerData.getActualYear()));// For year
        Date date = calendar.getTime();
        mHolidayMonth_Date_Day.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, date));
        mHolidayName.setText(holidayInnerData.getHoliday());
        mCountryName.setVisibility(GONE);
		
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Used here only as a row factory. Count and items are read from the list reference passed in.
     */
    private class HolidayListAdapter extends ArrayAdapter<HolidayInnerData> {
        ArrayList<HolidayInnerData> holidayList;
        private final LayoutInflater mInflater;
        class ViewHolder {
            TextView holidayName;
            TextView holidayDate;
            TextView holidayMonth;
            TextView holiday;
            View holidayDivider;
        }

        public HolidayListAdapter(Context context, ArrayList<HolidayInnerData> objects) {
            super(context, R.layout.item_holidays_list, objects);
            this.holidayList = objects;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return holidayList.size();
        }

        @Override
        public HolidayInnerData getItem(int position) {
            return holidayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A newly inflated row caches its TextViews in a ViewHolder tag, and a reused row
            // reads them back from that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_holidays_list, null);
                holder = new ViewHolder();
                holder.holidayName = (TextView) convertView.findViewById(R.id.holiday_name);
                holder.holidayDate = (TextView) convertView.findViewById(R.id.holiday_date_text);
                holder.holidayMonth = (TextView) convertView.findViewById(R.id.holiday_month_text);
                holder.holiday = (TextView) convertView.findViewById(R.id.holiday_day_text);
                holder.holidayDivider = convertView.findViewById(R.id.holiday_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The locale decides the month and day text. ko-KR appends a day suffix from
            // resources. en-US keeps the first three characters of the month, so "September"
            // becomes "Sep". Any other locale shows both values unchanged.
            String stringLanguage = SVoiceAppUtils.getAppUtilsLocale();
            if (stringLanguage.equalsIgnoreCase("ko-KR")) {
                holder.holidayMonth.setText(holidayList.get(position).getActualMonth());
                holder.holidayDate.setText(holidayList.get(position).getActualDayOfMonth()
                        + getResources().getString(R.string.korean_day_char));
            } else if (stringLanguage.equalsIgnoreCase("en-US")) {
                holder.holidayMonth.setText(holidayList.get(position).getActualMonth().substring(0, 3));
                holder.holidayDate.setText(holidayList.get(position).getActualDayOfMonth());
            } else {
                holder.holidayMonth.setText(holidayList.get(position).getActualMonth());
                holder.holidayDate.setText(holidayList.get(position).getActualDayOfMonth());
            }
            holder.holiday.setText(holidayList.get(position).getActualDayOfWeek());
            holder.holidayName.setText(holidayList.get(position).getHoliday());
            // Only the last row hides its divider. The divider is never set visible again, which
            // holds because rows are never reused in this code.
            if (position == (getCount() - 1)) {
                holder.holidayDivider.setVisibility(GONE);
            }
            return convertView;
        }
    }

}
