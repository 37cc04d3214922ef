/*
 * Holds a per-instance map from string keys to bitmaps, and its private constructor means only
 * code inside this class can create an instance.
 */
package com.brivotra.mysdk.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class CreateThumbnailUtils {
	public static final String TAG = CreateThumbnailUtils.class.getSimpleName();

	private CreateThumbnailUtils() {
	}

	private Map<String, Bitmap> mThumbnailCaches = new HashMap<String, Bitmap>();

	public static class Builder {
	}
}
