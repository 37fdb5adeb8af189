/*
 * Lists channel entries from a list of ChannelActivity.SettingsData, showing each channel name
 * with a remove icon. Tapping the icon opens a confirmation dialog, and confirming shows a
 * progress dialog held in the pd field. getData returns the same list the adapter reads, so a
 * caller that edits it changes what getCount and getView see.
 */
package com.braritor.greenschool.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.greenschool.ChannelActivity;
import com.braritor.greenschool.R;
import com.braritor.local.classes.MyProgressDialog;

import java.util.ArrayList;

public class AdminChannelAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private MyProgressDialog pd;
	private ArrayList<ChannelActivity.SettingsData> settingsData;
	private Context context;

	public AdminChannelAdapter(Context context,
			ArrayList<ChannelActivity.SettingsData> settingsData) {
		mInflater = LayoutInflater.from(context);
		this.settingsData = settingsData;
		this.context = context;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter reports zero rows until a list is supplied.
		return settingsData != null ? settingsData.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<ChannelActivity.SettingsData> getData() {
		return this.settingsData;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.admin_channels_list_view,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.remove = (ImageView) convertView
					.findViewById(R.id.remove_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hyphens in the stored channel are shown as spaces, e.g. "year-7-news" becomes "year 7
		// news". The dialog title below uses the raw value with its hyphens.
		String channelName = settingsData.get(position).channel.replaceAll("-",
				" ");
		holder.name.setText(channelName);
		// The listener is set again on every bind, replacing the one left from the row's previous
		// position. This keeps the captured final position matched to the row on screen.
		holder.remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Confirming replaces pd with a new progress dialog and shows it. The negative
				// button has a null listener, so it only closes the dialog.
				builder.setTitle(
						"Do you want to remove channel "
								+ settingsData.get(position).channel)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										pd = new MyProgressDialog(context);
										pd.show();
									}
								})
						.setNegativeButton("No", null);
				AlertDialog alert1 = builder.create();
				alert1.show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView remove;
	}
}
