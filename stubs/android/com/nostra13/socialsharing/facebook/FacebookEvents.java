// Stand-in for com.nostra13.socialsharing.facebook.FacebookEvents of the social sharing library
// (served by no registry): hands FacebookFacade's sign-in and post outcomes to the listeners
// registered here.
package com.nostra13.socialsharing.facebook;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.PostListener;

public class FacebookEvents {

	private static List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static List<PostListener> postListeners = new ArrayList<PostListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public static void addPostListener(PostListener listener) {
		postListeners.add(listener);
	}

	public static void removePostListener(PostListener listener) {
		postListeners.remove(listener);
	}

	static void onAuthSucceed() {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onAuthSucceed();
		}
	}

	static void onPostPublished() {
		for (PostListener listener : new ArrayList<PostListener>(postListeners)) {
			listener.onPostPublished();
		}
	}

	static void onPostPublishingFailed() {
		for (PostListener listener : new ArrayList<PostListener>(postListeners)) {
			listener.onPostPublishingFailed();
		}
	}
}
