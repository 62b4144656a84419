/*
 * Chooses a ContactsImsInterface implementation from the IMS carrier code, falling back to the
 * common one.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.ImsContactsConstants;

class ContactsImsFactory {
    private static final String TAG = "RCS-ContactsImsFactory";

    public static ContactsImsInterface create(Context context, String imsServiceCarrier) {
        Log.i(TAG, "create imsServiceCarrier : " + imsServiceCarrier);
        // The list is checked first, by exact match; VZW, TMB and TMK compare case-insensitively,
        // so "vzw" also selects ContactsImsVzw.
        if (ImsContactsConstants.KOR_CARRIER_LIST.contains(imsServiceCarrier)) {
            return new ContactsImsKor(context, imsServiceCarrier);
        } else if ("VZW".equalsIgnoreCase(imsServiceCarrier)) {
            return new ContactsImsVzw(context, imsServiceCarrier);
        } else if ("TMB".equalsIgnoreCase(imsServiceCarrier) ||
                "TMK".equalsIgnoreCase(imsServiceCarrier)) {
            return new ContactsImsTmb(context, imsServiceCarrier);
        }
        return new ContactsImsCommon(context, imsServiceCarrier);
    }
}
