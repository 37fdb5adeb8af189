/*
 * Lists newsletter issues from an RSS feed. A background task downloads the feed with Jsoup and,
 * when enabled, sends it through Google Cloud Translation. It turns each item's description into
 * one Data row per list entry, pairing h3 headings with the ul lists that follow them. The rows
 * live in the static datas list, which NewsLetterAdapter and the static Share method read, and
 * tapping a row opens app_url plus its link in a browser. onCreate, the refresh button and every
 * task share the pd field, so a newer dialog replaces the reference to an older one. When
 * translation runs, parsing happens later in a Runnable posted to the UI thread instead of in
 * doInBackground.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.braritor.greenschool.adapters.NewsLetterAdapter;
import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;
import com.braritor.local.classes.GalleryData;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.Utilities;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsLetterActivity extends ShareActivity {
	
	TextView headingTitle;
	public ListView list;
	/**
	 * Static so that Share and NewsLetterAdapter can read the rows. A NewsLetterAsyncTask that
	 * finds rows replaces it on the UI thread.
	 */
	public static ArrayList<Data> datas;
	Document document;
	/**
	 * Feed markup after the tag swaps. The outer task writes it and the nested translation task
	 * reads it.
	 */
	String text;
	public MyProgressDialog pd;
	
	/**
	 * Language code from the "selectedLanguage" preference. Translation runs only when this is
	 * non-empty and not "en".
	 */
	String language;
	String txtTitle;
	/**
	 * Translated markup, written on the translation task's worker thread and read by the Runnable
	 * it posts.
	 */
	String response;
	String apiKey;
	boolean isTranslate;
	
	/**
	 * Created with the activity on the UI thread, so Runnables posted to it run there and may
	 * touch the list view.
	 */
	final Handler textViewHandler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.news_letter);
		
		apiKey        = getResources().getString(R.string.translateAPIKEY);
        
        isTranslate   = getResources().getBoolean(R.bool.isTranslate);
		
		datas = null;
		
		list=(ListView)findViewById(R.id.news_list);
		

		ImageButton imgBtn=(ImageButton)findViewById(R.id.setting_img);
		
		headingTitle=(TextView)findViewById(R.id.title);
		
		String title = getIntent().getStringExtra("heading");
		
		headingTitle.setText(title);
		
		imgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsLetterActivity.this,SettingActivity.class));
			}
		});
		
		if (datas != null) {
			if (!datas.isEmpty()) {
				
				list.setAdapter(new NewsLetterAdapter(NewsLetterActivity.this));
				
				Log.e("datas", "datas = " + datas.size());
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						
						// A row's link is app_url followed by the row's relative path.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getString(R.string.app_url)+datas.get(position).urls));
						startActivity(browserIntent);
					}
				});
				
			} else {

				AsyncTask<Void, Void, Boolean> backGroundAsyncTask  = new NewsLetterAsyncTask(NewsLetterActivity.this);
				// The dialog is shown before execute, so it is already up when onPostExecute
				// dismisses it.
				pd                                    			    = new MyProgressDialog(NewsLetterActivity.this, backGroundAsyncTask);
				pd.show();
				backGroundAsyncTask.execute();
			}
		} else {
			
			AsyncTask<Void, Void, Boolean> backGroundAsyncTask      = new NewsLetterAsyncTask(NewsLetterActivity.this);
			pd                                    					= new MyProgressDialog(NewsLetterActivity.this, backGroundAsyncTask);
			pd.show();
			backGroundAsyncTask.execute();
		}

	}
	
	
	/**
	 * Refresh starts a new task and dialog the same way onCreate does, storing the dialog in pd
	 * over any earlier one.
	 */
	public void refreshListHandler(View v){
		
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask      = new NewsLetterAsyncTask(NewsLetterActivity.this);
		pd                                    					= new MyProgressDialog(NewsLetterActivity.this, backGroundAsyncTask);
		pd.show();
		backGroundAsyncTask.execute();
	}
	
	public void goBackHandler(View v){
		
		finish();
	}

	
	/**
	 * Fetches and parses the feed in doInBackground, then publishes rows to datas and binds the
	 * list in onPostExecute. When translation runs, both steps happen instead in the posted
	 * Runnable.
	 */
	public class NewsLetterAsyncTask extends
			AsyncTask<Void, Void, Boolean> {

		private Document doc;
		private Context context;
		/** The rows this task finds; they replace datas on the UI thread once there are any. */
		private ArrayList<Data> rows = new ArrayList<Data>();
		
		public NewsLetterAsyncTask(Context context) {
			
			this.context = context;
			// The rows shown stay until this task has found new ones.
			if (datas == null) datas = new ArrayList<Data>();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The toast uses the context given to the constructor, so it appears on the activity
			// that started the task.
			Toast.makeText(context, "News Letter: Background Task has canceled.", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... p) {

			try {
				
				
			// The feed URL is the Intent's "url" extra when present, otherwise the newsletter_url
			// resource. A network or parse failure jumps to the outer catch, leaving rows empty.
			doc = Jsoup.connect(getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : context.getResources().getString(R.string.newsletter_url)).get();
			
				
				// The document is serialised back to markup so the string replacements below can
				// work on it.
				text=doc.toString();

				// Swap tags so they keep their markup through translation
				 text = text.replaceAll("<title>", "<text>").replaceAll("</title>", "</text>")
						.replaceAll("<lastbuilddate>", "<span class=\"notranslate\">")
						.replaceAll("</lastbuilddate>", "</span>").replaceAll("&lt;", "<")
						.replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
				
				
				language = Utilities.getSharedPreferencesString(NewsLetterActivity.this,"selectedLanguage");
				
			       // The nested task is started and this method goes on to return at once.
			       // onPostExecute therefore runs before any translated rows exist.
			       if (isTranslate
		        			&& !language.equalsIgnoreCase("en")
		        			&& language.length() > 0) {
			    		new AsyncTask< Void, Void, Void >() {
		                	
		                    @Override
		                    protected Void doInBackground(Void... params) {
		                
		                		// A client is built from the resource API key on each run.
		                		TranslateOptions options = TranslateOptions.newBuilder().setApiKey(apiKey).build();
		                    	Translate translate     = options.getService();
		                    	
		                    	try {
		                    		Translation translation = translate.translate(text,
		                        		Translate.TranslateOption.targetLanguage(language));
		                    		response = translation.getTranslatedText().toString();
		                    	} catch (Exception e) {
		                    		// The rows stay untranslated when the translation fails
		                    		e.printStackTrace();
		                    		response = text;
		                    	}
		                    	
		                    	// Reverses the earlier swap so the markup again has title and
		                    	// lastbuilddate tags.
		                    	response = response.replaceAll("<text>", "<title>").replaceAll("</text>", "</title>")
										   .replaceAll("<span class=\"notranslate\">", "<lastbuilddate>").replaceAll("</span>", "</lastbuilddate>");
		                        
		                        textViewHandler.post(new Runnable() {

				                    public void run() {
				                    	
				                    	if(response != null){			
				                    		
				                    		if(response.length() > 0){
		                		
				                    			try {
				                    					Document doc = Jsoup.parse(response);
		                					
				                    					if (doc != null) {
				                    					
	                    							// Rows are rebuilt here on the UI thread after
	                    							// translation, so onPostExecute may already have
	                    							// seen none.
	                    							rows.clear();
	                                				Elements items = doc.getElementsByTag("item");
	                    							
	                    							for (int i = 0; i < items.size(); i++) {
	                    								Elements title = items.get(i).getElementsByTag("title");
	                    								Elements date = items.get(i).getElementsByTag("pubDate");
	                                               
	                    								Elements description = items.get(i).getElementsByTag("description");
		                                        	
	                    								// After the unescaping above, the description holds
	                    								// real markup, so its section children are read
	                    								// directly.
	                    								Elements txtDescription = description.get(0).getElementsByTag("section");
	                    								String str = items.get(i).toString();
		                    							
	                    								GalleryData obj = new GalleryData();
		                    				
	                    								Document des_doc = Jsoup.parse(txtDescription.toString());
	                    							
	                    								Elements h3 = des_doc.select("h3");
	                    								Elements ul = des_doc.select("ul");
	                    								Elements anchors  = des_doc.select("a");
	                    								
	                    								// The j-th h3 heads the j-th ul, and each li becomes
	                    								// one row titled by that h3. Two headings with 3 and
	                    								// 2 entries give 5 rows. Fewer ul than h3 makes
	                    								// ul.get throw, which ends parsing with the rows
	                    								// built so far.
	                    								for(int j=0; j<h3.size(); j++){
		                    				
	                    									Elements li = ul.get(j).select("li");
		                    		
	                    									for(Element em : li){
		                    				
	                    										Data data=new Data();
	                    										data.title=h3.get(j).text();
	                    										data.heading=em.select("a").text();
		                    				
	                    										String emS=em.toString();
		                    				
	                    										try{
		                    				
	                    											// From <a href="files/may.pdf" target=...>, the +6
	                    											// skips href=" and the -1 drops the closing quote,
	                    											// giving files/may.pdf.
	                    											data.urls=emS.substring(emS.indexOf("href=")+6,emS.indexOf(" targe") - 1);
			                    				
	                    										// The text "May issue (1.2 MB)" gives "1.2 MB".
	                    										// Missing parentheses throw here, so the row is
	                    										// still added with any unset field left as "".
	                    										data.size=em.text().substring((em.text().indexOf("(")+1),em.text().indexOf(")"));
		                    									}catch(Exception e){
	                    											e.printStackTrace();
	                    										}
	                    								
	                    										rows.add(data);
		                    								}			                    			
		                    							}		                						
	                    							}                					
	                    						}
	                    					}catch (Exception e) {
	                    						e.printStackTrace();
	                    					}            				
		                				
	                    			// An empty parse leaves the previous rows in datas, so the
	                    			// list keeps what it showed before.
	                    			if (!rows.isEmpty()) datas = rows;
	                    			if (datas != null) {
		                			if (!datas.isEmpty()) {
		                				
		                				
		                				list.setAdapter(new NewsLetterAdapter(NewsLetterActivity.this));
		                				new NewsLetterAdapter(NewsLetterActivity.this).notifyDataSetChanged();
		                				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		                							
		                					@SuppressLint("NewApi")
		                					@Override
		                					public void onItemClick(AdapterView<?> arg0, View arg1,
		                							int position, long arg3) {

		                						
		                						// The row's path is appended to app_url.
		                						String url = context.getString(R.string.app_url)+datas.get(position).urls;
		           			                	Log.e("url", "url = " + url);
		           			                	
		           			                	String pdf_url;
		           			                	
		           			                	if ( !url.contains("http://") && !url.contains("https://") )	{
		           			                		pdf_url = "http://" + url;
		           			                	}else{
		           			                		pdf_url = url;
		           			                	}
		                						Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
		                						Uri.parse(pdf_url));
		                						context.startActivity(browserIntent);
		                					}
		                				});
		                				
		                			}
		                		}
	                    	}
	                   	}
	                   }
	                  });
	                 return null;
	             }
	       }.execute();	
			
		  }else{
            
	    	// doc stays null when the download failed, and then no rows are built.
	    	if (doc != null) {
			
				  rows.clear();
				  Elements items = doc.getElementsByTag("item");
				for (int i = 0; i < items.size(); i++) {
					Elements title = items.get(i).getElementsByTag("title");
					Elements date = items.get(i).getElementsByTag("pubDate");
                   
					Elements description = items.get(i).getElementsByTag("description");
                	
                	String str = items.get(i).toString();
                	
                	
                	GalleryData obj = new GalleryData();
                	
                	String data = title.get(0).text();
				
					// Without the unescaping step, the description's HTML arrives as text, so its
					// text() is parsed as a new document.
					Document des_doc = Jsoup.parse(description.get(0).text());
					
					Elements h3 = des_doc.select("h3");
					Elements ul = des_doc.select("ul");
					Elements anchors  = des_doc.select("a");
					
					for(int j=0; j<h3.size(); j++){
						
						Elements li = ul.get(j).select("li");

						for(Element em : li){
						
							Data da=new Data();
							da.title=h3.get(j).text();
							da.heading=em.select("a").text();
							
							String emS=em.toString();
							
							try{
							
								da.urls=emS.substring((emS.indexOf("href=")+6),(emS.indexOf(" targe") - 1));
								
								da.size=em.text().substring((em.text().indexOf("(")+1),em.text().indexOf(")"));
							}catch(Exception e){
								e.printStackTrace();
							}
						
							rows.add(da);
						}			                    			
					}
				}
			}
	    }
	  }catch (Exception e) {
				e.printStackTrace();
	     }

			// Returns true whatever happened. onPostExecute ignores the result, and a failure
			// shows only as rows staying empty.
			return true;
		}

		protected void onPostExecute(Boolean result) {

			// The progress dialog is dismissed on every outcome, including an empty or failed
			// download.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (!rows.isEmpty()) datas = rows;

			if (datas != null && !datas.isEmpty()) {
				Log.e("datas", "datas = " + datas);
				
				if(list !=null){
					
					list.setAdapter(new NewsLetterAdapter(NewsLetterActivity.this));
					
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

								 Data obj = datas.get(0);
							
									Log.e("obj", "obj = " + obj);
							
								
								Log.e("URL", "url = " + datas.get(position).urls);
								
								String url = context.getString(R.string.app_url) + datas.get(position).urls;

								Log.e("url", "url = " + url);

								String pdf_url;

								if ( !url.contains("http://") && !url.contains("https://") ){
									pdf_url = "http://" + url;
								}else{
									pdf_url = url;
								}
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse(pdf_url));
								(context).startActivity(browserIntent);
							}
						
					});
				}
			}
		}
	}
	
	/**
	 * position chooses the channel (0 email, 1 Twitter, 2 Facebook) and selected indexes datas;
	 * any other position does nothing. Each channel sends the row's title together with its full
	 * link.
	 */
	public static void Share(int position, int selected,Activity activity) {
		if (position == 0) {
			String data= activity.getString(R.string.app_url)+ datas.get(selected).urls;
			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(activity);
			ecdm.sendEmail(new String[]{}, datas.get(selected).title, datas.get(selected).title+"\n"+ Html.fromHtml(data));
		} else if (position == 1) {
			if (DialogNToast.isNetworkAvailable(activity)) {
				// A row whose link could not be cut out keeps "" and gets a retry toast instead of
				// a share.
				if(datas.get(selected).urls.length() > 0){
					shareOnTwtitter(activity, datas.get(selected).title+"\n"+activity.getString(R.string.app_url)+datas.get(selected).urls.toString());	
				}else{
					DialogNToast.showToast(activity, "Please try again later !!!");	
				}
				
			}else{
				DialogNToast.showToast(activity, "No Network Connection Available !!!");
			}
		} else if (position == 2) {
			if (DialogNToast.isNetworkAvailable(activity)) {
				if(datas.get(selected).urls.length() > 0){
					shareOnFacebook(datas.get(selected).title+"\n"+activity.getString(R.string.app_url)+datas.get(selected).urls.toString());
				}else{
					DialogNToast.showToast(activity, "Please try again later !!!");	
				}
			}else{
				DialogNToast.showToast(activity, "No Network Connection Available !!!");
			}
		}
	}
	
	
	/**
	 * One row per newsletter list entry. Every field starts as "" so a failed substring leaves an
	 * empty string rather than null, which the length checks in Share rely on.
	 */
	public class Data {
		
		public Data() {
			
			this.title = "";
			this.heading = "";
			this.urls = "";
			this.size = "";
			
		}
		
		public String title;
		public String heading;
		public String urls;
		public String size;
	}
	
}
