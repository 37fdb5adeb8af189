package com.social.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the user in to Twitter, then posts the message kept under "twitter_msg". The request token
 * is fetched in the background; the authorization page opens in a WebView dialog whose client
 * catches Constants.TWITTER_CALLBACK_URL with its oauth_verifier; the access token is then fetched
 * in the background and saved as oauth_token / oauth_token_secret in the default preferences. The
 * outcome goes to the activity if it implements OnCompleteAuthentication, else to a toast.
 */
public class AuthAsync extends AsyncTask<Void, Void, RequestToken> {

	private Activity mActivity;
	private Twitter twitter;

	public AuthAsync(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	protected RequestToken doInBackground(Void... params) {
		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY);
		configurationBuilder.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
		twitter = new TwitterFactory(configurationBuilder.build()).getInstance();
		try {
			return twitter.getOAuthRequestToken(Constants.TWITTER_CALLBACK_URL);
		} catch (TwitterException e) {
			Log.e("AuthAsync", "Request token failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(final RequestToken requestToken) {
		if (requestToken == null) {
			report(false);
			return;
		}
		final Dialog dialog = new Dialog(mActivity);
		WebView webView = new WebView(mActivity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(Constants.TWITTER_CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Without a verifier the user has refused the access.
				if (verifier == null) {
					report(false);
				} else {
					new AccessTokenRequest(requestToken).execute(verifier);
				}
				return true;
			}
		});
		dialog.setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	private void report(boolean isOk) {
		if (mActivity instanceof OnCompleteAuthentication) {
			if (isOk) {
				((OnCompleteAuthentication) mActivity).OnAuthenticationSucceeded();
			} else {
				((OnCompleteAuthentication) mActivity).OnAuthenticationFailed();
			}
		} else if (isOk) {
			Toast.makeText(mActivity, "Twitter Authentication Succeeded.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mActivity, "Twitter Authentication Failed.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Trades the authorized request token and the verifier passed to execute for the access token.
	 */
	private class AccessTokenRequest extends AsyncTask<String, Void, Boolean> {

		private RequestToken requestToken;

		AccessTokenRequest(RequestToken requestToken) {
			this.requestToken = requestToken;
		}

		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier[0]);
				PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
						.putString("oauth_token", accessToken.getToken())
						.putString("oauth_token_secret", accessToken.getTokenSecret()).commit();
				Constants.twitter = twitter;
				return true;
			} catch (TwitterException e) {
				Log.e("AuthAsync", "Access token failed", e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isOk) {
			report(isOk);
			if (isOk) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
				String msg = preferences.getString("twitter_msg", null);
				if (msg != null) {
					preferences.edit().remove("twitter_msg").commit();
					new TweetRequest(mActivity).execute(msg);
				}
			}
		}
	}
}
