/*
 * Reads a contact's phone numbers and outgoing call log entries through the Android content
 * resolver, and returns them as single number strings or TypedItemData lists.
 * performAvoidanceLogic picks one number for a contact, using a requested type label or data row
 * id when given. getPhoneNumbers lists every number with its type label, passing labels through
 * getChineseLocaizedPhoneType for some callers. redial reads back one outgoing call log row. All
 * methods are static and share no mutable state, and every cursor they open is closed in a finally
 * block before the result is returned.
 */
package com.samsung.vsf.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.samsung.android.util.SemLog;
import com.samsung.n66parser.R;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;

/*******************************************************************************
 * ContactsHFDUtils - class containing phone number and redial utilities used by the
 *  contacts data handlers.
 **************************************************************************** */
public final class ContactsHFDUtils {

    /**
     * Log tag for both SemLog and SVoiceLog output from this class.
     */
    private static final String TAG = "ContactsHFDUtils";

    /**
     * English type labels that getChineseLocaizedPhoneType compares, ignoring case, against labels
     * produced by Phone.getTypeLabel.
     */
    private static final String HOME_STR = "Home";
    private static final String WORK_STR = "Work";
    private static final String OTHER_STR = "Other";
    private static final String MOBILE_STR = "Mobile";
    private static final String HOME_FAX_STR = "Home Fax";
    private static final String WORK_FAX_STR = "Work Fax";
    private static final String PAGER_STR = "Pager";
    private static final String CALLBACK_STR = "Callback";

    private static final String BIRTHDAY = "Birthday";
    private static final String ANNIVERSARY_STR = "Anniversary";

    /**
     * Values of the call log's "logtype" column, which redial reads; only LOG_TYPE_VIDEO changes
     * the reported call type, to "videocall", and every other value gives "call".
     */
    public static final int LOG_TYPE_CALL = 100;
    public static final int LOG_TYPE_VIDEO = 500;
    public static final String LOG_TYPE = "logtype";

    /**
     * Function to localize phone type to Chinese
     *
     * @param phoneType the phone type label
     * @param mContext the context used to read the localized strings
     * @return the localized phone type, or the given one if it is not known
     */
    public static String getChineseLocaizedPhoneType(String phoneType, Context mContext) {
        // The checks are separate ifs rather than else-if, so each later test sees the value as
        // possibly replaced by an earlier one. phoneType must be non-null because equalsIgnoreCase
        // is called on it. For example, "MOBILE" matches MOBILE_STR and becomes the call_mobile
        // string, while a label such as "Main" matches nothing and comes back unchanged.
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.HOME_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_home);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.WORK_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_work);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.OTHER_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_other);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.MOBILE_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_mobile);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.HOME_FAX_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_fax_home);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.WORK_FAX_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_fax_work);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.PAGER_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_pager);
        }
        if (phoneType.equalsIgnoreCase(ContactsHFDUtils.CALLBACK_STR)) {
            phoneType = mContext.getResources().getString(R.string.call_callback);
        }

        return phoneType;
    }
/**
 * <code>performAvoidanceLogic</code> method denotes the type of call preference must be taken for the contact.
 *
 * @param contactId the contact Id.
 * @param phoneType the phoneType of the contact.
 * @param phoneTypeID the phone id.
 * @param mContext the application context.
 * @return the type of call preference must be taken for the contact.
 */
    public static String performAvoidanceLogic(String contactId, String phoneType, String phoneTypeID, Context mContext) {
        // Stays null when no row supplies a number, and that null is what callers get for a
        // contact without numbers.
        String phoneNo = null;
        // With no requested type, the choice depends only on row flags; the IS_PRIMARY DESC order
        // puts a primary number first, so it is taken at once.
        if (phoneType == null || phoneType.isEmpty()) {
            Cursor pCur = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.IS_PRIMARY }, Data.CONTACT_ID + "= ?",
                    new String[] { contactId }, Phone.IS_PRIMARY + " DESC");

            if (pCur != null) {
                try {
                    // get the first number if a number exists

                    if (pCur.moveToFirst() && (pCur.getCount() > 0)) {
                        // prefer the primary number, then a mobile one, else the last number read
                        do {
                            // The number is read before the checks, so a loop that runs to the end
                            // leaves the last row's number. For example, with non-primary rows
                            // [home, work] the result is the work number, and with [home, mobile]
                            // it is the mobile one.
                            phoneNo = pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
                            if (pCur.getInt(pCur.getColumnIndex(Phone.IS_PRIMARY)) > 0) {
                                break;
                            }
                            if (pCur.getInt(pCur.getColumnIndex(Phone.TYPE)) == Phone.TYPE_MOBILE) {
                                break;
                            }
                        } while (pCur.moveToNext());
                    }
                } finally {
                    if (pCur != null) {
                        pCur.close();
                    }
                }
            }
        } else {
            // A data row id narrows the lookup to one Data row of this contact. The first non-null
            // DATA1 found becomes the number, and the label fallback below is then skipped.
            if (phoneTypeID != null && !phoneTypeID.isEmpty()) {
                Cursor pCur =
                        mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                                new String[] { Data.DATA1, Data.DATA2, Data.DATA3 },
                                Data.CONTACT_ID + " = ?  AND " + Data._ID + " = ?", new String[] { contactId, phoneTypeID },
                                Data.DATA2 + " ASC");

                if (pCur != null) {
                    try {
                        if (pCur.getCount() > 0) {
                            int numberIndex = pCur.getColumnIndex(Data.DATA1);
                            int typeIndex = pCur.getColumnIndex(Data.DATA2);
                            int labelIndex = pCur.getColumnIndex(Data.DATA3);
                            // After the count check the cursor still sits before the first row, so
                            // moveToNext visits each row exactly once.
                            while (pCur.moveToNext()) {
                                phoneNo = pCur.getString(numberIndex);
                                String typeString = pCur.getString(typeIndex);
                                String labelString = pCur.getString(labelIndex);
                                String phoneLabel =
                                        (String) Phone.getTypeLabel(mContext.getResources(), Integer.parseInt(typeString), labelString);

                                if (null != phoneNo) {
                                    break;
                                }
                            }

                        }
                    } finally {
                        if (pCur != null) {
                            pCur.close();
                        }
                    }
                }
            }

            // Reached when no id was given or the id lookup found no number; the method then scans
            // all phone rows of the contact and matches on their labels.
            if (phoneNo == null) {
                Cursor pCur = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL }, Data.CONTACT_ID + "= ?", new String[] { contactId }, null);
                if (pCur != null) {
                    try {
                        if (pCur.getCount() > 0) {
                            int numberIndex = pCur.getColumnIndex(Phone.NUMBER);
                            int typeIndex = pCur.getColumnIndex(Phone.TYPE);
                            int labelIndex = pCur.getColumnIndex(Phone.LABEL);
                            while (pCur.moveToNext()) {
                                phoneNo = pCur.getString(numberIndex);
                                String typeString = pCur.getString(typeIndex);
                                String labelString = pCur.getString(labelIndex);
                                String phoneLabel =
                                        (String) Phone.getTypeLabel(mContext.getResources(), Integer.parseInt(typeString), labelString);

                                // This is a substring test on lowercased text, so a requested type
                                // of "Call Mobile" contains the label "mobile" and stops at that
                                // row. If no label matches, phoneNo keeps the last row's number,
                                // so a contact with any number still gets one.
                                if (phoneType.toLowerCase().contains(phoneLabel.toLowerCase())) {
                                    break;
                                }
                            }

                        }
                    } finally {
                        if (pCur != null) {
                            pCur.close();
                        }
                    }
                }
            }
        }
        return phoneNo;
    }

    /**
     * Builds one TypedItemData per phone row of the contact, in cursor order, holding the type
     * label and the number. The list is empty when the query throws, returns no cursor or finds no
     * rows. The instance argument only decides whether labels are localized.
     */
    public static final ArrayList<TypedItemData> getPhoneNumbers(String id, Context mContext, Object instance) {
        String typeLable = null;
        String mobileNumber = null;

        Cursor pCur = null;
        // A failing query is only logged and leaves pCur null, so the method returns an empty list
        // instead of throwing.
        try {
            pCur =
                    mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL }, Data.CONTACT_ID + " = ?", new String[] { id },
                            null);
        } catch (Exception e2) {
            SemLog.d(TAG, "Exception " + e2.toString());
        }
        final ArrayList<TypedItemData> phoneNumbers = new ArrayList<TypedItemData>();
        if (null != pCur) {
            try {
                if (pCur.getCount() > 0) {
                    int numberIndex = pCur.getColumnIndex(Phone.NUMBER);
                    int typeIndex = pCur.getColumnIndex(Phone.TYPE);
                    int labelIndex = pCur.getColumnIndex(Phone.LABEL);
                    while (pCur.moveToNext()) {
                        mobileNumber = pCur.getString(numberIndex);
                        String typeString = pCur.getString(typeIndex);
                        String labelString = pCur.getString(labelIndex);

                        // getTypeLabel turns the numeric TYPE into a resource label, using the
                        // stored LABEL text for custom types.
                        typeLable = (String) Phone.getTypeLabel(mContext.getResources(), Integer.parseInt(typeString), labelString);

                        // Chinese relabeling applies only when the caller is a
                        // ContactsNativeDataHandler and N66_CommonHandler reports the locale
                        // "zh-CN"; all other callers keep the labels exactly as getTypeLabel gave
                        // them.
                        if (instance instanceof ContactsNativeDataHandler && (typeLable != null)) {
                            if (N66_CommonHandler.getLocale().equalsIgnoreCase("zh-CN")) {
                                typeLable = getChineseLocaizedPhoneType(typeLable, mContext);
                            }
                        }
                        TypedItemData item = new TypedItemData(typeLable, mobileNumber, false);
                        phoneNumbers.add(item);
                    }
                }
            } finally {
                if (pCur != null) {
                    pCur.close();
                }
            }
        }

        return phoneNumbers;
    }

    /**
     * This function returns the outgoing call log entry whose id is passed in the contact data,
     * as a list holding at most one number.
     *
     * @param data the contact data whose first phone number value holds the call log id
     * @param mContext the context used to query the call log
     * @return the numbers found
     */
    public static ArrayList<TypedItemData> redial(ContactData data, Context mContext) {
        String[] projection = new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls._ID, ContactsHFDUtils.LOG_TYPE };
        // Query should contain only ONE contain id.
        String id = data.getEntries().get(0).getPhoneNumbers().get(0).getValue();
        // Type 2 is CallLog.Calls.OUTGOING_TYPE, so only an outgoing call with this id matches;
        // the id goes in as a bound selection argument.
        String strSelection = CallLog.Calls.TYPE + " = 2 AND " + CallLog.Calls._ID + " =  ?";

        Cursor str = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, strSelection,
                new String[] { String.valueOf(id) }, "date DESC");
        ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
        if (str != null) {
            try {
                // Only the first row is read, so the returned list holds one item or none.
                if (str.moveToFirst() && (str.getCount() > 0)) {
                    String phoneNo = str.getString(str.getColumnIndex(CallLog.Calls.NUMBER));
                    String phoneTypeID = str.getString(str.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
                    String phoneTypeLabel = str.getString(str.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));
                    int logType = str.getInt(str.getColumnIndex(ContactsHFDUtils.LOG_TYPE));
                    SVoiceLog.info(TAG, "LOG_TYPE: " + logType);

                    String callType = "call";

                    if (logType == LOG_TYPE_VIDEO) {
                        callType = "videocall";
                    }

                    String phoneType = null;
                    // The cached type column can be null; then phoneType stays null and no parse
                    // is attempted, but the item is still added with its number and call type.
                    if (phoneTypeID != null) {
                        phoneType =
                                (String) Phone.getTypeLabel(mContext.getResources(), Integer.parseInt(phoneTypeID), phoneTypeLabel);
                    }

                    numbers.add(new TypedItemData(phoneTypeID, phoneType, phoneNo, null, callType));
                }
            } finally {
                if (str != null) {
                    str.close();
                }
            }
        }
        return numbers;
    }

}
