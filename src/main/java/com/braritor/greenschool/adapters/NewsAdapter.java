/*
 * Displays news messages as rows with a title, a shortened day-and-month date, a month-and-year
 * header wherever a new month starts, and a share button. Each bind parses the message's "dd MMM
 * yyyy" date text and reformats it as "dd MMM". Sharing sends the description with its HTML
 * converted plus the link through a plain-text ACTION_SEND intent, reading both from
 * NewsActivity.latestNews at the same position. Rows are recycled via a ViewHolder kept in the
 * view's tag.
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

import com.braritor.greenschool.NewsActivity;
import com.braritor.greenschool.R;
import com.braritor.rssfeedreaders.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

public class NewsAdapter extends BaseAdapter
{

	private List<Message> messages;
	private LayoutInflater mInflater;
	private Activity activity;
	String date;
	public NewsAdapter(Activity context,List<Message> messages)
	{
		mInflater = LayoutInflater.from(context);
		this.messages = messages;
		activity = context;

	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.news_list_view, null);
			holder = new ViewHolder();
			holder.title =(TextView)convertView.findViewById(R.id.title);
			holder.time =(TextView)convertView.findViewById(R.id.time);
			holder.date =(TextView)convertView.findViewById(R.id.date);
			holder.share = (ImageView)convertView.findViewById(R.id.share_btn);
			holder.titleHeader =(TextView)convertView.findViewById(R.id.title_header);
			convertView.setTag(holder);

		}
		else {
			holder= (ViewHolder)convertView.getTag();
		}

		String txtDate = messages.get(position).getDate();
		 // Both formatters use the device's default locale, so month abbreviations are parsed and
		 // printed in that locale's language. Under an English locale, "05 Mar 2014" becomes "05
		 // Mar".
		 SimpleDateFormat FOMATTER = new SimpleDateFormat("dd MMM yyyy");
		 SimpleDateFormat REQUIRED_FOMATTER = new SimpleDateFormat("dd MMM");
		 Date cur_date = null;
		try {
			// On a ParseException the stack trace is printed and cur_date stays null.
			cur_date = FOMATTER.parse(txtDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		 // Fall back to the raw date text when it could not be parsed
		 String form_date = cur_date != null ? REQUIRED_FOMATTER.format(cur_date) : txtDate;
		
Log.e("txtDate", "txtDate = "+txtDate);

		holder.title.setText(messages.get(position).getTitle());
		holder.date.setText(form_date);
		// The time text is stripped of HTML and then hidden, so it takes no space in the row.
		holder.time.setText(html2text(messages.get(position).getTime()));
			holder.time.setVisibility(View.GONE);

		holder.share.setOnClickListener(new View.OnClickListener() {

         	@Override
         	public void onClick(final View v) {

         			// This reads from NewsActivity.latestNews rather than this adapter's messages,
         			// so the position must index the same item in both lists.
         			String discription = NewsActivity.latestNews.get(position).getDescription();

                     // Html.fromHtml turns the description markup into styled text, and string
                     // concatenation keeps only its characters. The link follows on a new line.
                     String share_text = Html.fromHtml(discription)+"\n"+NewsActivity.latestNews.get(position).getLink().toString();

                     Intent sendIntent = new Intent();
                 	sendIntent.setAction(Intent.ACTION_SEND);
                 	sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
                 	sendIntent.setType("text/plain");
                 	activity.startActivity(sendIntent);


         		}
         });

		// The header is reset first, so a recycled row that had one loses it unless a check below
		// shows it again.
		holder.titleHeader.setVisibility(View.GONE);

		// Show a month header on the first item and wherever the month changes
	    if(position == 0)
	    {
	    	holder.titleHeader.setVisibility(View.VISIBLE);
	    	holder.titleHeader.setText(getMonthYearString(messages.get(position).getMonth(),messages.get(position).getYear()));
	    }
	    else
	    {
	    	// Only the months are compared, so neighbouring messages from the same month of
	    	// different years share one header.
	    	int mon1 = messages.get(position).getMonth();
	    	int mon2 = messages.get(position-1).getMonth();
	    	if(mon1 != mon2)
	    	{
	    		holder.titleHeader.setVisibility(View.VISIBLE);
	    		holder.titleHeader.setText(getMonthYearString(messages.get(position).getMonth(),messages.get(position).getYear()));
	    	}
	    	else
	    		holder.titleHeader.setVisibility(View.GONE);
	    }
		return convertView;
	}

	/**
	 * Returns only the text content Jsoup extracts from the markup, so "<b>9:00</b>" gives "9:00".
	 */
	private String html2text(String html) {
	    return Jsoup.parse(html).text();
	}
	
	/**
	 * Months 1 to 12 map to their English names and other values leave the name empty. The year is
	 * appended after "20", or after "200" when it is 9 or less, so month 11 with year 13 gives
	 * "November 2013".
	 */
	private String getMonthYearString(int month,int year){
		String date = "";
		if(month == 1)
		{
		 date = "January";
		}
		else if(month == 2)
		{
		 date = "February";
		}
		else if(month == 3)
		{
		 date = "March";
		}
		else if(month == 4)
		{
		 date = "April";
		}
		else if(month == 5)
		{
		 date = "May";
		}
		else if(month == 6)
		{
		 date = "June"; 
		}
		else if(month == 7)
		{
		 date = "July"; 
		}
		else if(month == 8)
		{
		 date = "August"; 
		}
		else if(month == 9)
		{
		 date = "September"; 
		}
		else if(month == 10)
		{
		 date = "October"; 
		}
		else if(month == 11)
		{
		 date = "November"; 
		}
		else if(month == 12)
		{
		 date = "December"; 
		}
		
		if(year > 9)
			date = date+" 20"+year;
		else
			date = date+" 200"+year;
		
		return date;
	}
	private String getMonthYearString2(int month,int year){
		String date = "";
		if(month == 1)
		{
		 date = "Ionawr/January";
		}
		else if(month == 2)
		{
		 date = "Chwefror/February";
		}
		else if(month == 3)
		{
		 date = "Mawrth/March";
		}
		else if(month == 4)
		{
		 date = "Ebrill/April";
		}
		else if(month == 5)
		{
		 date = "Mai/May";
		}
		else if(month == 6)
		{
		 date = "Mehefin/June"; 
		}
		else if(month == 7)
		{
		 date = "Gorffennaf/July"; 
		}
		else if(month == 8)
		{
		 date = "Awst/August"; 
		}
		else if(month == 9)
		{
		 date = "Medi/September"; 
		}
		else if(month == 10)
		{
		 date = "Hydref/October"; 
		}
		else if(month == 11)
		{
		 date = "Tachwedd/November"; 
		}
		else if(month == 12)
		{
		 date = "Rhagfyr/December"; 
		}
		
		if(year > 9)
			date = date+" 20"+year;
		else
			date = date+" "+year;
		
		return date;
	}
	/**
	 * Checks Jan through Dec in that order. For the first abbreviation found, it replaces every
	 * occurrence with the paired form, so "05 Mar 2014" becomes "05 Maw/Mar 2014". A string
	 * containing none of the abbreviations returns null.
	 */
	public String setDate(String date) {
		String retDate = null;
		if(date.contains("Jan"))
			retDate = date.replace("Jan", "Ion/Jan");
		else if(date.contains("Feb"))
			retDate = date.replace("Feb", "Chw/Feb");
		else if(date.contains("Mar"))
			retDate = date.replace("Mar", "Maw/Mar");
		else if(date.contains("Apr"))
			retDate = date.replace("Apr", "Ebr/Apr");
		else if(date.contains("May"))
			retDate = date.replace("May", "Mai/May");
		else if(date.contains("Jun"))
			retDate = date.replace("Jun", "Meh/Jun");
		else if(date.contains("Jul"))
			retDate = date.replace("Jul", "Gor/Jul");
		else if(date.contains("Aug"))
			retDate = date.replace("Aug", "Aws/Aug");
		else if(date.contains("Sep"))
			retDate = date.replace("Sep", "Med/Sep");
		else if(date.contains("Oct"))
			retDate = date.replace("Oct", "Hyd/Oct");
		else if(date.contains("Nov"))
			retDate = date.replace("Nov", "Tac/Nov");
		else if(date.contains("Dec"))
			retDate = date.replace("Dec", "Rha/Dec");
		return retDate;
	}
	class ViewHolder {
		TextView title;
		TextView time;
		TextView date;
		TextView titleHeader;
		ImageView share;
	}


}
