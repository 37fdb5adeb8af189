package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.greenschool.adapters.NewsLetterJuniorAdapter;
import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;
import com.braritor.local.classes.GalleryData;
import com.braritor.local.classes.MyProgressDialog;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Lists newsletter links parsed from the feed at info_url. It extends ShareActivity so the static
 * Share method can pass an entry to email, Twitter or Facebook.
 */
public class NewsLetterActivity_Junior extends ShareActivity {

	TextView header;

	/**
	 * These are static so the adapter and the static Share method can reach them. A
	 * NewsLetterAsyncTask that finds entries replaces datas with them on the UI thread.
	 */
	public static ArrayList<Data> datas;
	public static MyProgressDialog pd;
	public static ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.news_letter);
		header = (TextView)findViewById(R.id.title);

		String title = getIntent().getStringExtra("heading");
		header.setText(title);

		// Because datas is set to null here, the check below always takes the outer else, so every
		// creation starts a fresh fetch.
		datas = null;
		list = (ListView)findViewById(R.id.news_list);
		ImageButton imgBtn = (ImageButton)findViewById(R.id.setting_img);
		imgBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsLetterActivity_Junior.this, SettingActivity.class));				
			}

		});
		if(datas != null){
			if(!datas.isEmpty()){
				list.setAdapter(new NewsLetterJuniorAdapter(NewsLetterActivity_Junior.this));
				list.setOnItemClickListener(new OnItemClickListener(){

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//open the selected news letter url in the browser
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url) + datas.get(position).urls));
						startActivity(browserIntent);

					}

				});
			}
			else{
				//try to update datas with the actual news letter 
				final AsyncTask<Void, Void, Boolean> _backgrndTask = new NewsLetterAsyncTask(NewsLetterActivity_Junior.this);
				pd = new MyProgressDialog(NewsLetterActivity_Junior.this, _backgrndTask);
				pd.show();
				_backgrndTask.execute();
			}
		}
		else{
			//try to update datas with the actual news letter 
			final AsyncTask<Void, Void, Boolean> _backgrndTask = new NewsLetterAsyncTask(NewsLetterActivity_Junior.this);
			pd = new MyProgressDialog(NewsLetterActivity_Junior.this, _backgrndTask);
			pd.show();
			_backgrndTask.execute();
		}
	}

	/**
	 * The View parameter matches the signature Android requires for an onClick handler declared in
	 * a layout. Each call starts another task, which replaces datas and pd.
	 */
	public void refreshListHandler(View v){
		//try to update datas with the actual news letter 
		final AsyncTask<Void, Void, Boolean> _backgrndTask = new NewsLetterAsyncTask(NewsLetterActivity_Junior.this);
		pd = new MyProgressDialog(NewsLetterActivity_Junior.this, _backgrndTask);
		pd.show();
		_backgrndTask.execute();
	}

	public void goBackHandler(View v){
		finish();
	}

	/**
	 * One newsletter link. title is its section's h3 text, heading is the link text, urls is the
	 * href appended to app_url, and size is the text inside the parentheses. Fields start as "" so
	 * a failed extraction leaves empty text rather than null.
	 */
	public class Data{
		public String title = "";
		public String heading = "";
		public String urls = "";
		public String size = "";



	}
	public class NewsLetterAsyncTask extends AsyncTask< Void, Void, Boolean>{

		private Document doc;
		private Context context;
		/** The entries this task finds; onPostExecute hands them to datas once there are any. */
		private ArrayList<Data> rows = new ArrayList<Data>();

		/**
		 * The entries shown stay in datas until this task has found new ones.
		 */
		public NewsLetterAsyncTask(Context context){
			this.context = context;
			if (datas == null) datas = new ArrayList<Data>();
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Reads every item's description, which holds HTML, and turns each li under a section into
		 * one Data in rows. This always returns true: any exception is only logged, and rows keeps
		 * whatever was added before it.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				Log.e("newsleter", "newsLater = " + context.getResources().getString(R.string.info_url));
				doc = Jsoup.connect(context.getResources().getString(R.string.info_url)).get();
				if(doc != null){
					rows.clear();
					Elements items = doc.getElementsByTag("item");
					for(int i = 0; i < items.size();i++){
						Elements title = items.get(i).getElementsByTag("title");
						Elements pub = items.get(i).getElementsByTag("pubDate");
						Elements descr = items.get(i).getElementsByTag("description");
						String description = items.get(i).toString();
						GalleryData data = new GalleryData();
						String titleStr = title.get(0).text();
						// The description's text is itself markup, so it is parsed a second time
						// to reach the h3, ul and a elements.
						Document des_doc = Jsoup.parse(descr.get(0).text());

						Elements headings = des_doc.select("h3");

						Elements un_ods = des_doc.select("ul"); 

						Elements as = des_doc.select("a");


						// The u-th h3 is paired with the u-th ul by position; headings without
						// a ul of their own are skipped.
						for(int u = 0; u < headings.size() && u < un_ods.size(); u++){
							Elements lis = un_ods.get(u).select("li");
							for(Element li : lis){
								Data da = new Data();
								da.title = headings.get(u).text();
								da.heading = li.select("a").text();
								String html_data = li.toString();
								try{
									// For example, with "<li><a href="files/a.pdf"
									// target="_blank">A</a> (2 MB)</li>", adding 6 skips past
									// href=", and subtracting 1 drops the closing quote, giving
									// "files/a.pdf"; size becomes "2 MB". If a marker is missing,
									// substring throws. The entry is still added with whatever
									// fields were set.
									da.urls = html_data.substring(html_data.indexOf("href=") + 6, html_data.indexOf(" targe") - 1);
									da.size = li.text().substring(li.text().indexOf("(") + 1, li.text().indexOf(")"));
								}catch(Exception ex){
									ex.printStackTrace();
								}
								rows.add(da);
							}

						}					

					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Toast.makeText(context, "News Letter: Background Task has canceled.", Toast.LENGTH_LONG).show();
		}

		/**
		 * Runs on the UI thread. The adapter and click listener are bound only when the fetch
		 * produced entries. On an empty result the list keeps its previous adapter, and nothing is
		 * shown to the user.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if(pd != null)
				if(pd.isShowing())
					pd.dismiss();
			if(!rows.isEmpty()) datas = rows;
			if(datas != null){
				if(!datas.isEmpty()){
					Log.e("datas", "datas = " + datas);
					if(list != null){
						list.setAdapter(new NewsLetterJuniorAdapter(NewsLetterActivity_Junior.this));
						list.setOnItemClickListener(new OnItemClickListener(){

							@SuppressLint("NewApi")
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								//open the selected news letter url in the browser, adding a scheme if it has none
								String url = context.getString(R.string.app_url) + datas.get(position).urls;

								String pdf_url;
								if(!url.contains("http://") && !url.contains("https://")){
									pdf_url = "http://" + url;

								}
								else pdf_url = url;

								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_url));
								context.startActivity(browserIntent);

							}

						});
					}
				}

			}
		}

	}
	


	/**
	 * position picks the target (0 email, 1 Twitter, 2 Facebook), and any other value does
	 * nothing. selected must be a valid index into datas.
	 */
	@SuppressWarnings("deprecation")
	public static void Share(final int position, final int selected, final Activity activity){
		if(position == 0){
			String data = activity.getString(R.string.app_url) + datas.get(selected).urls;
			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(activity);
			// No recipients are preset. The subject is the section title, and the body is the
			// title followed by the full link.
			ecdm.sendEmail(new String[]{}, datas.get(selected).title, datas.get(selected).title + "\n" + Html.fromHtml(data));
		}
		else if(position == 1){
			if(DialogNToast.isNetworkAvailable(activity)){
				if(datas.get(selected).urls.length() > 0){
					shareOnTwtitter(activity, datas.get(selected).title + "\n" + activity.getString(R.string.app_url) + datas.get(selected).urls.toString());
				}
				else DialogNToast.showToast(activity, "Please try again later !!!");
			}
			else DialogNToast.showToast(activity, "No Network Connection Available !!!");
		}
		else if(position == 2){
			if(DialogNToast.isNetworkAvailable(activity)){
				if(datas.get(selected).urls.length() > 0){
					shareOnFacebook(datas.get(selected).title + "\n" + activity.getString(R.string.app_url) + datas.get(selected).urls.toString());
				}
				else DialogNToast.showToast(activity, "Please try again later !!!");
			}
			else DialogNToast.showToast(activity, "No Network Connection Available !!!");
		}


	}
}
