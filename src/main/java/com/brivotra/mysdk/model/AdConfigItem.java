package com.brivotra.mysdk.model;

/**
 * A pushed ad config, recognised by its "startAppBanner" key; Gson fills the fields by name.
 */
public class AdConfigItem {
	/** Whether the StartApp banner may show; the key ParseReceiver recognises an ad config by. */
	private boolean startAppBanner;
	/** Goes to ConfigAds.hasAd. */
	private boolean hasAd;
	/** Goes to ConfigAds.splashRate. */
	private int splashRate;

	public boolean isHasAd() {
		return hasAd;
	}

	public int getSplashRate() {
		return splashRate;
	}
}
