package com.brivotra.mysdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * True for a JSON object or array; false for null and anything else.
	 */
	public static boolean isJSONValid(String json) {
		if (json == null) {
			return false;
		}
		try {
			new JSONObject(json);
		} catch (JSONException ex) {
			try {
				new JSONArray(json);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
}
