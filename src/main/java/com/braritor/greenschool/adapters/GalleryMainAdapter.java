/*
 * Binds a list of gallery albums to the rows of a list view. It inflates one row layout and caches
 * its views in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Each row
 * shows the album's title image, loaded through the holder's own ImageLoader, and its title. The
 * date and picture count are filled in but then hidden.
 */
package com.braritor.greenschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.greenschool.R;
import com.braritor.greenschool.lazy.load.ImageLoader;
import com.braritor.local.classes.GalleryData;

import java.util.List;

public class GalleryMainAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<GalleryData> galleryInfolist;
	private Context context;
	
	public GalleryMainAdapter(Context context,List<GalleryData> galleryInfoList)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.galleryInfolist = galleryInfoList;
		}
	@Override
	public int getCount()
	{
		return galleryInfolist.size();
	}

	/**
	 * Returns the position itself rather than the GalleryData at it, so a caller that needs the
	 * album must index the list it passed in.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_main_listview, null);
			holder = new ViewHolder();
			holder.imgView =(ImageView)convertView.findViewById(R.id.pic);
			holder.title =(TextView)convertView.findViewById(R.id.title);			
			holder.date =(TextView)convertView.findViewById(R.id.date);
			holder.total_pics =(TextView)convertView.findViewById(R.id.total_pics);	
			// One loader is created per inflated row, and a recycled row keeps reusing it through
			// the tag.
			holder.imageLoader = new ImageLoader(context,true);
			convertView.setTag(holder);
		}
		else {
			holder= (ViewHolder)convertView.getTag();
		}
		
		holder.imageLoader.DisplayImage(galleryInfolist.get(position).getTitle_url(),holder.imgView);
		holder.title.setText(galleryInfolist.get(position).getTitle());		
		holder.date.setText(galleryInfolist.get(position).getDate());
		// The count comes from the album's image list, so 12 sources give "12 Pictures". This line
		// needs img_src_list to be non-null.
		holder.total_pics.setText(galleryInfolist.get(position).img_src_list.size()+" Pictures");
		
		holder.date.setVisibility(View.GONE);
		holder.total_pics.setVisibility(View.GONE);
		
	return convertView;
	}
	
	class ViewHolder {
		ImageView imgView;
		TextView title;
		TextView date;
		TextView total_pics;
		ImageLoader imageLoader;
	}

}
