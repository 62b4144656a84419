package com.samsung.voiceserviceplatform.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.database.MemoS5Util;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.List;
import java.util.Locale;

/**
 *
 * Launches Baidu map, Enavi Map, Korean navigation apps or Google Maps
 * depending upon region and availability of such Apps.
 *
 *
 */
public class NavigationUtil {
	public static final String TAG = "NavigationUtil";
	public static final String PACKAGE = "com.baidu.BaiduMap";
	public static final String PACKAGE_H_DEVICES = "com.baidu.BaiduMap.samsung";
	public static final String PACKAGE_TABLETS = "com.baidu.BaiduMap.pad";
	private static String U_Navi_Package_Name;
	private static boolean flag_Olleh_navi = false;
	private static boolean flag_U_Navi = false;
	private static boolean flag_Uplus_Navi = false;
	private static boolean flag_TMap = false;
	/**
	 * Holds the last generated Baidu URL, overwritten on every call to startBaiduMap.
	 */
	private static String url;
	/**
	 * Static and shared across calls: each location branch sets it to match the coordinates it
	 * reads, gcj02 or wgs84.
	 */
	private static String coord_type = "gcj02";
	private static NavigationUtil mNavigationUtil = null;

	/**
	 * All members are static; no instance is ever created here.
	 */
	private NavigationUtil() {
	}

	/**
	 * Function which launches Enavi Maps used in case of China Region
	 *
	 * @param Address
	 * @param mContext
	 */
	public static void launchENavi(String Address, Context mContext) {
		String pack = "com.pdager";
		String className = "com.pdager.enavi.Act.APIMain";

		Intent intentEnavi = new Intent();
		Bundle m_bundle = new Bundle();
		m_bundle.putString("name", Address);
		int code = 2;
		m_bundle.putInt("code", code);

		intentEnavi.putExtras(m_bundle);

		intentEnavi.setAction(pack);
		intentEnavi.addCategory(Intent.CATEGORY_DEFAULT);
		intentEnavi.setClassName(pack, className);
		intentEnavi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			mContext.startActivity(intentEnavi);
			// Set only after startActivity returns, so a failed launch leaves the flag unchanged.
			SVoiceMainActivity.mLaunchActivityFromSVoice = true;
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.toString());
		}

		// Logged whether or not the launch succeeded.
		SVoiceLog.info(TAG,
				"Enavi for CTC launched with intent : " + intentEnavi.toString()
						+ "and address passed is : " + Address);
	}

	/**
	 * This method actually launches Baidu Map
	 *
	 * @param finalAddress
	 * @param mContext
	 */
	public static void startBaiduMap(String finalAddress, Context mContext) {
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		// Initially assign city name as Beijing (Default in case of no current
		// location is found)
		String city_name = "北京";
		String originAddress = null;
		double latitude = 0.0;
		double longitude = 0.0;
		Intent intent = null;
		try {
			// The address length is passed as the maximum result count. An empty result list
			// throws inside get(0) and is caught, so city_name keeps the default; getLocality can
			// also return null, which then goes into the URL as "null".
			city_name = geocoder.getFromLocationName(finalAddress,
					finalAddress.length()).get(0).getLocality();

		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.toString());
		}

		Log.d(TAG, "city name is:" + city_name);
		// Get last known location if amap has cached location else use google
		// location
		Criteria crt = new Criteria();
		crt.setAccuracy(Criteria.ACCURACY_COARSE);
		// Passing false lets getBestProvider pick a disabled provider, so a last known location
		// can still be read while that provider is off.
		AMapLocation originLoc = LocationManagerProxy.getInstance(mContext)
				.getLastKnownLocation(
						LocationManagerProxy.getInstance(mContext)
								.getBestProvider(crt, false));

		if (originLoc != null) {
			originAddress = originLoc.getAddress();
			latitude = originLoc.getLatitude();
			longitude = originLoc.getLongitude();
			coord_type = "gcj02";
			SVoiceLog
					.info(TAG,
							"Got the address from Amap last known location: "
									+ originAddress);
		}
		// if Amap has no cached location
		else {
			// get current location from AMAP
			if (AppUtility.getCurrentAddress() != null) {
				originAddress = AppUtility.getCurrentAddress();
				latitude = AppUtility.getCurrentLocation(mContext)
						.getLatitude();
				longitude = AppUtility.getCurrentLocation(mContext)
						.getLongitude();
				// AMap reports coordinates as gcj02, while the platform location below is wgs84;
				// the URL must name the system that matches latitude and longitude.
				coord_type = "gcj02";
				Log.d(TAG, "AMap Listener " + originAddress
						+ " " + latitude + " " + longitude);
			}
			// amap failed to fetch location
			else {
				// if amap fails and location is disabled
				// then prompt the user to enable location manager
				if (!SvoiceUIutils.isLocationEnabled(mContext)) {
					Log.d(TAG, "Location information provider is not enabled");
					// Returns without launching any map; the user must ask again after enabling
					// location.
					promptGPSDialog(mContext);
					return;
				}
				// amap fails but location provider enabled returns current
				// location
				Location location = AppUtility.getCurrentLocation(mContext);

				if (location == null) {
					Log.d(TAG, "GPS is on but current location returned is Null");
					// Returns without launching anything when no fix is available at all.
					return;
				}
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				coord_type = "wgs84";

				try {
					List<Address> addresses = geocoder.getFromLocation(
							latitude, longitude, 1);
					if ((addresses != null) && (!addresses.isEmpty())) {
						Address returnAddress = addresses.get(0);
						originAddress = returnAddress.getAddressLine(0);
					}
				} catch (Exception e) {
					Log.d(TAG, "Exception " + e.toString());
					// Google fails and Amap fails , hence no origin address is
					// available.
				}
			}
		}
		Log.d(TAG, "Origin Address : " + originAddress);

		// Falls back to the Baidu web page only when none of the three Baidu packages is
		// installed.
		if (!(isPackageExisted(PACKAGE) || isPackageExisted(PACKAGE_H_DEVICES) || isPackageExisted(PACKAGE_TABLETS))) {
			Log.d(TAG, "Launching URL through Baidu Web API");

			try {
				// The values are encoded before concatenation; originAddress may be
				// null here and then appears as "null".
				url = "http://api.map.baidu.com/direction?origin=latlng:"
						+ latitude + "," + longitude + "|name:" + Uri.encode(originAddress)
						+ "&destination=" + Uri.encode(finalAddress)
						+ "&mode=driving&region=" + Uri.encode(city_name)
						+ "&output=html&src=samsung&coord_type=" + coord_type;

				intent = new Intent(Intent.ACTION_VIEW);
				// Carries the same URL as the data URI, under an extra key.
				intent.putExtra(
						"urladdress",
						"http://api.map.baidu.com/direction?origin=latlng:"
								+ latitude + "," + longitude + "|name:"
								+ Uri.encode(originAddress) + "&destination="
								+ Uri.encode(finalAddress) + "&mode=driving&region="
								+ Uri.encode(city_name) + "&output=html&src=samsung&coord_type="
								+ coord_type);
				intent.setData(Uri.parse(url));
			} catch (Exception e) {
				Log.d(TAG, "Exception " + e.toString());
			}
		} else {
			// launch baidu app
			try {

				Log.d(TAG, "Launching URL through Baidu App");
				url = "http://api.map.baidu.com/direction?origin=latlng:"
						+ latitude + "," + longitude + "|name:" + Uri.encode(originAddress)
						+ "&destination=" + Uri.encode(finalAddress)
						+ "&output=html&mode=driving&region=" + Uri.encode(city_name)
						+ "&src=samsung&coord_type=" + coord_type;
				SVoiceLog.info(TAG, "final generated URL is " + url);
				intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));

				// The component is set on the installed Baidu package, preferring PACKAGE, then the
				// device and tablet packages; a failed start throws ActivityNotFoundException,
				// which is caught below.
				intent.setClassName(isPackageExisted(PACKAGE) ? PACKAGE
						: isPackageExisted(PACKAGE_H_DEVICES) ? PACKAGE_H_DEVICES : PACKAGE_TABLETS,
						"com.baidu.baidumaps.WelcomeScreen");
			} catch (Exception e) {
				Log.d(TAG, "Exception " + e.toString());
			}
		}

		// Launch Baidu Intent
		if (intent != null) {
			try {
				Log.d(TAG, "Start Baidu Map" + finalAddress);
				mContext.startActivity(intent);
				SVoiceMainActivity.mLaunchActivityFromSVoice = true;
			} catch (ActivityNotFoundException e) {
				Log.d(TAG, "ActivityNotFoundException " + e.toString());
			}
		}
	}

	/**
	 * Method to set data for accurately launching / opening Maps app in KOR
	 *
	 * @param callerPackageName
	 * @param FinalAddress
	 * @param arg
	 * @param mContext
	 */
	public static void setDataForkoKR(String callerPackageName,
			String FinalAddress, String arg, Context mContext) {
		SVoiceLog.info(TAG, "set Data for ko-kr");

		// The flags are static but are re-read on every call. The if chain below sets the
		// priority: Olleh, then TMap, then U Navi or Uplus, then Google Maps.
		flag_Olleh_navi = isPackageExisted("kt.navi");
		flag_TMap = isPackageExisted("com.skt.skaf.l001mtm091");
		flag_U_Navi = isPackageExisted("com.mnsoft.lgunavi");
		flag_Uplus_Navi = isPackageExisted("com.lguplus.navi");

		SVoiceLog.info(TAG, "Current flags are flag_U_Navi " + flag_U_Navi
				+ " flag_Uplus_Navi " + flag_Uplus_Navi);

		// When both LG packages are installed, lgunavi wins the package name.
		if (flag_U_Navi) {
			U_Navi_Package_Name = "com.mnsoft.lgunavi";
		} else if (flag_Uplus_Navi) {
			U_Navi_Package_Name = "com.lguplus.navi";
		}

		// Olleh is reached through a broadcast, so mLaunchActivityFromSVoice is not set on this
		// path.
		if (flag_Olleh_navi) {
			Intent intentToLaunch = new Intent("kt.navi.OLLEH_NAVIGATION");
			intentToLaunch.addFlags(0x00000020);
			intentToLaunch.putExtra("CALLER_PACKAGE_NAME", "com.vlingo.midas");
			intentToLaunch.putExtra("EXTERN_LINK_TYPE", 1);
			intentToLaunch.putExtra("LINK_SEARCH_WORD", FinalAddress);
			mContext.sendBroadcast(intentToLaunch);
			SVoiceLog.info(TAG, "Olleh navi launched with intent : "
					+ intentToLaunch + "and address passed is : "
					+ FinalAddress);
		} else if (flag_TMap) {
			final Intent intentToLaunch = new Intent();
			intentToLaunch.setClassName("com.skt.skaf.l001mtm091",
					"com.skt.tmap.activity.TmapIntroActivity");
			intentToLaunch.addFlags(0x00008000);
			intentToLaunch.setData(Uri.parse(String.valueOf("tmap://search?name="
					+ Uri.encode(FinalAddress))));
			try {
				mContext.startActivity(intentToLaunch);
				SVoiceMainActivity.mLaunchActivityFromSVoice = true;
			} catch (ActivityNotFoundException e) {
				Log.d(TAG, "ActivityNotFoundException " + e.toString());
			}
			SVoiceLog.info(TAG, "TMap launched with intent : " + intentToLaunch
					+ "and address passed is : " + FinalAddress);
		} else if (flag_U_Navi || flag_Uplus_Navi) {
			// Stays 0 if the package lookup fails, which selects the oldest intent format below.
			int version = 0;
			try {
				version = mContext
						.getPackageManager()
						.getPackageInfo(U_Navi_Package_Name,
								0).versionCode;
				SVoiceLog.info(TAG, "Current version for unavi " + version);
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "NameNotFoundException " + e.toString());
			}
			Intent intentToLaunch;

			// Intent Format for Uplus Navi
			if (!flag_U_Navi) {
				intentToLaunch = new Intent();
				intentToLaunch.setPackage("com.lguplus.navi");
				intentToLaunch.addFlags(0x00000020);
				intentToLaunch
						.setAction("com.lguplus.navi.MAPPYSMART_EXTERNAL_SERVICE");
				intentToLaunch.putExtra(
						"com.lguplus.navi.action.REQUEST_TO_MAPPYSMART", 0x10000);
				intentToLaunch.putExtra("com.lguplus.navi.extra.EXTRA_KIND",
						"poi");
				intentToLaunch.putExtra("com.lguplus.navi.extra.EXTRA_VALUE",
						FinalAddress);
				SVoiceLog.info(TAG, "Final intent is  " + intentToLaunch);
			}
			// Intent format for U navi if version > 1
			else if (version > 1) {
				intentToLaunch = new Intent(
						"com.mnsoft.mappy.MAPPYSMART_EXTERNAL_SERVICE");
				intentToLaunch.putExtra(
						"com.mnsoft.mappy.action.REQUEST_TO_MAPPYSMART", 0x10000);
				intentToLaunch.putExtra("com.mnsoft.mappy.extra.EXTRA_KIND",
						"poi");
				intentToLaunch.putExtra("com.mnsoft.mappy.extra.EXTRA_VALUE",
						FinalAddress);
			}
			// Intent Format for U navi
			else {
				intentToLaunch = new Intent();
				if (flag_U_Navi) {
					intentToLaunch.setClassName(U_Navi_Package_Name,
							"com.mnsoft.offboardnavi.DispatcherActivity");
				} else {
					intentToLaunch
							.setAction("com.mnsoft.offboardnavi.DispatcherActivity");
				}
			}
			try {
				intentToLaunch.addFlags(0x00008000);
				SVoiceLog.info(TAG, "before convertImplicitToExplicit");
				// For U Navi the intent has to be converted into an
				// explicit call
				if (flag_U_Navi && version > 1) {
					// Android 5.0 and later reject implicit intents passed to startService, so the
					// U Navi intent must be made explicit before the service is started.
					intentToLaunch = MemoS5Util.convertImplicitToExplicit(mContext,
							intentToLaunch);
					SVoiceLog.info(TAG, "after convertImplicitToExplicit");
				}

				if (flag_U_Navi && version <= 1) {
					mContext.startActivity(intentToLaunch);
				} else if (flag_U_Navi) {
					SVoiceLog.info(TAG, "launching uNavi service");
					mContext.startService(intentToLaunch);
				} else {
					// Only reached when U Navi is absent, which here means Uplus alone is
					// installed; Uplus receives a broadcast, not a service start.
					mContext.sendBroadcast(intentToLaunch);
				}
			} catch (Exception e) {
				SVoiceLog.info(TAG, "Exceptin occured while launching uNavi");
				Log.d(TAG, "Exception " + e.toString());
			}
			SVoiceLog.info(TAG, "UNAvi launched with intent : " + intentToLaunch
					+ "and address passed is : " + FinalAddress);
		} else {

			// arg is the URI prefix; the address is encoded so it reads as one query value.
			String s = arg + Uri.encode(FinalAddress);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

			intent.setData(Uri.parse(s));
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			try {
				mContext.startActivity(intent);
				SVoiceMainActivity.mLaunchActivityFromSVoice = true;
			} catch (ActivityNotFoundException e) {
				Log.d(TAG, "ActivityNotFoundException " + e.toString());
			}

			SVoiceLog
					.info(TAG,
							"No Maps for korean devices found so launched google with intent : "
									+ intent + "and address passed is : "
									+ FinalAddress);
		}
	}

	/**
	 * Method which formats the arguments received by command w.r.t to Google Map
	 *
	 * @param arg
	 * @param address
	 * @param mContext
	 */
	public static void setDataForNavigation(String arg, String address,
			Context mContext) {
		// Same formatting as the Google branch of setDataForkoKR: arg is the URI prefix and the
		// address is encoded.
		String s = arg + Uri.encode(address);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

		intent.setData(Uri.parse(s));
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
		try {
			mContext.startActivity(intent);
			SVoiceMainActivity.mLaunchActivityFromSVoice = true;
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "ActivityNotFoundException " + e.toString());
		}
	}

	/**
	 * method that checks if the target package is present in the phone
	 *
	 * @param targetPackage
	 * @return true if package exists, if not false
	 */
	private static boolean isPackageExisted(String targetPackage) {
		// Any installed package with this name counts, whatever its version or enabled state.
		boolean ans = false;
		PackageManager pm = VoiceServicePlatformApp.getAppContext()
				.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
			SVoiceLog.info(TAG, "Current package is exist " + targetPackage);
			ans = true;
		} catch (PackageManager.NameNotFoundException e) {
			SVoiceLog.info(TAG, "Current package is not exist " + targetPackage);
			ans = false;
		}
		return ans;
	}

	/**
	 * Prompts user with a dialog to enable location settings
	 *
	 * @param ctx the screen's context, whose window the dialog is shown on
	 */
	private static void promptGPSDialog(final Context ctx) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getResources().getString(
				R.string.enable_loaction_dialog_title));
		dialog.setMessage(ctx.getResources().getString(
				R.string.enable_loaction_dialog_desc));
		dialog.setPositiveButton(
				ctx.getResources().getString(R.string.app_settings),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Set before startActivity, so the flag is raised even if the settings
						// screen fails to open.
						SVoiceMainActivity.mLaunchActivityFromSVoice = true;
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(myIntent);
					}
				});
		dialog.setNegativeButton(
				ctx.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
	}

}
