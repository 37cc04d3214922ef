package com.brivotra.mysdk.util;

import com.parse.ParsePush;

public class ParsePushUtils {
	/**
	 * Subscribes this installation in the background; null is Parse's broadcast channel "".
	 * Parse must be initialized first.
	 */
	public static void subscribeChannel(String channel) {
		ParsePush.subscribeInBackground(channel == null ? "" : channel);
	}
}
