/*
 * Holds one gallery's text fields, a title bitmap and two lists of image links. Every string field
 * starts as an empty string rather than null. The two image lists have no accessors, so callers
 * read and change them directly.
 */
package com.braritor.local.classes;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

public class GalleryData {
	String title = "", date = "", link = "";
	/**
	 * Static, so one value is shared by all instances; nothing in this class reads or sets it.
	 */
	public static boolean isOnListUpdatingFromOtherAsyncTask;
	private Bitmap bitmap;
	String galleryId = "";
	private String title_url = "";

	public  ArrayList<String> img_href_list = new ArrayList<String>();
	public  ArrayList<String> img_src_list = new ArrayList<String>();
	
	public String getGalleryId() {
		return galleryId;
	}

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle_url() {
		return title_url;
	}

	public void setTitle_url(String title_url) {
		this.title_url = title_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		Log.e("title = ", "Title " + title);
		this.title = title;
	}

	public String getDate() {

		return date;
	}

	public void setDate(String date) {

		this.date = date;
	}

	public void setTitleBitmap(Bitmap downloadBitmap) {
		bitmap = downloadBitmap;
	}

	public Bitmap getTitleBitmap() {
		return bitmap;
	}

}
