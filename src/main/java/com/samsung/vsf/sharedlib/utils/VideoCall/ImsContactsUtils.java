/*
 * Holds static checks used by the video-call code. It compares the IMS op style with the IMS
 * network op style, reads a GCF mode system property, and matches the configuration MCC/MNC
 * against a British MNC list. It also treats any nonzero call state as a connected call. None of
 * them keep any state between calls.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.os.SemSystemProperties;
import android.util.Log;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;
import com.samsung.vsf.sharedlib.utils.imsmanager.CallLogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ImsContactsUtils {

    private static final String TAG = "RCS-ImsContactsUtils";

    /**
     * MCC/MNC pairs are held as ints because Configuration.mcc and mnc are ints, so a leading zero
     * disappears, for example an MNC written 01 is 1.
     */
    private static final int MCC_SPAIN = 214;
    private static final int MNC_SPAIN_VODA = 1;

    private static final int MCC_HOLLAND = 204;
    private static final int MNC_HOLLAND_VODA = 4;

    private static final int MCC_ITALY = 222;
    private static final int MNC_ITALY_VODA = 10;

    private static final int MCC_BRITAIN = 234;
    /**
     * A list so isEEOperator can accept any of several MNCs under the same MCC. contains boxes the
     * int mnc and compares by value.
     */
    private static final ArrayList<Integer> MNC_BRITAIN_EE = new ArrayList<Integer>(
            Arrays.asList(33, 86, 30));
    private static final int MNC_BRITAIN_VODA = 15;

    private static final int MCC_GERMANY = 262;
    private static final int MNC_GERMANY_VODA = 2;

    /**
     * temp check Network Changed.
     */
    public static boolean isTemporarilyChangedNetwork() {
        String imsOpstyle = LoadCscFeatureUtils.getInstance()
                .getImsOpStyle();
        String imsNetworkOpstyle = LoadCscFeatureUtils.getInstance()
                .getImsNetworkOpStyle();

        Log.i(TAG, "imsOpstyle : " + imsOpstyle);
        Log.i(TAG, "imsNetworkOpstyle : " + imsNetworkOpstyle);

        boolean tempChangedNw = false;
        // A change is only reported when both styles are non-null, non-empty and differ ignoring
        // case. For example "abc" against "ABC" gives false, and a null or empty network style
        // gives false.
        if (imsNetworkOpstyle != null
                && (imsOpstyle != null)
                && !imsNetworkOpstyle.isEmpty()
                && !imsOpstyle.isEmpty()
                && !imsOpstyle.equalsIgnoreCase(imsNetworkOpstyle)) {
            Log.i(TAG, "Temp Newtork Changed from "
                    + imsOpstyle + "to " + imsNetworkOpstyle);
            tempChangedNw = true;
        }
        return tempChangedNw;
    }

    /**
     * Gcf mode enabler/disabler. 1 for enable, 0 for disable
     */

    public static boolean isGcfMode() {
        // Defaults to "0" when the property is unset, so only an exact "1" enables GCF mode, and
        // "true" or " 1" do not.
        String gcfMode = SemSystemProperties.get("persist.ims.gcfmode", "0");
        Log.d(TAG, "gcfMode : " + gcfMode);
        return "1".equals(gcfMode);
    }

    public static boolean isEEOperator() {
        int mcc = N66_CommonHandler.getApplicationContext().getResources()
                .getConfiguration().mcc;
        int mnc = N66_CommonHandler.getApplicationContext().getResources()
                .getConfiguration().mnc;
        // Both values must match. For example mcc 234 with mnc 30 gives true, while mcc 234 with
        // mnc 15 or mcc 262 with mnc 33 gives false.
        if (mcc == MCC_BRITAIN && MNC_BRITAIN_EE.contains(mnc)) {
            return true;
        }

        return false;
    }

    public static boolean isCallConneted() {
        int status = CallLogUtil.getCallState();
        boolean isCallConneted = false;

        // Any nonzero state, including a negative one, counts as connected. Only 0 means no call.
        if (0 != status) {
            isCallConneted = true;
        }
        SemLog.secD(TAG,
                "isCallConneted : " + isCallConneted);

        return isCallConneted;
    }

}
