package com.brivotra.mysdk;

/**
 * Settings the app gives the SDK at start.
 */
public class ConfigAppSDK {
	/** True lets Logging.writeLog print; error logs print either way. */
	public static boolean isDebug = false;
}
