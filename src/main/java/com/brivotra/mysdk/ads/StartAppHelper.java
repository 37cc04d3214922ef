package com.brivotra.mysdk.ads;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

/**
 * StartApp ads, shown only while ConfigAds.hasAd is true.
 */
public class StartAppHelper {
	private static final Random sRandom = new Random();

	public static void init(Activity activity, String accountId, String appId) {
		if (ConfigAds.hasAd) {
			StartAppSDK.init(activity, accountId, appId);
		}
	}

	/**
	 * Shows the splash with the given layout on a fresh start (no saved state), on splashRate
	 * percent of them.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState, int layoutRes,
			int splashRate) {
		if (ConfigAds.hasAd && savedInstanceState == null && sRandom.nextInt(100) < splashRate) {
			StartAppAd.showSplash(activity, savedInstanceState, layoutRes);
		}
	}
}
