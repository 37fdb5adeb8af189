/*
 * Shows a settings list whose rows open other screens by position. setViews does all the work: it
 * reads the resource flags and the stored "setting" text, sets the header, and installs a new
 * adapter and click listener. It runs from onCreate and again from every onResume, so a fresh
 * start calls it twice, and changes saved while another screen was on top show on return.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.greenschool.adapters.AdapterSetting;
import com.braritor.models.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {
	private ListView list;
	private AdapterSetting adapter;
	/**
	 * Handed to AdapterSetting together with isSchedule; this class only passes the list on and
	 * never fills it.
	 */
	List<MenuDataHolder> menuSettingArray=new ArrayList<MenuDataHolder>();
	String[] array;
	TextView txtHeader;
	boolean isSchedule;
	boolean isTranslation;
	String adminPanel;
	boolean isSetting;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.admin_main_layout);
		setViews();
	}
	public void setViews() {
		isSchedule = getResources().getBoolean(R.bool.isScheduled);
		isSetting = getResources().getBoolean(R.bool.isSetting);
		list = (ListView) findViewById(R.id.list);
		txtHeader = (TextView) findViewById(R.id.title);
		isTranslation = getResources().getBoolean(R.bool.isTranslate);
		adminPanel = Utilities.getSharedPreferencesString(SettingActivity.this, "setting");
		// "Settings" is the default header. A stored non-empty "setting" text replaces it only
		// when the isTranslate flag is true, so with the flag false the stored text is ignored.
		txtHeader.setText("Settings");
		Log.e("adminPanel", " adminPanel = "+adminPanel);
		if (isTranslation) {
			if (adminPanel != null && adminPanel.length() > 0) {
				txtHeader.setText(adminPanel);
			}
		}

		adapter = new AdapterSetting(SettingActivity.this,isSchedule,menuSettingArray);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row order depends on isTranslate: without translation, row 0 opens the
				// channel screen and row 1 opens admin login; with translation, a translate row
				// sits at 1 and pushes admin login to 2. Any other position does nothing.
				if(!isTranslation){
					if(position==0) {
						startActivity(new Intent(SettingActivity.this, ChannelActivity.class));
					} else if(position==1){
						startActivity(new Intent(SettingActivity.this, AdminLoginActivity.class));
					}
				}
				else{
					if(position==0) {
						startActivity(new Intent(SettingActivity.this, ChannelActivity.class));
					} else if(position==1){
						startActivity(new Intent(SettingActivity.this, TranslateActivity.class));
					}else if(position==2){
						startActivity(new Intent(SettingActivity.this, AdminLoginActivity.class));
					}

				}

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		setViews();
	}
	public void goBackHandler(View v){
		finish();
	}
}
