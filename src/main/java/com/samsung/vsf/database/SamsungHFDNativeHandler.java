/*
 * Answers action-named requests about messages, calls and contacts by reading the Android SMS,
 * MMS, call-log and contacts providers and by sending texts through SmsManager. The Object
 * overload of dataActionExecutor dispatches on the request's action string to helpers such as
 * messageList, getMissedCallsInfo, redial and sendSMS and returns a ContactData reply. The
 * SVResult overload instead enriches already parsed data and returns a map of display text, spoken
 * text, the data object and an override flag, and retrieveDataForNotification turns broadcast
 * intents into ContactData. Call-log rows travel between these steps as "abcd1234" followed by the
 * row _id, and unknown message senders as values beginning "UnknownSenderSMS" or
 * "UnknownSenderMMS", which later steps resolve back to real numbers. Instance fields carry the
 * current request, the texts being built and the where clause for unread-message queries, so their
 * values persist across calls on one instance.
 */
package com.samsung.vsf.database;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.n66parser.R;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.MessageData;
import com.samsung.vsf.sharedlib.database.NotificationDataConstants;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Samsung HFD Native Data Handler class.
 */

public class SamsungHFDNativeHandler implements NativeDataHandler {

    private static final String TAG = "SamsungHFDNativeHandler";
    /**
     * English phone-type labels compared case-insensitively against Phone.getTypeLabel results;
     * under the zh-CN locale, performAvoidanceLogic and getPhoneNoFilledList swap a matching label
     * for the corresponding localized resource string.
     */
    private static final String HOME_STR = "Home";
    private static final String WORK_STR = "Work";
    private static final String OTHER_STR = "Other";
    private static final String MOBILE_STR = "Mobile";
    private static final String HOME_FAX_STR = "Home Fax";
    private static final String WORK_FAX_STR = "Work Fax";
    private static final String PAGER_STR = "Pager";
    private static final String CALLBACK_STR = "Callback";
    /**
     * Application context taken once in the constructor; every provider query and resource lookup
     * goes through it, and several methods return null or skip their work when it is null.
     */
    private Context mContext;
    /**
     * Request object stored by the Object overload of dataActionExecutor; redial() replaces it
     * with its own result, so after a redial request it holds the reply rather than the request.
     */
    private ContactData mData;
    /**
     * First entry's fromNotification value, read by the new- and old-message branches to choose
     * between the SMS, MMS and full-list queries.
     */
    private String fromNotification;
    /**
     * This field and currentIndex are passed unchanged as the last two arguments of every
     * MessageData this class builds.
     */
    private int listCount;
    private int currentIndex;
    /**
     * Selection arguments filled by buildWhereClause and read by unreadMessagesForSpecificContact;
     * that method clears the list before each use, and its size decides whether the built clause
     * joins the query.
     */
    private ArrayList<String> argSelectionArray = new ArrayList<String>();

    /**
     * Texts returned under tag_display_pattern_value and tag_spoken_pattern_value by the SVResult
     * overload of dataActionExecutor, which resets both to empty strings at its start;
     * getPhoneNoFilledList also overwrites them while it walks contact rows.
     */
    private String stringDisplayTextPatternValue = null;
    private String stringSpokenTextPatternValue = null;
    /**
     * Where-clause text built by buildWhereClause, kept in step with argSelectionArray so each '?'
     * has exactly one argument; both are cleared together.
     */
    private StringBuffer mWhereCaluse = new StringBuffer();

    /**
     * Public call-type constant with value 5; recentCalls lists the literal 5 among the call types
     * it selects.
     */
    public static final int REJECTED_TYPE = 5;

    /**
     * Captures the application context once; all provider access in this handler depends on it.
     */
    public SamsungHFDNativeHandler() {
        mContext = N66_CommonHandler.getApplicationContext();
      
    }

    /**
     * Interface method with nothing to retrieve here; it always yields null.
     */
    @Override
    public Object retrieveData() {
        return null;
    }

    @Override
    public void saveData() {

    }

    /**
     * Opens the messaging app whose package name AppUtility supplies. getLaunchIntentForPackage
     * returns null when that package has no launch entry, and then nothing happens; otherwise the
     * intent is started only if queryIntentActivities resolves at least one activity, and a miss
     * is only logged.
     */
    @Override
    public void launchApp() {
        PackageManager pkgmanager = N66_CommonHandler.getApplicationContext()
                .getPackageManager();
        String SmsName = AppUtility.getMessagePackageName();
        Intent i = pkgmanager.getLaunchIntentForPackage(SmsName);
        if (i != null) {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> acvitiesList = mContext.getPackageManager()
                    .queryIntentActivities(i, 0);
            if (acvitiesList.size() > 0) {
                N66_CommonHandler.getApplicationContext().startActivity(i);
            } else {
                SVoiceLog.info(TAG, "Activity not found");
            }
        }
    }

    @Override
    public void updateData() {

    }

    @Override
    public void deleteData() {

    }

    /**
     * Casts the argument to ContactData, stores it in mData and runs the first branch whose action
     * string matches case-insensitively. The SMS-send branches return mData with resolved
     * recipients; query branches return a new ContactData whose action is renamed from a Request
     * to a Reply form. Branches that only act, such as deletion and the unconfirmed group send,
     * leave contactData null and so return null, as does an unmatched action; a non-ContactData
     * argument throws ClassCastException.
     */
    @Override
    public Object dataActionExecutor(Object hfdData) {
        SVoiceLog.debug("SVoiceProfiling",
                "Native App Interacted :: " + System.currentTimeMillis());
        ContactData contactData = null;
        this.mData = (ContactData) hfdData;
        // The three confirmed-send actions share one path: the first message text goes to every
        // entry, and sendSMS writes each resolved number back into the entry it came from.
        if (this.mData.getAction().equalsIgnoreCase(
                "Send SMS Confirmed")
                || this.mData.getAction().equalsIgnoreCase(
                        "Confirm Send SMS - Confirmed")
                || this.mData.getAction().equalsIgnoreCase(
                        "Send SMS Confirmed - List Senders")) {

            SVoiceLog.debug("SamsungHFDNativeHandler",
                    "Body :" + this.mData.getMessages().get(0));
            ArrayList<ContactDescData> reciepients = sendSMS(
                    this.mData.getEntries(), this.mData.getMessages()
                            .get(0));// send sms to
                                     // reciepients
            if (reciepients.size() == 1
                    && reciepients.get(0).getContactId() != null
                    && !reciepients.get(0).getContactId().isEmpty()
                    && !reciepients.get(0).getContactId().isEmpty()) {
                Bitmap conImage = getContactPhoto(reciepients.get(0)
                        .getContactId());
                reciepients.get(0).setImageBitmap(conImage);
            }
            // sendSMS returns the same list it was given, now holding resolved numbers, and it
            // replaces the request's entries.
            this.mData.setEntries(reciepients);
            return this.mData;

        } else if (this.mData.getAction().equalsIgnoreCase(
                "Send Group SMS Confirmed")) {

            // The group id arrives encoded: getDecodedID drops the first four characters and
            // decodes the rest, and the result must parse as a long or parseLong throws
            // NumberFormatException.
            String grpId = getDecodedID(this.mData.getEntries().get(0)
                    .getContactId());
            ArrayList<ContactDescData> contactsInGroups = getContactsByGroup(Long
                    .parseLong(grpId));
            // The returned recipient list is not used here; the request goes back unchanged.
            sendSMS(contactsInGroups, this.mData.getMessages().get(0));
            return this.mData;
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Send Group SMS")) {

            // Here the decoded id is parsed as an int and widened to long for getContactsByGroup,
            // and the body comes from the first group's message rather than from getMessages;
            // contactData is never set, so this branch returns null.
            int groupId = Integer.parseInt(getDecodedID(this.mData.getEntries()
                    .get(0).getContactId()));
            ArrayList<ContactDescData> contactsInGroups = getContactsByGroup(groupId);
            sendSMS(contactsInGroups, this.mData.getEntries().get(0)
                    .getGroups().get(0).getMessage());
        } else if (this.mData.getAction().equalsIgnoreCase(
                "New Messages Request")) {
            // fromNotification selects the source: "SMS" yields only the newest unread SMS, "MMS"
            // only the newest unread inbox MMS, and any other value the full unread list from
            // messageList.
            fromNotification = this.mData.getEntries().get(0)
                    .getFromNotification();
            if (fromNotification.equalsIgnoreCase("SMS")) {
                contactData = getSMSNotification();
            } else if (fromNotification.equalsIgnoreCase("MMS")) {
                contactData = getMMSNotification();
            } else {
                contactData = messageList(null, null, false);
            }
            if (contactData != null) {
                contactData
                        .setAction("New Messages Reply");
            }
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Old Messages Request")) {
            fromNotification = this.mData.getEntries().get(0)
                    .getFromNotification();
            // Read messages are listed only when fromNotification equals "False"
            // case-insensitively; any other value leaves the reply null.
            if (fromNotification.equalsIgnoreCase("False")) {
                contactData = messageList(null, null, true);
                if (contactData != null) {
                    contactData
                            .setAction("Old Messages Reply");
                }
            }
        } else if (this.mData.getAction().equalsIgnoreCase(
                "New Messages From Sender Request")) {
            // Passes the first entry's name and first number to messageList and then renames the
            // action; messageList builds its SMS selection only from the read flag.
            contactData = messageList(this.mData.getEntries().get(0)
                    .getFullName(), this.mData.getEntries().get(0)
                    .getPhoneNumbers().get(0).getValue(), false);
            if (contactData != null) {
                contactData
                        .setAction("New Messages From Sender Reply");
            }
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Redial Request")) {
            // redial() returns a ContactData whether or not an outgoing call exists, with an empty
            // entry list in the latter case, so the action is set directly.
            contactData = redial();
            contactData.setAction("Redial Reply");
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Delete SMS - Confirmed")
                || this.mData.getAction().equalsIgnoreCase(
                        "Delete SMS From List - Confirmed")) {
            // The first entry's first number value is bound to thread_id by
            // deleteUnReadMessageBySender, so it must already be an SMS thread id, and only unread
            // rows whose body equals the first message text are removed.
            String phoneNumber = this.mData.getEntries().get(0)
                    .getPhoneNumbers().get(0).getValue();
            deleteUnReadMessageBySender(phoneNumber, this.mData
                    .getMessages().get(0));

        } else if (this.mData.getAction().equalsIgnoreCase(
                "Missed Calls Request")) {
            // getMissedCallsInfo yields one entry per new missed call, possibly none, each
            // carrying an "abcd1234"-prefixed call-log id instead of a number.
            contactData = getMissedCallsInfo();
            contactData.setAction("Missed Calls Reply");
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Recent Calls Request")) {
            contactData = recentCalls();
            contactData.setAction("Recent Calls Reply");

        } else if (this.mData
                .getAction()
                .equalsIgnoreCase(
                        "Missed Calls From Contact Request")) {
            // The encoded contact id is decoded before missedCalls; an empty decoded id leaves
            // contactData null, which the null check passes through.
            String id = getDecodedID(this.mData.getEntries().get(0)
                    .getContactId());
            if (id != null && !id.isEmpty()) {
                contactData = missedCalls(id);
            }
            if (contactData != null)
                contactData
                        .setAction("Missed Calls From Contact Reply");
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Call Voicemail - Confirmed")) {
            // Voicemail gets its own ContactData holding the device's voicemail number; no reply
            // action is set on it here.
            contactData = dataTypeCheckVoiceMail();

        } else if (this.mData.getActionName().equalsIgnoreCase(
                "Show Incoming Messages - Unknown")) {
            // This branch compares getActionName rather than getAction. It loads a photo for each
            // entry with a contact id, then getPhoneNumbersList replaces unknown-sender
            // placeholders with real numbers in the same object and returns it.
            int size = this.mData.getEntries().size();
            for (int i = 0; i < size; i++) {
                if (this.mData.getEntries().get(i).getContactId() != null
                        && !this.mData.getEntries().get(i).getContactId()
                                .isEmpty()
                        && !this.mData.getEntries().get(i).getContactId()
                                .isEmpty()) {
                    Bitmap conImage = getContactPhoto(this.mData.getEntries()
                            .get(i).getContactId());
                    this.mData.getEntries().get(i).setImageBitmap(conImage);
                }
            }
            contactData = getPhoneNumbersList(this.mData);

        } else if (this.mData.getAction().equalsIgnoreCase(
                "Redial Confirmed")) {
            // ContactsHFDUtils.redial fills the first entry's numbers, and the request object
            // itself becomes the reply.
            this.mData.getEntries()
                    .get(0)
                    .setPhoneNumbers(
                            ContactsHFDUtils.redial(this.mData, mContext));
            contactData = this.mData;

        } else if (this.mData.getAction().equalsIgnoreCase(
                "Get SMS Confirmation")) {

            // Returns the String from MessageUtils.getPhoneNOFromSMSThreadId directly instead of a
            // ContactData, so callers of this action receive a String.
            String phoneNo = this.mData.getEntries().get(0).getPhoneNumbers()
                    .get(0).getValue();
            return MessageUtils.getPhoneNOFromSMSThreadId(phoneNo,
                    mContext);

        } else if (this.mData.getAction().equalsIgnoreCase(
                "Get SMS Confirmation - List")
                || this.mData.getAction().equalsIgnoreCase(
                        "Read Outgoing SMS")) {

            // For each entry: with a contact id, its numbers are reloaded from contacts; without
            // one, a first value starting with UnknownSenderMMS, UnknownSenderSMS or "abcd" is
            // replaced by a single resolved number with empty type fields, and any other value is
            // kept.
            for (int i = 0; i < this.mData.getEntries().size(); i++) {
                String contactId = this.mData.getEntries().get(i)
                        .getContactId();
                if (this.mData.getEntries().get(i).getContactId() != null
                        && !this.mData.getEntries().get(i).getContactId()
                                .isEmpty()
                        && !this.mData.getEntries().get(i).getContactId()
                                .isEmpty()) {
                    this.mData.getEntries().get(i)
                            .setPhoneNumbers(ContactsHFDUtils.getPhoneNumbers(
                                    contactId, mContext, this));

                } else {
                    String num = this.mData.getEntries().get(i)
                            .getPhoneNumbers().get(0).getValue();
                    if (num.startsWith("UnknownSenderMMS")) {
                        num = MessageUtils.getPhoneNoFromMMSID(num, mContext);
                        ArrayList<TypedItemData> phoneNoObj = new ArrayList<TypedItemData>();
                        TypedItemData typeItemObj = new TypedItemData("", "",
                                num);
                        phoneNoObj.add(typeItemObj);
                        this.mData.getEntries().get(i)
                                .setPhoneNumbers(phoneNoObj);

                    } else if (num.startsWith("UnknownSenderSMS")) {
                        num = MessageUtils
                                .getPhoneNOFromSMSThreadId(num, mContext);
                        ArrayList<TypedItemData> phoneNoObj = new ArrayList<TypedItemData>();
                        TypedItemData typeItemObj = new TypedItemData("", "",
                                num);
                        phoneNoObj.add(typeItemObj);
                        this.mData.getEntries().get(i)
                                .setPhoneNumbers(phoneNoObj);

                    } else if (num.startsWith("abcd")) {
                        // getPhoneNOFromCallerID cuts eight characters, the length of "abcd1234",
                        // and reads the rest as a call-log _id.
                        num = getPhoneNOFromCallerID(num);
                        ArrayList<TypedItemData> phoneNoObj = new ArrayList<TypedItemData>();
                        TypedItemData typeItemObj = new TypedItemData("", "",
                                num);
                        phoneNoObj.add(typeItemObj);
                        this.mData.getEntries().get(i)
                                .setPhoneNumbers(phoneNoObj);

                    }
                }
            }
            // The request, with numbers rewritten in place, is the reply.
            contactData = this.mData;
        } else if (this.mData.getAction().equalsIgnoreCase(
                "New Messages From Contact Request")) {
            // Collects unread SMS and MMS for each number of the contact named by the first
            // entry's encoded id.
            contactData = getAllUnreadMessageForSpecificContact(this.mData);
            if (contactData != null) {
                contactData
                        .setAction("New Messages From Contact Reply");
            }
        } else if (this.mData.getAction().equalsIgnoreCase(
                "Call SMS Recipient")
                || this.mData.getAction().equalsIgnoreCase(
                        "Call Back SMS Sender")) {

            // getPhoneNoFilledList chooses numbers according to getActionName, and the first
            // entry's list is replaced with its result.
            this.mData.getEntries().get(0)
                    .setPhoneNumbers(getPhoneNoFilledList(this.mData));
            contactData = this.mData;

        } else if (this.mData.getAction().equalsIgnoreCase(
                "New Messages From Number Request")) {
            // Unread messages for one typed number; the number is normalized with the SIM's
            // country code before its thread is looked up.
            contactData = getAllUnreadMessageForSpecificPhoneNumber(this.mData);
            if (contactData != null) {
                contactData
                        .setAction("New Messages From Number Reply");
            }
        }

        // Branches that never assign contactData return null here.
        return contactData;
    }

    /**
     * Rewrites, in place, entries whose first number value is an unknown-sender placeholder: a
     * value starting with UnknownSenderMMS or UnknownSenderSMS is replaced by one number resolved
     * through MessageUtils, labelled UnknownPhoneType_MMS or UnknownPhoneType_SMS and keeping the
     * old type id. The walk returns at the first null value or the first value without such a
     * prefix, leaving later entries untouched. The unread-message list must have an element at
     * every index reached, since its message type is read for logging.
     */
    private ContactData getPhoneNumbersList(ContactData conData) {
        if (conData.getEntries() != null && conData.getEntries().size() > 0) {
            for (int i = 0; i < conData.getEntries().size(); i++) {
                ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
                String senderThreadId = conData.getEntries().get(i)
                        .getPhoneNumbers().get(0).getValue();
                SVoiceLog.debug(TAG, "sender thread id :" + senderThreadId);
                if (senderThreadId == null) {
                    return conData;
                }
                // Surrounding whitespace and every hyphen are removed before the prefix test, e.g.
                // " UnknownSenderSMS-12 " becomes "UnknownSenderSMS12", and that cleaned value is
                // what MessageUtils receives.
                senderThreadId = senderThreadId.trim().replaceAll("-", "");
                String phoneTypeId = conData.getEntries().get(i)
                        .getPhoneNumbers().get(0).getTypeId();
                String msgType = conData.getUnreadMessage().get(i)
                        .getMessageType();
                SVoiceLog.debug(TAG, "Message Type : " + msgType);
                if (senderThreadId.startsWith("UnknownSenderMMS")) {
                    String phoneNumber = MessageUtils.getPhoneNoFromMMSID(
                            senderThreadId, mContext);
                    TypedItemData item = new TypedItemData(phoneTypeId,
                            "UnknownPhoneType_MMS", phoneNumber);
                    SVoiceLog.debug(TAG, "GOT phone no from MMS table :"
                            + phoneNumber);
                    phoneNumbers.add(item);
                    conData.getEntries().get(i).setPhoneNumbers(phoneNumbers);
                } else if (senderThreadId.startsWith("UnknownSenderSMS")) {
                    String phoneNumber = MessageUtils
                            .getPhoneNOFromSMSThreadId(senderThreadId, mContext);
                    SVoiceLog.debug(TAG, "Got phone no from sms table :"
                            + phoneNumber);
                    TypedItemData item = new TypedItemData(phoneTypeId,
                            "UnknownPhoneType_SMS", phoneNumber);
                    phoneNumbers.add(item);
                    conData.getEntries().get(i).setPhoneNumbers(phoneNumbers);
                } else {
                    SVoiceLog.debug(TAG,
                            "No query number is already queried"
                                    + senderThreadId);
                    return conData;
                }
            }
        }
        return conData;
    }

    /**
     * Wraps the voicemail number from TelephonyManager in a ContactDescData through
     * setPhoneNumber, the single-number field that sendSMS falls back to when an entry's phone
     * list is empty; the number is null when the device reports none.
     */
    public ContactData dataTypeCheckVoiceMail() {
        ContactDescData contactDescData = new ContactDescData();
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String voiceMailnumber = tm.getVoiceMailNumber();

        contactDescData.setPhoneNumber(voiceMailnumber);
        return new ContactData("123", null, contactDescData);
    }

    /**
     * Column names of the SMS provider, shared by the SMS projections and, for thread id, id and
     * date, by the MMS projections too.
     */
    private String SMSADDRESS = "address";
    private String THREAD_ID = "thread_id";
    private String SMSBODY = "body";
    private String MESSAGE_ID = "_id";
    private String DATE = "date";
    /**
     * Unread-message reads use the inbox URI, while deletion uses the root SMS URI and narrows
     * rows with its where clause.
     */
    private final Uri SMSDATABASEURI = Uri.parse("content://sms/inbox/");
    private final Uri SMSDELETEURI = Uri.parse("content://sms/");

    /**
     * Deletes unread SMS rows whose thread_id equals the first argument and whose body equals the
     * second exactly; whatever its name says, the first value is matched against thread_id. Both
     * are bound as selection arguments, the deleted-row count is discarded, and an SQLException is
     * only logged, so a failed delete is silent to the caller.
     */
    public void deleteUnReadMessageBySender(String senderNumber, String body) {
        try {
            mContext.getContentResolver().delete(SMSDELETEURI,
                    "read = 0 and thread_id = ? and body = ?",
                    new String[] { senderNumber, body });
        } catch (SQLException ex) {
            Log.d(TAG, "SQLException " + ex.toString());
        }
    }

    /**
     * Builds the sender entry for a message from an optional PhoneLookup cursor. With a row, the
     * first row's display name and contact _ID fill the entry; otherwise the name is empty and the
     * contact id null, and messageList and getMMSList use that null to file the sender as unknown.
     * Either way the single number carries the passed value, which callers give as a thread id,
     * labelled UnknownPhoneType_MMS for msgType "MMS" and UnknownPhoneType_SMS otherwise. The
     * cursor is not closed here; callers own it.
     */
    private ContactDescData createSenderObject(Cursor cur, String phoneNumber,
            String msgType) {
        ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
        ContactDescData data;
        if (cur != null && cur.getCount() > 0) {
            // Only the first row of the lookup is read.
            cur.moveToFirst();

            if (msgType.equalsIgnoreCase("MMS")) {
                SVoiceLog.debug(
                        TAG,
                        " create sender object --> msg and phone type : "
                                + msgType);
                numbers.add(new TypedItemData("", "UnknownPhoneType_MMS",
                        phoneNumber));
            } else {
                SVoiceLog.debug(
                        TAG,
                        " create sender object --> msg and phone type : "
                                + msgType);
                numbers.add(new TypedItemData("", "UnknownPhoneType_SMS",
                        phoneNumber));
            }
            data = new ContactDescData(cur.getString(cur
                    .getColumnIndex(Contacts.DISPLAY_NAME)), null, null, null,
                    null, cur.getString(cur.getColumnIndex(Contacts._ID)),
                    null, null, null, null, null, numbers, null, null, null,
                    null, null, null);
        } else {
            SVoiceLog.debug(TAG,
                    " create sender object --> msg and phone type : " + msgType);
            if (msgType.equalsIgnoreCase("MMS")) {
                numbers.add(new TypedItemData("", "UnknownPhoneType_MMS",
                        phoneNumber));
            } else {
                numbers.add(new TypedItemData("", "UnknownPhoneType_SMS",
                        phoneNumber));
            }
            data = new ContactDescData("", null, null, null, null, null, null,
                    null, null, null, null, numbers, null, null, null, null,
                    null, null);
        }
        return data;
    }

    /**
     * Lists up to 25 members of the contact group with this row id, each with at most one phone
     * number. Membership comes from Data rows of the group-membership MIME type; for each member a
     * second query fetches its phone rows and keeps only the first. A SQLiteException ends the
     * walk and returns whatever was collected, possibly an empty list.
     */
    public ArrayList<ContactDescData> getContactsByGroup(long groupID) {
        ArrayList<ContactDescData> contactList = new ArrayList<ContactDescData>();

        // Group members are Data rows of the membership kind, so the query runs against Data
        // rather than Groups.
        Uri groupURI = ContactsContract.Data.CONTENT_URI;

        String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Data.CONTACT_ID };
        Cursor c = null;

        try {
            // groupID is a long concatenated into the SQL text, so no selection arguments are
            // needed; the MIME type is quoted as a literal.
            c = mContext
                    .getContentResolver()
                    .query(groupURI,
                            projection,
                            ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE
                                    + " = '"
                                    + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                                    + "' AND "
                                    + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
                                    + " = " + groupID, null, null);
            if (c != null) {
                if (c.moveToFirst() && c.getCount() > 0) {
                    // count caps the loop: a group of 40 members gives count 25, so the do-while
                    // stops once i reaches 25 after the 25th entry; a group of 7 gives count 7 and
                    // the cursor simply runs out.
                    int MAX_LIMIT = 25;
                    int i = 0;
                    int count = c.getCount();
                    if (c.getCount() > 25) // showing at most 25 contacts
                                           // from group
                    {
                        count = MAX_LIMIT;
                    } else {
                        count = c.getCount();
                    }

                    String pCurProjection[] = new String[] {
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL };
                    // moveToFirst already succeeded, so the body runs once before moveToNext is
                    // tested.
                    do {
                        ContactDescData data = new ContactDescData();

                        String id = c
                                .getString(c
                                        .getColumnIndex(ContactsContract.Data.CONTACT_ID));

                        String name = c.getString(c
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        Cursor pCur = mContext
                                .getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        pCurProjection,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                + " = ?", new String[] { id },
                                        null);
                        ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();

                        try {
                            if (pCur != null && pCur.getCount() > 0) {
                                int numberIndex = pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                int typeIndex = pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                int labelIndex = pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
                                // moveToNext on a fresh cursor lands on the first row, so only the
                                // first phone row is used; a member with no phone rows is still
                                // added, with an empty list.
                                if (pCur.moveToNext()) { // taking only one
                                                         // number
                                    String phoneNo = pCur.getString(numberIndex);
                                    String type = pCur.getString(typeIndex);
                                    String customLabel = pCur
                                            .getString(labelIndex);
                                    // getTypeLabel turns the numeric type into its label, using
                                    // customLabel when the type is the custom one.
                                    String phoneLabel = (String) ContactsContract.CommonDataKinds.Phone
                                            .getTypeLabel(mContext
                                                    .getResources(), Integer
                                                    .parseInt(type), customLabel);
                                    TypedItemData item = new TypedItemData(
                                            phoneLabel, phoneNo, false);
                                    phoneNumbers.add(item);
                                    Log.d(TAG, "Nemo---" + name + " "
                                            + phoneLabel + " " + phoneNo);
                                }
                            }
                        } finally {
                            // Each member's phone cursor is closed in its own finally, before the
                            // next member is read.
                            if (pCur != null) {
                                pCur.close();
                            }
                        }

                        data.setFullName(name);
                        data.setPhoneNumbers(phoneNumbers);
                        data.setContactId(id);
                        contactList.add(data);
                        i++;

                    } while (c.moveToNext() && i < count);
                }
            }

        } catch (SQLiteException e) {
            SVoiceLog.debug(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactList;
    }

    /**
     * Builds a reply holding only the newest unread inbox SMS: the query allows 30 rows, but only
     * the first row in date-descending order is read. The sender is matched through PhoneLookup on
     * the address, and the message body is a placeholder rather than text, e.g. row id 57 gives
     * "{SMS_57}". With no unread SMS, or on SQLiteException, the entry and message lists are
     * empty; a null context returns null.
     */
    private ContactData getSMSNotification() {
        String query = "";
        ContactData data = null;
        ArrayList<ContactDescData> arrayEnteries = new ArrayList<ContactDescData>();
        ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messages = new ArrayList<com.samsung.vsf.sharedlib.database.MessageData>();
        Cursor cur = null;
        Cursor cursor = null;
        String[] projection = new String[] { SMSADDRESS, SMSBODY, THREAD_ID,
                MESSAGE_ID, DATE };

        query = "read=0";
        SVoiceLog.debug(TAG, "SMS Notification request");
        if (mContext != null) {
            String[] proj = { Data.DISPLAY_NAME, Data._ID };
            try {
                // The row limit rides on the sort-order argument, so the provider receives "date
                // DESC  LIMIT 30" as its ordering text.
                cur = mContext.getContentResolver().query(SMSDATABASEURI,
                        projection, query, null, " date DESC" + "  LIMIT 30");

                if (cur != null && cur.moveToNext()) {
                    SVoiceLog.debug(TAG,
                            "SMS Notification Query has data");
                    String checkNumber = cur.getString(cur
                            .getColumnIndex(SMSADDRESS));
                    // With a null or empty address the lookup cursor stays null, and
                    // createSenderObject builds an entry with an empty name and no contact id.
                    if (checkNumber != null && !checkNumber.isEmpty()) {
                        Uri contactUri = Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(checkNumber));
                        cursor = mContext.getContentResolver().query(
                                contactUri, proj, null, null, null);
                    }

                    String threadID = cur.getString(cur
                            .getColumnIndex(THREAD_ID));

                    // The thread id, not the address, is stored as the entry's number value.
                    ContactDescData conDescData = createSenderObject(cursor,
                            threadID, "SMS");

                    arrayEnteries.add(conDescData);

                    String msgID = String.valueOf(cur.getLong(cur
                            .getColumnIndex(MESSAGE_ID)));

                    String msgBody = "{SMS_" + msgID + "}";
                    long msgTimeStamp = cur.getLong(cur.getColumnIndex(DATE));

                    com.samsung.vsf.sharedlib.database.MessageData msgData = new com.samsung.vsf.sharedlib.database.MessageData(
                            msgID, null, "SMS", null, null, null, msgBody,
                            "false", null, null, msgTimeStamp, 0, currentIndex,
                            listCount);

                    messages.add(msgData);

                }

            } catch (SQLiteException ex) {
                Log.d(TAG, "SQLiteException " + ex.toString());
                SVoiceLog.debug(TAG, "SMS Notification query failed");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (cur != null) {
                    cur.close();
                }
            }
            // The ContactData is built even when the query failed, so callers get empty lists
            // rather than null whenever a context exists.
            data = new ContactData("123", null, null, arrayEnteries, null,
                    null, null, 0, null);
            data.setUnreadMessage(messages);
        } else {
            SVoiceLog.debug(TAG, "context is null");
            return null;
        }

        return data;
    }

    /**
     * Returns the newest unread MMS in the inbox (msg_box=1) as one entry and one message, or
     * empty lists when none exists or the query throws SQLiteException. The sender address is
     * fetched from the thread id by MessageUtils.getPhoneNoFromMMSID and matched through
     * PhoneLookup. The body is a "{MMS_<id>}" placeholder and the read-flag argument is "True",
     * unlike the "false" used for SMS. With a null context the method returns null.
     */
    private ContactData getMMSNotification() {
        ContactData data = null;
        String query = "";
        String[] projection = new String[] { "_id", "read", THREAD_ID, "sub",
                DATE };

        Uri uri = Uri.parse("content://mms/");
        Cursor cursor = null;
        Cursor conCursor = null;
        ContactDescData conDescData = null;
        ArrayList<ContactDescData> arrayEnteries = new ArrayList<ContactDescData>();
        ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messages = new ArrayList<com.samsung.vsf.sharedlib.database.MessageData>();

        String[] contactProjection = new String[] { Data.DISPLAY_NAME,
                Data._ID };
        Uri contactURI;
        query = "read=0 AND msg_box=1";
        SVoiceLog.debug(TAG, "MMS Notification request");
        if (mContext != null) {
            try {

                // date DESC with moveToFirst picks the newest matching MMS; the other rows allowed
                // by the limit are not read.
                cursor = mContext.getContentResolver().query(uri, projection,
                        query, null, " date DESC LIMIT 30");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        SVoiceLog.debug(TAG,
                                "MMS Notification query has data");
                        String threadID = cursor.getString(cursor
                                .getColumnIndexOrThrow(THREAD_ID));
                        String msgTimestamp = cursor.getString(cursor
                                .getColumnIndexOrThrow(DATE));
                        // Appending three zeros multiplies the stored date by 1000 as text, e.g.
                        // "42" becomes "42000", before Long.parseLong turns it into the message
                        // timestamp.
                        msgTimestamp = msgTimestamp + "000";
                        String subject = cursor.getString(cursor
                                .getColumnIndexOrThrow("sub"));
                        String _ID = cursor.getString(cursor
                                .getColumnIndexOrThrow(MESSAGE_ID));
                        String senderaddress = MessageUtils.getPhoneNoFromMMSID(
                                threadID, mContext);
                        SVoiceLog.debug(TAG,
                                "MMS Notification | sender Address : "
                                        + senderaddress);
                        contactURI = Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(senderaddress));
                        // A failed contact query is logged here, so the message itself is still
                        // added below.
                        try {

                            conCursor = mContext.getContentResolver().query(
                                    contactURI, contactProjection, null, null,
                                    null);
                            conDescData = createSenderObject(conCursor,
                                    threadID, "MMS");

                        } catch (SQLiteException e) {
                            SVoiceLog.debug(TAG,
                                    "contact retrival query failed");
                            Log.d(TAG, "SQLiteException " + e.toString());

                        }
                        SVoiceLog.debug(TAG,
                                "MMS Notification : subject :: " + subject);

                        String body = "{MMS_" + _ID + "}";

                        arrayEnteries.add(conDescData);
                        com.samsung.vsf.sharedlib.database.MessageData msgData = new com.samsung.vsf.sharedlib.database.MessageData(
                                _ID, null, "MMS", null, null, null, body,
                                "True", null, null, Long.parseLong(msgTimestamp),
                                0, currentIndex, listCount);
                        messages.add(msgData);
                    }
                }

            } catch (SQLiteException ex) {
                Log.d(TAG, "SQLiteException " + ex.toString());
                SVoiceLog.debug(TAG,
                        "MMS Notification query is failed");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (conCursor != null) {
                    conCursor.close();
                }
            }
            // As for SMS, the ContactData is built even when the MMS query failed, holding empty
            // lists.
            data = new ContactData("123", null, null, arrayEnteries, null,
                    null, null, 0, null);
            data.setUnreadMessage(messages);
        }
        return data;
    }

    /**
     * Lists up to 30 SMS from the inbox, oldest first, whose read flag matches isMessageRead, then
     * tops up with unread inbox MMS through getMMSList. The reply's entry list and unread-message
     * list stay index-aligned, entry i being the sender of message i. Senders found in contacts
     * come first, in read order, followed by unknown senders, for SMS and MMS alike. A null
     * context returns null.
     */
    private ContactData messageList(String name, String number,
            boolean isMessageRead) {
        ContactData data = null;
        String query = "";
        Cursor cursor = null;
        int count = 0;
        ArrayList<ContactDescData> arrayEnteriesKnown = new ArrayList<ContactDescData>();
        ArrayList<ContactDescData> arrayEnteriesUnknown = new ArrayList<ContactDescData>();
        ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messagesKnown = new ArrayList<com.samsung.vsf.sharedlib.database.MessageData>();
        ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messagesUnknown = new ArrayList<com.samsung.vsf.sharedlib.database.MessageData>();
        String[] projection = new String[] { SMSADDRESS, SMSBODY, THREAD_ID,
                MESSAGE_ID, DATE };
        // Example: isMessageRead true gives the selection "read=1", false gives "read=0".
        query = "read=";
        if (isMessageRead) {
            query = query + "1";
        } else {
            query = query + "0";
        }
        SVoiceLog.debug(TAG, "SamsungHFDNativeHandler:messageList: query "
                + query);
        if (mContext != null) {
            // This query runs before the try, so an exception thrown by it reaches the caller
            // rather than the handlers below.
            Cursor cur = mContext.getContentResolver().query(SMSDATABASEURI,
                    projection, query, null, " date ASC  LIMIT 30");

            String[] proj = { Data.DISPLAY_NAME, Data._ID };
            try {
                // The loop condition re-tests cur for null, so a null cursor simply yields no SMS
                // rows.
                while (cur != null && cur.moveToNext()) {

                    String checkNumber = cur.getString(cur
                            .getColumnIndex(SMSADDRESS));
                    // Rows with a null or empty address are skipped and not counted, so they
                    // neither appear in the reply nor reduce the MMS allowance.
                    if (checkNumber != null && !checkNumber.isEmpty()) {
                        Uri contactUri = Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(checkNumber));
                        try {
                            // Each sender lookup opens its own cursor, closed in the inner finally
                            // before the next row.
                            cursor = mContext.getContentResolver().query(
                                    contactUri, proj, null, null, null);
                            String threadID = cur.getString(cur
                                    .getColumnIndex(THREAD_ID));

                            ContactDescData conDescData = createSenderObject(
                                    cursor, threadID, "SMS");
                            // The literal address "Unknown address" gets the contact id
                            // "priv_0000000", which is non-null and so files the sender with the
                            // known list; checkForOverridingResp returns "false" for any id
                            // starting with "priv".
                            if (checkNumber.equalsIgnoreCase("Unknown address")) {
                                conDescData.setContactId("priv_0000000");
                            }
                            String msgID = String.valueOf(cur.getLong(cur
                                    .getColumnIndex(MESSAGE_ID)));

                            String msgBody = "{SMS_" + msgID + "}";
                            long msgTimeStamp = cur.getLong(cur
                                    .getColumnIndex(DATE));

                            com.samsung.vsf.sharedlib.database.MessageData msgData = new com.samsung.vsf.sharedlib.database.MessageData(
                                    msgID, null, "SMS", null, null, null,
                                    msgBody, "false", null, null, msgTimeStamp,
                                    0, currentIndex, listCount);
                            // The known/unknown split rests on createSenderObject leaving the
                            // contact id null when PhoneLookup finds no match.
                            if (conDescData.getContactId() != null) {
                                arrayEnteriesKnown.add(conDescData);
                                messagesKnown.add(msgData);
                            } else {
                                arrayEnteriesUnknown.add(conDescData);
                                messagesUnknown.add(msgData);
                            }
                            // count tallies SMS rows kept so far; getMMSList receives it to size
                            // its own limit.
                            count++;
                        } catch (SQLiteException ex) {
                            SVoiceLog
                                    .debug(TAG,
                                            "contact retrival query failed and cause is :"
                                                    + ex);
                            Log.d(TAG, "SQLiteException " + ex.toString());

                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                        }
                    }
                }
            } catch (SQLiteException e) {
                SVoiceLog.debug(TAG, "SQLiteException :" + e.getCause());
                Log.d(TAG, "SQLiteException " + e.toString());
            } catch (SQLException e) {
                SVoiceLog.debug(TAG, "SQLException :" + e.getCause());
                Log.d(TAG, "SQLException " + e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            // MMS rows are appended to the same four lists first; only then are the unknown lists
            // appended to the known ones, entries and messages in the same order, so their indices
            // still match.
            getMMSList(arrayEnteriesKnown, arrayEnteriesUnknown, messagesKnown,
                    messagesUnknown, count);
            arrayEnteriesKnown.addAll(arrayEnteriesUnknown);
            messagesKnown.addAll(messagesUnknown);
            data = new ContactData("123", null, null, arrayEnteriesKnown, null,
                    null, null, 0, null);
            data.setUnreadMessage(messagesKnown);
            PreloadAppLogging
                    .insertLog(mContext.getApplicationContext(),
                            "com.samsung.voiceserviceplatform",
                            "SMSG",
                            "Read");
        } else {
            SVoiceLog.debug(TAG,
                    "Context is null while HFD query");
            return null;
        }

        return data;
    }

    /**
     * Appends unread inbox MMS, oldest first, to the caller's known and unknown lists, up to 30
     * minus count rows: after 12 SMS the limit is 18, after 30 it is 0. Each message gets a
     * "{MMS_<id>}" body placeholder and a timestamp made by appending "000" to the stored date.
     * Any exception ends the walk and is logged, leaving rows added so far in place.
     */
    private void getMMSList(ArrayList<ContactDescData> arrayEnteriesKnown,
            ArrayList<ContactDescData> arrayEnteriesUnknown,
            ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messagesKnown,
            ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messagesUnknown, int count) {
        // The buffer is reused across rows and emptied right after each timestamp is parsed;
        // without that delete the next row's date would be appended to the previous digits.
        StringBuffer msgTimestamp = new StringBuffer();

        String query = "";
        String[] projection = new String[] { "_id", "read", THREAD_ID, "sub",
                DATE };

        Uri uri = Uri.parse("content://mms/");
        Cursor cursor = null;
        Cursor conCursor = null;
        ContactDescData conDescData = null;
        int temp = 30 - count;

        String[] contactProjection = new String[] { Data.DISPLAY_NAME,
                Data._ID };

        Uri contactURI;
        query = "read=0 AND msg_box=1";
        try {

            // The limit is carried in the sort argument, e.g. count 12 gives "date ASC LIMIT 18".
            cursor = mContext.getContentResolver().query(uri, projection,
                    query, null, " date ASC LIMIT " + temp);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String threadID = cursor.getString(cursor
                                .getColumnIndexOrThrow(THREAD_ID));
                        msgTimestamp.append(cursor.getString(cursor
                                .getColumnIndexOrThrow(DATE)));
                        msgTimestamp.append("000");
                        String subject = cursor.getString(cursor
                                .getColumnIndexOrThrow("sub"));
                        String _ID = cursor.getString(cursor
                                .getColumnIndexOrThrow(MESSAGE_ID));
                        // As in getMMSNotification, the sender address comes from the thread id
                        // through MessageUtils before the contact lookup.
                        String senderaddress = MessageUtils.getPhoneNoFromMMSID(
                                threadID, mContext);
                        contactURI = Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(senderaddress));
                        try {
                            conCursor = mContext.getContentResolver().query(
                                    contactURI, contactProjection, null, null,
                                    null);
                            conDescData = createSenderObject(conCursor,
                                    threadID, "MMS");
                            // The literal "Unknown address" maps to the contact id "priv_0000000",
                            // filing the sender with the known list, as in messageList.
                            if (senderaddress
                                    .equalsIgnoreCase("Unknown address")) {
                                conDescData.setContactId("priv_0000000");
                            }
                        } catch (SQLiteException e) {
                            SVoiceLog.debug(TAG,
                                    "contact retrival query failed");
                            Log.d(TAG, "SQLiteException " + e.toString());

                        } finally {
                            if (conCursor != null) {
                                conCursor.close();
                            }
                        }
                        String body = "{MMS_" + _ID + "}";
                        com.samsung.vsf.sharedlib.database.MessageData msgData = new com.samsung.vsf.sharedlib.database.MessageData(
                                _ID, null, "MMS", null, null, null, body,
                                "True", null, null, Long.parseLong(msgTimestamp.toString()),
                                0, currentIndex, listCount);
                        // Clearing here keeps the next row's timestamp from being appended to this
                        // one.
                        msgTimestamp.delete(0, msgTimestamp.length());
                        if (conDescData.getContactId() != null) {
                            arrayEnteriesKnown.add(conDescData);
                            messagesKnown.add(msgData);
                        } else {
                            arrayEnteriesUnknown.add(conDescData);
                            messagesUnknown.add(msgData);
                        }

                    } while (cursor.moveToNext());
                }
            } else {
                Log.d(TAG, "Mms query cursor is null");
            }

        } catch (Exception ex) {
            System.out.println("exception in mms fetching");
            Log.d(TAG, "Exception " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Collects at most 25 unread messages from one thread: SMS rows first, oldest first, then MMS
     * rows of the same thread while room remains. Every message gets fieldvalue as its phone data,
     * so callers can tell which thread it came from. SMS bodies are "{SMS_<id>}" placeholders; an
     * MMS gets "{MMS_<id>}" only when it has a text/plain part, else a null body. Each query logs
     * and swallows its own exceptions, and a null context returns null.
     */
    private ArrayList<com.samsung.vsf.sharedlib.database.MessageData> unreadMessagesForSpecificContact(
            String name, String fieldvalue) {
        String query = null;
        String[] argSelection = null;

        final String[] substitute_mmsWhereClause = { fieldvalue };

        final String[] projection_mms = new String[] { "_id", "read",
                THREAD_ID, DATE };
        String[] projection_part = new String[] { "mid", "ct", "text" };

        String part_whereClause = "mid=?" + " and " + "ct=?";
        String[] part_substituteClause = new String[2];
        Cursor mmsCursor = null;
        Cursor partCursor = null;
        String mmsBody = null;
        Uri partUri = Uri.parse("content://mms/part/");

        Uri mmsUri = Uri.parse("content://mms/");
        Cursor messageCursor = null;
        StringBuffer tempMmsTimeStamp = new StringBuffer();

        ArrayList<com.samsung.vsf.sharedlib.database.MessageData> messageList = new ArrayList<com.samsung.vsf.sharedlib.database.MessageData>();
        // Both shared buffers are emptied before buildWhereClause fills them, so no clause from an
        // earlier call carries over.
        argSelectionArray.clear();
        mWhereCaluse.delete(0, mWhereCaluse.length());
        buildWhereClause(fieldvalue, name);

        int size = argSelectionArray.size();
        int count = 0;
        // Example: fieldvalue "12" gives the selection "read=0 and thread_id = ?" with argument
        // "12"; a null fieldvalue gives "read=0" with no arguments, selecting every unread SMS.
        if (size > 0)
            query = "read=0 and " + mWhereCaluse;
        else
            query = "read=0";
        argSelection = new String[size];
        argSelection = argSelectionArray.toArray(argSelection);
        String[] projection = new String[] { SMSADDRESS, SMSBODY, THREAD_ID,
                MESSAGE_ID, DATE };

        if (mContext != null) {
            // SMS
            try {
                // Ordering is oldest first with no row limit; the 25-message cap is applied while
                // reading.
                messageCursor = mContext.getContentResolver().query(
                        SMSDATABASEURI, projection, query, argSelection,
                        " date ASC ");
                if (messageCursor != null) {
                    if (messageCursor.moveToFirst()) {
                        do {
                            String msgId = messageCursor.getString(messageCursor
                                    .getColumnIndex(MESSAGE_ID));
                            String msgBody = "{SMS_" + msgId + "}";
                            long msgTimeStamp = messageCursor
                                    .getLong(messageCursor.getColumnIndex(DATE));
                            com.samsung.vsf.sharedlib.database.MessageData msgData = new com.samsung.vsf.sharedlib.database.MessageData(
                                    msgId, null, "SMS", null, null, null,
                                    msgBody, "false", null, null, msgTimeStamp,
                                    0, currentIndex, listCount);
                            msgData.setPhoneData(new TypedItemData(null, null, fieldvalue));
                            messageList.add(msgData);
                            // count is shared by both loops: after 25 SMS the do-while stops and
                            // the MMS loop never starts, because the check before it also needs
                            // count < 25.
                            count++;
                        } while (messageCursor.moveToNext() && (count < 25));
                    }
                }
            } catch (Exception e) {

                Log.d(TAG, "Exception " + e.toString());
            } finally {
                if (messageCursor != null) {
                    messageCursor.close();
                }
            }

            // MMS
            try {
                // The MMS selection binds fieldvalue directly to thread_id, independent of the
                // clause built for SMS.
                mmsCursor = mContext.getContentResolver().query(mmsUri,
                        projection_mms, "read=0 and " + THREAD_ID + "=?",
                        substitute_mmsWhereClause, "date ASC");
                if (mmsCursor != null) {
                    if (mmsCursor.moveToFirst() && count < 25) {
                        do {
                            String mmsID = mmsCursor.getString(mmsCursor
                                    .getColumnIndexOrThrow(MESSAGE_ID));
                            tempMmsTimeStamp.append(mmsCursor
                                    .getString(mmsCursor
                                            .getColumnIndexOrThrow(DATE)));
                            tempMmsTimeStamp.append("000");
                            // The MMS date is scaled by appending "000" as in getMMSList, and the
                            // buffer is cleared for the next row.
                            long mmsTimeStamp= Long.parseLong(tempMmsTimeStamp.toString());
                            tempMmsTimeStamp.delete(0, tempMmsTimeStamp.length());

                            part_substituteClause[0] = mmsID;
                            part_substituteClause[1] = "text/plain";

                            partCursor = mContext.getContentResolver().query(
                                    partUri, projection_part, part_whereClause,
                                    part_substituteClause, null);
                            if (partCursor != null) {
                                mmsBody = null;
                                // Only a text/plain part gives the MMS a body placeholder; the
                                // message is listed either way once the part query returns a
                                // cursor, and count grows with it.
                                if (partCursor.moveToFirst() && partCursor.getCount() >= 1) {
                                    mmsBody = "{MMS_" + mmsID + "}";
                                }
                                com.samsung.vsf.sharedlib.database.MessageData msgData = new com.samsung.vsf.sharedlib.database.MessageData(
                                        mmsID, null, "MMS", null, null,
                                        null, mmsBody, "true", null, null,
                                        mmsTimeStamp, 0, currentIndex,
                                        listCount);
                                msgData.setPhoneData(new TypedItemData(null, null, fieldvalue));
                                messageList.add(msgData);
                                count++;
                                partCursor.close();
                            }

                        } while (mmsCursor.moveToNext() && (count < 25));
                    }
                }

            } catch (Exception e) {

                Log.d(TAG, "Exception " + e.toString());
            } finally {
                if (mmsCursor != null) {
                    mmsCursor.close();
                }
            }

        } else {
            messageList = null;
        }
        return messageList;

    }

    /**
     * Builds the reply for the most recent outgoing call: one entry with the contact's encoded id,
     * the cached name and the phone-type label. A call without a cached name gets empty name,
     * contact id and type fields. With no outgoing call the entry list is empty. The result is
     * also stored in mData, replacing the request.
     */
    private ContactData redial() {

        String phoneType = null;

        String[] projection = new String[] { CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.CACHED_NUMBER_LABEL, "_id",
                "logtype" };

        // OUTGOING_TYPE is concatenated as a number, so no selection arguments are needed; DATE
        // DESC puts the latest call first.
        String strSelection = CallLog.Calls.TYPE + " = "
                + CallLog.Calls.OUTGOING_TYPE;

        Cursor redailCursor = mContext.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, projection, strSelection, null,
                CallLog.Calls.DATE + " DESC");
        ArrayList<ContactDescData> arrayEnteries = new ArrayList<ContactDescData>();
        ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();

        try {
            // moveToFirst lands on the latest outgoing call; only that row is used.
            if (redailCursor != null && redailCursor.moveToFirst()
                    && redailCursor.getCount() > 0) {

                String name = redailCursor.getString(redailCursor
                        .getColumnIndex(Calls.CACHED_NAME));
                // callLogId is the call-log row _id, and contactId first holds the dialled
                // NUMBER. getContactIdByNumber then replaces that number with an encoded contact
                // id, or with null when no contact matches.
                String callLogId = redailCursor.getString(redailCursor
                        .getColumnIndex("_id"));
                String phoneTypeID = redailCursor.getString(redailCursor
                        .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                String phoneTypeLabel = redailCursor.getString(redailCursor
                        .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                String contactId = redailCursor
                        .getString(redailCursor.getColumnIndex(Calls.NUMBER));
                contactId = getContactIdByNumber(contactId);
                int logType = redailCursor.getInt(redailCursor
                        .getColumnIndex("logtype"));
                SVoiceLog.debug(TAG, "logType " + logType);
                // A non-null cached type is turned into a label; a null type leaves phoneType
                // null.
                if (phoneTypeID != null) {
                    phoneType = (String) Phone.getTypeLabel(
                            mContext.getResources(),
                            Integer.parseInt(phoneTypeID), phoneTypeLabel);
                }

                // Without a cached name, contact id and type are blanked too, so the entry keeps
                // only the call-log id.
                if (name == null) {
                    name = "";
                    contactId = "";
                    phoneTypeID = "";
                    phoneType = "";
                }

                // The number item holds the call-log _id itself, without the "abcd1234" prefix
                // that the missed and recent call lists add.
                numbers.add(new TypedItemData(phoneTypeID, phoneType, callLogId));
                arrayEnteries.add(new ContactDescData(contactId, name, null,
                        null, numbers, null, null, null, null, null, null,
                        null, null, null, null));
            }
            // The result replaces mData whether or not a row was found.
            mData = new ContactData("123", null, null, arrayEnteries, null,
                    null, null, 0, null);
        } finally {
            if (redailCursor != null) {
                redailCursor.close();
            }
        }
        return mData;
    }

    /**
     * Lists every new missed call, newest first, one entry each. The number value is "abcd1234"
     * plus the call-log _id, so row 57 becomes "abcd123457"; getPhoneNOFromCallerID and
     * fillMissedCallNumbers cut those eight characters to find the row again. Each number also
     * carries the call date. Contact ids come from getContactIdByNumber, are blanked with the name
     * when no cached name exists, and become "priv_0000000" when the stored number starts with
     * "-". Returns null if the query throws SQLiteException.
     */
    private ContactData getMissedCallsInfo() {
        String phoneType = null;

        ContactData cData = null;
        ArrayList<ContactDescData> arrayEnteries;
        ArrayList<TypedItemData> numbers;
        String[] projection = new String[] { CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.CACHED_NUMBER_LABEL, "_id", CallLog.Calls.DATE };

        // Both conditions are built from constants, so no arguments are needed; NEW = 1 keeps only
        // calls still flagged as new.
        String strSelection = CallLog.Calls.TYPE + " = "
                + CallLog.Calls.MISSED_TYPE + " AND "
                + CallLog.Calls.NEW + " = " + "1 ";

        Cursor missedCursor = null;
        try {
            missedCursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection, strSelection, null,
                    CallLog.Calls.DATE + " DESC");
            arrayEnteries = new ArrayList<ContactDescData>();
            numbers = new ArrayList<TypedItemData>();

            if (missedCursor != null && missedCursor.getCount() > 0) {

                while (missedCursor.moveToNext()) {
                    String name = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NAME));
                    // phoneNo holds the call-log _id, not a number; it becomes the suffix of the
                    // "abcd1234" value below.
                    String phoneNo = missedCursor.getString(missedCursor
                            .getColumnIndex("_id"));
                    String phoneTypeID = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                    String phoneTypeLabel = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                    String contactId = missedCursor
                            .getString(missedCursor.getColumnIndex(Calls.NUMBER));
                    // The stored number is exchanged for an encoded contact id, or null when no
                    // contact matches.
                    contactId = getContactIdByNumber(contactId);
                    String callDate = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.DATE));
                    if (phoneTypeID != null) {
                        phoneType = (String) Phone.getTypeLabel(
                                mContext.getResources(),
                                Integer.parseInt(phoneTypeID), phoneTypeLabel);
                        if(N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN") && phoneType != null) {
                            phoneType = ContactsHFDUtils.getChineseLocaizedPhoneType(phoneType, mContext);
                        }
                    }

                    if (name == null) {
                        name = "";
                        contactId = "";
                        phoneTypeID = "";
                        phoneType = "";
                    }
                    String callNumber = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.NUMBER));
                    // This test runs after the blanking above, so it also overrides an empty
                    // contact id.
                    if (callNumber.startsWith("-")) {
                        contactId = "priv_0000000";
                    }
                    // A fresh list per row keeps each entry from sharing the previous row's
                    // numbers.
                    numbers = new ArrayList<TypedItemData>();
                    numbers.add(new TypedItemData(phoneTypeID, phoneType, "abcd1234" + phoneNo, callDate, null));
                    arrayEnteries.add(new ContactDescData(contactId, name, null,
                            null, numbers, null, null, null, null, null, null,
                            null, null, null, null));
                }
            }
            // Built even when no rows exist, so an empty call log gives a ContactData with no
            // entries rather than null.
            cData = new ContactData("123", null, null, arrayEnteries, null,
                    null, null, 0, null);
        } catch (SQLiteException e) {
            Log.d("Call SQLiteException", e.toString());

        } finally {
            if(missedCursor != null) {
                missedCursor.close();
            }
        }
        return cData;

    }

    /**
     * @param conData
     *            ContactData
     * @return ContactData
     */
    private ContactData fillMissedCallNumbers(ContactData conData) {
        int size = conData.getEntries().size();
        for (int i = 0; i < size; i++) {
            ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
            String id = conData.getEntries().get(i).getPhoneNumbers().get(0).getValue();
            String contactId = conData.getEntries().get(i).getContactId();
            String phoneType = "";
            String[] projection = new String[] { CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NUMBER_TYPE,
                    CallLog.Calls.CACHED_NUMBER_LABEL, "_id", CallLog.Calls.DATE };
            String strSelection = "";
            String[] selectionArgs;
            // For the action "Missed Calls From Contact" the row must also match the entry's
            // contact id in the contactid column.
            if(conData.getAction().equalsIgnoreCase("Missed Calls From Contact")) {
                strSelection = "type = 3 AND _id = ? AND contactid  =  ?";
                // Example: the value "abcd123457" yields the _id argument "57"; a value shorter
                // than eight characters makes substring throw.
                selectionArgs = new String[] { id.substring("abcd1234".length()),
                        String.valueOf(contactId) };
            } else {
                strSelection = "type = 3 AND _id = ?";
                selectionArgs = new String[] { id.substring("abcd1234".length()) };
            }

            Cursor missedCursor = null;
            try {
                missedCursor = mContext.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI, projection, strSelection, selectionArgs,
                        CallLog.Calls.DATE + " DESC");
                if (missedCursor != null && missedCursor.getCount() > 0) {
                    while (missedCursor.moveToNext()) {
                        String phoneNo = missedCursor.getString(missedCursor
                                .getColumnIndex(Calls.NUMBER));
                        String phoneTypeID = missedCursor.getString(missedCursor
                                .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                        String phoneTypeLabel = missedCursor.getString(missedCursor
                                .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                        String callDate = missedCursor.getString(missedCursor
                                .getColumnIndex(Calls.DATE));
                        if (phoneTypeID != null) {
                            phoneType = (String) Phone.getTypeLabel(
                                    mContext.getResources(),
                                    Integer.parseInt(phoneTypeID), phoneTypeLabel);
                            if(N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN") && phoneType != null) {
                                phoneType = ContactsHFDUtils.getChineseLocaizedPhoneType(phoneType, mContext);
                            }
                        }
                        numbers.add(new TypedItemData(phoneTypeID, phoneType, phoneNo, callDate, null));
                    }
                }
            } catch (SQLiteException e) {
                Log.d("Call SQLiteException", e.toString());
            } finally {
                if(missedCursor != null) {
                    missedCursor.close();
                }
            }
            // The list is replaced even when no row matched.
            conData.getEntries().get(i).setPhoneNumbers(numbers);
            if(contactId != null && !contactId.isEmpty() && !contactId.startsWith("unkw")) {
                Bitmap conImage = getContactPhoto(contactId);
                conData.getEntries().get(i).setImageBitmap(conImage);

            }
        }
        return conData;

    }

    /**
     * @param id Contact id
     * @return   Contact Bitmap Data
     */
    public Bitmap getContactPhoto(String id) {
        InputStream input = null;
        ContentResolver cr = mContext.getContentResolver();
        if (id != null) {
            if (!id.isEmpty()) {
                try {
                    // Long.parseLong throws for non-numeric ids, and the catch below turns that
                    // into a null result.
                    Uri uri = ContentUris.withAppendedId(
                            Contacts.CONTENT_URI,
                            Long.parseLong(id));
                    input = Contacts
                            .openContactPhotoInputStream(cr,
                                    uri);
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            }
        }
        if (input == null) {
            return null;
        }
        try {
            // decodeStream returns null for data it cannot decode, so the result can still be
            // null.
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Log.d(TAG, "IOException " + e.toString());
            }
        }
    }

    /**
     * Returns the ten newest call-log rows whose type is one of the four listed codes, one entry
     * each, built as in getMissedCallsInfo: number value "abcd1234" plus the row _id, contact id
     * from getContactIdByNumber, blanks when no cached name exists, and "priv_0000000" for numbers
     * starting with "-". No call date is stored here. Returns null if the query throws
     * SQLiteException.
     */
    private ContactData recentCalls() {
        String phoneType = null;
        String[] projection = new String[] { CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.CACHED_NUMBER_LABEL, "_id" };

        // The type codes are literals in the SQL text; the LIMIT 10 rides on the sort argument.
        String strSelection = "type IN  ( 3  , 1 , 5 , 2 )";

        ContactData cData = null;
        Cursor recentCallCursor = null;
        try {
            recentCallCursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection, strSelection, null,
                    CallLog.Calls.DATE + " DESC LIMIT 10");

            ArrayList<ContactDescData> arrayEnteries = new ArrayList<ContactDescData>();
            ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
            if (recentCallCursor != null && recentCallCursor.getCount() > 0) {
                while (recentCallCursor.moveToNext()) {
                    String name = recentCallCursor.getString(recentCallCursor
                            .getColumnIndex(Calls.CACHED_NAME));
                    String phoneNo = recentCallCursor.getString(recentCallCursor
                            .getColumnIndex("_id"));
                    String phoneTypeID = recentCallCursor
                            .getString(recentCallCursor
                                    .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                    String phoneTypeLabel = recentCallCursor
                            .getString(recentCallCursor
                                    .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                    String contactId = recentCallCursor
                            .getString(recentCallCursor.getColumnIndex(Calls.NUMBER));
                    contactId = getContactIdByNumber(contactId);
                    if (phoneTypeID != null) {
                        phoneType = (String) Phone.getTypeLabel(
                                mContext.getResources(),
                                Integer.parseInt(phoneTypeID), phoneTypeLabel);
                        if(N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN") && phoneType != null) {
                            phoneType = ContactsHFDUtils.getChineseLocaizedPhoneType(phoneType, mContext);
                        }
                    }

                    if (name == null) {
                        name = "";
                        contactId = "";
                        phoneTypeID = "";
                        phoneType = "";
                    }
                    SVoiceLog
                            .info(TAG,
                                    "Recent call number:"
                                            + recentCallCursor
                                                    .getString(recentCallCursor
                                                            .getColumnIndex(Calls.NUMBER)));
                    String callNumber = recentCallCursor.getString(recentCallCursor
                            .getColumnIndex(Calls.NUMBER));
                    if(callNumber.startsWith("-")) {
                        contactId = "priv_0000000";
                    }
                    numbers = new ArrayList<TypedItemData>();
                    // Same "abcd1234" plus _id encoding as for missed calls, without the call
                    // date.
                    numbers.add(new TypedItemData(phoneTypeID, phoneType, "abcd1234" + phoneNo));
                    arrayEnteries.add(new ContactDescData(contactId, name, null,
                            null, numbers, null, null, null, null, null, null,
                            null, null, null, null));
                }
            }
            cData = new ContactData("123", null, null, arrayEnteries, null,
                    null, null, 0, null);
        } catch (SQLiteException e) {
            Log.d("Call SQLiteException", e.toString());

        } finally {
            if (recentCallCursor != null) {
                recentCallCursor.close();
            }
        }
        return cData;
    }

    /**
     * @param conData
     *            ContactData
     * @return ContactData
     */
    private ContactData recentCalls(ContactData conData) {
        int size = conData.getEntries().size();
        for (int i = 0; i < size; i++) {
            ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
            String id = conData.getEntries().get(i).getPhoneNumbers().get(0)
                    .getValue();
            String contactId = conData.getEntries().get(i).getContactId();
            String phoneType = "";
            String[] projection = new String[] { CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NUMBER_TYPE,
                    CallLog.Calls.CACHED_NUMBER_LABEL, "_id" };
            String strSelection = "_id" + " = ?";
            Cursor recentCallCursor = null;
            try {
                recentCallCursor = mContext.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI, projection, strSelection,
                        new String[] { id.substring("abcd1234".length()) },
                        CallLog.Calls.DATE + " DESC");
                if (recentCallCursor != null && recentCallCursor.getCount() > 0) {
                    while (recentCallCursor.moveToNext()) {
                        String phoneNo = recentCallCursor
                                .getString(recentCallCursor
                                        .getColumnIndex(Calls.NUMBER));
                        String phoneTypeID = recentCallCursor
                                .getString(recentCallCursor
                                        .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                        String phoneTypeLabel = recentCallCursor
                                .getString(recentCallCursor
                                        .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                        if (phoneTypeID != null) {
                            phoneType = (String) Phone.getTypeLabel(
                                    mContext.getResources(),
                                    Integer.parseInt(phoneTypeID),
                                    phoneTypeLabel);
                            if(N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN") && phoneType != null) {
                                phoneType = ContactsHFDUtils.getChineseLocaizedPhoneType(phoneType, mContext);
                            }
                        }
                        numbers.add(new TypedItemData(phoneTypeID, phoneType,
                                phoneNo));
                    }
                }
            } catch (SQLiteException e) {
                Log.d("Call SQLiteException", e.toString());
            } finally {
                if (recentCallCursor != null) {
                    recentCallCursor.close();
                }
            }
            // The list is replaced even when no row matched, leaving the entry with no numbers.
            conData.getEntries().get(i).setPhoneNumbers(numbers);
            if (contactId != null && !contactId.isEmpty()) {
                Bitmap conImage = getContactPhoto(contactId);
                conData.getEntries().get(i).setImageBitmap(conImage);
            }
        }
        return conData;
    }

    /**
     * Looks the number up in the contacts db and returns the encoded contact
     * id, an empty string if the found id is empty, or null if no contact
     * matches.
     *
     * @param contactNumber
     *            as string
     */
    private String getContactIdByNumber(String contactNumber) {
        Cursor cursor = null;
        String[] proj = { Data.DISPLAY_NAME, Data._ID };
        String contactId = null;
        // Uri.encode keeps characters such as '#' or spaces in the number from being read as URI
        // syntax when appended as a path segment.
        Uri contactUri = Uri
                .withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(contactNumber));
        try {
            cursor = mContext.getContentResolver().query(contactUri, proj,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                contactId = cursor.getString(cursor
                        .getColumnIndex(Data._ID));
                if (contactId != null && !contactId.isEmpty()) {
                    contactId = PLMUtils.encodedId(Long.parseLong(contactId),
                            "con");
                } else {
                    contactId = "";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactId;
    }

    /**
     * Lists new missed calls whose contactid column matches the decoded contact id, newest first,
     * one entry per call with number value "abcd1234" plus the call-log _id. Every entry gets the
     * id re-encoded by PLMUtils.encodedId with the tag "con", so id must parse as a long. Unlike
     * getMissedCallsInfo, SQLiteException is not caught here and no call date is stored.
     */
    private ContactData missedCalls(String id) {
        ContactData cData = null;

        String phoneType = null;

        String[] projection = new String[] { CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.CACHED_NUMBER_LABEL, "_id", CallLog.Calls.DATE };

        String strSelection = "type = 3 AND new = 1  AND contactid  =  ?";

        Cursor missedCursor = null;
        try {
            // The id is bound with one space on each side, e.g. "57" is passed as " 57 ".
            missedCursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection, strSelection,
                    new String[] { " " + id + " " },
                    CallLog.Calls.DATE + " DESC");
            ArrayList<ContactDescData> arrayEnteries = new ArrayList<ContactDescData>();
            ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();

            if (missedCursor != null && missedCursor.getCount() > 0) {
                while (missedCursor.moveToNext()) {
                    String name = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NAME));
                    String phoneNo = missedCursor.getString(missedCursor
                            .getColumnIndex("_id"));
                    String phoneTypeID = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                    String phoneTypeLabel = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                    if (phoneTypeID != null) {
                        phoneType = (String) Phone.getTypeLabel(
                                mContext.getResources(),
                                Integer.parseInt(phoneTypeID), phoneTypeLabel);
                    }
                    numbers = new ArrayList<TypedItemData>();
                    numbers.add(new TypedItemData(phoneTypeID, phoneType, "abcd1234" + phoneNo));
                    // The same id is encoded for every entry, so all entries share one contact id.
                    arrayEnteries.add(new ContactDescData(PLMUtils.encodedId(
                            Long.parseLong(id), "con"), name,
                            null, null, numbers, null, null, null, null, null,
                            null, null, null, null, null));
                }

            }
            cData = new ContactData("123", null, null, arrayEnteries, null,
                    null, null, 0, null);
        } finally {
            if (missedCursor != null) {
                missedCursor.close();
            }
        }
        return cData;

    }

    /**
     * Appends "thread_id = ?" and its argument when fieldValue is non-null, joining with " and "
     * only if the clause already holds a placeholder. Since unreadMessagesForSpecificContact
     * clears both buffers first, the result there is either empty or exactly one condition.
     */
    private void buildWhereClause(String fieldValue, String name) {
        SVoiceLog.info(TAG, "buildWhereClause" + mWhereCaluse);
        if (fieldValue != null) {
            if (mWhereCaluse.indexOf("?") > -1) {
                mWhereCaluse.append(" and ");
            }

            mWhereCaluse.append(THREAD_ID).append(" = ?");
            argSelectionArray.add(fieldValue);
        }

        SVoiceLog.info(TAG, "WHERE = " + mWhereCaluse.toString());
    }

    /**
     * Resolves a phone number for each recipient and sends the body to it, returning the same list
     * with each resolved number written into the recipient's first phone entry. The first phone
     * value decides the lookup, tested in this order: "GROUP" prefix, "abcd1234" call-log id,
     * UnknownSenderSMS and UnknownSenderMMS thread ids, any other non-empty value, and finally a
     * null or empty value. A number is sent only if PhoneNumberUtils accepts it as a global number
     * or a well-formed SMS address.
     */
    private ArrayList<ContactDescData> sendSMS(
            ArrayList<ContactDescData> recipients, String body) {

        // This local shadows the field and fetches the application context again; the
        // PendingIntents and usage log use it.
        Context mContext = N66_CommonHandler.getApplicationContext();
        String SENT = "SMS_SENT";
        String DELIEVERED = "SMS_DELIVERED";

        // Every sent and delivered intent here uses request code 0 and flags 0, so getBroadcast
        // hands back matching PendingIntents for all recipients and parts.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent(DELIEVERED), 0);
        SmsManager sms = SmsManager.getDefault();

        for (int i = 0; i < recipients.size(); i++) {
            // send sms to each reciepient
            ContactDescData mContactDesc = recipients.get(i);
            // An entry with a non-empty phone list goes through the lookups below; one with an
            // empty list uses its single phone-number field in the final else.
            if (mContactDesc.getPhoneNumbers().size() > 0) {
                String phoneNumber = null;
                if (mContactDesc.getPhoneNumbers().get(0).getValue() != null
                        && mContactDesc.getPhoneNumbers().get(0)
                        .getValue()
                        .startsWith("GROUP")) {

                    // A GROUP value sends to the group members recursively, parsing the contact id
                    // directly as a long with no decoding, and leaves phoneNumber null, so this
                    // recipient itself reaches the "Invalid phone address" log below.
                    ArrayList<ContactDescData> recipientlist = getContactsByGroup(Long
                            .parseLong(mContactDesc
                                    .getContactId()));
                    sendSMS(recipientlist, body);
                    SVoiceLog.debug(TAG,
                            " 0. Send SMS | GROUP contacts");

                } else if (mContactDesc.getPhoneNumbers().get(0).getValue() != null
                        && mContactDesc.getPhoneNumbers().get(0).getValue()
                        .startsWith("abcd1234")) {

                    phoneNumber = getPhoneNOFromCallerID(mContactDesc
                            .getPhoneNumbers().get(0).getValue());// get phone
                                                                  // no
                    SVoiceLog
                            .debug(TAG,
                                    " 1. Send SMS | missed calls or recent calls : "
                                            + phoneNumber);
                } else if (mContactDesc.getPhoneNumbers().get(0).getValue() != null
                        && mContactDesc.getPhoneNumbers().get(0).getValue()
                        .startsWith("UnknownSenderSMS")) {

                    phoneNumber = MessageUtils.getPhoneNOFromSMSThreadId(
                            mContactDesc.getPhoneNumbers().get(0).getValue(),
                            mContext);// get phone no

                    SVoiceLog.debug(TAG,
                            " 2. Send SMS | phone no from sms table : "
                                    + phoneNumber);
                } else if (mContactDesc.getPhoneNumbers().get(0).getValue() != null
                        && mContactDesc.getPhoneNumbers().get(0).getValue()
                        .startsWith("UnknownSenderMMS")) {

                    phoneNumber = MessageUtils.getPhoneNoFromMMSID(mContactDesc
                            .getPhoneNumbers().get(0).getValue(), mContext);// get
                                                                            // phone
                                                                            // no
                    SVoiceLog.debug(TAG,
                            " 3. Send SMS | phone no from mms table : "
                                    + phoneNumber);
                } else if (mContactDesc.getPhoneNumbers().get(0).getValue() != null
                        && !mContactDesc.getPhoneNumbers().get(0).getValue()
                                .isEmpty()) {// if
                                             // Contact
                                             // Number
                                             // is
                                             // already
                                             // given
                    if (StringUtils.isPresent(mContactDesc.getContactId())) {
                        // With a contact id, isSenderThreadID chooses between reading the value as
                        // an SMS thread id and as a contacts Data row _id for that contact.
                        if (mContactDesc.isSenderThreadID()) {

                            phoneNumber = MessageUtils.getPhoneNOFromSMSThreadId(
                                    mContactDesc.getPhoneNumbers().get(0)
                                            .getValue(), mContext);// get
                                                                   // phone
                                                                   // no
                            SVoiceLog
                                    .debug(TAG,
                                            " 4. Send SMS | phone no from SMS table : "
                                                    + phoneNumber);
                        } else {// row id is present
                            phoneNumber = getPhonrNumberFromRowId(
                                    mContactDesc.getContactId(), mContactDesc
                                            .getPhoneNumbers().get(0)
                                            .getValue());// get phone no from Contact
                                             // DB for row id
                            SVoiceLog
                                    .debug(TAG,
                                            " 5. Send SMS | phone no from row id : "
                                                    + phoneNumber);
                        }
                    }
                    // If no number came from the lookups above, a contact id lets ContactsHFDUtils
                    // pick one; without one the value itself is used, but a value shorter than ten
                    // characters, e.g. "12345", is replaced by the recipient's full name.
                    if (phoneNumber == null) {
                        if (mContactDesc.getContactId() != null
                                && !mContactDesc.getContactId().isEmpty()) {
                            phoneNumber = ContactsHFDUtils.performAvoidanceLogic(
                                    mContactDesc.getContactId(), null, null,
                                    mContext);// get phone no
                            SVoiceLog.debug(TAG,
                                    " 6. Send SMS | perform avoidance logic to get phone no : "
                                            + phoneNumber);
                        } else {// use already set number
                            phoneNumber = mContactDesc.getPhoneNumbers().get(0)
                                    .getValue();
                            if (phoneNumber.length() < 10) {
                                phoneNumber = mContactDesc.getFullName();
                            }
                            SVoiceLog
                                    .debug(TAG,
                                            " 7. Send SMS | use already set phone no from response : "
                                                    + phoneNumber);
                        }
                    }
                }

                else if (mContactDesc.getContactId() != null
                        && !mContactDesc.getContactId().isEmpty()) {// if
                                                                    // contact
                                                                    // number
                                                                    // is
                                                                    // NOT
                                                                    // already
                                                                    // given
                    phoneNumber = ContactsHFDUtils.performAvoidanceLogic(
                            mContactDesc.getContactId(), null, null, mContext);// get
                                                                               // phone
                                                                               // no
                    SVoiceLog
                            .debug(TAG,
                                    " 8. Send SMS | perform avoidance logic to get phone no : "
                                            + phoneNumber);
                } else {// use already set number
                    phoneNumber = mContactDesc.getPhoneNumbers().get(0)
                            .getValue();
                    SVoiceLog
                            .debug(TAG,
                                    " 9. Send SMS | use already set phone no from response : "
                                            + phoneNumber);
                }
                // The resolved number replaces the first phone value even when it later fails
                // validation, so the returned list shows what was attempted.
                if (phoneNumber != null) {
                    mContactDesc.getPhoneNumbers().get(0)
                            .setValue(phoneNumber);
                   
                    if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)
                            || PhoneNumberUtils
                                    .isWellFormedSmsAddress(phoneNumber)) {
                        Log.d(TAG, " 8. Valid phone number");
                        // Example: a 120-character body takes the single-message path and logs a
                        // usage entry; a 200-character body is split by divideMessage and sent as
                        // parts with one sent and one delivered intent per part, with no usage
                        // entry. A null body sends nothing.
                        if (sms != null && body != null && body.length() <= 160) {
                            SVoiceLog
                                    .debug(TAG,
                                            " 9. Send SMS | sending to phone number : "
                                                    + phoneNumber + " Body :"
                                                    + body);
                            sms.sendTextMessage(phoneNumber, null, body,
                                    sentPI, deliveredPI);
                            PreloadAppLogging.insertLog(
                                    mContext.getApplicationContext(),
                                    "com.samsung.voiceserviceplatform",
                                    "SMSG",
                                    "Send");
                        } else if (sms != null && body != null
                                && body.length() > 160) {
                            ArrayList<String> messageBodyParts = new ArrayList<String>();
                            ArrayList<PendingIntent> partsSentPI = new ArrayList<PendingIntent>();
                            ArrayList<PendingIntent> partsDeliveredPI = new ArrayList<PendingIntent>();
                            messageBodyParts = sms.divideMessage(body);
                            int size = messageBodyParts.size();
                            for (int k = 0; k < size; k++) {
                                partsSentPI.add(PendingIntent.getBroadcast(
                                        mContext, 0, new Intent(SENT), 0));
                                partsDeliveredPI
                                        .add(PendingIntent.getBroadcast(
                                                mContext, 0, new Intent(
                                                        DELIEVERED), 0));
                            }
                            sms.sendMultipartTextMessage(phoneNumber, null,
                                    messageBodyParts, partsSentPI,
                                    partsDeliveredPI);
                        }
                    }
                } else {
                    SVoiceLog.debug(TAG, " 10. Send SMS | Invalid phone address: "
                                    + phoneNumber);
                }
            } else {
                // Entries without a phone list fall back to the single phone-number field, as set
                // for voicemail, and follow the same validation and length rules, without a usage
                // log.
                String recipientPhone = mContactDesc.getPhoneNumber();

                if (recipientPhone != null && !recipientPhone.isEmpty()) {
                    if (PhoneNumberUtils.isGlobalPhoneNumber(recipientPhone)
                            || PhoneNumberUtils
                                    .isWellFormedSmsAddress(recipientPhone)) {
                        Log.d(TAG, "Valid phone number");
                        if (sms != null && body != null && body.length() <= 160) {
                            sms.sendTextMessage(recipientPhone, null, body,
                                    sentPI, deliveredPI);
                        } else if (sms != null && body != null
                                && body.length() > 160) {
                            ArrayList<String> messageBodyParts = new ArrayList<String>();
                            ArrayList<PendingIntent> partsSentPI = new ArrayList<PendingIntent>();
                            ArrayList<PendingIntent> partsDeliveredPI = new ArrayList<PendingIntent>();
                            messageBodyParts = sms.divideMessage(body);
                            int size = messageBodyParts.size();
                            for (int k = 0; k < size; k++) {
                                partsSentPI.add(PendingIntent.getBroadcast(
                                        mContext, 0, new Intent(SENT), 0));
                                partsDeliveredPI
                                        .add(PendingIntent.getBroadcast(
                                                mContext, 0, new Intent(
                                                        DELIEVERED), 0));
                            }
                            sms.sendMultipartTextMessage(recipientPhone, null,
                                    messageBodyParts, partsSentPI,
                                    partsDeliveredPI);
                        }
                    }
                } else {
                    SVoiceLog.debug(TAG,
                            "Invalid phone address: " + recipientPhone);
                }
            }
        }
        return recipients; // return contacts with complete details
    }

    // get phone no from row id of contact DB
    private String getPhonrNumberFromRowId(String cId, String id) {

        Cursor pCur = null;
        String phoneNo = null;
        pCur = mContext
                .getContentResolver()
                .query(Data.CONTENT_URI, new String[] { Phone.NUMBER,
                        Phone.TYPE, Phone.LABEL, Data.DISPLAY_NAME },
                        Phone.CONTACT_ID + " = ?  AND " + Data._ID
                                + " = ?", new String[] { cId, id }, null

                );
        try {

            if (pCur != null && pCur.moveToFirst()) {

                int numberIndex = pCur.getColumnIndex(Phone.NUMBER);
                phoneNo = pCur.getString(numberIndex);

            }
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        return phoneNo;

    }

    /**
     * Picks a phone number for a contact: its phone rows are sorted primary first, and the first
     * row's number and type label are returned, the label swapped for a localized resource under
     * zh-CN when it equals one of the English type names. Whichever of the three returns is
     * reached, it carries the first row's values. With no phone rows the result has an empty label
     * and a null number; the SVResult overload reads getType() and getValue() from it.
     */
    private TypedItemData performAvoidanceLogic(String contactId) {
        Cursor pCur = null;
        String phoneNo = null;
        try {
            pCur = mContext
                    .getContentResolver()
                    .query(Phone.CONTENT_URI,
                            new String[] { Phone.NUMBER, Phone.TYPE,
                                    Phone.LABEL, Phone.IS_PRIMARY },
                            Phone.CONTACT_ID + " = ?",
                            new String[] { contactId },
                            Phone.IS_PRIMARY + " DESC");
            // DESC on IS_PRIMARY puts a primary number, if any, in the first row.
            if (pCur != null && pCur.moveToFirst() && pCur.getCount() > 0) {
                int typeIndex = pCur.getColumnIndex(Phone.TYPE);
                int labelIndex = pCur.getColumnIndex(Phone.LABEL);
                phoneNo = pCur
                        .getString(pCur.getColumnIndex(Phone.NUMBER));
                String type = pCur.getString(typeIndex);
                String customLabel = pCur.getString(labelIndex);
                String phoneLabel = (String) Phone.getTypeLabel(
                        mContext.getResources(), Integer.parseInt(type),
                        customLabel);
                if(phoneLabel != null) {
                    // The checks run in sequence rather than as else-if, so each compares the
                    // label as left by the checks before it.
                    if(N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN")){
                        if(phoneLabel.equalsIgnoreCase(HOME_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_home);
                        if(phoneLabel.equalsIgnoreCase(WORK_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_work);
                        if(phoneLabel.equalsIgnoreCase(OTHER_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_other);
                        if(phoneLabel.equalsIgnoreCase(MOBILE_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_mobile);
                        if(phoneLabel.equalsIgnoreCase(HOME_FAX_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_fax_home);
                        if(phoneLabel.equalsIgnoreCase(WORK_FAX_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_fax_work);
                        if(phoneLabel.equalsIgnoreCase(PAGER_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_pager);
                        if(phoneLabel.equalsIgnoreCase(CALLBACK_STR))
                            phoneLabel = mContext.getResources().getString(R.string.call_callback);
                    }
                }
                if (pCur.getInt(pCur.getColumnIndex(Phone.IS_PRIMARY)) > 0) {
                    return new TypedItemData(phoneLabel, phoneNo, false);
                }
                if (pCur.getInt(pCur.getColumnIndex(Phone.TYPE)) == Phone.TYPE_MOBILE) {
                    return new TypedItemData(phoneLabel, phoneNo, false);
                }
                return new TypedItemData(phoneLabel, phoneNo, false);
            }
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        // Reached only when the contact has no phone rows, with phoneNo still null.
        return new TypedItemData("", phoneNo, false);
    }

    /**
     * Drops the first four characters of the encoded value and decodes the rest through PLMUtils;
     * a value shorter than four characters makes substring throw, and
     * getAllUnreadMessageForSpecificContact checks for at least four characters before calling it.
     */
    private String getDecodedID(String encodedvalue) {
        return PLMUtils.decodedId(encodedvalue.substring(4));
    }

    /**
     * Maps a broadcast intent to a ContactData. A phone-state change looks the incoming number up
     * in contacts; a new incoming multimedia message yields the new-message action when msg_type
     * is SMS or missing and keeps the intent's own action for any other type; a missed-call
     * broadcast yields a result only when the newest call-log row is an unseen missed call; a
     * voicemail broadcast always yields one. Any other action returns null.
     */
    @Override
    public Object retrieveDataForNotification(Intent intent) {

        ContactData mContactData = null;
        if (intent.getAction().equalsIgnoreCase(
                NotificationDataConstants.ACTION_INTENT_PHONE_STATE_CHANGED)) {
            // The number from the "incoming_number" extra is matched exactly against stored
            // numbers.
            String phoneNr = intent.getExtras().getString("incoming_number");
            mContactData = (ContactData) checkIfContactExists(phoneNr);
        } else if (intent
                .getAction()
                .equalsIgnoreCase(
                        NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MULTIMEDIA_MESSAGE_SAMSUNG)) {

            String action = intent.getAction();
            String msg_type = intent.getExtras().getString("msg_type");
            // A missing msg_type is handled as SMS.
            if (msg_type == null) {
                msg_type = "SMS";
            }
            if (msg_type.equalsIgnoreCase("SMS")) {// if it is SMS
                action = NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MESSAGE;
                SVoiceLog.debug(TAG,
                        " Notification | SMS and action name : " + action);
            } else if (msg_type.equalsIgnoreCase("MMS")) {// if it is MMS
                SVoiceLog.debug(TAG,
                        " Notification | MMS");
            }
            mContactData = new ContactData("123", action, null);
        } else if (intent
                .getAction()
                .equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_MISSED_CALLS)) {
            boolean isMissedCall = getMissedCallsList();
            if (isMissedCall) {
                mContactData = new ContactData("123", intent.getAction(), null);
            }
        } else if (intent
                .getAction()
                .equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_VOICEMAIL)) {
            mContactData = new ContactData("123", intent.getAction(), null);
        }

        return mContactData;
    }

    /**
     * Checks only the newest call-log row by date: true when its type is MISSED_TYPE and its "new"
     * column reads "1". A type that does not parse leaves type at -1, giving false; an empty log
     * also returns false.
     */
    private boolean getMissedCallsList() {
        boolean isMissedCall = false;
        int type = -1;
        String newMissedCall = null;
        // No projection and no limit are given; only the first row of the date-descending result
        // is inspected.
        Cursor cursor = mContext.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, null, null,
                "date DESC ");

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int newIndex = cursor.getColumnIndex("new");
            try {
                type = Integer.parseInt(cursor.getString(typeIndex));
            } catch (NumberFormatException e) {
                Log.d(TAG, "NumberFormatException " + e.toString());
            }
            newMissedCall = cursor.getString(newIndex);
            if (type == CallLog.Calls.MISSED_TYPE
                    && newMissedCall.equalsIgnoreCase("1")) {
                isMissedCall = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isMissedCall;
    }

    /**
     * Finds contacts whose stored number equals phoneNr exactly and returns a ContactData with the
     * action "Incoming Call No-op"; a number stored as "555-1234" does not match "5551234". Each
     * matching row adds its number to one shared list and rebuilds the result, so with two matches
     * the reply has both numbers but the name and encoded id of the second row. With no match the
     * reply has an empty name and id and phoneNr as its only number.
     */
    private Object checkIfContactExists(String phoneNr) {
        ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
        ContactData mContactData = null;
        Cursor pCur = mContext
                .getContentResolver()
                .query(Phone.CONTENT_URI,
                        new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
                                Phone.TYPE, Phone.LABEL, Phone.CONTACT_ID },
                        Phone.NUMBER + " = ?", new String[] { phoneNr }, null

                );

        try {
            if (pCur != null && pCur.getCount() > 0) {
                int nameIndex = pCur
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int numberIndex = pCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int typeIndex = pCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                int labelIndex = pCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
                int idIndex = pCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                while (pCur.moveToNext()) {
                    String phoneNo = pCur.getString(numberIndex);
                    String phoneTypeId = pCur.getString(typeIndex);
                    String contactName = pCur.getString(nameIndex);
                    String customLabel = pCur.getString(labelIndex);
                    String phoneTypeLabel = (String) Phone.getTypeLabel(
                            mContext.getResources(),
                            Integer.parseInt(phoneTypeId), customLabel);
                    // The stored contact id is encoded with the tag "con" before it goes into the
                    // entry.
                    String contactId = PLMUtils.encodedId(
                            Long.parseLong(pCur.getString(idIndex)),
                            "con");
                    phoneNumbers.add(new TypedItemData(phoneTypeId,
                            phoneTypeLabel, phoneNo));
                    mContactData = new ContactData("123",
                            "Incoming Call No-op",
                            new ContactDescData(contactId, contactName,
                                    null, null, phoneNumbers, null, null, null,
                                    null, null, null, null, null, null,
                                    null));
                }
            } else {
                phoneNumbers.add(new TypedItemData("", "", phoneNr));
                mContactData = new ContactData("123",
                        "Incoming Call No-op", new ContactDescData("", "",
                                null, null, phoneNumbers, null, null, null,
                                null, null, null, null, null, null, null));
            }
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        return mContactData;
    }

    /**
     * Returns the phone list for the first entry, chosen by getActionName and by whether its
     * numbers carry a type id and type. For the five listed call actions with an empty type id,
     * one number is chosen and the loop stops: by avoidance logic when no type is given, from the
     * SMS or MMS thread when there is no contact id, or by the given type otherwise. "Call SMS
     * Recipient" with a type id resolves one number by type. Every other case treats each value as
     * a contacts Data row _id and adds every matching row.
     */
    private ArrayList<TypedItemData> getPhoneNoFilledList(
            ContactData mContactData2) {
        Log.d("Orin", "SamsungHFDNativeDataHandler: getPhoneNoFilledList");
        ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
        String contactId = mContactData2.getEntries().get(0).getContactId();
        Cursor pCur = null;
        String locale = N66_CommonHandler.getLocale();
        // size bounds the loop, but most branches break after the first number; only the row-id
        // branch walks every number.
        int size = mContactData2.getEntries().get(0).getPhoneNumbers().size();
        Log.d("Orin",
                "SamsungHFDNativeDataHandler: getPhoneNoFilledList 1");
        for (int i = 0; i < size; i++) {
            Log.d("Orin",
                    "SamsungHFDNativeDataHandler: getPhoneNoFilledList 2");
            String id = mContactData2.getEntries().get(0).getPhoneNumbers()
                    .get(i).getValue();
            String phoneType = mContactData2.getEntries().get(0)
                    .getPhoneNumbers().get(i).getType();
            String phoneTypeId = mContactData2.getEntries().get(0)
                    .getPhoneNumbers().get(i).getTypeId();
            // "Call SMS Recipient" also appears in the next branch; with an empty type id this
            // branch handles it.
            if ((mContactData2
                    .getActionName()
                    .equalsIgnoreCase(
                            "Call Contact Confirmed")
                    || mContactData2
                            .getActionName()
                            .equalsIgnoreCase(
                                    "Video Call Contact Confirmed")
                    || mContactData2
                            .getActionName()
                            .equalsIgnoreCase(
                                    "Call SMS Recipient")
                    || mContactData2
                            .getActionName()
                            .equalsIgnoreCase(
                                    "Call Contact Get Confirmation")
                    || mContactData2
                            .getActionName()
                            .equalsIgnoreCase(
                                    "Video Call Contact Get Confirmation"))
                    && (phoneTypeId == null || phoneTypeId.isEmpty())) { // if
                                                                         // invoked
                                                                         // with
                                                                         // types

                Log.d("Orin",
                        "SamsungHFDNativeDataHandler: getPhoneNoFilledList 3");
                if (phoneType == null || phoneType.isEmpty()) { // if
                                                                // invoked
                                                                // with
                                                                // name

                    Log.d("Orin",
                            "SamsungHFDNativeDataHandler: getPhoneNoFilledList 4");
                    if (mContactData2
                            .getActionName()
                            .equalsIgnoreCase(
                                    "Call Contact Get Confirmation")
                            || mContactData2
                                    .getActionName()
                                    .equalsIgnoreCase(
                                            "Video Call Contact Get Confirmation")) {
                        // The Get Confirmation actions use the local performAvoidanceLogic, which
                        // keeps the type label; the others keep only the number from
                        // ContactsHFDUtils, with empty type fields.
                        phoneNumbers.add(performAvoidanceLogic(contactId));
                        break;
                    } else {
                        Log.d("Orin",
                                "SamsungHFDNativeDataHandler: getPhoneNoFilledList 5");
                        String ph = ContactsHFDUtils.performAvoidanceLogic(
                                contactId, null, null, mContext);// get
                                                                 // phone no
                        phoneNumbers.add(new TypedItemData("", "", ph));
                        break;
                    }

                }
                Log.d("Orin",
                        "SamsungHFDNativeDataHandler: getPhoneNoFilledList 6");
                // Without a contact id the first value is tested as an unknown-sender placeholder;
                // for any other value the loop ends with nothing added.
                if (contactId == null || contactId.isEmpty()) {// for
                                                               // sms
                                                               // address
                                                               // thing
                    Log.d("Orin",
                            "SamsungHFDNativeDataHandler: getPhoneNoFilledList 7");
                    String ph = mContactData2.getEntries().get(0)
                            .getPhoneNumbers().get(0).getValue();
                    if (ph.contains("UnknownSenderSMS")) {
                        Log.d("Orin",
                                "SamsungHFDNativeDataHandler: getPhoneNoFilledList 8");
                        // The SMS case replaces the list outright with all numbers MessageUtils
                        // finds for the thread.
                        ArrayList<TypedItemData> phList = MessageUtils
                                .getPhoneNOListFromSMSThreadId(ph,
                                        mContext);
                        phoneNumbers = phList;
                        break;
                    } else if (ph.contains("UnknownSenderMMS")) {
                        String phone = MessageUtils.getPhoneNoFromMMSID(
                                ph, mContext);
                        phoneNumbers.add(new TypedItemData("",
                                phoneType, phone));
                        break;
                    }
                    break;
                }
                // A type without a type id picks the contact's number of that type through
                // ContactsHFDUtils, kept with the type name but no type id.
                String ph = ContactsHFDUtils.performAvoidanceLogic(
                        contactId, phoneType, null, mContext);// get
                                                              // phone
                                                              // no
                phoneNumbers.add(new TypedItemData("", phoneType, ph));
                break;

            } else if (mContactData2.getActionName().equalsIgnoreCase(
                    "Call SMS Recipient")
                    && phoneTypeId != null) {

                // Without a contact id nothing is added and the list comes back empty.
                if (contactId != null && !contactId.isEmpty()) {
                    String ph = ContactsHFDUtils.performAvoidanceLogic(
                            contactId, phoneType, null, mContext);// get phone
                                                                  // no
                    phoneNumbers.add(new TypedItemData("", phoneType, ph));
                }
                break;
            } else {
                Log.d("SamsungHFDNativeHandler",
                        "SamsungHFDNativeDataHandler: getPhoneNoFilledList else case");

                // Each value is used as a Data row _id for this contact, so rows match only when
                // the entry's numbers hold row ids rather than digits.
                pCur = mContext.getContentResolver().query(
                        Data.CONTENT_URI,
                        new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL,
                                Data.DISPLAY_NAME }, Phone.CONTACT_ID + " = ?"
                                + "  AND " + Data._ID + " = ?",
                        new String[] { String.valueOf(contactId), String.valueOf(id) }, null

                );
                try {
					// When a row id finds nothing, "List Phone Types" stops and returns the
					// numbers gathered so far, while every other action returns the entry's
					// original list unchanged.
					if (pCur == null || pCur.getCount() < 1) {
						if (mContactData2.getActionName().equalsIgnoreCase(
								"List Phone Types")) {
							break;
						} else {
							phoneNumbers = mContactData2.getEntries().get(0)
									.getPhoneNumbers();
							return phoneNumbers;
						}
					}
                    if (pCur != null) {
                        int numberIndex = pCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int typeIndex = pCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        int labelIndex = pCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

                        // Every matching row is added with its label, and the pattern fields are
                        // overwritten each time, so the last row decides the texts.
                        while (pCur.moveToNext()) {
                            String phoneNo = pCur.getString(numberIndex);
                            String type = pCur.getString(typeIndex);
                            String customLabel = pCur.getString(labelIndex);
                            String phoneLabel = (String) Phone.getTypeLabel(
                                    mContext.getResources(),
                                    Integer.parseInt(type), customLabel);
                            // Same English-to-resource label mapping as in performAvoidanceLogic,
                            // applied when the locale is zh-CN.
                            if(locale.equalsIgnoreCase("zh-CN")) {
                                if(phoneLabel.equalsIgnoreCase(HOME_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_home);
                                if(phoneLabel.equalsIgnoreCase(WORK_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_work);
                                if(phoneLabel.equalsIgnoreCase(OTHER_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_other);
                                if(phoneLabel.equalsIgnoreCase(MOBILE_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_mobile);
                                if(phoneLabel.equalsIgnoreCase(HOME_FAX_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_fax_home);
                                if(phoneLabel.equalsIgnoreCase(WORK_FAX_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_fax_work);
                                if(phoneLabel.equalsIgnoreCase(PAGER_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_pager);
                                if(phoneLabel.equalsIgnoreCase(CALLBACK_STR))
                                    phoneLabel = mContext.getResources().getString(R.string.call_callback);
                            }
                            TypedItemData item = new TypedItemData(phoneLabel,
                                    phoneNo, false);
                            phoneNumbers.add(item);

                            // display and spoken text for the number
                            stringDisplayTextPatternValue = phoneNo;
                            // replace with an empty target inserts a space before every character
                            // and after the last, e.g. "123" becomes " 1 2 3 ", so the spoken text
                            // carries the separated digits of the stripped number.
                            stringSpokenTextPatternValue = PhoneNumberUtils
                                    .stripSeparators(phoneNo).replace("", " ");

                        }
                    }
                } finally {
                    if (pCur != null) {
                        pCur.close();
                    }
                }
            }
        }
        return phoneNumbers;
    }

    private String getPhoneNOFromCallerID(String callerId) {
        String strSelection = "_id" + " = ?";
        Cursor missedCursor = null;
        String[] projection = new String[] { CallLog.Calls.NUMBER };
        try {
            missedCursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection, strSelection,
                    new String[] { callerId.substring("abcd1234".length()) },
                    CallLog.Calls.DATE + " DESC");

            if (missedCursor != null && missedCursor.getCount() > 0) {

                while (missedCursor.moveToNext()) {
                    String phoneNo = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.NUMBER));
                    return phoneNo;
                }
            }

        } catch (SQLiteException e) {
            Log.d("Call SQLiteException", e.toString());

        } finally {
            if(missedCursor != null) {
                missedCursor.close();
            }
        }

        return "";
    }

    /**
     * Enriches the ContactData parsed from an SVResult according to its action name and returns a
     * map with four fixed keys, tag_spoken_pattern_value, tag_display_pattern_value, data_object
     * and override_resp, plus branch-specific keys such as unknownPhoneNumber. The first matching
     * branch runs, and an empty entry list skips them all. When a branch or the final contact-id
     * check finds that the referenced contact or group no longer exists, the data object is
     * dropped, svAction's parsed data is cleared and both texts become the override resource
     * string.
     */
    public HashMap<String, String> dataActionExecutor(SVResult svAction) {
        SVoiceLog.debug("SVoiceProfiling",
                "Native App Interacted :: " + System.currentTimeMillis());
        SVResult contactObject = svAction;
        // Both texts are reset so values from an earlier call never reach this reply.
        stringDisplayTextPatternValue = "";
        stringSpokenTextPatternValue = "";
        Cursor pCur = null;
        ContactData contactData = (ContactData) contactObject.getParsedData();
        String mAction = svAction.getActionName();
        String commandName = svAction.getCommandName();
        String phNum = null;
        // A raw HashMap lets one map hold both the string texts and the ContactData object.
        HashMap hashMap = new HashMap();
        String overrrideSuccess = "false";

        // An empty or missing entry list skips every branch below; the map still gets its four
        // fixed keys, with empty texts.
        if (contactData.getEntries() == null
                || contactData.getEntries().size() < 1) {
        } else if (mAction.equalsIgnoreCase("Dictate SMS")) {
            // Missed-call dictation first turns the call-log id into a real number through
            // fillMissedCallNumbers, then reads it; the other dictation path resolves it directly
            // through getPhoneNOFromCallerID.
            if(commandName.equalsIgnoreCase("Missed Calls From Contact - Message")) {
                phNum = contactData.getEntries().get(0).getFullName();
                // fillMissedCallNumbers changes contactData in place, so the following read sees
                // the real number rather than the call-log id.
                fillMissedCallNumbers(contactData);
                phNum = contactData
                        .getEntries().get(0).getPhoneNumbers().get(0)
                        .getValue();
                stringDisplayTextPatternValue = phNum;
                // replaceAll with an empty pattern puts a space before every character and after
                // the last, e.g. "5551" becomes " 5 5 5 1 ", giving the spoken form while the
                // display text keeps the plain number.
                phNum = phNum.replaceAll("", " ");
                SVoiceLog
                .debug(TAG,
                        "in dataActionExecutor overriding server response "
                                + phNum);
                stringSpokenTextPatternValue = phNum.toString();
                SVoiceLog
                .debug(TAG,
                        "in dataActionExecutor final Override text :: "
                                + stringSpokenTextPatternValue);
                hashMap.put("unknownPhoneNumber",
                        stringDisplayTextPatternValue);
            } else {
                phNum = contactData
                        .getEntries().get(0).getPhoneNumbers().get(0)
                        .getValue();
                // getPhoneNOFromCallerID returns an empty string when the row is gone; the display
                // text is then empty and the spoken text a single space.
                phNum = getPhoneNOFromCallerID(phNum);
                stringDisplayTextPatternValue = phNum;
                phNum = phNum.replaceAll("", " ");
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor overriding server response "
                                        + phNum);
                stringSpokenTextPatternValue = phNum.toString();
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor final Override text :: "
                                        + stringSpokenTextPatternValue);
                hashMap.put("unknownPhoneNumber",
                        stringDisplayTextPatternValue);
            }
        }
        else if(mAction.equalsIgnoreCase("Ignore SMS")) {
            // Photos are attached, numbers rewritten by getPhoneNumbersList and message bodies
            // loaded into the map before the first entry's value is resolved for the display and
            // spoken texts.
            int size = contactData.getEntries().size();
            for (int i = 0; i < size; i++) {
                if (contactData.getEntries().get(i).getContactId() != null
                        && !contactData.getEntries().get(i).getContactId()
                                .isEmpty()
                        && !contactData.getEntries().get(i).getContactId()
                                .isEmpty()) {
                    Bitmap conImage = getContactPhoto(contactData.getEntries()
                            .get(i).getContactId());
                    contactData.getEntries().get(i).setImageBitmap(conImage);
                }
            }
            getPhoneNumbersList(contactData);
            MessageUtils
            .loadSMSMMSBody(contactData, hashMap, mContext);
            if(contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue().contains("UnknownSenderMMS")) {
                phNum = MessageUtils.getPhoneNoFromMMSID(contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue(), mContext);
                stringDisplayTextPatternValue = phNum;
                phNum = phNum.replaceAll("", " ");
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor overriding server response "
                                        + phNum);
                stringSpokenTextPatternValue = phNum.toString();
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor final Override text :: "
                                        + stringSpokenTextPatternValue);
            } else {
                phNum = MessageUtils
                        .getPhoneNOFromSMSThreadId(contactData.getEntries()
                                .get(0).getPhoneNumbers().get(0).getValue(),
                                mContext);
                stringDisplayTextPatternValue = phNum;
                phNum = phNum.replaceAll("", " ");
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor overriding server response "
                                        + phNum);
                stringSpokenTextPatternValue = phNum.toString();
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor final Override text :: "
                                        + stringSpokenTextPatternValue);
            }
        } else if (mAction
                .equalsIgnoreCase("Call - By Name - Common Name Matched")) {

        } else if (mAction
                .equalsIgnoreCase("List Phone Types")) {
            // Example: an entry asking for 3 phone types that comes back with 2 numbers changes
            // the count, sets override_resp to "true" and so drops the data object below.
            int overrideCheckCounter = contactData.getEntries().get(0)
                    .getPhoneNumbers().size();
            contactData.getEntries().get(0)
                    .setPhoneNumbers(getPhoneNoFilledList(contactData));
            if (overrideCheckCounter != contactData.getEntries().get(0)
                    .getPhoneNumbers().size())
                overrrideSuccess = "true";
        } else if (mAction
                .equalsIgnoreCase("Call Back SMS Sender")) {
            // The display number is also stored in the map with the original placeholder value as
            // its key.
            if (contactData.getEntries().get(0).getPhoneNumbers().get(0)
                    .getValue().contains("UnknownSenderMMS")) {
                phNum = MessageUtils.getPhoneNoFromMMSID(contactData
                        .getEntries().get(0).getPhoneNumbers().get(0)
                        .getValue(), mContext);
                stringDisplayTextPatternValue = phNum;
                phNum = phNum.replaceAll("", " ");
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor overriding server response "
                                        + phNum);
                stringSpokenTextPatternValue = phNum.toString();
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor final Override text :: "
                                        + stringSpokenTextPatternValue);
                hashMap.put(
                        contactData.getEntries().get(0).getPhoneNumbers()
                                .get(0).getValue(),
                        stringDisplayTextPatternValue);

            } else {
                // SMS senders are resolved from the thread id, and the map pairs the original
                // value with the display number.
                phNum = MessageUtils
                        .getPhoneNOFromSMSThreadId(contactData.getEntries()
                                .get(0).getPhoneNumbers().get(0).getValue(),
                                mContext);
                stringDisplayTextPatternValue = phNum;
                phNum = phNum.replaceAll("", " ");
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor overriding server response "
                                        + phNum);
                stringSpokenTextPatternValue = phNum.toString();
                hashMap.put(
                        contactData.getEntries().get(0).getPhoneNumbers()
                                .get(0).getValue(),
                        stringDisplayTextPatternValue);
                SVoiceLog
                        .debug(TAG,
                                "in dataActionExecutor final Override text :: "
                                        + stringSpokenTextPatternValue);
            }

        } else if (mAction
                .equalsIgnoreCase("Call Number")) {

            // No lookup is needed; the first value is passed through under contactPhoneNumber.
            phNum = contactData.getEntries().get(0).getPhoneNumbers().get(0)
                    .getValue();
            hashMap.put("contactPhoneNumber", phNum);
        } else if (mAction.equalsIgnoreCase("Missed Calls") ||
                mAction.equalsIgnoreCase("Missed Calls From Contact") ||
                mAction.equalsIgnoreCase("One Missed Call From Unknown") ||
                mAction.equalsIgnoreCase("Missed Calls - 2 Contacts")) {
            // The call-log ids in every entry are replaced by real numbers, dates and photos.
            contactData = fillMissedCallNumbers(contactData);

        } else if (mAction
                .equalsIgnoreCase("Call Contact Get Confirmation") || mAction
                .equalsIgnoreCase("Video Call Contact Get Confirmation")) {

            // The photo is looked up with the contact id as given, so it loads only when that id
            // parses as a long.
            String contactId = contactData.getEntries().get(0).getContactId();
            ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
            // For these actions getPhoneNoFilledList picks one number; with no type, the contact's
            // first phone row, primary first.
            phoneNumbers = getPhoneNoFilledList(contactData);
            contactData.getEntries().get(0)
                    .setImageBitmap(getContactPhoto(contactId));
            contactData.getEntries().get(0).setPhoneNumbers(phoneNumbers);

        } else if (mAction
                .equalsIgnoreCase("Call  Confirmed")) {

            ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
            // This action expects an "abcd1234"-prefixed call-log id and replaces the list with
            // its single number and empty type fields.
            phoneNumbers.add(new TypedItemData("", "", getPhoneNOFromCallerID(contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue())));
            contactData.getEntries().get(0).setPhoneNumbers(phoneNumbers);

        } else if (mAction.equalsIgnoreCase("Redial Confirmed")) {
             // The resolved redial number goes into the map under both unknownPhoneNumber and
             // unknownNumber.
             ArrayList<TypedItemData> numbers = ContactsHFDUtils.redial(contactData, mContext);
             contactData.getEntries()
             .get(0)
             .setPhoneNumbers(numbers);
             hashMap.put("unknownPhoneNumber", numbers.get(0).getValue());
             hashMap.put("unknownNumber", numbers.get(0).getValue());
        } else if (mAction
                .equalsIgnoreCase("Show Incoming Message")
                || mAction
                        .equalsIgnoreCase("Show Incoming Message - Known")
                || mAction
                        .equalsIgnoreCase("Show Incoming Message - Unknown")
                || mAction
                        .equalsIgnoreCase("Show Incoming Messages - Unknown")
                || mAction
                        .equalsIgnoreCase("Read SMS")
                || mAction
                        .equalsIgnoreCase("Show Incoming SMS")
                || mAction
                        .equalsIgnoreCase("Show Incoming Messages")
                || mAction
                        .equalsIgnoreCase("Show Incoming Messages - Known")
                || mAction
                        .equalsIgnoreCase("Show Incoming Messages From Number")
                || mAction
                        .equalsIgnoreCase("Show Incoming Message From Number")) {
            // Display actions attach photos, load message bodies into the map, rewrite placeholder
            // numbers, then map each phone number; bodies are loaded before the numbers change.
            SVoiceLog
                    .debug(TAG,
                            " Display query for action name : " + mAction);
            int size = contactData.getEntries().size();
            for (int i = 0; i < size; i++) {
                if (contactData.getEntries().get(i).getContactId() != null
                        && !contactData.getEntries().get(i).getContactId()
                                .isEmpty()
                        && !contactData.getEntries().get(i).getContactId()
                                .isEmpty()) {
                    Bitmap conImage = getContactPhoto(contactData.getEntries()
                            .get(i).getContactId());
                    contactData.getEntries().get(i).setImageBitmap(conImage);
                }
            }
            MessageUtils
                    .loadSMSMMSBody(contactData, hashMap, mContext);
            getPhoneNumbersList(contactData);

            // loadMapForPhoneNumber runs after getPhoneNumbersList, so it sees the rewritten
            // numbers.
            MessageUtils.loadMapForPhoneNumber(contactData, hashMap);
        } else if (mAction
                .equalsIgnoreCase("Select Incoming Message Sender")
                || mAction
                        .equalsIgnoreCase("Read Incoming Messages")
                || mAction
                        .equalsIgnoreCase("Send SMS Cancel - List Senders")
                || mAction
                        .equalsIgnoreCase("Read All Incoming Messages")) {
            SVoiceLog
                    .debug(TAG,
                            " Display query for action name : " + mAction);
            String dataType = contactData.getDataType();
            if (dataType != null
                    && !dataType.equalsIgnoreCase("Incoming Messages")
                    && dataType.equalsIgnoreCase("Incoming Message")) {
            }
            int size = contactData.getEntries().size();
            ArrayList<ContactDescData> contactDetails = contactData
                    .getEntries();
            for (int i = 0; i < size; i++) {
                if (contactDetails.get(i).getContactId() != null
                        && !contactDetails.get(i).getContactId().isEmpty()
                        && !contactDetails.get(i).getContactId().isEmpty()) {
                    Bitmap conImage = getContactPhoto(contactDetails.get(i)
                            .getContactId());
                    contactDetails.get(i).setImageBitmap(conImage);
                }
            }
            MessageUtils
                    .loadSMSMMSBody(contactData, hashMap, mContext);
            getPhoneNumbersList(contactData);
            MessageUtils.loadMapForPhoneNumber(contactData, hashMap);
        } else if (mAction
                .equalsIgnoreCase("Send SMS Confirmed - List Senders")) {
            // Example: a thread value "12" resolves to a number stored twice, under "12" for
            // speech and under "12 " with a trailing space for display, and the entry's list
            // becomes that single number.
            ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
            phNum = MessageUtils.getPhoneNOFromSMSThreadId(contactData
                    .getEntries().get(0).getPhoneNumbers().get(0).getValue(),
                    mContext);
            hashMap.put(
                    contactData.getEntries().get(0).getPhoneNumbers().get(0)
                            .getValue(), phNum);// for TTS
            hashMap.put(contactData.getEntries().get(0).getPhoneNumbers()
                    .get(0).getValue()
                    + " ", phNum); // map set with spaces for display

            numbers.add(new TypedItemData("", "", phNum));
            contactData.getEntries().get(0).setPhoneNumbers(numbers);
            stringDisplayTextPatternValue = phNum;
            stringSpokenTextPatternValue = phNum.replaceAll("", " ")
                    .toString();
        } else if ( mAction
                .equalsIgnoreCase("List Partial Name Matches")
                ||  mAction
                .equalsIgnoreCase("List Partial Name Matches - SMS")
                ||  mAction
                .equalsIgnoreCase("List Partial Name Matches - SMS With Body")) {
            Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 1 :: ");
            // For each entry with a contact id, override_resp becomes "true" if that contact is
            // missing, each requested phone type is resolved by ContactsHFDUtils (an empty type
            // passes null), the contact's current display name replaces the entry's, and the
            // entry's numbers are replaced. Entries without a contact id keep their data.
            int size = contactData.getEntries().size();
            for (int i = 0; i < size; i++) {
                Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 2 :: ");
                ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
                String contactId = contactData.getEntries().get(i).getContactId();
                if (contactId != null && !contactId.isEmpty()) {
                    Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 3 :: ");
                    if(checkForOverridingResp(contactId).equalsIgnoreCase("true")) {
                        Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 4 :: ");
                        overrrideSuccess = "true";
                    }
                   int tempsize = contactData.getEntries().get(i).getPhoneNumbers().size();
                   for (int j = 0; j < tempsize ; j++) {
                        Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 5 :: ");
                        String phoneType = contactData.getEntries().get(i).getPhoneNumbers().get(j).getType();
                        if (phoneType != null && !phoneType.isEmpty()) {
                            Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 7 :: ");
                            String phonenumber = ContactsHFDUtils
                                    .performAvoidanceLogic(contactId,
                                            phoneType, null, mContext);
                            Log.d("N66NobleCarMode", "HFD 2 :: PhoneType :: " + phoneType);
                            phoneNumbers.add(new TypedItemData("", phoneType,
                                    phonenumber));
                        } else {
                            Log.d("N66NobleCarMode", "HFD 1 :: PhoneNumber 6 :: ");
                            String phonenumber = ContactsHFDUtils
                                    .performAvoidanceLogic(contactId, null, null,
                                            mContext);
                            Log.d("N66NobleCarMode", "HFD 1 :: PhoneType :: " + phoneType);
                            phoneNumbers.add(new TypedItemData("", phoneType,
                                    phonenumber));
                        }
                    }
                    try {
                        // The cursor from getContactsByContactId belongs to this code and is
                        // closed in the finally below.
                        pCur = getContactsByContactId(contactId);
                        if (pCur != null) {
                            if (pCur.moveToNext()) {
                            int nameIndex = pCur
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            String conName = pCur.getString(nameIndex);
                            // Override Contact Name
                            if (conName != null && !conName.isEmpty()) {
                                    contactData.getEntries().get(i)
                                        .setFullName(conName);
                                }
                            }
                        }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (pCur != null) {
                        pCur.close();
                        }
                    }

                    // The resolved list replaces the entry's numbers after the name refresh.
                    contactData.getEntries().get(i)
                            .setPhoneNumbers(phoneNumbers);
                }
            
            }
        }
        else if ( mAction
                .equalsIgnoreCase("List Partial Name Matches No Confirm - SMS")
                    || mAction
                    .equalsIgnoreCase("List Partial Name Matches No Confirm")
                    || mAction
                    .equalsIgnoreCase("List Partial Name Matches No Confirm - SMS With Body")) {
            // Each entry with a contact id gets exactly one number, chosen by its single
            // getPhoneType value or by ContactsHFDUtils with no type; names are not refreshed and
            // the override flag is not checked here.
            int size = contactData.getEntries().size();
            for (int i = 0; i < size; i++) {
                Log.d("N66NobleCarMode", "HFD PARTIAL MATCH NO CONFIRM::");
                ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
                String contactId = contactData.getEntries().get(i).getContactId();
                String phoneType = contactData.getEntries().get(i).getPhoneType();
                if (contactId != null && !contactId.isEmpty()) {
                    Log.d("N66NobleCarMode", "HFD PARTIAL MATCH NO CONFIRM 1::");
                    String phonenumber = "";
                    if (phoneType != null && !phoneType.isEmpty()) {
                        Log.d("N66NobleCarMode", "HFD PARTIAL MATCH NO CONFIRM 3::");
                        phonenumber = ContactsHFDUtils
                                .performAvoidanceLogic(contactId,
                                        phoneType, null, mContext);
                    } else {
                        Log.d("N66NobleCarMode", "HFD PARTIAL MATCH NO CONFIRM 2::");
                        phonenumber = ContactsHFDUtils
                                .performAvoidanceLogic(contactId, null, null,
                                        mContext);

                    }
                    phoneNumbers.add(new TypedItemData("", phoneType,
                            phonenumber));
                    contactData.getEntries().get(i)
                            .setPhoneNumbers(phoneNumbers);
                }
            }
        }
        else if (mAction
                .equalsIgnoreCase("Call Contact Confirmed")
                || mAction
                        .equalsIgnoreCase("Video Call Contact Confirmed")
                || mAction
                        .equalsIgnoreCase("Call Back SMS Sender")
                || mAction
                        .equalsIgnoreCase("Call Contact Get Confirmation")
                    || mAction
                    .equalsIgnoreCase("Dictate SMS")
                        || mAction
                        .equalsIgnoreCase("Get SMS Confirmation")) {

            // Dictate SMS, Call Back SMS Sender and Call Contact Get Confirmation match earlier
            // branches, so this branch runs for Call Contact Confirmed, Video Call Contact
            // Confirmed and Get SMS Confirmation.
            String contactId = contactData.getEntries().get(0).getContactId();
            ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
            String id = contactData.getEntries().get(0).getPhoneNumbers()
                    .get(0).getValue();
            if (mAction
                    .equalsIgnoreCase("Call Contact Confirmed") && id != null && id.startsWith("abcd1234")) {

                // For a call-log value on Call Contact Confirmed, the row's number becomes the
                // display and spoken texts and the unknownPhoneNumber entry; the row must exist
                // for get(0) to succeed.
                ArrayList<TypedItemData> phoneNumberstemp = getphonenumberListFromCallLogTable(id.substring("abcd1234".length()));
                stringDisplayTextPatternValue = phoneNumberstemp.get(0).getValue();
                stringSpokenTextPatternValue = stringDisplayTextPatternValue.replaceAll("", " ");
                hashMap.put("unknownPhoneNumber", stringDisplayTextPatternValue);
            }
            // to fill the correct details in the contact data object
            if (contactId != null && !contactId.isEmpty()) {
                if(checkForOverridingResp(contactId).equalsIgnoreCase("true")) {
                    overrrideSuccess = "true";
                }
                int tempsize = contactData.getEntries().get(0).getPhoneNumbers().size();
                for (int i = 0; i < tempsize ; i++) {
                    String phoneType = contactData.getEntries().get(0)
                            .getPhoneNumbers().get(i).getType();
                    // This variable holds the number value, not a type id; it is passed to
                    // ContactsHFDUtils for the two confirmed call actions and stored as the new
                    // item's type id.
                    String phoneTypeId= contactData.getEntries().get(0)
                    .getPhoneNumbers().get(i).getValue();
                    if (phoneType != null && !phoneType.isEmpty()) {
                        String phonenumber = "";
                        if (mAction
                                .equalsIgnoreCase("Call Contact Confirmed")
                                || mAction
                                        .equalsIgnoreCase("Video Call Contact Confirmed")) {
                             phonenumber = ContactsHFDUtils
                                    .performAvoidanceLogic(contactId,
                                            phoneType, phoneTypeId, mContext);// get phone no
                        } else {
                            phonenumber = ContactsHFDUtils
                                    .performAvoidanceLogic(contactId,
                                            phoneType, null, mContext);

                        }
                        Log.d("N66NobleCarMode", "HFD 2 :: PhoneType :: " + phoneType);
                        phoneNumbers.add(new TypedItemData(phoneTypeId,
                                phoneType, phonenumber));
                    } else { // no phone type, pick a number by avoidance logic
                        // With no type, the local performAvoidanceLogic picks the contact's first
                        // phone row, primary first, and its label becomes the type.
                        TypedItemData phoneTypeData = performAvoidanceLogic(contactId);
                        phoneType = phoneTypeData.getType();
                        Log.d("N66NobleCarMode", "HFD 1 :: PhoneType :: " + phoneTypeData.getType());
                        phoneNumbers.add(new TypedItemData("", phoneType,
                                phoneTypeData.getValue()));
                    }
                }

                // The resolved list replaces the request's numbers before the name is refreshed
                // from contacts.
                contactData.getEntries().get(0)
                        .setPhoneNumbers(phoneNumbers);

                try {
                    pCur = getContactsByContactId(contactId);
                    if (pCur != null) {

                        if (pCur.moveToNext()) {
                            int nameIndex = pCur
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            String conName = pCur.getString(nameIndex);
                            // Override Contact Name
                            if (conName != null && !conName.isEmpty()) {
                                contactData.getEntries().get(0)
                                        .setFullName(conName);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (pCur != null) {
                        pCur.close();
                    }

                }
            }

        }
        else if (mAction
                .equalsIgnoreCase("Recent Calls From One Caller")) {
            Log.d("SamsungHFDNativeHandler", "RECENT_CALLS_FROM_ONE_CALLER+ContactID:"+contactData.getEntries().get(0).getContactId());
               // recentCalls(ContactData) replaces the call-log ids with real numbers; the first
               // entry's first number then feeds the display, spoken and unknownPhoneNumber
               // values, so that entry must end up with at least one number.
               contactData = recentCalls(contactData);
               String phoneNo = contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
               stringDisplayTextPatternValue = phoneNo;
               stringSpokenTextPatternValue = phoneNo.replaceAll("", " ").toString();
               hashMap.put("unknownPhoneNumber", stringDisplayTextPatternValue);
           } 
        
        else if(contactData.getEntries() != null && contactData.getEntries().size() > 0 && contactData.getEntries().get(0).getContactId()!=null && !contactData.getEntries().get(0).getContactId().isEmpty())
        {
            // For any other action with a contact id, a missing contact or group overrides the
            // reply right here; the check after this chain then applies the same steps again for
            // the flag.
            overrrideSuccess = checkForOverridingResp(contactData.getEntries().get(0).getContactId());
            if(overrrideSuccess.equalsIgnoreCase("true")){

                SVoiceLog.debug("ContactsNativeDataHandler", "PLM ::  response is  overriden contact id not present");
                stringDisplayTextPatternValue = mContext.getResources().getString(R.string.contacts_override_display_tts_text);
                stringSpokenTextPatternValue = stringDisplayTextPatternValue;
                contactData = null;
                svAction.setParsedData(null);

            }

         }

        // Any branch that set the flag to "true" ends here: the texts become the override resource
        // string, data_object is null and svAction no longer carries parsed data.
        if("true".equalsIgnoreCase(overrrideSuccess))

         {

         SVoiceLog.debug(TAG, "PLM ::  response is  overriden contact id not present");
         stringDisplayTextPatternValue = mContext.getResources().getString(R.string.contacts_override_display_tts_text);
         stringSpokenTextPatternValue = stringDisplayTextPatternValue;
         contactData = null;
         svAction.setParsedData(null);

         }

        // for speakabletext
        hashMap.put("tag_spoken_pattern_value",
                stringSpokenTextPatternValue);
        // for displaytext
        hashMap.put("tag_display_pattern_value",
                stringDisplayTextPatternValue);
        hashMap.put("data_object", contactData);
        hashMap.put("override_resp", overrrideSuccess);

        return hashMap;

    }

    /**
     * Returns "true" when the contact or group an id points to cannot be found, and "false" when
     * it exists or the id needs no check. Ids starting "grp" are decoded and looked up among
     * groups; ids starting "con" are decoded first; ids starting "unkn" or "priv", null and "0"
     * return "false" at once, so "priv_0000000" never causes an override. Other ids are looked up
     * as contact ids in Data rows.
     */
    private String checkForOverridingResp(String conId) {
        String overrrideSuccess = "true";
        SVoiceLog.debug(TAG, "checkForOverridingResp conId:"+conId);
        if(conId != null && conId.startsWith("grp")) {
            Cursor contactGroupsCursor = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                    new String[] { ContactsContract.Groups._ID }, ContactsContract.Groups._ID + " = ?",
                    new String[] { String.valueOf(PLMUtils.decodedId(conId)) }, null);
            try{
                if(contactGroupsCursor != null && contactGroupsCursor.getCount() > 0) {
                    overrrideSuccess = "false";
                }
            } finally{
                if(contactGroupsCursor != null) {
                    contactGroupsCursor.close();
                }
            }

        }else{

            if(conId != null && conId.startsWith("con"))

                conId = PLMUtils.decodedId(conId);
            if(conId!=null && conId.startsWith("unkn"))

                return "false";
            if(conId!=null && conId.startsWith("priv"))

                return "false";
            if(conId == null || conId.equals("0"))

                return "false";
            Cursor cCur = null;
            // A failing query is logged and leaves cCur null, so the result stays "true".
            try {

                cCur = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                                new String[] { Phone.DISPLAY_NAME }, Phone.CONTACT_ID + " = ?",
                                new String[] { conId },
                                null );
            } catch(Exception e){

                Log.d(TAG, "Exception " + e.toString());

            }

            try{
                // Any Data row for the contact means it exists, so there is no override.
                if(cCur != null && cCur.getCount() > 0){
                    overrrideSuccess =  "false";
                }
            }finally{

                if(cCur!=null)
                    cCur.close();

            }
        }

        return overrrideSuccess;
    }

    /**
     * Returns an open cursor over the Contacts row with this _id, projecting id, display name,
     * phonetic name and starred; the caller must close it.
     */
    private Cursor getContactsByContactId(String contactId) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String projection[] = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHONETIC_NAME,
                ContactsContract.Contacts.STARRED
        };
        String selection = ContactsContract.Contacts._ID + " = ?";
        return mContext.getContentResolver().query(
                uri, projection, selection, new String[] { contactId }, null);
    }

    /**
     * Lists number, type id and label for the call-log row with this _id, which the caller passes
     * with the "abcd1234" prefix already removed. The list is empty when no row matches or the
     * query throws SQLiteException.
     */
    private ArrayList<TypedItemData> getphonenumberListFromCallLogTable(
            String substring) {
        ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
        String phoneType = "";
        String[] projection = new String[] { CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.CACHED_NUMBER_LABEL, "_id" };

        String strSelection = "_id" + " = ?";

        Cursor missedCursor = null;
        try {
            missedCursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection, strSelection,
                    new String[] { substring },
                    CallLog.Calls.DATE + " DESC");

            if (missedCursor != null && missedCursor.getCount() > 0) {

                while (missedCursor.moveToNext()) {
                    String phoneNo = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.NUMBER));
                    String phoneTypeID = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
                    String phoneTypeLabel = missedCursor.getString(missedCursor
                            .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
                    if (phoneTypeID != null) {
                        phoneType = (String) Phone.getTypeLabel(
                                mContext.getResources(),
                                Integer.parseInt(phoneTypeID), phoneTypeLabel);
                    }

                    numbers.add(new TypedItemData(phoneTypeID, phoneType,
                            phoneNo));
                }

            }

        } catch (SQLiteException e) {
            Log.d("Call SQLiteException", e.toString());

        } finally {
            if(missedCursor != null) {
                missedCursor.close();
            }
        }

        return numbers;
    }

    /**
     * Gathers unread messages for every phone number of the contact whose encoded id is on the
     * first entry. Each number is stripped of separators and of one leading zero, mapped to an SMS
     * thread id, and, when a thread exists, yields an entry with the decoded contact id, the name
     * and that thread's unread messages. All entries share one phone list whose values are
     * replaced by thread ids as the loop runs. If the id is null, shorter than four characters or
     * matches no contact, the request returns unchanged.
     */
    private ContactData getAllUnreadMessageForSpecificContact(ContactData contactData) {
        ArrayList<TypedItemData> phoneNumbers = null;
        ArrayList<MessageData> messageListForNumber = null;
        ArrayList<ContactDescData> contactEntries = new ArrayList<ContactDescData>();
        String contactName = null;
        String contactID = null;
        if (contactData.getEntries().get(0).getContactId() != null
                && contactData.getEntries().get(0).getContactId().length() >= 4) {
            contactID = getDecodedID(contactData.getEntries().get(0)
                    .getContactId());
            Cursor cur = getContactsNameByContactId(contactID);
            try {
                if (cur != null && cur.moveToFirst() && cur.getCount() > 0) {
                    int displayNameIndex = cur
                            .getColumnIndex(Contacts.DISPLAY_NAME);
                    contactName = cur.getString(displayNameIndex);
                    phoneNumbers = ContactsHFDUtils.getPhoneNumbers(contactID,
                            mContext, this);
                    ContactDescData conDescData = null;
                    for (int i = 0; i < phoneNumbers.size(); i++) {
                        phoneNumbers.get(i).setValue(
                                PhoneNumberUtils.stripSeparators(phoneNumbers
                                        .get(i).getValue()));
                        String tempPhoneNumber = phoneNumbers.get(i).getValue();
                        // Example: "012-345" strips to "012345" and then loses its leading zero,
                        // giving "12345" for the thread lookup; only one zero is removed.
                        if (tempPhoneNumber.charAt(0) == '0') {
                            StringBuilder newTempPhoneNumber = new StringBuilder(
                                    tempPhoneNumber);
                            newTempPhoneNumber.deleteCharAt(0);
                            tempPhoneNumber = newTempPhoneNumber.toString();
                        }
                        String threadID = MessageUtils
                                .getThreadIDFromPhoneNumber(tempPhoneNumber,
                                        mContext);
                        // The value is overwritten with the thread id even when it is null, so the
                        // shared list ends up holding thread ids instead of numbers.
                        phoneNumbers.get(i).setValue(threadID);
                        if (threadID != null) {
                            messageListForNumber = unreadMessagesForSpecificContact(
                                    contactName, threadID);
                            if (messageListForNumber != null) {
                                conDescData = new ContactDescData(contactID,
                                        contactName, "", "", phoneNumbers,
                                        null, null, null, null, null, null,
                                        null, null, null, null);
                                conDescData
                                        .setUnreadMessageList(messageListForNumber);
                                contactEntries.add(conDescData);
                            }
                        }
                    }
                    contactData.setEntries(contactEntries);
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return contactData;
    }
    
    /**
     * Normalizes the first entry's number with the SIM's country code, finds its SMS thread
     * through MessageUtils and attaches that thread's unread messages to the first entry; without
     * a thread the entry is left as it was.
     */
    private ContactData getAllUnreadMessageForSpecificPhoneNumber(ContactData contactData) {

        String countryCode = ""; 
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
      
        // The SIM's ISO country code is upper-cased to match the country_codes resource items.
        String simCountryIso=tm.getSimCountryIso().toUpperCase();
        SVoiceLog.debug(TAG, "the sim country iso is "+simCountryIso);
        String[] result = mContext.getResources().getStringArray(R.array.country_codes);
        // Each country_codes item is split on a comma, code first and ISO name second; e.g. an
        // item "1,US" matches a SIM ISO of "us" after upper-casing and gives code "1". With no
        // match countryCode stays empty.
        for (int i=0; i<result.length; i++) {
            String[] g;
            g = result[i].split(",");
            if(g[1].trim().equals(simCountryIso.trim())) {
                countryCode = g[0];
                break;
            }                        
        }
        SVoiceLog.debug(TAG, "the old phone number for query is "+contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue());
        String phoneNumber;
        String oldPhoneNum = contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue();  
        // A number without '+' gets '+' and the code in front, e.g. "5551234" with code "1"
        // becomes "+15551234"; with no code found it becomes "+5551234".
        if(!oldPhoneNum.startsWith("+")){
            phoneNumber = contactData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
            StringBuilder sb = new StringBuilder(phoneNumber);
            sb.insert(0, "+"+countryCode);
            phoneNumber=sb.toString();
        }
        else{
            // A number already starting with '+' is formatted for the SIM country, everything
            // before the first space is dropped, and spaces and hyphens are removed; e.g.
            // formatted text "+1 555-1234" yields "5551234", without its country code.
            String num=oldPhoneNum;
            num=PhoneNumberUtils.formatNumber(num,simCountryIso);
            SVoiceLog.info(TAG,"phone number after formatting user input is "+num);
            int x=num.indexOf(" ");
            if(x!=-1){
                num=num.substring(x);
            }
            num=num.replaceAll(" ", "");
            num=num.replaceAll("-", "");
            phoneNumber=num;
        }
        SVoiceLog.debug(TAG, "the new phone number with country code is "+phoneNumber);
        
        // Both the normalized and the original number go to MessageUtils for the thread lookup.
        String threadID = MessageUtils.getThreadIDFromFullPhoneNumber(phoneNumber, 
                oldPhoneNum, mContext);
        if(threadID != null) {
            ArrayList<MessageData> messageListForNumber = unreadMessagesForSpecificContact(null, threadID);
            contactData.getEntries().get(0).setUnreadMessageList(messageListForNumber);
        }
        else {
            SVoiceLog.debug(TAG, "ThreadID for the given number is null");
        }
        
        return contactData;
    }

    /**
     * Returns an open cursor with the _id and display name of the contact with this _id;
     * getAllUnreadMessageForSpecificContact closes it in its finally.
     */
    private Cursor getContactsNameByContactId(String contactId) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String projection[] = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME
        };
        String selection = ContactsContract.Contacts._ID + " = ?";
        String[] selectionArgs = new String[] {
                contactId
        };
        return mContext.getContentResolver().query(
                uri, projection, selection, selectionArgs, null);
    }
}
