/*
 * Chooses the video call policy object the UI uses, based on the IMS service carrier string and
 * device feature flags. create walks one if/else chain from top to bottom, and the first matching
 * branch wins, so branch order decides the result for a carrier that passes more than one test.
 * Before choosing, and inside several carrier branches, it calls
 * ContactsImsConfig.setDefaultVtCallEnabled, which changes shared config as a side effect of
 * creation. Carriers that no branch matches get ImsUiVideoCallCommon, or ImsUiVideoCallUsaCommon
 * on USA or CAN style devices.
 */
package com.samsung.vsf.sharedlib.utils.VideoCall;

import android.content.Context;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.ContactsImsConfig;
import com.samsung.vsf.sharedlib.utils.ImsContactsConstants;
import com.samsung.vsf.sharedlib.utils.LoadCscFeatureUtils;

public class ImsUiVideoCallFactory {

    private static final String TAG = "ImsUiVideoCallFactory";

    /*
     *  Create ImsUiVideoCallInterface object with this method
     *  This method create child of ImsUiVideoCallInterface , ImsUiVideoCallCommon
     *  based on the IMS service carrier
     */
    public static ImsUiVideoCallInterface create(Context context, String imsServiceCarrier) {

        // Every path below assigns a new instance, so this initial null is never returned.
        ImsUiVideoCallInterface imsContactsUtils = null;
        Log.i(TAG, "create imsServiceCarrier : " + imsServiceCarrier);

        // CS video call capable devices enable VT call by default
        if (PhoneCapabilityTester.isCsVideoCall(context)) {
            // This runs before the carrier is examined, so it applies to every carrier, and some
            // branches below set the same default again.
            Log.d(TAG, "getVtCallEnabled : csvt enabled");
            ContactsImsConfig.setDefaultVtCallEnabled();
        }

        // This test comes first, so GCF mode on the device overrides whatever carrier string was
        // passed in; the string match ignores case.
        if ("GCF".equalsIgnoreCase(imsServiceCarrier) || ImsContactsUtils.isGcfMode()) {
            // GCF supports VT call always
            ContactsImsConfig.setDefaultVtCallEnabled();
            imsContactsUtils = new ImsUiVideoCallAlwaysEnabled(context);
        } else if ("CAM".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallCam(context);
        } else if (ImsContactsConstants.CHN_CARRIER_LIST.contains(imsServiceCarrier)
                || "CMCC".equalsIgnoreCase(imsServiceCarrier)) {
            // The list tests in this chain use contains on the carrier lists, while single codes
            // such as CMCC are compared with equalsIgnoreCase.
            imsContactsUtils = new ImsUiVideoCallChn(context);
        } else if ("DCM".equalsIgnoreCase(imsServiceCarrier)) {
            ContactsImsConfig.setDefaultVtCallEnabled();
            imsContactsUtils = new ImsUiVideoCallAlwaysEnabled(context);
        } else if (ImsContactsConstants.VODA_CARRIER_LIST.contains(imsServiceCarrier)
                && LoadCscFeatureUtils.getInstance().getEnableImsRCSE()) {
            // Reached only when the carrier is in the VODA list and RCSE is enabled. A VODA
            // carrier with RCSE off falls through to the later tests and can end up with
            // ImsUiVideoCallCommon.
            imsContactsUtils = new ImsUiVideoCallAlwaysDisabled(context);
        } else if ("FTM".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallAlwaysDisabled(context); // always false
        } else if ("KDDI".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallAlwaysDisabled(context); // always false
        } else if (ImsContactsConstants.KOR_CARRIER_LIST.contains(imsServiceCarrier)) {
            ContactsImsConfig.setDefaultVtCallEnabled();
            imsContactsUtils = new ImsUiVideoCallKor(context);
        } else if ("SBM".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallAlwaysDisabled(context); // always false
        } else if ("TIM".equalsIgnoreCase(imsServiceCarrier)) {
            if (LoadCscFeatureUtils.getInstance().isVilte()) {
                // The default is switched on only when the Vilte flag is set; ImsUiVideoCallTim
                // still checks emergency mode each time it is queried.
                ContactsImsConfig.setDefaultVtCallEnabled();
            }
            imsContactsUtils = new ImsUiVideoCallTim(context);
        } else if (ImsContactsConstants.TELSTRA_LIST.contains(imsServiceCarrier)
                || "VAU".equalsIgnoreCase(imsServiceCarrier)
                || "XSA".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallVilte(context);
        } else if ("XFA".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallXfa(context);
        } else if ("YTL".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallYtl(context);
        } else if ("EVR".equalsIgnoreCase(imsServiceCarrier)
                || "BTU".equalsIgnoreCase(imsServiceCarrier)
                || "XEU".equalsIgnoreCase(imsServiceCarrier)) {
            imsContactsUtils = new ImsUiVideoCallEvr(context);
        } else if (LoadCscFeatureUtils.getInstance().isOpStyleUSA()
                || "CAN".equals(LoadCscFeatureUtils.getInstance().getOpStyleVariation())) {
            // Reached only if no earlier carrier test matched and the device is USA style or has
            // the CAN variation. Example: carrier TMB on a device that is neither lands in the
            // final else and gets ImsUiVideoCallCommon, not ImsUiVideoCallTmb.
            if ("ATT".equalsIgnoreCase(imsServiceCarrier)) {
                ContactsImsConfig.setDefaultVtCallEnabled();
                imsContactsUtils = new ImsUiVideoCallAtt(context);
            } else if ("SPR".equalsIgnoreCase(imsServiceCarrier)) {
                imsContactsUtils = new ImsUiVideoCallAlwaysDisabled(context);
            } else if ("TMB".equalsIgnoreCase(imsServiceCarrier)) {
                ContactsImsConfig.setDefaultVtCallEnabled();
                imsContactsUtils = new ImsUiVideoCallTmb(context);
            } else if ("VZW".equalsIgnoreCase(imsServiceCarrier)) {
                imsContactsUtils = new ImsUiVideoCallVzw(context);
            } else if (ImsContactsConstants.BELL_CARRIER_LIST.contains(imsServiceCarrier)) {
                imsContactsUtils = new ImsUiVideoCallBell(context);
            } else if (ImsContactsConstants.CAN_CARRIER_LIST.contains(imsServiceCarrier)) {
                imsContactsUtils = new ImsUiVideoCallCan(context);
            } else if ("TMK".equalsIgnoreCase(imsServiceCarrier)) {
                ContactsImsConfig.setDefaultVtCallEnabled();
                imsContactsUtils = new ImsUiVideoCallTmk(context);
            } else {
                // Any other carrier on USA or CAN style devices gets the shared USA policy.
                imsContactsUtils = new ImsUiVideoCallUsaCommon(context);
            }
        } else {
            if ("DCM".equalsIgnoreCase(imsServiceCarrier)) {
                Log.d(TAG, "getVtCallEnabled : It's DCM model. isVtCallEnabled always true");
                ContactsImsConfig.setDefaultVtCallEnabled();
            }
            Log.d(TAG, "getVtCallEnabled : We can't check exact video state at the first time");
            // Default policy for every carrier left unmatched outside the USA and CAN styles.
            imsContactsUtils = new ImsUiVideoCallCommon(context);
        }
        return imsContactsUtils;
    }
}
