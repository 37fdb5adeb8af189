/*
 * Wraps an org.json JSONObject so callers can chain lookups without try/catch, as EditPinActivity
 * does with response.message. The package-private constructor wraps an existing object and is used
 * by getJSONObject and SafeJSONArray.
 */
package com.braritor.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json object that never throws: a bad text gives an empty object, and a missing key gives
 * "", 0, false or an empty object/array.
 */
public class SafeJSONObject {

	JSONObject jsonObject;

	public SafeJSONObject() {
		jsonObject = new JSONObject();
	}

	/**
	 * A failed parse logs the text and leaves an empty object, so every getter then returns its
	 * default.
	 */
	public SafeJSONObject(String json) {
		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			Log.e("SafeJSONObject", "json = " + json);
			jsonObject = new JSONObject();
		}
	}

	SafeJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public String getString(String key) {
		return jsonObject.optString(key);
	}

	public int getInt(String key) {
		return jsonObject.optInt(key);
	}

	public boolean getBoolean(String key) {
		return jsonObject.optBoolean(key);
	}

	public SafeJSONObject getJSONObject(String key) {
		JSONObject obj = jsonObject.optJSONObject(key);
		// The returned wrapper shares the inner object, so puts made on it change this one; a
		// missing or non-object value gives a fresh, unshared empty wrapper.
		return obj == null ? new SafeJSONObject() : new SafeJSONObject(obj);
	}

	public SafeJSONArray getJSONArray(String key) {
		JSONArray array = jsonObject.optJSONArray(key);
		return array == null ? new SafeJSONArray() : new SafeJSONArray(array);
	}

	/**
	 * A JSONException from put is logged and the value is not stored.
	 */
	public void putString(String key, String value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			Log.e("SafeJSONObject", "putString " + key);
		}
	}

	public void putBoolean(String key, boolean value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			Log.e("SafeJSONObject", "putBoolean " + key);
		}
	}

	@Override
	public String toString() {
		return jsonObject.toString();
	}
}
