package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Looks a phone number up in the contacts: the name it is saved under and its type label.
 */
public class ContactDataUtil {

    private final Context mContext;

    public ContactDataUtil(Context context) {
        mContext = context;
    }

    /**
     * The display name saved for the number, or null when no contact has it.
     */
    public String getContactName(String number) {
        Cursor c = lookup(number, new String[] { PhoneLookup.DISPLAY_NAME });
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The number's type label ("Mobile", "Home", a custom label ...), or null when no contact has
     * it.
     */
    public String getPhoneType(String number) {
        Cursor c = lookup(number, new String[] { PhoneLookup.TYPE, PhoneLookup.LABEL });
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return Phone.getTypeLabel(mContext.getResources(), c.getInt(0), c.getString(1)).toString();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Cursor lookup(String number, String[] projection) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return mContext.getContentResolver().query(uri, projection, null, null, null);
    }
}
