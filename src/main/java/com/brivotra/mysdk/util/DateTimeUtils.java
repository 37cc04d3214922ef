package com.brivotra.mysdk.util;

import java.util.concurrent.atomic.AtomicInteger;

public class DateTimeUtils {
	/** Starts from the clock, so ids also differ from those of an earlier run. */
	private static final AtomicInteger sNotifyId = new AtomicInteger(
			(int) (System.currentTimeMillis() / 1000));

	/**
	 * A fresh notification id on every call, so a new notification never replaces an earlier one.
	 */
	public static int getNotifyId() {
		return sNotifyId.incrementAndGet();
	}
}
