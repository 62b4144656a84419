/*
 * Answers contact requests by reading the platform contacts provider. dataActionExecutor reads the
 * action of a ContactData, sends it to one branch, and that branch rewrites the object's entries
 * or group list in place before the same object is returned. fillEntry is the shared step that
 * loads the name, the star flag and the typed items for one numeric contact id. getGroups reuses
 * fillEntry through getGroupMembers, so each group member is filled the same way as a listed
 * contact. The choice of number for calls and SMS is delegated to ContactsHFDUtils and
 * MessageUtils. The Context given at construction is the only state, and it supplies the content
 * resolver, the resources for type labels and the activity launching.
 */
package com.samsung.vsf.database;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.ContactGroupData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Contacts lookups through ContactsContract: photos, numbers, e-mails, addresses, events and
 * groups of a contact. As the handler of the Contacts domain (201) it fills the ContactData the
 * widgets show from the phone's contacts, picks the number a call or SMS goes to, and opens the
 * contacts app.
 */
public class ContactsNativeDataHandler implements NativeDataHandler {

    private static final String TAG = "ContactsNativeDataHandler";
    /**
     * Source of the content resolver, the resources used by getTypeLabel and startActivity; it is
     * set once and used by every query.
     */
    private final Context mContext;

    public ContactsNativeDataHandler(Context context) {
        mContext = context;
    }

    /**
     * No-op: nothing is written back to the contacts provider, and updateData and deleteData below
     * are empty as well.
     */
    @Override
    public void saveData() {
    }

    /**
     * Always null; results are built per request by dataActionExecutor instead.
     */
    @Override
    public Object retrieveData() {
        return null;
    }

    /**
     * Opens the contacts list.
     */
    @Override
    public void launchApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Contacts.CONTENT_URI);
        // NEW_TASK is required when the Context is not an Activity, because starting an activity
        // from such a context without it fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SVoiceLog.debug(TAG, "launchApp " + e);
        }
    }

    @Override
    public void updateData() {
    }

    @Override
    public void deleteData() {
    }

    @Override
    public Object retrieveDataForNotification(Intent intent) {
        // Always null; contact data is not built from notification intents here.
        return null;
    }

    /**
     * Fills the ContactData by its action (ignoring case) and returns it: list and detail actions
     * get the contacts' names, stars and numbers (and e-mails, addresses, events) from the phone;
     * call and SMS confirmations get the one number to use; group actions get the groups and their
     * members; the address-book actions open the contacts app. Unknown actions return the data as
     * it is.
     */
    @Override
    public Object dataActionExecutor(Object object) {
        // Anything that is not a ContactData, including null, is handed back unchanged.
        if (!(object instanceof ContactData)) {
            return object;
        }
        ContactData data = (ContactData) object;
        // A null action becomes empty, which matches no name in is() and falls through to the last
        // else branch.
        String action = data.getAction() != null ? data.getAction() : "";
        if (is(action, "Show Email Address Book", "Show Address Book", "Show Phone Book")) {
            launchApp();
        } else if (is(action, "Call Contact Confirmed", "Video Call Contact Confirmed",
                "Get SMS Confirmation", "Call Back SMS Sender")) {
            // Each entry's number list is replaced by the single number pickNumber finds, or kept
            // when none is found.
            for (ContactDescData entry : data.getEntries()) {
                entry.setPhoneNumbers(pickNumber(entry));
            }
        } else if (is(action, "List Groups", "List Groups - Member Count", "List Contact Groups")) {
            data.setGroupList(getGroups(data.getGroupList()));
        } else if (is(action, "Show Group", "Show Group - List Contacts")) {
            ArrayList<ContactGroupData> groups = data.getGroupList();
            // With no group named but entries present, the first entry's contact id and full name
            // are used as the group id and name, so getGroups can look that group up.
            if (groups.isEmpty() && !data.getEntries().isEmpty()) {
                groups.add(new ContactGroupData(data.getEntries().get(0).getContactId(),
                        data.getEntries().get(0).getFullName(), null, null));
            }
            data.setGroupList(getGroups(groups));
            // getGroups can return an empty list when nothing matches; the entries are then left
            // as they were.
            if (!data.getGroupList().isEmpty()) {
                // The group card lists the entries: the group's members.
                data.setEntries(data.getGroupList().get(0).getGrpcontactList());
            }
        } else if (is(action, "Show Group - Contact", "List Phone Types - SMS",
                "List Phone Types - SMS With Body")) {
            for (ContactDescData entry : data.getEntries()) {
                // true makes fillEntry reload every number and also load e-mails, addresses and
                // events.
                fillEntry(entry, true);
            }
        } else {
            for (ContactDescData entry : data.getEntries()) {
                // Any other action, an empty one included, gets the lighter fill that keeps to the
                // requested number types.
                fillEntry(entry, false);
            }
        }
        return data;
    }

    /**
     * Case-insensitive membership test; "call contact confirmed" matches "Call Contact Confirmed".
     */
    private static boolean is(String action, String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(action)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRowId(String id) {
        // True only for a non-null run of digits, e.g. "42"; "", "-1" and "grp_7" fail. This is
        // how ids that cannot be used as provider row ids are filtered out.
        return id != null && id.matches("\\d+");
    }

    /**
     * Name and star from the contact row; every number (and, with all, every e-mail, address and
     * event) when the entry brings none, otherwise the number of each requested type. Entries of
     * unsaved numbers ("unkn...", call-log rows) stay as they are.
     */
    private void fillEntry(ContactDescData entry, boolean all) {
        String id = entry.getContactId();
        // A non-numeric id cannot be used in the _ID query, so the entry is returned untouched.
        if (!isRowId(id)) {
            return;
        }
        Cursor c = mContext.getContentResolver().query(Contacts.CONTENT_URI,
                new String[] { Contacts.DISPLAY_NAME, Contacts.STARRED }, Contacts._ID + " = ?",
                new String[] { id }, null);
        try {
            // A null cursor or no row for the id ends the fill before any number lookup, so the
            // entry keeps its incoming data.
            if (c == null || !c.moveToFirst()) {
                return;
            }
            entry.setFullName(c.getString(0));
            // STARRED is read as an int and stored as text, e.g. 1 becomes "1".
            entry.setStar(String.valueOf(c.getInt(1)));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // all forces a full reload even when numbers were supplied.
        if (entry.getPhoneNumbers().isEmpty() || all) {
            entry.setPhoneNumbers(ContactsHFDUtils.getPhoneNumbers(id, mContext, this));
        } else {
            ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
            for (TypedItemData item : entry.getPhoneNumbers()) {
                // Each requested type is resolved against the contact, and types that give null
                // are dropped: two requested types with one match leave one item.
                String number = ContactsHFDUtils.performAvoidanceLogic(id, item.getType(),
                        item.getTypeId(), mContext);
                if (number != null) {
                    numbers.add(new TypedItemData(item.getTypeId(), item.getType(), number));
                }
            }
            entry.setPhoneNumbers(numbers);
        }
        // E-mails are loaded when none were supplied or when all is set.
        if (entry.getEmails().isEmpty() || all) {
            entry.setEmails(getEmailIds(id));
        }
        if (all) {
            entry.setAddresses(getDataItems(id, StructuredPostal.CONTENT_ITEM_TYPE));
            entry.setEvents(getDataItems(id, Event.CONTENT_ITEM_TYPE));
        }
    }

    /**
     * The one number a call or SMS to this entry goes to: the requested type's (or the primary,
     * else mobile) number of a saved contact, or the address behind an unknown sender's thread.
     */
    private ArrayList<TypedItemData> pickNumber(ContactDescData entry) {
        ArrayList<TypedItemData> numbers = new ArrayList<TypedItemData>();
        // Type data comes from the first listed number; with no numbers, the entry's phone type is
        // used and typeId stays null.
        TypedItemData first = entry.getPhoneNumbers().isEmpty() ? null : entry.getPhoneNumbers().get(0);
        String type = first != null ? first.getType() : entry.getPhoneType();
        String typeId = first != null ? first.getTypeId() : null;
        String value = first != null ? first.getValue() : null;
        String number = null;
        if (isRowId(entry.getContactId())) {
            number = ContactsHFDUtils.performAvoidanceLogic(entry.getContactId(),
                    type != null && !type.isEmpty() ? type : null, typeId, mContext);
        } else if (value != null && value.startsWith(MessageUtils.UNKNOWN_SENDER_SMS)) {
            number = MessageUtils.getPhoneNOFromSMSThreadId(value, mContext);
        } else if (value != null && value.startsWith(MessageUtils.UNKNOWN_SENDER_MMS)) {
            number = MessageUtils.getPhoneNoFromMMSID(value, mContext);
        }
        // With no number resolved, the entry's original list comes back unchanged, not an empty
        // one.
        if (number == null || number.isEmpty()) {
            return entry.getPhoneNumbers();
        }
        // The single result keeps the first item's type and typeId together with the resolved
        // number.
        numbers.add(new TypedItemData(typeId, type, number));
        return numbers;
    }

    /**
     * The named groups (ids PLM-encoded "grp_..." or row ids) with their names and members; all
     * groups of the phone when none is named.
     */
    private ArrayList<ContactGroupData> getGroups(ArrayList<ContactGroupData> requested) {
        ArrayList<ContactGroupData> groups = new ArrayList<ContactGroupData>();
        // Soft-deleted groups are excluded from every group query.
        String selection = Groups.DELETED + " = 0";
        String[] args = null;
        ArrayList<String> ids = new ArrayList<String>();
        for (ContactGroupData group : requested) {
            String id = group.getGroupId();
            if (id != null && id.startsWith("grp_")) {
                // Ids with the grp_ prefix are decoded by PLMUtils first; any id that is still not
                // numeric after this is skipped.
                id = PLMUtils.decodedId(id);
            }
            if (isRowId(id)) {
                ids.add(id);
            }
        }
        if (!ids.isEmpty()) {
            StringBuilder in = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                // One placeholder per id, e.g. three ids give "?, ?, ?", so the ids go in as
                // arguments and never into the SQL text.
                in.append(i == 0 ? "?" : ", ?");
            }
            selection += " AND " + Groups._ID + " IN (" + in + ")";
            args = ids.toArray(new String[0]);
        } else if (!requested.isEmpty()) {
            // Groups were named, but none had a usable id: they are returned as given, with no
            // query. Only an empty request reaches the query without an id filter, which lists
            // every group.
            return requested;
        }
        Cursor c = mContext.getContentResolver().query(Groups.CONTENT_URI,
                new String[] { Groups._ID, Groups.TITLE }, selection, args, Groups.TITLE + " ASC");
        try {
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                String message = null;
                for (ContactGroupData group : requested) {
                    // message ends as the last non-null message among all requested groups, and
                    // that same message is attached to every returned row rather than matched by
                    // id.
                    message = group.getMessage() != null ? group.getMessage() : message;
                }
                // Each group row runs its own member query, and each member then runs its own
                // fillEntry queries.
                groups.add(new ContactGroupData(id, c.getString(1), message, getGroupMembers(id)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return groups;
    }

    private ArrayList<ContactDescData> getGroupMembers(String groupId) {
        ArrayList<ContactDescData> members = new ArrayList<ContactDescData>();
        // Members are the contact ids of Data rows of the group-membership type whose group row id
        // equals groupId.
        Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.CONTACT_ID },
                Data.MIMETYPE + " = ? AND " + GroupMembership.GROUP_ROW_ID + " = ?",
                new String[] { GroupMembership.CONTENT_ITEM_TYPE, groupId }, null);
        try {
            while (c != null && c.moveToNext()) {
                ContactDescData member = new ContactDescData();
                member.setContactId(c.getString(0));
                // false keeps the fill light; members come with no supplied numbers, so all of
                // their numbers are loaded anyway.
                fillEntry(member, false);
                members.add(member);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return members;
    }

    /**
     * The contact's photo, or null when it has none or the id is not a number.
     */
    public Bitmap getContactPhoto(String id) {
        // A null or empty id returns null before any parsing.
        if (id == null || id.isEmpty()) {
            return null;
        }
        InputStream input = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            // Long.parseLong rejects non-numeric ids, and that case is caught below as
            // NumberFormatException.
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
            input = Contacts.openContactPhotoInputStream(cr, uri);
            // A null stream means the contact has no photo; decodeStream can also return null for
            // data it cannot decode.
            return input == null ? null : BitmapFactory.decodeStream(input);
        } catch (NumberFormatException e) {
            SVoiceLog.debug(TAG, "getContactPhoto: " + e);
            return null;
        } finally {
            // Once the stream is opened, it is closed on every path, and a failure to close is
            // only logged.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    SVoiceLog.debug(TAG, "getContactPhoto: " + e);
                }
            }
        }
    }

    /**
     * The contact's e-mail addresses with their type labels, the primary one marked default.
     */
    public ArrayList<TypedItemData> getEmailIds(String contactId) {
        ArrayList<TypedItemData> list = new ArrayList<TypedItemData>();
        Cursor c = mContext.getContentResolver().query(Email.CONTENT_URI,
                new String[] { Email.ADDRESS, Email.TYPE, Email.LABEL, Email.IS_PRIMARY },
                Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
        // A null cursor gives an empty list rather than null.
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                // getTypeLabel turns the TYPE int into a localized label and uses the LABEL text
                // for custom types.
                String label = Email.getTypeLabel(mContext.getResources(), c.getInt(1),
                        c.getString(2)).toString();
                // A non-zero IS_PRIMARY marks this address as the default.
                list.add(new TypedItemData(label, c.getString(0), c.getInt(3) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Addresses or events of the contact (DATA1 with its type label).
     */
    private ArrayList<TypedItemData> getDataItems(String contactId, String mimeType) {
        ArrayList<TypedItemData> list = new ArrayList<TypedItemData>();
        Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data._ID, Data.DATA1, Data.DATA2, Data.DATA3 },
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[] { contactId, mimeType }, null);
        try {
            while (c != null && c.moveToNext()) {
                // A null DATA2 type is read as 0, which is the platform's custom type, so the
                // DATA3 label is used.
                int type = c.isNull(2) ? 0 : c.getInt(2);
                CharSequence label = Event.CONTENT_ITEM_TYPE.equals(mimeType)
                        ? Event.getTypeLabel(mContext.getResources(), type, c.getString(3))
                        : StructuredPostal.getTypeLabel(mContext.getResources(), type, c.getString(3));
                if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Events also carry the row _ID, with DATA1 passed a second time as the final
                    // argument.
                    list.add(new TypedItemData(label.toString(), c.getString(1), false, c.getInt(0),
                            c.getString(1)));
                } else {
                    list.add(new TypedItemData(label.toString(), c.getString(1), false));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }
}
