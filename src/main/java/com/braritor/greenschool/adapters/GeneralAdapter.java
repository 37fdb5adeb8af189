/*
 * Takes its count and items from a SafeJSONArray and hands all row building to a
 * GeneralAdapterListener, so row layout and binding live in the listener. setArray replaces the
 * data and triggers a refresh; until it is called the list is empty.
 */
package com.braritor.greenschool.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braritor.listeners.GeneralAdapterListener;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;

public class GeneralAdapter extends BaseAdapter {
	private Activity mActivity;
	private SafeJSONArray itemsData;
	private GeneralAdapterListener mListener;

	public GeneralAdapter(Activity activity, GeneralAdapterListener listener) {
		this.mActivity = activity;
		mListener = listener;
	}

	public void setArray(SafeJSONArray array) {
		this.itemsData = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The array is null before the first setArray call, which gives an empty list.
		if (itemsData==null) return 0;
		return itemsData.length();
	}

	@Override
	public int getItemViewType(int position) {
		return 5;
	}

	@Override
	public SafeJSONObject getItem(int position) {
		return itemsData.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mListener.getView(position, convertView, parent);
	}

}
