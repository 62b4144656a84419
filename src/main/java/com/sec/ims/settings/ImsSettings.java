package com.sec.ims.settings;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Every member is static, so the class works only as a namespace; the nested table classes read
 * TYPE_INT, TYPE_TEXT and AUTHORITY from it directly, without qualification.
 */
public class ImsSettings {

    /**
     * A plain int kept beside DATABASE_NAME; nothing in this file derives it from the tables or
     * columns below, so adding a column or a map entry here leaves it unchanged.
     */
    public static final int DATABASE_VERSION = 193;
    public static final String AUTHORITY = "com.sec.ims.settings";
    /**
     * Made of letters, unlike the digit string in DEFAULT_MCC_MNC, so a string comparison against
     * any all-digit code can never match it by accident.
     */
    public static final String NONSIM_OPERATOR_MCCMNC = "vsim";
    /**
     * A file name only, with no directory part; where the file is placed is decided by whatever
     * code opens it.
     */
    public static final String DATABASE_NAME = "ims_config_data.db";
    /**
     * A five-digit string in text form, like the mccmnc columns that the GlobalTable, ProfileTable
     * and ProfileIdTable maps declare TEXT, so it can be compared with those values as a string
     * without any number conversion.
     */
    public static final String DEFAULT_MCC_MNC = "45001";
    /**
     * Bare type names. The maps below use them either alone or followed by a default clause, so
     * TYPE_INT + " DEFAULT 0" yields the text INT DEFAULT 0.
     */
    public static final String TYPE_INT = "INT";
    public static final String TYPE_TEXT = "TEXT";

    /**
     * Five fixed String values grouped under one name. Being strings, they fit the TEXT type that
     * ProfileTable's map gives MDMN_TYPE; compare them with equals, not ==, whenever the other
     * side was read at run time.
     */
    public static class MDMN {
        public static final String SAMSUNG = "Samsung";
        public static final String NSDS = "Nsds";
        public static final String MEP = "MultiEndPoint";
        public static final String SOFTPHONE = "Softphone";
        public static final String NOT_SUPPORT = "NotSupport";
    }

    /**
     * Names thirteen feature switches by path strings that all sit under omadm/./3GPP_IMS/, plus
     * the URI of a separate provider; unlike the other table classes it neither implements
     * BaseColumns nor uses AUTHORITY.
     */
    public static final class DmConfigTable {
        /**
         * The authority here differs from AUTHORITY, and the URI text ends in a slash, so if an
         * item path such as DM_ITEM_VOLTE_ENABLED is appended as text, the result has exactly one
         * separator between authority and omadm.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + "com.samsung.rcs.dmconfigurationprovider/");
        /**
         * Holds the same thirteen strings as the DM_ITEM_ constants below, in the same order,
         * VOLTE first and EUC last. They are separate literals rather than references to those
         * constants, so the list and the constants agree only while both are edited together.
         */
        public static final String[] DM_FEATURE_LIST = new String[] {
                "omadm/./3GPP_IMS/VOLTE_ENABLED",
                "omadm/./3GPP_IMS/LVC_ENABLED",
                "omadm/./3GPP_IMS/EAB_SETTING",
                "omadm/./3GPP_IMS/IM_ENABLED",
                "omadm/./3GPP_IMS/SMSIP_ENABLED",
                "omadm/./3GPP_IMS/SS_ENABLED",
                "omadm/./3GPP_IMS/SLM_ENABLED",
                "omadm/./3GPP_IMS/FT_ENABLED",
                "omadm/./3GPP_IMS/FTHTTP_ENABLED",
                "omadm/./3GPP_IMS/IS_ENABLED",
                "omadm/./3GPP_IMS/VS_ENABLED",
                "omadm/./3GPP_IMS/OPTIONS_ENABLED",
                "omadm/./3GPP_IMS/EUC_ENABLED"
        };
        /**
         * Equal to DM_FEATURE_LIST[0]; the constants follow the list's order, so
         * DM_ITEM_VIDEO_ENABLED matches index 1 and DM_ITEM_EUC_ENABLED matches index 12.
         */
        public static final String DM_ITEM_VOLTE_ENABLED = "omadm/./3GPP_IMS/VOLTE_ENABLED";
        /**
         * The name says VIDEO while the path ends in LVC_ENABLED, so search for the path leaf, not
         * the constant name, when matching it to DM_FEATURE_LIST[1].
         */
        public static final String DM_ITEM_VIDEO_ENABLED = "omadm/./3GPP_IMS/LVC_ENABLED";
        /**
         * The name says PRESENCE while the path ends in EAB_SETTING, the only leaf among the
         * thirteen that does not end in _ENABLED.
         */
        public static final String DM_ITEM_PRESENCE_ENABLED = "omadm/./3GPP_IMS/EAB_SETTING";
        public static final String DM_ITEM_IM_ENABLED = "omadm/./3GPP_IMS/IM_ENABLED";
        public static final String DM_ITEM_SMSIP_ENABLED = "omadm/./3GPP_IMS/SMSIP_ENABLED";
        public static final String DM_ITEM_SS_ENABLED = "omadm/./3GPP_IMS/SS_ENABLED";
        public static final String DM_ITEM_SLM_ENABLED = "omadm/./3GPP_IMS/SLM_ENABLED";
        public static final String DM_ITEM_FT_ENABLED = "omadm/./3GPP_IMS/FT_ENABLED";
        public static final String DM_ITEM_FTHTTP_ENABLED = "omadm/./3GPP_IMS/FTHTTP_ENABLED";
        public static final String DM_ITEM_IS_ENABLED = "omadm/./3GPP_IMS/IS_ENABLED";
        public static final String DM_ITEM_VS_ENABLED = "omadm/./3GPP_IMS/VS_ENABLED";
        public static final String DM_ITEM_OPTIONS_ENABLED = "omadm/./3GPP_IMS/OPTIONS_ENABLED";
        public static final String DM_ITEM_EUC_ENABLED = "omadm/./3GPP_IMS/EUC_ENABLED";
    }

    /**
     * Through BaseColumns it inherits _ID as _id and _COUNT as _count and adds one column name;
     * its path gcfconfig is not derived from the class name, so the URI ends in /gcfconfig.
     */
    public static final class GcfConfigTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/gcfconfig");
        public static final String GCF_CONFIG_ENABLE = "GCF_CONFIG_ENABLE";
    }

    /**
     * Same shape as GcfConfigTable, with one flag column and the path dnsblock; the path and the
     * column name DNS_BLOCK_ENABLE differ in wording, so neither can be built from the other.
     */
    public static final class DnsQueryTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dnsblock");
        public static final String DNS_BLOCK_ENABLE = "DNS_BLOCK_ENABLE";
    }

    /**
     * Names the columns found under the simdata path and keeps the inherited _ID of _id, unlike
     * the Csc, Profile and ProfileId tables, which redeclare it.
     */
    public static final class SimDataTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/simdata");
        public static final String IMSI = "imsi";
        public static final String MCCMNC = "mccmnc";
        /**
         * MDN holds line1number, so the constant name and the stored column name share no text;
         * reach the column through this constant rather than by rebuilding the name.
         */
        public static final String MDN = "line1number";
        public static final String MSISDN = "msisdn";
        public static final String HAS_ISIM = "has_isim";
    }

    /**
     * TABLE_NAME, the URI path and the IMPU column all hold impu, so in SQL text a bare impu can
     * name either the table or the column; qualify it with the table where both could appear. _ID
     * stays the inherited _id.
     */
    public static final class ImpuRecordTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/impu");
        public static final String TABLE_NAME = "impu";
        public static final String IMPU = "impu";
        public static final String IMSI = "imsi";
        /**
         * Only the column name is fixed here; this class has no type map, so neither the type nor
         * the unit of timestamp is declared in this file.
         */
        public static final String TIMESTAMP = "timestamp";
    }

    /**
     * Unlike the other table classes it has no CONTENT_URI, does not implement BaseColumns, and is
     * neither final nor closed by a private constructor, so it carries only two column names and a
     * projection over them.
     */
    public static class ImsServiceSwitchTable {
        public static final String NAME = "name";
        public static final String ENABLED = "enabled";
        /**
         * A fixed two-element projection in name, enabled order, so a query made with it returns
         * name at column index 0 and enabled at index 1.
         */
        public static final String[] PROJECTION = new String[] { NAME, ENABLED };
    }

    /**
     * The private constructor keeps this a holder of names only. Besides id it names four data
     * columns, NETWORK_NAME, MCCMNC, FIELD_NAME and VALUE, and it declares no type map, so column
     * types are set wherever the table is created.
     */
    public static final class CscSettingTable implements BaseColumns {
        private CscSettingTable() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cscsetting");
        public static final String TABLE_NAME = "cscsetting";
        /**
         * Redeclares BaseColumns._ID as id instead of _id. Through CscSettingTable._ID the local
         * value wins, while code that refers to BaseColumns._ID directly still gets _id.
         */
        public static final String _ID = "id";
        public static final String NETWORK_NAME = "network_name";
        public static final String MCCMNC = "mccmnc";
        public static final String FIELD_NAME = "field_name";
        public static final String VALUE = "value";
    }

    /**
     * Same column set as CscSettingTable plus PDN, the same id override of _ID, and its own path
     * cscprofile, which matches TABLE_NAME.
     */
    public static final class CscProfileTable implements BaseColumns {
        private CscProfileTable() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cscprofile");
        public static final String TABLE_NAME = "cscprofile";
        public static final String _ID = "id";
        public static final String NETWORK_NAME = "network_name";
        public static final String MCCMNC = "mccmnc";
        public static final String PDN = "pdn";
        public static final String FIELD_NAME = "field_name";
        public static final String VALUE = "value";
    }

    /**
     * Names the columns of the global table and, in mTableMap, a SQL type clause for most of them.
     * It does not redeclare _ID, so its key column is BaseColumns._ID, which is _id.
     */
    public static final class GlobalTable implements BaseColumns {
        /**
         * Private so the holder cannot be instantiated, as in the Csc, Profile and ProfileId
         * tables.
         */
        private GlobalTable() {}
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/global");
        public static final String TABLE_NAME = "global";
        /**
         * NAME maps to mnoname, the same string as ProfileIdTable.MNO_NAME, so the two tables
         * share that column name even though the constants are named differently.
         */
        public static final String NAME = "mnoname";
        public static final String MCCMNC = "mccmnc";
        public static final String NETWORK = "network";
        /**
         * IS_PARENT and PARENT have no entry in mTableMap, and neither do RCS, IMS_ENABLED,
         * LVC_SUPPORTED and a few others below, so getTableMap().get on any of these names returns
         * null.
         */
        public static final String IS_PARENT = "is_parent";
        public static final String PARENT = "parent";
        public static final String RCS = "rcs";
        public static final String PIP = "pip";
        public static final String IMS_ENABLED = "ims_enabled";
        public static final String SERVICES = "services";
        public static final String CLOSED_GROUP_CHAT = "closed_group_chat";
        public static final String RCS_LOCAL_CONFIG_SERVER = "rcs_local_config_server";
        public static final String RCS_CUSTOM_CONFIG_SERVER_URL = "rcs_custom_config_server_url";
        public static final String RCS_MODEL_NAME = "rcs_model_name";
        public static final String RCS_AUTO_CONFIG_PDN = "rcs_auto_config_pdn";
        public static final String RCS_DISABLE_UNDER_UPSM = "rcs_disable_under_upsm";
        public static final String HTTP_USERNAME = "http_username";
        public static final String HTTP_PASSWORD = "http_password";
        public static final String XCAP_ROOT_URI = "xcap_root_uri";
        public static final String BSF_IP = "bsf_ip";
        public static final String BSF_PORT = "bsf_port";
        public static final String AGG_PROXY_IP = "agg_proxy_ip";
        public static final String AUTH_PROXY_IP = "auth_proxy_ip";
        public static final String AUTH_PROXY_PORT = "auth_proxy_port";
        public static final String XDM_USER_AGENT = "xdm_user_agent";
        public static final String XDM_USER_ID_DOMAIN = "xdm_user_id_domain";
        public static final String APN_SELECTION = "apn_selection";
        public static final String XCAP_ROOT_URI_PREF = "xcap_root_uri_pref";
        public static final String ENABLE_GBA = "enable_gba";
        public static final String SMS_PSI = "sms_psi";
        public static final String DM_APP_ID = "dm_app_id";
        public static final String DM_USER_DISP_NAME = "dm_user_disp_name";
        public static final String DM_POLLING_PERIOD = "dm_polling_period";
        public static final String SMS_FORMAT = "sms_format";
        public static final String VOICE_DOMAIN_PREF_EUTRAN = "voice_domain_pref_eutran";
        public static final String VOICE_DOMAIN_PREF_UTRAN = "voice_domain_pref_utran";
        /**
         * The constant says IMS while the stored name is sms_over_ip_indication; only the value
         * reaches the database.
         */
        public static final String SMS_OVER_IMS = "sms_over_ip_indication";
        public static final String SS_CONTROL_PREF = "ss_control_pref";
        public static final String SS_DOMAIN_SETTING = "ss_domain_setting";
        public static final String USSD_DOMAIN_SETTING = "ussd_domain_setting";
        public static final String EMERGENCY_DOMAIN_SETTING = "emergency_domain_setting";
        public static final String T_LTE_911_FAIL = "t_lte_911_fail";
        public static final String MAX_ADHOC_GROUP_SIZE = "max_adhoc_group_size";
        public static final String SMS_WRITE_UICC = "sms_write_uicc";
        public static final String ENABLE_CIQ = "enable_ciq";
        public static final String ENABLE_HASATI = "enable_hasati";
        public static final String DCN_NUMBER = "dcn_number";
        /**
         * The stored name is lvc_suppoerted, exactly as written; a hand-typed lvc_supported would
         * name a different column, so use LVC_SUPPORTED.
         */
        public static final String LVC_SUPPORTED = "lvc_suppoerted";
        public static final String SHOW_VOLTE_REGI_ICON = "show_volte_regi_icon";
        public static final String SHOW_VOWIFI_REGI_ICON = "show_vowifi_regi_icon";
        public static final String VOLTE_REGI_ICON_ID = "volte_regi_icon_id";
        public static final String VOWIFI_REGI_ICON_ID = "vowifi_regi_icon_id";
        public static final String REMOVE_ICON_NOSVC = "remove_icon_nosvc";
        /**
         * The value is vowfi_need_location_menu, which differs from the VOWIFI spelling in the
         * constant; the map entry for VOWIFI_NEED_LOCATION_MENU registers this exact string.
         */
        public static final String VOWIFI_NEED_LOCATION_MENU = "vowfi_need_location_menu";
        /**
         * This value and the next both end in newtork rather than the word in their constant
         * names; they are column names and have to be used exactly, through these constants.
         */
        public static final String SS_CALLWAITING_BY_NETWORK = "ss_callwaiting_by_newtork";
        public static final String SS_CALLBARRING_BY_NETWORK = "ss_callbarring_by_newtork";
        public static final String RCS_FT_CHUNK_SIZE = "rcs_ft_chunk_size";
        public static final String RCS_ISH_CHUNK_SIZE = "rcs_ish_chunk_size";
        public static final String RCS_MSRP_CEMA = "msrp_cema";
        public static final String PAGER_MODE_SIZE_LIMIT = "pager_mode_size_limit";
        public static final String CONF_SUBSCRIBE_ENABLED = "conf_subscribe_enabled";
        public static final String FT_CANCEL_IMS_DEREGISTRATION = "ft_cancel_ims_deregistration";
        public static final String FT_CANCEL_MEMORY_FULL = "ft_cancel_memory_full";
        public static final String FT_HIDE_DOWNLOAD_FILE = "ft_hide_download_file";
        public static final String FTHTTP_TRUST_ALL_CERTS = "fthttp_trust_all_certs";
        public static final String SUPPORT_IPME_ON_DEFAULT_MMS_APP = "support_ipme_on_default_mms_app";
        public static final String SUPPORT_RCS_INTERWORKING_FUNCTION = "support_rcs_interworking_function";
        /**
         * The constant says DELICED while the value says declined; the map entry for
         * RCS_IM_INCLUDE_DELICED_USER is keyed by the value, rcs_im_include_declined_user.
         */
        public static final String RCS_IM_INCLUDE_DELICED_USER = "rcs_im_include_declined_user";
        public static final String RCS_IM_INCLUDE_SUBJECT_HEADER = "rcs_im_include_subject_header";
        public static final String SS_CSFB_WITH_IMSERROR = "ss_csfb_with_imserror";
        public static final String VOLTE_DOMESTIC_DEFAULT_ENABLED = "volte_domestic_default_enabled";
        public static final String VOLTE_INTERNATIONAL_DEFAULT_ENABLED = "volte_international_default_enabled";
        public static final String SS_SUPPORT_TLS = "ss_support_tls";
        public static final String SS_SELECT_MODE = "ss_select_mode";
        public static final String SS_CB_SELECT_MODE = "ss_cb_select_mode";
        public static final String SS_SELECT_IP_VERSION = "ss_select_ip_version";
        public static final String SS_SUPPORT_MULTI_DNS = "ss_support_multi_dns";
        public static final String SS_SUPPORT_RETRY = "ss_support_retry";
        public static final String SS_SUPPORT_SIMSERVS_RETRY = "ss_support_simservs_retry";
        /**
         * The stored name is ss_support_media_type, with a support segment the constant name
         * lacks.
         */
        public static final String SS_MEDIA_TYPE = "ss_support_media_type";
        public static final String SS_SUPPORT_CP_ELEMENT = "ss_support_cp_element";
        public static final String SS_DISCONNECT_XCAP_PDN = "ss_disconnect_xcap_pdn";
        public static final String SS_SUPPORT_SS_ELEMENT = "ss_support_ss_element";
        public static final String SS_CF_BUSY_RULEID = "ss_cf_busy_ruleid";
        public static final String SS_CF_NOT_REACHABLE_RULEID = "ss_cf_not_reachable_ruleid";
        /**
         * The only value in this class with an upper-case letter, in ruleId. HashMap lookups are
         * case-sensitive, so mTableMap.get("ss_cf_no_answer_ruleid") would not find this entry.
         */
        public static final String SS_CF_NO_ANSWER_RULEID = "ss_cf_no_answer_ruleId";
        public static final String SS_CF_NO_REPLYTIMER_RULEID = "ss_cf_no_replytimer_ruleid";
        public static final String SS_CF_NOT_LOGGED_IN_RULEID = "ss_cf_not_logged_in_ruleid";
        public static final String SS_CF_UNCONDITIONAL_RULEID = "ss_cf_unconditional_ruleid";
        public static final String SS_OCB_UNCONDITIONAL_RULEID = "ss_ocb_unconditional_ruleid";
        public static final String SS_OCB_INTERNATIONAL_RULEID = "ss_ocb_international_ruleid";
        public static final String SS_OCB_INTERNATIONAL_EX_HOME_RULEID = "ss_ocb_international_ex_home_ruleid";
        public static final String SS_ICB_UNCONDITIONAL_RULEID = "ss_icb_unconditional_ruleid";
        public static final String SS_ICB_ROAMING_RULEID = "ss_icb_roaming_ruleid";
        public static final String SS_ICB_ANONYMOUS_RULEID = "ss_icb_anonymous_ruleid";
        public static final String SRVCC_VERSION = "srvcc_version";
        public static final String ENABLE_GROUP_CHAT_LIST_RETRIEVE = "enable_group_chat_list_retrieve";
        public static final String ENABLE_FT_AUTO_RESUMABLE = "enable_ft_auto_resumable";
        public static final String SERVICE_AVAILABLE_POLICY = "service_available_policy";
        public static final String VOWIFI_OPERATOR_LABEL = "vowifi_operator_label";
        public static final String VOWIFI_OPERATOR_LABEL_ONGOING = "vowifi_operator_label_ongoing";
        public static final String VOLTE_ENABLED_BY_USER = "volte_enabled_by_user";
        public static final String VOWIFI_SUBTEXT_ON_LOCKSCREEN = "vowifi_subtext_on_lockscreen";
        public static final String EPDG_ENABLED = "epdg_enabled";
        public static final String EHRPD_ENABLED = "ehrpd_enabled";

        /**
         * Maps column name to SQL type clause and is filled once by the static block below when
         * the class initializes. A HashMap keeps no insertion order, so iterating it does not
         * reproduce the RCS, VoLTE and IMS grouping of the puts.
         */
        private static final HashMap<String, String> mTableMap;
        static {
            mTableMap = new HashMap<String, String>();
            // GlobalTable._ID is not redeclared, so this key is _id from BaseColumns, while
            // ProfileTable's map uses id. The clause INTEGER PRIMARY KEY is written out in full
            // instead of being built from TYPE_INT.
            mTableMap.put(GlobalTable._ID, "INTEGER PRIMARY KEY");
            mTableMap.put(GlobalTable.NAME, TYPE_TEXT);
            mTableMap.put(GlobalTable.MCCMNC, TYPE_TEXT);
            mTableMap.put(GlobalTable.NETWORK, TYPE_TEXT);
            // RCS
            mTableMap.put(GlobalTable.RCS_LOCAL_CONFIG_SERVER, TYPE_INT);
            mTableMap.put(GlobalTable.RCS_CUSTOM_CONFIG_SERVER_URL, TYPE_TEXT);
            mTableMap.put(GlobalTable.RCS_MODEL_NAME, TYPE_TEXT);
            mTableMap.put(GlobalTable.RCS_AUTO_CONFIG_PDN, TYPE_INT);
            mTableMap.put(GlobalTable.RCS_DISABLE_UNDER_UPSM, TYPE_INT);
            mTableMap.put(GlobalTable.SERVICES, TYPE_TEXT);
            mTableMap.put(GlobalTable.HTTP_USERNAME, TYPE_TEXT);
            mTableMap.put(GlobalTable.HTTP_PASSWORD, TYPE_TEXT);
            mTableMap.put(GlobalTable.XCAP_ROOT_URI, TYPE_TEXT);
            mTableMap.put(GlobalTable.AGG_PROXY_IP, TYPE_TEXT);
            mTableMap.put(GlobalTable.AUTH_PROXY_IP, TYPE_TEXT);
            // Ports in this table are TEXT, unlike ProfileTable.SIP_PORT, which is INT DEFAULT
            // 5060, so readers must parse them, and an empty string is a storable value.
            mTableMap.put(GlobalTable.AUTH_PROXY_PORT, TYPE_TEXT);
            mTableMap.put(GlobalTable.XDM_USER_AGENT, TYPE_TEXT);
            mTableMap.put(GlobalTable.APN_SELECTION, TYPE_TEXT);
            mTableMap.put(GlobalTable.XCAP_ROOT_URI_PREF, TYPE_TEXT);
            mTableMap.put(GlobalTable.XDM_USER_ID_DOMAIN, TYPE_TEXT);
            mTableMap.put(GlobalTable.BSF_IP, TYPE_TEXT);
            mTableMap.put(GlobalTable.BSF_PORT, TYPE_TEXT);
            // Flag-like columns such as ENABLE_GBA use TYPE_INT with no DEFAULT clause, so a row
            // inserted without them gets SQL NULL, not 0; ProfileTable, by contrast, gives many of
            // its flags an explicit default.
            mTableMap.put(GlobalTable.ENABLE_GBA, TYPE_INT);
            mTableMap.put(GlobalTable.SMS_PSI, TYPE_TEXT);
            mTableMap.put(GlobalTable.DM_APP_ID, TYPE_TEXT);
            mTableMap.put(GlobalTable.DM_USER_DISP_NAME, TYPE_TEXT);
            // VoLTE
            mTableMap.put(GlobalTable.VOICE_DOMAIN_PREF_EUTRAN, TYPE_TEXT);
            mTableMap.put(GlobalTable.VOICE_DOMAIN_PREF_UTRAN, TYPE_TEXT);
            mTableMap.put(GlobalTable.SMS_OVER_IMS, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CONTROL_PREF, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_DOMAIN_SETTING, TYPE_TEXT);

            // IMS
            mTableMap.put(GlobalTable.DM_POLLING_PERIOD, TYPE_TEXT);
            mTableMap.put(GlobalTable.SMS_FORMAT, TYPE_TEXT);
            mTableMap.put(GlobalTable.SMS_WRITE_UICC, TYPE_TEXT);
            mTableMap.put(GlobalTable.DCN_NUMBER, TYPE_TEXT);
            mTableMap.put(GlobalTable.T_LTE_911_FAIL, TYPE_TEXT);
            // RCS
            mTableMap.put(GlobalTable.MAX_ADHOC_GROUP_SIZE, TYPE_TEXT);
            mTableMap.put(GlobalTable.PIP, TYPE_TEXT);
            mTableMap.put(GlobalTable.ENABLE_CIQ, TYPE_INT);
            // VoLTE
            mTableMap.put(GlobalTable.ENABLE_HASATI, TYPE_INT);
            mTableMap.put(GlobalTable.SHOW_VOLTE_REGI_ICON, TYPE_INT);
            mTableMap.put(GlobalTable.VOLTE_REGI_ICON_ID, TYPE_TEXT);
            mTableMap.put(GlobalTable.VOWIFI_REGI_ICON_ID, TYPE_TEXT);
            mTableMap.put(GlobalTable.VOWIFI_OPERATOR_LABEL, TYPE_TEXT);
            // Unlike VOWIFI_OPERATOR_LABEL on the line above, which is TEXT, this column is INT,
            // so the two do not share a type despite the shared prefix.
            mTableMap.put(GlobalTable.VOWIFI_OPERATOR_LABEL_ONGOING, TYPE_INT);
            mTableMap.put(GlobalTable.VOWIFI_SUBTEXT_ON_LOCKSCREEN, TYPE_TEXT);
            mTableMap.put(GlobalTable.REMOVE_ICON_NOSVC, TYPE_INT);
            mTableMap.put(GlobalTable.SS_CALLWAITING_BY_NETWORK, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CALLBARRING_BY_NETWORK, TYPE_TEXT);
            mTableMap.put(GlobalTable.RCS_FT_CHUNK_SIZE, TYPE_INT);
            mTableMap.put(GlobalTable.RCS_ISH_CHUNK_SIZE, TYPE_INT);
            mTableMap.put(GlobalTable.RCS_MSRP_CEMA, TYPE_INT);
            mTableMap.put(GlobalTable.PAGER_MODE_SIZE_LIMIT, TYPE_INT);
            // Same column name, closed_group_chat, and same INT type as
            // ProfileTable.CLOSED_GROUP_CHAT, so a value can move between the two tables without
            // conversion.
            mTableMap.put(GlobalTable.CLOSED_GROUP_CHAT, TYPE_INT);
            mTableMap.put(GlobalTable.CONF_SUBSCRIBE_ENABLED, TYPE_INT);
            mTableMap.put(GlobalTable.FTHTTP_TRUST_ALL_CERTS, TYPE_INT);
            mTableMap.put(GlobalTable.FT_CANCEL_IMS_DEREGISTRATION, TYPE_INT);
            mTableMap.put(GlobalTable.FT_CANCEL_MEMORY_FULL, TYPE_INT);
            mTableMap.put(GlobalTable.FT_HIDE_DOWNLOAD_FILE, TYPE_INT);
            mTableMap.put(GlobalTable.SUPPORT_IPME_ON_DEFAULT_MMS_APP, TYPE_INT);
            mTableMap.put(GlobalTable.SUPPORT_RCS_INTERWORKING_FUNCTION, TYPE_INT);
            mTableMap.put(GlobalTable.RCS_IM_INCLUDE_DELICED_USER, TYPE_INT);
            mTableMap.put(GlobalTable.RCS_IM_INCLUDE_SUBJECT_HEADER, TYPE_INT);
            mTableMap.put(GlobalTable.USSD_DOMAIN_SETTING, TYPE_TEXT);
            mTableMap.put(GlobalTable.EMERGENCY_DOMAIN_SETTING, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CSFB_WITH_IMSERROR, TYPE_INT);
            mTableMap.put(GlobalTable.VOLTE_DOMESTIC_DEFAULT_ENABLED, TYPE_INT);
            mTableMap.put(GlobalTable.VOLTE_INTERNATIONAL_DEFAULT_ENABLED, TYPE_INT);
            mTableMap.put(GlobalTable.VOWIFI_NEED_LOCATION_MENU, TYPE_INT);
            mTableMap.put(GlobalTable.SS_SUPPORT_TLS, TYPE_INT);
            mTableMap.put(GlobalTable.SS_SELECT_MODE, TYPE_INT);
            mTableMap.put(GlobalTable.SS_CB_SELECT_MODE, TYPE_INT);
            mTableMap.put(GlobalTable.SS_SELECT_IP_VERSION, TYPE_INT);
            mTableMap.put(GlobalTable.SS_SUPPORT_MULTI_DNS, TYPE_INT);
            mTableMap.put(GlobalTable.SS_SUPPORT_RETRY, TYPE_INT);
            mTableMap.put(GlobalTable.SS_MEDIA_TYPE, TYPE_INT);
            mTableMap.put(GlobalTable.SS_SUPPORT_CP_ELEMENT, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_SUPPORT_SS_ELEMENT, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_SUPPORT_SIMSERVS_RETRY, TYPE_INT);
            mTableMap.put(GlobalTable.SS_DISCONNECT_XCAP_PDN, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CF_BUSY_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CF_NOT_REACHABLE_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CF_NO_ANSWER_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CF_NO_REPLYTIMER_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CF_NOT_LOGGED_IN_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_CF_UNCONDITIONAL_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_OCB_UNCONDITIONAL_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_OCB_INTERNATIONAL_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_OCB_INTERNATIONAL_EX_HOME_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_ICB_UNCONDITIONAL_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_ICB_ROAMING_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SS_ICB_ANONYMOUS_RULEID, TYPE_TEXT);
            mTableMap.put(GlobalTable.SRVCC_VERSION, TYPE_INT);
            mTableMap.put(GlobalTable.SERVICE_AVAILABLE_POLICY, TYPE_INT);
            mTableMap.put(GlobalTable.ENABLE_GROUP_CHAT_LIST_RETRIEVE, TYPE_INT);
            // Last entry. Constants declared above without a put here, such as
            // VOLTE_ENABLED_BY_USER, EPDG_ENABLED and EHRPD_ENABLED, have no type in this map, so
            // declaring a constant alone does not add it here.
            mTableMap.put(GlobalTable.ENABLE_FT_AUTO_RESUMABLE, TYPE_INT);
        }

        /**
         * Returns the one static map itself, not a copy, so a put or remove by any caller changes
         * what every later caller sees. Calling a static method initializes the class first, under
         * the JVM's class-initialization lock, so the static block has finished before any thread
         * receives the map.
         */
        public static HashMap<String, String> getTableMap() {
            return mTableMap;
        }
    }

    /**
     * Names the columns of the profile table and gives most of them a type clause, many with a
     * DEFAULT. Like the Csc tables it redeclares _ID as id, so its key column differs from
     * GlobalTable's _id.
     */
    public static final class ProfileTable implements BaseColumns {
        private ProfileTable() {}
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/profile");
        public static final String TABLE_NAME = "profile";
        public static final String _ID = "id";
        public static final String ENABLED = "enabled";
        public static final String NAME = "name";
        public static final String IMPI = "impi";
        public static final String IMPU = "impu";
        public static final String DOMAIN = "domain";
        public static final String MCCMNC = "mccmnc";
        public static final String PDN = "pdn";
        public static final String NETWORK = "network";
        public static final String SERVICE = "service";
        public static final String NETWORK_ENABLED = "network_enabled";
        public static final String PRIORITY = "priority";
        public static final String AUTHNAME = "authname";
        public static final String PASSWORD = "password";
        public static final String PCSCF = "pcscf";
        public static final String PCSCF_PREF = "pcscf_pref";
        public static final String SIP_PORT = "sip_port";
        public static final String TRANSPORT = "transport";
        /**
         * Stored as ipver; its map entry defaults to the quoted text ipv4v6, not to a number.
         */
        public static final String IP_VERSION = "ipver";
        public static final String REGI_ALGO = "regi_algo";
        public static final String SIP_TIMER_1 = "sip_timer_1";
        public static final String SIP_TIMER_2 = "sip_timer_2";
        public static final String SIP_TIMER_4 = "sip_timer_4";
        public static final String SIP_TIMER_A = "sip_timer_a";
        public static final String SIP_TIMER_B = "sip_timer_b";
        public static final String SIP_TIMER_C = "sip_timer_c";
        public static final String SIP_TIMER_D = "sip_timer_d";
        public static final String SIP_TIMER_E = "sip_timer_e";
        public static final String SIP_TIMER_F = "sip_timer_f";
        public static final String SIP_TIMER_G = "sip_timer_g";
        public static final String SIP_TIMER_H = "sip_timer_h";
        public static final String SIP_TIMER_I = "sip_timer_i";
        public static final String SIP_TIMER_J = "sip_timer_j";
        public static final String SIP_TIMER_K = "sip_timer_k";
        public static final String IPSEC = "ipsec";
        public static final String WIFI_PRECONDITION_ENABLED = "wifi_precondition_enabled";
        public static final String SIP_COMPACT_HEADER = "sip_compact_header";
        public static final String SECURE_CLIENT_PORT = "secure_client_port";
        public static final String SECURE_SERVER_PORT = "secure_server_port";
        public static final String ENC_ALGO = "enc_algo";
        public static final String AUTH_ALGO = "auth_algo";
        public static final String EMERGENCY_SUPPORT = "emergency_support";
        public static final String MSS_SIZE = "mss_size";
        public static final String RPORT = "rport";
        /**
         * The constant is spelled ENALBED while the value is reg_enabled; search for the value
         * when tracing this column.
         */
        public static final String REG_ENALBED = "reg_enabled";
        public static final String NEED_AUTOCONFIG = "need_autoconfig";
        public static final String NEED_NAPTR_DNS = "need_naptr_dns";
        public static final String DEREG_TIMEOUT = "dereg_timeout";
        public static final String NEED_OMADM_CONFIG = "need_omadm_config";
        public static final String SUPPORTED_GEOLOCATION_PHASE = "supported_geolocation_phase";
        public static final String CLOSED_GROUP_CHAT = "closed_group_chat";
        public static final String SUBSCRIBE_FOR_REG = "subscribe_for_reg";
        public static final String USE_PRECONDITION = "use_precondition";
        /**
         * The value is precondtion_initial_sendrecv, letter for letter, which differs from the
         * spelling in USE_PRECONDITION on the line above; reach this column through the constant.
         */
        public static final String PRECONDITION_INITIAL_SENDRECV = "precondtion_initial_sendrecv";
        public static final String SESSION_EXPIRES = "session_expires";
        public static final String RINGING_TIMER = "ringing_timer";
        public static final String RINGBACK_TIMER = "ringback_timer";
        public static final String INVITE_TIME_OUT = "invite_timeout";
        public static final String SUBSCRIBER_TIMER = "subscriber_timer";
        public static final String USE_MSRP_BEARER = "use_msrp_bearer";
        /**
         * Stored without a sip prefix, as useragent, so the column name cannot be derived by
         * lower-casing the constant name.
         */
        public static final String SIP_USERAGENT = "useragent";
        public static final String REG_EXPIRES = "reg_expires";
        public static final String SIP_MOBILITY = "sip_mobility";
        public static final String SIP_URI_ONLY = "sip_uri_only";
        public static final String UDP_KEEP_ALIVE = "udp_keep_alive";
        public static final String ENABLE_GRUU = "enable_gruu";
        public static final String ENABLE_GZIP = "enable_gzip";
        public static final String SESSION_REFRESH_METHOD = "session_refresh_method";
        public static final String MIN_SE = "min_se";
        public static final String REMOTE_URI_TYPE = "remote_uri_type";
        public static final String SELF_PORT = "self_port";
        public static final String MWI_SUBSCRIBE_EXPIRY = "mwi_subscribe_expiry";
        public static final String ENABLE_MWI = "enable_mwi";
        public static final String SMSC_SET = "smsc_set";
        public static final String CONFERENCE_URI = "conference_uri";
        public static final String CONFERENCE_SUBSCRIBE = "conference_subscribe";
        public static final String CONFERENCE_DIALOG_TYPE = "conference_dialog_type";
        public static final String CONFERENCE_USE_ANONYMOUS_UPDATE = "conference_use_anonymous_update";
        public static final String CONFERENCE_REFER_URI_TYPE = "conference_referuri_type";
        public static final String CONFERENCE_REFER_URI_ASSERTED = "conference_referuri_asserted";
        /**
         * SUPPORT_MERGE_VIDEO_CONFERENCE and the constant on the next line have no put in
         * mTableMap, so ProfileTable.getTableMap().get on either name returns null.
         */
        public static final String SUPPORT_MERGE_VIDEO_CONFERENCE = "support_merge_video_conference";
        public static final String SUPPORT_UPGRADE_VIDEO_CONFERENCE = "support_upgrade_video_conference";
        public static final String REG_RETRY_BASE_TIME = "reg_retry_base_time";
        public static final String REG_RETRY_MAX_TIME = "reg_retry_max_time";
        public static final String PULLING_SERVER_URI = "pulling_server_uri";
        public static final String PUBLISH_TIMER = "publish_timer";
        public static final String PUBLISH_EXPIRY = "publish_expiry";
        public static final String SUBSCRIPTION_EXPIRY = "subscription_expiry";
        public static final String EXTENDED_PUBLISH_TIMER = "extended_publish_timer";
        public static final String EXPIRE_HEADER = "expire_header";
        public static final String SET_DEFAULT_URI = "set_default_uri";
        public static final String SUBSCRIBE_LIST_SYNC_ENABLED = "subscribe_list_sync_enabled";
        public static final String ADD_PHONE_EXTENSION = "add_phone_extension";
        public static final String ADD_PRES_LIST_DUMMY = "add_pres_list_dummy";
        public static final String ANONYMOUS_FETCH = "anonymous_fetch";
        public static final String BAD_EVENT_EXPIRY = "bad_event_expiry";
        public static final String CAP_CACHE_EXP = "cap_cache_exp";
        public static final String CAP_POLL_INTERVAL = "cap_poll_interval";
        public static final String SRC_THROTTLE_PUBLISH = "src_throttle_publish";
        public static final String SUBSCRIBE_MAX_ENTRY = "subscribe_max_entry";
        public static final String AVAIL_CACHE_EXP = "avail_cache_exp";
        public static final String PUBLISH_ERR_RETRY_TIMER = "publish_err_retry_timer";
        public static final String POLL_LIST_SUB_EXP = "poll_list_sub_exp";
        public static final String CAP_DISCOVERY = "cap_discovery";
        public static final String XDM_ENABLE = "xdm_enable";
        public static final String AUDIO_CAPABILITIES  = "audio_capabilities";
        public static final String AUDIO_CODEC_MODE = "audio_codec_mode";
        public static final String DTMF_MODE = "dtmf_mode";
        public static final String VIDEO_CAPABILITIES = "video_capabilities";
        public static final String ENABLE_G711 = "enable_g711";
        public static final String CUSTOM_CODECS = "custom_codecs";
        public static final String DISPLAY_FORMAT = "display_format";
        public static final String DISPLAY_FORMATHEVC = "display_format_hevc";
        public static final String FRAMERATE = "framerate";
        public static final String LOG_RTPPACKETS_TO_FILE = "log_rtppackets_to_file";
        public static final String BITRATE = "bitrate";
        public static final String RTP_TIMEOUT = "rtp_timeout";
        public static final String RTCP_TIMEOUT = "rtcp_timeout";
        /**
         * The value reads active_call while the constant reads ACTIVATE_CALL; the stored name is
         * the value.
         */
        public static final String ENABLE_RTCP_ON_ACTIVATE_CALL = "enable_rtcp_on_active_call";
        public static final String ENABLE_AV_SYNC = "enable_av_sync";
        public static final String AUDIO_PORT_START = "audio_port_start";
        public static final String AUDIO_PORT_END = "audio_port_end";
        public static final String VIDEO_PORT_START = "video_port_start";
        public static final String VIDEO_PORT_END = "video_port_end";
        public static final String TEXT_PORT = "text_port";
        public static final String AMRNB_MODE = "amrnb_mode";
        public static final String AMRWB_MODE = "amrwb_mode";
        public static final String AMR_BUNDLE_RATE = "amr_bundle_rate";
        public static final String ENABLE_CP_AUDIO_PATH = "enable_cp_audio_path";
        public static final String AUDIO_VIDEO_TX = "audio_video_tx";
        public static final String JITTER_BUFFER = "jitter_buffer";
        public static final String PRESENCE_LIST_MAX_ENTRIES = "presence_list_max_entries";
        public static final String EMM = "emm";
        public static final String LOOPBACK = "loopback";
        public static final String EXTERNAL_GTTY = "external_gtty";
        public static final String AUDIO_AVPF = "audio_avpf";
        public static final String AUDIO_SRTP = "audio_srtp";
        public static final String VIDEO_AVPF = "video_avpf";
        public static final String VIDEO_SRTP = "video_srtp";
        public static final String DISPLAY_FPS_BITRATE = "display_fps_bitrate";
        public static final String AUDIO_AS = "audio_as";
        public static final String AUDIO_RS = "audio_rs";
        public static final String AUDIO_RR = "audio_rr";
        public static final String VIDEO_AS = "video_as";
        public static final String VIDEO_RS = "video_rs";
        public static final String VIDEO_RR = "video_rr";
        public static final String AMRNBBE_PAYLOAD = "amrnbbe_payload";
        public static final String AMRNBOA_PAYLOAD = "amrnboa_payload";
        public static final String AMRWBBE_PAYLOAD = "amrwbbe_payload";
        public static final String AMRWBOA_PAYLOAD = "amrwboa_payload";
        public static final String AMROPEN_PAYLOAD = "amropen_payload";
        public static final String H264_VGA_PAYLOAD = "h264_vga_payload";
        public static final String H264_VGAL_PAYLOAD = "h264_vgal_payload";
        public static final String H264_QVGA_PAYLOAD = "h264_qvga_payload";
        public static final String H264_QVGAL_PAYLOAD = "h264_qvgal_payload";
        public static final String H264_CIF_PAYLOAD = "h264_cif_payload";
        public static final String H264_CIFL_PAYLOAD = "h264_cifl_payload";
        public static final String H263_QCIF_PAYLOAD = "h263_qcif_payload";
        public static final String DTMF_NB_PAYLOAD = "dtmf_nb_payload";
        public static final String DTMF_WB_PAYLOAD = "dtmf_wb_payload";
        public static final String VIDEO_CODEC = "video_codec";
        public static final String AUDIO_CODEC = "audio_codec";
        /**
         * The constant drops a letter that the value keeps, packetization_mode; the database sees
         * only the value.
         */
        public static final String PACKETIZAION_MODE = "packetization_mode";
        public static final String DTMF_CODEC_MODE = "dtmf_codec_mode";
        public static final String ENABLE_BWM = "enable_bwm";
        public static final String ENABLE_BWM_DEFAULT = "enable_bwm_default";
        public static final String SESSION_REFRESHER = "session_refresher";
        public static final String ENABLE_SCR = "enable_scr";
        public static final String SUPPORT_ROAMING = "support_roaming";
        public static final String SUPPORT_IMS_IN_ROAMING = "support_ims_in_roaming";
        public static final String MDMN_TYPE = "mdmn_type";
        public static final String REREGI_ON_RATCHANGE = "reregi_on_ratchange";
        public static final String TTY_TYPE = "tty_type";
        public static final String SUPPORT_3GPP_USSI = "support_3gpp_ussi";
        public static final String PTIME = "ptime";
        public static final String MAXPTIME = "maxptime";
        public static final String AUDIO_RTCPXR = "audio_rtcpxr";
        public static final String VIDEO_RTCPXR = "video_rtcpxr";
        public static final String ENABLE_EVS_CODEC = "enable_evs_codec";
        public static final String EVS_BANDWIDTH_RECEIVE = "evs_bandwidth_receive";
        public static final String EVS_BANDWIDTH_SEND = "evs_bandwidth_send";
        public static final String EVS_BIT_RATE_RECEIVE = "evs_bit_rate_receive";
        public static final String EVS_BIT_RATE_SEND = "evs_bit_rate_send";
        public static final String EVS_CHANNEL_AWARE_RECEIVE = "evs_channel_aware_receive";
        public static final String EVS_CHANNEL_RECV = "evs_channel_recv";
        public static final String EVS_CHANNEL_SEND = "evs_channel_send";
        public static final String EVS_MODE_SWITCH = "evs_mode_switch";
        public static final String EVS_HEADER_FULL = "evs_header_full";
        public static final String EVS_CODEC_MODE_REQUEST = "evs_codec_mode_request";
        public static final String EVS_DISCONTINUOUS_TRANSMISSION = "evs_discontinuous_transmission";
        public static final String EVS_DTX_RECV = "evs_dtx_recv";
        public static final String EVS_PAYLOAD = "evs_payload";
        public static final String EVS_DEFAULT_BANDWIDTH = "evs_default_bandwidth";
        public static final String EVS_DEFAULT_BITRATE = "evs_default_bitrate";

        /**
         * A separate map from GlobalTable's despite the same field name, because each nested class
         * has its own private static. Its entries mix bare types with DEFAULT clauses built by
         * string concatenation.
         */
        private static final HashMap<String, String> mTableMap;
        static {
            mTableMap = new HashMap<String, String>();
            // The key is id, the value redeclared in this class, so any schema built from this map
            // names its key column id, not _id.
            mTableMap.put(ProfileTable._ID, "INTEGER PRIMARY KEY");
            // TYPE_INT + " DEFAULT 2" concatenates to INT DEFAULT 2. The leading space in the
            // literal is needed, because without it the clause would read INTDEFAULT 2.
            mTableMap.put(ProfileTable.ENABLED, TYPE_INT + " DEFAULT 2");
            mTableMap.put(ProfileTable.NAME, TYPE_TEXT);
            mTableMap.put(ProfileTable.IMPI, TYPE_TEXT);
            mTableMap.put(ProfileTable.IMPU, TYPE_TEXT);
            mTableMap.put(ProfileTable.DOMAIN, TYPE_TEXT);
            mTableMap.put(ProfileTable.MCCMNC, TYPE_TEXT);
            mTableMap.put(ProfileTable.PDN, TYPE_TEXT);
            mTableMap.put(ProfileTable.NETWORK, TYPE_TEXT);
            mTableMap.put(ProfileTable.SERVICE, TYPE_TEXT);
            mTableMap.put(ProfileTable.NETWORK_ENABLED, TYPE_TEXT);
            mTableMap.put(ProfileTable.PRIORITY, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.AUTHNAME, TYPE_TEXT);
            mTableMap.put(ProfileTable.PASSWORD, TYPE_TEXT);
            mTableMap.put(ProfileTable.PCSCF, TYPE_TEXT);
            mTableMap.put(ProfileTable.PCSCF_PREF, TYPE_INT + " DEFAULT 0");
            // 5060 is the well-known SIP port. As a column default it applies only when an insert
            // leaves sip_port out; an explicit NULL in the insert is stored as NULL.
            mTableMap.put(ProfileTable.SIP_PORT, TYPE_INT + " DEFAULT 5060");
            // The single quotes make udp a SQL string literal, so the clause reads TEXT DEFAULT
            // 'udp'; without the quotes the default would no longer be a string literal.
            mTableMap.put(ProfileTable.TRANSPORT, TYPE_TEXT + " DEFAULT 'udp'");
            mTableMap.put(ProfileTable.IP_VERSION, TYPE_TEXT + " DEFAULT 'ipv4v6'");
            mTableMap.put(ProfileTable.REGI_ALGO, TYPE_TEXT);
            // Timer defaults are plain integers with no unit in the clause. SIP_TIMER_1 defaults
            // to 500, and several later defaults are multiples of it.
            mTableMap.put(ProfileTable.SIP_TIMER_1, TYPE_INT + " DEFAULT 500");
            // 4000 is eight times the 500 default of SIP_TIMER_1.
            mTableMap.put(ProfileTable.SIP_TIMER_2, TYPE_INT + " DEFAULT 4000");
            mTableMap.put(ProfileTable.SIP_TIMER_4, TYPE_INT + " DEFAULT 5000");
            // Timers A, E and G all default to 500, the same value as SIP_TIMER_1, but as separate
            // literals, so changing one does not move the others.
            mTableMap.put(ProfileTable.SIP_TIMER_A, TYPE_INT + " DEFAULT 500");
            // 32000 is 64 × 500, the SIP_TIMER_1 default. Timers D, F, H and J use the same
            // literal 32000, so changing the SIP_TIMER_1 default alone does not move any of them.
            mTableMap.put(ProfileTable.SIP_TIMER_B, TYPE_INT + " DEFAULT 32000");
            mTableMap.put(ProfileTable.SIP_TIMER_C, TYPE_INT + " DEFAULT 72000");
            mTableMap.put(ProfileTable.SIP_TIMER_D, TYPE_INT + " DEFAULT 32000");
            mTableMap.put(ProfileTable.SIP_TIMER_E, TYPE_INT + " DEFAULT 500");
            mTableMap.put(ProfileTable.SIP_TIMER_F, TYPE_INT + " DEFAULT 32000");
            mTableMap.put(ProfileTable.SIP_TIMER_G, TYPE_INT + " DEFAULT 500");
            mTableMap.put(ProfileTable.SIP_TIMER_H, TYPE_INT + " DEFAULT 32000");
            mTableMap.put(ProfileTable.SIP_TIMER_I, TYPE_INT + " DEFAULT 5000");
            mTableMap.put(ProfileTable.SIP_TIMER_J, TYPE_INT + " DEFAULT 32000");
            mTableMap.put(ProfileTable.SIP_TIMER_K, TYPE_INT + " DEFAULT 5000");
            mTableMap.put(ProfileTable.IPSEC, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.WIFI_PRECONDITION_ENABLED, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.SIP_COMPACT_HEADER, TYPE_INT + " DEFAULT 0");
            // The two secure ports default to different values, 5000 and 6000, and both differ
            // from the 5060 of SIP_PORT.
            mTableMap.put(ProfileTable.SECURE_CLIENT_PORT, TYPE_INT + " DEFAULT 5000");
            mTableMap.put(ProfileTable.SECURE_SERVER_PORT, TYPE_INT + " DEFAULT 6000");
            mTableMap.put(ProfileTable.ENC_ALGO, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUTH_ALGO, TYPE_TEXT);
            mTableMap.put(ProfileTable.EMERGENCY_SUPPORT, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.MSS_SIZE , TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.RPORT, TYPE_INT + " DEFAULT 1");
            mTableMap.put(ProfileTable.REG_ENALBED, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.NEED_AUTOCONFIG, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.NEED_NAPTR_DNS, TYPE_INT + " DEFAULT 0");
            // Declared TEXT with no default, while most neighbours are INT DEFAULT 0, so a row
            // inserted without it holds NULL and a reader has to parse any value it finds.
            mTableMap.put(ProfileTable.DEREG_TIMEOUT, TYPE_TEXT);
            mTableMap.put(ProfileTable.NEED_OMADM_CONFIG, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.SUPPORTED_GEOLOCATION_PHASE, TYPE_INT + " DEFAULT 0");
            // Typed INT like GlobalTable.CLOSED_GROUP_CHAT but, unlike the flags just above it,
            // given no DEFAULT, so an omitted value is stored as NULL.
            mTableMap.put(ProfileTable.CLOSED_GROUP_CHAT, TYPE_INT);
            mTableMap.put(ProfileTable.SUBSCRIBE_FOR_REG, TYPE_TEXT);
            mTableMap.put(ProfileTable.USE_PRECONDITION, TYPE_TEXT);
            mTableMap.put(ProfileTable.PRECONDITION_INITIAL_SENDRECV, TYPE_TEXT);
            mTableMap.put(ProfileTable.SESSION_EXPIRES, TYPE_TEXT);
            mTableMap.put(ProfileTable.RINGING_TIMER, TYPE_INT);
            mTableMap.put(ProfileTable.RINGBACK_TIMER, TYPE_INT);
            mTableMap.put(ProfileTable.SUBSCRIBER_TIMER, TYPE_TEXT);
            mTableMap.put(ProfileTable.SIP_USERAGENT, TYPE_TEXT);
            mTableMap.put(ProfileTable.REG_EXPIRES, TYPE_TEXT);
            // Timer-like columns are split between INT, as here and for RINGING_TIMER, and TEXT,
            // as for SESSION_EXPIRES and REG_EXPIRES, so readers need the matching accessor for
            // each.
            mTableMap.put(ProfileTable.INVITE_TIME_OUT, TYPE_INT);
            mTableMap.put(ProfileTable.ENABLE_MWI, TYPE_INT);
            mTableMap.put(ProfileTable.MWI_SUBSCRIBE_EXPIRY, TYPE_INT);
            mTableMap.put(ProfileTable.SIP_URI_ONLY, TYPE_TEXT);
            mTableMap.put(ProfileTable.UDP_KEEP_ALIVE, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_GRUU, TYPE_INT);
            mTableMap.put(ProfileTable.SELF_PORT, TYPE_INT);
            mTableMap.put(ProfileTable.SIP_MOBILITY, TYPE_INT);
            mTableMap.put(ProfileTable.SESSION_REFRESH_METHOD, TYPE_INT);
            mTableMap.put(ProfileTable.MIN_SE, TYPE_TEXT);
            mTableMap.put(ProfileTable.REMOTE_URI_TYPE, TYPE_TEXT);
            mTableMap.put(ProfileTable.SMSC_SET, TYPE_TEXT);
            mTableMap.put(ProfileTable.PULLING_SERVER_URI, TYPE_TEXT);
            // VoLTE
            mTableMap.put(ProfileTable.CONFERENCE_URI, TYPE_TEXT);
            mTableMap.put(ProfileTable.CONFERENCE_SUBSCRIBE, TYPE_TEXT);
            mTableMap.put(ProfileTable.CONFERENCE_DIALOG_TYPE, TYPE_TEXT);
            mTableMap.put(ProfileTable.CONFERENCE_USE_ANONYMOUS_UPDATE, TYPE_TEXT);
            mTableMap.put(ProfileTable.CONFERENCE_REFER_URI_TYPE, TYPE_TEXT);
            mTableMap.put(ProfileTable.CONFERENCE_REFER_URI_ASSERTED, TYPE_TEXT);
            mTableMap.put(ProfileTable.REG_RETRY_BASE_TIME, TYPE_TEXT);
            mTableMap.put(ProfileTable.REG_RETRY_MAX_TIME, TYPE_TEXT);
            // RCS
            mTableMap.put(ProfileTable.PUBLISH_TIMER, TYPE_INT);
            mTableMap.put(ProfileTable.PUBLISH_EXPIRY, TYPE_INT);
            mTableMap.put(ProfileTable.SUBSCRIPTION_EXPIRY, TYPE_INT);
            mTableMap.put(ProfileTable.EXTENDED_PUBLISH_TIMER, TYPE_INT);
            mTableMap.put(ProfileTable.ENABLE_GZIP, TYPE_INT);
            mTableMap.put(ProfileTable.EXPIRE_HEADER, TYPE_TEXT);
            mTableMap.put(ProfileTable.SET_DEFAULT_URI, TYPE_TEXT);
            mTableMap.put(ProfileTable.SUBSCRIBE_LIST_SYNC_ENABLED, TYPE_TEXT);
            mTableMap.put(ProfileTable.ADD_PHONE_EXTENSION, TYPE_TEXT);
            mTableMap.put(ProfileTable.ADD_PRES_LIST_DUMMY, TYPE_TEXT);
            mTableMap.put(ProfileTable.ANONYMOUS_FETCH, TYPE_TEXT);
            mTableMap.put(ProfileTable.BAD_EVENT_EXPIRY, TYPE_TEXT);
            mTableMap.put(ProfileTable.CAP_CACHE_EXP, TYPE_TEXT);
            mTableMap.put(ProfileTable.CAP_POLL_INTERVAL, TYPE_TEXT);
            mTableMap.put(ProfileTable.SRC_THROTTLE_PUBLISH, TYPE_TEXT);
            mTableMap.put(ProfileTable.SUBSCRIBE_MAX_ENTRY, TYPE_TEXT);
            mTableMap.put(ProfileTable.AVAIL_CACHE_EXP, TYPE_TEXT);
            mTableMap.put(ProfileTable.PUBLISH_ERR_RETRY_TIMER, TYPE_TEXT);
            mTableMap.put(ProfileTable.POLL_LIST_SUB_EXP, TYPE_TEXT);
            mTableMap.put(ProfileTable.CAP_DISCOVERY, TYPE_TEXT);
            mTableMap.put(ProfileTable.XDM_ENABLE, TYPE_TEXT);
            // VT Call
            mTableMap.put(ProfileTable.AUDIO_CAPABILITIES, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_CODEC_MODE, TYPE_TEXT);
            mTableMap.put(ProfileTable.DTMF_MODE, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_CAPABILITIES, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_G711, TYPE_TEXT);
            mTableMap.put(ProfileTable.CUSTOM_CODECS, TYPE_TEXT);
            mTableMap.put(ProfileTable.DISPLAY_FORMAT, TYPE_TEXT);
            mTableMap.put(ProfileTable.DISPLAY_FORMATHEVC, TYPE_TEXT);
            mTableMap.put(ProfileTable.FRAMERATE, TYPE_TEXT);
            mTableMap.put(ProfileTable.LOG_RTPPACKETS_TO_FILE, TYPE_TEXT);
            mTableMap.put(ProfileTable.BITRATE, TYPE_TEXT);
            mTableMap.put(ProfileTable.RTP_TIMEOUT, TYPE_TEXT);
            mTableMap.put(ProfileTable.RTCP_TIMEOUT, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_RTCP_ON_ACTIVATE_CALL, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_AV_SYNC, TYPE_TEXT);
            // Media port bounds are TEXT, unlike SIP_PORT and the secure ports, so a range check
            // between a start and an end needs numeric parsing first; compared as strings, "10000"
            // sorts before "9000".
            mTableMap.put(ProfileTable.AUDIO_PORT_START, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_PORT_END, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_PORT_START, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_PORT_END, TYPE_TEXT);
            mTableMap.put(ProfileTable.TEXT_PORT, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMRNB_MODE, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMRWB_MODE, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMR_BUNDLE_RATE, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_CP_AUDIO_PATH, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_VIDEO_TX, TYPE_TEXT);
            mTableMap.put(ProfileTable.JITTER_BUFFER, TYPE_TEXT);
            mTableMap.put(ProfileTable.PRESENCE_LIST_MAX_ENTRIES, TYPE_TEXT);
            mTableMap.put(ProfileTable.EMM, TYPE_TEXT);
            mTableMap.put(ProfileTable.LOOPBACK, TYPE_TEXT);
            mTableMap.put(ProfileTable.EXTERNAL_GTTY, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_AVPF, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_SRTP, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_AVPF, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_SRTP, TYPE_TEXT);
            mTableMap.put(ProfileTable.DISPLAY_FPS_BITRATE, TYPE_TEXT);

            // SDP
            mTableMap.put(ProfileTable.AUDIO_AS, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_RS, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_RR, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_AS, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_RS, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_RR, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMRNBBE_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMRNBOA_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMRWBBE_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMRWBOA_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.AMROPEN_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H264_VGA_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H264_VGAL_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H264_QVGA_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H264_QVGAL_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H264_CIF_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H264_CIFL_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.H263_QCIF_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.DTMF_NB_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.DTMF_WB_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_CODEC, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_CODEC, TYPE_TEXT);
            mTableMap.put(ProfileTable.PACKETIZAION_MODE, TYPE_TEXT);
            mTableMap.put(ProfileTable.DTMF_CODEC_MODE, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_BWM, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_BWM_DEFAULT, TYPE_TEXT);
            mTableMap.put(ProfileTable.SESSION_REFRESHER, TYPE_TEXT);
            mTableMap.put(ProfileTable.ENABLE_SCR, TYPE_TEXT);
            // SUPPORT_IMS_IN_ROAMING is TEXT while SUPPORT_ROAMING, three lines down, is INT
            // DEFAULT 0; the similar names do not share a type.
            mTableMap.put(ProfileTable.SUPPORT_IMS_IN_ROAMING, TYPE_TEXT);
            mTableMap.put(ProfileTable.MDMN_TYPE, TYPE_TEXT);
            // This block returns to INT DEFAULT 0 for five columns, from REREGI_ON_RATCHANGE
            // through USE_MSRP_BEARER, while the SDP entries just above have no defaults.
            mTableMap.put(ProfileTable.REREGI_ON_RATCHANGE, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.SUPPORT_ROAMING, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.TTY_TYPE, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.SUPPORT_3GPP_USSI, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.USE_MSRP_BEARER, TYPE_INT + " DEFAULT 0");
            mTableMap.put(ProfileTable.PTIME, TYPE_TEXT);
            mTableMap.put(ProfileTable.MAXPTIME, TYPE_TEXT);
            mTableMap.put(ProfileTable.AUDIO_RTCPXR, TYPE_TEXT);
            mTableMap.put(ProfileTable.VIDEO_RTCPXR, TYPE_TEXT);

            // EVS
            mTableMap.put(ProfileTable.ENABLE_EVS_CODEC, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_DISCONTINUOUS_TRANSMISSION, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_DTX_RECV, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_HEADER_FULL, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_MODE_SWITCH, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_CHANNEL_SEND, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_CHANNEL_RECV, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_CHANNEL_AWARE_RECEIVE, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_CODEC_MODE_REQUEST, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_BIT_RATE_SEND, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_BIT_RATE_RECEIVE, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_BANDWIDTH_SEND, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_BANDWIDTH_RECEIVE, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_PAYLOAD, TYPE_TEXT);
            mTableMap.put(ProfileTable.EVS_DEFAULT_BANDWIDTH, TYPE_TEXT);
            // Last entry; every EVS column is TEXT with no default. This block is the only place
            // ProfileTable writes to its map, so after it the contents change only through callers
            // of getTableMap.
            mTableMap.put(ProfileTable.EVS_DEFAULT_BITRATE, TYPE_TEXT);
        }

        /**
         * Same contract as GlobalTable.getTableMap: it hands out this class's live map, so edits
         * made by one caller persist for every later caller.
         */
        public static HashMap<String, String> getTableMap() {
            return mTableMap;
        }
    }

    /**
     * Declares the columns of the match_profile_id table, including OP_CODE_START and OP_CODE_END;
     * six of its names have entries in mTableMap.
     */
    public static final class ProfileIdTable implements BaseColumns {
        private ProfileIdTable() {}
        /**
         * The path match_profile_id equals TABLE_NAME, so the URI and the table share one name.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/match_profile_id");
        public static final String TABLE_NAME = "match_profile_id";
        public static final String _ID = "id";
        /**
         * NAME here is profile_name, while GlobalTable.NAME is mnoname, which this class exposes
         * as MNO_NAME instead; the same constant name points at different columns in the two
         * classes.
         */
        public static final String NAME = "profile_name";
        public static final String PROFILE_ID = "profile_id";
        /**
         * MNO_NAME and SALES_CODE have no put in mTableMap, so getTableMap().get returns null for
         * mnoname and salescode.
         */
        public static final String MNO_NAME = "mnoname";
        public static final String MCCMNC = "mccmnc";
        public static final String OP_CODE_START = "opcode_start";
        public static final String OP_CODE_END = "opcode_end";
        public static final String SALES_CODE = "salescode";
        /**
         * A SQL keyword pair rather than a column name, kept among the column constants; put into
         * a projection or the map, it would sit where a column name is expected.
         */
        public static final String KEYWORD_GROUP_BY = "GROUP BY";
        /**
         * This class's own private map, separate from the GlobalTable and ProfileTable maps,
         * holding six entries once the static block has run.
         */
        private static final HashMap<String, String> mTableMap;
        static {
            mTableMap = new HashMap<String, String>();
            mTableMap.put(ProfileIdTable._ID, "INTEGER PRIMARY KEY");
            mTableMap.put(ProfileIdTable.PROFILE_ID, TYPE_INT);
            mTableMap.put(ProfileIdTable.NAME, TYPE_TEXT);
            mTableMap.put(ProfileIdTable.MCCMNC, TYPE_TEXT);
            // Both opcode bounds default to -1, so a row inserted without them holds -1 rather
            // than NULL; the minus sign is part of the string, giving INT DEFAULT -1.
            mTableMap.put(ProfileIdTable.OP_CODE_START, TYPE_INT + " DEFAULT -1");
            mTableMap.put(ProfileIdTable.OP_CODE_END, TYPE_INT + " DEFAULT -1");
        }

        /**
         * Hands out this class's own map, distinct from the other two, under the same shared and
         * mutable contract as GlobalTable.getTableMap.
         */
        public static HashMap<String, String> getTableMap() {
            return mTableMap;
        }
    }
}
