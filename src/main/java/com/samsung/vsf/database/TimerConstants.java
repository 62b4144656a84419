/*
 * String constants for timer exchanges: keys for the "time" and "duration" values, the action
 * names exchanged for timers, a data-type name, and the key under which a response's data type is
 * stored. There is no logic.
 */
package com.samsung.vsf.database;

/**
 * Provides timer-related constants specific to the timer application
 */
public class TimerConstants {
     /* Timer data object */
     public static final String APPLICATION_OBJECT_TIME = "time";
     /**
      * Key for a duration value, kept separate from the "time" key.
      */
     public static final String APPLICATION_OBJECT_DURATION= "duration";

   /* Timer Actions */
     public static final String APPLICATION_ACTION_CONFIRM_NEW_TIMER_WITH_TIME = "Confirm New Timer with Time";
     /**
      * Differs from "Confirm New Timer with Time" only in that its value names no time.
      */
     public static final String APPLICATION_ACTION_CONFIRM_START_TIMER = "Confirm Start Timer";
     public static final String APPLICATION_ACTION_RESET_TIMER = "Reset Timer";
     public static final String APPLICATION_ACTION_TIMER_PAUSED = "Timer Paused";
     public static final String APPLICATION_ACTION_TIMER_CANCELLED = "Timer Cancelled";
     public static final String APPLICATION_ACTION_TIMER_CLOSED = "Timer Closed";
     public static final String APPLICATION_ACTION_UNSUPPORTED_FEATURE = "Unsupported Feature";
     public static final String APPLICATION_ACTION_TIMER_STARTED = "Timer Started";
     public static final String APPLICATION_ACTION_CONFIRM_START_TASKS = "Confirm Start Tasks";
     /**
      * The value is "Get Time", with no "Timer" word even though the constant name contains TIMER.
      */
     public static final String APPLICATION_ACTION_TIMER_GET_TIME = "Get Time";
     public static final String APPLICATION_ACTION_SHOW_TIMER = "Show Timer";
    /* Timer data type */
     public static final String APPLICATION_DATATYPE_TIMER_TIME = "Timer Time";
    /* Given timer response */
     public static final String APPLICATION_TIMER_RESPONSE_DATATYPE = "dataType";

}
