package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.ClockData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClockWidget extends Widget<ClockData> {

    /**
     * Action String for launching app on world clock tab
     */
    private static final String CLOCK_WORLD_TAB_ACTION = "com.sec.android.app.clockpackage.WORLD_ACTION";

    /**
     * String for calling clock tab from S Voice Intent
     */
    private static final String CLOCK_TAB_INTENT_EXTRA = "clockpackage.select.tab";

    /**
     * World Clock tab index desired to be launched from S Voice
     */
    private static final int WORLD_CLOCK_TAB_INDEX = 1;

    private int mAppID;

    private Context mContext;

    private LinearLayout mDateContainer;

    private ClockWidget mClockWidget;

    private RelativeLayout mClockContainer;

    private static final String TAG = "ClockWidget";

    public ClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mClockWidget = (ClockWidget) findViewById(R.id.widget_clock);
        mDateContainer = (LinearLayout) findViewById(R.id.date_container);
        mClockContainer = (RelativeLayout) findViewById(R.id.clockContainer);
    }

    @Override
    public boolean isWidgetReplaceable() {
        return false;
    }

    @Override
    public boolean isTranslated() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void initialize(ClockData clockData, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
        this.mAppID = AppID;
        this.performAction(clockData);

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
    }

    @Override
    public View onUpdateWidget(Object data) {
        cancelRetire();
        performAction((ClockData) data);
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public int getApplicationId() {
        return mAppID;
    }

    @Override
    public int getWidgetId() {
        return 1;
    }

    private void performAction(ClockData clockObject) {
        invalidate();
        String actionName = clockObject.getAction();
        ArrayList<ClockData.ClockInnerData> clockInnerData = (ArrayList<ClockData.ClockInnerData>) clockObject.getDataList();

        if (actionName.equals("Show Time") || actionName.equalsIgnoreCase("No World Clock")) {
            mClockContainer.setVisibility(View.VISIBLE);
            mDateContainer.setVisibility(View.GONE);
            performActionForTime(clockInnerData.get(0));
        } else if (actionName.equals("Show Date") || actionName.equals("Show Day")) {
            mClockContainer.setVisibility(View.GONE);
            mDateContainer.setVisibility(View.VISIBLE);
            performActionForDate(clockInnerData.get(0));
        } else if (actionName.equals("Show World Clock")) {
            mClockWidget.setVisibility(View.GONE);
            String packageName = clockObject.getPackageName();
            String activityName = clockObject.getActivityName();
            if (packageName != null) {
                ComponentName cmp = new ComponentName(packageName, activityName);

                try {
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cmp);
                    intent.putExtra(CLOCK_TAB_INTENT_EXTRA, WORLD_CLOCK_TAB_INDEX);
                    intent.setAction(CLOCK_WORLD_TAB_ACTION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "ActivityNotFoundException " + e.toString());
                }

            }
        } else {
            mClockContainer.setVisibility(View.GONE);
            mDateContainer.setVisibility(View.GONE);
        }
    }

    private void performActionForDate(ClockData.ClockInnerData clockInnerData) {
        TextView day = (TextView) findViewById(R.id.day_text);
        TextView month = (TextView) findViewById(R.id.month_year);
        TextView date = (TextView) findViewById(R.id.date_text);
        String locale = SVoiceAppUtils.getAppUtilsLocale();
        if (locale.equals("ko-KR")) {
            date.setText(clockInnerData.getDay());
            month.setText(clockInnerData.getYear() + "\ub144" + ' ' + clockInnerData.getMonth());
        } else if (locale.equals("zh-CN") || locale.equals("ja-JP")) {
            date.setText(clockInnerData.getDay() + getResources().getString(R.string.chinese_day));
            String monthNo = clockInnerData.getMonthNum();
            String[] mMonthArray = getResources().getStringArray(R.array.months);
            month.setText(mMonthArray[Integer.parseInt(monthNo) - 1] + ", " +
                    clockInnerData.getYear() + getResources().getString(R.string.year));
        } else {
            date.setText(clockInnerData.getDay());
            month.setText(clockInnerData.getMonth() + ", " + clockInnerData.getYear());
        }
        day.setText(clockInnerData.getDayofWeek());
    }

    private void performActionForTime(ClockData.ClockInnerData clockInnerData) {
        TextView location = (TextView) findViewById(R.id.locationContainer);
        TextView amPmText = (TextView) findViewById(R.id.clock_time_ampm_text);
        TextView amPmTextKorean = (TextView) findViewById(R.id.clock_korean_time_ampm_text);
        TextView dateMonthYear = (TextView) findViewById(R.id.datemonthContainer);
        TextView difference = (TextView) findViewById(R.id.time_diif);
        String time = clockInnerData.getTime();
        String time24 = clockInnerData.getTime24();
        String timeTemp = parseTimeData(time);
        TextView timeview = (TextView) findViewById(R.id.timeContainer);

        if (clockInnerData.getCity().isEmpty()) {
            location.setVisibility(View.INVISIBLE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(clockInnerData.getCity());
        }

        preloadAppLog(clockInnerData.getCity());

        if (DateFormat.is24HourFormat(mContext)) {
            timeview.setText(time24);
            amPmText.setVisibility(View.GONE);
            amPmTextKorean.setVisibility(View.GONE);
        } else {
            if (timeTemp != null) {
                String amPmString = time.replaceAll(timeTemp, "");
                String amPmStringEng = amPmString.trim().replace('\"', '\u0000');
                String locale = SVoiceAppUtils.getAppUtilsLocale();
                System.out.println("locale = " + locale);
                if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("en-GB")){
                    amPmStringEng = amPmStringEng.replace("AM", "a.m.");
                    amPmStringEng = amPmStringEng.replace("PM", "p.m.");
                }
                amPmText.setText(amPmStringEng);
                amPmTextKorean.setText(amPmString.trim().replace('\"', '\u0000'));
                timeview.setText(timeTemp);
                if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {
                    amPmTextKorean.setVisibility(View.VISIBLE);
                    amPmText.setVisibility(View.GONE);
                } else {
                    amPmTextKorean.setVisibility(View.GONE);
                    amPmText.setVisibility(View.VISIBLE);
                }
            }
        }

        String timezone_24 = clockInnerData.getTimeZone();
        String device_timezone = AppUtility.getTimezone();
        if (timezone_24.equals(device_timezone)) {
            difference.setVisibility(View.VISIBLE);
            difference.setText(String.format(getResources().getString(R.string.local_time_zone)));
        } else {
            if (!timezone_24.contains("+") && !timezone_24.contains("-"))
                timezone_24 = '+' + timezone_24;
            if (!device_timezone.contains("+") && !device_timezone.contains("-"))
                device_timezone = '+' + device_timezone;
            if (timezone_24.charAt(0) == device_timezone.charAt(0)) {
                boolean flag = false;
                if (timezone_24.charAt(0) == '-') flag = true;
                int timezone_24_hours, device_timezone_hours, timezone_24_min, device_timezone_min;
                timezone_24 = timezone_24.substring(1);
                device_timezone = device_timezone.substring(1);
                Log.d("Mira", "city :" + timezone_24 + "device :" + device_timezone);
                timezone_24_hours = Integer.parseInt(timezone_24.substring(0, 2));
                device_timezone_hours = Integer.parseInt(device_timezone.substring(0, 2));
                timezone_24_min = Integer.parseInt(timezone_24.substring(2, 4));
                device_timezone_min = Integer.parseInt(device_timezone.substring(2, 4));

                Log.d("Mira", "time hours in city :" + timezone_24_min);
                Log.d("Mira", "time hours in device :" + device_timezone_min);
                int diff_hours, diff_minutes;

                if (device_timezone_hours > timezone_24_hours
                        || (device_timezone_hours == timezone_24_hours && device_timezone_min > timezone_24_min)) {
                    difference.setVisibility(View.VISIBLE);
                    diff_minutes = 0;
                    diff_hours = device_timezone_hours - timezone_24_hours;
                    Log.d("Mira", "difference in hours:" + diff_hours);
                    if (timezone_24_min == 0) {
                        diff_minutes = device_timezone_min;
                    }
                    if (timezone_24_min > device_timezone_min) {
                        diff_minutes = 60 - (timezone_24_min - device_timezone_min);
                        diff_hours -= 1;
                    }
                    if (device_timezone_min > timezone_24_min) {
                        diff_minutes = device_timezone_min - timezone_24_min;
                    }
                    if (!flag) {
                        if (diff_minutes == 0) {
                            if (diff_hours == 1) {
                                difference.setText(String.format(getResources().getString(R.string.one_hour_behind)));
                            } else {
                                difference.setText(String.format(getResources().getString(R.string.hour_behind), diff_hours));
                            }
                        } else {
                            difference.setText(String.format(getResources().getString(R.string.hour_behind_minute_behind), diff_hours, diff_minutes));
                        }
                    } else {
                        if (diff_minutes == 0) {
                            if (diff_hours == 1) {
                                difference.setText(String.format(getResources().getString(R.string.one_hour_ahead)));
                            } else {
                                difference.setText(String.format(getResources().getString(R.string.hour_ahead), diff_hours));
                            }
                        } else {
                            difference.setText(String.format(getResources().getString(R.string.hour_ahead_minute_ahead), diff_hours, diff_minutes));//"1 hour 30 minute ahead"
                        }
                    }
                }
                if (device_timezone_hours < timezone_24_hours
                        || (device_timezone_hours == timezone_24_hours && timezone_24_min > device_timezone_min)) {
                    difference.setVisibility(View.VISIBLE);
                    diff_minutes = 0;
                    diff_hours = timezone_24_hours - device_timezone_hours;
                    Log.d("Mira", "difference in hours:" + diff_hours);
                    if (device_timezone_min == 0) {
                        diff_minutes = timezone_24_min;
                    }
                    if (device_timezone_min > timezone_24_min) {
                        diff_minutes = 60 - (device_timezone_min - timezone_24_min);
                        diff_hours = diff_hours - 1;
                    }
                    if (timezone_24_min > device_timezone_min) {
                        diff_minutes = timezone_24_min - device_timezone_min;
                    }
                    if (!flag) {
                        if (diff_minutes == 0) {
                            if (diff_hours == 1) {
                                difference.setText(String.format(getResources().getString(R.string.one_hour_ahead)));
                            } else {
                                difference.setText(String.format(getResources().getString(R.string.hour_ahead), diff_hours));
                            }
                        } else {
                            difference.setText(String.format(getResources().getString(R.string.hour_ahead_minute_ahead), diff_hours, diff_minutes));//"1 hour 30 minute ahead"
                        }

                    } else {
                        if (diff_minutes == 0) {
                            if (diff_hours == 1) {
                                difference.setText(String.format(getResources().getString(R.string.one_hour_behind)));
                            } else {
                                difference.setText(String.format(getResources().getString(R.string.hour_behind), diff_hours));
                            }
                        } else {
                            difference.setText(String.format(getResources().getString(R.string.hour_behind_minute_behind), diff_hours, diff_minutes));
                        }
                    }
                }
            } else {
                Log.d("Mira", "city :" + timezone_24 + "device :" + device_timezone);
                if (timezone_24.charAt(0) == '-' && device_timezone.charAt(0) == '+') {
                    int timezone_24_hours, device_timezone_hours, timezone_24_min, device_timezone_min;
                    timezone_24 = timezone_24.substring(1);
                    device_timezone = device_timezone.substring(1);
                    timezone_24_hours = Integer.parseInt(timezone_24.substring(0, 2));
                    device_timezone_hours = Integer.parseInt(device_timezone.substring(0, 2));
                    timezone_24_min = Integer.parseInt(timezone_24.substring(2, 4));
                    device_timezone_min = Integer.parseInt(device_timezone.substring(2, 4));
                    Log.d("Mira", "time min in city :" + timezone_24_min);
                    Log.d("Mira", "time min in device :" + device_timezone_min);
                    difference.setVisibility(View.VISIBLE);
                    int diff_hours = timezone_24_hours + device_timezone_hours;
                    int diff_minutes = timezone_24_min + device_timezone_min;
                    if (diff_minutes >= 60) {
                        diff_minutes -= 60;
                        diff_hours++;
                    }
                    if (diff_minutes == 0) {
                        if (diff_hours == 1) {
                            difference.setText(String.format(getResources().getString(R.string.one_hour_behind)));
                        } else {
                            difference.setText(String.format(getResources().getString(R.string.hour_behind), diff_hours));
                        }
                    } else {
                        difference.setText(String.format(getResources().getString(R.string.hour_behind_minute_behind), diff_hours, diff_minutes));
                    }

                } else {
                    timezone_24 = timezone_24.substring(1);
                    device_timezone = device_timezone.substring(1);
                    int timezone_24_hours, device_timezone_hours, timezone_24_min, device_timezone_min;
                    timezone_24_hours = Integer.parseInt(timezone_24.substring(0, 2));
                    device_timezone_hours = Integer.parseInt(device_timezone.substring(0, 2));
                    Log.d("mira", "hi hi");
                    timezone_24_min = Integer.parseInt(timezone_24.substring(2, 4));
                    Log.d("mira", "hello hello");
                    device_timezone_min = Integer.parseInt(device_timezone.substring(2, 4));
                    Log.d("Mira", "time min in city :" + timezone_24_min);
                    Log.d("Mira", "time min in device :" + device_timezone_min);
                    difference.setVisibility(View.VISIBLE);
                    int diff_hours = timezone_24_hours + device_timezone_hours;
                    int diff_minutes = timezone_24_min + device_timezone_min;
                    if (diff_minutes >= 60) {
                        diff_minutes -= 60;
                        diff_hours++;
                    }
                    if (diff_minutes == 0) {
                        if (diff_hours == 1) {
                            difference.setText(String.format(getResources().getString(R.string.one_hour_ahead)));
                        } else {
                            difference.setText(String.format(getResources().getString(R.string.hour_ahead), diff_hours));
                        }
                    } else {
                        difference.setText(String.format(getResources().getString(R.string.hour_ahead_minute_ahead), diff_hours, diff_minutes));
                    }
                }
            }
            if (difference.getText().equals("")) {
                difference.setVisibility(View.VISIBLE);
                difference.setText(String.format(getResources().getString(R.string.local_time_zone)));
            }
        }

        if (clockInnerData.getDST()) {
            Drawable sunDrawable = mContext.getResources().getDrawable(R.drawable.clock_worldclock_weather_ic, null);
            sunDrawable.setAlpha(50);
            difference.setCompoundDrawablesWithIntrinsicBounds(null, null, sunDrawable, null);
            difference.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            difference.setCompoundDrawables(null, null, null, null);
        }
        String dateTime = clockInnerData.getYear() + "-" + clockInnerData.getMonthNum() + "-" + clockInnerData.getDay();
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        try {
            date = formatter.parse(dateTime);
        } catch (ParseException e) {
            Log.d(TAG, "ParseException " + e.toString());
        }
        dateMonthYear.setText(DateFormatUtil.getDateFormatForWeatherClock(mContext, date));
    }

    private void preloadAppLog(String city) {

        if (city.equalsIgnoreCase("")) {
            PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform",
                    "TIME",
                    "Launch");
        } else {
            PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform",
                    "TIME",
                    "Time4Place");
        }
    }

    private String parseTimeData(String time) {
        Pattern pattern = Pattern.compile("\\d{2}:\\d{2}");
        String timeString = null;
        Matcher matcher = pattern.matcher(time);
        while (matcher.find()) {
            timeString = matcher.group();
            return timeString;
        }

        return timeString;
    }

}
