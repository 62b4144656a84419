/*
 * Holds the string codes that name operators and a few SIM slot and key constants. The video-call
 * classes use the slot constants: ImsUiVideoCallCam passes SIM_SLOT_1 and SIM_SLOT_2 to
 * MultiSimUtil.getSimOperator. When an operator string is passed to
 * ImsUiVideoCallCommon.isVtCallEnabled(String), it is compared with the IMS service carrier
 * ignoring case, so letter case in these values does not affect that match. Neither nested class
 * holds any instance state.
 */
package com.samsung.vsf.sharedlib.utils;

/**
 * Class for define constant about operator code.
 */
public class VideoCallOperatorConstants {

    /**
     * Operator codes
     */
    public final static class OPERATOR {
        /**
         * Each value is the same text as its field name, so the constant and its string can be
         * used interchangeably when reading logs or comparing.
         */
        public static final String SKT = "SKT";
        public static final String BST = "BST";
        public static final String FMC = "FMC";
        public static final String ATT = "ATT";
        public static final String CMCC = "CMCC";
        public static final String ECO = "ECO";

        /**
         * A second run of codes with the same rule: the value equals the field name, mostly three
         * uppercase letters or digits.
         */
        public static final String ACG = "ACG";
        public static final String VZW = "VZW";
        public static final String VOD = "VOD";
        public static final String DT = "DT";
        public static final String CDR = "CDR";
        public static final String BRI = "BRI";
        public static final String TW = "TW";
        public static final String CTU = "CTU";
        public static final String CAM = "CAM";
        public static final String CPA = "CPA";
        public static final String CNX = "CNX";
        public static final String STH = "STH";
        public static final String NEN = "NEN";
        public static final String CHC = "CHC";
        public static final String TMK = "TMK";
        public static final String PHN = "PHN";
        public static final String SIM = "SIM";
        public static final String CRC = "CRC";
        public static final String OPS = "OPS";
        public static final String OPV = "OPV";
        public static final String AUT = "AUT";
        public static final String VGR = "VGR";
        public static final String SPR = "SPR";
        public static final String BMR = "BMR";
        public static final String VMC = "VMC";
        public static final String SIN = "SIN";
        public static final String INU = "INU";
        public static final String XAA = "XAA";
        public static final String VDH = "VDH";
        public static final String VMU = "VMU";
        public static final String BTU = "BTU";
        public static final String CU = "CU";
        public static final String AMO = "AMO";
        public static final String SFR = "SFR";
        public static final String BMA = "BMA";
        public static final String CTP = "CTP";
        public static final String XAS = "XAS";
        public static final String AVF = "AVF";
        public static final String CTI = "CTI";
        public static final String PET = "PET";
        public static final String TEL = "TEL";
        public static final String CYV = "CYV";
        public static final String OPP = "OPP";
        public static final String XFA = "XFA";
        public static final String ZTA = "ZTA";
        public static final String DCM = "DCM";
        public static final String OMN = "OMN";
        public static final String CHL = "CHL";
        public static final String TCE = "TCE";
        public static final String VAP = "VAP";
        public static final String KTT = "KTT";
        public static final String LGT = "LGT";
        public static final String KOO = "KOO";
        public static final String KOR = "KOR";
        /**
         * Longer than the usual three letters, so code that assumes a fixed three-character code
         * would not match this one.
         */
        public static final String BSTAUS = "BSTAUS";
        public static final String H3G = "H3G";
        public static final String VIB = "VIB";
        public static final String VDF = "VDF";
        public static final String USC = "USC";
        public static final String EVR = "EVR";
        public static final String XSP = "XSP";
        public static final String TGY = "TGY";
        public static final String XSA = "XSA";
        public static final String XFV = "XFV";
        public static final String FTM = "FTM";
        public static final String MM1 = "MM1";
        public static final String PGU = "PGU";
        public static final String RWA = "RWA";
        public static final String VDC = "VDC";
        public static final String INS = "INS";
        public static final String XEU = "XEU";
        public static final String XME = "XME";
        public static final String TLP = "TLP";
        public static final String VIP = "VIP";
        public static final String BMC = "BMC";
        public static final String XSG = "XSG";
        public static final String VD2 = "VD2";
        public static final String MTL = "MTL";
        public static final String TFN = "TFN";
        public static final String TMB = "TMB";
        public static final String VDI = "VDI";
        public static final String MOB = "MOB";
        public static final String ORO = "ORO";
        public static final String TCL = "TCL";
        public static final String PCT = "PCT";
        public static final String IDE = "IDE";
        public static final String TIM = "TIM";
        public static final String SWC = "SWC";
        public static final String RWC = "RWC";
        public static final String HK = "HK";
        public static final String CCT = "CCT";
        public static final String CHU = "CHU";
        public static final String SBM = "SBM";
        public static final String LRA = "LRA";
        public static final String CHM = "CHM";
        public static final String VAU = "VAU";
        public static final String CAN = "CAN";
        public static final String ATL = "ATL";
        public static final String COM = "COM";
        public static final String CTC = "CTC";
        /**
         * Four letters, not three, and compared as a whole string, so the three-letter prefix
         * alone does not match.
         */
        public static final String KDDI = "KDDI";
        public static final String PLS = "PLS";
        public static final String PRO = "PRO";
        public static final String PRT = "PRT";
        public static final String YTL = "YTL";

        /**
         * Kept apart from the rest but follows the same rule, with the value equal to its name.
         */
        public static final String CHNOPEN = "CHNOPEN";

    }

    /**
     * Slot indexes and key strings shared by the multi-SIM and video-call code.
     */
    public static final class Constants {
        /**
         * A final String, so unlike the int fields below it is a compile-time constant copied into
         * each using class.
         */
        public static final String ICCTYPE = "ril.ICC_TYPE";
        /**
         * The slots are indexed from zero, so the first slot is 0 and the second is 1. These are
         * not final, so each read happens at run time instead of being inlined.
         */
        public static int SIM_SLOT_1 = 0;
        public static int SIM_SLOT_2 = 1;
        /**
         * Equals the number of slots, which is one past the last index, so a loop over slots uses
         * index < SIM_SLOT_MAX.
         */
        public static int SIM_SLOT_MAX = 2;
        /**
         * A dotted key name of the same form as the property ImsContactsUtils.isGcfMode reads.
         * Because it is not final, it is a mutable static field.
         */
        public static String PROPERTY_CURRENT_CARD_STATUS = "gsm.sim.currentcardstatus";
    }
}
