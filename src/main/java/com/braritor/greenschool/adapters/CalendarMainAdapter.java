/*
 * Binds a list of calendar messages to rows showing a title, a short date, an optional time, a
 * month heading and a share button. Each bind cuts the date text from day, month and year down to
 * day and month. It hides the time for all-day entries and shows a heading only when the month
 * number differs from the previous row's. A month appearing in separate runs therefore gets a
 * heading at the start of each run. The share button builds plain text from the entry at the same
 * position in CalendarActivity.calendars_list and starts an ACTION_SEND intent through the given
 * activity.
 */
package com.braritor.greenschool.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.greenschool.CalendarActivity;
import com.braritor.greenschool.R;
import com.braritor.rssfeedreaders.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarMainAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Message> calendar_list;
	String date;
	private Activity activity;

	public CalendarMainAdapter(Activity context, List<Message> list) {
		mInflater = LayoutInflater.from(context);
		calendar_list = list;
		activity = context;
	}

	@Override
	public int getCount() {
		// The list is not null-checked, so the one passed to the constructor must not be null.
		return calendar_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_calender_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.titleHeader = (TextView) convertView
					.findViewById(R.id.title_header);
			holder.share = (ImageView) convertView
					.findViewById(R.id.share_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(calendar_list.get(position).getTitle());
		date = calendar_list.get(position).getDate();

		// The time must be non-null, since equals is called on it. The else branch restores
		// visibility because a recycled row may have had its time hidden.
		String time = calendar_list.get(position).getTime();
		Log.e("time", "time = " + time);

		// an all-day entry carries the time "00:00"
		if (time.equals("00:00")) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(calendar_list.get(position).getTime());
		}

		String txtDate = calendar_list.get(position).getDate();
		// Example: "05 Mar 2024" parses and is shown as "05 Mar". Both formatters use the default
		// locale, so the month abbreviation must match that locale for parsing to succeed.
		SimpleDateFormat FOMATTER = new SimpleDateFormat("dd MMM yyyy");
		SimpleDateFormat REQUIRED_FOMATTER = new SimpleDateFormat("dd MMM");

		Date cur_date = null;
		try {
			cur_date = FOMATTER.parse(txtDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// If parsing failed, the raw date text is shown unchanged.
		String form_date = cur_date != null ? REQUIRED_FOMATTER.format(cur_date) : txtDate;
		Log.e("txtDate", "txtDate = " + txtDate);
		holder.date.setText(form_date);

		Log.e("date", "date = " + calendar_list.get(position).getDate());
		Log.e("title", "title = " + calendar_list.get(position).getTitle());

		// show a month header above the first entry of each month
		holder.titleHeader.setVisibility(View.GONE);
		// The first row always gets a heading. Later rows compare only the month number with the
		// row above, e.g. months 3, 3, 4 give headings on rows 0 and 2. The heading is reset to
		// hidden before this because a recycled view may still show one.
		if (position == 0) {
			holder.titleHeader.setVisibility(View.VISIBLE);
			Log.e("Year", "Year = " + calendar_list.get(position).getYear());
			Log.e("Year", "Year = " + calendar_list.get(position).getYear());
			holder.titleHeader.setText(getMonthYearString(calendar_list.get(
					position).getMonth(), calendar_list.get(position).getYear()));
		} else {
			int mon1 = calendar_list.get(position).getMonth();
			int mon2 = calendar_list.get(position - 1).getMonth();
			if (mon1 != mon2) {

				Log.e("Year", "Year = " + calendar_list.get(position).getYear());
				holder.titleHeader.setVisibility(View.VISIBLE);
				holder.titleHeader.setText(getMonthYearString(calendar_list.get(
						position).getMonth(), calendar_list.get(position)
						.getYear()));
			} else {
				holder.titleHeader.setVisibility(View.GONE);
			}
		}

		holder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Description and link come from CalendarActivity.calendars_list at this position,
				// not from the adapter's own list, so both lists must hold the same entries in the
				// same order. Html.fromHtml turns the description markup into text, and the link
				// follows on a new line.
				String descriptions = CalendarActivity.calendars_list.get(position).getDescription();
	        	String share_Text = Html.fromHtml(descriptions)+"\n"+CalendarActivity.calendars_list.get(position).getLink().toString();

	        	Intent sendIntent = new Intent();     
	        	sendIntent.setAction(Intent.ACTION_SEND);
	        	sendIntent.putExtra(Intent.EXTRA_TEXT, share_Text);
	        	sendIntent.setType("text/plain");
	        	activity.startActivity(sendIntent);
			}
		});

		return convertView;
	}

	/**
	 * Maps months 1 to 12 to English names and appends the year. A year above 9 gets "20" in
	 * front, so month 3 with year 24 gives "March 2024", while year 5 gives "March 5". Any other
	 * month number leaves the name empty.
	 */
	private String getMonthYearString(int month, int year) {
		String date = "";
		if (month == 1) {
			date = "January";
		} else if (month == 2) {
			date = "February";
		} else if (month == 3) {
			date = "March";
		} else if (month == 4) {
			date = "April";
		} else if (month == 5) {
			date = "May";
		} else if (month == 6) {
			date = "June";
		} else if (month == 7) {
			date = "July";
		} else if (month == 8) {
			date = "August";
		} else if (month == 9) {
			date = "September";
		} else if (month == 10) {
			date = "October";
		} else if (month == 11) {
			date = "November";
		} else if (month == 12) {
			date = "December";
		}
		if(year>9)
			date = date + " 20"+year;
		else
			date = date + " "+year;
		return date;
	}

	/**
	 * Follows the same year rule as getMonthYearString but uses paired month names, e.g. month 5
	 * with year 24 gives "Mai/May 2024".
	 */
	private String getMonthYearString2(int month, int year) {
		String date = "";
		if (month == 1) {
			date = "Ionawr/January";
		} else if (month == 2) {
			date = "Chwefror/February";
		} else if (month == 3) {
			date = "Mawrth/March";
		} else if (month == 4) {
			date = "Ebrill/April";
		} else if (month == 5) {
			date = "Mai/May";
		} else if (month == 6) {
			date = "Mehefin/June";
		} else if (month == 7) {
			date = "Gorffennaf/July";
		} else if (month == 8) {
			date = "Awst/August";
		} else if (month == 9) {
			date = "Medi/September";
		} else if (month == 10) {
			date = "Hydref/October";
		} else if (month == 11) {
			date = "Tachwedd/November";
		} else if (month == 12) {
			date = "Rhagfyr/December";
		}
		if(year>9)
			date = date + " 20"+year;
		else
			date = date + " "+year;
		return date;
	}

	/**
	 * Checks the abbreviations in order from Jan to Dec and rewrites every occurrence of the first
	 * one found, e.g. "05 Mar" becomes "05 Maw/Mar". Returns null when none is found.
	 */
	public String setDate(String date) {

		String retDate = null;

		if (date.contains("Jan")) {
			retDate = date.replace("Jan", "Ion/Jan");
		} else if (date.contains("Feb")) {
			retDate = date.replace("Feb", "Chw/Feb");
		} else if (date.contains("Mar")) {
			retDate = date.replace("Mar", "Maw/Mar");
		} else if (date.contains("Apr")) {
			retDate = date.replace("Apr", "Ebr/Apr");
		} else if (date.contains("May")) {
			retDate = date.replace("May", "Mai/May");
		} else if (date.contains("Jun")) {
			retDate = date.replace("Jun", "Meh/Jun");
		} else if (date.contains("Jul")) {
			retDate = date.replace("Jul", "Gor/Jul");
		} else if (date.contains("Aug")) {
			retDate = date.replace("Aug", "Aws/Aug");
		} else if (date.contains("Sep")) {
			retDate = date.replace("Sep", "Med/Sep");
		} else if (date.contains("Oct")) {
			retDate = date.replace("Oct", "Hyd/Oct");
		} else if (date.contains("Nov")) {
			retDate = date.replace("Nov", "Tac/Nov");
		} else if (date.contains("Dec")) {
			retDate = date.replace("Dec", "Rha/Dec");
		}

		return retDate;
	}

	/**
	 * Caches the five child views of one calendar row so each bind skips findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView date;
		TextView time;
		TextView titleHeader;
		ImageView share;
	}
}
