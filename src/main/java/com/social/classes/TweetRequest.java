package com.social.classes;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import twitter4j.TwitterException;

/**
 * Posts the status passed to execute with Constants.twitter, which must already hold the access
 * token, and tells the user the outcome in a toast.
 */
public class TweetRequest extends AsyncTask<String, Void, Boolean> {

	private Activity mActivity;

	public TweetRequest(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	protected Boolean doInBackground(String... msg) {
		try {
			Constants.twitter.updateStatus(msg[0]);
			return true;
		} catch (TwitterException e) {
			Log.e("TweetRequest", "Tweet failed", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isOk) {
		if (isOk) {
			Toast.makeText(mActivity, "Tweet posted.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mActivity, "Tweet failed.", Toast.LENGTH_LONG).show();
		}
	}
}
