/*
 * Feeds list rows from the static NewsLetterActivity_Junior.datas, showing each entry's heading
 * and, at the start of each run of equal titles, a header carrying that title. A ViewHolder saved
 * as the row's tag lets recycled rows skip the child lookups, which is why every bind sets header
 * visibility and the share listener again. Pressing the share button builds a link from the
 * app_url resource and the entry's urls path and offers heading plus link to other apps as plain
 * text.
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

import com.braritor.greenschool.NewsLetterActivity_Junior;
import com.braritor.greenschool.R;

public class NewsLetterJuniorAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
    /**
     * Held so the click listener can read the app_url resource and launch the share intent.
     */
    private Activity activity;

	public NewsLetterJuniorAdapter(Activity activity) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(activity);
        this.activity=activity;
	}
	
	@Override
	public int getCount() {
		// The size is read live from the static list each time; while it is null the list has no
		// rows.
		return NewsLetterActivity_Junior.datas != null ? NewsLetterActivity_Junior.datas.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position number rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the view supplied
		// by ListView is null.

		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_newsletter_list, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.titleHeader = (TextView) convertView.findViewById(R.id.title_header);
            holder.image = (ImageView) convertView.findViewById(R.id.share_btn);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(NewsLetterActivity_Junior.datas.get(position).heading);
		holder.size.setText("");
		// Shows the text after the final "/", e.g. "/files/junior.pdf" becomes "junior.pdf"; if
		// there is no slash, lastIndexOf gives -1, so the substring starts at 0 and the full
		// string is shown.
		holder.fileName.setText(NewsLetterActivity_Junior.datas.get(position).urls
				.substring(NewsLetterActivity_Junior.datas.get(position).urls
						.lastIndexOf("/") + 1));
		holder.fileName.setVisibility(View.GONE);
        // Cleared up front since the row may be a recycled one that still shows an earlier header.
        holder.titleHeader.setVisibility(View.GONE);

		// The first row always gets a header, and later rows get one only when their title does
		// not match the previous row's ignoring case; titles "A", "a", "B" put headers on rows 0
		// and 2, so the list has to keep equal titles together.
		if(position==0){
            holder.titleHeader.setVisibility(View.VISIBLE);
            holder.titleHeader.setText(NewsLetterActivity_Junior.datas.get(position).title);
        }else if(!NewsLetterActivity_Junior.datas.get(position).title.equalsIgnoreCase(NewsLetterActivity_Junior.
						datas.get(position-1).title)){
            holder.titleHeader.setVisibility(View.VISIBLE);
            holder.titleHeader.setText(NewsLetterActivity_Junior.datas.get(position).title);
        }else{
            holder.titleHeader.setVisibility(View.GONE);
        }

        // Replaced on each bind so the captured position matches the entry now shown in the row.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = activity.getString(R.string.app_url);
                String appendUrl = NewsLetterActivity_Junior.datas.get(position).urls.toString();
                String share_text;
                // When the base ends with "/" and the path begins with "/", the base loses its
                // last slash so that "site/" and "/x.pdf" make "site/x.pdf"; otherwise they are
                // concatenated as they are.
                if (url.endsWith("/") && appendUrl.startsWith("/")) {
                    int index = url.lastIndexOf("/");
                    url = url.substring(0, index);
                    share_text = NewsLetterActivity_Junior.datas.get(position).heading + "\n" + url + appendUrl;
                } else {
                    share_text = NewsLetterActivity_Junior.datas.get(position).heading + "\n" + url + appendUrl;
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
                sendIntent.setType("text/plain");
                activity.startActivity(sendIntent);
            }
        });
		return convertView;
	}

	private String getMonthYearString(int month, int year) {
		String date = "";
		if (month == 1)
			date = "January";
		else if (month ==2)
			date = "February";
		else if (month == 3)
			date = "March";
		else if (month ==4)
			date = "April";
		else if (month ==5)
			date = "May";
		else if (month == 6)
			date = "June";
		else if (month ==7)
			date = "July";
		else if (month ==8)
			date = "August";
		else if (month ==9)
			date = "September";
		else if (month ==10)
			date = "October";
		else if (month ==11)
			date = "November";
		else if (month ==12)
			date = "December";

		if (year > 9)
			date = date + " 20" + year;
		else
			date = date + " 200" + year;
		return date;
	}

    class ViewHolder {
        TextView title;
        TextView fileName;
        TextView size;
        TextView titleHeader;
        ImageView image;
    }
}
