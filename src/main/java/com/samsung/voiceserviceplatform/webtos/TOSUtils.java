package com.samsung.voiceserviceplatform.webtos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.PLMUtils;
import com.samsung.vsf.sharedlib.utils.SystemPropertiesWrapper;

import java.lang.reflect.Field;

public final class TOSUtils {

	protected static final String ISO_COUNTRY_CODE_KOREA = "KR";
	protected static final String ISO_COUNTRY_CODE_CHINA = "CN";
	protected static final String ISO_COUNTRY_CODE_HONG_KONG = "HK";
	protected static final String ISO_COUNTRY_CODE_TAIWAN = "TW";
	protected static final String ISO_COUNTRY_CODE_US = "US";
	protected static final String ISO_COUNTRY_CODE_JAPAN = "JP";
    /**
     * Returned by getTOSVersion when no version has been stored yet.
     */
    public static final String DEFAULT_TOS_VERSION = "0.0";
	protected static final String IS_FROM_EXTERNAL_APP = "IS_FROM_EXTERNAL_APP";
	/*
	 * store key path in shared preferences
	 */
	private static final String TOS_VERSION_PATH = "tos_version";
	private static final String LAST_TOS_QUERY_TIME_PATH = "tos_accepted_time";
	/**
	 * Default preference holding the terms server's base URL, e.g. "http://localhost:8080/". The
	 * terms list, its version and the legal pages are all asked there; while it is unset every
	 * request fails as with no network.
	 */
	public static final String PREF_TERMS_SERVER = "terms_server";

	/** The terms server's base URL, ending in "/", or "" while the setting is unset. */
	public static String getTermsServer() {
		String server = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext())
				.getString(PREF_TERMS_SERVER, "");
		return (server.isEmpty() || server.endsWith("/")) ? server : server + "/";
	}

	/**
	 * Method to check wifi is enabled or not
	 *
	 * @param ctx
	 *            activity context
	 *
	 * @return true/false
	 */
	public static boolean isWifiEnabled(Context ctx) {
		// True only when Wi-Fi is connected, not merely turned on. A missing service or missing
		// network info gives false.
		boolean retStatus = false;
		ConnectivityManager connect = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo wifi = connect
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null) {
				retStatus = wifi.isConnected();
			}
		}
		return retStatus;
	}

	/**
	 * Method to check mobile data is connected or not
	 *
	 * @param ctx
	 *            activity context
	 * @return true/false
	 */
	public static boolean isDataEnabled(Context ctx) {
		// True only when mobile data is connected. A missing service or missing network info gives
		// false.
		boolean retStatus = false;
		ConnectivityManager connect = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo mobile = connect
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null) {
				retStatus = mobile.isConnected();
			}
		}
		return retStatus;
	}

	/**
	 * Method to disable Multi Window Feature
	 *
	 * @param activity
	 *            activity context
	 */
	protected static void disableMultiWindowFeature(Activity activity) {
		// Zero devices keep the Multi Window Feature
		if (!isZeroDevice()) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				// The field is looked up by reflection. Where it does not exist, the exception is
				// logged and the window is left unchanged.
				Field privateFlags = lp.getClass().getField("multiWindowFlags");
				int valueOfFlagsDisableTray = 2;
				privateFlags.setInt(lp, valueOfFlagsDisableTray);
				// The changed attributes take effect only once they are written back to the
				// window.
				activity.getWindow().setAttributes(lp);
			} catch (NoSuchFieldException e) {
				Log.d("TAG", "NoSuchFieldException " + e.getMessage());
			} catch (Exception e) {
				Log.d("TAG", "Exception " + e.getMessage());
			}
		}
	}
	public static boolean isZeroDevice() {
        return AppUtility.isZeroDevice();
	}

	//This ISO Country code is the country which system is
	// based on not on where the user located.
	protected static String getSystemsCountryISOCode() {
		// Comes from a system property, so it reflects the device's build, not the SIM or the
		// user's location.
		return SystemPropertiesWrapper.getInstance().get("ro.csc.countryiso_code");
	}

	protected static boolean isJapaneseDevice() {
		// Compared ignoring case with the constant first, so a null property gives false rather
		// than throwing.
		return ISO_COUNTRY_CODE_JAPAN.equalsIgnoreCase(getSystemsCountryISOCode());
	}
	public static boolean isKoreanDevice() {
		return ISO_COUNTRY_CODE_KOREA.equalsIgnoreCase(getSystemsCountryISOCode());
	}
	public static boolean isChineseDevice() {
		return ISO_COUNTRY_CODE_CHINA.equalsIgnoreCase(getSystemsCountryISOCode());
	}

	public static String getURLString() {
		// The culture code's underscores become hyphens in the query, e.g. "en_US" becomes
		// "en-US".
		String cultureCode = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();

		String deviceModel = Build.MODEL;
		if (deviceModel != null && deviceModel.startsWith("SAMSUNG-")) {
			// The prefix is eight characters long, so substring(8) removes exactly it and keeps
			// the rest of the model name.
			deviceModel = deviceModel.substring(8);
		}

		String countryCode = getSystemsCountryISOCode();
		String serviceCode = "YOUR_SERVICE_CODE";

		String urlString = getTermsServer() + "getTermsVersion?"
				+ "countryCode=" + countryCode + "&cultureCode="
				+ cultureCode.replace("_", "-") + "&deviceModel="
				+ Uri.encode(deviceModel) + "&serviceCode=" + serviceCode;

		Log.d("WebTOS", "Web TOS countryCode : "+countryCode+" cultureCode : "+cultureCode);
		return urlString;
	}

	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Verify if GPS TOS is accepted or not
	 *
	 * @return boolean
	 */
	public static boolean getGPSTOSAccepted(Context context) {
		// True only when the stored value is exactly 1.
		return (PLMUtils.getGPSTOSAccepted(context) == 1);
	}


	/**
	 * Verify if TOS is accepted or not
	 *boolean
	 */
	public static boolean  getTOSAccepted(Context context) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean("isTOSAccepted", false);
	}

	/**
	 * Set if TOS is accepted or not in the SharedPreferences
	 * @param isAccepted
	 *            TOSAccepted
	 * @param context
	 *
	 */
	public static void setTOSAccepted(Context context, boolean isAccepted) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putBoolean("isTOSAccepted", isAccepted).apply();
	}

	/**
	 * Verify if all TOS is accepted or not
	 *
	 * @return boolean
	 */
	public static boolean isALLTOSAccepted(Context context) {
		// Korean devices must also have accepted the GPS terms. All others need only the general
		// terms.
		return isKoreanDevice() ? (getGPSTOSAccepted(context) && getTOSAccepted(context)):getTOSAccepted(context);
	}

	/**
	 * Method to check TOS update
	 */
	public static void queryForTOSUpdate(Context context) {
		long st = System.nanoTime();

		// 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which is 48 hours.
		long two_day_in_millis = 172800000;
		long lastStoredTime = getLastTOSQueryTime(context);
		// With no stored time the default is 0, so the first call always queries. This method does
		// not update the stored time itself.
		if ((getCurrentTimeStamp() - lastStoredTime) > two_day_in_millis) {
			Log.i("PLM::webTOS", "Its more than 48 hours, so checking for TOS update.");
			CheckTOSDetailsFromWeb mCheckTOSDetailsFromWeb = new CheckTOSDetailsFromWeb(
					context);
			mCheckTOSDetailsFromWeb.execute();
		}
		// Measures only this method, in microseconds (nanoseconds divided by 1000), not the web
		// query it starts.
		long et = System.nanoTime();
		Log.i("PLM::webTOS",
				"tos_update_check_latency : " + ((et - st) / 1000) + "us");
	}

	/**
	 * Set last TOS Query Time
	 *
	 * @param  time
	 *            TOSLastQueryTime
	 */
	public static void setLastTOSQueryTime(long time, Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putLong(LAST_TOS_QUERY_TIME_PATH, time).apply();
	}

	/**
	 * Get last TOS Query Time
	 *
	 * @param context
	 *
     */
	public static long getLastTOSQueryTime(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when never set, which makes the next queryForTOSUpdate run the check.
		return sharedPref.getLong(LAST_TOS_QUERY_TIME_PATH, 0L);
	}

	/**
	 * Set TOS Version
	 *
	 * @param TOSVersion
	 *            TOSVersion
	 */
	public static void setTOSVersion(String TOSVersion, Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(TOS_VERSION_PATH,TOSVersion).apply();
	}

	/**
	 * Get TOS Version
	 *
	 * @param context
	 *
	 *
	 */
	public static String getTOSVersion(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(TOS_VERSION_PATH, DEFAULT_TOS_VERSION);
	}

}
