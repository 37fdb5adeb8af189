// Stand-in for com.nostra13.socialsharing.facebook.FacebookFacade of the social sharing library
// (served by no registry). A plain sign-in stand-in, talking to no server: authorize always
// succeeds and is remembered in the "facebook_standin" preferences; publishMessage keeps the
// message there as "last_message"; logout clears both. Outcomes go out through FacebookEvents.
package com.nostra13.socialsharing.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.socialsharing.common.AuthListener;

public class FacebookFacade {

	private SharedPreferences preferences;

	public FacebookFacade(Activity activity, String appId) {
		preferences = activity.getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
	}

	public boolean isAuthorized() {
		return preferences.getBoolean("authorized", false);
	}

	public void authorize(AuthListener listener) {
		preferences.edit().putBoolean("authorized", true).commit();
		FacebookEvents.onAuthSucceed();
		listener.onAuthSucceed();
	}

	public void publishMessage(String message) {
		if (!isAuthorized()) {
			FacebookEvents.onPostPublishingFailed();
			return;
		}
		preferences.edit().putString("last_message", message).commit();
		FacebookEvents.onPostPublished();
	}

	public void logout() {
		preferences.edit().clear().commit();
	}
}
