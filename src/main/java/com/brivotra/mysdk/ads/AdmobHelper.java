package com.brivotra.mysdk.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Admob banners, shown only while ConfigAds.hasAd is true.
 */
public class AdmobHelper {
	/** Set by init(); a banner loads only after it. */
	private static String sAppId;

	public static void init(Activity activity, String appId) {
		if (ConfigAds.hasAd) {
			sAppId = appId;
		}
	}

	/**
	 * Loads the banner into the view, or hides the view when there are no ads or init() did not
	 * run.
	 */
	public static void showBanner(AdView adView) {
		if (ConfigAds.hasAd && sAppId != null) {
			adView.setVisibility(View.VISIBLE);
			adView.loadAd();
		} else {
			adView.setVisibility(View.GONE);
		}
	}
}
