package com.brivotra.mysdk.model;

/**
 * A pushed app notification, recognised by its "msgType" key; Gson fills the fields by name.
 */
public class AppNotiItem {
	/** 1 opens the store page of appId when tapped. */
	private int msgType;
	/** 1 and 3 post a notification. */
	private int showType;
	private String appId;
	private String title;
	/** May hold HTML. */
	private String msgShort;
	/** URL of the notification's large icon. */
	private String bitmapSmall;

	public int getMsgType() {
		return msgType;
	}

	public int getShowType() {
		return showType;
	}

	public String getAppId() {
		return appId;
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
