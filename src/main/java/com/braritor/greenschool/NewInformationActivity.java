/*
 * Shows the first item of an RSS feed as a styled HTML page in a WebView, translated when a
 * non-English language is selected. onCreate reads colours, the translation flag and the API key
 * from resources, and picks the feed URL from the "url" extra or a resource default. It then shows
 * a progress dialog and starts BackgroundAsyncTask, whose doInBackground fills the messages field
 * through loadFeed. onPostExecute builds the page on the UI thread and loads it directly, or hands
 * it to a second background task that translates it and posts the result back through
 * textViewHandler.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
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

public class NewInformationActivity extends Activity {

	String language, apiKey;
	WebView mWebView;
	private String kAColor, kH1Color;
	/**
	 * Written by loadFeed on the worker thread and read in onPostExecute; it stays null when
	 * parsing throws, which onPostExecute treats as a failed load.
	 */
	private List<Message> messages;
	String description;
	private String title;
	/**
	 * Created with the activity on the main thread, so runnables posted from the translation task
	 * run on the UI thread, where the WebView may be touched.
	 */
	final Handler textViewHandler = new Handler();
	private MyProgressDialog pd;
	boolean isTranslate; 
	private String url;
	TextView headingTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_msg);
		isTranslate=getResources().getBoolean(R.bool.isTranslate);
		apiKey=getResources().getString(R.string.translateAPIKEY);
		kH1Color = getResources().getString(R.string.h1_color);
		kAColor = getResources().getString(R.string.anchor_color);
		

		// The "title" extra replaces this default only when a "url" extra is also present; if that
		// extra is missing the field becomes null.
		title="Contact";
		// the feed url may be passed from the previous activity,
		// otherwise the default information url is used
		url = getResources().getString(R.string.information_url);
		String url_value=getIntent().getStringExtra("url");

		if(url_value!=null)
		{
			url = url_value;

		}
		if(url_value!=null)
		{
			title=getIntent().getStringExtra("title");

		}

		headingTitle = (TextView) findViewById(R.id.title);
		// This local shadows the field, so the on-screen heading comes from the "heading" extra,
		// not from the title chosen above.
		String title = getIntent().getStringExtra("heading");
		headingTitle.setText(title);

		ImageButton imgBtn = (ImageButton) findViewById(R.id.setting_img);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewInformationActivity.this,SettingActivity.class));
			}
		});
		
		
		
		mWebView = (WebView) findViewById(R.id.web_view);
		// Returning true keeps the WebView from navigating; every link tapped in the page is
		// handed to an ACTION_VIEW intent instead.
		mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }
        });
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
		pd = new MyProgressDialog(this,backGroundAsyncTask);
		// The dialog is shown before the task starts so that it covers the whole load; both
		// branches of onPostExecute dismiss it.
		pd.show();
		backGroundAsyncTask.execute();
		mWebView.requestFocus();
	}

	public class BackgroundAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Message date format is static state and must be set before the feed is parsed.
			Message.setDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
			loadFeed(ParserType.ANDROID_SAX);
			// Always TRUE; a failed load shows up only as a null or empty messages list.
			return Boolean.TRUE;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();
			if (messages != null && !messages.isEmpty()) {
				description = messages.get(0)
						.getDescription();
				
				// This local shadows the field of the same name and reads the same resource; the
				// HTML built below uses this local.
				String kAColor = getResources().getString(
						R.string.anchor_color);        

				// A null description would make SpannableString throw, so it is replaced by an
				// empty page body.
				if(description==null)
				{
					description = "";
				}


				Spannable sp = new SpannableString(description);      
				Linkify.addLinks(sp, Linkify.ALL);
				
				language = Utilities.getSharedPreferencesString(NewInformationActivity.this,"selectedLanguage");
				
				// Translation needs the resource flag, a stored language other than "en" in any
				// letter case, and a non-empty language string.
				if(isTranslate && !language.equalsIgnoreCase("en") && language.length() > 0)  
				{   
					new AsyncTask<Void, Void, Void>(){

						@Override
						protected Void doInBackground(Void... params) {
							
							Log.e("setTranslateRequest ","doInBackground = ");
							
							String content = "<html><head><style>" +
									" body{ margin:0; padding:5px; }" +
									" h1,h2,h3 { color:"+kH1Color+"; font-family:Arial, Helvetica, sans-serif; font-size:25px; line-height:125%}" +
									" a:link, a:active, a:visited {color:"+kAColor+";}" +
									"</style></head>" +
									"<body style=\"font-family:Arial, Helvetica, sans-serif; line-height:125%; font-size:15px; \"> " + sp  +" </body></html>";
							Log.v("content", "showing ="+content);
							TranslateOptions options = TranslateOptions.newBuilder()
									.setApiKey(apiKey)
									.build();
							Translate translate = options.getService();

							String translated;
							// The translate call is a network request, which is why it runs inside
							// this background task rather than in onPostExecute.
							try {
								Translation translation =
										translate.translate(content,
												Translate.TranslateOption.targetLanguage(language));
								translated = translation.getTranslatedText().toString();
							} catch (Exception e) {
								// The page is shown untranslated when the translation fails
								e.printStackTrace();
								translated = content;
							}
							final String response = translated;


							Log.e("response ","response = "+response);
							

							// The WebView may only be changed on the UI thread, so the result is
							// posted through the handler created there.
							textViewHandler.post(new Runnable()
							{
								@Override
								public void run()
								{               
									if(response!=null && response.length() > 0  )
									{
										pd.dismiss();
										// A null base URL means relative links in the description
										// are not resolved against the feed's site.
										mWebView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
									}	    					 
								}
							});
							
							
							
							return null;
						}
						
					}.execute();
				}
				else
				{
					pd.dismiss();
					String content = "<html><head><style>" +
							" body{ margin:0; padding:5px; }" +
							" h1,h2,h3 { color:"+kH1Color+"; font-family:Arial, Helvetica, sans-serif; font-size:25px; line-height:125%}" +
							" a:link, a:active, a:visited {color:"+kAColor+";}" +
							"</style></head>" +
							"<body style=\"font-family:Arial, Helvetica, sans-serif; line-height:125%; font-size:15px; \"> "+ sp  +" </body></html>";
					Log.v("content", "showing ="+content);
					mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
				
			} else {
				// Reached when loadFeed threw or the feed had no items.
				Toast.makeText(NewInformationActivity.this, "Failed to load",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void loadFeed(ParserType type) {
		try {
			// The feed URL is passed to the factory through this static field, so it must be
			// assigned before getParser is called.
			FeedParserFactory.feedUrl = url;
			FeedParser parser = FeedParserFactory.getParser(type);
			messages = parser.parse();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	//To go back from current screen
	public void goBackHandler(View v) {
		finish();
	}
}
