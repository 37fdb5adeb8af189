/*
 * Shows the calendar entries held in CalendarActivity.calendars_list as swipeable pages, one
 * WebView each, opening at the index passed in the "position" intent extra. Every action works on
 * the entry at the pager's current item when it runs. Drawer buttons go through onClick to email
 * or to the inherited share methods. Adding to the device calendar goes from addToCalendarHandler
 * through a runtime permission request on API 23 and up, then writeToCalendar, then the static
 * addToCalendar insert. The list is shared static state, so it must be filled before this activity
 * starts.
 */
package com.braritor.greenschool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract.Events;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class CalendarDetailActivity extends ShareActivity implements OnClickListener {
	private SlidingDrawer drawer;
	/**
	 * Panel holding the share buttons; shareHandler shows it, and every button press or calendar
	 * write hides it again.
	 */
	private FrameLayout drawer_layout;
	private Button drawer_close_btn, email_btn, twitter_btn, facebook_btn;
	private String h1_color;
	private ViewPager myPager;
	/**
	 * Index of the page to show first, taken from the launching intent.
	 */
	private int position;
	/**
	 * Request code that onRequestPermissionsResult matches to resume the calendar write after the
	 * user answers.
	 */
	private final int PERMISSION_CALENDAR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.calendar_detail_view);
		// Read once here; instantiateItem puts this string straight into the page CSS as the h1
		// color.
		h1_color = getResources().getString(R.string.h1_color);
		ImageButton imgBtn = (ImageButton) findViewById(R.id.setting_img);
		imgBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CalendarDetailActivity.this,
						SettingActivity.class));
			}
		});
		drawer_layout = (FrameLayout) findViewById(R.id.drawer_layout);
		drawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);

		drawer.open();
		// Falls back to page 0 when the extra is missing.
		position = getIntent().getIntExtra("position", 0);

		drawer_close_btn = (Button) findViewById(R.id.drawer_close);
		email_btn = (Button) findViewById(R.id.email);
		twitter_btn = (Button) findViewById(R.id.twitter);
		facebook_btn = (Button) findViewById(R.id.facebook);
		drawer_close_btn.setOnClickListener(this);
		email_btn.setOnClickListener(this);
		twitter_btn.setOnClickListener(this);
		facebook_btn.setOnClickListener(this);

		final AwesomePagerAdapter adapter = new AwesomePagerAdapter();
		myPager = (ViewPager) findViewById(R.id.web_pager);
		// Page changes are not tracked here; the actions read myPager.getCurrentItem() when they
		// are clicked.
		myPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});
		myPager.setAdapter(adapter);
		// Comes after setAdapter, because the pager has no pages to select until an adapter is
		// attached.
		myPager.setCurrentItem(position);

	}

	/**
	 * Below API 23 the install-time permission is enough, so it writes directly. On 23 and up a
	 * missing grant starts an asynchronous request, and the write happens later in
	 * onRequestPermissionsResult, and only if the user grants it.
	 */
	public void addToCalendarHandler(View view) throws InvocationTargetException {
		//Check Permission for Newer Versions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_CALENDAR);
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				writeToCalendar();
			} else {
				String[] PERMISSIONS = {Manifest.permission.WRITE_CALENDAR};
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_CALENDAR);
			}
		} else {
			writeToCalendar();
		}
	}

	/**
	 * Only makes the share panel visible; the buttons inside it are handled by onClick.
	 */
	public void shareHandler(View v) {
		if (!drawer_layout.isShown())
			drawer_layout.setVisibility(View.VISIBLE);
	}

	public void goBackHandler(View v) {
		finish();
	}

	/**
	 * Builds pages on demand from the shared calendar list; getCount reads that list's current
	 * size each time it is called.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return CalendarActivity.calendars_list.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View collection, int position) {

			WebView wv = new WebView(CalendarDetailActivity.this);
			Log.e("Data",
					"Data = "
							+ CalendarActivity.calendars_list.get(position)
									.getDescription());
			String data = CalendarActivity.calendars_list.get(position)
					.getDescription();

			Log.e("data", "data = " + data);
			// With no description, the page shows the title as a heading and the date below it,
			// both HTML-escaped; String.valueOf turns a null title or date into the text "null".
			if (data == null || data.length() == 0) {
				data = "<h1>"
						+ TextUtils.htmlEncode(String.valueOf(CalendarActivity.calendars_list.get(position)
								.getTitle()))
						+ "</h1><br/>"
						+ TextUtils.htmlEncode(String.valueOf(CalendarActivity.calendars_list.get(position)
								.getDate()));
			}

			// A description that is present is used as markup without escaping, so its tags and
			// links render; JavaScript stays off and zoom is on.
			wv.getSettings().setJavaScriptEnabled(false);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setLayoutAlgorithm(
					LayoutAlgorithm.SINGLE_COLUMN);

			// The second h1 rule comes later, so its 20px font size wins over 25px, while the
			// color from the first rule still applies.
			String content = "<html><head><style>h1 { color:"
					+ h1_color
					+ "; font-family:Arial, Helvetica, sans-serif; font-size:25px; line-height:125%} h1 { font-family:Arial, Helvetica, sans-serif; font-size:20px; line-height:125%} a:link {color:#42867A;} a:active {color:#42867A;} a:visited {color:#42867A;}</style></head><body style=\"font-family:Arial, Helvetica, sans-serif; line-height:125%; margin:20px; padding:8px; font-size:15px; \">"
					+ data + "</body></html>";

			wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

			((ViewPager) collection).addView(wv, 0);
			return wv;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((WebView) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key by identity, because instantiateItem returns the WebView
			// itself as the key.
			return view == ((WebView) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved or restored with the pager.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public void onClick(View btn) {
		// Each share branch first hides the panel and then works on the entry at the pager's
		// current page.
		if (btn.getId() == R.id.drawer_close) {
			drawer_layout.setVisibility(View.GONE);
		} else if (btn.getId() == R.id.email) {

			drawer_layout.setVisibility(View.GONE);

			// The email body joins title, description and date in one div, and Html.fromHtml turns
			// it into styled text; through string concatenation a null description appears as the
			// text "null".
			String data = "<div><h1>"
					+ CalendarActivity.calendars_list.get(
							myPager.getCurrentItem()).getTitle()
					+ "</h1> <br/>"
					+ CalendarActivity.calendars_list.get(
							myPager.getCurrentItem()).getDescription() + " <br/>"
					+ CalendarActivity.calendars_list.get(
							myPager.getCurrentItem()).getDate() + "</div>";
			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(this);
			// No recipients are passed, and the entry title becomes the subject.
			ecdm.sendEmail(new String[0],
					CalendarActivity.calendars_list.get(myPager.getCurrentItem()).getTitle(),
					Html.fromHtml(data));

		} else if (btn.getId() == R.id.twitter) {

			drawer_layout.setVisibility(View.GONE);

			// The network check comes before the content check. A null description blocks sharing
			// and shows a retry toast; Html.fromHtml(...).toString() strips the tags, so only
			// plain text is shared.
			if (DialogNToast.isNetworkAvailable(this)) {
				if (CalendarActivity.calendars_list.get(myPager.getCurrentItem())
						.getDescription() != null) {
					shareOnTwtitter(
							this,
							Html.fromHtml(
									CalendarActivity.calendars_list.get(
											myPager.getCurrentItem())
											.getDescription()).toString());
				} else {
					DialogNToast.showToast(this,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(this,
						"No Network Connection Available !!!");
			}

		} else if (btn.getId() == R.id.facebook) {

			drawer_layout.setVisibility(View.GONE);

			// Same checks as the tweet branch, passing the tag-free description to
			// shareOnFacebook.
			if (DialogNToast.isNetworkAvailable(this)) {
				if (CalendarActivity.calendars_list.get(myPager.getCurrentItem())
						.getDescription() != null) {
					shareOnFacebook(Html.fromHtml(
							CalendarActivity.calendars_list.get(
									myPager.getCurrentItem()).getDescription())
							.toString());
				} else {
					DialogNToast.showToast(this,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(this,
						"No Network Connection Available !!!");
			}

		}
	}

	/**
	 * Inserts one event for the given title and times, and confirms it in a dialog when the
	 * provider returns a row. The description is always the app title resource plus " EVENT", not
	 * the entry's own text.
	 */
	@SuppressLint("NewApi")
	private static void addToCalendar(Context ctx, String title, Date date,
			Date endDate) {

		// HH is the 24-hour clock in the default zone, so only an exact midnight start gives
		// "00:00:00", which both branches below treat as all-day; a 09:30 start gives "09:30:00"
		// and stays a timed event.
		SimpleDateFormat FORMATTER = new SimpleDateFormat("HH:mm:ss");
		String date_str = FORMATTER.format(date);

		ContentResolver cr = ctx.getContentResolver();
		final Uri EVENTS_URI = Uri
				.parse("content://com.android.calendar/events");

		// API 8 to 13 have no CalendarContract, so raw column names go to the provider URI parsed
		// above; both branches store calendar id 1 and the start and end as epoch milliseconds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Log.v("execute", "8-13");
			ContentValues values = new ContentValues();
			values.put("calendar_id", 1);
			values.put("title", title);
			values.put("description", ctx.getResources().getString(
					R.string.title_main_activity)
					+ " EVENT");

			values.put("dtstart", date.getTime());
			values.put("dtend", endDate.getTime());
			values.put("hasAlarm", 1);
			if (date_str.equals("00:00:00")) {
				values.put("allDay", 1);
			}

			// The dialog appears only when the provider returns a row URI; a null result gives no
			// feedback.
			if (cr.insert(EVENTS_URI, values) != null) showConfirmDialog(ctx, title);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Log.v("execute", "From 14");
			ContentValues values = new ContentValues();
			values.put(Events.DTSTART, date.getTime());
			values.put(Events.DTEND, endDate.getTime());
			values.put(Events.TITLE, title);
			values.put(Events.DESCRIPTION, ctx.getResources().getString(
					R.string.title_main_activity)
					+ " EVENT");
			values.put(Events.CALENDAR_ID, 1);

			// Only this branch sets a time zone, and it comes from a string resource rather than
			// the device.
			values.put(Events.EVENT_TIMEZONE, ctx.getResources().getString(
					R.string.event_time_zone));
			if (date_str.equals("00:00:00")) {
				values.put(Events.ALL_DAY, true);
			}

			if (cr.insert(Events.CONTENT_URI, values) != null) showConfirmDialog(ctx, title);
		} else {
			Toast.makeText(ctx, "Unsported to current platform", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The Ok button has an empty handler, so pressing it just dismisses the dialog.
	 */
	private static void showConfirmDialog(final Context context, String title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMessage("Event add successfully.");
		alertDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Picks the text for the current page. When the isGoogleCalendarFeeds resource is "yes", it
	 * wraps title, description and date in one div; otherwise it returns the description alone,
	 * which may be null.
	 */
	private String getDescriptionData() {

		String data = "";

		if (getResources().getString(R.string.isGoogleCalendarFeeds).equals(
				"yes")) {

			Log.e("Yes", "yess");
			data = "<div><h1>"
					+ CalendarActivity.calendars_list.get(
							myPager.getCurrentItem()).getTitle()
					+ "</h1><br/>"
					+ CalendarActivity.calendars_list.get(
							myPager.getCurrentItem()).getDescription() + " <br/>"
					+ CalendarActivity.calendars_list.get(
							myPager.getCurrentItem()).getDate() + "</div>";
		} else {

			Log.e("No", "No");
			data = CalendarActivity.calendars_list.get(myPager.getCurrentItem())
					.getDescription();
		}

		return data;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Resumes the write only when the first result is granted; an empty result array,
			// which an interrupted request can produce, counts as denial.
			case PERMISSION_CALENDAR: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					writeToCalendar();
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	/**
	 * Runs either directly or after the permission grant, and reads the entry at the current page
	 * at that moment.
	 */
	public void writeToCalendar() {
		if (drawer_layout.isShown()) {
			drawer_layout.setVisibility(View.GONE);
		}

		Date date = CalendarActivity.calendars_list.get(myPager
				.getCurrentItem()).getDateObject();

		Date endDate = CalendarActivity.calendars_list.get(myPager
				.getCurrentItem()).getEndDateObject();

		// With no end date the event gets the same start and end, so a midnight entry becomes
		// all-day and any other becomes zero-length.
		if (endDate == null) {
			try {
				addToCalendar(
						this,
						CalendarActivity.calendars_list.get(
								myPager.getCurrentItem()).getTitle(), date, date);
			} catch (IllegalStateException e) {
				// Only these two runtime exceptions become toasts; any other exception from the
				// insert propagates.
				Toast.makeText(this,
						"could not execute method of the activity.",
						Toast.LENGTH_LONG).show();
			} catch (IllegalArgumentException e) {
				Toast.makeText(this, "Unkhonwn URL", Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				addToCalendar(
						this,
						CalendarActivity.calendars_list.get(
								myPager.getCurrentItem()).getTitle(), date,
						endDate);
			} catch (IllegalStateException e) {
				Toast.makeText(this,
						"could not execute method of the activity.",
						Toast.LENGTH_LONG).show();
			} catch (IllegalArgumentException e) {
				Toast.makeText(this, "Unkhonwn URL", Toast.LENGTH_LONG).show();
			}
		}
	}
}
