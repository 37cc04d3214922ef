package com.brivotra.mysdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.brivotra.mysdk.R;

/**
 * Store links, the installing store, the device id, sharing and colours.
 */
public class SystemUtils {
	private static final String MARKET_DETAILS = "market://details?id=";
	private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";
	private static final String MARKET_PUBLISHER = "market://search?q=pub:";
	private static final String WEB_PUBLISHER = "https://play.google.com/store/search?q=pub:";

	/**
	 * Whether a known store installed this app; adb and package-installer installs are not.
	 */
	public static boolean isInstalledViaStore(Context context) {
		return getAppStoreName(context, getPackageInstallerName(context)) != null;
	}

	/**
	 * Package of the app that installed this one; null when installed through adb.
	 */
	public static String getPackageInstallerName(Context context) {
		return context.getPackageManager().getInstallerPackageName(context.getPackageName());
	}

	/**
	 * Short name of the store with that package (usable as a push channel); null for any other.
	 */
	public static String getAppStoreName(Context context, String installerName) {
		if ("com.android.vending".equals(installerName)) {
			return "GooglePlay";
		} else if ("com.amazon.venezia".equals(installerName)) {
			return "Amazon";
		} else if ("com.sec.android.app.samsungapps".equals(installerName)) {
			return "Samsung";
		}
		return null;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Web address of the store page, for sharing.
	 */
	public static String getAppMarketLink(String packageName) {
		return WEB_DETAILS + packageName;
	}

	/**
	 * Store app address of the store page.
	 */
	public static String getAppMarket(String packageName) {
		return MARKET_DETAILS + packageName;
	}

	/**
	 * Opens the store page in the store app, or in the browser when no store app is there.
	 */
	public static void gotoMarket(String packageName, Activity activity) {
		view(activity, getAppMarket(packageName), getAppMarketLink(packageName));
	}

	/**
	 * Opens the store's list of the publisher's apps.
	 */
	public static void gotoProductList(String publisher, Activity activity) {
		view(activity, MARKET_PUBLISHER + publisher, WEB_PUBLISHER + publisher);
	}

	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
	}

	public static int getColor(Context context, int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}

	private static void view(Activity activity, String marketUrl, String webUrl) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
		} catch (ActivityNotFoundException ex) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
		}
	}
}
