package com.brivotra.mysdk.tracking;

import android.util.Log;

import com.brivotra.mysdk.ConfigAppSDK;

/**
 * Writes to logcat; null messages are printed as "null" (Log itself refuses them).
 */
public class Logging {
	public static void writeLog(String tag, String msg) {
		if (ConfigAppSDK.isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void writeErrorLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
