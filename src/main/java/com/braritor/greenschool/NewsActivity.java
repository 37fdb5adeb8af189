/*
 * Lists news items from an RSS feed, optionally machine-translated, and shares a chosen item by
 * e-mail or through the inherited share helpers. onCreate sets up the heading and list, then
 * starts BackgroundAsyncTask behind a progress dialog. Its doInBackground calls loadFeed, which
 * fills the static latestNews list, and onPostExecute binds that list to a NewsAdapter or shows a
 * failure toast. For translation, loadFeed packs all titles and dates into one XML string and all
 * descriptions into one delimited string, sends each as a single request, then rebuilds Message
 * objects by index. Because latestNews is static, the detail screen and Share read the same list
 * by position, so its order must follow the feed.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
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
import com.braritor.greenschool.adapters.NewsAdapter;
import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.Utilities;
import com.braritor.rssfeedreaders.FeedParser;
import com.braritor.rssfeedreaders.FeedParserFactory;
import com.braritor.rssfeedreaders.Message;
import com.braritor.rssfeedreaders.ParserType;
import com.braritor.rssfeedreaders.XMLParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class NewsActivity extends ShareActivity{

	private ListView news_list;
	/**
	 * Static, so it outlives this activity; the loader replaces it with a new list rather than
	 * changing the one an adapter is showing.
	 */
	public static List<Message> latestNews = new ArrayList<Message>();
	public  static List<Message> descriptionNews = new ArrayList<Message>();
	FeedParser parser;
	private MyProgressDialog pd;
	 String language, apiKey;
	 boolean isTranslate; 
	public Handler textViewHandler = new Handler();
	TextView headingTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		isTranslate=getResources().getBoolean(R.bool.isTranslate);
		

		setContentView(R.layout.news);
		apiKey=getResources().getString(R.string.translateAPIKEY);
		// The list is emptied before the check below, so opening the screen starts a new load.
		latestNews.clear();
		ImageButton imgBtn = (ImageButton) findViewById(R.id.setting_img);
		headingTitle = (TextView) findViewById(R.id.title);
		String title = getIntent().getStringExtra("heading");
		headingTitle.setText(title);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsActivity.this,SettingActivity.class));
			}
		});

		news_list = (ListView)findViewById(R.id.news_list);
		news_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		news_list.setItemsCanFocus(true);
		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // Only the list position is passed, and it matches the item's index in latestNews.
                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });   
		if(!latestNews.isEmpty()){
			Message.setNewsDateFormat("E, dd MMM yyyy HH:mm:ss Z");
			news_list.setAdapter(new NewsAdapter(this, latestNews));	
		}else{
			AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
			pd = new MyProgressDialog(this,backGroundAsyncTask);
			pd.show();
			backGroundAsyncTask.execute();
		}
	}

	public class BackgroundAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A new list, so the one the shown adapter reads is not changed from this thread
			latestNews = new ArrayList<Message>();
			Message.setNewsDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
			loadFeed(ParserType.ANDROID_SAX);
			return Boolean.TRUE;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.v("news", "on post execute");
			// An empty list is the only failure signal, because loadFeed catches its exceptions
			// and doInBackground always returns TRUE.
			if (latestNews != null && !latestNews.isEmpty()) {
				news_list.setAdapter(new NewsAdapter(NewsActivity.this,
						latestNews));
			} else {
				Toast.makeText(NewsActivity.this, "Failed to load",
						Toast.LENGTH_LONG).show();
			}
			pd.dismiss();
		}
	}

	/**
	 * Loads the news feed; when a non-English language is selected,
	 * titles and descriptions are translated.
	 */
	private void loadFeed(ParserType type) {
		try {

			Log.i("AndroidNews", "ParserType=" + type.name());
			// The "url" extra takes precedence over the default news feed resource.
			FeedParserFactory.feedUrl = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : getResources().getString(
					R.string.news_url);

			language = Utilities.getSharedPreferencesString(NewsActivity.this, "selectedLanguage");
			parser = FeedParserFactory.getParser(type);
			
			if(isTranslate && !language.equalsIgnoreCase("en") &&language.length() > 0)
			{
				Log.e("isTranslate", "isTranslate = ");
				List<Message> nonTranslatedNews = parser.parse();

				StringBuilder sb = new StringBuilder();
				sb.append("<news>");
				// Each feed date must parse as "dd MMM yyyy"; a ParseException aborts the whole
				// translated load into the catch, leaving latestNews as the empty list made in
				// doInBackground.
				SimpleDateFormat formater = new SimpleDateFormat("dd MMM yyyy");
				SimpleDateFormat required_Formater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");

				String description_News = null;
				int i;
				// Descriptions are joined with a marker, e.g. d1, d2, d3 become
				// "d1<textDescription>d2<textDescription>d3", which is split again after
				// translation.
				for (i = 0; i < nonTranslatedNews.size(); i++ )
				{
					Message news = nonTranslatedNews.get(i);
					if(i==0)
					{
						description_News =   news.getDescription();
					}
					else
					{
						description_News =   description_News+"<textDescription>"+news.getDescription();
					}


					String date = news.getDate();
					Date cur_date = formater.parse(date);
					String form_date = required_Formater.format(cur_date);


					String title = news.getTitle();
					Log.e("title", "title: "+title);
					Log.e("form_date", "form_date: "+form_date);

					sb.append("<item>");
					// Titles are HTML-encoded so that characters such as & or < cannot break the
					// XML that is parsed after translation.
					sb.append("<text>" + TextUtils.htmlEncode(news.getTitle()) + "</text>");
					// Dates are wrapped in a notranslate span, a class the translation service
					// leaves as is, so they survive unchanged.
					sb.append("<span class=\"notranslate\">" + form_date + "</span>");
					sb.append("</item>");       

					sb.append("\n");
				}    
				sb.append("</news>");

				TranslateOptions options = TranslateOptions.newBuilder()
						.setApiKey(apiKey)
						.build();

				Translate translate = options.getService();
				// Titles and descriptions go out as two requests, one per packed string, instead
				// of one request per item.
				Translation translation =    translate.translate(sb.toString(), Translate.TranslateOption.targetLanguage(language));

				
				Translation translationDescription =    translate.translate(description_News, Translate.TranslateOption.targetLanguage(language));

				String response=translation.getTranslatedText().toString();

				// The wrapper tags are renamed back to pubDate and title so that XMLParser can
				// read each item's fields by name.
				response = response.replaceAll("<span class=\"notranslate\">", "<pubDate>");
				response = response.replaceAll("</span>", "</pubDate>");
				response = response.replaceAll("<text>", "<title>");
				response = response.replaceAll("</text>", "</title>");

				String responseDescription = translationDescription.getTranslatedText().toString();
				Log.e("translationDescription", "translationDescription: "+translationDescription.getTranslatedText().toString());
				// Replaced only after both translations succeed; an exception before this leaves
				// the empty list from doInBackground.
				latestNews = new ArrayList<Message>();
				XMLParser xmlParser = new XMLParser();
				Document doc = xmlParser.getDomElement(response); // getting DOM element
				Log.e("doc = ", "doc");
				NodeList nl = doc.getElementsByTagName("item");
				
				// The split must yield at least one part per item; if the marker is lost, the
				// index below runs past the array and the catch ends the load with only the items
				// added so far.
				String arrayResponseDescription[] =responseDescription.split("<textDescription>");
				int i1;
				for(i1 = 0;i1<nl.getLength();i1++){
					Message map = new Message();
					Element e = (Element)nl.item(i1);
					
					String title = xmlParser.getValue(e, "title");	
					String description = arrayResponseDescription[i1];	
					String dates = xmlParser.getValue(e, "pubDate");	


					map.setTitle(title);
					map.setDescription(description);
					map.setDate(dates);
					// Links come from the untranslated list at the same index, so the translated
					// items must come back in the same order and count.
					map.setLink(String.valueOf(nonTranslatedNews.get(i1).getLink()));
					
					latestNews.add(map);
				}
			}
			else
			{
				latestNews = parser.parse();
			}
		} catch (Exception e) {
			// The exception is only logged; onPostExecute detects the failure through the empty
			// list.
			Log.e("AndroidNews", "news not loaded", e);
		}
	}

	/**
	 * Reads the text of the first descendant element with the given tag, or "" when none is found.
	 */
	public String getValue(Element item, String str)
	{
		NodeList n = item.getElementsByTagName(str);
		return getElementValue(n.item(0));
	}

	/**
	 * Returns the first direct text child's value; for a null node, no children, or only element
	 * children, e.g. <title><b>x</b></title>, the result is "".
	 */
	public final String getElementValue( Node elem )
	{
		Node child;
		if( elem != null){
			if (elem.hasChildNodes()){
				for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
					if(child.getNodeType() == Node.TEXT_NODE  ){
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Overwrites a fixed-name file in the root of external storage with the text in the platform's
	 * default charset; all exceptions are swallowed.
	 */
	public static void generateNoteOnSD(String sBody) {
		try
		{
			Log.e("sBody", "sBody");
			String filename = "Respons_http_response.txt";
			File myFile = new File(Environment.getExternalStorageDirectory(),filename);
			if (!myFile.exists()) 
			{
				myFile.createNewFile();
			}
			byte[] data = sBody.getBytes();

			try {
				@SuppressWarnings("resource")
				FileOutputStream fos = new FileOutputStream(myFile);
				fos.write(data);
				fos.flush();fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		catch(Exception e)
		{

		}
	}
	/**
	 * Unlike the public getValue, this has no empty fallback: a missing tag or an element without
	 * children throws a NullPointerException.
	 */
	private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = nodes.item(0);
		return node.getNodeValue();
	}
	/**
	 * Serializes latestNews as <messages number="n"> holding one message per item, with its date
	 * as an attribute and title, url and body elements; any error is rethrown unchecked, including
	 * a null link.
	 */
	private String writeXml(){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "messages");
			serializer.attribute("", "number", String.valueOf(latestNews.size()));
			for(Message msg: latestNews){
				serializer.startTag("", "message");
				serializer.attribute("", "date", msg.getDate());
				serializer.startTag("", "title");
				serializer.text(msg.getTitle());
				serializer.endTag("", "title");
				serializer.startTag("", "url");
				serializer.text(msg.getLink().toExternalForm());
				serializer.endTag("", "url");
				serializer.startTag("", "body");
				serializer.text(msg.getDescription());
				serializer.endTag("", "body");
				serializer.endTag("", "message");
			}
			serializer.endTag("", "messages");
			serializer.endDocument();
			return writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	//to refresh list
	public void refreshListHandler(View v){
		// Starts the same load as onCreate, replacing latestNews and rebinding the adapter when it
		// finishes.
		AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
		pd = new MyProgressDialog(this,backGroundAsyncTask);
		pd.show();
		backGroundAsyncTask.execute();
	}
	//To go back from current screen
	public void goBackHandler(View v) {
		finish();
	}
	
	/**
	 * position picks the channel (0 e-mail, 1 and 2 the two share helpers) and selected indexes
	 * latestNews; any other position does nothing.
	 */
	public  static void Share(int position,int selected,Activity activity){
			String data = latestNews.get(selected).getDescription();
			
			if (position == 0) {
				EmailClientDeviceManager ecdm = new EmailClientDeviceManager(activity);
				// The mail body is the title, the link line when present, and the description with
				// its HTML tags removed by Html.fromHtml.
				ecdm.sendEmail(new String[] {},latestNews.get(selected).getTitle(),latestNews.get(selected).getTitle()+"\n"+(latestNews.get(selected).getLink() != null ? latestNews.get(selected).getLink()+"\n" : "")+ Html.fromHtml(data));
			}else if (position == 1) {
				// Both share helpers need a network connection and a link; a missing link shows a
				// retry toast instead.
				if (DialogNToast.isNetworkAvailable(activity)) {
						if (latestNews.get(selected).getLink() != null) {
							shareOnTwtitter(activity,latestNews.get(selected).getTitle()+"\n"+latestNews.get(selected).getLink().toString());
						} else {
							DialogNToast.showToast(activity, "Please try again later !!!");
						}
				} else {
					DialogNToast.showToast(activity, "No Network Connection Available !!!");
				}
		}else if (position == 2) {
				if (DialogNToast.isNetworkAvailable(activity)) {
					
						if (latestNews.get(selected).getLink() != null) {
							// Unlike the position 1 share, this text also carries the description
							// with its HTML stripped.
							shareOnFacebook(latestNews.get(selected).getTitle()+"\n"+latestNews.get(selected).getLink().toString()+"\n"+Html.fromHtml(data));
						} else {
							DialogNToast.showToast(activity, "Please try again later !!!");
						}
				} else {
					DialogNToast.showToast(activity, "No Network Connection Available !!!");
				}
		}
		
	}
}
