/*
 * Shows upcoming events from a Google Calendar in a two-page ViewPager, with a list page and a
 * calendar page, and lets an event be shared by email, Twitter or Facebook. Events live in the
 * static calendars_list, which outlives the activity. When that list already holds entries,
 * onCreate wires the pager at once; otherwise it shows a progress dialog and runs
 * CalenderAsyncTask. That task fetches the Calendar API events JSON through getHTTPResponse, turns
 * each item into a Message, drops items without a usable end and sorts by start. Back on the UI
 * thread it attaches the pager adapter and dismisses the dialog.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.greenschool.fragments.GoogleCalenderFragment;
import com.braritor.greenschool.fragments.GoogleCalenderListFragment;
import com.braritor.local.classes.DialogNToast;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.rssfeedreaders.FeedParser;
import com.braritor.rssfeedreaders.FeedParserFactory;
import com.braritor.rssfeedreaders.Message;
import com.braritor.rssfeedreaders.ParserType;
import com.nostra13.socialsharing.twitter.extpack.winterwell.json.JSONArray;
import com.nostra13.socialsharing.twitter.extpack.winterwell.json.JSONObject;

import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jsoup.nodes.Document;
import org.xmlpull.v1.XmlSerializer;

public class GoogleCalendarActivity extends ShareFragmentActivity {
	/**
	 * Shared across activity instances and read by index from the static Share method.
	 * CalenderAsyncTask replaces it only when the reply holds an items array, so a failed fetch
	 * keeps the previous contents.
	 */
	public static List<Message> calendars_list = new ArrayList<Message>();
	private ViewPager mViewPager;
	private CalenderPagerAdapter adapter;
	/**
	 * Created only in the fetch branch of onCreate and dismissed by the tasks' onPostExecute, so a
	 * task must not be started on a path where this is still null.
	 */
	private MyProgressDialog pd;
	private TextView listViewTxt, calenderViewTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.calendar_main);

		Button tap_btn = (Button) findViewById(R.id.tapCalendar);
		// The subscribe button is hidden when the cal_url string resource is empty;
		// onClickToSubscribe applies the same test before opening the link.
		if (getText(R.string.cal_url).toString().length() == 0)
			tap_btn.setVisibility(View.GONE);
		ImageButton imgBtn = (ImageButton) findViewById(R.id.setting_img);
		imgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GoogleCalendarActivity.this,
						SettingActivity.class));
			}
		});
		listViewTxt = (TextView) findViewById(R.id.list_view_txt);
		calenderViewTxt = (TextView) findViewById(R.id.cal_view_txt);

		Button calendar = (Button) findViewById(R.id.calendar);
		calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GoogleCalendarActivity.this,
						SimpleCalendarViewActivity.class));
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.calender_pager);

		adapter = new CalenderPagerAdapter(getSupportFragmentManager());

		// A non-empty list from an earlier visit skips the network fetch, while an empty list, for
		// example after a failed fetch, triggers a new fetch on the next onCreate.
		if (!calendars_list.isEmpty()) {
			Message.setCalendarDateFormat(getResources().getString(
					R.string.calender_date_format));
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(onPageChangeListener);
			listViewTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(0);
				}
			});
			calenderViewTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
				}
			});
		} else {
			// The date format is pushed into Message in both branches before any event dates are
			// parsed or shown.
			Message.setCalendarDateFormat(getResources().getString(
					R.string.calender_date_format));

			AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new CalenderAsyncTask(
					GoogleCalendarActivity.this);
			// The dialog is built and shown before execute, so pd is already assigned when
			// onPostExecute dismisses it.
			pd = new MyProgressDialog(GoogleCalendarActivity.this,
					backGroundAsyncTask);
			pd.show();
			backGroundAsyncTask.execute();
		}

	}

	/**
	 * Keeps the two tab labels in step with swipes, while the labels' click listeners move the
	 * pager the other way.
	 */
	OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setTextButton(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Position 1 gives the calendar label the selected background and black text and turns the
	 * list label white on the unselected background; position 0 is the mirror image, and any other
	 * position changes nothing.
	 */
	private void setTextButton(int position) {
		if (position == 1) {
			listViewTxt.setTextColor(Color.WHITE);
			listViewTxt.setBackgroundResource(R.drawable.calendar_view_unsel);
			calenderViewTxt.setTextColor(Color.BLACK);
			calenderViewTxt.setBackgroundResource(R.drawable.calendar_view_sel);
		} else if (position == 0) {
			listViewTxt.setTextColor(Color.BLACK);
			listViewTxt.setBackgroundResource(R.drawable.calendar_view_sel);
			calenderViewTxt.setTextColor(Color.WHITE);
			calenderViewTxt
					.setBackgroundResource(R.drawable.calendar_view_unsel);
		}
	}

	/**
	 * Builds a feed URL from the calendar_url resource, the group calendar suffix and today's date
	 * at midnight UTC as timeMin. It stores that URL in the factory's static feedUrl before asking
	 * for a parser, then replaces calendars_list with the parsed result. Any Throwable is only
	 * logged, which leaves the list as it was.
	 */
	private void loadFeed(ParserType type) {
		try {
			Log.i("AndroidNews", "ParserType=" + type.name());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String currentDateandTime = sdf.format(new Date());
			FeedParserFactory.feedUrl = getResources().getString(
					R.string.calendar_url)
					+ "@group.calendar.google.com/events?maxResults=150&timeMin="
					+ currentDateandTime
					+ "T00:00:00Z&key=YOUR_GOOGLE_API_KEY";

			Log.i("AndroidNews", "URL="
					+ FeedParserFactory.feedUrl);
			Log.e("AndroidNews", "URL="
					+ FeedParserFactory.feedUrl);
			Log.e("URL",
					"URL="
							+ getResources().getString(R.string.calendar_url));

			FeedParser parser = FeedParserFactory.getParser(type);
			calendars_list = parser.parse();

		} catch (Throwable t) {
			Log.e("AndroidNews", t.getMessage(), t);
		}
	}

	/**
	 * Serializes calendars_list into a UTF-8 XML string. The messages root carries the list size
	 * as its number attribute, and each entry becomes a message element with a date attribute and
	 * title, url and body children. Any serializer failure is rethrown unchecked.
	 */
	private String writeXml() {
		Log.i("AndroidNews", "Writing xml");

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "messages");
			serializer
					.attribute("", "number", String.valueOf(calendars_list
							.size()));
			for (Message msg : calendars_list) {
				serializer.startTag("", "message");
				serializer.attribute("", "date", msg.getDate());
				serializer.startTag("", "title");
				serializer.text(msg.getTitle());
				serializer.endTag("", "title");
				serializer.startTag("", "url");
				serializer.text(msg.getLink().toExternalForm());
				serializer.endTag("", "url");
				serializer.startTag("", "body");
				serializer.text(msg.getDescription());
				serializer.endTag("", "body");
				serializer.endTag("", "message");
			}
			serializer.endTag("", "messages");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void goBackHandler(View v) {
		finish();
	}

	/*
	 * Open the Web Browser with URL given in the String.xml file
	 */
	public void onClickToSubscribe(View v) {
		if (getText(R.string.cal_url).toString().length() != 0) {
			String url = getText(R.string.cal_url).toString();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * Shares the entry at index selected of calendars_list, so selected must be valid for the
	 * shared list. Position 0 opens an email with the title as subject and the description
	 * rendered through Html.fromHtml, 1 posts the event link to Twitter and 2 posts it to
	 * Facebook. Both social branches first need network access and a non-null link, otherwise they
	 * show a toast; any other position does nothing.
	 */
	public static void Share(int position, int selected, Activity activity) {
		if (position == 0) {
			String data = calendars_list.get(selected).getDescription();
			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(
					activity);
			ecdm.sendEmail(new String[] {}, calendars_list.get(selected)
					.getTitle(), Html.fromHtml(data));
		} else if (position == 1) {
			if (DialogNToast.isNetworkAvailable(activity)) {
				if (calendars_list.get(selected).getLink() != null) {
					shareOnTwtitter(activity, calendars_list.get(selected)
							.getLink().toString());
				} else {
					DialogNToast.showToast(activity,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(activity,
						"No Network Connection Available !!!");
			}
		} else if (position == 2) {
			if (DialogNToast.isNetworkAvailable(activity)) {
				if (calendars_list.get(selected).getLink() != null) {
					shareOnFacebook(calendars_list.get(selected).getLink()
							.toString());
				} else {
					DialogNToast.showToast(activity,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(activity,
						"No Network Connection Available !!!");
			}
		}
	}

	/**
	 * Alternative loader that goes through loadFeed and the SAX feed parser instead of the JSON
	 * API. It always reports true, and its onPostExecute mirrors CalenderAsyncTask's, so it also
	 * depends on pd having been created.
	 */
	public class BackgroundAsyncTask extends AsyncTask<Void, Void, Boolean> {
		String string_url = "";
		URL url = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Message.setCalendarDateFormat(getResources().getString(
						R.string.calender_date_format));
				loadFeed(ParserType.ANDROID_SAX);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			Log.i("AndroidNews", "Loading calender");
			if (calendars_list != null) {
				mViewPager.setAdapter(adapter);
				mViewPager.setOnPageChangeListener(onPageChangeListener);
				listViewTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(0);
					}
				});
				calenderViewTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1);
					}
				});
			} else {
				Toast.makeText(GoogleCalendarActivity.this, "Failed to load",
						Toast.LENGTH_LONG).show();
			}
			pd.dismiss();
		}
	}

	/**
	 * Always two pages: position 0 builds the list fragment and every other position builds the
	 * calendar fragment. A state adapter may call getItem again for a destroyed page, so each call
	 * returns a fresh instance.
	 */
	public class CalenderPagerAdapter extends FragmentStatePagerAdapter {

		private int NUM_OF_FRAGMENT = 2;

		public CalenderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = new GoogleCalenderListFragment();
			} else {
				fragment = new GoogleCalenderFragment();

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_OF_FRAGMENT;
		}
	}

	/**
	 * Orders events by ascending start as returned by Message.getDateObject, which puts the
	 * earliest event first after sorting.
	 */
	Comparator<Message> comparator = new Comparator<Message>() {

		@Override
		public int compare(Message lhs, Message rhs) {
			Date date1 = lhs.getDateObject();
			Date date2 = rhs.getDateObject();
			return date1.compareTo(date2);
		}
	};

	/**
	 * Main loader: fetches events from the Calendar API JSON endpoint off the UI thread, rebuilds
	 * calendars_list, then wires the pager on the UI thread.
	 */
	public class CalenderAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private Context context;
		private Document doc;

		public CalenderAsyncTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(new Date());

			// timeMin is today's date at T00:00:00Z, so events from midnight UTC onward are
			// requested, at most 150 per reply.
			String url = getResources().getString(R.string.calendar_url)
					+ "?maxResults=150&timeMin=" + currentDate
					+ "T00:00:00Z&key=YOUR_GOOGLE_API_KEY";
			Log.e("URL", "URL  = " + url);

			String result = getHTTPResponse(url);
			// A null result from a network error, or an empty body, skips parsing entirely and
			// leaves calendars_list untouched.
			if (result != null && result.length() > 0) {
				JSONArray items = null;
				try {
					items = new JSONObject(result).getJSONArray("items");
				} catch (Exception e) {
					// an error reply or a body that is not JSON leaves the list as it was
					e.printStackTrace();
				}

				if (items != null) {
					// A fresh list replaces the old one only once an items array exists, and the
					// loop then fills it in place.
					calendars_list = new ArrayList<Message>();
					for (int i = 0; i < items.length(); i++) {
						Message message = new Message();
						JSONObject item = items.getJSONObject(i);
						if (item != null) {
							String title = null;
							String details = null;
							String link = null;
							JSONObject start = null, end = null;
							// Each lookup is caught on its own, so one absent key does not lose
							// the other values; absent title, description and link become empty
							// strings below.
							try {
								title = item.getString("summary");
							} catch (Exception e) {
							}
							try {
								details = item.getString("description");
							} catch (Exception e) {
							}
							try {
								link = item.getString("htmlLink");
							} catch (Exception e) {
							}

							if (title == null)
								title = "";
							if (details == null)
								details = "";
							if (link == null)
								link = "";

							message.setTitle(title);
							message.setDescription(details);
							message.setLink(link);

							try {
								start = item.getJSONObject("start");
							} catch (Exception e) {
							}

							if (start != null) {

								String startDate = null;

								try {
									// A timed value of the form DTtime becomes D-time: a time part
									// of 10:00:00+01:00 yields D-10:00:00+01:00. Only the text
									// between the first and second T is kept as the time. An
									// all-day date gets -00:00:00+01:00 appended, so both forms
									// reach setDate in the same shape.
									if (start.has("dateTime")) {
										startDate = start
												.getString("dateTime")
												.split("T")[0]
												+ "-"
												+ start.getString(
														"dateTime").split(
														"T")[1];
									} else {
										startDate = start.getString("date");
										startDate = startDate
												+ "-00:00:00+01:00";
										Log.e("Date",
												"startDate = " + startDate);
									}

									Log.e("startDate",
											"startDate = " + startDate);
								} catch (Exception e) {
								}

								// When no start is found, setDate and setStartDate are skipped,
								// but the message is still added if it has an end.
								if (startDate != null) {
									message.setDate(startDate);
									message.setStartDate(startDate);
									String finalDate = message.getDate();
									String finalStartDate = message
											.getStartDate();
									Log.e("finalDate",
											"finalDate = " + finalDate);
									Log.e("finalStartDate",
											"finalStartDate = " + finalStartDate);
								}
							}

							// An event is kept only when its end yields a date string; a missing
							// end object, or an end with neither dateTime nor date, drops it.
							boolean doNotAdd = false;
							try {
								end = item.getJSONObject("end");
							} catch (Exception e) {
							}

							if (end != null) {

								String endDate = null;

								try {

									// End values go through the same conversion as start values
									// above.
									if (end.has("dateTime")) {
										endDate = end.getString("dateTime")
												.split("T")[0]
												+ "-"
												+ end.getString("dateTime")
														.split("T")[1];
									} else {
										endDate = end.getString("date");
										endDate = endDate
												+ "-00:00:00+01:00";
										Log.e("Date",
												"startDate = " + endDate);
									}

								} catch (Exception e) {
								}

								if (endDate == null) {
									Log.e("date2", "date2 = " + endDate);
									doNotAdd = true;
								} else {
									doNotAdd = false;
									message.setEndDate(endDate);
								}
							} else {
								doNotAdd = true;
							}
							Log.e("doNotAdd",
									"doNotAdd = " + doNotAdd);

							if (!doNotAdd) calendars_list.add(message);
						}
					}
				}
			}
			Log.e("calendars_list",
					"calendars_list = " + calendars_list.size());
			// Sorts by start through the comparator; after a failed fetch this runs over the
			// previous list.
			if (calendars_list != null && calendars_list.size() > 0) {
				Collections.sort(calendars_list, comparator);
			}
			// Always reports success, and onPostExecute does not read the flag.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Log.i("AndroidNews", "Loading calender");
			// Attaches the adapter even when the list is empty, with the same tab listeners as the
			// cached path in onCreate.
			if (calendars_list != null) {
				mViewPager.setAdapter(adapter);
				mViewPager.setOnPageChangeListener(onPageChangeListener);
				listViewTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(0);
					}
				});
				calenderViewTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1);
					}
				});
			} else {
				Toast.makeText(GoogleCalendarActivity.this, "Failed to load",
						Toast.LENGTH_LONG).show();
			}
			pd.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Toast.makeText(context,
					"News Letter: Background Task has canceled.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Performs a blocking HTTP/1.1 GET with 30-second socket and connect timeouts and returns the
	 * UTF-8 body with surrounding whitespace trimmed. Any exception gives null, so callers must
	 * run it off the UI thread and treat null as failure. The connection manager is shut down only
	 * after a successful read.
	 */
	public static String getHTTPResponse(String path) {
		String responseAsString = null;

		try {
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient httpclient = new DefaultHttpClient(params);

			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 30000);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					30000);
			HttpGet request = new HttpGet(path);
			HttpResponse responseGet = httpclient.execute(request);

			// trim() used to avoid leading and trailing whitespace
			responseAsString = EntityUtils.toString(responseGet.getEntity(),
					HTTP.UTF_8).trim();
			httpclient.getConnectionManager().shutdown();
			return responseAsString;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
