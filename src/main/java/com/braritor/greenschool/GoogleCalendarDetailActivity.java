/*
 * Shows the calendar entries held in the static GoogleCalendarActivity.calendars_list as swipeable
 * pages, each drawn in its own WebView, and opens at the index passed in the "position" intent
 * extra. Every action reads calendars_list.get(myPager.getCurrentItem()), so the page on screen
 * decides which entry is added to the calendar, emailed or shared. The share buttons sit in a
 * FrameLayout: shareHandler shows it, and each share button or the close button hides it again.
 * Adding an event inserts a row through the device calendar content provider and shows a
 * confirmation dialog when the insert returns a row Uri.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * Handles the four share-panel buttons in its own onClick, so each one is told apart by view id.
 */
@SuppressLint("SimpleDateFormat")
public class GoogleCalendarDetailActivity extends ShareActivity implements View.OnClickListener{
	/**
	 * Its current item is the index every action uses into calendars_list.
	 */
	private ViewPager myPager;
	private SlidingDrawer drawer;
	/**
	 * The visibility of this frame, not the SlidingDrawer's open state, decides whether the share
	 * buttons can be seen.
	 */
	private FrameLayout drawer_layout;
	private Button email_btn, twitter_btn, facebook_btn;
	private Button drawer_close_btn;
	/**
	 * Read from resources in onCreate and written into each page's CSS as the h1 colour.
	 */
	private String h1_color;
	/**
	 * Index of the first page to show; 0 when the intent carries no "position" extra.
	 */
	private int position;
	/**
	 * Day count between the start and end dates of the last page built. It is one field for all
	 * pages, so a page whose dates fail to parse uses the count left by an earlier page, or 0
	 * before any.
	 */
	long days;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.calendar_detail_view);
		h1_color = getResources().getString(R.string.h1_color);
		
		ImageButton imgBtn = (ImageButton)findViewById(R.id.setting_img);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GoogleCalendarDetailActivity.this, SettingActivity.class));
			}
		});    	
		drawer_layout = (FrameLayout)findViewById(R.id.drawer_layout);
		drawer = (SlidingDrawer)findViewById(R.id.SlidingDrawer);
		// The drawer is opened at once so its buttons are laid out; from then on, showing and
		// hiding is done through drawer_layout.
		drawer.open();
		
		Intent receiveIntent = getIntent();  
		position = receiveIntent.getIntExtra("position", 0);  
		Log.e("position", "position = "+position);
		
		drawer_close_btn = (Button)findViewById(R.id.drawer_close);
		email_btn = (Button)findViewById(R.id.email);
		twitter_btn = (Button)findViewById(R.id.twitter);
		facebook_btn = (Button)findViewById(R.id.facebook);		
		drawer_close_btn.setOnClickListener(this);
		email_btn.setOnClickListener(this);
		twitter_btn.setOnClickListener(this);
		facebook_btn.setOnClickListener(this);
		
		AwesomePagerAdapter adapter = new AwesomePagerAdapter();
	    myPager = (ViewPager) findViewById(R.id.web_pager);
	    myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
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
      // The adapter must be set before setCurrentItem, because with no adapter the pager has no
      // pages to move to.
      myPager.setAdapter(adapter);
      Log.e("pager", "current item = "+position);
      myPager.setCurrentItem(position);
	}
	
	/**
	 * Adds the entry on screen to the device calendar. When the entry has no end date, the start
	 * date is passed as both bounds, giving a zero-length event. The two catches turn failures
	 * from the provider insert into toasts instead of a crash.
	 */
	public void addToCalendarHandler(View view) throws InvocationTargetException {
		if(drawer_layout.isShown())
			drawer_layout.setVisibility(View.GONE);
		
		// get current Assign Date and time
		Date date = GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDateObject();
		
		Date endDate = GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getEndDateObject();
		Log.e("Current selected date",""+date.toString());
		Log.e("Current selected date End",""+date.toString());
		
		try {
			if(endDate == null){
				addToCalendar(GoogleCalendarDetailActivity.this, GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getTitle(), date, date);
			}else{
				addToCalendar(GoogleCalendarDetailActivity.this, GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getTitle(), date, endDate);
			}
		} catch (IllegalStateException e) {
			Toast.makeText(GoogleCalendarDetailActivity.this, "could not execute method of the activity.",Toast.LENGTH_LONG).show();
		} catch (IllegalArgumentException e) {
			Toast.makeText(GoogleCalendarDetailActivity.this, "Unkhonwn URL",Toast.LENGTH_LONG).show();
		} 
	}
	
	/**
	 * Reveals the share panel; onClick hides it again once a button is pressed.
	 */
	public void shareHandler(View v){
		if(!drawer_layout.isShown())
			drawer_layout.setVisibility(View.VISIBLE);
	}

	public void goBackHandler(View v) {
		finish();
	}
	
	@Override
	public void onClick(View btn) {
		// Each branch first hides the share panel, then acts on the entry on screen.
		if(btn.getId() == R.id.drawer_close){
			drawer_layout.setVisibility(View.GONE);
		}else if(btn.getId() ==  R.id.email){
			drawer_layout.setVisibility(View.GONE);
			StringBuilder body = new StringBuilder();
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			// The body text and the subject come from the page now shown.
			String data = GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription();

			body.append(header)
			.append("<html>")
			.append("<head>")
			.append("<style>")
			.append("h1 { color:#2659AC; font-family:Arial, Helvetica, sans-serif; font-size:25px; line-height:125%} " +
					"a:link {color:#42867A;} "+
					"a:active {color:#42867A;} "+
					"a:visited {color:#42867A;}")
			.append("</style>")
			.append("</head>")
			.append("<body style=\"font-family:Arial, Helvetica, sans-serif; line-height:125%; margin:20px; "+
					"font-size:15px; \">")
					.append(data)
					.append("</body>")
					.append("</html>");
			// The subject is the entry title, the recipient array is empty, and the message is the
			// description turned from HTML into styled text.
			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(GoogleCalendarDetailActivity.this);
			ecdm.sendEmail(new String[]{}, GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getTitle(), Html.fromHtml(data));
		}else if(btn.getId() ==  R.id.twitter){
			drawer_layout.setVisibility(View.GONE);
			// The network is checked before the description, so with no connection the user sees
			// only the network toast.
			boolean canExec = DialogNToast.isNetworkAvailable(GoogleCalendarDetailActivity.this);
			if(canExec){
				if(GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription() != null){
					// Html.fromHtml(...).toString() drops the markup, so plain text is shared.
					shareOnTwtitter(GoogleCalendarDetailActivity.this, Html.fromHtml(GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription()).toString());
				}else{
					DialogNToast.showToast(GoogleCalendarDetailActivity.this, "Please try again later !!!");
				}
			}else{
				DialogNToast.showToast(GoogleCalendarDetailActivity.this, "No Network Connection Available !!!");
			}
		}else if(btn.getId() ==  R.id.facebook){
			drawer_layout.setVisibility(View.GONE);
			boolean canExec = DialogNToast.isNetworkAvailable(GoogleCalendarDetailActivity.this);
			if(canExec){
				if(GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription() != null){
					// Same flow as the Twitter branch: network check, null check, then markup
					// stripped to plain text.
					shareOnFacebook(Html.fromHtml( GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription()).toString());
				}else{
					DialogNToast.showToast(GoogleCalendarDetailActivity.this, "Please try again later !!!");
				}
			}else{
				DialogNToast.showToast(GoogleCalendarDetailActivity.this, "No Network Connection Available !!!");
			}
		}
	}
	
	/**
	 * Inserts one event on calendar_id 1, choosing the provider path by API level. Below API 8
	 * nothing is inserted and only a toast is shown.
	 */
	@SuppressLint("NewApi") static private void addToCalendar(Context ctx , String title, Date date, Date endDate){
		SimpleDateFormat FORMATTER = new SimpleDateFormat("HH:mm:ss");
		// The time of day, in the device's default zone, decides all-day status: "00:00:00" marks
		// the event all-day, while "09:30:00" leaves it as a timed event.
		String date_str = FORMATTER.format(date);
		
		ContentResolver cr = ctx.getContentResolver();
		Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
		
		// API 8 to 13 write through the raw calendar URI using plain column names, with hasAlarm
		// set to 1.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			Log.v("execute","8-13");
			ContentValues values = new ContentValues();
			values.put("calendar_id", 1);
			values.put("title", title);
			values.put("description" , ctx.getResources().getString(R.string.title_main_activity) + " EVENT");
			values.put("dtstart", date.getTime());
			values.put("dtend",  endDate.getTime());
			values.put("hasAlarm", 1);
			if(date_str.equals("00:00:00")){
				values.put(CalendarContract.Events.ALL_DAY, 1);
			}
			// The dialog shows only when the insert returns a Uri for the new row.
			if (cr.insert(EVENTS_URI, values) != null) showConfirmDialog(ctx, title);
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Log.v("execute","From 14");
			ContentValues event = new ContentValues();
			event.put("dtstart", date.getTime());
			event.put("dtend", endDate.getTime());
			event.put("title", title);
			event.put("description", ctx.getResources().getString(R.string.title_main_activity) + " EVENT");
			event.put("calendar_id", 1);
			event.put("eventTimezone", ctx.getResources().getString(R.string.event_time_zone));
			if(date_str.equals("00:00:00")){
				event.put(CalendarContract.Events.ALL_DAY, true);
			}
			if (cr.insert(CalendarContract.Events.CONTENT_URI, event) != null) showConfirmDialog(ctx, title);
		}else{
			Toast.makeText(ctx, "Unsported to current platform", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Info dialog titled with the event title; its OK button only closes it.
	 */
	private static void showConfirmDialog(Context context, String title){
		new AlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setTitle(title)
        .setMessage("Event add successfully.")
        .setPositiveButton("Ok",
                new DialogInterface.OnClickListener()
                {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
                })
        .show();
	}
	
	/**
	 * When the isGoogleCalendarFeeds resource is "yes", the title, description and date are
	 * wrapped in a div with the title as h1; otherwise the raw description is returned.
	 */
	private String getDescriptionData(){
		String description;
		if(getResources().getString(R.string.isGoogleCalendarFeeds).equals("yes")){
			description = "<div><h1>"+ GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getTitle() +"</h1><br/>"
					+ GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription() +" <br/>"
					+ GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDate() +"</div>";
		}else{
			description = GoogleCalendarActivity.calendars_list.get(myPager.getCurrentItem()).getDescription();
		}
		return description;
	}
	/**
	 * One WebView per page. The WebView returned by instantiateItem is also the key object, which
	 * isViewFromObject compares by identity and destroyItem removes.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			Log.e("Current", "selected data Items "+ GoogleCalendarActivity.calendars_list.size());
			// The size is read from the static list on each call, so the page count follows that
			// list as it stands.
			return GoogleCalendarActivity.calendars_list.size();
		}
		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public Object instantiateItem(View collection, int position) {
			WebView wv = new WebView(GoogleCalendarDetailActivity.this);
			String description;
			Log.e("Object ", "instantiate position = "+position);
			description = GoogleCalendarActivity.calendars_list.get(position).getDescription();
			String start_days;
			String end_days;
			
			start_days = GoogleCalendarActivity.calendars_list.get(position).getStartDate();
			
			end_days = GoogleCalendarActivity.calendars_list.get(position).getEndDate();
			
			String st_date = null, en_date = null;
			Log.e("end_days", "end_days =  "+end_days);
			Log.e("start_days", "start_days =  "+start_days);
			
			// Start and end strings are parsed as day, month and year separated by spaces, then
			// reformatted with a short month name for display.
			SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
			
			try {
				Date date1 = null, date2 = null;
				try {
					date1 = myFormat.parse(start_days);
					
					Date startDate = myFormat.parse(start_days);
					Log.e("startDate", "startDate = "+startDate+"  date  = "+date1);
					 st_date = dateFormat.format(startDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				try {
					date2 = myFormat.parse(end_days);
					
					Date endDate = myFormat.parse(end_days);
					
					en_date = dateFormat.format(endDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				// A start or end string that fails to parse leaves its date null, so this line
				// throws NullPointerException, which the catch below takes; days keeps its value.
				long diff = date2.getTime() - date1.getTime();
				Log.e("diff", "diff = "+diff);
				// TimeUnit.convert truncates: a 172800000 ms gap gives 2 days, and a 36-hour gap
				// gives 1.
				days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
				Log.e("days", "days = "+days);
				
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
			
			// An empty description is replaced by a page built from the title and dates. A day
			// count of 1 or more shows the raw date strings and the count; 0 or a negative count
			// shows the reformatted dates only.
			if(description.length() == 0){
				
				if(days == 1){
					
					// The title and date strings are HTML-encoded before being placed into the
					// markup.
					String titled = TextUtils.htmlEncode(String.valueOf(GoogleCalendarActivity.calendars_list.get(position).getTitle()));
					description = "<html>"
							+"<head>"
							+"<h1>"+titled+"</h1>"
							+"</head>"
							+"<body> <br/>"
							+TextUtils.htmlEncode(start_days) +" - "+TextUtils.htmlEncode(end_days) +"<br/>"
							+days +"<br/>"
							+"</body>"
							+"</html>";
				}else if(days > 1){
					String titled = TextUtils.htmlEncode(String.valueOf(GoogleCalendarActivity.calendars_list.get(position).getTitle()));
					description = "<html>"
							+"<head>"
							+"<h1>"+titled+"</h1>"
							+"</head>"
							+"<body> <br/>"
							+TextUtils.htmlEncode(start_days) +" - "+TextUtils.htmlEncode(end_days) +"<br/>"
							+days +"<br/>"
							+"</body>"
							+"</html>";
				}else{
					String titled = TextUtils.htmlEncode(String.valueOf(GoogleCalendarActivity.calendars_list.get(position).getTitle()));
					description = "<html>"
							+"<head>"
							+"<h1>"+titled+"</h1>"
							+"</head>"
							+"<body> <br/>"
							+st_date +" - "+en_date +"<br/>"
							+"</body>"
							+"</html>";
				}
			}else{
				// A non-empty description is passed through Jsoup's relaxed whitelist, which
				// removes script and any tag or attribute outside that list before the page is
				// loaded.
				description = Jsoup.clean(GoogleCalendarActivity.calendars_list.get(position).getDescription(), Whitelist.relaxed());
			}
			Log.e("Current selected data",""+description.toString());
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			StringBuilder content = new StringBuilder();
			// Both h1 rules have the same selector, so the later 20px font-size overrides the
			// earlier 25px, while the colour from the first rule stays.
			content.append("<html>")
			.append("<head>")
			.append("<style>")
			.append("h1 { color:"+h1_color+"; font-family:Arial, Helvetica, sans-serif; font-size:25px; line-height:125%} " +
					"h1 { font-family:Arial, Helvetica, sans-serif; font-size:20px; line-height:125%} " +
					"a:link {color:#42867A;} "+
					"a:active {color:#42867A;} "+
					"a:visited {color:#42867A;}")
			.append("</style>")
			.append("</head>")
			.append("<body style=\"font-family:Arial, Helvetica, sans-serif; line-height:125%; margin:20px; padding:8px; "+
					"font-size:15px; \">")
			.append(description)
			.append("</body>")
			.append("</html>");
	
			// With a null base URL, relative links in the description have nothing to resolve
			// against.
			wv.loadDataWithBaseURL(null, content.toString() , "text/html", "utf-8", null);
			Log.e("Current selected data","ViewPager" );
			((ViewPager) collection).addView(wv, 0);
			return wv;
		}
	
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((WebView) view);
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((WebView) object);
		}
	
		@Override
		public void finishUpdate(View arg0) {
		}
	
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	
		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is kept for restoration.
			return null;
		}
	}
}
