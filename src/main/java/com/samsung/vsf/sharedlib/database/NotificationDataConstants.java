package com.samsung.vsf.sharedlib.database;

/**
 * Broadcast actions the notification path listens to, and the action name of an alarm
 * notification.
 */
public class NotificationDataConstants {

    public static final String ACTION_INTENT_NEW_INCOMING_MESSAGE = "android.provider.Telephony.SMS_RECEIVED";
    /** The messaging app's "new message" broadcast; extra "msg_type" is "SMS" or "MMS". */
    public static final String ACTION_INTENT_NEW_INCOMING_MULTIMEDIA_MESSAGE_SAMSUNG = "com.android.mms.RECEIVED_MSG";
    public static final String ACTION_INTENT_NEW_VOICEMAIL = "android.intent.action.NEW_VOICEMAIL";
    public static final String ACTION_INTENT_NEW_EVENT = "android.intent.action.EVENT_REMINDER";
    public static final String ACTION_INTENT_NEW_TASK = "android.intent.action.TASK_REMINDER";
    public static final String ACTION_INTENT_PHONE_STATE_CHANGED = "android.intent.action.PHONE_STATE";
    public static final String ACTION_INTENT_ALERT_ALARM = "com.sec.android.clockpackage.alarm.ALARM_ALERT";
    /** Set by NotificationManager on its own intent when a ringing call ends unanswered. */
    public static final String ACTION_INTENT_MISSED_CALLS = "com.samsung.voiceserviceplatform.MISSED_CALLS";

    public static final String ACTION_ALARM_NOTIFICATION = "Alarm Notification";
}
