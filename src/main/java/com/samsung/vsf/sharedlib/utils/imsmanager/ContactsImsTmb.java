/*
 * Adds to the common IMS handling a cached IR94 authorization flag, read from one config key each
 * time the VoLTE cache refreshes and returned as is by isIR94Auth.
 */
package com.samsung.vsf.sharedlib.utils.imsmanager;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.samsung.android.util.SemLog;

class ContactsImsTmb extends ContactsImsCommon {
    private static final String TAG = "RCS-ContactsImsTmb";

    private boolean mIsIR94Auth;

    ContactsImsTmb(Context context, String imsServiceCarrier) {
        super(context, imsServiceCarrier);
    }

    @Override
    protected void refreshVolteCache() {
        // Parent refresh runs first; if mImsManager is null afterwards the flag keeps its previous
        // value.
        super.refreshVolteCache();

        if (mImsManager != null) {
            String[] key = {
                    "124",
            };

            ContentValues value = mImsManager.getConfigValues(key);
            // Defaults to true, so a null lookup result keeps it true; only the exact string "0"
            // turns it off, and a missing key also leaves it true.
            mIsIR94Auth = true;

            if (value != null) {
                String iR94Auth = (String) value.get("124");
                mIsIR94Auth = "0".equals(iR94Auth) ? false : true;
                Log.d(TAG, "iR94Auth : " + iR94Auth);
            }
            SemLog.secD(TAG, "mIsIR94Auth : " + mIsIR94Auth);
        }
    }

    @Override
    public boolean isIR94Auth() {
        Log.d(TAG, "isIR94Auth : " + mIsIR94Auth);
        return mIsIR94Auth;
    }
}
