/*
 * Lists letters held in the static LettersActivity.datas, which getCount, getView and the share
 * handler all read directly, because the adapter keeps no copy. Each row shows the heading and the
 * file name taken from the item's URL path, with a section header wherever the title changes from
 * the row above. The share button builds the full URL from the app_url string and the item's
 * relative path, then sends it with the heading through a plain-text ACTION_SEND intent.
 */
package com.braritor.greenschool.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.greenschool.LettersActivity;
import com.braritor.greenschool.R;

public class LettersAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private Activity activity;

	public LettersAdapter(Activity context)
	{

		mInflater = LayoutInflater.from(context);
		this.activity = context;
	}

	@Override
	public int getCount()
	{
		// A null datas list counts as empty rather than failing.
		return LettersActivity.datas == null ? 0 : LettersActivity.datas.size();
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
			convertView = mInflater.inflate(R.layout.custom_newsletter_list, null);
			holder = new ViewHolder();
			holder.title =(TextView)convertView.findViewById(R.id.title);
			holder.fileName =(TextView)convertView.findViewById(R.id.file_name);
			holder.size =(TextView)convertView.findViewById(R.id.size);

			holder.titleHeader =(TextView)convertView.findViewById(R.id.title_header);
			holder.share = (ImageView)convertView.findViewById(R.id.share_btn);
			convertView.setTag(holder);
		}
		else {
			holder= (ViewHolder)convertView.getTag();
		}

		holder.title.setText(LettersActivity.datas.get(position).heading);
		// The size is formatted as "(size)" and then hidden, so it takes no space in the row.
		holder.size.setText("("+LettersActivity.datas.get(position).size+")");
		holder.size.setVisibility(View.GONE);
		// Keeps the text after the last '/', so "/files/term.pdf" gives "term.pdf". With no slash,
		// lastIndexOf returns -1, the +1 gives 0, and the whole string is kept.
		holder.fileName.setText(LettersActivity.datas.get(position).urls.substring(LettersActivity.datas.get(position).urls.lastIndexOf("/")+1));



		// The header is reset first, so a recycled row that had one loses it unless the checks
		// below show it again.
		holder.titleHeader.setVisibility(View.GONE);

		// Show a section header on the first item and wherever the title changes
	    if(position == 0)
	    {
	    	holder.titleHeader.setVisibility(View.VISIBLE);
	    	holder.titleHeader.setText(LettersActivity.datas.get(position).title);
	    }
	    else
	    {
	    	// Titles are compared ignoring case, so "News" and "news" in neighbouring rows share
	    	// one header.
	    	if(!LettersActivity.datas.get(position).title.equalsIgnoreCase(LettersActivity.datas.get(position-1).title))
	    	{
	    		holder.titleHeader.setVisibility(View.VISIBLE);
	    		holder.titleHeader.setText(LettersActivity.datas.get(position).title);
	    	}
	    	else
	    		holder.titleHeader.setVisibility(View.GONE);    	
	    }
	    
	    // The listener is set on every bind, so the captured position matches the item currently
	    // shown.
	    holder.share.setOnClickListener(new View.OnClickListener() {

          	@Override
          	public void onClick(final View v) {

	          String share_url = activity.getString(R.string.app_url);
	          String urls = LettersActivity.datas.get(position).urls.toString();
	          String final_url = null;
	          String share_text = null;
	          // Avoid a double slash when joining the base URL and the relative path
	          if(share_url.endsWith("/") && urls.startsWith("/"))
	          {
	          	int idx = share_url.lastIndexOf("/");
	          	final_url = share_url.substring(0, idx) + urls;

	          	share_text = LettersActivity.datas.get(position).heading+"\n"+final_url;
	          	}
	          else
	          {
	          final_url =share_url + urls;
	          	share_text = LettersActivity.datas.get(position).heading+"\n"+final_url;
	          	}
	          // ACTION_SEND with text/plain lets the user pick any app that accepts shared text.
	          // The text is the heading, a newline, then the URL.
	          Intent sendIntent = new Intent();
	          sendIntent.setAction(Intent.ACTION_SEND);
	          sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
	          sendIntent.setType("text/plain");
	          activity.startActivity(sendIntent);

         	 }
          
          });
		return convertView;
	}

	private String getMonthYearString(int month,int year)
	{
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
	
	class ViewHolder {
		TextView title;
		TextView fileName;
		TextView titleHeader;
		TextView size;
		ImageView share;
	}


}
