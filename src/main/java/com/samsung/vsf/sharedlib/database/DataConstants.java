/*
 * Defines the string keys and integer codes that DataController pairs up in one lookup map.
 * Application names map to application ids in the 200s, and conversation and type names map to
 * action type codes 1 to 5. Because the two number ranges don't overlap, a looked-up code alone
 * tells whether it is an action type or an application id. The class only holds compile-time
 * constants, and nothing here is computed at run time.
 */
package com.samsung.vsf.sharedlib.database;

public class DataConstants {
	//____________________________________________________ TYPE NAMES
	public static final String TYPE_NAME_QUERY = "query";
	public static final String TYPE_NAME_APPLICATION = "application";

	//____________________________________________________ TYPE CODES
	public static final int ACTION_TYPE_CONVERSATION_USER = 1;
	/**
	 * Codes 1 to 3 are the values for the conversation names user, system and tts, code 4 is what
	 * the name query maps to, and code 5 is what application maps to; for example, looking up
	 * "query" in DataController's map yields 4.
	 */
	public static final int ACTION_TYPE_CONVERSATION_SYSTEM = 2;
	public static final int ACTION_TYPE_CONVERSATION_TTS = 3;
	public static final int ACTION_TYPE_DRIVER_REQUEST = 4;
	public static final int ACTION_TYPE_APPLICATION = 5;

	//_______________________________________________APP NAME
	public static final String APP_NAME_CONTACT = "Contacts";
	/**
	 * Names are used as HashMap keys, so matching is exact and case-sensitive: "Contacts" is
	 * stored with a capital C while "message" is lower case, and a lookup of "contacts" or
	 * "Message" finds nothing.
	 */
	public static final String APP_NAME_MESSAGING_NAME = "message";
	public static final String APP_NAME_CALLING_NAME = "calling";
	public static final String APP_NAME_CLOCK_NAME = "Clock";
	public static final String APP_NAME_ALARM_NAME = "Alarm";
	public static final String APP_NAME_TIMER_NAME = "Timer";
	public static final String APP_NAME_NOTE_NAME = "note";
	public static final String APP_NAME_MEMO_NAME = "Memo";
	public static final String APP_NAME_SETTINGS_NAME = "Settings";
	public static final String APP_NAME_SOCIAL_MEDIA_NAME = "socialMedia";
	public static final String APP_NAME_CALENDAR_NAME = "Calendar";
	public static final String APP_NAME_WEATHER_NAME = "Weather";
	public static final String APP_NAME_LAUNCH_ALL_NAME = "launchAll";
	public static final String APP_NAME_MUSIC_COMM_NAME = "Music";
	public static final String APP_NAME_NEWS = "News";
	public static final String APP_NAME_SYSTEM = "System";
	public static final String APP_NAME_WOLFRAM_ALPHA = "WolframAlpha";
	public static final String APP_NAME_NAVER = "Naver";
	public static final String APP_NAME_MILK = "Milk";

	public static final String APP_NAME_WEBPAGE_NAME = "webpage";
	public static final String APP_NAME_MUSIC_NAME = "music player";
	public static final String APP_NAME_VIDEO_NAME = "video player";
	public static final String APP_NAME_BUTTON_NAME = "button";
	public static final String APP_NAME_NOTIFICATION_NAME = "notification";
	public static final String APP_NAME_TWITTER = "twitter";
	public static final String APP_NAME_FUN_QUESTION_NAME = "Fun Questions";
	public static final String APP_NAME_HFD_NAME = "HFD";
	public static final String APP_NAME_POI = "POI";
	public static final String APP_NAME_NAVIGATION = "Navigation";
	public static final String APP_NAME_SMS_NAME = "SMS";

	public static final String APP_NAME_DRIVING_MODE = "drivingmode";
	public static final String APP_NAME_CAMERA = "camera";
	public static final String APP_NAME_CALCULATOR = "calculator";
	public static final String APP_NAME_BROWSER = "browser";
	public static final String APP_NAME_GALLERY = "gallery";
	public static final String APP_NAME_MAP = "map";
	public static final String APP_NAME_TASK = "task";

	public static final String APP_NAME_WEBSEARCH = "WebSearch";
	
	public static final String APP_NAME_S_ASSISTANT = "SAssistant";
	public static final String APP_NAME_DEVICE_QA = "Device QA";
	public static final String APP_NAME_CAR_MODE_ROOT = "Car Mode";
	public static final String APP_NAME_VIDEO_CONTROL = "Video Control";
	public static final String APP_NAME_SHOPPING = "Shopping";
	public static final String APP_NAME_CHATBOT = "Chatbot";
	public static final String APP_NAME_FLIGHT = "Flight";
	public static final String APP_NAME_IM_MESSAGE = "Instant Message";
	public static final String APP_NAME_LAUNCH = "Launch Apps";

	/**
	 * These lower-case speaker names share the map with the application names; "system" maps to
	 * action code 2 while the application name "System" maps to id 240, and the two keys coexist
	 * only because their case differs.
	 */
	public static final String CONVERSATION_USER = "user";
	public static final String CONVERSATION_SYSTEM = "system";
	public static final String CONVERSATION_TTS = "tts";

	//Application Action Types
	public static final String APPLICATION_ACTION_LIST = "list";
	public static final String APPLICATION_ACTION_LAUNCH = "Launch";
	public static final String APPLICATION_ACTION_DISPLAY = "DISPLAY";
	public static final String APPLICATION_SYSTEM_HELP = "help";
	
	//__________________________________ APPLICATION ID
	public static final int APPLICATION_SVOICE = 200;
	public static final int APPLICATION_CONTACT = 201;
	public static final int APPLICATION_MUSIC = 202;
	public static final int APPLICATION_CALLING = 204;
	public static final int APPLICATION_TIMER = 205;
	public static final int APPLICATION_ALARM = 206;
	public static final int APPLICATION_MEMO = 207;
	public static final int APPLICATION_NOTE = 208;
	public static final int APPLICATION_SETTINGS = 209;
	public static final int APPLICATION_SOCIAL_MEDIA = 210;
	public static final int APPLICATION_CALENDAR = 211;
	public static final int APPLICATION_CLOCK = 212;
	public static final int APPLICATION_MESSAGING = 213;
	public static final int APPLICATION_BUTTON = 214;
	public static final int APPLICATION_WEATHER = 215;
	/**
	 * Sits at 240 even though it is listed among the low 2xx ids; the name "System" maps to this
	 * value.
	 */
	public static final int APPLICATION_SYSTEM = 240;
	public static final int APPLICATION_LAUNCH = 223;
	
	public static final int APPLICATION_CAMERA = 217;
	public static final int APPLICATION_CALCULATOR = 218;
	public static final int APPLICATION_BROWSER = 219;
	public static final int APPLICATION_GALLERY = 220;
	public static final int APPLICATION_MAP = 221;
	public static final int APPLICATION_TASK = 222;
	
	public static final int APPLICATION_WOLFRAMALPHA = 239;
	public static final int APPLICATION_NAVER = 241;
	public static final int APPLICATION_MILK = 242;
	
	public static final int APPLICATION_WEBPAGE = 231;
	
	public static final int APPLICATION_NEWS = 238;

	public static final int APPLICATION_VIDEO = 230;
	
	public static final int APPLICATION_LAUNCH_ALL = 225;
	public static final int APPLICATION_TWITTER = 226;
	public static final int APPLICATION_NOTIFICATION = 227;
	
	public static final int APPLICATION_WEBSEARCH = 235;
	public static final int APPLICATION_FUN_QUESTIONS = 237;

	public static final int APPLICATION_DRIVING_MODE = 228;
	public static final int APPLICATION_HFD = 236;
	public static final int APPLICATION_LOCAL_SEARCH = 232;
	
	/**
	 * The constant name is spelled APPLICAITON and must be referenced that way; DataController
	 * pairs it with "SAssistant", giving 250.
	 */
	public static final int APPLICAITON_S_ASSISTANT = 250;
	public static final int APPLICATION_DEVICE_QA = 243;
	public static final int APPLICATION_CAR_MODE_ROOT = 245;
	public static final int APPLICATION_VIDEO_CONTROL = 246;
	public static final int APPLICATION_SHOPPING = 247;
	public static final int APPLICATION_CHATBOT = 248;
	public static final int APPLICATION_FLIGHT = 249;
	public static final int APPLICATION_IMREPLY = 244;
	
	/**
	 * Widget ids use the same 2xx number space as the application ids without reusing any of them.
	 */
	public static final int WIDGET_EXAMPLE_HELP_CHOICE = 251;
	
	
	public static final int WIDGET_PERSONAL_BRIEFING = 224;
	public static final int WIDGET_HELP_WHAT_CANY_I_SAY = 234;
	
}
