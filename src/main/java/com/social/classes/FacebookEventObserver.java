/*
 * Turns Facebook sign-in and post outcomes into long toasts on the activity passed to
 * registerListeners. Each instance owns one auth listener and one post listener, which are added
 * to FacebookEvents together and removed together, so removal hands back the same objects that
 * were added.
 */
package com.social.classes;

import android.app.Activity;
import android.widget.Toast;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.facebook.FacebookEvents;

/**
 * Tells the visible screen how a Facebook sign-in or post ended. The share screens register it in
 * onStart and unregister it in onStop.
 */
public class FacebookEventObserver {

	private Activity activity;

	private AuthListener authListener = new AuthListener() {
		@Override
		public void onAuthSucceed() {
			showToast("Facebook login succeeded.");
		}

		@Override
		public void onAuthFail(String error) {
			showToast("Facebook login failed: " + error);
		}
	};

	private PostListener postListener = new PostListener() {
		@Override
		public void onPostPublished() {
			showToast("Posted to Facebook");
		}

		@Override
		public void onPostPublishingFailed() {
			showToast("Posting to Facebook failed.");
		}
	};

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}

	public void registerListeners(Activity activity) {
		// Set before the listeners are added, so showToast has a context for any callback that
		// follows.
		this.activity = activity;
		FacebookEvents.addAuthListener(authListener);
		FacebookEvents.addPostListener(postListener);
	}

	public void unregisterListeners() {
		FacebookEvents.removeAuthListener(authListener);
		FacebookEvents.removePostListener(postListener);
		// Dropped after both listeners are removed, so the observer keeps no reference to a
		// stopped screen.
		activity = null;
	}

	private void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
