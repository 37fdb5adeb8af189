/*
 * Downloads the feed at the photos_url resource with Jsoup in the background and rebuilds the
 * static GalleryMainActivity.galleryInfolist with one GalleryData per usable item. Each entry
 * takes a title, trimmed date, link, cover image URL and gallery id from the item's title markup
 * and lists of link and image URLs from its description markup.
 * GalleryData.isOnListUpdatingFromOtherAsyncTask is raised in onPreExecute and lowered in
 * onPostExecute, marking while the shared list is being rebuilt.
 */
package com.braritor.greenschool.background;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.braritor.greenschool.GalleryMainActivity;
import com.braritor.greenschool.R;
import com.braritor.local.classes.GalleryData;

import java.net.URI;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GalleryDataAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private Document doc;
	private Context context;
	public GalleryDataAsyncTask(Context context){
		this.context = context;	
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Toast.makeText(context, "Gallery: Background Task has canceled.",
				Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onPostExecute(Boolean result) {
		GalleryData.isOnListUpdatingFromOtherAsyncTask = false;
	}
	@Override
	protected void onPreExecute() {
		GalleryData.isOnListUpdatingFromOtherAsyncTask = true;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Emptied before the network call, so a failed fetch leaves the list empty rather than
			// holding old entries.
			GalleryMainActivity.galleryInfolist.clear();
			doc = Jsoup.connect(context.getResources().getString(R.string.photos_url)).get();	
			if (doc != null){
				GalleryMainActivity.galleryInfolist.clear();

			    Elements items  = doc.getElementsByTag("item");
			    for (int i = 0; i< items.size(); i++){
			    	Elements title = items.get(i).getElementsByTag("title");
			    	Elements pubDate = items.get(i).getElementsByTag("pubDate");
			        Elements description = items.get(i).getElementsByTag("description");
			        
			        String item = items.get(i).toString();
			        
			        GalleryData galleryData = new GalleryData();
			        String titleText = title.get(0).text();
			         // The title text holds escaped markup. Only the part before its first '<' is
			         // kept as the title, and the markup itself is parsed below; an item without it
			         // is left out, as GalleryMainActivity does.
			         if (titleText.indexOf('<') < 0) continue;
			         galleryData.setTitle(titleText.substring(0, titleText.indexOf('<')));

					 // Drops the last seven characters of the pubDate text; a shorter text throws,
					 // and the outer catch then stops all remaining items.
					 String date = pubDate.get(0).text().substring(0, pubDate.get(0).text().length()-7);
					 galleryData.setDate(date);
					 try{
						 // "<link />" is 8 characters long, so the link is the serialized text
						 // between that marker and "<pubdate>"; an exception here only leaves the
						 // link unset.
						 String link = item.substring(item.indexOf("<link />")+8,item.indexOf("<pubdate>"));
					 galleryData.setLink(link);
					 }catch(Exception e){
						 e.printStackTrace();
					 }
					 Document title_doc = Jsoup.parse(title.get(0).text());

					 URL url_title = null;
					 try {
						 url_title = new URL(title_doc.select("[src]").get(0).attr("abs:src"));
						 // The multi-argument URI constructor quotes characters not allowed in a
						 // URL, so a path "/a b.jpg" comes out as "/a%20b.jpg".
						 URI uri = new URI(url_title.getProtocol(), url_title.getUserInfo(), url_title.getHost(),
								 url_title.getPort(), url_title.getPath(),
								 url_title.getQuery(), url_title.getRef());
						 url_title = uri.toURL();
						 galleryData.setTitle_url (url_title.toExternalForm());
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
					 // Not inside an inner try, so title markup without an img throws and the
					 // outer catch ends the loop.
					 galleryData.setGalleryId(title_doc.select("img").get(0).attr("id"));


					 Document desc_doc = Jsoup.parse(description.get(0).text());

					 // Each href and, below, each src is added in document order; one malformed
					 // URL is skipped without losing the others.
					 for (Element element : desc_doc.select("a[href]")){
				    	 URL url = null;
				    	 try {
				    		 
				    	        url = new URL(element.attr("abs:href"));
				    	        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
				    	                url.getPort(), url.getPath(),
				    	                url.getQuery(), url.getRef());
				    	        url = uri.toURL();
				    	        galleryData.img_href_list.add(url.toExternalForm());
				    	} catch (Exception e) {
				    	        e.printStackTrace();
				    	}
					 }
					 //images
					 for (Element element : desc_doc.select("[src]")){
				    	 URL url = null;
				    	 try {
				    		 
				    	        url = new URL(element.attr("abs:src"));
				    	        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
				    	                url.getPort(), url.getPath(),
				    	                url.getQuery(), url.getRef());
				    	        url = uri.toURL();
				    	        galleryData.img_src_list.add(url.toExternalForm());
				    	} catch (Exception e) {
				    	        e.printStackTrace();
				    	}
					 }
					 GalleryMainActivity.galleryInfolist.add(galleryData);	
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Both paths return true; onPostExecute does not read the value and only clears the
			// flag.
			return true;
		}	
		return true;
	}
}
