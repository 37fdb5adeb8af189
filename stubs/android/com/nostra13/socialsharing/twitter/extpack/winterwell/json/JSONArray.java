// Stand-in for the JSONArray that the social sharing library bundles in its Twitter extension
// pack (served by no registry). Hands on to org.json; as in the bundled one, errors are unchecked.
package com.nostra13.socialsharing.twitter.extpack.winterwell.json;

import org.json.JSONException;

public class JSONArray {

	private final org.json.JSONArray array;

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) {
		try {
			return new JSONObject(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
