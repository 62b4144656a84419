/*
 * Builds one static lookup table, filled once when the class is initialised, that turns the names
 * from DataConstants into integer codes: application names give application ids, and the
 * conversation and type names give action type codes. Callers read it through the public static
 * field, and with no methods nothing runs after the static block. Some distinct names share a
 * code, such as "SMS" and "HFD" both giving 236, and a name that was never put returns null from
 * get.
 */
package com.samsung.vsf.sharedlib.database;

import java.util.HashMap;

public class DataController {

	
	/**
	 * Public and not final, so any class can add, remove or replace entries, or swap the whole
	 * map; HashMap is not synchronised, so concurrent writes need outside locking. Unboxing a null
	 * result from get into an int throws NullPointerException.
	 */
	public static HashMap<String, Integer> mHashMapAllApplications;
	
	static {
		// The field has no initialiser, so it is still null when this block first runs and the map
		// is created here.
		if(mHashMapAllApplications == null)
			mHashMapAllApplications = new HashMap<String, Integer>();
		
		mHashMapAllApplications.put(DataConstants.APP_NAME_CONTACT, DataConstants.APPLICATION_CONTACT);
		mHashMapAllApplications.put(DataConstants.APP_NAME_MESSAGING_NAME, DataConstants.APPLICATION_MESSAGING);
		mHashMapAllApplications.put(DataConstants.APP_NAME_CALLING_NAME, DataConstants.APPLICATION_CALLING);
		mHashMapAllApplications.put(DataConstants.APP_NAME_CLOCK_NAME, DataConstants.APPLICATION_CLOCK);
		mHashMapAllApplications.put(DataConstants.APP_NAME_TIMER_NAME, DataConstants.APPLICATION_TIMER);
		mHashMapAllApplications.put(DataConstants.APP_NAME_ALARM_NAME, DataConstants.APPLICATION_ALARM);
		mHashMapAllApplications.put(DataConstants.APP_NAME_NOTE_NAME, DataConstants.APPLICATION_NOTE);
		mHashMapAllApplications.put(DataConstants.APP_NAME_MEMO_NAME, DataConstants.APPLICATION_MEMO);
		mHashMapAllApplications.put(DataConstants.APP_NAME_SETTINGS_NAME, DataConstants.APPLICATION_SETTINGS);
		mHashMapAllApplications.put(DataConstants.APP_NAME_SOCIAL_MEDIA_NAME, DataConstants.APPLICATION_SOCIAL_MEDIA);
		mHashMapAllApplications.put(DataConstants.APP_NAME_CALENDAR_NAME, DataConstants.APPLICATION_CALENDAR);
		mHashMapAllApplications.put(DataConstants.APP_NAME_WEBSEARCH, DataConstants.APPLICATION_WEBSEARCH);
		mHashMapAllApplications.put(DataConstants.APP_NAME_NEWS, DataConstants.APPLICATION_NEWS);
		// The SMS name is keyed to the HFD id rather than an id of its own, so get("SMS") and
		// get("HFD") both return 236.
		mHashMapAllApplications.put(DataConstants.APP_NAME_SMS_NAME, DataConstants.APPLICATION_HFD);
		mHashMapAllApplications.put(DataConstants.APP_NAME_HFD_NAME, DataConstants.APPLICATION_HFD);
		mHashMapAllApplications.put(DataConstants.APP_NAME_FUN_QUESTION_NAME, DataConstants.APPLICATION_FUN_QUESTIONS);
		mHashMapAllApplications.put(DataConstants.APP_NAME_WEATHER_NAME, DataConstants.APPLICATION_WEATHER);
		mHashMapAllApplications.put(DataConstants.APP_NAME_SYSTEM, DataConstants.APPLICATION_SYSTEM);
		mHashMapAllApplications.put(DataConstants.APP_NAME_LAUNCH, DataConstants.APPLICATION_LAUNCH);
		
		
		// Navigation and POI both resolve to the local-search id 232; APPLICATION_LOCAL_SEARCH has
		// no name constant of its own in DataConstants.
		mHashMapAllApplications.put(DataConstants.APP_NAME_NAVIGATION, DataConstants.APPLICATION_LOCAL_SEARCH);
		mHashMapAllApplications.put(DataConstants.APP_NAME_POI, DataConstants.APPLICATION_LOCAL_SEARCH);
		mHashMapAllApplications.put(DataConstants.APP_NAME_WOLFRAM_ALPHA, DataConstants.APPLICATION_WOLFRAMALPHA);
		mHashMapAllApplications.put(DataConstants.APP_NAME_NAVER, DataConstants.APPLICATION_NAVER);
		mHashMapAllApplications.put(DataConstants.APP_NAME_MILK, DataConstants.APPLICATION_MILK);
		
		mHashMapAllApplications.put(DataConstants.APP_NAME_WEBPAGE_NAME, DataConstants.APPLICATION_WEBPAGE);
		
		mHashMapAllApplications.put(DataConstants.APP_NAME_MUSIC_COMM_NAME, DataConstants.APPLICATION_MUSIC);
		mHashMapAllApplications.put(DataConstants.APP_NAME_VIDEO_NAME, DataConstants.APPLICATION_VIDEO);
		mHashMapAllApplications.put(DataConstants.APP_NAME_BUTTON_NAME, DataConstants.APPLICATION_BUTTON);
		// Weather was already put above with the same value; put replaces it with an equal value,
		// so the map is unchanged.
		mHashMapAllApplications.put(DataConstants.APP_NAME_WEATHER_NAME, DataConstants.APPLICATION_WEATHER);
		
		mHashMapAllApplications.put(DataConstants.APP_NAME_CAMERA, DataConstants.APPLICATION_CAMERA);
		mHashMapAllApplications.put(DataConstants.APP_NAME_CALCULATOR, DataConstants.APPLICATION_CALCULATOR);
		mHashMapAllApplications.put(DataConstants.APP_NAME_BROWSER, DataConstants.APPLICATION_BROWSER);
		mHashMapAllApplications.put(DataConstants.APP_NAME_GALLERY, DataConstants.APPLICATION_GALLERY);
		mHashMapAllApplications.put(DataConstants.APP_NAME_MAP, DataConstants.APPLICATION_MAP);
		mHashMapAllApplications.put(DataConstants.APP_NAME_TASK, DataConstants.APPLICATION_TASK);

		mHashMapAllApplications.put(DataConstants.APP_NAME_LAUNCH_ALL_NAME, DataConstants.APPLICATION_LAUNCH_ALL);
		mHashMapAllApplications.put(DataConstants.APP_NAME_NOTIFICATION_NAME, DataConstants.APPLICATION_NOTIFICATION);
		mHashMapAllApplications.put(DataConstants.APP_NAME_TWITTER, DataConstants.APPLICATION_TWITTER);

		mHashMapAllApplications.put(DataConstants.APP_NAME_DRIVING_MODE, DataConstants.APPLICATION_DRIVING_MODE);
		
		
		// System, WolframAlpha and Naver repeat earlier pairs, so these three puts change nothing;
		// the keys after them are new.
		mHashMapAllApplications.put(DataConstants.APP_NAME_SYSTEM, DataConstants.APPLICATION_SYSTEM);
		mHashMapAllApplications.put(DataConstants.APP_NAME_WOLFRAM_ALPHA, DataConstants.APPLICATION_WOLFRAMALPHA);
		mHashMapAllApplications.put(DataConstants.APP_NAME_NAVER, DataConstants.APPLICATION_NAVER);
		mHashMapAllApplications.put(DataConstants.APP_NAME_DEVICE_QA, DataConstants.APPLICATION_DEVICE_QA);
		mHashMapAllApplications.put(DataConstants.APP_NAME_IM_MESSAGE, DataConstants.APPLICATION_IMREPLY);
		mHashMapAllApplications.put(DataConstants.APP_NAME_CAR_MODE_ROOT, DataConstants.APPLICATION_CAR_MODE_ROOT);
		mHashMapAllApplications.put(DataConstants.APP_NAME_VIDEO_CONTROL, DataConstants.APPLICATION_VIDEO_CONTROL);
		mHashMapAllApplications.put(DataConstants.APP_NAME_SHOPPING, DataConstants.APPLICATION_SHOPPING);
		mHashMapAllApplications.put(DataConstants.APP_NAME_CHATBOT, DataConstants.APPLICATION_CHATBOT);
		mHashMapAllApplications.put(DataConstants.APP_NAME_S_ASSISTANT, DataConstants.APPLICAITON_S_ASSISTANT);
		mHashMapAllApplications.put(DataConstants.APP_NAME_FLIGHT, DataConstants.APPLICATION_FLIGHT);
		
		// Conversation speaker names go into the same map as application names; "system" (code 2)
		// and "System" (id 240) differ only by case, and HashMap compares keys with equals, so
		// both entries stay.
		mHashMapAllApplications.put(DataConstants.CONVERSATION_SYSTEM, DataConstants.ACTION_TYPE_CONVERSATION_SYSTEM);
		mHashMapAllApplications.put(DataConstants.CONVERSATION_USER, DataConstants.ACTION_TYPE_CONVERSATION_USER);
		mHashMapAllApplications.put(DataConstants.CONVERSATION_TTS, DataConstants.ACTION_TYPE_CONVERSATION_TTS);
		
		// The type names take the remaining action codes: "query" gives 4 and "application" gives
		// 5.
		mHashMapAllApplications.put(DataConstants.TYPE_NAME_QUERY, DataConstants.ACTION_TYPE_DRIVER_REQUEST);
		mHashMapAllApplications.put(DataConstants.TYPE_NAME_APPLICATION, DataConstants.ACTION_TYPE_APPLICATION);
		
		
		
	}
}
