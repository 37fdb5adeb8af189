/*
 * Holds one feed item, with its dates kept as Date objects that are parsed on set and formatted on
 * get. The three date formats are static and shared by every Message, so they must be set before
 * any setDate call; a date that has already been parsed is not redone when a format changes. Text
 * that no format can read leaves the date null, and the getters then give "" or 0.
 */
package com.braritor.rssfeedreaders;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One feed item. Dates are read with the first of the set formats that fits the text; the start
 * of a calendar item is its date.
 */
public class Message {

	/**
	 * Tried in this order; a null format is skipped.
	 */
	private static String newsDateFormat, calendarDateFormat, dateFormat;

	private String title = "";
	private URL link;
	private String description = "";
	private Date date;
	private Date endDate;

	public static void setNewsDateFormat(String format) {
		newsDateFormat = format;
	}

	public static void setCalendarDateFormat(String format) {
		calendarDateFormat = format;
	}

	public static void setDateFormat(String format) {
		dateFormat = format;
	}

	/**
	 * Returns on the first format that parses. SimpleDateFormat.parse can stop before the end of
	 * the text, so an earlier format that reads the start of the text wins even if a later one
	 * fits all of it.
	 */
	private static Date parseDate(String text) {
		for (String format : new String[] { newsDateFormat, calendarDateFormat, dateFormat }) {
			if (format != null) {
				try {
					return new SimpleDateFormat(format).parse(text.trim());
				} catch (ParseException e) {
				}
			}
		}
		Log.e("Message", "date not read: " + text);
		return null;
	}

	/**
	 * Patterns use the default locale, so the month name from getDate follows the device language.
	 */
	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public URL getLink() {
		return link;
	}

	/**
	 * A malformed link is logged and the previous link is kept, which is null at first.
	 */
	public void setLink(String link) {
		try {
			this.link = new URL(link);
		} catch (MalformedURLException e) {
			Log.e("Message", "link = " + link);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDate(String date) {
		this.date = parseDate(date);
	}

	/**
	 * Overwrites whatever setDate stored before.
	 */
	public void setStartDate(String startDate) {
		setDate(startDate);
	}

	public void setEndDate(String endDate) {
		this.endDate = parseDate(endDate);
	}

	public Date getDateObject() {
		return date;
	}

	public Date getEndDateObject() {
		return endDate;
	}

	// "05 Mar 2014"
	public String getDate() {
		return format(date, "dd MMM yyyy");
	}

	// "05 03 2014"
	public String getStartDate() {
		return format(date, "dd MM yyyy");
	}

	public String getEndDate() {
		return format(endDate, "dd MM yyyy");
	}

	// "HH:mm", "00:00" for an all-day entry
	public String getTime() {
		return format(date, "HH:mm");
	}

	// 1 to 12, 0 without a date
	public int getMonth() {
		// Formats with "M" and then parses the result; a March date gives "3" and so 3.
		return date == null ? 0 : Integer.parseInt(format(date, "M"));
	}

	// two digits: 14 for 2014
	public int getYear() {
		// Because "yy" keeps two digits, 1914 and 2014 both give 14.
		return date == null ? 0 : Integer.parseInt(format(date, "yy"));
	}
}
