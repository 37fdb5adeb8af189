/*
 * Builds the rows of an admin menu list: send message, alerts and channels, plus an edit-pin row
 * when the isAddPin resource flag is set. getCount and getView both read isAddPin from the
 * constructor, so the row count and the filled positions stay in step. Labels are resolved on
 * every getView call, from shared preferences when isTranslate is set and otherwise from string
 * resources. isSchedule picks which resource variants supply the send-message and alerts labels.
 * Rows reuse the custom_menu layout through a ViewHolder stored as the view tag.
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
import com.braritor.models.Utilities;

public class AdminAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	boolean isSchedule;
	String sendAlerts, strAlerts, strChannels, strEditPin;
	boolean isTranslate, isAddPin;

	public AdminAdapter(Context context, boolean isSchedule) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.isSchedule = isSchedule;
		// Both flags are read once from boolean resources. getCount and getView depend on them
		// keeping the same value between calls.
		isTranslate = context.getResources().getBoolean(R.bool.isTranslate);
		isAddPin = context.getResources().getBoolean(R.bool.isAddPin);
	}

	/**
	 * Returns the position as an Integer, not a row model.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Example: isAddPin true gives positions 0 to 3 with edit pin last; false gives 0 to 2.
	 */
	@Override
	public int getCount() {
		if (isAddPin)
			return 4;
		else
			return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
		// and searched.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_menu, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.menu_lable = (TextView) convertView
					.findViewById(R.id.menu_lable);
			holder.menu_num = (TextView) convertView
					.findViewById(R.id.menu_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The counter text is hidden on every bind because no admin row shows a number.
		holder.menu_num.setVisibility(View.GONE);
		if (isSchedule) {
			if (isTranslate) {
				// The send-message label is stored under the preference key sendMsg, not under a
				// key matching the field name.
				sendAlerts = Utilities.getSharedPreferencesString(context,
						"sendMsg");
				strAlerts = Utilities.getSharedPreferencesString(context,
						"strAlerts");
				strChannels = Utilities.getSharedPreferencesString(context,
						"strChannels");

				strEditPin = Utilities.getSharedPreferencesString(context,
						"strEditPin");

				// Resource defaults apply only when all four stored labels are empty; a partly
				// filled set leaves its empty entries blank. length() is called on each value, so
				// a missing key must come back as a non-null string.
				if (sendAlerts.length() == 0 && strAlerts.length() == 0
						&& strChannels.length() == 0
						&& strEditPin.length() == 0) {
					sendAlerts = context.getResources().getString(
							R.string.send_message);
					strAlerts = context.getResources().getString(
							R.string.alerts_admin);
					strChannels = context.getResources().getString(
							R.string.channels);
					strEditPin = context.getResources().getString(
							R.string.str_edit_pin);
				}
			} else {

				sendAlerts = context.getResources().getString(
						R.string.send_message);
				strAlerts = context.getResources().getString(
						R.string.alerts_admin);
				strChannels = context.getResources()
						.getString(R.string.channels);
				strEditPin = context.getResources().getString(
						R.string.str_edit_pin);
			}
			// Positions 0 to 2 are the same with or without isAddPin. The flag only adds the
			// edit-pin row at position 3, matching getCount.
			if (isAddPin) {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.letters);
					holder.menu_lable.setText(sendAlerts);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.alerts);
					holder.menu_lable.setText(strAlerts);
				} else if (position == 2) {
					holder.mIcon.setImageResource(R.drawable.term_date);
					holder.menu_lable.setText(strChannels);
				} else if (position == 3) {
					holder.mIcon.setImageResource(R.drawable.links);
					holder.menu_lable.setText(strEditPin);
				}
			} else {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.letters);
					holder.menu_lable.setText(sendAlerts);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.alerts);
					holder.menu_lable.setText(strAlerts);
				} else if (position == 2) {
					holder.mIcon.setImageResource(R.drawable.term_date);
					holder.menu_lable.setText(strChannels);
				}
			}
		} else {
			// Outside schedule mode the same preference keys are read. The resource fallback,
			// however, uses send_message_two and alerts_admin_two for the first two labels, while
			// channels and edit pin use the same resources in both modes.
			if (isTranslate) {
				sendAlerts = Utilities.getSharedPreferencesString(context,
						"sendMsg");
				strAlerts = Utilities.getSharedPreferencesString(context,
						"strAlerts");
				strChannels = Utilities.getSharedPreferencesString(context,
						"strChannels");
				strEditPin = Utilities.getSharedPreferencesString(context,
						"strEditPin");

				if (sendAlerts.length() == 0 && strAlerts.length() == 0
						&& strChannels.length() == 0
						&& strEditPin.length() == 0) {
					sendAlerts = context.getResources().getString(
							R.string.send_message_two);
					strAlerts = context.getResources().getString(
							R.string.alerts_admin_two);
					strChannels = context.getResources().getString(
							R.string.channels);
					strEditPin = context.getResources().getString(
							R.string.str_edit_pin);
				}
			} else {

				sendAlerts = context.getResources().getString(
						R.string.send_message_two);
				strAlerts = context.getResources().getString(
						R.string.alerts_admin_two);
				strChannels = context.getResources()
						.getString(R.string.channels);
				strEditPin = context.getResources().getString(
						R.string.str_edit_pin);
			}
			if (isAddPin) {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.letters);
					holder.menu_lable.setText(sendAlerts);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.alerts);
					holder.menu_lable.setText(strAlerts);
				} else if (position == 2) {
					holder.mIcon.setImageResource(R.drawable.term_date);
					holder.menu_lable.setText(strChannels);
				} else if (position == 3) {
					holder.mIcon.setImageResource(R.drawable.links);
					holder.menu_lable.setText(strEditPin);
				}
			} else {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.letters);
					holder.menu_lable.setText(sendAlerts);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.alerts);
					holder.menu_lable.setText(strAlerts);
				} else if (position == 2) {
					holder.mIcon.setImageResource(R.drawable.term_date);
					holder.menu_lable.setText(strChannels);
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView menu_lable;
		ImageView mIcon;
		TextView menu_num;
	}
}
