/*
 * Stands in for the phone's contacts, messages and call log with one in-memory SQLite database
 * shared by one provider instance per authority. Every URI call goes through table(), which turns
 * the authority and path into a table plus an implied row filter, and and() joins that filter to
 * the caller's selection. Queries on the data table read it joined to contacts, so each row also
 * carries the contact's name and star. Phone lookups and photo requests are answered without
 * table(). The add* methods write rows straight into the tables, skipping URIs.
 */
package com.samsung.voiceserviceplatform.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's own data under Robolectric, which has none: one SQLite-backed provider that answers
 * for the contacts ("com.android.contacts": contacts, data, phones, emails, phone_lookup, groups),
 * the messages ("sms", "mms": parts and addresses) and the call log ("call_log"), with the column
 * names of the platform contracts. install() registers it; the add* methods put rows in as the
 * phone's apps would.
 */
public final class PhoneData extends ContentProvider {
    /**
     * Set by onCreate; install() then gives the sms, mms and call_log instances the contacts
     * instance's database, so all four authorities read and write the same rows.
     */
    private SQLiteDatabase db;

    /** Registers a fresh provider for the four authorities and returns it. */
    public static PhoneData install() {
        PhoneData data = Robolectric.buildContentProvider(PhoneData.class).create("com.android.contacts").get();
        for (String authority : new String[] {"sms", "mms", "call_log"}) {
            Robolectric.buildContentProvider(PhoneData.class).create(authority).get().db = data.db;
        }
        return data;
    }

    @Override
    public boolean onCreate() {
        // A null path opens a database held only in memory, so each install() starts with empty
        // tables and nothing is kept between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0,"
                + " phonetic_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, is_primary INTEGER DEFAULT 0, display_name TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT,"
                + " date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, read INTEGER DEFAULT 0,"
                + " msg_box INTEGER DEFAULT 1, sub TEXT)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER DEFAULT 0,"
                + " type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER, numberlabel TEXT,"
                + " logtype INTEGER DEFAULT 100)");
        return true;
    }

    /** A contact with its numbers (type code, number) pairs; returns its row id. */
    public long addContact(String name, boolean starred, Object... typeAndNumber) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        c.put("starred", starred ? 1 : 0);
        long id = db.insert("contacts", null, c);
        // Arguments are read in pairs, type then number, so a trailing odd argument is skipped:
        // (2, "555", 1) adds one number. A type that is not an Integer, or a number that is not a
        // String, throws ClassCastException.
        for (int i = 0; i + 1 < typeAndNumber.length; i += 2) {
            addData(id, Phone.CONTENT_ITEM_TYPE, (String) typeAndNumber[i + 1], (Integer) typeAndNumber[i]);
        }
        return id;
    }

    /** A data row (number, e-mail, address, event, group membership) of the contact. */
    public long addData(long contactId, String mimeType, String value, int type) {
        ContentValues d = new ContentValues();
        d.put("contact_id", contactId);
        // Each contact acts as its own single raw contact, so both ids are the same.
        d.put("raw_contact_id", contactId);
        d.put("mimetype", mimeType);
        d.put("data1", value);
        d.put("data2", type);
        d.put("is_primary", 0);
        return db.insert("data", null, d);
    }

    /** The row id of the data row holding value (a number, an address ...). */
    public long dataId(String value) {
        // With no ORDER BY, when several rows hold the value the row returned is whichever SQLite
        // yields first; -1 means no row matched.
        Cursor c = db.rawQuery("SELECT _id FROM data WHERE data1 = ?", new String[] {value});
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    public long addGroup(String title, long... members) {
        ContentValues g = new ContentValues();
        g.put("title", title);
        long id = db.insert("groups", null, g);
        for (long member : members) {
            // A membership row keeps the group's row id, as text, in data1 and 0 as its type.
            addData(member, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id), 0);
        }
        return id;
    }

    /** A received SMS; returns its row id. */
    public long addSms(long threadId, String address, String body, long date, boolean read) {
        ContentValues s = new ContentValues();
        s.put("thread_id", threadId);
        s.put("address", address);
        s.put("body", body);
        s.put("date", date);
        s.put("read", read ? 1 : 0);
        return db.insert("sms", null, s);
    }

    /** A call-log row (CallLog.Calls type); returns its row id. */
    public long addCall(String number, int type, long date, String cachedName) {
        ContentValues c = new ContentValues();
        c.put("number", number);
        c.put("type", type);
        c.put("date", date);
        c.put("name", cachedName);
        return db.insert("calls", null, c);
    }

    public SQLiteDatabase db() {
        return db;
    }

    /** The table a URI names, and the rows of it that the URI itself selects. */
    private String[] table(Uri uri) {
        List<String> p = uri.getPathSegments();
        String first = p.isEmpty() ? "" : p.get(0);
        switch (uri.getAuthority()) {
            case "sms":
                return "inbox".equals(first) ? new String[] {"sms", "type = 1"} : new String[] {"sms", null};
            case "mms":
                if ("part".equals(first)) {
                    return new String[] {"part", null};
                }
                // Only a two-segment path <id>/addr counts as a message's addresses; the first
                // segment is the message id.
                if (p.size() == 2 && "addr".equals(p.get(1))) {
                    return new String[] {"addr", "msg_id = " + Long.parseLong(first)};
                }
                return new String[] {"mms", null};
            case "call_log":
                return new String[] {"calls", null};
            // Every authority not named above, com.android.contacts included, lands here; any
            // other contacts path falls through to the whole data table.
            default:
                if ("groups".equals(first)) {
                    return new String[] {"groups", null};
                }
                if ("contacts".equals(first)) {
                    return new String[] {"contacts", p.size() > 1 ? "_id = " + Long.parseLong(p.get(1)) : null};
                }
                if ("data".equals(first) && p.size() > 1 && "phones".equals(p.get(1))) {
                    return new String[] {"data", "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'"};
                }
                if ("data".equals(first) && p.size() > 1 && "emails".equals(p.get(1))) {
                    return new String[] {"data", "mimetype = '" + Email.CONTENT_ITEM_TYPE + "'"};
                }
                return new String[] {"data", null};
        }
    }

    private static String and(String a, String b) {
        // Null means no restriction. Both parts are wrapped, so "type = 1" with "read = 0 OR date
        // > 5" gives "(type = 1) AND (read = 0 OR date > 5)" and the caller's OR stays inside its
        // own clause.
        return a == null ? b : b == null ? a : "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> p = uri.getPathSegments();
        // A lookup URI must carry the encoded number as its second segment.
        if ("com.android.contacts".equals(uri.getAuthority()) && !p.isEmpty() && "phone_lookup".equals(p.get(0))) {
            return phoneLookup(p.get(1), projection);
        }
        // contacts/<id>/photo always answers with an empty cursor, so no contact has a photo.
        if ("com.android.contacts".equals(uri.getAuthority()) && p.size() > 2 && "photo".equals(p.get(2))) {
            return new MatrixCursor(projection != null ? projection : new String[] {"data15"});
        }
        String[] t = table(uri);
        String from = t[0];
        if ("data".equals(t[0])) {
            // The inner join drops data rows whose contact id has no contacts row, and
            // times_contacted is always 0. The filter from table() still works because the
            // subquery keeps mimetype.
            from = "(SELECT data._id, data.contact_id, data.raw_contact_id, data.mimetype, data.data1, data.data2,"
                    + " data.data3, data.is_primary, contacts.display_name, contacts.starred, 0 AS times_contacted FROM data JOIN contacts"
                    + " ON contacts._id = data.contact_id)";
        }
        // The filters from table() hold literals, not ? placeholders, so the caller's args still
        // line up with the caller's own selection.
        return db.query(from, projection, and(t[1], selection), args, null, null, sortOrder);
    }

    private Cursor phoneLookup(String number, String[] projection) {
        String[] columns = projection != null ? projection : new String[] {"_id", "display_name", "number", "type", "label"};
        MatrixCursor out = new MatrixCursor(columns);
        Cursor c = db.rawQuery("SELECT contacts._id, contacts.display_name, data.data1, data.data2, data.data3"
                + " FROM data JOIN contacts ON contacts._id = data.contact_id WHERE data.mimetype = ?",
                new String[] {Phone.CONTENT_ITEM_TYPE});
        try {
            while (c.moveToNext()) {
                // The stored number is compared with the Uri-decoded path segment by
                // PhoneNumberUtils.compare, which does not require the two strings to be written
                // the same way.
                if (!PhoneNumberUtils.compare(c.getString(2), Uri.decode(number))) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case "_id": row[i] = c.getLong(0); break;
                        case "display_name": row[i] = c.getString(1); break;
                        case "number": row[i] = c.getString(2); break;
                        // data2 holds the type code as an integer but is handed back as a string.
                        case "type": row[i] = c.getString(3); break;
                        case "label": row[i] = c.getString(4); break;
                        default: row[i] = null;
                    }
                }
                out.addRow(row);
                // Only the first matching row is returned, so a number held by two contacts yields
                // just one of them.
                break;
            }
        } finally {
            c.close();
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri)[0], null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = table(uri);
        return db.delete(t[0], and(t[1], selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = table(uri);
        return db.update(t[0], values, and(t[1], selection), args);
    }
}
