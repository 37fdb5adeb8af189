/*
 * Lists channels fetched from a web service, each with a checkbox, and writes the user's selection
 * back after every toggle. generalPostRequest loads the full channel list and the user's chosen
 * names. populateData marks each row against selectedArray, and each checkbox change edits
 * selectedArray before postChannelToServer sends the whole array. Separately, the static
 * settingsData list is loaded from and saved to private shared preferences as JSON under
 * "local_settings".
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.greenschool.adapters.GeneralAdapter;
import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.greenschool.background.PostRequest2;
import com.braritor.listeners.GeneralAdapterListener;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends Activity {

	/**
	 * Preferences file used by both the static load and save methods.
	 */
	public static final String PREFS_NAME = "green_school_new";

	public ListView listView;
	TextView txtHeading;
	boolean isTranslate;

	/**
	 * channelsArray feeds the adapter rows; selectedArray holds the chosen raw channel names and
	 * is what the checkboxes edit and the server receives.
	 */
	SafeJSONArray channelsArray;
	SafeJSONArray myChannelsArray;
	SafeJSONArray selectedArray;

	/**
	 * Overwritten by each checkbox change with that row's p_ChannelID.
	 */
	int channel_id;

	GeneralAdapter mAdapter;

	public static ImageButton btnSetting;

	TextView settingText;

	/**
	 * Static and shared across instances; null until retriveLocalChannels finds stored JSON it can
	 * parse.
	 */
	public static ArrayList<SettingsData> settingsData;

	public static MyProgressDialog pd;

	/**
	 * Empty or unparsable stored data leaves settingsData as it was; a parsable array replaces it,
	 * skipping elements that are not objects.
	 */
	public static void retriveLocalChannels(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String tempData = settings.getString("local_settings", "");
		if (tempData.length() > 0) {
			JSONArray array = null;
			try {
				array = new JSONArray(tempData);
			} catch (JSONException e) {

			}

			if (array != null) {
				settingsData = new ArrayList<SettingsData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = null;
					try {
						obj = array.getJSONObject(i);
					} catch (JSONException e) {

					}

					if (obj != null) {
						SettingsData data = new SettingsData(obj);
						if (data != null) settingsData.add(data);
					}
				}
			}
		}
	}

	/**
	 * Requires settingsData to be non-null, otherwise the loop throws NullPointerException. Each
	 * entry round-trips through its JSON toString, and commit writes synchronously before
	 * returning.
	 */
	public static void saveLocalChannels(Context context) {
		JSONArray array = new JSONArray();
		for (SettingsData data : settingsData) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(data.toString());
			} catch (JSONException e) {

			}

			if (obj != null) array.put(obj);
		}

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("local_settings", array.toString()).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.setting_layout);

		// Views must be found first, because setValues writes the heading text and starts the
		// request whose callback sets the list adapter.
		setViews();
		setValues();
		setActions();
	}

	List<String> list = new ArrayList<String>();

	public void refreshListHandler(View v) {
		generalPostRequest();
	}

	public void goBackHandler(View v) {
		finish();
	}

	public void setViews() {
		listView = (ListView) findViewById(R.id.news_list);
		txtHeading = (TextView) findViewById(R.id.title);
		settingText = (TextView) findViewById(R.id.setting_text);
	}

	public void setValues() {

		isTranslate = getResources().getBoolean(R.bool.isTranslate);

		// The translated heading and setting text replace the layout text only when both stored
		// strings are non-empty.
		if (isTranslate) {
			String heading = Utilities.getSharedPreferencesString(this,
					"strChannels");
			String txtSetting = Utilities.getSharedPreferencesString(this,
					"settingText");

			if (heading != null && heading.length() > 0 && txtSetting != null
					&& txtSetting.length() > 0) {
				txtHeading.setText(heading);
				settingText.setText(txtSetting);
			}
		}
		generalPostRequest();

	}

	public void setActions() {

	}

	public void generalPostRequest() {

		AsyncTaskCallBack callBack = new AsyncTaskCallBack() {

			@Override
			public void onRequestComplete(String response) {

				Log.e("response","response ="+ response);
				// Expects a body shaped like {"response":{"channels":[...],"mychannels":[...]}},
				// read through SafeJSONObject and SafeJSONArray.
				SafeJSONObject jSon2 = new SafeJSONObject(response)
						.getJSONObject("response");
	
				channelsArray = jSon2.getJSONArray("channels");
				// Each refresh replaces selectedArray with the server's saved selection.
				selectedArray = jSon2.getJSONArray("mychannels");

				mAdapter = new GeneralAdapter(ChannelActivity.this, new GeneralAdapterListener() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						return populateData(position, convertView, parent);
					}
				});
				mAdapter.setArray(channelsArray);
				listView.setAdapter(mAdapter);
			}
		};

		// Identifies the device record by the stored objectId plus the app's client id and key.
		PostRequest postRequest = new PostRequest(this, callBack);

		String objectId = Utilities.getSharedPreferencesString(this, "objectId");
		
		Log.e("objectId" , "objectId  = "+objectId);

		postRequest.setParam("txtObjectID", objectId);
		postRequest.setParam("txtClientID",getString(R.string.parse_app_id));
		postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));

		postRequest.execute("https://www.school-app.example/ws/listchannel.php");
	}

	/**
	 * Populate data methods
	 */
	public View populateData(final int position, View convertView,
			ViewGroup parent) {

		final SafeJSONObject user = mAdapter.getItem(position);

		View view = getLayoutInflater().inflate(R.layout.setting_link_list, parent, false);

		TextView name = (TextView) view.findViewById(R.id.title);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		String channel_name = user.getString("p_CustomChannels");
		
		// Dashes show as spaces, e.g. "grade-5" displays as "grade 5", while the raw name is kept
		// for matching and saving.
		String chanel = channel_name.replaceAll("-", " ");

		name.setText(chanel);

		checkBox.setEnabled(true);
		// The checked state is settled before the listener is attached, so these initial
		// setChecked calls send nothing to the server.
		checkBox.setChecked(false);

		for (int i = 0; i < selectedArray.length(); i++) {
		
			String value = selectedArray.getString(i);
			
			Log.e("checkbox", "value = " + value + " ,equals ( " +channel_name+")");

			// contains plus equal length amounts to exact equality: for channel "art", "art"
			// matches but "arts" fails the length test.
			if (value.contains(channel_name) && value.length() == channel_name.length()) {
				checkBox.setChecked(true);
			}
		}
		checkBox.setTag(position);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			private String chanel_name_selected;

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.e("POSITION" , "POSITiON = "+position);
				
				// Re-reads the row from the adapter, so the raw name, not the display text, is
				// added or removed.
				SafeJSONObject pos_user = mAdapter.getItem(position);
				channel_id = pos_user.getInt("p_ChannelID");

				chanel_name_selected = pos_user
						.getString("p_CustomChannels");

				if (isChecked) {
					// Setting the state the box already has does not fire this listener again,
					// because CompoundButton only notifies on a change.
					checkBox.setEnabled(true);
					checkBox.setChecked(true);
					selectedArray.addString(chanel_name_selected);

					Log.e("selectedArray", "ItemAdded  = " + selectedArray);

				} else if (!isChecked) {
					checkBox.setEnabled(true);
					checkBox.setChecked(false);
					// removeSafeJsonString returns the array without that name, and the result
					// replaces selectedArray.
					selectedArray = selectedArray.removeSafeJsonString(
							chanel_name_selected, selectedArray);

					Log.e("SELECTED", "SELECTED = " + selectedArray);
				}

				// Every toggle posts the full selection, not just the channel that changed.
				postChannelToServer();
			} 
		});
		return view;
	}

	public void postChannelToServer() {

		AsyncTaskCallBack callBack = new AsyncTaskCallBack() {

			@Override
			public void onRequestComplete(String response) {

				Log.e("response", "response Selected = " + response);
			}
		};

		PostRequest2 postRequest = new PostRequest2(this, callBack);

		Log.e("selectedArray" , "selectedArray in post = "+selectedArray);
		String objectId = Utilities.getSharedPreferencesString(this, "objectId");
		
		postRequest.setParam("txtObjectID", objectId);
		postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
		postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
		// Channels are sent as the JSON text of selectedArray, e.g. ["art","music"]; the response
		// is only logged.
		postRequest.setParam("txtChannels", selectedArray.toString());

		postRequest.execute("https://www.school-app.example/ws/device.php");
	}

	/**
	 * One stored channel entry with its enabled flag, read and written as
	 * {"channel":...,"isEnabled":...}.
	 */
	public static class SettingsData {
		public String channel;
		public boolean isEnabled;

		public SettingsData(String channel, boolean isEnabled) {
			this.channel = channel;
			this.isEnabled = isEnabled;
		}

		/**
		 * Missing or mistyped keys are skipped, leaving channel null and isEnabled false.
		 */
		public SettingsData(JSONObject obj) {
			try {
				channel = obj.getString("channel");
			} catch (JSONException e) {

			}

			try {
				isEnabled = obj.getBoolean("isEnabled");
			} catch (JSONException e) {

			}
		}

		/**
		 * saveLocalChannels parses this JSON text back into objects; a null channel leaves that
		 * key out, because org.json drops keys put with a null value.
		 */
		@Override
		public String toString() {
			JSONObject obj = new JSONObject();

			try {
				obj.put("channel", channel);
			} catch (JSONException e) {

			}

			try {
				obj.put("isEnabled", isEnabled);
			} catch (JSONException e) {

			}

			return obj.toString();
		}
	}
}
