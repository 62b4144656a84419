/*
 * Groups the shared constants for the IMS contacts features: setting keys, message codes, carrier
 * code lists, nested integer code sets, IMS service tokens, provider paths, preference keys and
 * intent action strings. The class holds no behaviour. Other classes compare values against these
 * constants. Within this class, only SERVICE_FEATURE_SET derives values from other constants: its
 * paths are built from the top-level setting keys. ImsUiListener passes TYPE.SWIPE when it asks a
 * registered listener to refresh.
 */
package com.samsung.vsf.sharedlib.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ImsContactsConstants {

    /**
     * LVC_ENABLED, EAB_SETTING and IM_ENABLED are appended to the DM_ITEM paths in
     * SERVICE_FEATURE_SET, so changing one of these values also changes the provider path built
     * from it.
     */
    public static final String LVC_ENABLED = "LVC_ENABLED";
    public static final String VOLTE_ENABLED = "VOLTE_ENABLED";
    public static final String VT_DISABLE = "VTDISABLE";
    public static final String IM_ENABLED = "IM_ENABLED";
    public static final String EAB_SETTING = "EAB_SETTING";

    /**
     * Negative, so it cannot collide with any code defined in this class, since all of those are
     * zero or greater.
     */
    public static final int INVALID = -1;

    /**
     * Three distinct message codes, 101 to 103, kept apart from the small TYPE and state values
     * below.
     */
    public static final int MSG_IMS_FIELD_UPDATE = 101;
    public static final int MSG_IMS_MULTI_LINE_UPDATE = 102;
    public static final int MSG_MULTI_SIM_CHANGE = 103;

    public static final String GCF = "GCF";
    public static final String GCF_MODE_PROPERTY = "persist.ims.gcfmode";
    /**
     * A single pipe character used as a separator. StringTokenizer treats it literally, but
     * String.split reads it as a regex alternation, so it must be quoted before being passed
     * there.
     */
    public static final String STRING_TOKENIZER = "|";

    /**
     * The final modifier fixes only the reference. Each list is a mutable ArrayList, so contains
     * checks against it see any entries added or removed at run time.
     */
    public static final ArrayList<String> CAN_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("FMC", "RWA", "RWC"));
    public static final ArrayList<String> SIN_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("SIN", "STH", "MM1", "XSP"));
    public static final ArrayList<String> CHN_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList(
                    "CTC", "CU", "CHNOPEN", "CMCC", "HK", "TW", "BRI", "TGY"));
    /**
     * Despite its name, this list lacks both "HK" and "TGY" compared with CHN_CARRIER_LIST,
     * leaving six codes.
     */
    public static final ArrayList<String> CHN_CARRIER_LIST_EXCEPT_TGY =
            new ArrayList<String>(Arrays.asList(
                    "CTC", "CU", "CHNOPEN", "CMCC", "TW", "BRI"));
    public static final ArrayList<String> REL_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("INS", "INU"));
    public static final ArrayList<String> ORANGE_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("FTM", "ORO", "AMO", "IDE", "OPV"));
    public static final ArrayList<String> BELL_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("BMA", "BMC", "VMC", "BMR"));
    public static final ArrayList<String> VODA_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("ATL", "AVF", "CNX", "CYV",
                    "MOB", "MTL", "OMN", "PRO", "SIM", "SWC", "TCL", "VD2",
                    "VDC", "VDF", "VDH", "VDI", "VGR", "VIP", "VOD", "XFV"));
    public static final ArrayList<String> KOR_CARRIER_LIST =
            new ArrayList<String>(Arrays.asList("KOR", "SKT", "KTT", "LGT"));
    public static final ArrayList<String> TELSTRA_LIST =
            new ArrayList<String>(Arrays.asList("TLP", "TEL"));
    public static final ArrayList<String> RCS_BB_FEATURES =
            new ArrayList<String>(Arrays.asList(
                    "", "FULL_BRANDED", "PARTIAL_BRANDED"));

    /**
     * UI refresh type codes. ImsUiListener.updateUI always passes SWIPE (0).
     */
    public static final class TYPE {
        public static final int SWIPE = 0;
        public static final int DETAIL = 1;
        public static final int LIST_EXPAND = 2;
        public static final int LIST_ACCOUNT = 3;
        public static final int DIALER = 4;
        public static final int DIALER_BACKGROUND = 5;
        public static final int CREATE_OR_UPDATE = 6;
        /**
         * DISABLED (50) and REFRESH (60) sit well apart from the contiguous 0 to 6 range, so a
         * range check on 0 to 6 will not match them.
         */
        public static final int DISABLED = 50;
        public static final int REFRESH = 60;
    }

    /**
     * Codes are not contiguous: 0 and 1 mean not supported, while 11 and 12 separate CS from PS
     * video telephony.
     */
    public static final class VT_STATE {
        public static final int NOT_SUPPORT = 0;
        public static final int FORCE_NOT_SUPPORT = 1;
        public static final int CSVT_ENABLED = 11;
        public static final int PSVT_ENABLED = 12;
    }

    public static final class VOLTE_STATE {
        public static final int DSIABLED = 0;
        public static final int ENABLED_IN_SINGLE_SIM = 1;
        public static final int ENABLED_IN_MULTI_SIM = 2;
        public static final int ENABLED_IN_MULTI_SIM_BUT_VOICE_IS_NOT_PREFERED = 3;
    }

    public static final class STATUS_CHECK {
        public static final int MOBILE_DATA_STATUS = 0;
        public static final int VOLTE_CALL_STATUS = 1;
        public static final int LVC_STATUS = 2;
        public static final int NETWORK_STATUS = 3;
        public static final int IS_VIDEO_CALL_CONNECTED = 4;
        public static final int OTHER_LVC_STATUS = 11;
        public static final int LIMIT_DATA_USAGE_STATUS = 12;
    }

    /**
     * Each mask except MASK_OTHER_STATUS is a single distinct bit, so the masks can be ORed and
     * tested with &. For example, MASK_MOBILE_DATA | MASK_VOLTE = 2 | 4 = 6, and 6 & MASK_LVC = 0.
     * MASK_OTHER_STATUS is 0, so ANDing it with any value is always 0.
     */
    public static final class NETWORK_STATUS {
        public static final int MASK_OTHER_STATUS = 0b00000;
        public static final int MASK_MOBILE_DATA = 0b00010;
        public static final int MASK_VOLTE = 0b00100;
        public static final int MASK_LVC = 0b1000;
    }

    public static final class CMCC_PROFILE {
        public static final int UNABLE_TO_DOWNLOAD = 0;
        public static final int FAILED_TO_DOWNLOAD = 1;
        public static final int DOWNLOADED = 2;
        public static final int UNABLE_TO_UPLOAD = 3;
        public static final int FAILED_TO_UPLOAD = 4;
        public static final int UPLOADED = 5;
    }

    /**
     * Capability codes are not contiguous (0 to 3, 6, 7 and 11), so compare them by equality, not
     * by range or order.
     */
    public static final class CAPABILITY {
        public static final int NOT_CAPABLE = 0;
        public static final int JOYN_AVAILABLE = 1;
        public static final int CALL_COMPOSER_REGISTERD = 2;
        public static final int CALL_COMPOSER_AVAILABLE = 3;
        public static final int CAPA_ON_AVA_ON = 6;
        public static final int CAPA_ON_AVA_OFF = 7;
        public static final int MY_CAPA_OFF = 11;
    }

    /**
     * Refresh policy codes 0 to 5, each a distinct value.
     */
    public static final class CAPABILITYREFRESHTYPE {
        public static final int ONLY_IF_NOT_FRESH =0;
        public static final int ONLY_IF_EXPIRED = 1;
        public static final int ALWAYS_FORCE_REFRESH = 2;
        public static final int ONLY_IF_NOT_FRESH_IN_MSG_CTX = 3;
        public static final int DISABLED = 4;
        public static final int FORCE_REFRESH_UCE = 5;
    }

    /**
     * Lowercase service tokens. String.equals is case-sensitive, so a comparison must use exactly
     * these spellings.
     */
    public static final class IMS_SERVICE {
        public static final String IM = "im";
        public static final String FT = "ft";
        public static final String FT_HTTP = "ft_http";
        public static final String SMSIP = "smsip";
        public static final String EUC = "euc";
        public static final String MMTEL_VOICE = "mmtel";
        public static final String MMTEL_VOICE_VIDEO = "mmtel-video";
        public static final String OPTIONS = "options";
        public static final String SLM = "slm";
        public static final String SS = "ss";
        public static final String IS = "is";
        public static final String VS = "vs";
        public static final String PRESENCE = "presence";
    }

    /**
     * Private, so these call-type codes can be read only inside ImsContactsConstants.
     */
    private static final class IMS_CALL_STATE {
        public static final int INBOUND_ONLY_VIDEO_CALL = 5;
        public static final int CALL_TYPE_AUDIO = 2;
        public static final int CALL_TYPE_VIDEO_SHARE_TX = 3;
        public static final int CALL_TYPE_VIDEO_SHARE_RX = 4;
        public static final int CALL_TYPE_HDVIDEO = 6;
        public static final int CALL_TYPE_VIDEO_CONFERENCE = 7;
        public static final int CALL_TYPE_QCIFVIDEO_CONFERENCE = 8;
        public static final int CALL_TYPE_QVGAVIDEO = 9;
        public static final int CALL_TYPE_QCIFVIDEO = 10;
    }

    /**
     * Each DM item is the common "omadm/./3GPP_IMS/" prefix plus a top-level key. For example,
     * DM_ITEM_VIDEO_ENABLED becomes "omadm/./3GPP_IMS/LVC_ENABLED".
     */
    public static final class SERVICE_FEATURE_SET {
        public static final String DM_CONFIG_TABLE_URI = "content://"
                + "com.samsung.rcs.dmconfigurationprovider/";
        public static final String DM_ITEM_VIDEO_ENABLED
                = "omadm/./3GPP_IMS/" + LVC_ENABLED;
        public static final String DM_ITEM_PRESENCE_ENABLED
                = "omadm/./3GPP_IMS/" + EAB_SETTING;
        public static final String DM_ITEM_IM_ENABLED
                = "omadm/./3GPP_IMS/" + IM_ENABLED;
        /**
         * Order is video, presence, IM, so code that reads results by position depends on this
         * order.
         */
        public static final String[] FEATURE_PROJECTION = {
                DM_ITEM_VIDEO_ENABLED, DM_ITEM_PRESENCE_ENABLED,
                DM_ITEM_IM_ENABLED
        };

    }
    /**
     * Preference key names, with PREF_NAME as a separate file name string.
     */
    public static final String PREF_INITIAL_USE_POPUP = "initial_use_popup";
    public static final String PREF_KEY_VIDEO_CALL_POPUP = "key_video_call_popup";
    public static final String PREF_KEY_DATAUSAGE_REACH_TO_LIMIT = "key_data_usage_reach_to_limit";
    public static final String PREF_NAME = "bell_video_call_popup";

    public static final String DATAUSAGE_REACH_TO_LIMIT_INTENT
            = "com.android.intent.action.DATAUSAGE_REACH_TO_LIMIT";

    public static final String CAPABILITY_SERVICE_INTENT
            = "com.sec.internal.ims.imsservice.CapabilityService";
    public static final String PERSONAL_PROFILE_INTENT
            = "com.sec.internal.ims.imsservice.PersonalProfileService";
    public static final String IMS_SERVICE_INTENT = "com.sec.imsservice";

    public static final String DO_NOT_SHOW_LVC_SETTING_OFF = "doNotShowLvcSettingOff";

    public static final String FEATURE_CALL_COMPOSER =  "gsma.callcomposer";
    public static final String CRANE_PACKAGE_NAME = "com.samsung.crane" ;
    public static final String CRANE_CAll_COMPOSER_INTENT = "com.samsung.crane.callcomposer.LAUNCH";
    public static final String CRANE_CAll_EXTRA_NUMBER = "callerNumber";
    public static final String VT_CALL_INTENT = "com.samsung.android.intent.action.VT_CALL";
    public static final String EXTRA_VIDEO_CALL = "videocall";
    public static final String VIDEO_CALL_TYPE = "videocall_type";
    public static final String VOICE_CALL_TYPE = "voicecall_type";

    /**
     * Broadcast action strings for default voice, data and CS SIM subscription changes.
     */
    public static final String ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED
            = "android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED";
    public static final String ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED
            = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";
    public static final String ACTION_DEFAULT_CS_SIM_CHANGED
            = "com.samsung.intent.action.DEFAULT_CS_SIM_CHANGED";
    public static final int REQUEST_NUMBER_SYNC = 150;
}
