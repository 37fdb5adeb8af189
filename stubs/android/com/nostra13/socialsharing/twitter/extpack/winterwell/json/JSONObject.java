// Stand-in for the JSONObject that the social sharing library bundles in its Twitter extension
// pack (served by no registry). Hands on to org.json; as in the bundled one, errors are unchecked.
package com.nostra13.socialsharing.twitter.extpack.winterwell.json;

import org.json.JSONException;

public class JSONObject {

	private final org.json.JSONObject object;

	public JSONObject(String source) {
		try {
			object = new org.json.JSONObject(source);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	JSONObject(org.json.JSONObject object) {
		this.object = object;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	public String getString(String key) {
		try {
			return object.getString(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JSONObject getJSONObject(String key) {
		try {
			return new JSONObject(object.getJSONObject(key));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JSONArray getJSONArray(String key) {
		try {
			return new JSONArray(object.getJSONArray(key));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
