/*
 * Loads the school's photo gallery feed with Jsoup, turns each feed item into a GalleryData entry
 * and shows the entries in a ListView. The parsed entries live in the static galleryInfolist,
 * which other screens read by index, so onCreate fetches only when that list is empty and
 * otherwise reuses it. When reusing, titles may first be translated through Google Cloud
 * Translate: they are joined into one string, translated in a single request, split back and
 * written onto the same entries. BackgroundAsyncTask fetches the page off the UI thread, and its
 * onPostExecute parses the items and binds the adapter.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.braritor.greenschool.adapters.GalleryMainAdapter;
import com.braritor.local.classes.GalleryData;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.Utilities;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GalleryMainActivity extends Activity  {
	/**
	 * Shared through the process by every screen that indexes it by position; it outlives this
	 * activity, so reopening the screen skips the network fetch while it still holds entries.
	 */
	public static List<GalleryData> galleryInfolist = new ArrayList<GalleryData>();
	private ListView gallery_list_view;
	private MyProgressDialog pd ;

	
	//values for Translation
	String title;

	String language;
	TextView headingTitle;
	String objTitle;
	String response;
	String apiKeyTrans;
	/**
	 * List bound to the adapter after translation; after a fetch it is made to refer to
	 * galleryInfolist itself rather than a copy.
	 */
	List<GalleryData> galleryInfo = new ArrayList<GalleryData>();
	/**
	 * Created during field initialisation on the UI thread, so runnables posted to it from a
	 * background thread run on the main thread, where views may be touched.
	 */
	final Handler textViewHandler = new Handler();
	boolean isTranslate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_main);
		
		//values for Translation
		isTranslate = getResources().getBoolean(R.bool.isTranslate);
		language = Utilities.getSharedPreferencesString(this, "selectedLanguage");
		apiKeyTrans= getResources().getString(R.string.translateAPIKEY);

		ImageButton imgBtn = (ImageButton)findViewById(R.id.setting_img);
		headingTitle = (TextView) findViewById(R.id.title);
		title = getIntent().getStringExtra("heading");
		Log.e("title", "title = "+title);
		// A missing "heading" extra falls back to the photos string resource.
		if(title == null){
			title = getResources().getString(R.string.photos);
			Log.e("titleInside", "title = "+title);
		}
		headingTitle.setText(title);
		
		imgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				startActivity(new Intent(GalleryMainActivity.this,SettingActivity.class));
			}
		});
		/*
		 * ListView Click Event
		 * */
		gallery_list_view = (ListView)findViewById(R.id.gallery_list);
		gallery_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {		           

				Intent intent = new Intent(GalleryMainActivity.this,GalleryDetailActivity.class);
				// The position indexes galleryInfolist, so the detail screen must read the same
				// shared list in the same order.
				intent.putExtra("position", position);
				intent.putExtra("heading", title);
				intent.putExtra("title", galleryInfolist.get(position).getTitle());
				startActivity(intent);
			}
		});

		// An empty shared list means nothing has been loaded yet, so the feed is fetched with a
		// progress dialog that is given the task.
		if (galleryInfolist.isEmpty()) {
			AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
			pd = new MyProgressDialog(this, backGroundAsyncTask);
			pd.show();
			backGroundAsyncTask.execute();
		} else {
			// Translation runs only when the isTranslate flag is set and the stored language is
			// non-empty and not English.
			if (isTranslate &&  !language.equalsIgnoreCase("en") && language.length()>0) {
				// Titles are joined with "<textTitle>" so one request translates them all; for
				// example titles A, B and C become "A<textTitle>B<textTitle>C" and split back into
				// three pieces.
				for(int i = 0; i < galleryInfolist.size(); i++) {
					GalleryData galleryData = galleryInfolist.get(i);
					if(i == 0){
						objTitle = galleryData.getTitle() ;
					} else {
						objTitle = objTitle + "<textTitle>" + galleryData.getTitle() ;
					}
				}

				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {

						final TranslateOptions options = TranslateOptions.newBuilder().setApiKey(apiKeyTrans).build();
						Log.e("options", "options = ");
						
						final Translate translate = options.getService();

						try {
							final Translation translation =
									translate.translate(objTitle.toString(), Translate.TranslateOption.targetLanguage(language));
							response =  translation.getTranslatedText().toString();
						} catch (Exception e) {
							// The titles stay untranslated when the translation fails
							e.printStackTrace();
							response = objTitle;
						}

						Log.e("response", "response = "+response);
						// The adapter must be set on the UI thread, so the result is handed to the
						// handler instead of touching the ListView here.
						textViewHandler.post(new Runnable() {
							public void run() {

								if (response != null ) {
									// Piece i replaces the title of entry i, so the separator must
									// come back unchanged and the pieces in the same order and
									// count as the joined titles.
									String [] itemTitle = response.split("<textTitle>");
									for (int i =0 ; i< galleryInfolist.size(); i++) {
										GalleryData obj = galleryInfolist.get(i);
										obj.setTitle(itemTitle[i]);
										// The entries are changed in place, so the translated
										// titles also remain in the shared galleryInfolist.
										galleryInfo.add(obj);
									}
									gallery_list_view.setAdapter(new GalleryMainAdapter(GalleryMainActivity.this, galleryInfo));
									new GalleryMainAdapter(GalleryMainActivity.this, galleryInfo).notifyDataSetChanged();
								}
							}
						});

						return null;
					}
				}.execute();
			} else {
				gallery_list_view.setAdapter(new GalleryMainAdapter(this, galleryInfolist));
			}
		}
	}
	
	/**
	 * Reloads the feed through the same path as the first load, whatever the list already holds.
	 */
	public void refreshListHandler(View v) {
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
		pd = new MyProgressDialog(this, backGroundAsyncTask);
		pd.show();
		backGroundAsyncTask.execute();
		
	}
	
	public void goBackHandler(View v) {
		this.finish();
		
	}

	/**
	 * Fetches the feed in doInBackground and parses it into galleryInfolist in onPostExecute on
	 * the UI thread.
	 */
	public class BackgroundAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private Document doc;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// While another task is filling the shared list, this one waits for the flag to
				// clear and returns false, so onPostExecute only binds what that task loaded.
				if (GalleryData.isOnListUpdatingFromOtherAsyncTask) {
					while (GalleryData.isOnListUpdatingFromOtherAsyncTask) {
					}
					return false;
				}
				// Any fetch error is swallowed and leaves doc null, which onPostExecute reports as
				// "Failed to load."
				galleryInfolist.clear();
				doc = Jsoup.connect(getResources().getString(R.string.photos_url)).get();

			} catch (Exception e) {

			}

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			if (!result) {
				if (!galleryInfolist.isEmpty()) {
					galleryInfo = galleryInfolist;
				}
				gallery_list_view.setAdapter(new GalleryMainAdapter(GalleryMainActivity.this, galleryInfolist));
			} else if (doc != null) {
				galleryInfolist.clear();
				Elements items = doc.getElementsByTag("item");
				for (int i = 0; i < items.size(); i++) {
					Elements title = items.get(i).getElementsByTag("title");
					Elements pubDate = items.get(i).getElementsByTag("pubDate");
					Elements description = items.get(i).getElementsByTag("description");
					String item = items.get(i).toString();

					GalleryData galleryData = new GalleryData();
					// The title text carries HTML markup: the text before the first '<' becomes
					// the shown title, and the markup is parsed below for the thumbnail.
					String titleText = title.get(0).text();
					// Only titles containing '<' are cut there, parsed and added; items whose
					// title lacks it are left out of the list.
					if (titleText.indexOf('<') < 0) {
						galleryData.setTitle(titleText);
					} else {
						galleryData.setTitle(titleText.substring(0, titleText.indexOf('<')));
						String date = pubDate.get(0).text();
						// The pubDate text must have at least seven characters, or substring
						// throws here.
						date = date.substring(0, date.length() - 7);
						galleryData.setDate(date);

						try{
							// Jsoup's HTML parser treats link as an empty element and lowercases
							// tag names, so the URL text sits between "<link />" (8 characters,
							// hence +8) and "<pubdate>". If either marker is missing, indexOf
							// yields -1, substring throws, and the link stays unset.
							String link = item.substring(item.indexOf("<link />")+8,item.indexOf("<pubdate>"));
							galleryData.setLink(link);
						}catch(Exception e){
							e.printStackTrace();
						}
						Document title_doc = Jsoup.parse(title.get(0).text());
						URL url_title = null;
						try {
							// title_doc has no base URI, so "abs:src" gives an empty string for a
							// relative src, the URL constructor throws, and no thumbnail URL is
							// set.
							url_title = new URL(title_doc.select("[src]").get(0).attr("abs:src"));
							// The multi-argument URI constructor percent-encodes characters not
							// allowed in a URL, such as a space in the path, so "a b.jpg" becomes
							// "a%20b.jpg".
							URI title_uri = new URI(url_title.getProtocol(), url_title.getUserInfo(),
									url_title.getHost(), url_title.getPort(), url_title.getPath(), url_title.getQuery(), url_title.getRef());
							url_title = title_uri.toURL();
							galleryData.setTitle_url(url_title.toExternalForm());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						galleryData.setGalleryId(title_doc.select("img").get(0).attr("id"));
						Document doc1 = Jsoup.parse(description.get(0).text());
						// Link targets go to img_href_list, which the pager screen shows as the
						// full images; embedded src values go to img_src_list.
						Elements links = doc1.select("a[href]");
						for (Element link : links) {
							// get the value from href attribute
							URL url_img = null;
							try {
								url_img = new URL(link.attr("abs:href"));
								URI url_uri = new URI(url_img.getProtocol(), url_img.getUserInfo(),
										url_img.getHost(), url_img.getPort(), url_img.getPath(), url_img.getQuery(), url_img.getRef());
								url_img = url_uri.toURL();
								galleryData.img_href_list.add(url_img.toExternalForm());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Document doc2 = Jsoup.parse(description.get(0).text());
						Elements src = doc2.select("[src]");
						for (Element link : src) {
							// get the value from src attribute
							URL url_img = null;
							try {
								url_img = new URL(link.attr("abs:src"));
								URI url_uri = new URI(url_img.getProtocol(), url_img.getUserInfo(),
										url_img.getHost(), url_img.getPort(), url_img.getPath(), url_img.getQuery(), url_img.getRef());
								url_img = url_uri.toURL();
								galleryData.img_src_list.add(url_img.toExternalForm());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						galleryInfolist.add(galleryData);
					}
				}
				// galleryInfo now refers to the shared list itself, not a copy.
				if (!galleryInfolist.isEmpty()) {
					galleryInfo = galleryInfolist;
				}
				gallery_list_view.setAdapter(new GalleryMainAdapter(GalleryMainActivity.this, galleryInfolist));
			} else {
				Toast.makeText(GalleryMainActivity.this, "Failed to load.", Toast.LENGTH_LONG).show();
			}
			
			// Reached on all three branches, so the dialog closes whether loading succeeded,
			// deferred or failed.
			pd.dismiss();
		}

		/**
		 * Runs instead of onPostExecute when the task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Toast.makeText(GalleryMainActivity.this, "Gallery: Background Task has canceled.", Toast.LENGTH_LONG)
					.show();
		}

	}

}
