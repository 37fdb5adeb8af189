/*
 * Lists information entries taken from a remote feed, keeping them in the static datas list, which
 * the row click handlers index by position. When datas already holds entries, onCreate binds the
 * list at once; otherwise, and on every refresh, it runs NewsLetterAsyncTask behind a progress
 * dialog. Creating the task replaces datas with a new empty list. The background step downloads
 * the feed and walks its item elements, and onPostExecute dismisses the dialog and binds the list
 * only when datas is not empty. Tapping a row opens app_url followed by that entry's urls value in
 * a browser.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.greenschool.adapters.NewsLetterAdapter;
import com.braritor.local.classes.GalleryData;
import com.braritor.local.classes.MyProgressDialog;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class InformationActivity extends Activity {
	
    TextView header;
	/**
	 * Static so the task's onPostExecute can reach the list and dialog through the class name.
	 */
	public static ListView list;
	public static MyProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	   	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    setContentView(R.layout.news_letter);
	    header = (TextView)findViewById(R.id.title);
		header.setText(getResources().getString(R.string.information)); //set header title in header view  
		list = (ListView)findViewById(R.id.news_list); 
		// A null or empty list both lead to a fresh fetch; only a filled list is shown without
		// one.
		if(datas != null){
			if(!datas.isEmpty()){
				list.setAdapter(new NewsLetterAdapter(InformationActivity.this));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row URL is the app_url resource with the entry's urls value
						// appended.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse(getString(R.string.app_url) + datas.get(position).urls ));
	                    startActivity(browserIntent);
					}});
			}else{
				AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new NewsLetterAsyncTask(InformationActivity.this);
				pd = new MyProgressDialog(InformationActivity.this, backGroundAsyncTask);
				pd.show();
				backGroundAsyncTask.execute();
			}
		}else{
			AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new NewsLetterAsyncTask(InformationActivity.this);
			pd = new MyProgressDialog(InformationActivity.this, backGroundAsyncTask);
			pd.show();
			backGroundAsyncTask.execute();
		}
		
	}
	/**
	 * Always fetches again, and building the task empties datas before the download starts.
	 */
	public void refreshListHandler(View v) {
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new NewsLetterAsyncTask(InformationActivity.this);
		pd = new MyProgressDialog(InformationActivity.this, backGroundAsyncTask);
		pd.show();
		backGroundAsyncTask.execute();
	}
	public void goBackHandler(View v) {
		finish();
	}
	
	public static ArrayList<Data> datas;
	/**
	 * Fields start as empty strings, so string concatenation with an unset field never yields
	 * "null".
	 */
	public class Data{
		public String title = "";
		public String heading = "";
		public String urls = "";
		public String size = "";
	}

	/* Class declarations and backgound task for News Letter start */
	public class NewsLetterAsyncTask extends AsyncTask<Void, Void, Boolean>{
		private Context context;
		private Document doc;
		
		public NewsLetterAsyncTask(Context context) {
			this.context = context;
			// Any earlier entries are dropped here, when the task is created, not when it runs.
			InformationActivity.datas = new ArrayList<InformationActivity.Data>();
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				
				// Blocking network call and parse, made on the background thread.
				doc = Jsoup.connect(context.getResources().getString(R.string.info_url)).get();
				
				if(doc != null){
					InformationActivity.datas.clear();
					Elements items = doc.getElementsByTag("item");
					
					// Each get(0) throws when a tag is missing; the outer catch then ends the
					// whole loop early.
					for(int i=0; i<items.size(); i++ ){
						//Select all required title
						Elements titl = items.get(i).getElementsByTag("title");
						Elements pdt = items.get(i).getElementsByTag("pubDate");

						Elements des = items.get(i).getElementsByTag("description");

						String ht = items.get(i).toString();
						GalleryData d = new GalleryData();

						String title = titl.get(0).text();
						// The description's text is parsed again as HTML so its p, b, ul and a
						// elements can be selected.
						Document desc_doc = Jsoup.parse(des.get(0).text());

						Elements desc_p =  desc_doc.select("p");
						Elements desc_li =  desc_doc.select("b");
							
						String text = desc_p.get(0).text();
						desc_doc.select("ul").remove(0);
						
						Elements aEls = desc_doc.select("a");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true even after an exception, and onPostExecute does not read this value.
			return true;
		}
		
        @Override
        protected void onCancelled() 
        {
			super.onCancelled();
			Toast.makeText(context,  "News Letter: Background Task has canceled." , Toast.LENGTH_LONG).show();
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
        	
        	// The dialog is dismissed whether or not the fetch found anything.
        	if(InformationActivity.pd != null) 
		   		if(InformationActivity.pd.isShowing())
		   	  		InformationActivity.pd.dismiss();
        	
           // The list is bound only when datas holds entries, so an empty result leaves any
           // existing adapter in place.
           if(InformationActivity.datas != null)
        	   if(!InformationActivity.datas.isEmpty())
        		   if(InformationActivity.list != null) {
        			   InformationActivity.list.setAdapter(new NewsLetterAdapter(InformationActivity.this));
        			   InformationActivity.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
        		   		@SuppressLint("NewApi")
        		   		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		   			Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
        		   											  Uri.parse(context.getString(R.string.app_url) + datas.get(position).urls ));
        		   			context.startActivity(browserIntent);
        		   		}
           			   });
           		   }
        }
	}
}
