/*
 * Shows calendar entries as list rows with a title, a date, an optional time, a month-and-year
 * header wherever a new month starts, and a share button. Rows are recycled through a ViewHolder
 * kept in the view's tag. Each bind sets the time and header visibility both ways, so a recycled
 * row carries nothing over from its previous item. Sharing opens a dialog of options taken from a
 * string array and passes the chosen index and the row position to GoogleCalendarActivity.Share.
 */
package com.braritor.greenschool.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.greenschool.GoogleCalendarActivity;
import com.braritor.greenschool.R;
import com.braritor.rssfeedreaders.Message;

import java.util.List;

public class GoogleCalendarMainAdapter extends BaseAdapter
{

	private List<Message> calendar_list;
	private LayoutInflater mInflater;
	private Activity activity;

	public GoogleCalendarMainAdapter(Activity context,List<Message> calendar_list)
	{

		mInflater = LayoutInflater.from(context);
		this.calendar_list = calendar_list;
		this.activity = context;
	}

	@Override
	public int getCount()
	{
		return calendar_list.size();
	}

	/**
	 * Returns the position, not the Message at it.
	 */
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
			convertView = mInflater.inflate(R.layout.custom_calender_list, null);
			holder = new ViewHolder();
			holder.title =(TextView)convertView.findViewById(R.id.title);
			holder.date =(TextView)convertView.findViewById(R.id.date);
			holder.time =(TextView)convertView.findViewById(R.id.time);

			holder.titleHeader =(TextView)convertView.findViewById(R.id.title_header);
			holder.share = (ImageView)convertView.findViewById(R.id.share_btn);
			convertView.setTag(holder);
		}
		else {
			holder= (ViewHolder)convertView.getTag();
		}

		holder.title.setText(calendar_list.get(position).getTitle());
		holder.date.setText(calendar_list.get(position).getDate());

		// getTime must not be null, because equals is called on it below.
		String time = calendar_list.get(position).getTime();
		Log.e("Time", "Time = "+time);

		// A time of exactly "00:00" hides the time field; any other value, such as "14:30", is
		// shown as given.
		if(time.equals("00:00"))
		{
			holder.time.setVisibility(View.GONE);
		}
		else
		{
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(time);
		}

		holder.titleHeader.setVisibility(View.GONE);

		// Show a month header on the first item and wherever the month changes
	    if(position == 0)
	    {
	    	holder.titleHeader.setVisibility(View.VISIBLE);
	    	holder.titleHeader.setText(getMonthYearString(calendar_list.get(position).getMonth(),calendar_list.get(position).getYear()));
	    }
	    else
	    {
	    	// Only the months are compared, so neighbouring entries in the same month of different
	    	// years, such as January 2014 then January 2015, get no header between them.
	    	int mon1 = calendar_list.get(position).getMonth();
	    	int mon2 = calendar_list.get(position-1).getMonth();
	    	if(mon1 != mon2)
	    	{
	    		holder.titleHeader.setVisibility(View.VISIBLE);
	    		holder.titleHeader.setText(getMonthYearString(calendar_list.get(position).getMonth(),calendar_list.get(position).getYear()));
	    	}
	    	else
	    		holder.titleHeader.setVisibility(View.GONE);
	    }
	    // A new listener is set on every bind, so the captured position always matches the item
	    // now shown in a recycled row.
	    holder.share.setOnClickListener(new View.OnClickListener() {

          	@Override
          	public void onClick(final View v) {

              	 final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

                  	alertDialog.setTitle(R.string.share)
                  	.setItems(R.array.share_array,new DialogInterface.OnClickListener() {
  					public void onClick(DialogInterface dialog,int which) {


  						GoogleCalendarActivity.Share(which, position,activity);

  						}
  						});
                  	 final AlertDialog alert = alertDialog.create();
                    alert.show();

          		}
          });
		return convertView;
	}

	/**
	 * Builds the header text. Months 1 to 12 map to their English names and any other value leaves
	 * the name empty. The year is appended after "20", or after "200" when it is 9 or less, so
	 * month 3 with year 14 gives "March 2014" and month 5 with year 7 gives "May 2007".
	 */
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
		TextView date;
		TextView time;
		TextView titleHeader;
		ImageView share;
	}


}
