/*
 * Shows one alarm as a card: its time, an AM/PM label, its name, weekday labels or a single date,
 * and an on/off switch. Both initialize and onUpdateWidget pass their data to setAlarmData, which
 * reads only the first entry of the list it is given; onUpdateWidget first cancels retirement and
 * resets weekday styling. setAlarmData decides visibility from the action name and time, formats
 * the time for the 24-hour setting and language, and colours the labels from the alarm state. It
 * then attaches click and toggle listeners that broadcast intents and write the alarm's "active"
 * column through the content provider. It may also forward the whole list to DataManager. The
 * listeners and that forwarded list share the same AlarmInfoData object, whose state the toggle
 * listener updates.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.AlarmInfoData;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The type parameter is Object, so every data entry point casts the value to
 * ArrayList<AlarmInfoData> in setAlarmData.
 */
public final class AlarmWidget extends Widget<Object> {

    private final String TAG = "AlarmWidget";
    private final String TABLE_NAME = "alarm";
    private final String AUTHORITY = "com.samsung.sec.android.clockpackage";
    private final String INTENT_NOTIFY_ALARM_CHANGE = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE";
    private final String INTENT_EDIT_ALARM_ACTION = "com.sec.android.clockpackage.DIRECT_EDIT_ALARM";
    private final Uri ALARM_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * These view fields are assigned once in onFinishInflate and read by setAlarmData, the
     * listeners and clearView, so binding data relies on inflation having finished first.
     */
    private LinearLayout mAlarmMainLayout;
    private TextView mHour_Min_Text;
    private TextView txtAMPM;
    private TextView txtKoreanAMPM;
    private TextView txtMonday;
    private TextView txtTuesday;
    private TextView txtWednesday;
    private TextView txtThursday;
    private TextView txtFriday;
    private TextView txtSaturday;
    private TextView txtSunday;
    private TextView txtAlarmName;
    private ToggleSwitch mAlarmToggleButton;
    private TextView alarmDate;
    /**
     * Stored by initialize and returned by getApplicationId; it stays 0 until initialize runs.
     */
    private int appId;

    public AlarmWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // The superclass hook runs first, then each child view is looked up by its layout id and
        // cached in a field, so later binds need no further lookups.
        super.onFinishInflate();
        mAlarmMainLayout = (LinearLayout) findViewById(R.id.alarm_main);
        mHour_Min_Text = (TextView) findViewById(R.id.alarm_item_hour_min);
        mAlarmToggleButton = (ToggleSwitch) findViewById(R.id.toggle_alarm_button);
        txtAMPM = (TextView) findViewById(R.id.alarm_item_ampm);
        txtKoreanAMPM = (TextView) findViewById(R.id.alarm_item_korean_ampm);
        txtMonday = (TextView) findViewById(R.id.alarm_item_monday);
        txtTuesday = (TextView) findViewById(R.id.alarm_item_tuesday);
        txtWednesday = (TextView) findViewById(R.id.alarm_item_wednesday);
        txtThursday = (TextView) findViewById(R.id.alarm_item_thursday);
        txtFriday = (TextView) findViewById(R.id.alarm_item_friday);
        txtSaturday = (TextView) findViewById(R.id.alarm_item_saturday);
        txtSunday = (TextView) findViewById(R.id.alarm_item_sunday);
        txtAlarmName = (TextView) findViewById(R.id.alarm_item_name);
        alarmDate= (TextView) findViewById(R.id.alarm_date);
    }

    /**
     * This method is used to check if widget is replaceable.
     *
     * @return True if Widget is replaceable and false it is not.
     */
    @Override
    public boolean isWidgetReplaceable() {
        return super.isWidgetReplaceable();
    }

    /**
     * Initialize the widget Layout and builds the Content for the Widget.
     *
     * @param widgetData              Data to be Displayed in the Widget
     * @param widgetActionListener    Interface Provides the Callbacks(Events) from
     *                                the Widget
     * @param WidgetActionDecorator   Decorator for the Widget (unused here)
     * @param ApplicationId           Contains the ApplicationId for which the Widget is
     *                                getting Created
     */
    @Override
    public void initialize(final Object widgetData, final WidgetDecorator WidgetActionDecorator,
            final WidgetActionListener widgetActionListener, final int ApplicationId) {
        // The id is stored before the null check, so getApplicationId returns it even when no data
        // came with initialize.
        this.appId = ApplicationId;

        // With null data the views keep their inflated defaults. The decorator and listener
        // arguments are not kept anywhere.
        if (widgetData != null)
            setAlarmData(widgetData);
    }

    /**
     * This method Updates the Widget with the New Data.
     *
     * @param widgetData Data to be Displayed in the Widget
     * @return View This method Returns the View as Return Value, This view
     * should be bound to the Widget Layout
     */
    @Override
    public View onUpdateWidget(final Object widgetData) {

        // Retirement is cancelled even when widgetData is null, so an update with no data still
        // keeps the widget alive, with its current content.
        cancelRetire();

        if (widgetData != null) {
            // setAlarmData only ever sets weekday labels to bold and never back to normal, so
            // without this reset the bold days and colours of the previous alarm would carry over
            // to the new one.
            clearView();
            setAlarmData(widgetData);
        }

        // The views are rebound in place, so no replacement view is returned.
        return null;
    }

    @SuppressWarnings("unchecked")
    private void setAlarmData(final Object object) {
        // The value must be an ArrayList<AlarmInfoData> with at least one entry; get(0) throws
        // IndexOutOfBoundsException on an empty list. Only the first alarm is displayed, but the
        // whole list may be forwarded near the end of this method.
        final ArrayList<AlarmInfoData> alarmList = (ArrayList<AlarmInfoData>) object;
        final AlarmInfoData alarmobject = alarmList.get(0);
        final String actionName = alarmobject.getActionName();
        // Hides the card for these actions, matched case-insensitively. This hiding stands only
        // when getTime() returns null, because the time check further down sets visibility again
        // whenever a time is present.
        if (actionName != null
                && (actionName.equalsIgnoreCase("Confirm Delete Alarms")
                || actionName.equalsIgnoreCase("Turn Off Alarm")
                || actionName.equalsIgnoreCase("Alarms On Off Request")
                || actionName.equalsIgnoreCase("Turn On Alarm")
                || actionName.equalsIgnoreCase("Alarms Request")
                || actionName.equalsIgnoreCase("Check Alarm Time and Name Request")
                || actionName.equalsIgnoreCase("Change Time Request")
                || actionName.equalsIgnoreCase("Check Alarm Time Request")
                || actionName.equalsIgnoreCase("Check Alarm Name Request")
                || actionName.equalsIgnoreCase("Alarms by Timespan Request")
                || actionName.equalsIgnoreCase("Confirm Activate Alarm")
                || actionName.equalsIgnoreCase("Confirm Activate Alarm - Confirm")
                || actionName.equalsIgnoreCase("Confirm Activate Alarm - Reject")
                || actionName.equalsIgnoreCase("Delete All Alarms - Confirmed")
                || actionName.equalsIgnoreCase("Delete All Alarms - Rejected")
                || actionName.equalsIgnoreCase("Confirm Turn On All Alarms")
                || actionName.equalsIgnoreCase("Confirm Turn Off All Alarms")
                || actionName.equalsIgnoreCase("No Alarms Found")
                || actionName.equalsIgnoreCase("All Alarms On")
                || actionName.equalsIgnoreCase("All Alarms Off"))) {
            mAlarmMainLayout.setVisibility(View.GONE);
        }

        // Removes any left, top, right and bottom drawables from the name label, so none carried
        // over from the layout or an earlier binding remain.
        txtAlarmName
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);

        // Tapping the card logs a launch event, raises the static launch flag on
        // SVoiceMainActivity and then broadcasts an edit-alarm intent for the shown alarm.
        mAlarmMainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),
                        "com.samsung.voiceserviceplatform", "ALAR", "Launch");

                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                final Intent i = new Intent("com.sec.android.clockpackage.EDIT_ALARM");
                // The id is sent as an int under "listitemId" only when it is present; a
                // non-numeric id makes Integer.parseInt throw NumberFormatException inside the
                // click.
                if ((alarmobject.getId() != null) && !alarmobject.getId().isEmpty()) {
                    SVoiceLog.info(TAG, "Alex : LIST " + Integer.parseInt(alarmobject.getId()));
                    i.putExtra("listitemId", Integer.parseInt(alarmobject.getId()));
                }
                VoiceServicePlatformApp.getAppContext().sendBroadcast(i);
            }

        });

        // An empty time, or the actions "Alarm - Do Not Save" and "Delete Alarm - Confirmed", hide
        // the card. Any other case with a non-empty time shows it, overriding the hiding done
        // above. A null time leaves visibility unchanged.
        if (alarmobject.getTime() != null) {
            if (alarmobject.getTime().isEmpty() ||
                    "Alarm - Do Not Save".equalsIgnoreCase(alarmobject.getActionName()) ||
                    "Delete Alarm - Confirmed".equalsIgnoreCase(alarmobject.getActionName())) {

                mAlarmMainLayout.setVisibility(View.GONE);
            } else if (!alarmobject.getTime().isEmpty()) {
                mAlarmMainLayout.setVisibility(View.VISIBLE);
            }
        }

        // An empty or null name sets empty text, so a name from an earlier binding does not remain
        // on screen.
        if (alarmobject.getName() != null && !alarmobject.getName().isEmpty()) {
            txtAlarmName.setText(alarmobject.getName());
        } else {
            txtAlarmName.setText("");
        }

        if (alarmobject.getTime() != null && !alarmobject.getTime().isEmpty()) {
            final String time = alarmobject.getTime();
            // The time is expected as "hour:minute", for example "7:05", giving mHour 7 and mMin
            // 5. Parts after the second are ignored, and a time without ':' throws
            // ArrayIndexOutOfBoundsException on mHourMin[1].
            final String[] mHourMin = time.split(":");
            int mHour = Integer.parseInt(mHourMin[0]);
            int mMin = Integer.parseInt(mHourMin[1]);
            String first = null;
            String second = null;
            // In 24-hour mode both parts are only zero-padded, so "7:5" is shown as "07:05".
            // Neither AM/PM label is shown.
            if (DateFormat.is24HourFormat(VoiceServicePlatformApp.getAppContext())) {
                if (mHour < 10) {
                    first = "0".concat(String.valueOf(mHour));
                } else {
                    first = String.valueOf(mHour);
                }
                if (mMin < 10) {
                    second = "0".concat(String.valueOf(mMin));
                } else {
                    second = String.valueOf(mMin);
                }
                txtAMPM.setVisibility(View.GONE);
                txtKoreanAMPM.setVisibility(View.GONE);
            } else {
                // In 12-hour mode Korean uses its own label view and every other language uses
                // txtAMPM. Hours 12 to 23 map to the pm string and hours 0 to 11 map to am, for
                // example 12 gives pm and 0 gives am.
                if (VoiceEngine.getVoiceEngineInstance().getCurrentLanguage().equalsIgnoreCase("ko-KR")) {
                    txtKoreanAMPM.setVisibility(View.VISIBLE);
                    txtAMPM.setVisibility(View.GONE);
                    if (mHour > 12) {
                        txtKoreanAMPM.setText(R.string.pm);
                    } else if (mHour == 0) {
                        txtKoreanAMPM.setText(R.string.am);
                    } else if (mHour == 12) {
                        txtKoreanAMPM.setText(R.string.pm);
                    } else {
                        txtKoreanAMPM.setText(R.string.am);
                    }
                } else {
                    txtKoreanAMPM.setVisibility(View.GONE);
                    txtAMPM.setVisibility(View.VISIBLE);
                    if (mHour > 12) {
                        txtAMPM.setText(R.string.pm);
                    } else if (mHour == 0) {
                        txtAMPM.setText(R.string.am);
                    } else if (mHour == 12) {
                        txtAMPM.setText(R.string.pm);
                    } else {
                        txtAMPM.setText(R.string.am);
                    }

                    VoiceServicePlatformApp.getAppContext();
                    // For the en-GB locale the label text is rewritten, for example "PM" becomes
                    // "p.m.". The replacement is case-sensitive, so it only applies when the
                    // resource text contains "AM" or "PM" in upper case.
                    String locale = SVoiceAppUtils.getAppUtilsLocale();
                    if (locale.equals("en-GB")) {
                        txtAMPM.setText(txtAMPM.getText().toString().replace("AM", "a.m."));
                        txtAMPM.setText(txtAMPM.getText().toString().replace("PM", "p.m."));
                    }
                }
                // Converts to the 12-hour clock: 13 to 23 become 1 to 11, 0 becomes 12, and 1 to
                // 12 stay as they are. For example "13:05" becomes 1 with pm, then is padded below
                // to "01:05".
                if (mHour > 12) {
                    mHour -= 12;
                } else if (mHour == 0) {
                    mHour = 12;
                }
                if (mHour < 10) {
                    first = "0" + String.valueOf(mHour);
                } else {
                    first = String.valueOf(mHour);
                }
                if (mMin < 10) {
                    second = "0" + String.valueOf(mMin);
                } else {
                    second = String.valueOf(mMin);
                }
            }

            // Joins the padded parts, giving for example "01:05" in 12-hour mode or "13:05" in
            // 24-hour mode.
            final StringBuilder inter = new StringBuilder(first).append(":").append(second);

            if (mHour_Min_Text != null)
                mHour_Min_Text.setText(inter);
        }
        // The listener set by a previous binding still holds the previous alarm object. Left
        // attached, it would run on the setChecked calls below, writing "active" for that earlier
        // alarm and sending its broadcasts.
        mAlarmToggleButton.setOnCheckedChangeListener(null);
        // With a null state none of the day, date, switch or colour settings below are touched, so
        // they keep whatever the previous binding or the layout gave them.
        if (alarmobject.getState() != null) {
            String[] dayList = null;
            // The day string holds English day names separated by spaces, such as "Monday Friday".
            // A null value, an empty string or "N/A" leaves dayList null, and the visibility of
            // both the days and the date is then left unchanged.
            if (alarmobject.getDay() != null && (alarmobject.getDay().length() > 0)
                    && (!alarmobject.getDay().equalsIgnoreCase("N/A"))) {
                dayList = alarmobject.getDay().split(" ");
                resetDaysWidgettogone();
                // A stored alarm whose recurrence is "Off" shows its next date in place of the
                // weekday row. Any other alarm hides the date and shows all seven day labels.
                // setAlarmDate runs before the colour code below, which checks whether the date
                // label is visible.
                if ((alarmobject.getId() != null) && !alarmobject.getId().isEmpty()
                        && alarmobject.getRecurrence().equalsIgnoreCase("Off")) {
                    setAlarmDate(alarmobject);
                } else {
                    alarmDate.setVisibility(View.GONE);
                    resetDaysWidgetToVisible();
                }
            }
            // Only "On", in any case, counts as enabled; any other non-null state takes the off
            // branch.
            if (alarmobject.getState().equalsIgnoreCase("On")) {

                int timerColor = getResources().getColor(R.color.timer_text_color);
                mAlarmToggleButton.setChecked(true);
                mHour_Min_Text.setTextColor(timerColor);
                txtAMPM.setTextColor(timerColor);
                txtKoreanAMPM.setTextColor(timerColor);
                int color = getResources().getColor(R.color.alarm_name);
                // When the date label is visible the day labels are hidden, so only the date is
                // coloured. Otherwise all seven days get the base colour first, then each listed
                // day is highlighted.
                if (alarmDate.getVisibility() == View.VISIBLE) {
                    alarmDate.setTextColor(getResources().getColor(R.color.alarm_name));
                } else {
                    txtSunday.setTextColor(color);
                    txtMonday.setTextColor(color);
                    txtTuesday.setTextColor(color);
                    txtWednesday.setTextColor(color);
                    txtThursday.setTextColor(color);
                    txtFriday.setTextColor(color);
                    txtSaturday.setTextColor(color);

                    int colorSelected = getResources().getColor(R.color.alarm_on_off_text);
                    if (dayList != null) {
                        // For example "Monday Wednesday" gives those two labels the
                        // alarm_on_off_text colour in bold, while the other five keep alarm_name.
                        // Unknown tokens, including the empty strings made by double spaces, match
                        // no branch and are skipped.
                        for (String day : dayList) {
                            if (day.equalsIgnoreCase("Sunday")) {
                                txtSunday.setTextColor(colorSelected);
                                txtSunday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Monday")) {
                                txtMonday.setTextColor(colorSelected);
                                txtMonday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Tuesday")) {
                                txtTuesday.setTextColor(colorSelected);
                                txtTuesday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Wednesday")) {
                                txtWednesday.setTextColor(colorSelected);
                                txtWednesday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Thursday")) {
                                txtThursday.setTextColor(colorSelected);
                                txtThursday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Friday")) {
                                txtFriday.setTextColor(colorSelected);
                                txtFriday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Saturday")) {
                                txtSaturday.setTextColor(colorSelected);
                                txtSaturday.setTypeface(Typeface.DEFAULT_BOLD);
                            }
                        }
                    }
                }
            } else {
                // When the alarm is off every label takes the muted alarm_name colour. The listed
                // days are still set bold, so the repeat pattern stays readable while the switch
                // shows off.
                mAlarmToggleButton.setChecked(false);
                final int color = getResources().getColor(R.color.alarm_name);
                mHour_Min_Text.setTextColor(color);
                txtKoreanAMPM.setTextColor(color);
                txtAMPM.setTextColor(color);

                if (alarmDate.getVisibility() == View.VISIBLE) {
                    alarmDate.setTextColor(color);
                } else {

                    txtSunday.setTextColor(color);
                    txtMonday.setTextColor(color);
                    txtTuesday.setTextColor(color);
                    txtWednesday.setTextColor(color);
                    txtThursday.setTextColor(color);
                    txtFriday.setTextColor(color);
                    txtSaturday.setTextColor(color);

                    if (dayList != null) {
                        for (final String day : dayList) {
                            if (day.equalsIgnoreCase("Sunday")) {
                                txtSunday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Monday")) {
                                txtMonday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Tuesday")) {
                                txtTuesday
                                        .setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Wednesday")) {
                                txtWednesday
                                        .setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Thursday")) {
                                txtThursday
                                        .setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Friday")) {
                                txtFriday.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (day.equalsIgnoreCase("Saturday")) {
                                txtSaturday
                                        .setTypeface(Typeface.DEFAULT_BOLD);
                            }
                        }
                    }
                }
            }
        }
        // The listener is detached before and attached after the setChecked calls above, so those
        // calls do not reach it. It reads alarmobject at toggle time, so it sees the state written
        // by setState below.
        mAlarmToggleButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                            final boolean isChecked) {

                        // The day list is rebuilt from the alarm object on every toggle rather
                        // than taken from the binding-time value.
                        String[] dayList = null;
                        if (alarmobject.getDay() != null && (alarmobject.getDay().length() > 0)
                                && (!alarmobject.getDay().equalsIgnoreCase("N/A"))) {
                            dayList = alarmobject.getDay().split(" ");
                        }
                        // When the alarm has no day string, the toggle changes only the switch
                        // itself: no recolouring, provider update, state change or broadcast
                        // happens.
                        if (dayList != null) {
                            // Turning off applies the same muted look as the off branch of
                            // setAlarmData, so the card looks the same whether the off state came
                            // from data or from the user.
                            if (!isChecked) {
                                final int color = getResources().getColor(
                                        R.color.alarm_name);
                                mHour_Min_Text.setTextColor(color);
                                txtKoreanAMPM.setTextColor(color);
                                txtAMPM.setTextColor(color);

                                if (alarmDate.getVisibility() == View.VISIBLE) {
                                    alarmDate.setTextColor(color);
                                } else {
                                    txtSunday.setTextColor(color);
                                    txtMonday.setTextColor(color);
                                    txtTuesday.setTextColor(color);
                                    txtWednesday.setTextColor(color);
                                    txtThursday.setTextColor(color);
                                    txtFriday.setTextColor(color);
                                    txtSaturday.setTextColor(color);

                                    for (final String day : dayList) {
                                        if (day.equalsIgnoreCase("Sunday")) {
                                            txtSunday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Monday")) {
                                            txtMonday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Tuesday")) {
                                            txtTuesday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Wednesday")) {
                                            txtWednesday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Thursday")) {
                                            txtThursday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Friday")) {
                                            txtFriday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Saturday")) {
                                            txtSaturday
                                                    .setTypeface(Typeface.DEFAULT_BOLD);
                                        }
                                    }
                                }
                                // The row is updated through the content resolver with "_id = ?"
                                // and the id as a selection argument. Without an id no row is
                                // written, but both broadcasts are still sent, and the edit intent
                                // then has no "listitemId".
                                final ContentValues value = new ContentValues();
                                value.put("active", false);
                                final Intent intent = new Intent(INTENT_EDIT_ALARM_ACTION);
                                if ((alarmobject.getId() != null) && !alarmobject.getId().isEmpty()) {
                                    VoiceServicePlatformApp.getAppContext().getContentResolver().update(ALARM_URI, value,
                                            "_id = ?", new String[]{alarmobject.getId()});
                                    intent.putExtra("listitemId", Integer.parseInt(alarmobject.getId()));
                                    SVoiceLog.info(TAG, "ListitemId in on case is :"+Integer.parseInt(alarmobject.getId()));
                                }
                                // The state is updated on the shared object before broadcasting.
                                // That object is also the first element of the list that may have
                                // been passed to DataManager.
                                alarmobject.setState("Off");
                                // Two broadcasts go out in order: a change notice with no extras,
                                // then the edit intent carrying the id and alarm_activate=false.
                                final Intent notifyIntent = new Intent(INTENT_NOTIFY_ALARM_CHANGE);
                                VoiceServicePlatformApp.getAppContext().sendBroadcast(notifyIntent);
                                intent.putExtra("alarm_activate", false);
                                VoiceServicePlatformApp.getAppContext().sendBroadcast(intent);

                            } else {
                                // Turning on applies the same look as the "On" branch of
                                // setAlarmData: timer colour on the time, highlighted and bold
                                // listed days, or only a recoloured date when the date label is
                                // showing.
                                final int timerColor = getResources().getColor(
                                        R.color.timer_text_color);
                                mHour_Min_Text.setTextColor(timerColor);
                                txtAMPM.setTextColor(timerColor);
                                txtKoreanAMPM.setTextColor(timerColor);

                                final int color = getResources().getColor(
                                        R.color.alarm_name);

                                if (alarmDate.getVisibility() == View.VISIBLE) {
                                    alarmDate.setTextColor(color);
                                } else {
                                    txtSunday.setTextColor(color);
                                    txtMonday.setTextColor(color);
                                    txtTuesday.setTextColor(color);
                                    txtWednesday.setTextColor(color);
                                    txtThursday.setTextColor(color);
                                    txtFriday.setTextColor(color);
                                    txtSaturday.setTextColor(color);

                                    final int colorSelected = getResources().getColor(R.color.alarm_on_off_text);
                                    for (String day : dayList) {

                                        if (day.equalsIgnoreCase("Sunday")) {
                                            txtSunday.setTextColor(colorSelected);
                                            txtSunday.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day
                                                .equalsIgnoreCase("Monday")) {
                                            txtMonday.setTextColor(colorSelected);
                                            txtMonday.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Tuesday")) {
                                            txtTuesday.setTextColor(colorSelected);
                                            txtTuesday.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day
                                                .equalsIgnoreCase("Wednesday")) {
                                            txtWednesday.setTextColor(colorSelected);
                                            txtWednesday.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Thursday")) {
                                            txtThursday.setTextColor(colorSelected);
                                            txtThursday.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day
                                                .equalsIgnoreCase("Friday")) {
                                            txtFriday.setTextColor(colorSelected);
                                            txtFriday.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else if (day.equalsIgnoreCase("Saturday")) {
                                            txtSaturday.setTextColor(colorSelected);
                                            txtSaturday.setTypeface(Typeface.DEFAULT_BOLD);
                                        }
                                    }
                                }
                                // Same provider update and broadcast order as the off case, with
                                // "active" set to true, the state set to "On" and
                                // alarm_activate=true.
                                final ContentValues value = new ContentValues();
                                value.put("active", true);
                                final Intent intent = new Intent(INTENT_EDIT_ALARM_ACTION);
                                if ((alarmobject.getId() != null) && !alarmobject.getId().isEmpty()) {
                                    VoiceServicePlatformApp.getAppContext().getContentResolver().update(ALARM_URI, value,
                                            "_id = ?", new String[]{alarmobject.getId()});
                                    intent.putExtra("listitemId", Integer.parseInt(alarmobject.getId()));
                                    SVoiceLog.info(TAG, "ListitemId in off case is :"+Integer.parseInt(alarmobject.getId()));
                                }
                                alarmobject.setState("On");
                                final Intent notifyIntent = new Intent(INTENT_NOTIFY_ALARM_CHANGE);
                                VoiceServicePlatformApp.getAppContext().sendBroadcast(notifyIntent);
                                intent.putExtra("alarm_activate", true);
                                VoiceServicePlatformApp.getAppContext().sendBroadcast(intent);
                            }
                        }


                    }
                });
        // For these actions the whole list is handed to DataManager after the views are bound.
        // This set differs from the hiding set above: "Next Alarm Request" is forwarded but does
        // not hide the card, while "Confirm Delete Alarms" hides it but is not forwarded.
        if (actionName != null
                && (actionName.equalsIgnoreCase("Turn Off Alarm")
                || actionName.equalsIgnoreCase("Alarms On Off Request")
                || actionName.equalsIgnoreCase("Turn On Alarm")
                || actionName.equalsIgnoreCase("Alarms Request")
                || actionName.equalsIgnoreCase("Next Alarm Request")
                || actionName.equalsIgnoreCase("Missed Alarms Request")
                || actionName.equalsIgnoreCase("Change Time Request")
                || actionName.equalsIgnoreCase("Check Alarm Time Request")
                || actionName.equalsIgnoreCase("Check Alarm Name Request")
                || actionName.equalsIgnoreCase("Check Alarm Time and Name Request")
                || actionName.equalsIgnoreCase("Alarms by Timespan Request")
                || actionName.equalsIgnoreCase("Delete All Alarms - Confirmed")
                || actionName.equalsIgnoreCase("All Alarms On")
                || actionName.equalsIgnoreCase("All Alarms Off")
                || actionName.equalsIgnoreCase("Delete Alarm - Confirmed")
                || actionName.equalsIgnoreCase("Confirm Activate Alarm - Confirm"))) {
            DataManager.getInstance().dataActionExecutor(
                    206, alarmList, null);

        }

    }

    /**
     * Hides all seven day labels. It is used when a day string is present and again by
     * setAlarmDate before the date is shown.
     */
    private void resetDaysWidgettogone() {
        txtSunday.setVisibility(View.GONE);
        txtMonday.setVisibility(View.GONE);
        txtTuesday.setVisibility(View.GONE);
        txtWednesday.setVisibility(View.GONE);
        txtThursday.setVisibility(View.GONE);
        txtFriday.setVisibility(View.GONE);
        txtSaturday.setVisibility(View.GONE);
    }

    /**
     * Shows all seven day labels; only repeating alarms, or alarms without an id, reach this.
     */
    private void resetDaysWidgetToVisible() {
        txtSunday.setVisibility(View.VISIBLE);
        txtMonday.setVisibility(View.VISIBLE);
        txtTuesday.setVisibility(View.VISIBLE);
        txtWednesday.setVisibility(View.VISIBLE);
        txtThursday.setVisibility(View.VISIBLE);
        txtFriday.setVisibility(View.VISIBLE);
        txtSaturday.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the alarm's stored alert time from the provider and shows it as a date in place of the
     * weekday row, working out the next occurrence itself when the stored value is -1.
     */
    private void setAlarmDate(final AlarmInfoData alarmInfo) {
        long alertTime = 0;
        Context mcontext = VoiceServicePlatformApp.getAppContext();
        final String[] projection = new String[]{
                "alerttime"
        };

        // The id goes through Integer.parseInt before being built into the selection, so a
        // non-numeric id throws NumberFormatException rather than reaching the query.
        Cursor cur = mcontext.getContentResolver().query(ALARM_URI, projection, "_id=" + Integer.parseInt(alarmInfo.getId()), null, null);
        if (cur != null) {
            try {
                // When several rows match, the last one wins. When none match, alertTime stays 0
                // and that value reaches the formatter unchanged.
                while (cur.moveToNext()) {
                    alertTime = cur.getLong(cur.getColumnIndex("alerttime"));
                    Log.d(TAG, "value returned is: " + cur.getLong(cur.getColumnIndex("alerttime")));
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a column
                // throws.
                cur.close();
            }
        }
        // For -1 the next occurrence is worked out from the alarm's own time: today if it has not
        // passed yet, otherwise tomorrow.
        if (alertTime == -1) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int curHour;
            int curMinute;

            curHour = calendar.get(Calendar.HOUR_OF_DAY);
            curMinute = calendar.get(Calendar.MINUTE);
            if ((alarmInfo.getTime() != null) && !alarmInfo.getTime().isEmpty()) {
                int alarmHour = Integer.parseInt(alarmInfo.getTime().split(":")[0]);
                int alarmMin = Integer.parseInt(alarmInfo.getTime().split(":")[1]);

                // Times are compared as hour*100+minute, so they order like clock readings. For
                // example, at 14:30 (1430) an alarm at 09:15 (915) has passed and moves to
                // tomorrow, while an alarm at exactly 14:30 stays today.
                if ((curHour * 100 + curMinute) > (alarmHour * 100 + alarmMin)) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            // The calendar keeps the current time of day; only the day may have been moved
            // forward.
            alertTime = calendar.getTimeInMillis();
            SVoiceLog.info(TAG, "value returned from calendar time: " + alertTime);
        }
        // Hides the weekday row and shows the date, which the colour code in setAlarmData then
        // detects through the date label's visibility.
        resetDaysWidgettogone();
        alarmDate.setVisibility(View.VISIBLE);
        alarmDate.setText(DateFormatUtil.getDateForAlarmWidget(mcontext, new Date(alertTime)));
    }

    /**
     * Nothing is released on retirement; the click and toggle listeners stay attached to their
     * views.
     */
    @Override
    public void onRetireWidget(final Object widgetData) {

    }

    /**
     * @return boolean This method returns true if the widget needs to do any
     * operation during Screen re-orientation, when the widget is still
     * being displayed and the widget needs to re-orient.
     */
    @Override
    public boolean isTranslated() {
        // Returning false means no extra work is done when the screen is re-oriented while the
        // widget is displayed.
        return false;
    }

    /**
     * Resets only the colour and typeface of the seven day labels. Visibility, the date, the time
     * text and the switch are left for setAlarmData to overwrite.
     */
    private void clearView() {
        int color = getResources().getColor(
                R.color.alarm_name);
        txtMonday.setTextColor(color);
        txtMonday.setTypeface(null, Typeface.NORMAL);
        txtTuesday.setTextColor(color);
        txtTuesday.setTypeface(null, Typeface.NORMAL);
        txtWednesday.setTextColor(color);
        txtWednesday.setTypeface(null, Typeface.NORMAL);
        txtThursday.setTextColor(color);
        txtThursday.setTypeface(null, Typeface.NORMAL);
        txtFriday.setTextColor(color);
        txtFriday.setTypeface(null, Typeface.NORMAL);
        txtSaturday.setTextColor(color);
        txtSaturday.setTypeface(null, Typeface.NORMAL);
        txtSunday.setTextColor(color);
        txtSunday.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public int getApplicationId() {
        // Returns the id saved by initialize, or 0 before initialize has run.
        return appId;
    }

    /**
     * User click events reaching this method are ignored; taps on the card are handled by the
     * listener set in setAlarmData.
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    @Override
    public int getWidgetId() {
        // Returns the same constant for every instance, whatever alarm is shown.
        return 1;
    }

}
