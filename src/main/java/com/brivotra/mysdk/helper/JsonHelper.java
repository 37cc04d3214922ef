package com.brivotra.mysdk.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Converts between objects and JSON with Gson, by field name.
 */
public class JsonHelper {
	private Gson mGson;

	/**
	 * The context is not needed by Gson and is not kept.
	 */
	public JsonHelper(Context context) {
		mGson = new Gson();
	}

	public String createJsonFromObject(Object object) {
		return mGson.toJson(object);
	}

	/**
	 * Maps a JSON array to a list of the given class; null for a null or empty string.
	 */
	public <T> ArrayList<T> mapJsonToList(String json, Class<T> clazz) {
		return mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}

	/**
	 * Throws JsonSyntaxException when the JSON does not fit the class.
	 */
	public <T> T mapJsonToObject(String json, Class<T> clazz) {
		return mGson.fromJson(json, clazz);
	}
}
