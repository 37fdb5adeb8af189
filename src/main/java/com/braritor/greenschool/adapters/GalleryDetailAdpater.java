/*
 * Supplies square image cells for a grid of image sources, sized from the screen width measured
 * once in the constructor. Every getView call builds a new ImageView and a new ImageLoader, which
 * loads the source at that position into it. The view passed in for recycling is not used.
 */
package com.braritor.greenschool.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braritor.greenschool.R;
import com.braritor.greenschool.lazy.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailAdpater extends BaseAdapter {
	private Activity context;
	
	private List<String> img_src_list = null;
	int width;
	public GalleryDetailAdpater(Activity context, ArrayList<String> img_src_list)
	{

		this.context = context;
		this.img_src_list = img_src_list;
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	     width = dm.widthPixels;
	     
	    
	}
	@Override
	public View getView(int position, View gridView, ViewGroup parent) {
		
		 ImageView imageView = new ImageView(context);
         // Each cell is a third of the screen width less 30 pixels on both sides, e.g. a
         // 1080-pixel-wide screen gives 330 by 330.
         imageView.setLayoutParams(new AbsListView.LayoutParams(width/3-30, width/3-30));
		 
		 
		 imageView.setPadding(0, 0, 0, 0);
         imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
         imageView.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));
         ImageLoader imageLoader = new ImageLoader(context, true);
         imageLoader.DisplayImage(img_src_list.get(position), imageView);
         
        return imageView;
	}

	@Override
	public int getCount() {
		return img_src_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the image source string, while getItemId returns 0 for every position.
		return img_src_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
