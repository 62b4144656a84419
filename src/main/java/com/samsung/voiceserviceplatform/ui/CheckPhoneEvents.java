package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Finds the phone events to read out: new missed calls and unread messages. check() returns the
 * sentence to speak, or null when there are none.
 */
public class CheckPhoneEvents {
    private static final String TAG = "CheckPhoneEvents";
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static CheckPhoneEvents mInstance;
    private final Context mContext;

    private CheckPhoneEvents(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CheckPhoneEvents getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CheckPhoneEvents(context);
        }
        return mInstance;
    }

    public String check() {
        int missedCalls = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
        int unreadMessages = count(SMS_INBOX, "read=?", new String[] {"0"});
        if (missedCalls == 0 && unreadMessages == 0) {
            return null;
        }
        StringBuilder msg = new StringBuilder();
        if (missedCalls > 0) {
            msg.append(mContext.getResources().getQuantityString(R.plurals.cme_missed_calls, missedCalls, missedCalls));
        }
        if (unreadMessages > 0) {
            if (msg.length() > 0) {
                msg.append(' ');
            }
            msg.append(mContext.getResources().getQuantityString(R.plurals.cme_unread_messages, unreadMessages, unreadMessages));
        }
        return msg.toString();
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(uri, null, selection, args, null);
            return c != null ? c.getCount() : 0;
        } catch (RuntimeException e) {
            SVoiceLog.error(TAG, "count " + uri + ": " + e);
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
