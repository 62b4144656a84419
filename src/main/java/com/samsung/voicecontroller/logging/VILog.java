/*
 * Thin wrappers over android.util.Log that put one shared prefix, set through setTAG, before every
 * message; until setTAG runs, that prefix is an empty string.
 */
package com.samsung.voicecontroller.logging;

import android.util.Log;

public class VILog {
	private static String TAG ="";
	
	/**
	 * Each call replaces the prefix for all later log calls.
	 */
	public static void setTAG(String tag){
		TAG ="VIL : "+tag ;
	}
	public static void debug(String tag, String desc) {
		Log.d(tag, TAG+" :: "+desc);

	}

	public static void warn(String tag, String desc) {
		Log.w(tag, TAG+" :: "+desc);
	}
	
	public static void error(String tag, String desc) {
		Log.e(tag, TAG+" :: "+desc);
	}
	
	public static void info(String tag, String desc) {
		Log.i(tag, TAG+" :: "+desc);
	}
	
	public static void verbose(String tag, String desc) {
		Log.v(tag, TAG+" :: "+desc);
	}	
}
