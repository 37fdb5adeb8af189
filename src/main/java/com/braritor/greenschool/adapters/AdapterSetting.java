/*
 * Builds the rows of a settings menu list. There are two rows (channels, admin), or three when the
 * isTranslate resource flag is set, with a language row between them. The two resource flags read
 * once in the constructor fix the row count and the icons. The labels are reread on every getView
 * call: from shared preferences when translation is on, and from string resources otherwise. Each
 * row reuses the custom_menu layout through a ViewHolder kept as the view's tag.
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

import com.braritor.greenschool.MenuDataHolder;
import com.braritor.greenschool.R;
import com.braritor.models.Utilities;

import java.util.List;

public class AdapterSetting extends BaseAdapter {
	private LayoutInflater mInflater;
	List<MenuDataHolder> settingArray;
	boolean isSchedule;
	private Context context;
	String strLanguage, strAdmin, strChannels;
	boolean isTranslate, isSettingOld;

	public AdapterSetting(Context context, boolean isSchedule,
			List<MenuDataHolder> settingArray) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.isSchedule = isSchedule;
		this.settingArray = settingArray;
		// Both flags are fixed for the life of the adapter. getCount and getView both branch on
		// isTranslate, so the row count and the positions given content always agree.
		isTranslate = context.getResources().getBoolean(R.bool.isTranslate);
		isSettingOld = context.getResources().getBoolean(R.bool.isSetting);
	}

	/**
	 * Returns the position itself as an Integer rather than a MenuDataHolder from settingArray.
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
	 * Example: isTranslate true gives 3 rows (positions 0 to 2), and false gives 2. getView fills
	 * exactly these positions.
	 */
	@Override
	public int getCount() {
		if (isTranslate)
			return 3;
		else
			return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("isSettingOld", "isSettingOld = " + isSettingOld);
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its child views. A recycled row gets its
		// holder back from the tag, so that tag must always be a ViewHolder.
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
		// The counter view is hidden on every bind, recycled rows included, because no row in this
		// menu shows a number.
		holder.menu_num.setVisibility(View.GONE);
		// Both branches of isSchedule set the same strings, icons and positions, so the rows look
		// the same whichever value was passed in.
		if (isSchedule) {
			if (isTranslate) {
				strLanguage = Utilities.getSharedPreferencesString(context,
						"strLanguage");
				strAdmin = Utilities.getSharedPreferencesString(context,
						"strAdmin");
				strChannels = Utilities.getSharedPreferencesString(context,
						"strChannels");

				// Resource defaults replace the stored labels only when all three stored values
				// are empty. If just one is set, the other two stay blank. length() is called on
				// each result, so the preference helper must return a non-null string for a
				// missing key.
				if (strLanguage.length() == 0 && strAdmin.length() == 0
						&& strChannels.length() == 0) {
					strLanguage = context.getResources().getString(
							R.string.translation);
					strAdmin = context.getResources().getString(
							R.string.str_admin);
					strChannels = context.getResources().getString(
							R.string.channels);
				}
			} else {

				strLanguage = context.getResources().getString(
						R.string.translation);
				strAdmin = context.getResources()
						.getString(R.string.str_admin);
				strChannels = context.getResources()
						.getString(R.string.channels);
			}
			if (!isTranslate) {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.channels);
					holder.menu_lable.setText(strChannels);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.admin);
					holder.menu_lable.setText(strAdmin);

				}
			} else {
				// With translation on, the order is channels, language, admin. Without it the
				// language row is dropped and admin moves up to position 1.
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.channels);
					holder.menu_lable.setText(strChannels);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.language);
					holder.menu_lable.setText(strLanguage);

				} else if (position == 2) {
					holder.mIcon.setImageResource(R.drawable.admin);
					holder.menu_lable.setText(strAdmin);
				}
			}
		} else {
			if (isTranslate) {
				strLanguage = Utilities.getSharedPreferencesString(context,
						"strLanguage");
				strAdmin = Utilities.getSharedPreferencesString(context,
						"strAdmin");
				strChannels = Utilities.getSharedPreferencesString(context,
						"strChannels");

				if (strLanguage.length() == 0 && strAdmin.length() == 0
						&& strChannels.length() == 0) {
					strLanguage = context.getResources().getString(
							R.string.translation);
					strAdmin = context.getResources().getString(
							R.string.str_admin);
					strChannels = context.getResources().getString(
							R.string.channels);
				}
			} else {

				strLanguage = context.getResources().getString(
						R.string.translation);
				strAdmin = context.getResources()
						.getString(R.string.str_admin);
				strChannels = context.getResources()
						.getString(R.string.channels);
			}
			if (!isTranslate) {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.channels);
					holder.menu_lable.setText(strChannels);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.admin);
					holder.menu_lable.setText(strAdmin);

				}
			} else {
				if (position == 0) {
					holder.mIcon.setImageResource(R.drawable.channels);
					holder.menu_lable.setText(strChannels);
				} else if (position == 1) {
					holder.mIcon.setImageResource(R.drawable.language);
					holder.menu_lable.setText(strLanguage);

				} else if (position == 2) {
					holder.mIcon.setImageResource(R.drawable.admin);
					holder.menu_lable.setText(strAdmin);
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, so findViewById runs once per row view rather
	 * than on every bind.
	 */
	class ViewHolder {
		TextView menu_lable;
		ImageView mIcon;
		TextView menu_num;
	}
}
