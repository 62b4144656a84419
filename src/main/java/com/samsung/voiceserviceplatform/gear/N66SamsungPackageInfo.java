/*
 * Answers capability questions about the device: whether an app in a category is installed and
 * enabled, whether the device can dial or has telephony, and whether the main voice GUI is in the
 * foreground. Each category check walks its package array in order and stops at the first package
 * that is installed and enabled. The lookups use the context given to the one-argument
 * constructor, so the no-argument constructor leaves every context-based check without a context.
 * Several checks return fixed values and do no lookup at all.
 */
package com.samsung.voiceserviceplatform.gear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.lang.reflect.Method;

public class N66SamsungPackageInfo {

	public static final String[] MEMO = {
			"com.samsung.android.app.memo",
			"com.sec.android.app.memo",
			"com.sec.android.widgetapp.diotek.smemo",
			"com.sec.android.app.snotebook",
			"com.samsung.android.snote"
	};

	public static final String[] MAP = {
			"com.google.android.apps.maps",
	};
	public static final String[] ALARM = {
		"com.sec.android.app.clockpackage"
	};
	/**
	 * EVENT and TASK take the calendar package name from AppUtility once, when the class is
	 * loaded.
	 */
	public static final String[] EVENT = {
		AppUtility.getCalendarPackageName(),
		"com.nttdocomo.android.schedulememo",
	};
	public static final String[] TASK = {
		AppUtility.getCalendarPackageName(),
	};
	public static final String[] MUSIC = {
		"com.sec.android.app.music", "com.samsung.music",
	};
	public static final String[] RADIO = {
		"com.sec.android.app.fm"
	};

	private Context mContext;

	public N66SamsungPackageInfo() {
	}

	public N66SamsungPackageInfo(Context context) {
		mContext = context;
	}

	/**
	 * Returns true only when the package exists and its ApplicationInfo is marked enabled. A
	 * disabled package gives false, and so does a NameNotFoundException.
	 */
	private boolean appInstalledEnabledOrNot(String uri) {
		PackageManager pm = mContext.getPackageManager();
		boolean app_installed = false;
		try {
			ApplicationInfo mAppInfo = pm.getApplicationInfo(uri, PackageManager.GET_META_DATA);
			if (null != mAppInfo && mAppInfo.enabled)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public boolean hasMemo() {
		boolean memo_installed_enabled = false;
		// The loop keeps the result of the last lookup, so it ends false when no package matches.
		// An empty array also gives false.
		for (String app : MEMO) {
			memo_installed_enabled = this.appInstalledEnabledOrNot(app);
			if (memo_installed_enabled) {
				break;
			}
		}
		return memo_installed_enabled;
	}

	public boolean hasMaps() {
		boolean maps_installed_enabled = false;
		for (String app : MAP) {
			maps_installed_enabled = this.appInstalledEnabledOrNot(app);
			if (maps_installed_enabled) {
				break;
			}
		}
		return maps_installed_enabled;
	}

	public boolean hasNav() {
		return false;
	}

	public boolean hasAlarm() {
		boolean alarm_installed_enabled = false;
		for (String app : ALARM) {
			alarm_installed_enabled = this.appInstalledEnabledOrNot(app);
			if (alarm_installed_enabled) {
				break;
			}
		}
		return alarm_installed_enabled;
	}

	public static boolean hasTimer() {
		return true;
	}

	public boolean hasEvent() {
		boolean events_installed_enabled = false;
		for (String app : EVENT) {
			events_installed_enabled = this.appInstalledEnabledOrNot(app);
			if (events_installed_enabled) {
				break;
			}
		}
		return events_installed_enabled;
	}

	public boolean hasTask() {
		boolean tasks_installed_enabled = false;
		for (String app : TASK) {
			tasks_installed_enabled = this.appInstalledEnabledOrNot(app);
			if (tasks_installed_enabled) {
				break;
			}
		}
		return tasks_installed_enabled;
	}

	public boolean hasMusic() {
		boolean music_installed_enabled = false;
		for (String app : MUSIC) {
			music_installed_enabled = this.appInstalledEnabledOrNot(app);
			if (music_installed_enabled) {
				break;
			}
		}
		return music_installed_enabled;
	}

	/**
	 * The model check runs inside the loop, after the lookup. With RADIO holding one package, a
	 * null model or one containing GT-I9195, DGT-I9195 or GT-I9192 returns false even when the
	 * radio app is installed and enabled.
	 */
	public boolean hasRadio() {
		boolean result = false;
		boolean radio_installed_enabled = false;
		for (String app : RADIO) {
			radio_installed_enabled = this.appInstalledEnabledOrNot(app);
			String build_model = Build.MODEL;
			if (build_model == null)
				return result;

			// These device models never report radio support
			if (build_model.contains("GT-I9195") || build_model.contains("DGT-I9195")  || build_model.contains("GT-I9192"))
				return result;

			if (radio_installed_enabled) {
				break;
			}
		}
		result = radio_installed_enabled;
		return result;
	}

	public boolean hasWorldClock() {
		return true;
	}

	public boolean hasVoiceRecorder() {
		return true;
	}

	public boolean isContactEnabled() {
		return true;
	}

	public boolean isWeatherEnabled() {
		return true;
	}

	public boolean isAnswerEnabled() {
		return true;
	}

	public boolean isSupportLocalSearch() {
		return true;
	}

	/**
	 * Dialing counts as available unless the phone type is PHONE_TYPE_NONE and isVoiceCapable also
	 * reports false. Any exception, such as one from a null TelephonyManager, leaves the result
	 * false.
	 */
	public boolean hasDialing() {
		boolean result = false;
		try {
			TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
					&& !isVoiceCapable()) {
				return result;
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}


	/**
	 * On multi-user devices the voice capability decides, otherwise the
	 * telephony system feature.
	 */
	public boolean hasTelephony() {
		boolean result = false;
		try {
			// isSupportsMultipleUsers reports false on any reflection failure, and in that case
			// the telephony system feature decides.
			if (!isSupportsMultipleUsers())
				result = mContext.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_TELEPHONY);
			else
				result = isVoiceCapable();
		} catch (Exception e) {
			result = false;
		}
		return result;

	}

	public boolean isSupportsMultipleUsers() {
		boolean retValue = false;

		try {
			Class<?> c = UserManager.class;
			// supportsMultipleUsers is looked up by name and called through reflection. Any
			// failure is swallowed and leaves the result false.
			Method method = c.getMethod("supportsMultipleUsers", new Class[] {});
			Object retObj = method.invoke((Object) method, new Object[] {});
			retValue = ((Boolean) retObj).booleanValue();

		} catch (Exception e) {
		}
		return retValue;
	}

	public boolean isVoiceCapable() {
		boolean retValue = false;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> c = TelephonyManager.class;
			// isVoiceCapable is called through reflection on the TelephonyManager instance. Any
			// exception, including a missing method, leaves the result false.
			Method method = c.getMethod("isVoiceCapable", new Class[] {});
			Object retObj = method.invoke((Object) tm, new Object[] {});
			retValue = ((Boolean) retObj).booleanValue();
		} catch (Exception e) {
		}
		return retValue;
	}

	/**
	 * Reads the foreground flag that VoiceServicePlatformApp keeps and logs it before returning
	 * it.
	 */
	public boolean isSvoiceInForeground() {
		boolean isSVoiceInForeground = VoiceServicePlatformApp.isSVoiceGUIInForgound();
		Log.d("Wren", "SVoice in Foreground!!!" + isSVoiceInForeground);
		return isSVoiceInForeground;
	}
}
