/*
 * Downloads the newsletter RSS page named by R.string.letters_url with Jsoup, pulls each linked
 * document out of the first item's description, and shows the documents in a list whose rows open
 * them in a browser. onCreate, refreshListHandler and Share all work through the static datas
 * list. NewsLetterAsyncTask's constructor replaces that list, and doInBackground fills it either
 * directly or later from a handler post when translation is on. onPostExecute or that post then
 * binds a LettersAdapter to the static list view. When translation is enabled and the saved
 * language is not English, the whole page goes to Cloud Translation with placeholder tags, which
 * are restored before the page is parsed on the main thread.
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
import com.braritor.greenschool.adapters.LettersAdapter;
import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;
import com.braritor.local.classes.GalleryData;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.Utilities;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LettersActivity extends ShareActivity {


	/**
	 * Static so that the task's onPostExecute and each new load reach the same dialog; every load
	 * replaces it before calling show().
	 */
	public static MyProgressDialog pd;
	public ArrayList<Data> lettersDatas;
	/**
	 * Parsed letter entries, static so that Share and the row click listeners can read them by
	 * position. A new NewsLetterAsyncTask swaps in an empty list, so a read during a load finds
	 * nothing.
	 */
	public static ArrayList<Data> datas;
	public static ListView list;
	Document document;
	boolean isTranslate;
	/**
	 * The whole downloaded page as a string, rewritten with placeholder tags before translation;
	 * doInBackground writes it and the nested translate task reads it.
	 */
	String text;
	String transResponse;
	/**
	 * Created with the activity on the main thread, so runnables the translate task posts here
	 * update the list on the UI thread.
	 */
	final Handler textViewHandler = new Handler();
	TextView headingTitle;
	String language;
	/**
	 * The translated page, or the untranslated text if translation fails, with the original tags
	 * restored before parsing.
	 */
	String response;
	private String API_KEY;
	String letterText;
	String txtTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.letters);
		// Translation runs only when this resource flag is true and a non-English language is
		// saved; API_KEY is read once here for the translate task.
		isTranslate = getResources().getBoolean(R.bool.isTranslate);
		API_KEY = getResources().getString(R.string.translateAPIKEY);
		datas=null;
		list = (ListView) this.findViewById(R.id.news_list);
		ImageButton imgBtn = (ImageButton) this.findViewById(R.id.setting_img);
		headingTitle = (TextView) this.findViewById(R.id.title);
		String title = getIntent().getStringExtra("heading");
		headingTitle.setText(title);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LettersActivity.this.startActivity(new Intent(
						getBaseContext(), SettingActivity.class));

			}
		});
		if(datas!=null)
		{
			if(!datas.isEmpty())
			{
				LettersActivity.list.setAdapter(new LettersAdapter(
						LettersActivity.this));
				LettersActivity.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						Log.e("ListItem", "Clicked in class");

						String url =  Uri.parse(getString(R.string.app_url)+datas.get(position).urls).toString();

						Log.e("URL", "URL = "+url);

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url)+datas.get(position).urls));
						LettersActivity.this.startActivity(browserIntent);

					}
				});
			}


			else
			{
				// An empty list from an earlier load starts a fresh download behind the progress
				// dialog.
				AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new NewsLetterAsyncTask(
						LettersActivity.this);
				LettersActivity.pd = new MyProgressDialog(LettersActivity.this,
						backGroundAsyncTask);
				LettersActivity.pd.show();
				backGroundAsyncTask.execute();
			}
		}
		else
		{
			AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new NewsLetterAsyncTask(
					LettersActivity.this);
			LettersActivity.pd = new MyProgressDialog(LettersActivity.this,
					backGroundAsyncTask);
			LettersActivity.pd.show();
			backGroundAsyncTask.execute();
		}

	}
	/**
	 * Starts a new download. The task's constructor empties datas at once, and the list is rebound
	 * only if the new load finds entries.
	 */
	public void refreshListHandler(View v) {
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new NewsLetterAsyncTask(
				LettersActivity.this);
		LettersActivity.pd = new MyProgressDialog(LettersActivity.this,
				backGroundAsyncTask);
		LettersActivity.pd.show();
		backGroundAsyncTask.execute();

	}

	public void goBackHandler(View v) {
		this.finish();
	}


	/**
	 * One downloadable letter. title is the h3 heading of its list, heading is the link text
	 * before the last '(', urls is the href (a path appended to R.string.app_url), and size is the
	 * text inside the first parentheses.
	 */
	public class Data {
		public String title = "";
		public String heading = "";
		public String urls = "";
		public String size = "";
	}

	public class NewsLetterAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private Context context;
		private Document doc;


		/**
		 * Replacing datas here, before execute, means every load starts from an empty list even
		 * when parsing later fails.
		 */
		public NewsLetterAsyncTask(Context cntxt) {
			this.context = cntxt;
			LettersActivity.datas = new ArrayList<Data>();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Toast.makeText(context,
					"News Letter: Background Task has canceled.",
					Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed whether or not parsing found any entries.
			if (LettersActivity.pd != null && LettersActivity.pd.isShowing()) {
				LettersActivity.pd.dismiss();
			}

			// When translation is on, doInBackground returns before the translate task fills
			// datas. This check can then find the list empty and leave the binding to the handler
			// post.
			if (LettersActivity.datas != null && !LettersActivity.datas.isEmpty() && LettersActivity.list != null) {
				LettersActivity.list.setAdapter(new LettersAdapter(
						LettersActivity.this));
				LettersActivity.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						Log.e("ListItem", "Clicked in Post");

						String url1 = getString(R.string.app_url);
						String url2 = datas.get(position).urls;
						String url;
						// Avoid a double slash when joining the base URL and the item path
						if (url1.endsWith("/") && url2.startsWith("/")) {
							// Example: a base ending in '/' joined with the path '/a.pdf' drops
							// the base's last character, so exactly one slash remains.
							url = url1.substring(0, url1.length() - 1) + url2;
						} else {
							url = url1 + url2;
						}
						if (url.contains("http://") || url.contains("https://")){


						} else{

							url = "http://"+url;

						}

						Log.e("URL", "URL = "+url);

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						NewsLetterAsyncTask.this.context.startActivity(browserIntent);

					}
				});
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Jsoup downloads and parses the feed on this worker thread. Any network or parse
				// failure lands in the outer catch, leaving datas empty while onPostExecute still
				// runs.
				doc = Jsoup.connect(
						context.getResources()
								.getString(R.string.letters_url)).get();
				text=doc.toString();
				// Rename tags so the translator keeps them apart from the translated text
				text=text.replaceAll("<title>", "<text>").replaceAll("</title>", "</text>");
				// lastBuildDate is wrapped in a notranslate span so the translator leaves the date
				// untouched; the restore step after translation turns it back.
				text=text.replaceAll("<lastbuilddate>", "<span class=\"notranslate\">");
				text=text.replaceAll("</lastbuilddate>", "</span>");
				// Unescaping these entities turns the HTML embedded in each description into real
				// markup, which the translated path later reads as section elements.
				text=text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
				language = Utilities.getSharedPreferencesString(LettersActivity.this, "selectedLanguage");
				// Translation is skipped when the language is empty or English; in that case the
				// plain branch below parses doc directly.
				if (isTranslate && !language.equalsIgnoreCase("en")
						&& language.length() > 0) {

					// The translation call runs in a nested task on another worker, so this
					// doInBackground returns TRUE at once without waiting for it.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... voids) {

							Log.e("setTranslateRequest ", "doInBackground = ");
							TranslateOptions options = TranslateOptions
									.newBuilder().setApiKey(API_KEY).build();
							Translate translate = options.getService();
							try {
								Translation translation = translate.translate(
										text,
										Translate.TranslateOption.targetLanguage(language));
								response = translation.getTranslatedText()
										.toString();
							} catch (Exception e) {
								// The letters stay untranslated when the translation fails
								e.printStackTrace();
								response = text;
							}
							// Restore the original tags
							response = response.replaceAll("<text>", "<title>").replaceAll("</text>", "</title>");
							response = response.replaceAll("<span class=\"notranslate\">", "<lastbuilddate>");
							response = response.replaceAll("</span>", "</lastbuilddate>");
							textViewHandler.post(new Runnable() {
								public void run() {
									if (response != null
											&& response.length() > 0) {
										try {
											// Parsing happens inside the posted runnable, so both
											// the parse and the list update run on the main
											// thread.
											Document doc = Jsoup.parse(response);
											if (doc != null) {
												// Clearing first stops entries from an earlier parse
												// from being added twice.
												datas.clear();
												Elements items = doc
														.getElementsByTag("item");
												// Only the first item is read. With no item element,
												// items.get(0) throws, and the catch below leaves
												// datas empty so no adapter is set.
												Elements title = items.get(
														0)
														.getElementsByTag(
																"title");
												Elements publishDate = items
														.get(0)
														.getElementsByTag(
																"pubDate");
												Elements description = items.get(
														0)
														.getElementsByTag(
																"description");

												// Here the description's unescaped markup is read as
												// section elements, whereas the untranslated branch
												// reparses the description's text instead.
												Elements txtDescription = description.get(0).getElementsByTag("section");
												String txtLink = items.get(0).toString();
												GalleryData media = new GalleryData();
												Document des_doc = Jsoup.parse(txtDescription.toString());
												Elements h3 = des_doc.select("h3");
												Elements ul = des_doc.select("ul");
												Elements hrefs = des_doc.select("a");
												// Each ul is paired with the h3 at the same index.
												// If there are fewer headings than lists, h3.get(j)
												// throws and every entry of that list is dropped.
												for (int j = 0; j < ul.size(); j++) {
													Elements li = ul.get(j).select("li");
													for (int i = 0; i < li.size(); i++) {
														Data data = new Data();
														try {
															data.title = h3.get(j).text();
															// Example: the link text 'Term letter (240 KB)'
															// gives the heading 'Term letter ', trailing space
															// included, and the size '240 KB'. Text without '('
															// makes lastIndexOf return -1, so substring throws
															// and the entry is skipped.
															data.heading = li.get(i).text().substring(0, li.get(i).text().lastIndexOf("("));
															String emS = li.get(i).toString();
															// The start skips the six characters of href=" and
															// the end stops one character before ' targe',
															// dropping the closing quote, so <a href="/f.pdf"
															// target=...> yields /f.pdf. An anchor without a
															// target attribute makes the end index negative, and
															// the entry is skipped.
															data.urls = emS.substring(emS.indexOf("href=") + 6, emS.indexOf(" targe") - 1);
															data.size = li.get(i).text().substring(li.get(i).text().indexOf("(")+1, li.get(i).text().indexOf(")"));
														} catch (Exception e) {
															e.printStackTrace();
															data = null;
														}
														if (data != null) {
															datas.add(data);
														}
													}
												}


											}


										} catch (Exception e) {
											e.printStackTrace();
										}
										// The list is bound only when at least one entry parsed,
										// so a failed parse leaves whatever the list showed
										// before.
										if (datas != null
												&& !datas.isEmpty()) {
											LettersActivity.list
													.setAdapter(new LettersAdapter(
															LettersActivity.this));

											new LettersAdapter(LettersActivity.this).notifyDataSetChanged();


											LettersActivity.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												@SuppressLint("NewApi")
												public void onItemClick(AdapterView<?> arg0, View arg1,
																		int position, long arg3) {
													Log.e("ListItem", "Clicked in Post");

													String url1 = getString(R.string.app_url);
													String url2 = datas.get(position).urls;
													String url;

													if (url1.endsWith("/") && url2.startsWith("/")) {
														url = url1.substring(0, url1.length() - 1) + url2;
													} else {
														url = url1 + url2;
													}

													if (url.contains("http://") || url.contains("https://")){


													} else{

														url = "http://"+url;

													}

													Log.e("URL", "URL = "+url);

													Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
													NewsLetterAsyncTask.this.context.startActivity(browserIntent);

												}
											});

										}
									}
								}
							});


							return null;
						}
					}.execute();
				} else {
					if (doc != null) {
						datas.clear();
						Elements items = doc
								.getElementsByTag("item");
						Elements title = items.get(0)
								.getElementsByTag("title");
						Elements publishDate = items.get(0)
								.getElementsByTag("pubDate");
						Elements description = items.get(0)
								.getElementsByTag("description");

						String txtLink = items.get(0).toString();
						GalleryData media = new GalleryData();
						title.get(0).text();


						// description.text() returns the entry's HTML unescaped as a string, which
						// is parsed again to reach its h3, ul and a elements.
						Document des_doc = Jsoup.parse(description.get(0).text());
						Elements h3 = des_doc.select("h3");
						Elements ul = des_doc.select("ul");
						Elements hrefs = des_doc.select("a");
						for (int j = 0; j < ul.size(); j++) {
							Elements li = ul.get(j).select("li");
							for (int i = 0; i < li.size(); i++) {
								Data data = new Data();
								try {
									data.title = h3.get(j).text();
									Log.e("data.title" , "data.title = "+data.title);
									data.heading = li.get(i).text().substring(0, li.get(i).text().lastIndexOf("("));
									Log.e("heading" , "heading = "+data.heading);
									String emS = li.get(i).toString();
									data.urls = emS.substring(emS.indexOf("href=") + 6, emS.indexOf(" targe") - 1);
									data.size = li.get(i).text().substring(li.get(i).text().indexOf("(")+1, li.get(i).text().indexOf(")"));
								} catch (Exception e) {
									e.printStackTrace();
									data = null;
								}
								if (data != null) {
									datas.add(data);
								}
							}
						}



					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// TRUE is returned even after a caught failure, so onPostExecute cannot tell success
			// from failure and checks whether datas is empty instead.
			return Boolean.TRUE;
		}

	}



	/**
	 * pos picks the channel: 0 for email, 1 for Twitter and 2 for Facebook; any other value does
	 * nothing. selected indexes datas, so it must be a row of the current list.
	 */
	public static void Share(int pos, int selected, Activity mActivity) {
		if (pos == 0) {
			// The body puts the title on its own line, followed by this joined URL passed through
			// Html.fromHtml.
			String data = mActivity.getString(R.string.app_url)+datas.get(selected).urls;

			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(mActivity);
			ecdm.sendEmail(new String[]{}, datas.get(selected).title,datas.get(selected).title+"\n"+ Html.fromHtml(data));

		} else if (pos == 1) {
			// Both social shares check connectivity first and show a toast instead when the device
			// is offline.
			if (DialogNToast.isNetworkAvailable(mActivity)) {
				if (!(datas.get(selected).urls.toString() == null)) {
					shareOnTwtitter(mActivity, datas.get(selected).title+"\n"+
							mActivity.getString(R.string.app_url)+datas.get(selected).urls.toString());
				} else {
					DialogNToast.showToast(mActivity, "Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(mActivity,
						"No Network Connection Available !!!");
			}
		} else if (pos == 2) {
			if (DialogNToast.isNetworkAvailable(mActivity)) {
				if (!(datas.get(selected).urls.toString() == null)) {
					shareOnFacebook(datas.get(selected).title+"\n"+mActivity.getString(R.string.app_url)+datas.get(selected).urls.toString());
				} else {
					DialogNToast.showToast(mActivity,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(mActivity,
						"No Network Connection Available !!!");
			}
		}
	}
}
