package com.braritor.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json array that never throws: a bad text gives an empty array, and a missing index gives ""
 * or an empty object.
 */
public class SafeJSONArray {

	JSONArray jsonArray;

	public SafeJSONArray() {
		jsonArray = new JSONArray();
	}

	public SafeJSONArray(String json) {
		try {
			jsonArray = new JSONArray(json);
		} catch (Exception e) {
			Log.e("SafeJSONArray", "json = " + json);
			jsonArray = new JSONArray();
		}
	}

	SafeJSONArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public int length() {
		return jsonArray.length();
	}

	public String getString(int index) {
		return jsonArray.optString(index);
	}

	// The object is shared with the array, so changes made to it show in the array.
	public SafeJSONObject getJSONObject(int index) {
		JSONObject obj = jsonArray.optJSONObject(index);
		return obj == null ? new SafeJSONObject() : new SafeJSONObject(obj);
	}

	public void addString(String value) {
		jsonArray.put(value);
	}

	public void addJSONObject(SafeJSONObject obj) {
		jsonArray.put(obj.jsonObject);
	}

	/**
	 * Returns a new array with the strings of array except every one equal to value.
	 */
	public SafeJSONArray removeSafeJsonString(String value, SafeJSONArray array) {
		SafeJSONArray result = new SafeJSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (!array.getString(i).equals(value)) {
				result.addString(array.getString(i));
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return jsonArray.toString();
	}
}
