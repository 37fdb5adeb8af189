/*
 * Fills the app's menu list from MenuDataHolder entries, each row showing an icon and a title,
 * with rows recycled through a ViewHolder in the view's tag. The row at position 0 always gets the
 * alerts icon and a count badge read from the static MainScreen.alertnum. Every other row picks
 * its icon by matching the entry's image file name against a fixed set of drawables.
 */
package com.braritor.greenschool.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.greenschool.MainScreen;
import com.braritor.greenschool.MenuDataHolder;
import com.braritor.greenschool.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter
{
	private List<MenuDataHolder> menuListArray;
	private LayoutInflater mInflater;
	private Context context;

	public MenuAdapter(Context context,List<MenuDataHolder> menuListArray)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.menuListArray = menuListArray;
	}

	@Override
	public int getCount()
	{
		return menuListArray.size();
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
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The entry is fetched before the recycling check, because both the position-0 branch and
		// the other branch need it.
		MenuDataHolder menuHolder = menuListArray.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_menu, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView)convertView.findViewById(R.id.icon);
			holder.menu_lable =(TextView)convertView.findViewById(R.id.menu_lable);
			holder.menu_num =(TextView)convertView.findViewById(R.id.menu_num);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		// The badge is hidden by default so a recycled row that showed it loses it; only the
		// position-0 branch can show it again.
		holder.menu_num.setVisibility(View.GONE);


		// The first entry is the alerts item and shows the unread count
		if(position == 0)
		{
			// The count is read at bind time, so a changed count appears only once the row is
			// bound again, for example after notifyDataSetChanged.
			int countValue = MainScreen.alertnum;
			// Zero or negative counts hide the badge, while a count of 3 shows "3".
			if (countValue > 0) {

				holder.menu_num.setVisibility(View.VISIBLE);
				holder.menu_num.setText(countValue + "");

			}
			else
			{
				holder.menu_num.setVisibility(View.GONE);
			}
			holder.menu_lable.setText(menuHolder.title);
			holder.mIcon.setImageResource(R.drawable.alerts);
		}
		else
		{
			String imageName = menuHolder.image;
			Log.e("imageName", "imageName = "+imageName);
			// Matching ignores case, so "News.PNG" selects the news drawable. image must not be
			// null. A name that matches none of these sets no image, leaving whatever the
			// ImageView showed before, including a recycled row's icon.
			if(imageName.equalsIgnoreCase("alerts.png"))
				holder.mIcon.setImageResource(R.drawable.alerts);
			else if(imageName.equalsIgnoreCase("news.png"))
				holder.mIcon.setImageResource(R.drawable.news);
			else if(imageName.equalsIgnoreCase("newsletters.png"))
				holder.mIcon.setImageResource(R.drawable.newsletters);
			else if(imageName.equalsIgnoreCase("calendar.png"))
				holder.mIcon.setImageResource(R.drawable.calendar);
			else if(imageName.equalsIgnoreCase("term_date.png"))
				holder.mIcon.setImageResource(R.drawable.term_date);
			else if(imageName.equalsIgnoreCase("photos.png"))
				holder.mIcon.setImageResource(R.drawable.photos);
			else if(imageName.equalsIgnoreCase("letters.png"))
				holder.mIcon.setImageResource(R.drawable.letters);
			else if(imageName.equalsIgnoreCase("links.png"))
				holder.mIcon.setImageResource(R.drawable.links);
			else if(imageName.equalsIgnoreCase("info.png"))
				holder.mIcon.setImageResource(R.drawable.info);
			else if(imageName.equalsIgnoreCase("img.png"))
				holder.mIcon.setImageResource(R.drawable.img);
			else if(imageName.equalsIgnoreCase("test.png"))
				holder.mIcon.setImageResource(R.drawable.test);
			else if(imageName.equalsIgnoreCase("school_dinner_icon.png"))
				holder.mIcon.setImageResource(R.drawable.school_dinner_icon);

			holder.menu_lable.setText(menuHolder.title);
		}

		return convertView;
	}


	class ViewHolder {
		ImageView mIcon;
		TextView menu_lable;
		TextView menu_num;
	}


}
