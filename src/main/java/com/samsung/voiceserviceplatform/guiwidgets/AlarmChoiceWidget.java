/*
 * Shows a page of alarm entries as one row per alarm, each with its time, an optional name, either
 * a one-off date or weekday labels, and an on/off switch. initialize and onUpdateWidget both
 * update the inherited page counters and then pass the AlarmListData to setAlarmData. setAlarmData
 * builds an AlarmAdapter and adds every row view straight into a LinearLayout, cross-fading the
 * root layout first when the user paged forward or back. Flipping a row's switch recolours the
 * row, changes the shared AlarmInfoData's state and action name, and passes it to DataManager; a
 * tap reports a click event, and both paths call retire(). For alarms with recurrence "Off", the
 * adapter reads the next alert time from the clock content provider through ALARM_URI.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.AlarmInfoData;
import com.samsung.vsf.database.AlarmListData;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class AlarmChoiceWidget extends WidgetCommon<AlarmListData> implements AdapterView.OnItemClickListener {

    private final String TABLE_NAME = "alarm";
    private final String AUTHORITY = "com.samsung.sec.android.clockpackage";

    private final String TAG = "AlarmChoiceWidget";

    private final Uri ALARM_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * The constructor's context, kept for loading the page animations and for the 24-hour format
     * check in getView.
     */
    private final Context mContext;

    public AlarmChoiceWidget(Context context, AttributeSet attrs) {
       super(context, attrs);
       mContext = context;
    }

    /**
     * Looks up the two containers that setAlarmData later fills and animates, so this must have
     * run before any data arrives; SwipeInit is inherited and runs after both lookups.
     */
    @Override
    public void onFinishInflate() {
       super.onFinishInflate();
       layoutContainer = (LinearLayout)findViewById(R.id.alarm_list_container);
       rootLayout = (LinearLayout)findViewById(R.id.root_layout);
       SwipeInit();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The widget view's tag becomes the boxed application id. totalCount is set before UpdateDots
     * and UpdateProgress so that both see the new total; with null data they run on the previous
     * total and the rows are left as they were.
     */
    @Override
    public void initialize(AlarmListData data, WidgetDecorator decor, WidgetActionListener listener, int applicationId) {
       setTag(applicationId);
       mAppId = applicationId;

       if (data != null)
           totalCount = data.getTotalCount();
       UpdateDots();
       UpdateProgress();
       if (data != null)
           setAlarmData(data);
    }

    /**
     * Rebuilds the visible rows from the entries. currentCount comes from the data before
     * SettingDots runs, so the dots match the page shown. The shared APPLICATION_HADLIST flag is
     * set even when the entries are null.
     */
    private void setAlarmData(AlarmListData object) {
        ArrayList<AlarmInfoData> alarmList = object.getEntries();

        SamsungDataConstants.APPLICATION_HADLIST = true;

        if (null != alarmList) {

           // Every row gets full width and its own wrapped height; rows are inflated with no
           // parent, so these params are the only layout params they receive.
           ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           final AlarmAdapter adapter = new AlarmAdapter(getContext(), alarmList);

           currentCount = object.getCurrentIndex();
           SettingDots();

           // Held in a final local so the animation listeners below can use it after this method
           // has returned.
           final int count = adapter.getCount();

           // When paging forward or back, the old rows stay visible during the fade-out and are
           // swapped only in onAnimationEnd, right before the fade-in runs; with neither flag set
           // the rows are swapped at once with no animation.
           if (nextClicked) {
               final Animation nextFadeOut = AnimationUtils.loadAnimation(mContext,
                       R.anim.next_fade_out);

               rootLayout.setAnimation(nextFadeOut);
               nextFadeOut.start();

               nextFadeOut.setAnimationListener(new Animation.AnimationListener() {

                   @Override
                   public void onAnimationStart(Animation animation) {
                   }

                   @Override
                   public void onAnimationRepeat(Animation animation) {
                   }

                   @Override
                   public void onAnimationEnd(Animation animation) {
                       final Animation nextFadeIn = AnimationUtils.loadAnimation(
                               mContext, R.anim.next_fade_in);
                       rootLayout.setAnimation(nextFadeIn);
                       nextFadeIn.start();

                       // Clearing first keeps rows from an earlier page from piling up under the
                       // new ones.
                       layoutContainer.removeAllViews();

                       for(int i = 0; i < count; i++) {
                           View view = adapter.getView(i, null, null);
                           layoutContainer.addView(view, params);
                       }
                   }
               });
           } else if (previousClicked) {
               final Animation previousFadeOut = AnimationUtils.loadAnimation(
                       mContext, R.anim.previous_fade_out);

               rootLayout.setAnimation(previousFadeOut);
               previousFadeOut.start();

               previousFadeOut.setAnimationListener(new Animation.AnimationListener() {

                   @Override
                   public void onAnimationStart(Animation animation) {
                   }

                   @Override
                   public void onAnimationRepeat(Animation animation) {
                   }

                   @Override
                   public void onAnimationEnd(Animation animation) {
                       final Animation previousFadeIn = AnimationUtils.loadAnimation(
                               mContext, R.anim.previous_fade_in);

                       rootLayout.setAnimation(previousFadeIn);
                       previousFadeIn.start();

                       layoutContainer.removeAllViews();

                       for(int i = 0; i < count; i++) {
                           View view = adapter.getView(i, null, null);
                           layoutContainer.addView(view, params);
                       }
                   }
               });
           } else {
               layoutContainer.removeAllViews();

               for(int i = 0; i < count; i++) {
                   View view = adapter.getView(i, null, null);
                   layoutContainer.addView(view, params);
               }
           }

           // Only the first entry's action name is checked, so the list is expected to hold at
           // least one alarm; a bulk on or off action passes the whole list to the executor with
           // the same 206 code used for a single toggle.
           String action = alarmList.get(0).getActionName();

           if (action.equalsIgnoreCase("Turn Off All List Alarms")
                   || action.equalsIgnoreCase("Turn On All List Alarms")) {
               DataManager.getInstance().dataActionExecutor(
                       206, alarmList, null);
           }
        }
     }

     /**
      * Rows are added directly to a LinearLayout and not to an AdapterView, so taps are handled by
      * the click listener each row gets in getView.
      */
     @Override
     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     }

     /**
      * Forwards the event to the upload manager with code 206; the row click handler and the
      * switch listener both end up here or call the upload manager directly.
      */
     @Override
     public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
         DataUploadManager.getInstance().sendUserClickEvent(206, mClickEventDetails);
     }

     @Override
     public boolean isWidgetReplaceable() {
        return false;
     }

     @Override
     public boolean isTranslated() {
        return false;
     }

     /**
      * Calls the inherited cancelRetire and removes messages 1 and 2 before refreshing, then runs
      * the same counter, dots, progress and row steps as initialize. Returns null.
      */
     @Override
     public View onUpdateWidget(Object data) {
        super.cancelRetire();
        ev.removeMessages(1);
        ev.removeMessages(2);
        if (data != null)
           totalCount = ((AlarmListData) data).getTotalCount();

        UpdateDots();
        UpdateProgress();
        if (data != null)
           setAlarmData((AlarmListData) data);

        return null;
     }

     @Override
     public void onRetireWidget(Object data) {
     }

     /**
      * Used only as a row factory: setAlarmData calls getView with a null convertView and a null
      * parent, so each call inflates a fresh row and the tag-reuse branch is not reached from this
      * class.
      */
     private class AlarmAdapter extends BaseAdapter {
       private final ArrayList<AlarmInfoData> mAlarms;
       private final LayoutInflater mInflater;

       public AlarmAdapter(Context context, ArrayList<AlarmInfoData> alarms) {
          mInflater = LayoutInflater.from(context);
          mAlarms = alarms;
       }

       /**
        * Drives both the row-building loop and the choice of top, middle or bottom background in
        * getView.
        */
       @Override
       public int getCount() {
          return mAlarms.size();
       }

       @Override
       public Object getItem(int position) {
          return mAlarms.get(position);
       }

       @Override
       public long getItemId(int position) {
          return position;
       }

       /**
        * Caches the row's child views in the row's tag so the click handler can read them back
        * from the clicked view.
        */
       class ViewHolder {
          TextView ampm;
          TextView mAlarmName;
          TextView mHour_Min_Text;
          TextView mSun;
          TextView mMon;
          TextView mTue;
          TextView mWed;
          TextView mThu;
          TextView mFri;
          TextView mSat;
          TextView mAlarm_date;
          View mAlarmDivider;
          TextView koreanAmPm;
          ToggleSwitch mAlarmToggleButton;
          /**
           * Row index, read back by the click handler to report a 1-based position.
           */
          int position;
       }

       /**
        * Builds one bound row: formats the time, picks the AM/PM view, shows either a date or
        * weekday labels, colours everything by on/off state, and attaches switch, click and swipe
        * listeners. Each listener closes over this row's holder and alarm.
        */
       @Override
       public View getView(final int position, View convertView, ViewGroup parent) {
          final ViewHolder holder;
          int layoutId;
          layoutId = R.layout.item_alarm_choice;

          if (convertView == null) {
             // Inflated without a root, so the layout params given by addView in setAlarmData
             // apply.
             convertView = mInflater.inflate(layoutId, null);
             holder = new ViewHolder();
             holder.mHour_Min_Text = (TextView) convertView.findViewById(R.id.alarm_item_hour_min);
             holder.ampm = (TextView) convertView.findViewById(R.id.alarm_item_ampm);
             holder.koreanAmPm = (TextView) convertView.findViewById(R.id.alarm_item_korean_ampm);
             holder.mAlarmDivider = convertView.findViewById(R.id.alarm_divider);
             holder.mSun = (TextView) convertView.findViewById(R.id.alarm_item_sunday);
             holder.mMon = (TextView) convertView.findViewById(R.id.alarm_item_monday);
             holder.mTue = (TextView) convertView.findViewById(R.id.alarm_item_tuesday);
             holder.mWed = (TextView) convertView.findViewById(R.id.alarm_item_wednesday);
             holder.mThu = (TextView) convertView.findViewById(R.id.alarm_item_thursday);
             holder.mFri = (TextView) convertView.findViewById(R.id.alarm_item_friday);
             holder.mSat = (TextView) convertView.findViewById(R.id.alarm_item_saturday);
             holder.mAlarmName = (TextView) convertView.findViewById(R.id.alarm_item_name);
             holder.mAlarm_date = (TextView) convertView.findViewById(R.id.alarm_date);
             holder.mAlarmToggleButton = (ToggleSwitch) convertView.findViewById(R.id.toggle_alarm_button);
             convertView.setTag(holder);
          } else {
             holder = (ViewHolder) convertView.getTag();
          }

          final String[] dayList;

          final AlarmInfoData alarm = mAlarms.get(position);

          String mTime = alarm.getTime();
          String strCurHour, strCurMin;

          // The time is expected as "hour:minute" with numeric parts; for "7:05" this yields hour
          // 7 and minute 5, and a string without a colon or with non-numbers throws.
          String[] mHourMin = mTime.split(":");
          int mHour = Integer.parseInt(mHourMin[0]);
          int mMin = Integer.parseInt(mHourMin[1]);

          // In 24-hour mode both parts are zero-padded, e.g. 7:05 becomes "07:05", and both AM/PM
          // views are hidden.
          if (DateFormat.is24HourFormat(mContext)) {
              if (mHour < 10) {
                  strCurHour = "0" + String.valueOf(mHour);
              } else {
                  strCurHour = String.valueOf(mHour);
              }

              if (mMin < 10) {
                  strCurMin = "0" + String.valueOf(mMin);
              } else {
                  strCurMin = String.valueOf(mMin);
              }
              holder.ampm.setVisibility(View.GONE);
              if (holder.koreanAmPm != null) {
                  holder.koreanAmPm.setVisibility(View.GONE);
              }
          } else {

              // In 12-hour mode ko-KR uses the separate koreanAmPm view, and every other language
              // uses ampm. The marker rule is the same in both: hour 0 and 1 to 11 give AM, 12 and
              // 13 to 23 give PM.
              if (VoiceEngine.getVoiceEngineInstance().getCurrentLanguage()
                      .equals("ko-KR")) {
                  holder.koreanAmPm.setVisibility(View.VISIBLE);
                  holder.ampm.setVisibility(View.GONE);

                  if (mHour > 12) {
                      holder.koreanAmPm.setText(R.string.pm);
                  } else if (mHour == 0) {
                      holder.koreanAmPm.setText(R.string.am);
                  } else if (mHour == 12) {
                      holder.koreanAmPm.setText(R.string.pm);
                  } else {
                      holder.koreanAmPm.setText(R.string.am);
                  }

              } else {
                  holder.koreanAmPm.setVisibility(View.GONE);
                  holder.ampm.setVisibility(View.VISIBLE);

                  if (mHour > 12) {
                      holder.ampm.setText(R.string.pm);
                  } else if (mHour == 0){
                      holder.ampm.setText(R.string.am);
                  } else if (mHour == 12) {
                      holder.ampm.setText(R.string.pm);
                  } else {
                      holder.ampm.setText(R.string.am);
                  }

                  VoiceServicePlatformApp.getAppContext();
                  final String appLocale = SVoiceAppUtils.getAppUtilsLocale();

                  // For en-GB the marker text is rewritten, so "AM" reads "a.m." and "PM" reads
                  // "p.m."; this changes only strings that hold those exact uppercase letters.
                  if (appLocale.equals("en-GB")) {
                      holder.ampm.setText(holder.ampm.getText().toString()
                              .replace("AM", "a.m."));
                      holder.ampm.setText(holder.ampm.getText().toString()
                              .replace("PM", "p.m."));
                  }

              }

              // Converts to a 12-hour clock: 13 becomes 1, 0 becomes 12, and 12 stays 12. "0:30"
              // shows as "12:30" with AM, and "13:05" as "01:05" with PM.
              if (mHour > 12) {
                  mHour = mHour - 12;
              } else if (mHour == 0){
                  mHour = 12;
              }

              if (mHour < 10) {
                  strCurHour = "0" + String.valueOf(mHour);
              } else {
                  strCurHour = String.valueOf(mHour);
              }

              if (mMin < 10) {
                  strCurMin = "0" + String.valueOf(mMin);
              } else {
                  strCurMin = String.valueOf(mMin);
              }
          }

          // Joins the padded parts as "HH:MM".
          StringBuilder strTime = new StringBuilder(strCurHour).append(":").append(strCurMin);

          if (holder.mHour_Min_Text != null) {
              holder.mHour_Min_Text.setText(strTime);
          }

          // put Alarm Name
          if ((alarm.getName() != null) && (!alarm.getName().isEmpty())) {
              // The name is set only when non-empty; otherwise the row keeps whatever text the
              // inflated layout has.
              if (holder.mAlarmName != null) {
                  holder.mAlarmName.setText(alarm.getName());
              }
          }

          // put multiple day
          if (alarm.getDay() != null) {
              // Days are space-separated full English names, e.g. "Monday Wednesday" gives two
              // elements; a null day string gives an empty array, so the highlight loops below do
              // nothing.
              dayList = alarm.getDay().split(" ");
          } else {
              dayList = new String[0];
          }

          // The date-or-weekdays choice is made only when a day string exists; with a null day
          // string both keep their inflated visibility, and the colour code below branches on
          // whatever that is.
          if (alarm.getDay() != null) {

              // An alarm with an id and recurrence "Off" is treated as one-off and shows the date
              // of its next alert from setAlarmDate; any other alarm shows all seven weekday
              // labels.
              if ((alarm.getId() != null) && (!alarm.getId().isEmpty())
                      && (alarm.getRecurrence().equalsIgnoreCase("Off"))) {

                  holder.mAlarm_date.setVisibility(View.VISIBLE);
                  holder.mAlarm_date.setText(DateFormatUtil
                          .getDateForAlarmWidget(mContext, new Date(
                                  setAlarmDate(alarm))));

              } else {
                  holder.mAlarm_date.setVisibility(View.GONE);
                  holder.mSun.setVisibility(View.VISIBLE);
                  holder.mMon.setVisibility(View.VISIBLE);
                  holder.mTue.setVisibility(View.VISIBLE);
                  holder.mWed.setVisibility(View.VISIBLE);
                  holder.mThu.setVisibility(View.VISIBLE);
                  holder.mFri.setVisibility(View.VISIBLE);
                  holder.mSat.setVisibility(View.VISIBLE);
              }
          }

          // timerColor marks the time of an enabled alarm, alarmNameColor is the dimmed colour for
          // disabled parts and unscheduled days, and alarm_on_off_text highlights scheduled days.
          final int timerColor = getResources().getColor(R.color.timer_text_color);
          final int alarmNameColor = getResources().getColor(R.color.alarm_name);

          // The switch is set before its listener is attached further down, so showing the stored
          // state here does not send a turn-on or turn-off action.
          if (alarm.getState().equalsIgnoreCase("On")) {
              holder.mAlarmToggleButton.setChecked(true);

              holder.ampm.setTextColor(timerColor);
              holder.koreanAmPm.setTextColor(timerColor);
              holder.mHour_Min_Text.setTextColor(timerColor);

              // When the date is visible only it is recoloured. Otherwise every weekday is dimmed
              // first and the scheduled days are then highlighted and bolded, so for "Monday
              // Friday" only those two labels stand out.
              if (holder.mAlarm_date.getVisibility() == View.VISIBLE) {
                  holder.mAlarm_date.setTextColor(alarmNameColor);
              } else {
                  holder.mSun.setTextColor(alarmNameColor);
                  holder.mMon.setTextColor(alarmNameColor);
                  holder.mTue.setTextColor(alarmNameColor);
                  holder.mWed.setTextColor(alarmNameColor);
                  holder.mThu.setTextColor(alarmNameColor);
                  holder.mFri.setTextColor(alarmNameColor);
                  holder.mSat.setTextColor(alarmNameColor);

                  final int colorSelected = getResources().getColor(
                          R.color.alarm_on_off_text);

                  for (String element : dayList) {
                      if (element.equalsIgnoreCase("Sunday")) {
                          holder.mSun.setTextColor(colorSelected);
                          holder.mSun.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Monday")) {
                          holder.mMon.setTextColor(colorSelected);
                          holder.mMon.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Tuesday")) {
                          holder.mTue.setTextColor(colorSelected);
                          holder.mTue.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Wednesday")) {
                          holder.mWed.setTextColor(colorSelected);
                          holder.mWed.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Thursday")) {
                          holder.mThu.setTextColor(colorSelected);
                          holder.mThu.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Friday")) {
                          holder.mFri.setTextColor(colorSelected);
                          holder.mFri.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Saturday")) {
                          holder.mSat.setTextColor(colorSelected);
                          holder.mSat.setTypeface(Typeface.DEFAULT_BOLD);
                      }
                  }
              }

          } else {

              // For a disabled alarm scheduled days are still bolded but keep the dimmed colour,
              // so the schedule stays readable while the whole row looks off.
              holder.mAlarmToggleButton.setChecked(false);

              holder.ampm.setTextColor(alarmNameColor);
              holder.koreanAmPm.setTextColor(alarmNameColor);
              holder.mHour_Min_Text.setTextColor(alarmNameColor);

              if (holder.mAlarm_date.getVisibility() == View.VISIBLE) {
                  holder.mAlarm_date.setTextColor(alarmNameColor);
              } else {
                  holder.mSun.setTextColor(alarmNameColor);
                  holder.mMon.setTextColor(alarmNameColor);
                  holder.mTue.setTextColor(alarmNameColor);
                  holder.mWed.setTextColor(alarmNameColor);
                  holder.mThu.setTextColor(alarmNameColor);
                  holder.mFri.setTextColor(alarmNameColor);
                  holder.mSat.setTextColor(alarmNameColor);

                  for (String element : dayList) {
                      if (element.equalsIgnoreCase("Sunday")) {
                          holder.mSun.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Monday")) {
                          holder.mMon.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Tuesday")) {
                          holder.mTue.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Wednesday")) {
                          holder.mWed.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Thursday")) {
                          holder.mThu.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Friday")) {
                          holder.mFri.setTypeface(Typeface.DEFAULT_BOLD);
                      } else if (element.equalsIgnoreCase("Saturday")) {
                          holder.mSat.setTypeface(Typeface.DEFAULT_BOLD);
                      }
                  }
              }
          }

          // Runs only on user interaction, after the initial state has been set. It repeats the
          // colouring of the bind path for the new state, updates the shared AlarmInfoData, sends
          // it on, logs a usage event and retires the widget.
          holder.mAlarmToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                 // The executor takes a list, so the single alarm is wrapped in a one-element
                 // list; the element is the same object held in mAlarms, so the state change below
                 // is also seen by the adapter.
                 ArrayList<AlarmInfoData> alarmList = new ArrayList<AlarmInfoData>();
                 alarmList.add(alarm);

                 final String[] dayList;
                 if (alarm.getDay() != null) {
                     dayList = alarm.getDay().split(" ");
                 } else {
                     dayList = new String[0];
                 }

                 if ((alarm.getDay() != null) && (dayList != null)
                         && (dayList.length == 1)) {

                 } else if ((alarm.getDay() != null) && (dayList != null)
                         && (dayList.length > 1)) {

                 }

                 // Reads the switch's new checked state: unchecked means the user turned the alarm
                 // off.
                 if (!holder.mAlarmToggleButton.isChecked()) {

                     holder.ampm.setTextColor(alarmNameColor);
                     holder.koreanAmPm.setTextColor(alarmNameColor);
                     holder.mHour_Min_Text.setTextColor(alarmNameColor);

                     if (holder.mAlarm_date.getVisibility() == View.VISIBLE) {
                         holder.mAlarm_date.setTextColor(alarmNameColor);
                     } else {
                         holder.mSun.setTextColor(alarmNameColor);
                         holder.mMon.setTextColor(alarmNameColor);
                         holder.mTue.setTextColor(alarmNameColor);
                         holder.mWed.setTextColor(alarmNameColor);
                         holder.mThu.setTextColor(alarmNameColor);
                         holder.mFri.setTextColor(alarmNameColor);
                         holder.mSat.setTextColor(alarmNameColor);

                         for (String element : dayList) {
                             if (element.equalsIgnoreCase("Sunday")) {
                                 holder.mSun.setTextColor(alarmNameColor);
                                 holder.mSun.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Monday")) {
                                 holder.mMon.setTextColor(alarmNameColor);
                                 holder.mMon.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Tuesday")) {
                                 holder.mTue.setTextColor(alarmNameColor);
                                 holder.mTue.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Wednesday")) {
                                 holder.mWed.setTextColor(alarmNameColor);
                                 holder.mWed.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Thursday")) {
                                 holder.mThu.setTextColor(alarmNameColor);
                                 holder.mThu.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Friday")) {
                                 holder.mFri.setTextColor(alarmNameColor);
                                 holder.mFri.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Saturday")) {
                                 holder.mSat.setTextColor(alarmNameColor);
                                 holder.mSat.setTypeface(Typeface.DEFAULT_BOLD);
                             }
                         }
                     }

                     // The action name and state are set before the executor call so that it
                     // receives the alarm already marked as off.
                     alarm.setActionName("Widget Turn Off Alarm");
                     alarm.setState("Off");

                     DataManager.getInstance().dataActionExecutor(
                             206, alarmList,
                             null);
                 } else {

                     holder.ampm.setTextColor(timerColor);
                     holder.koreanAmPm.setTextColor(timerColor);
                     holder.mHour_Min_Text.setTextColor(timerColor);

                     if (holder.mAlarm_date.getVisibility() == View.VISIBLE) {
                         holder.mAlarm_date.setTextColor(alarmNameColor);
                     } else {
                         holder.mSun.setTextColor(alarmNameColor);
                         holder.mMon.setTextColor(alarmNameColor);
                         holder.mTue.setTextColor(alarmNameColor);
                         holder.mWed.setTextColor(alarmNameColor);
                         holder.mThu.setTextColor(alarmNameColor);
                         holder.mFri.setTextColor(alarmNameColor);
                         holder.mSat.setTextColor(alarmNameColor);

                         final int colorSelected = getResources().getColor(
                                 R.color.alarm_on_off_text);

                         for (String element : dayList) {
                             if (element.equalsIgnoreCase("Sunday")) {
                                 holder.mSun.setTextColor(colorSelected);
                                 holder.mSun.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Monday")) {
                                 holder.mMon.setTextColor(colorSelected);
                                 holder.mMon.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Tuesday")) {
                                 holder.mTue.setTextColor(colorSelected);
                                 holder.mTue.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Wednesday")) {
                                 holder.mWed.setTextColor(colorSelected);
                                 holder.mWed.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Thursday")) {
                                 holder.mThu.setTextColor(colorSelected);
                                 holder.mThu.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Friday")) {
                                 holder.mFri.setTextColor(colorSelected);
                                 holder.mFri.setTypeface(Typeface.DEFAULT_BOLD);
                             } else if (element.equalsIgnoreCase("Saturday")) {
                                 holder.mSat.setTextColor(colorSelected);
                                 holder.mSat.setTypeface(Typeface.DEFAULT_BOLD);
                             }
                         }
                     }

                     // Same sequence as the off path, marking the alarm as on before passing it to
                     // the executor.
                     alarm.setActionName("Widget Turn On Alarm");
                     alarm.setState("On");

                     DataManager.getInstance().dataActionExecutor(
                             206, alarmList,
                             null);
                 }

                 // Logged after either direction with the same fixed description, then sent with
                 // the 206 code used elsewhere in this widget.
                 UserClickEventDetails sendCommand = new UserClickEventDetails("Alarm", "sendCommand", null, "No op- Alarm On Off Status");
                 DataUploadManager.getInstance().sendUserClickEvent(206, sendCommand);

                 retire();
             }
          });

          // Picks the rounded background by position: with three rows, row 0 gets top, row 1
          // middle, and row 2 bottom with its divider hidden.
          if (position == 0) {
             convertView.setBackgroundResource(R.drawable.ripple_list_top);
          } else {
              if (position < getCount() - 1) {
                 convertView.setBackgroundResource(R.drawable.ripple_list_middle);
              } else {
                 convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                 holder.mAlarmDivider.setVisibility(View.GONE);
             }
          }

          // Must come after the position check: a single row first gets the top background there
          // and is switched here to the single-item background with no divider.
          if (getCount() == 1) {
             convertView.setBackgroundResource(R.drawable.ripple_single_item);
             holder.mAlarmDivider.setVisibility(View.GONE);
          }

          // Stored on the holder because the click handler reads the position from the clicked
          // view's tag and not from this call's parameter.
          holder.position = position;

          // A tap retires the widget and reports the row as a 1-based index, so row 0 is sent as
          // "1".
          convertView.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                v.animate();

                retire();

                final ViewHolder holder = (ViewHolder) v.getTag();
                handleUserClickEvents(new UserClickEventDetails("Alarm", "selectListItem", ""+(holder.position + 1)));
             }
          });

          // Tells taps from horizontal swipes: the X position at touch-down is kept in the
          // inherited downVal and compared with the X position at release.
          convertView.setOnTouchListener(new View.OnTouchListener() {

             @Override
             public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                   downVal = event.getX();
                   break;

                case MotionEvent.ACTION_UP:
                   float posVal = event.getX();
                   // a horizontal move beyond this distance is a swipe, not a tap
                   if ((Math.abs(downVal - posVal)) > 120.0) {
                      // Returning true consumes the up event, so the click listener does not fire;
                      // the pressed state set during the down event is cleared by hand because the
                      // view never sees the release. For example, down at 300 and up at 150 is a
                      // 150-pixel move and counts as a swipe, while a move of 120 or less lets the
                      // click go ahead.
                      v.setPressed(false);
                      handled = true;
                   }
                   break;
                }
                return handled;
             }
          });

          return convertView;
       }

       /**
        * Returns the next alert time in epoch milliseconds for a one-off alarm. The id must parse
        * as an int, since it is built into the "_id=" selection.
        */
       private long setAlarmDate(AlarmInfoData alarmInfo) {
           long dateTimeInMillis = 0;

           final String[] projection = new String[] { "alerttime" };
           Context context = VoiceServicePlatformApp.getAppContext();
           final Cursor cur = context.getContentResolver().query(ALARM_URI,
                    projection, "_id=" + Integer.parseInt(alarmInfo.getId()), null, null);

           if (null != cur) {
               // If several rows match, the last one's alert time wins; with a null cursor or no
               // rows the result stays 0.
               while (cur.moveToNext()) {
                   dateTimeInMillis = cur.getLong(cur.getColumnIndex("alerttime"));
                   SVoiceLog.info(TAG, "value returned is: " + cur.getLong(cur.getColumnIndex("alerttime")));
               }
               cur.close();
           }

           // An alert time of -1 is replaced by a computed day: today if the alarm's hour and
           // minute are still ahead of now, otherwise tomorrow.
           if (dateTimeInMillis == -1) {
               final Calendar calendar = Calendar.getInstance();
               calendar.setTimeInMillis(System.currentTimeMillis());
               final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
               final int curMinute = calendar.get(Calendar.MINUTE);

               final int alarmHour = Integer.parseInt(alarmInfo.getTime().split(":")[0]);
               final int alarmMin = Integer.parseInt(alarmInfo.getTime().split(":")[1]);

               // Compares times as hour*100 + minute: at 14:30 now (1430) and an alarm at 9:15
               // (915), 1430 >= 915, so the date moves to tomorrow. An alarm at exactly the
               // current minute also moves to tomorrow.
               int curTime = curHour * 100 + curMinute;
               int alarmTime = alarmHour * 100 + alarmMin;

               if (curTime >= alarmTime) {
                   calendar.add(Calendar.DAY_OF_YEAR, 1);
               }
               // The computed value keeps the current hour and minute; only the day changes.
               dateTimeInMillis = calendar.getTimeInMillis();
               SVoiceLog.info(TAG, "value returned from calendar time: " + dateTimeInMillis);
           }

           return dateTimeInMillis;
       }
    }
}
