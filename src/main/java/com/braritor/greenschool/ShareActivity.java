/*
 * Base activity for screens that share a message by email, Twitter or Facebook. onCreate fills
 * static fields: the Facebook facade, the default preferences, and the Twitter consumer key and
 * secret in Constants. The static share methods rely on those fields, so an instance must have run
 * onCreate before any share call. The Twitter login is kept as the "oauth_token" and
 * "oauth_token_secret" preferences, which isConnected tests and the logout menu item removes.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.facebook.FacebookFacade;
import com.social.classes.AuthAsync;
import com.social.classes.Constants;
import com.social.classes.FacebookEventObserver;
import com.social.classes.TweetRequest;

import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ShareActivity extends Activity {
	/**
	 * Static so the static share methods can reach it; each new instance's onCreate replaces it
	 * with a facade bound to that instance.
	 */
	private static FacebookFacade facebook;
	private static SharedPreferences preferences;
	private FacebookEventObserver facebookEventObserver;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
               
        facebook = new FacebookFacade(this,getResources().getString(R.string.FACEBOOK_ID));
		facebookEventObserver = FacebookEventObserver.newInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        
        // Set here because instanciateTwitterObj builds the Twitter client from these two
        // Constants fields.
        Constants.TWITTER_CONSUMER_KEY = getResources().getString(R.string.TWITTER_CONSUMER_KEY);
        Constants.TWITTER_CONSUMER_SECRET = getResources().getString(R.string.TWITTER_CONSUMER_SECRET);        
    } 
    
    @Override
	protected void onResume() {
		super.onResume();
	        // A share button is hidden only when its string resource is exactly "0". The subclass
	        // layout must contain views with the ids email, twitter and facebook, because the
	        // result of findViewById is used directly.
	        if(this.getResources().getString(R.string.SHARE_EMAIL).equals("0")){   	
	        	findViewById(R.id.email).setVisibility(View.GONE);
	    	}
	        if(this.getResources().getString(R.string.SHARE_TWITTER).equals("0")){   	
	        	findViewById(R.id.twitter).setVisibility(View.GONE);
	        }
	        if(this.getResources().getString(R.string.SHARE_FACEBOOK).equals("0")){   	
	        	findViewById(R.id.facebook).setVisibility(View.GONE);
	        }
	      
	}
	@Override
	public void onStart(){
		super.onStart();
		// Listeners are registered in onStart and dropped in onStop, so they are active only while
		// the screen is visible.
		facebookEventObserver.registerListeners(this);
	}
	
	@Override
	public void onStop(){
		facebookEventObserver.unregisterListeners();
		super.onStop();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_facebook_twitter, menu);
        return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two logout items and false for any other item, which leaves that
        // item to other handlers.
        boolean result = true;
        if (item.getItemId() == R.id.facebook_logout) {
        	facebook.logout();
        }
        else if(item.getItemId() == R.id.twitter_logout){
        	// With both tokens removed, isConnected returns false, so the next Twitter share goes
        	// through AuthAsync again.
        	preferences.edit().remove("oauth_token").commit();
			preferences.edit().remove("oauth_token_secret").commit();
			if (Constants.twitter != null) {
				Constants.twitter.setOAuthAccessToken(null);
				Constants.twitter.shutdown();
			}
			Toast.makeText(this, "Logout succeeded.", Toast.LENGTH_LONG).show();
        } 
        else {
            result = false;
        }
        return result;
    }
    
    
    
    /**
     * If a token is saved, the tweet is sent at once by TweetRequest, and the shared client is
     * built first when Constants.twitter is null. Otherwise AuthAsync starts the login and the
     * message is stored for later.
     */
    protected static void shareOnTwtitter(final Activity activity, final String msg) {
		
		if (isConnected()) {
			/*
			 * Send the tweet in the background
			 */
			if (Constants.twitter == null) {
				instanciateTwitterObj();
			}
			new TweetRequest(activity).execute(msg);

		}
		else { 
			/*
			 * User has not connected yet: authenticate with twitter first
			 * and keep the message for later
			 */
			new AuthAsync(activity).execute();

			// The message is stored under "twitter_msg" so that it outlives this call while the
			// login runs.
			preferences.edit().putString("twitter_msg", msg).commit();
		}

	}
	
    /**
     * Publishes at once if the facade is already authorized. Otherwise it asks for authorization
     * and publishes the same message in the success callback. A failed authorization publishes
     * nothing and shows nothing.
     */
    protected static void shareOnFacebook(final String msg){
		
		if(facebook.isAuthorized()){
    		publishMessage(msg);
    	}
    	else{
    		facebook.authorize(new AuthListener() {
    			@Override
    			public void onAuthSucceed() {
    				publishMessage(msg);
    			}
    			@Override
    			public void onAuthFail(String error) {
    			}
    		});
    	}
	}
	
	private static void publishMessage(final String msg) {
		
		facebook.publishMessage(msg);
	}

	/**
	 * Only the presence of "oauth_token" counts; the secret is not checked.
	 */
	public static boolean isConnected() {
		return preferences.getString("oauth_token", null) == null ? false : true;
	}

	/**
	 * Builds a new client from the consumer key and secret in Constants. The saved token and
	 * secret are attached only if a token exists; without one, the client holds just the consumer
	 * credentials.
	 */
	public static void instanciateTwitterObj() {
		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY);
		configurationBuilder.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
		Configuration configuration = configurationBuilder.build();
		Constants.twitter = new TwitterFactory(configuration).getInstance();
		if (isConnected()) {
			String oauthAccessToken = preferences.getString("oauth_token", "");
			String oAuthAccessTokenSecret = preferences.getString("oauth_token_secret", "");
			AccessToken account = new AccessToken(oauthAccessToken, oAuthAccessTokenSecret);
			Constants.twitter.setOAuthAccessToken(account);
		}

	}
}
