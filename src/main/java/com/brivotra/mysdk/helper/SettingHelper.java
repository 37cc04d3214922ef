package com.brivotra.mysdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.brivotra.mysdk.R;
import com.brivotra.mysdk.ads.ConfigAds;
import com.brivotra.mysdk.model.AdConfigItem;
import com.brivotra.mysdk.model.UpgradeAppItem;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.IOUtils;
import com.brivotra.mysdk.util.JSONUtils;
import com.brivotra.mysdk.util.SystemUtils;
import com.brivotra.mysdk.widget.messageDialog.DialogListener;
import com.brivotra.mysdk.widget.messageDialog.MessageDialogBuilder;

/**
 * Reads back the pushed items ParseReceiver saves to internal files named after their class.
 */
public class SettingHelper {
	public static final String TAG = SettingHelper.class.getSimpleName();

	/**
	 * Puts a saved ad config into ConfigAds; without one the defaults stay.
	 */
	public static void initAds(Context context) {
		AdConfigItem adConfigItem = readItem(context, AdConfigItem.class);
		if (adConfigItem != null) {
			ConfigAds.hasAd = adConfigItem.isHasAd();
			ConfigAds.splashRate = adConfigItem.getSplashRate();
		}
	}

	/**
	 * Offers the store page when a saved upgrade is for appId and above versionCode; a forced
	 * upgrade cannot be put off.
	 */
	public static void checkUpgrade(final Activity activity, String appId, int versionCode) {
		final UpgradeAppItem upgradeAppItem = readItem(activity, UpgradeAppItem.class);
		if (upgradeAppItem == null || !appId.equals(upgradeAppItem.getAppId())
				|| upgradeAppItem.getVersion() <= versionCode) {
			return;
		}

		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setCustomTitle(upgradeAppItem.getTitle());
		builder.setMessage3(upgradeAppItem.getMsgShort());
		builder.setPositiveText(activity.getString(R.string.upgrade_dialog_upgrade));
		if (upgradeAppItem.isForceUpgrade()) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeText(activity.getString(R.string.upgrade_dialog_later));
		}
		builder.addDialogBuilderListener(new DialogListener() {
			@Override
			public void onPositiveClick(DialogInterface dialog, int which) {
				SystemUtils.gotoMarket(upgradeAppItem.getAppId(), activity);
			}
		});
		ActivityHelper.showDialog(activity, builder.create());
	}

	/**
	 * The saved item of that class; null when none is saved or it cannot be read.
	 */
	private static <T> T readItem(Context context, Class<T> clazz) {
		try {
			String json = IOUtils.readInternalFile(context, clazz.getSimpleName());
			if (JSONUtils.isJSONValid(json)) {
				return new JsonHelper(context).mapJsonToObject(json, clazz);
			}
		} catch (Exception ex) {
			Logging.writeErrorLog(TAG, ex.toString());
		}
		return null;
	}
}
