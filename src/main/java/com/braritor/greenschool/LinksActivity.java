/*
 * Shows the first message of the links RSS feed as a styled HTML page in a WebView, and opens any
 * tapped link in an external browser. onCreate configures the WebView and starts
 * BackgroundAsyncTask behind a progress dialog. The task's doInBackground sets the date format and
 * calls loadFeed, which fills messages through FeedParserFactory. onPostExecute wraps the first
 * message's description in a page coloured from resources. When translation is enabled for a
 * non-English saved language, a nested task sends that page to Cloud Translation and loads the
 * result through a handler post.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.Utilities;
import com.braritor.rssfeedreaders.FeedParser;
import com.braritor.rssfeedreaders.FeedParserFactory;
import com.braritor.rssfeedreaders.Message;
import com.braritor.rssfeedreaders.ParserType;

import java.util.List;

public class LinksActivity extends Activity {

	private MyProgressDialog pd;
	private List<Message> messages;
	WebView mWebView;
	boolean isTranslate;
	String language;
	String apiKey;
	/**
	 * Created on the main thread with the activity, so the translate task posts its WebView update
	 * here.
	 */
	final Handler textViewHandler = new Handler();
	private String kH1Color;
	private String kAColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.welcome_msg);
		isTranslate = getResources().getBoolean(R.bool.isTranslate);
		apiKey = getResources().getString(R.string.translateAPIKEY);
		// Both colours are spliced directly into the page's CSS, so the resources must hold valid
		// CSS colour values.
		kH1Color = getResources().getString(R.string.h1_color);
		kAColor = getResources().getString(R.string.anchor_color);
		ImageButton imgBtn = (ImageButton) this.findViewById(R.id.setting_img);
		String title = getIntent().getStringExtra("heading");
		imgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LinksActivity.this.startActivity(new Intent(getBaseContext(),
						SettingActivity.class));

			}
		});
		Log.e("Links" , "titles = "+getResources().getString(R.string.links));
		((TextView) findViewById(R.id.title)).setText(title);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Open links in an external browser
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				LinksActivity.this.startActivity(i);
				// Returning true stops the WebView from loading the URL itself.
				return true;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
		pd = new MyProgressDialog(LinksActivity.this, backGroundAsyncTask);
		pd.show();
		backGroundAsyncTask.execute();
		mWebView.requestFocus();
	}

	private void loadFeed(ParserType type) {
		try {
			// The feed URL reaches the factory through a static field rather than an argument. Any
			// Throwable is swallowed, so a failed load leaves messages unchanged (null on the
			// first load) and onPostExecute shows the failure toast.
			FeedParserFactory.feedUrl=getResources().getString(R.string.links_url);
			FeedParser parser = FeedParserFactory.getParser(type);
			messages = parser.parse();
		} catch (Throwable t) {
		}

	}

	public class BackgroundAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before the result is checked, so it closes on failure too.
			LinksActivity.this.pd.dismiss();
			if (messages != null && !messages.isEmpty()) {
				// Only the first message is shown; an empty feed shows the failure toast.
				String description = messages.get(0).getDescription();
				language = Utilities.getSharedPreferencesString(LinksActivity.this, "selectedLanguage");
				// If the flag is off, or the language is empty or English, the else branch loads
				// the page untranslated.
				if(isTranslate && !language.equalsIgnoreCase("en")
						&& language.length() > 0)
				{
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... voids) {

							Log.e("setTranslateRequest ", "doInBackground = ");
							// The whole page, style block included, goes to the translator, so the
							// CSS and markup pass through it along with the text.
							String content="<html><head><style>h1,h2,h3 { color:"+kH1Color+"; font-family:Lato-Bold; } "
									+ "li,a {font-family:Lato-Regular} " +
									"a:link, a:active, a:visited {color:"+kAColor+"}</style></head>" +
									"<body style=\"font-family:Lato-Regular; padding:5px; font-size:12px;\">"+description+" </body></html>";
							Log.e("content" , "content = "+content);
							TranslateOptions options = TranslateOptions
									.newBuilder().setApiKey(apiKey).build();
							Translate translate = options.getService();
							String translated;
							try {
								Translation translation = translate.translate(
										content,
										Translate.TranslateOption.targetLanguage(language));
								translated = translation.getTranslatedText()
										.toString();
							} catch (Exception e) {
								// The page is shown untranslated when the translation fails
								e.printStackTrace();
								translated = content;
							}
							String response = translated;
							Log.e("response " , "response = "+response);

							// The WebView must be used on the UI thread, so the result is posted
							// to the main-thread handler.
							textViewHandler.post(new Runnable() {
								public void run() {

									if(response!=null && response.length()>0)
									{

												mWebView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
									}
								}
							});


							return null;
						}
					}.execute();
				} else {
					String content="<html><head><style>h1,h2,h3 { color:"+kH1Color+"; font-family:Lato-Bold; } "
							+ "li,a {font-family:Lato-Regular} " +
							"a:link, a:active, a:visited {color:"+kAColor+"}</style></head>" +
							"<body style=\"font-family:Lato-Regular; padding:5px; font-size:12px;\">"
							+description+" </body></html>";
					mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
			} else {
				Toast.makeText(LinksActivity.this, "Failed to load", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The pattern is the RFC 822 form that RSS uses for dates; it is set before loadFeed
			// parses the feed.
			Message.setDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
			loadFeed(ParserType.ANDROID_SAX);
			return Boolean.TRUE;
		}
	}


	public void goBackHandler(View v) {
		this.finish();
	}

}
