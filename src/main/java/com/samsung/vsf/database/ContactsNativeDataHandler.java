package com.samsung.vsf.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Contacts lookups through ContactsContract: photos, numbers, e-mails, addresses, events and
 * groups of a contact (the handler of the Contacts domain, 201).
 */
public class ContactsNativeDataHandler {

    private static final String TAG = "ContactsNativeDataHandler";
    private final Context mContext;

    public ContactsNativeDataHandler(Context context) {
        mContext = context;
    }

    /**
     * The contact's photo, or null when it has none or the id is not a number.
     */
    public Bitmap getContactPhoto(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        InputStream input = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
            input = Contacts.openContactPhotoInputStream(cr, uri);
            return input == null ? null : BitmapFactory.decodeStream(input);
        } catch (NumberFormatException e) {
            SVoiceLog.debug(TAG, "getContactPhoto: " + e);
            return null;
        } finally {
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
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                String label = Email.getTypeLabel(mContext.getResources(), c.getInt(1),
                        c.getString(2)).toString();
                list.add(new TypedItemData(label, c.getString(0), c.getInt(3) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
