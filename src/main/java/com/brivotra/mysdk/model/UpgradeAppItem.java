package com.brivotra.mysdk.model;

/**
 * A pushed upgrade offer for the app appId, recognised by its "forceUpgrade" key; Gson fills the
 * fields by name.
 */
public class UpgradeAppItem {
	/** True offers the upgrade without a way to put it off. */
	private boolean forceUpgrade;
	private String appId;
	/** The version code on offer. */
	private int version;
	/** 1 and 3 post a notification. */
	private int showType;
	private String title;
	/** May hold HTML. */
	private String msgShort;
	/** URL of the notification's large icon. */
	private String bitmapSmall;

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public String getAppId() {
		return appId;
	}

	public int getVersion() {
		return version;
	}

	public int getShowType() {
		return showType;
	}

	public String getTitle() {
		return title;
	}

	public String getMsgShort() {
		return msgShort;
	}

	public String getBitmapSmall() {
		return bitmapSmall;
	}
}
