/*
 * Turns the static list NewsLetterActivity.datas into list rows showing each item's heading, with
 * a header text holding the item's title wherever a new title group begins. Rows are recycled
 * through a ViewHolder kept in the view's tag, so each bind resets visibility and re-attaches the
 * share listener. The share button joins the app_url string resource with the item's urls path and
 * sends the heading and that link as plain text through ACTION_SEND.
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

import com.braritor.greenschool.NewsLetterActivity;
import com.braritor.greenschool.R;

public class NewsLetterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
    /**
     * Needed by the share listener to read app_url and to start the share intent.
     */
    private Activity activity;

	public NewsLetterAdapter(Activity activity) {

		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(activity);
        this.activity=activity;
	}

	@Override
	public int getCount() {
		// Reads the static list on every call, so a null list shows as zero rows and
		// notifyDataSetChanged picks up later changes.
		return NewsLetterActivity.datas != null ? NewsLetterActivity.datas.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position itself, not the data item.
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

		holder.title.setText(NewsLetterActivity.datas.get(position).heading);
		holder.size.setText("");
		// Keeps what follows the last "/", so "/docs/news.pdf" gives "news.pdf"; with no slash
		// lastIndexOf is -1, the start becomes 0 and the whole string is kept.
		holder.fileName.setText(NewsLetterActivity.datas.get(position).urls
				.substring(NewsLetterActivity.datas.get(position).urls
						.lastIndexOf("/") + 1));
		holder.fileName.setVisibility(View.GONE);
        // Reset first because a recycled row may still show the header of the item it held before.
        holder.titleHeader.setVisibility(View.GONE);

		// A header shows on row 0 and wherever the title differs, ignoring case, from the row
		// above; titles "Term 1", "term 1", "Term 2" give headers on rows 0 and 2, so items with
		// equal titles must be adjacent to share one header.
		if(position==0){
            holder.titleHeader.setVisibility(View.VISIBLE);
            holder.titleHeader.setText(NewsLetterActivity.datas.get(position).title);
        }else if(!NewsLetterActivity.datas.get(position).title.equalsIgnoreCase(NewsLetterActivity.datas.get(position-1).title)){
            holder.titleHeader.setVisibility(View.VISIBLE);
            holder.titleHeader.setText(NewsLetterActivity.datas.get(position).title);
        }else{
            holder.titleHeader.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row shares the item at its current position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = activity.getString(R.string.app_url);
                String appendUrl = NewsLetterActivity.datas.get(position).urls.toString();
                String share_text;
                // Drops the base's trailing slash when the path also starts with one, so "site/"
                // plus "/a.pdf" joins as "site/a.pdf"; in every other case the two strings are
                // joined unchanged.
                if (url.endsWith("/") && appendUrl.startsWith("/")) {
                    int index = url.lastIndexOf("/");
                    url = url.substring(0, index);
                    share_text = NewsLetterActivity.datas.get(position).heading + "\n" + url + appendUrl;
                } else {
                    share_text = NewsLetterActivity.datas.get(position).heading + "\n" + url + appendUrl;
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
