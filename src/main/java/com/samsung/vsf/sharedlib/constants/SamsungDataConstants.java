/*
 * Holds the constants shared by the rest of the program, plus a few mutable static settings.
 * Integer codes cover results, result types, engine ids, recognition states and notification
 * types. String keys are used to read and build response and command data, and there are server
 * host and port pairs, hex error codes as text with message strings, log paths, a regex and date
 * patterns. The class has no methods. The final fields are compile-time constants, so callers get
 * a copy at compile time and must be recompiled after a value changes here. The non-final static
 * fields act as process-wide state that any code may read or reassign.
 */
package com.samsung.vsf.sharedlib.constants;

/**
 * Every member is static, so nothing here needs an instance, although the implicit public
 * constructor still allows one.
 */
public class SamsungDataConstants {

    // Error Codes
    public static final int RESULT_CODE_NETWORK_ERROR = 3001;
    /**
     * The error codes sit between 3001 and 3010, and 3005 is declared after 3006. All values stay
     * distinct, so a switch can use each of them as a case label.
     */
    public static final int RESULT_CODE_PLATFORM_ERROR = 3002;
    public static final int RESULT_CODE_SERVER_FRONTEND_ERROR = 3003;
    public static final int RESULT_CODE_RECORDING_ERROR = 3004;
    public static final int RESULT_CODE_SERVER_RESPONSE_ERROR = 3006;
    public static final int RESULT_CODE_SDK_RESET = 3005;
    public static final int RESULT_CODE_SERVER_RESPONSE_EMPTY = 3007;
    public static final int RESULT_CODE_GENERIC_ERROR = 3010;

    // Result Types
    public static final int KEY_RESULT_TYPE_ASR = 101;
    /**
     * The result types (101 to 110) do not overlap the error codes (3001 and up) or the engine ids
     * (201, 202). One int can be tested against all three sets without ambiguity.
     */
    public static final int KEY_RESULT_TYPE_NLU = 102;
    public static final int KEY_RESULT_TYPE_SPOKEN_TEXT = 103;
    public static final int KEY_RESULT_TYPE_DISPLAY_TEXT = 104;
    public static final int KEY_RESULT_TYPE_ASR_ERROR = 105;
    public static final int KEY_RESULT_TYPE_NLU_ERROR = 106;
    public static final int KEY_RESULT_TYPE_SERVER_TTS_BUFFER = 107;
    public static final int KEY_RESULT_TYPE_GENERIC_ERROR = 110;

    // RESULT Fields
    public static final String KEY_RESULT_PARSED_DATA = "parsedData";

    // NLU Response Fields
    public static final String RESPONSE_KEY_NAME = "name";
    public static final String RESPONSE_RESULT = "result";
    public static final String RESPONSE_VALUE = "value";

    //RESPONSE
    public static final String RESPONSE = "response";
    public static final String KEY_RESPONSE_SESSIONID = "sessionId";
    /**
     * This key is all lowercase, unlike the camelCase keys around it. Key lookups match the exact
     * text, so the spelling must be kept as written.
     */
    public static final String KEY_RESPONSE_UTTERANCEID = "utteranceid";
    public static final String KEY_RESPONSE_CACHEDCONTEXTID = "cachedContextId";
    public static final String KEY_RESPONSE_CLIENT = "client";
    public static final String KEY_RESPONSE_CULTURE = "culture";
    public static final String KEY_RESPONSE_PLMID = "plmid";
    public static final String KEY_BUNDLE_AGENT_ID = "appID";
    public static final String KEY_BUNDLE_FOLLOW_UP = "isFollowUp";
    public static final String KEY_BUNDLE_WIDGET_ACTION = "widgetAction";
    public static final String KEY_BUNDLE_WIDGET_ID = "widgetId";
    public static final String KEY_IS_VOICE_COMMAND = "isVoiceCommand";
    public static final String KEY_ASR_UTTERANCE = "utterance";
    public static final String KEY_ASR_CONFIDENCE = "confidence";
    public static final String KEY_ASR_ISLAST = "islast";
    public static final String KEY_ASR_ITN = "itn";
    public static final String KEY_NLU_STATUS = "status";

    public static final String RESPONSE_RESULTCODE = "resultCode";
    public static final String RESPONSE_DRIVERREQUESTID = "driverRequestId";
    public static final String RESPONSE_TYPE = "type";
    /**
     * These type values contain spaces and mixed case. A comparison must use the exact text, so
     * "agent response" would not match.
     */
    public static final String RESPONSE_TYPE_AGENT_RESPONSE = "Agent Response";
    public static final String RESPONSE_TYPE_EXIT_CLIENT = "exit client";
    public static final String RESPONSE_TYPE_STATUS_RESPONSE = "Status Response";
    public static final String RESPONSE_TYPE_DRIVER_REQUEST = "Driver Request";
    public static final String RESPONSE_DATA_TYPE = "dataType";
    public static final String RESPONSE_DRIVERRESPONSE_UPLOAD_DATA = "driverResponseUploadData";
    public static final String RESPONSE_DRIVERRESPONSE_KEY = "driverResponse";
    /**
     * This has the same value, "name", as RESPONSE_KEY_NAME above, so the two can be used for the
     * same key.
     */
    public static final String RESPONSE_NAME = "name";
    public static final String RESPONSE_MESSAGE = "message";
    public static final String RESPONSE_DATA = "data";

    //Agent Response
    public static final String RESPONSE_AGENT_RESPONSE = "agentResponses";
    public static final String RESPONSE_AGENT = "agent";
    public static final String RESPONSE_ACTION = "action";
    public static final String RESPONSE_SPOKEN_TEXT = "spokenText";
    public static final String RESPONSE_DISPLAY_TEXT = "displayText";

    // Send Command
    public static final String SEND_COMMAND = "command";
    /**
     * This has the same value as SEND_COMMAND, and SEND_COMMAND_CONTEXT has the same value as
     * RESPONSE_CONTEXT_SMALL.
     */
    public static final String SEND_COMMAND_COMMAND = "command";
    public static final String SEND_COMMAND_CONTEXT = "context";

    // DisplayValue And Utterance

    public static final String OVERRIDE_RESP = "override_resp";
    public static final String RESPONSE_CONTEXT_SMALL = "context";
    public static final String RESPONSE_DISPLAY_VALUE = "displayValue";
    /**
     * This has the same value as KEY_ASR_UTTERANCE.
     */
    public static final String RESPONSE_UTTERANCE = "utterance";

    /**
     * The four paths are relative and share one root directory, so a caller has to resolve them
     * against a base directory before use.
     */
    public static final String PLM_LOGPATH = "N66_SVoice/PLMLogs";
    public static final String LOG_PATH = "N66_SVoice/Logs";
    public static final String QA_LOG_PATH = "N66_SVoice/QALogs";
    public static final String PCM_PATH = "N66_SVoice/PCM";

    public static final String KEY_SERVER_TTS_BUFFER = "SERVER_TTS_BUFFER";

    public static final String SandBoxServer_Name = "sbx";

    //Execution Engine states of the Agents request by UI
    public static final int defaultRecoState = 0;
    /**
     * The state ids in use across these groups are 0, 1, 3, 4, 7, 11 to 16 and 18 to 20. A new
     * state needs an unused value if states are told apart by number.
     */
    public static final int messageHomeState = 3;
    public static final int messageDictateSMSState = 4;
    public static final int callCatchState = 1;
    public static final int messageConfirmSendSMSState = 7;
    public static final int navigationHomeState = 12;



    //Car Mode Default RecoState
    public static final int playlistDisambiguation = 14;
    public static final int phonetypeDisambiguation = 13;
    public static final int carModeIncomingSMS = 15;
    public static final int carModeMultipleIncomingSMS = 16;
    public static final int carModeReadAllIncomingSMS = 20;
    public static final int carModeContactDisambiguation = 18;
    public static final int carModeSMSContactDisambiguation = 19;

    //Music Default RecoState
    public static final int musicHomeState = 11;


    // Application Actions
    public static final String APPLICATION_ACTION_LAUNCH = "Launch";
    public static final String APPLICATION_ACTION_DISPLAY = "DISPLAY";
    public static final String APPLICATION_ACTION_DISPLAY_QUERY = "Display_Query";
    public static final String APPLICATION_ACTION_KEEP_CONTEXT = "Keep Context";
    public static final String APPLICATION_ACTION_TASK_COMPLETED = "Task Complete";
    public static final String APPLICATION_ACTION_FOLLOW_UP = "Follow-Up";
    public static final String APPLICATION_ACTION_INFORMATION = "Information";
    public static final String SYSTEM_ACTION_NAME_NO_RECO = "No Reco";
    public static final String ACTION_NAME_ESCALATING_ERROR_LIMIT = "Escalating Error Limit Reached";
    public static final String APPLICATION_ACTION_QUERY_LAUNCH = "Query_Launch";

    // Application Actions to start list
    public static final String APPLICATION_SELECT_LIST_ITEM = "selectListItem";
    /**
     * These list fields are mutable and hold numbers as text, so they must be parsed before any
     * arithmetic. For example, Integer.parseInt("1") + PAGE_SIZE gives 6.
     */
    public static String APPLICATION_LIST_ITEM_INDEX = "0";
    public static String APPLICATION_CURRENT_ITEM_INDEX = "1";
    public static String APPLICATION_CURRENT_END_INDEX = "1";
    public static int PAGE_SIZE = 5;
    /**
     * This is one shared flag for the whole process. It keeps its last value until some code
     * assigns it again.
     */
    public static boolean APPLICATION_HADLIST = false;
    public static final String APPLICATION_RESPONSE_ERROR = "Error";
    public static final String APPLICATION_SEND_COMMAND = "sendCommand";

    // ASSETS & CACHE
    public static final String ASSETS_SUCCESSFULLY_COPIED = "asset_copied";

    // SERVER
    public static final String SWC1_SERVER_HOST_IP = "node-one.backend.example";
    /**
     * Every port constant in this group is 443, so only the host differs between servers.
     */
    public static final int SWC1_SERVER_PORT = 443;
    public static final String SWC2_SERVER_HOST_IP = "node-two.backend.example";
    public static final int SWC2_SERVER_PORT = 443;
    public static final String SWC3_SERVER_HOST_IP = "node-three.backend.example";
    public static final int SWC3_SERVER_PORT = 443;

    public static final String PROD1_SERVER_HOST_IP = "primary.backend.example";
    public static final int PROD1_SERVER_PORT = 443;

    public static final String DEV_SERVER_HOST_IP = "staging-a.backend.example";
    public static final int DEV_SERVER_PORT = 443;

    public static final String KR_DEV_SERVER_HOST_IP = "staging-b.backend.example";
    public static final int KR_DEV_SERVER_PORT = 443;
    public static final String KR_PROD2_SERVER_HOST_IP = "secondary.backend.example";
    public static final int KR_PROD2_SERVER_PORT = 443;
    public static final String US_PROD2_SERVER_HOST_IP = "tertiary.backend.example";
    public static final int US_PROD2_SERVER_PORT = 443;

    public static final String CN_SERVER_HOST_IP = "regional.backend.example";
    public static final int CN_SERVER_PORT = 443;

    public static final String QA1_SERVER_HOST_IP = "verify-a.backend.example";
    public static final int QA1_SERVER_PORT = 443;

    public static final String AWS_QA_SERVER_HOST_IP = "verify-b.backend.example";
    public static final int AWS_QA_SERVER_PORT = 443;
    public static final String QA2_SERVER_HOST_IP = "verify-c.backend.example";
    public static final int QA2_SERVER_PORT = 443;


    public static final String SANDBOX_SERVER_HOST_IP = "sandbox.backend.example";
    public static final int SANDBOX_SERVER_PORT = 443;

    //SERVER ROUTING Infomation
    public static String SERVER_HOST_IP = AWS_QA_SERVER_HOST_IP;
    /**
     * These stay null until assigned. The port is held as a String, unlike the int port constants,
     * so callers must convert between the two forms.
     */
    public static String currentServerIP;
    public static String currentServerPORT;
    public static int PORT = QA1_SERVER_PORT;

    /**
     * This is null until some code sets it, so a reader must handle the unset case.
     */
    public static String localeValue;


    /**
     * This is a final int, so its value is inlined into each caller at compile time.
     */
    public static final int DEFAULT_SVOICE_TIME_OUT = 30000;

    // ENGINE TYPE IDS
    public static final int RESPONSE_ENGINE_SERVER = 201;
    public static final int RESPONSE_ENGINE_EMBEDDED = 202;

    // Server and Embedded enable
    public static String KEY_PREF_EMBEDDED_ENABLED = "isEmbeddedEnabled";

    // Constants for Notification Manager
    public static final int TYPE_ACTIVITY_ON_STOP = 0x01;
    public static final int TYPE_ACTIVITY_ON_DESTROY = 0x02;
    public static final int TYPE_ACTIVITY_ON_LANGUAGE_CHANGE = 0x03;

    /**
     * These use capitalized text. Boolean.parseBoolean accepts them because it ignores case, but
     * Boolean.toString yields lowercase, so equals against that output does not match.
     */
    public static final String TRUE = "True";
    public static final String FALSE = "False";
    public static final String ON = "On";
    public static final String OFF = "Off";

    // DATA_OBJECT
    public static final String DATA_OBJECT = "data_object";
    // SYSTEM COMMAND
    public static final String DUMMY_PREFIX = "abcd1234";
    public static final String STRING_BLANK_SPACE = " ";

    // Server Error messages
    public static final String ERR_VBT_REQUEST_TIMEOUT = "0x825802A6";
    public static final String ERR_VBT_ENGINE_UNEXPECTED = "0x825802A2";
    public static final String ERR_VBT_BAD_INPUT = "0x825802AB";
    public static final String ERR_VBT_DRIVER_RESPONSE = "0x82BC0024";
    public static final String ERR_VBT_ENGINE_CACHED_CONTEXT = "0x82580021";
    public static final String ERR_VBT_ENGINE_FATAL_ERROR = "0x825802C0";
    public static final String ERR_VBT_ACCESS_DENIED = "0x825802A9";
    public static final String ERR_VBT_REQUEST_PLEASE_REPEAT = "0x82bc0011";
    public static final String ERR_VBT_NO_MATCH = "0x825802A7";


    // Server codes
    public static final String NLU_RESPONSE_S_OK = "0x00000000";
    public static final String NLU_RESPONSE_S_FALSE = "0x00000001";
    public static final String NLU_RESPONSE_S_CANCELLED = "0x00000002";
    public static final String NLU_RESPONSE_ERR_VBT_REQUEST_EMPTY = "0x825802A8";

    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_NAME = "0x82580043";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_CONTEXT_NAME = "0x82580045";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_COMMAND_NAME = "0x82580046";
    public static final String ERR_VBT_SET_RECO_STATE_FAIL = "0x82BC0021";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_CMD_CTXT_ALIAS = "0x82580047";

    // Server Error messages String
    public static final String ERR_VBT_ENGINE_UNEXPECTED_STRING = "Unexpected error";
    public static final String ERR_VBT_REQUEST_TIMEOUT_STRING = "Timeout";
    public static final String ERR_VBT_BAD_INPUT_STRING = "Bad Input";
    public static final String ERR_VBT_DRIVER_RESPONSE_STRING = "Driver response Timeout";
    public static final String ERR_VBT_ACCESS_DENIED_STRING = "Access Denied";
    public static final String ERR_VBT_ENGINE_CACHED_CONTEXT_STRING = "Set Cached Context failed";
    public static final String ERR_VBT_ENGINE_FATAL_ERROR_STRING = "Fatal Error";
    public static final String ERR_VBT_ENGINE_INVALID_RESULT_CODE = "Invalid result code in server response";
    public static final String NLU_RESPONSE_ERROR = "Error occured and cause : ";
    public static final String NLU_RESPONSE_ERR_VBT_REQUEST_EMPTY_STRING = "Empty";
    /**
     * The concatenation is folded at compile time into "Error occured and cause : No Match", so
     * the field is still a constant.
     */
    public static final String NLU_RESPONSE_ERROR_NO_MATCH = NLU_RESPONSE_ERROR + "No Match";

    /**
     * Several message strings share the same text, "Set Reco State failed", so the text alone
     * cannot tell which code produced it.
     */
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_NAME_STRING = "Set Reco State failed";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_CONTEXT_NAME_STRING = "Set Reco State failed";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_COMMAND_NAME_STRING = "Set Reco State failed";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_MISSING_PARAM_VAR_STRING = "Set Reco State failed";
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_CMD_CTXT_ALIAS_STRING = "Set Reco State failed";

    //Display parse
    public static final String PATTERN_1 = "\\{[^}]*\\}";

    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_MISSING_PARAM_VAR = "0x82580048";

    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_AGENT_NAME = "0x82580044";

    /**
     * This message is the same as the other reco-state messages above.
     */
    public static final String ERR_VBT_ENGINE_SEND_RECO_STATE_RECOSTATE_AGENT_NAME_STRING = "Set Reco State failed";


    // Alarm Db ID
    public static int ALARM_DB_ID = 0;
    public static int MEMO_DB_ID = 0;

    /**
     * The tag ids 0, 1 and 2 are distinct longs, so each one marks a different kind of bubble.
     */
    public static final long TAG_INITIAL_WIDGET_UTTERANCE_ID = 1;
    public static final long TAG_TYPED_BUBBLE_ID = 0;
    public static final long TAG_NETWORK_ERROR_BUBBLE_ID = 2;
    /**
     * This is a final false constant, so javac may drop code inside an if guarded only by this
     * flag.
     */
    public static final boolean ENABLE_BUBBLE_ANIMATION = false;
    public static final String TAG_EXAMPLE_WIDGET = "tag_example_widget";
    public static final String TAG_DISPLAY_TEXT_PATTERN_VALUE = "tag_display_pattern_value";
    public static final String TAG_SPOKEN_TEXT_PATTERN_VALUE = "tag_spoken_pattern_value";
    public static final String POWER_SAVING_MODE = "powerSavingMode";
    public static final String BLOCK_MODE = "blockMode";

    /**
     * These are mutable feature flags. Two start false and streaming starts true, and any code may
     * change them at run time.
     */
    public static boolean useClientDP = false;
    public static boolean useJSpeexEncoder = false;
    public static boolean USE_ASR_STREAMING = true;

    //Date Format
    public static final String CALENDARDATEFORMAT = "EEE, dd MMM, yyyy";
    public static final String CALENDARDATEFORMATWITHTIME = "EEE, dd MMM, yyyy, HH:mm";
    public static final String CALENDARDATEFORMATWITHTIME_12Hour="EEE, dd MMM, yyyy, h:mma";

    //HELP
    public static final String IS_ANY_SUB_SETTING_ENABLED = "isAnySubsettingEnabled";

    //Car mode Response key
    public static final String RESPONSE_COMMAND_NAME = "commandName";

    // POI
    public static final String POI_LATITUDE = "latitude";
    /**
     * These keys name the coordinate fields of a point of interest.
     */
    public static final String POI_LONGITUDE = "longitude";

    /**
     * These two keys name an index value and a flag for whether that index is relative.
     */
    public static final String INDEX = "index";
    public static final String INDEX_IS_RELATIVE = "indexIsRelative";

}
