package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.feature.SemCscFeature;

import java.util.Locale;

/**
 * Whether the phone can make circuit-switched (3G) video calls: a voice-capable GSM/UMTS phone
 * whose carrier's video-call bearer setting names CSVT ("-CSVT" turns it off).
 */
public class PhoneCapabilityTester {

    public static boolean isCsVideoCall(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        if (tm == null || !tm.isVoiceCapable()
                || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM) {
            return false;
        }
        String bearer = SemCscFeature.getInstance().getString("CscFeature_VT_ConfigBearer")
                .toUpperCase(Locale.US);
        return bearer.contains("CSVT") && !bearer.contains("-CSVT");
    }
}
