package com.samsung.vsf.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.MessageData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS/MMS look-ups of the message actions. Unknown senders travel as "UnknownSenderSMS<thread id>"
 * or "UnknownSenderMMS<thread id>", message bodies as "{SMS_<id>}" or "{MMS_<id>}" until the text
 * is loaded here.
 */
public class MessageUtils {

    private static final String TAG = "MessageUtils";
    public static final String UNKNOWN_SENDER_SMS = "UnknownSenderSMS";
    public static final String UNKNOWN_SENDER_MMS = "UnknownSenderMMS";
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri MMS_URI = Uri.parse("content://mms/");
    private static final Uri MMS_PART_URI = Uri.parse("content://mms/part/");
    /** PduHeaders.FROM: the sender row of an MMS address table. */
    private static final int MMS_ADDRESS_FROM = 137;
    private static final Pattern BODY_PLACEHOLDER = Pattern.compile("\\{(SMS|MMS)_(\\d+)\\}");

    private static String strip(String value, String prefix) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }

    /**
     * The sender address of the MMS thread (the value may carry the UnknownSenderMMS prefix), or ""
     * when the thread has no MMS with a sender.
     */
    public static String getPhoneNoFromMMSID(String threadId, Context context) {
        String thread = strip(threadId, UNKNOWN_SENDER_MMS);
        Cursor c = context.getContentResolver().query(MMS_URI, new String[] { "_id" },
                "thread_id = ?", new String[] { thread }, "date DESC");
        try {
            while (c != null && c.moveToNext()) {
                String address = getMMSSender(c.getString(0), context);
                if (address != null) {
                    return address;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return "";
    }

    private static String getMMSSender(String mmsId, Context context) {
        Cursor c = context.getContentResolver().query(
                Uri.parse("content://mms/" + mmsId + "/addr"), new String[] { "address" },
                "type = ?", new String[] { String.valueOf(MMS_ADDRESS_FROM) }, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The address of the newest SMS of the thread (the value may carry the UnknownSenderSMS
     * prefix), or "" when the thread has none.
     */
    public static String getPhoneNOFromSMSThreadId(String threadId, Context context) {
        ArrayList<TypedItemData> numbers = getPhoneNOListFromSMSThreadId(threadId, context);
        return numbers.isEmpty() ? "" : numbers.get(0).getValue();
    }

    /**
     * Every address of the SMS thread, newest first, each once.
     */
    public static ArrayList<TypedItemData> getPhoneNOListFromSMSThreadId(String threadId,
            Context context) {
        ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
        ArrayList<String> seen = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(SMS_URI, new String[] { "address" },
                "thread_id = ?", new String[] { strip(threadId, UNKNOWN_SENDER_SMS) }, "date DESC");
        try {
            while (c != null && c.moveToNext()) {
                String address = c.getString(0);
                if (address != null && !address.isEmpty() && !seen.contains(address)) {
                    seen.add(address);
                    numbers.add(new TypedItemData("", "UnknownPhoneType_SMS", address));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return numbers;
    }

    /**
     * The thread id of the SMS conversation with this number (compared as phone numbers), or null.
     */
    public static String getThreadIDFromPhoneNumber(String phoneNumber, Context context) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return null;
        }
        Cursor c = context.getContentResolver().query(SMS_URI,
                new String[] { "thread_id", "address" }, null, null, "date DESC");
        try {
            while (c != null && c.moveToNext()) {
                String address = c.getString(1);
                if (address != null && (PhoneNumberUtils.compare(address, phoneNumber)
                        || PhoneNumberUtils.stripSeparators(address).endsWith(phoneNumber))) {
                    return c.getString(0);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * As getThreadIDFromPhoneNumber, trying the number with its country code first and then as
     * the user gave it.
     */
    public static String getThreadIDFromFullPhoneNumber(String fullPhoneNumber, String phoneNumber,
            Context context) {
        String threadId = getThreadIDFromPhoneNumber(fullPhoneNumber, context);
        return threadId != null ? threadId
                : getThreadIDFromPhoneNumber(PhoneNumberUtils.stripSeparators(phoneNumber), context);
    }

    /**
     * True for a sender without a saved name: none, the unknown placeholders, or "Unknown".
     */
    public static boolean isUnknownContact(String name) {
        return name == null || name.trim().isEmpty() || name.contains("Unknown")
                || name.contains("{unknownPhoneNumber}");
    }

    /**
     * True for the placeholder types of senders found only in the message tables.
     */
    public static boolean isUnknownPhoneType(String phoneType) {
        return phoneType != null && phoneType.startsWith("UnknownPhoneType");
    }

    public static boolean isCallActive(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Replaces each "{SMS_<id>}" / "{MMS_<id>}" body of the unread messages (and of the entries'
     * own lists) by the message text, and maps "SMS_<id>" to that text.
     */
    public static void loadSMSMMSBody(ContactData data, HashMap map, Context context) {
        ArrayList<MessageData> messages = new ArrayList<MessageData>(data.getUnreadMessage());
        for (ContactDescData entry : data.getEntries()) {
            messages.addAll(entry.getUnreadMessageList());
        }
        for (MessageData message : messages) {
            Matcher m = message.getBody() != null ? BODY_PLACEHOLDER.matcher(message.getBody()) : null;
            if (m == null || !m.matches()) {
                continue;
            }
            String text = "SMS".equals(m.group(1)) ? getSMSBody(m.group(2), context)
                    : getMMSText(m.group(2), context);
            if (text != null) {
                map.put(m.group(1) + "_" + m.group(2), text);
                message.setBody(text);
            }
        }
    }

    private static String getSMSBody(String id, Context context) {
        Cursor c = context.getContentResolver().query(SMS_URI, new String[] { "body" }, "_id = ?",
                new String[] { id }, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String getMMSText(String id, Context context) {
        Cursor c = context.getContentResolver().query(MMS_PART_URI, new String[] { "text" },
                "mid = ? and ct = ?", new String[] { id, "text/plain" }, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Maps "unknownPhoneNumber" to the first sender's number, for the reply's placeholders.
     */
    public static void loadMapForPhoneNumber(ContactData data, HashMap map) {
        if (!data.getEntries().isEmpty() && !data.getEntries().get(0).getPhoneNumbers().isEmpty()) {
            String number = data.getEntries().get(0).getPhoneNumbers().get(0).getValue();
            if (number != null && !number.isEmpty()) {
                map.put("unknownPhoneNumber", number);
            }
        }
    }

    /**
     * Marks the shown unread messages read in the SMS and MMS providers.
     */
    public static void makeReadMessageBySender(ContactData data, Context context) {
        ArrayList<MessageData> messages = new ArrayList<MessageData>(data.getUnreadMessage());
        for (ContactDescData entry : data.getEntries()) {
            messages.addAll(entry.getUnreadMessageList());
        }
        ContentValues read = new ContentValues();
        read.put("read", 1);
        for (MessageData message : messages) {
            if (message.getMessageId() == null) {
                continue;
            }
            Uri uri = "MMS".equalsIgnoreCase(message.getMessageType()) ? MMS_URI : SMS_URI;
            try {
                context.getContentResolver().update(uri, read, "_id = ?",
                        new String[] { message.getMessageId() });
            } catch (RuntimeException e) {
                SVoiceLog.debug(TAG, "makeReadMessageBySender " + e);
            }
        }
    }
}
