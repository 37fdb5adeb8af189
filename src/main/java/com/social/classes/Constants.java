package com.social.classes;

import twitter4j.Twitter;

/**
 * Twitter settings shared by the share screens. ShareActivity.onCreate copies the consumer key and
 * secret from the string resources; twitter is the client that posts the tweets.
 */
public class Constants {

	public static String TWITTER_CONSUMER_KEY;
	public static String TWITTER_CONSUMER_SECRET;
	/**
	 * The authorization page sends the user back to this URL; AuthAsync catches it in its WebView.
	 */
	public static final String TWITTER_CALLBACK_URL = "oauth://twitter-callback";
	public static Twitter twitter;
}
