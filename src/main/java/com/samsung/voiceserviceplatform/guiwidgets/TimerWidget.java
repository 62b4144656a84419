/*
 * Shows a countdown as six two-digit views (hours, minutes, seconds) and keeps it in step with the
 * timer of the device clock package through broadcasts. Data from the voice service enters through
 * initialize or onUpdateWidget and goes to performAction, which maps the action name to broadcasts
 * (reset, set time, start, stop, restart) and to visibility changes. The clock package answers
 * through TimerIntentReceiver, which updates the shared TimerManager fields and builds the local
 * CountDownTimer that redraws the digits each second. View references, colours and the widget
 * instance are static so the static receiver and timer callbacks can reach them, which means
 * onFinishInflate must run before either of those paths draws anything.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.PreferenceUpdator;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.TimerData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

/**
 * One instance drives one timer display; it is registered as the click listener of its own root
 * view, while its touch and focus callbacks do nothing.
 */
public class TimerWidget extends Widget<TimerData> implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener
{

    private static final String TAG = "TimerWidget";

    /**
     * Actions received from the clock package: a command result reply, and state-change notices
     * carrying send and remaining times.
     */
    public static final String NOTIFY_TIMER_CMD_RESULT = "com.sec.android.app.clockpackage.timer.NOTIFY_TIMER_CMD_RESULT";
    public static final String ACTION_TIMER_START = "com.sec.android.app.clockpackage.timer.ticker.TIMER_START";
    public static final String ACTION_TIMER_STOP = "com.sec.android.app.clockpackage.timer.ticker.TIMER_STOP";
    public static final String ACTION_TIMER_RESET = "com.sec.android.app.clockpackage.timer.ticker.TIMER_RESET";
    public static final String ACTION_TIMER_NONE = "com.sec.android.app.clockpackage.timer.ticker.TIMER_NONE";

    /**
     * Value of the INPUT_CMD extra that marks a timer started from the clock's own alert, which
     * only flips the set-from-app preference.
     */
    public static final String ACTION_NEW_TIMER_STARTED_FROM_POP_UP = "com.sec.android.app.clockpackage.timer.TIMER_STARTED_IN_ALERT";
    /**
     * Extra keys read from the clock package's command result reply; RESULT must equal
     * RESULT_SUCCESS before any other extra is used.
     */
    public static final String INPUT_CMD = "Input command";
    public static final String RESULT_REMAIN_MILLIS = "Remain Millis";
    public static final String RESULT = "Result";
    public static final String RESULT_SUCCESS = "Success";
    /**
     * Extra keys of the state-change notices; the send time is compared with
     * SystemClock.elapsedRealtime, so both sides must use that clock.
     */
    public static final String KEY_SEND_TIME = "timer_send_time";
    public static final String KEY_REMAIN_TIME = "timer_remain_time";

    /**
     * Outgoing commands, each sent as a broadcast restricted to this package name.
     */
    public static final String CLOCK_PKG_NAME = "com.sec.android.app.clockpackage";
    public static final String SEND_ACTION_TIMER_START = "com.sec.android.app.clockpackage.timer.TIMER_START";
    public static final String SEND_ACTION_TIMER_STOP = "com.sec.android.app.clockpackage.timer.TIMER_STOP";
    public static final String SEND_ACTION_TIMER_RESET = "com.sec.android.app.clockpackage.timer.TIMER_RESET";
    public static final String SEND_ACTION_TIMER_RESTART = "com.sec.android.app.clockpackage.timer.TIMER_RESTART";
    public static final String SEND_ACTION_TIMER_SET_TIME = "com.sec.android.app.clockpackage.timer.TIMER_SET_TIME";

    /**
     * Values compared against TimerManager.state in start(); elsewhere the same states are set as
     * the literals 1, 2 and 3, and 0 after the countdown finishes.
     */
    public static final int STARTED = 1;
    public static final int STOPPED = 2;
    public static final int RESET = 3;

    /**
     * Codes for the hms argument of setEnableNumber, passed as the literals 0, 1 and 2 by the
     * callers.
     */
    public static final int HOUR = 0;
    public static final int MINUTE = 1;
    public static final int SECOND = 2;
    /**
     * Added to the countdown length so the first tick still floors to the full second, e.g. 5000
     * ms runs as 5100 ms and a first tick a few ms late shows 5 s, not 4 s.
     */
    public static final long COUNT_DOWN_ADJUSTMENT = 100l;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private static final String DEFAULT_TIMER_TIME = "00:00:00";
    /**
     * 99 h, 59 min and 59 s in milliseconds: (99*3600 + 59*60 + 59) * 1000 = 359999000; longer
     * requested times hide the widget.
     */
    private static final int TIMER_MAXIMUM_TIME = 359999000; // 99 Hour
    // 59 Minute 59
    // Second

    public static int[] timeNumber;
    public static Drawable sColon;
    public static int[] timeNumberInt = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    /**
     * Shared digit views, refilled by initTimerView and set to null by the countdown's
     * clearTimerReferences, so callers re-run initTimerView before drawing after a finish.
     */
    static NumberTextView mHourPrefix, mHourPostfix, mMinutePrefix,
            mMinutePostfix, mSecondPrefix, mSecondPostfix;

    private static boolean isVisible = false;
    private static boolean isTimerReset;
    private static boolean timerAlreadyStarted;
    private static boolean isTimerRunning = false;
    private static String timerTime = null;

    private static RelativeLayout timerContainer;
    private static TextView mFirstColon, mSecondColon;
    /**
     * Colours for significant digits and for dimmed leading zeros, loaded once per inflate.
     */
    private static int timerEnabledColor;
    private static int timerDisabledColor;

    private int mAppId = 0;
    /**
     * The widget instance used by static code (setVisible, the countdown's onFinish and the
     * receiver); it stays null until a widget has been inflated.
     */
    private static TimerWidget mTimerWidget;

    /**
     * Launch extras that ask the clock package to open its timer tab.
     */
    private static final String CLOCK_TIMER_TAB_ACTION = "com.sec.android.app.clockpackage.TIMER_ACTION";
    private static final String CLOCK_TAB_INTENT_EXTRA = "clockpackage.select.tab";
    private static final int TIMER_TAB_INDEX = 3;

    /**
     * Context kept from the constructor and used for every outgoing broadcast and the activity
     * launch.
     */
    private Context context;

    public TimerWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Initializes View Components & populates default data
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Store the static handles first, since initTimerView, initTimeView and setVisible all
        // read static state.
        mTimerWidget = (TimerWidget) findViewById(R.id.widget_timer);
        timerContainer = (RelativeLayout) findViewById(R.id.timer_number_bg);

        timerEnabledColor = context.getResources().getColor(
                R.color.timer_enabled_text);
        timerDisabledColor = context.getResources().getColor(
                R.color.timer_disabled_text);
        // The colours must be loaded before initTimeView, which applies them through
        // setEnabledDisabledGUI.
        initTimerView();

        // A stored time of 00:00:00 means no timer is set, so the shared remaining time is cleared
        // before the first draw.
        if (PreferenceUpdator.TimerPreference.getTimerTime().equalsIgnoreCase(
                "00:00:00"))
        {
            TimerManager.remainMillis = 0;
        }

        // Only the widget root is wired to this class's onClick; the body gets its own launcher
        // listener in performAction.
        mTimerWidget.setOnClickListener(this);
        initTimeView();
        PreloadAppLogging.insertLog(getContext(), "com.samsung.voiceserviceplatform","TIMR");
    }

    /**
     * Initializes View State With data passed from VSF
     */
    @Override
    public void initialize(TimerData data, WidgetDecorator decor,
            WidgetActionListener listener, int AppID)
    {
        // Only the application id and the data are used; the decorator and listener arguments are
        // not kept.
        mAppId = AppID;
        performAction(data);
    }

    @Override
    public View onUpdateWidget(Object data)
    {
        // Cancels a pending retire first so the update is not lost if the widget was about to be
        // retired.
        super.cancelRetire();
        // Views are looked up again because a finished countdown nulls the static digit
        // references.
        initTimerView();
        performAction((TimerData) data);
        return null;
    }

    /**
     * no changes for timer app, while Retiring
     */
    @Override
    public void onRetireWidget(Object data)
    {
    }

    @Override
    public void retire()
    {
        super.retire();
    }

    /**
     * Interprets one voice-service action in three stages: hide-only actions, an optional new
     * duration from the data, then per-action state changes; each stage broadcasts to the clock
     * package and sets visibility and preferences.
     */
    private void performAction(TimerData data)
    {
        // Shown by default; the branches below hide it again where the action calls for that.
        mTimerWidget.setVisibility(View.VISIBLE);
        String actionName = data.getAction();

        // Get Time only hides the widget and sends nothing to the clock package.
        if ("Get Time".equalsIgnoreCase(actionName))
        {
            Log.d(TAG, " Do not add time widget for this action");
            mTimerWidget.setVisibility(View.GONE);
        } else
        {


            // Every other action except Unsupported Feature first stops the clock package's
            // notification service; onClick starts it again.
            if (!"Unsupported Feature".equalsIgnoreCase(actionName)){
                stopTimerAppIcon();
            }
            // After the notification stop, a new-timer confirmation changes nothing else, and a
            // start-tasks confirmation only hides the widget and stores its hidden state.
            if (actionName.equalsIgnoreCase("Confirm New Timer with Time"))
            {
                // nothing further to do for this action
            }else if (actionName.equalsIgnoreCase("Confirm Start Tasks"))
            {
                setVisible(View.GONE);
            } else
            {
                String dataType = data.getDataType();
                boolean timeAvailable = false;
                // The body tap opens the clock package's timer tab directly; this replaces any
                // earlier listener on that view each time an action reaches this branch.
                findViewById(R.id.timer_body).setOnClickListener(
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {

                                // Component is built from AppUtility's clock package name plus the
                                // .ClockPackage class suffix.
                                ComponentName cmp = new ComponentName(AppUtility.getClockPackageName(), AppUtility.getClockPackageName() + ".ClockPackage");
                                try
                                {

                                    // Flag set before launching so the main activity can tell the
                                    // launch came from here.
                                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;

                                    Intent intent = new Intent(
                                            Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setComponent(cmp);
                                    intent.putExtra(CLOCK_TAB_INTENT_EXTRA,
                                            TIMER_TAB_INDEX);
                                    intent.setAction(CLOCK_TIMER_TAB_ACTION);
                                    // NEW_TASK is needed because the context may not be an
                                    // activity; a missing clock activity is only logged.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e)
                                {
                                    Log.d(TAG,
                                            "ActivityNotFoundException "
                                                    + e.toString());
                                }
                            }
                        });

                // A time in the data replaces the duration; convertAndSetTime's result is used as
                // milliseconds against TIMER_MAXIMUM_TIME.
                String time = data.getTimeValue();
                // Kept so an over-limit request can roll the shared values back.
                long prevRemainMillis = TimerManager.remainMillis;
                if (time != null)
                {
                    TimerManager.inputMillis = TimerManager
                            .convertAndSetTime(time);
                    TimerManager.remainMillis = TimerManager.inputMillis;
                    // Over the limit, e.g. 100 hours, the widget is hidden and both input and
                    // remaining time are restored to the remaining time captured before, then the
                    // method returns without further changes.
                    if (TimerManager.convertAndSetTime(time) > TIMER_MAXIMUM_TIME)
                    {
                        setVisible(View.GONE);
                        TimerManager.remainMillis = prevRemainMillis;
                        TimerManager.inputMillis = prevRemainMillis;
                        return;
                    }
                    // Redraws the new duration and pushes it to the clock package as reset
                    // followed by set time.
                    initTimeView();
                    updateTimerApp();
                    timeAvailable = true;
                }

                // Closing or cancelling stops the clock timer, zeroes and redraws the digits,
                // resends them, stores 00:00:00 and hides the widget.
                if (actionName.equalsIgnoreCase("Timer Closed")
                        || actionName.equalsIgnoreCase("Timer Cancelled"))
                {
                    stop();
                    TimerManager.remainMillis = 0;
                    initTimeView();
                    updateTimerApp();
                    setInputTime(true);
                    setVisible(View.GONE);
                    timerAlreadyStarted = false;
                    PreferenceUpdator.TimerPreference.setTimerSetFromApp("True");
                } else
                {
                    setVisible(View.VISIBLE);
                }

                // Reset before start only when there is a new duration, or when the clock package
                // reported a reset and a non-zero time is stored; otherwise start() resumes or
                // starts what the clock package already holds.
                if (actionName.equalsIgnoreCase("Timer Started"))
                {
                    setVisible(View.VISIBLE);

                    if (timeAvailable
                            || (isTimerReset && !PreferenceUpdator.TimerPreference
                                    .getTimerTime().equalsIgnoreCase(
                                            "00:00:00")))
                    {
                        isTimerReset = false;
                        // Stores the new duration as HH:MM:SS before reset broadcasts it.
                        setInputTime(false);
                        reset();
                        PreferenceUpdator.TimerPreference
                                .setTimerSetFromApp("False");
                    }
                    // start() chooses start or restart from TimerManager.state; the visible
                    // countdown begins only when the clock package replies.
                    start();
                    timerAlreadyStarted = true;
                } else if (actionName.equalsIgnoreCase("Timer Paused"))
                {
                    setVisible(View.VISIBLE);
                    // State is set to stopped (2) locally before the stop broadcast so a later
                    // start() sends restart.
                    TimerManager.setState(2);
                    stop();
                    timerAlreadyStarted = true;
                } else if (actionName.equalsIgnoreCase("Reset Timer"))
                {

                    // Reset keeps the last input duration and leaves the widget's visibility as
                    // set above.
                    reset();
                    timerAlreadyStarted = false;
                } else if (actionName.equalsIgnoreCase("Show Timer"))
                {
                    // Shown as zero only when nothing is stored, running or remaining; otherwise
                    // the current digits stay as they are.
                    if (PreferenceUpdator.TimerPreference.getTimerTime() != null
                            && PreferenceUpdator.TimerPreference.getTimerTime()
                                    .equals(DEFAULT_TIMER_TIME)
                            && !PreferenceUpdator.TimerPreference
                                    .isTimerRunning()
                            && TimerManager.remainMillis == 0)
                    {
                        TimerManager.remainMillis = 0;
                        initTimeView();
                        setInputTime(true);
                        timerAlreadyStarted = false;
                    } else
                    {
                        timerAlreadyStarted = true;
                    }
                    setVisible(View.VISIBLE);
                } else if (dataType.equalsIgnoreCase("Timer Time"))
                {
                    if (actionName.equalsIgnoreCase("Confirm Start Timer"))
                    {
                        stop();
                        if (timeAvailable)
                        {
                            reset();
                        }
                        initTimeView();
                        updateTimerApp();
                        timerAlreadyStarted = false;
                        PreferenceUpdator.TimerPreference
                                .setTimerSetFromApp("False");
                    }
                    // Any Timer Time action stores the current digits as the input time and shows
                    // the widget.
                    setInputTime(false);
                    setVisible(View.VISIBLE);
                } else if (actionName.equalsIgnoreCase("Unsupported Feature"))
                {
                    setVisible(View.GONE);
                } else
                {
                    // Remaining actions show the widget only while the running preference is true.
                    if (PreferenceUpdator.TimerPreference.isTimerRunning())
                    {
                        setVisible(View.VISIBLE);
                    } else
                    {
                        setVisible(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * User Click Events Are Not Sent From The Timer Widget To VSF
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails){

    }


    /**
     * Populates Timer View With Default Data
     */
    private static void initTimeView()
    {
        // After initTime, the TimerManager hour, minute and second fields are what get drawn and
        // coloured.
        TimerManager.initTime();

        setEnableNumber(mHourPrefix, mHourPostfix, TimerManager.hour,
                TimerManager.hour, TimerManager.minute, 0);
        setEnableNumber(mMinutePrefix, mMinutePostfix, TimerManager.minute,
                TimerManager.hour, TimerManager.minute, 1);
        setEnableNumber(mSecondPrefix, mSecondPostfix, TimerManager.second,
                TimerManager.hour, TimerManager.minute, 2);
        setEnabledDisabledGUI(TimerManager.hour, TimerManager.minute,
                TimerManager.second);
    }

    /**
     * Sets Time Values To The Corresponding NumberTextViews
     * @param preNumber
     * @param postNumber
     * @param time
     * @param hour
     * @param min
     * @param hms
     */
    public static synchronized void setEnableNumber(NumberTextView preNumber,
            NumberTextView postNumber, int time, int hour, int min, int hms)
    {

        // Splits a 0-99 value into tens and units, e.g. 37 gives 3 and 7; hms values other than 0,
        // 1 or 2 draw nothing.
        if(hms == SECOND || hms == MINUTE || hms == HOUR)
            try
            {
                preNumber.setNumber(time / 10);
                postNumber.setNumber(time % 10);
            } catch (Exception e)
            {
                Log.d(TAG, "Exception "+e.toString());
            }
    }

    /**
     * Initializes TimerView Components
     */
    private void initTimerView()
    {
        // All eight lookups come from this widget's layout; they replace the shared static
        // references for every instance.
        mHourPrefix = (NumberTextView) findViewById(R.id.timer_hour_prefix);

        mHourPostfix = (NumberTextView) findViewById(R.id.timer_hour_postfix);
        mMinutePrefix = (NumberTextView) findViewById(R.id.timer_minute_prefix);
        mMinutePostfix = (NumberTextView) findViewById(R.id.timer_minute_postfix);
        mSecondPrefix = (NumberTextView) findViewById(R.id.timer_second_prefix);
        mSecondPostfix = (NumberTextView) findViewById(R.id.timer_second_postfix);
        mFirstColon = (TextView) findViewById(R.id.first_colon);
        mSecondColon = (TextView) findViewById(R.id.second_colon);
    }

    /**
     * Pre Loads Timer Images To An Array
     */
    private synchronized void preLoadImage()
    {
        // Fills the digit drawable table only once; the colon drawable is loaded only during that
        // first fill.
        if (timeNumber == null)
        {
            timeNumber = new int[10];
            timeNumber[0] = R.drawable.timer_number_00;
            timeNumber[1] = R.drawable.timer_number_01;
            timeNumber[2] = R.drawable.timer_number_02;
            timeNumber[3] = R.drawable.timer_number_03;
            timeNumber[4] = R.drawable.timer_number_04;
            timeNumber[5] = R.drawable.timer_number_05;
            timeNumber[6] = R.drawable.timer_number_06;
            timeNumber[7] = R.drawable.timer_number_07;
            timeNumber[8] = R.drawable.timer_number_08;
            timeNumber[9] = R.drawable.timer_number_09;

            if (sColon == null)
            {
                sColon = getResources().getDrawable(
                        R.drawable.timer_number_dot);
            }
        }
    }

    /**
     * Marks the timer running in preferences before choosing a broadcast: nothing when already
     * started, restart when stopped, otherwise a fresh start (state 0 after a finish, or 3 after a
     * reset).
     */
    public void start()
    {
        PreferenceUpdator.TimerPreference.setTimerRunning(true);
        switch (TimerManager.state)
        {
        case STARTED:
            break;
        case STOPPED:
            restartTimerApp();
            break;
        default:
            startTimerApp();
            break;
        }
    }

    /**
     * Clears the running flag before telling the clock package to stop; TimerManager.state is left
     * for the clock package's reply to change.
     */
    private void stop()
    {
        PreferenceUpdator.TimerPreference.setTimerRunning(false);
        stopTimerApp();
    }

    /**
     * Builds a new local countdown into TimerManager.timer; callers start it and a previous timer
     * is just replaced, not cancelled.
     */
    private static void setTimer(long time)
    {
        TimerManager.timer = new CountDownTimer(
                time + COUNT_DOWN_ADJUSTMENT, COUNT_DOWN_INTERVAL)
        {

            // Each tick stores the remaining time and redraws only while TimerManager.isStarted is
            // true.
            public void onTick(long millisUntilFinished)
            {
                SVoiceLog.info("TimerWidget : ","millisUntilFinished");
                TimerManager.remainMillis = millisUntilFinished;
                if (TimerManager.isStarted)
                {
                    updateTime();
                }
            }

            // On finish the widget is retired, the zero time is drawn with state 0, and the input
            // duration is copied back as the remaining time so a later start uses the same length.
            public void onFinish()
            {
                PreferenceUpdator.TimerPreference.setTimerRunning(false);
                mTimerWidget.retire();
                TimerManager.remainMillis = 0;
                TimerManager.state = 0;
                updateTime();
                TimerManager.remainMillis = TimerManager.inputMillis;
                TimerManager.initTime();
                setInputTime(false);
                // The stored time ends as 00:00:00, which performAction and onFinishInflate read
                // as no timer set.
                PreferenceUpdator.TimerPreference
                        .setTimerTime(DEFAULT_TIMER_TIME);
                // Drops the static views and digit table; later draws need initTimerView first.
                clearTimerReferences();
                // Passes 30*1000L, i.e. 30000 ms, and true to the GUI controller's kill request
                // once the countdown is over.
                GUIController.getGuiControllerInstance().requestToKillSVoice(30*1000L,true);
            }

            // Sets the shared static references to null, which affects every instance of the
            // widget.
            private void clearTimerReferences()
            {
                mHourPrefix = null;
                mHourPostfix = null;
                mMinutePrefix = null;
                mMinutePostfix = null;
                mSecondPrefix = null;
                mSecondPostfix = null;
                timerContainer = null;
                timeNumber = null;
            }

        };
    }

    /**
     * Sets Time Values To Timer View
     * @param remainingTimeMillis
     */
    public void updateTimerTime(long remainingTimeMillis)
    {
        // Ignores values over TIMER_MAXIMUM_TIME; otherwise input and remaining time both take the
        // value and the digits are redrawn without changing colours.
        if (remainingTimeMillis <= TIMER_MAXIMUM_TIME)
        {
            TimerManager.inputMillis = remainingTimeMillis;
            TimerManager.remainMillis = remainingTimeMillis;
            TimerManager.initTime();
            setEnableNumber(mHourPrefix, mHourPostfix, TimerManager.hour,
                    TimerManager.hour, TimerManager.minute, 0);
            setEnableNumber(mMinutePrefix, mMinutePostfix, TimerManager.minute,
                    TimerManager.hour, TimerManager.minute, 1);
            setEnableNumber(mSecondPrefix, mSecondPostfix, TimerManager.second,
                    TimerManager.hour, TimerManager.minute, 2);
        }
    }

    /**
     * Resets Timer & Broadcasts the Message to Timer App Via INTENT
     */
    private void reset()
    {
        // Remaining time goes back to the last input duration before the stop broadcast, so the
        // redraw and the set-time broadcast carry the full duration.
        TimerManager.remainMillis = TimerManager.inputMillis;
        stop();
        // State 3 makes the next start() send a fresh start rather than a restart.
        TimerManager.setState(3);
        initTimeView();
        updateTimerApp();
        // Uses the View method directly, so the stored visibility preference is not updated here.
        setVisibility(View.VISIBLE);
    }

    /**
     * Broadcasts Timer Reset State & Timer Set Time State To TimerApp Via INTENT
     */
    private void updateTimerApp()
    {
        // The reset is sent before the set time, so the clock package receives the new hour,
        // minute and second after clearing its timer.
        Intent intent = new Intent(SEND_ACTION_TIMER_RESET);
        intent.setPackage(CLOCK_PKG_NAME);
        context.sendBroadcast(intent);

        intent = new Intent(SEND_ACTION_TIMER_SET_TIME);
        intent.setPackage(CLOCK_PKG_NAME);
        intent.putExtra("Hour", TimerManager.hour);
        intent.putExtra("Minute", TimerManager.minute);
        intent.putExtra("Second", TimerManager.second);
        // Included stopped packages lets the broadcast reach the clock package even when it is in
        // the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts Timer Start Message To Timer App
     */
    private void startTimerApp()
    {
        Intent intent = new Intent(SEND_ACTION_TIMER_START);
        intent.setPackage(CLOCK_PKG_NAME);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Starts the clock package's notification service; this broadcast and the stop below carry no
     * stopped-package flag.
     */
    private void  startTimerAppIcon(){
        Intent intent = new Intent("com.sec.android.app.clockpackage.timer.TIMER_NOTIFICATION_SERVICE_START");
        intent.setPackage(CLOCK_PKG_NAME);
        context.sendBroadcast(intent);

    }

    private void stopTimerAppIcon(){
        Intent intent = new Intent("com.sec.android.app.clockpackage.timer.TIMER_NOTIFICATION_SERVICE_STOP");
        intent.setPackage(CLOCK_PKG_NAME);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts Timer Stop Message To Timer App
     */
    private void stopTimerApp()
    {
        // The clock package's reply with SEND_ACTION_TIMER_STOP is what sets the local state to
        // stopped in the receiver.
        Intent intent = new Intent(SEND_ACTION_TIMER_STOP);
        intent.setPackage(CLOCK_PKG_NAME);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts Timer ReStart Message To Timer App
     */
    private void restartTimerApp()
    {
        // Used by start() when the state is stopped, so the clock package continues from its
        // paused time.
        Intent intent = new Intent(SEND_ACTION_TIMER_RESTART);
        intent.setPackage(CLOCK_PKG_NAME);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Sets Hour, Minute And Second Values To NumberTextViews
     */
    private static void updateTime()
    {
        // Splits remaining milliseconds, e.g. 3725400 gives 1 hour, 125400 left, 2 minutes, 5
        // seconds.
        int hour = (int) (TimerManager.remainMillis / (1000 * 60 * 60));
        int minute = (int) ((TimerManager.remainMillis % (1000 * 60 * 60)) / (1000 * 60));
        int second = (int) (((TimerManager.remainMillis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // Digits are redrawn in a cascade: minutes are checked only when the second changed, and
        // hours only when the minute changed, which holds because a minute change always changes
        // the second too.
        if (second != TimerManager.second)
        {
            TimerManager.second = second;
            setEnableNumber(mSecondPrefix, mSecondPostfix, second, hour,
                    minute, 2);
            // Colours dim leading zeros: with 0 h 0 min 7 s the seconds tens digit is dimmed and
            // the units digit stays bright; at zero both dim.
            if (hour > 0 || minute > 0 || second > 9)
            {
                mSecondPrefix.setTextColor(timerEnabledColor);
                mSecondPostfix.setTextColor(timerEnabledColor);
            } else
            {
                if (second > 0)
                {
                    mSecondPrefix.setTextColor(timerDisabledColor);
                    mSecondPostfix.setTextColor(timerEnabledColor);
                } else
                {
                    mSecondPrefix.setTextColor(timerDisabledColor);
                    mSecondPostfix.setTextColor(timerDisabledColor);
                }
            }

            // A minute change recolours minutes, seconds and the second colon; below one minute
            // the minute digits and colon are dimmed.
            if (minute != TimerManager.minute)
            {
                TimerManager.minute = minute;
                setEnableNumber(mMinutePrefix, mMinutePostfix, minute, hour,
                        minute, 1);
                if (hour > 0 || minute > 9)
                {
                    mMinutePrefix.setTextColor(timerEnabledColor);
                    mMinutePostfix.setTextColor(timerEnabledColor);
                    mSecondPrefix.setTextColor(timerEnabledColor);
                    mSecondPostfix.setTextColor(timerEnabledColor);
                    mSecondColon.setTextColor(timerEnabledColor);
                } else
                {
                    if (minute > 0)
                    {
                        mMinutePrefix.setTextColor(timerDisabledColor);
                        mMinutePostfix.setTextColor(timerEnabledColor);
                        mSecondPrefix.setTextColor(timerEnabledColor);
                        mSecondPostfix.setTextColor(timerEnabledColor);
                        mSecondColon.setTextColor(timerEnabledColor);
                    } else
                    {
                        mMinutePrefix.setTextColor(timerDisabledColor);
                        mMinutePostfix.setTextColor(timerDisabledColor);
                        mSecondColon.setTextColor(timerDisabledColor);
                    }
                }

                // An hour change recolours every digit and both colons; below one hour the hour
                // digits and first colon are dimmed.
                if (hour != TimerManager.hour)
                {
                    TimerManager.hour = hour;
                    setEnableNumber(mHourPrefix, mHourPostfix, hour, hour,
                            minute, 0);
                    if (hour > 9)
                    {
                        mHourPrefix.setTextColor(timerEnabledColor);
                        mHourPostfix.setTextColor(timerEnabledColor);
                        mMinutePrefix.setTextColor(timerEnabledColor);
                        mMinutePostfix.setTextColor(timerEnabledColor);
                        mSecondPrefix.setTextColor(timerEnabledColor);
                        mSecondPostfix.setTextColor(timerEnabledColor);
                        mFirstColon.setTextColor(timerEnabledColor);
                        mSecondColon.setTextColor(timerEnabledColor);
                    } else
                    {
                        if (hour > 0)
                        {
                            mHourPrefix.setTextColor(timerDisabledColor);
                            mHourPostfix.setTextColor(timerEnabledColor);
                            mMinutePrefix.setTextColor(timerEnabledColor);
                            mMinutePostfix.setTextColor(timerEnabledColor);
                            mSecondPrefix.setTextColor(timerEnabledColor);
                            mSecondPostfix.setTextColor(timerEnabledColor);
                            mFirstColon.setTextColor(timerEnabledColor);
                            mSecondColon.setTextColor(timerEnabledColor);
                        } else
                        {
                            mHourPrefix.setTextColor(timerDisabledColor);
                            mHourPostfix.setTextColor(timerDisabledColor);
                            mFirstColon.setTextColor(timerDisabledColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables & Disables Color For The View
     * @param hour
     * @param minute
     * @param second
     */
    private static void setEnabledDisabledGUI(int hour, int minute, int second)
    {
        // Colours everything from scratch from the most significant non-zero field, e.g. 0 h 5 min
        // 30 s dims both hour digits, the first colon and the minute tens digit, and brightens the
        // rest.
        if (hour > 0)
        {
            if (hour > 9)
            {
                mHourPrefix.setTextColor(timerEnabledColor);
                mHourPostfix.setTextColor(timerEnabledColor);
                mMinutePrefix.setTextColor(timerEnabledColor);
                mMinutePostfix.setTextColor(timerEnabledColor);
                mSecondPrefix.setTextColor(timerEnabledColor);
                mSecondPostfix.setTextColor(timerEnabledColor);
                mFirstColon.setTextColor(timerEnabledColor);
                mSecondColon.setTextColor(timerEnabledColor);
            } else
            {
                mHourPrefix.setTextColor(timerDisabledColor);
                mHourPostfix.setTextColor(timerEnabledColor);
                mMinutePrefix.setTextColor(timerEnabledColor);
                mMinutePostfix.setTextColor(timerEnabledColor);
                mSecondPrefix.setTextColor(timerEnabledColor);
                mSecondPostfix.setTextColor(timerEnabledColor);
                mFirstColon.setTextColor(timerEnabledColor);
                mSecondColon.setTextColor(timerEnabledColor);
            }
        } else
        {
            // With no hours the hour digits and first colon are always dimmed before minutes
            // decide the rest.
            mHourPrefix.setTextColor(timerDisabledColor);
            mHourPostfix.setTextColor(timerDisabledColor);
            mFirstColon.setTextColor(timerDisabledColor);

            if (minute > 0)
            {
                if (minute > 9)
                {
                    mMinutePrefix.setTextColor(timerEnabledColor);
                    mMinutePostfix.setTextColor(timerEnabledColor);
                    mSecondPrefix.setTextColor(timerEnabledColor);
                    mSecondPostfix.setTextColor(timerEnabledColor);
                    mSecondColon.setTextColor(timerEnabledColor);
                } else
                {
                    mMinutePrefix.setTextColor(timerDisabledColor);
                    mMinutePostfix.setTextColor(timerEnabledColor);
                    mSecondPrefix.setTextColor(timerEnabledColor);
                    mSecondPostfix.setTextColor(timerEnabledColor);
                    mSecondColon.setTextColor(timerEnabledColor);
                }
            } else
            {
                mMinutePrefix.setTextColor(timerDisabledColor);
                mMinutePostfix.setTextColor(timerDisabledColor);
                mSecondColon.setTextColor(timerDisabledColor);

                // With no hours or minutes only the seconds stay lit, the tens digit dimmed below
                // 10 and both dimmed at 0.
                if (second > 0)
                {
                    if (second > 9)
                    {
                        mSecondPrefix.setTextColor(timerEnabledColor);
                        mSecondPostfix.setTextColor(timerEnabledColor);
                    } else
                    {
                        mSecondPrefix.setTextColor(timerDisabledColor);
                        mSecondPostfix.setTextColor(timerEnabledColor);
                    }
                } else
                {
                    mSecondPrefix.setTextColor(timerDisabledColor);
                    mSecondPostfix.setTextColor(timerDisabledColor);
                }
            }
        }
    }

    /**
     * Does nothing until a widget has been inflated; otherwise it stores whether the widget is
     * visible in preferences alongside the view change.
     */
    private static void setVisible(int visibility)
    {

        if (mTimerWidget != null)
        {
            mTimerWidget.setVisibility(visibility);
            PreferenceUpdator.TimerPreference
                    .setTimerWidgetVisible(visibility == View.VISIBLE);
        }
    }

    /**
     * Stores The Input Time As HH:MM:SS, Or The Default Time Once The Timer Has Finished
     * @param timerFinished
     */
    private static void setInputTime(boolean timerFinished)
    {
        // Formats the current TimerManager fields with two digits each, e.g. 1 h 5 min 0 s is
        // stored as 01:05:00.
        if (timerFinished)
        {
            PreferenceUpdator.TimerPreference.setTimerTime(DEFAULT_TIMER_TIME);
        } else
        {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("%02d", TimerManager.hour)).append(':');
            builder.append(String.format("%02d", TimerManager.minute)).append(':');
            builder.append(String.format("%02d", TimerManager.second));
            PreferenceUpdator.TimerPreference.setTimerTime(builder.toString());
        }
    }

    @Override
    public int getApplicationId()
    {
        return mAppId;
    }

    @Override
    public int getWidgetId()
    {
        // This widget always reports id 1.
        return 1;
    }

    /**
     * Receives Broadcast Messages From Timer App Via INTENT
     */
    public static class TimerIntentReceiver extends BroadcastReceiver
    {
        /**
         * Handles two kinds of broadcast: command results (any action equal to
         * NOTIFY_TIMER_CMD_RESULT) and, for every other action, state notices with send and
         * remaining times.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String action = intent.getAction();
                // A null action throws here and lands in the NullPointerException handler, as do
                // draws on null static views.
                if (action.equals(NOTIFY_TIMER_CMD_RESULT))
                {

                    String resultSuccess = intent.getStringExtra(RESULT);

                    // Only successful results are used; the remaining time defaults to -1 if the
                    // extra is missing.
                    if (resultSuccess != null && resultSuccess.equals(RESULT_SUCCESS))
                    {
                        String inputCmd = intent.getStringExtra(INPUT_CMD);
                        TimerManager.remainMillis = intent.getLongExtra(
                                RESULT_REMAIN_MILLIS, -1);
                        if (inputCmd != null)
                        {

                            // A timer started from the clock's alert only records that the timer
                            // was set from the app; no local countdown is built.
                            if (inputCmd
                                    .equals(ACTION_NEW_TIMER_STARTED_FROM_POP_UP))
                            {
                                PreferenceUpdator.TimerPreference
                                        .setTimerSetFromApp("True");
                            } else
                            {
                                // Start and restart build and run a local countdown from the
                                // reported remaining time; stop and reset only update the state.
                                initTimeView();
                                if (inputCmd.equals(SEND_ACTION_TIMER_START)
                                        || inputCmd
                                                .equals(SEND_ACTION_TIMER_RESTART))
                                {

                                    TimerManager.setState(1);
                                    setTimer(TimerManager.remainMillis);
                                    TimerManager.timer.start();
                                } else if (inputCmd
                                        .equals(SEND_ACTION_TIMER_STOP))
                                {
                                    TimerManager.setState(2);
                                } else if (inputCmd
                                        .equals(SEND_ACTION_TIMER_RESET))
                                {
                                    TimerManager.setState(3);
                                }
                            }
                        }
                    }
                } else
                {
                    // Latency is subtracted: remaining 60000 ms sent at 1000 and received at 1250
                    // elapsed gives 59750 ms.
                    long sendTime = intent.getLongExtra(KEY_SEND_TIME, -1);
                    long remainTime = intent.getLongExtra(KEY_REMAIN_TIME, -1);
                    long currentTime = SystemClock.elapsedRealtime();
                    TimerManager.remainMillis = remainTime
                            - (currentTime - sendTime);
                    // Digit views are looked up again through the stored widget when one exists,
                    // since a finished countdown may have nulled them.
                    if (mTimerWidget != null)
                    {
                        mTimerWidget.initTimerView();
                    }
                    initTimeView();

                    if (action.equals(ACTION_TIMER_START))
                    {
                        PreferenceUpdator.TimerPreference.setTimerRunning(true);
                        TimerManager.setState(1);
                        // Adding the latency back makes the input duration equal the sent
                        // remaining time, 60000 in the example above.
                        TimerManager.inputMillis = TimerManager.remainMillis
                                + (currentTime - sendTime);
                        setTimer(TimerManager.remainMillis);
                        TimerManager.timer.start();
                        timerAlreadyStarted = true;

                    } else if (action.equals(ACTION_TIMER_RESET))
                    {
                        PreferenceUpdator.TimerPreference.setTimerRunning(false);
                        TimerManager.setState(3);
                        initTimeView();
                        timerAlreadyStarted = false;
                        // Marks the reset so the next Timer Started action in performAction resets
                        // to the stored time before starting.
                        isTimerReset = true;
                    } else if (action.equals(ACTION_TIMER_STOP))
                    {
                        PreferenceUpdator.TimerPreference.setTimerRunning(false);
                        TimerManager.setState(2);
                        timerAlreadyStarted = true;
                    }
                }
            } catch (NullPointerException e)
            {
                // Any NullPointerException in either branch is logged and the broadcast is
                // otherwise dropped.
                Log.d(TAG, "Exception in BroadcastReceiver");
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        // Tapping the root or the number area restarts the clock package's notification service
        // and hides the widget.
        switch (v.getId())
        {
        case R.id.widget_timer:
        case R.id.timer_body:
        case R.id.timer_number_bg:
            startTimerAppIcon();
            setVisible(View.GONE);
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false leaves touch events for normal click handling.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
    }
}
