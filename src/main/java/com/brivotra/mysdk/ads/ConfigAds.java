package com.brivotra.mysdk.ads;

/**
 * Ad settings: the app's defaults, replaced by a pushed ad config (SettingHelper.initAds).
 */
public class ConfigAds {
	/** False shows no ad at all, from either network. */
	public static boolean hasAd = true;
	/** Chance in percent that a fresh start shows the StartApp splash. */
	public static int splashRate = 100;
}
