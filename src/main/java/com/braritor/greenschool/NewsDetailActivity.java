/*
 * Shows the messages in NewsActivity.latestNews as a swipeable pager of WebViews, one page per
 * message. It opens at the index passed in the "position" extra and offers email, Twitter and
 * Facebook sharing of the page in view. The pager adapter builds each page's HTML from the
 * message's description, cleaned with Jsoup, or from its title and dates when the description is
 * empty. It wraps that in a styled document and intercepts link taps. The header counter, the
 * share handlers and the adapter all index the same static list by pager position, so their
 * indices agree only while that list is unchanged.
 */
package com.braritor.greenschool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.local.classes.DialogNToast;
import com.braritor.rssfeedreaders.Message;

import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class NewsDetailActivity extends ShareActivity implements View.OnClickListener{

	/**
	 * Start index taken from the launching Intent; it is 0 when the extra is absent.
	 */
	private int position;
	private ViewPager myPager;
	private ProgressBar pd;
	private TextView page_no;
	/**
	 * CSS colour for h1–h3 headings, read once in onCreate and used by every page the adapter
	 * builds.
	 */
	private String h1_color;
	private SlidingDrawer drawer;
	private Button drawer_close_btn,  email_btn, twitter_btn, facebook_btn;
	/**
	 * Panel holding the share buttons; shareHandler reveals it and each button in onClick hides it
	 * again.
	 */
	private FrameLayout drawer_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.news_detail);
	
		ImageButton imgBtn=(ImageButton)findViewById(R.id.setting_img);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsDetailActivity.this,SettingActivity.class));
			}
		});
		position = getIntent().getIntExtra("position", 0);
		
		h1_color = getResources().getString(R.string.h1_color);

		pd = (ProgressBar) findViewById(R.id.progressBar1);
		drawer_layout=(FrameLayout)findViewById(R.id.drawer_layout);
		drawer=(SlidingDrawer)findViewById(R.id.SlidingDrawer);
		drawer.open();
		page_no = (TextView) findViewById(R.id.page_no);
		// The counter is 1-based: start position 2 in a list of 5 shows "3/5".
		page_no.setText((position + 1) + "/"+ NewsActivity.latestNews.size());
		
		drawer_close_btn=(Button)findViewById(R.id.drawer_close);
		email_btn=(Button)findViewById(R.id.email);
		
		twitter_btn=(Button)findViewById(R.id.twitter);
		facebook_btn=(Button)findViewById(R.id.facebook);
		
		drawer_close_btn.setOnClickListener(this);
		email_btn.setOnClickListener(this);
		twitter_btn.setOnClickListener(this);
		facebook_btn.setOnClickListener(this);

		AwesomePagerAdapter adapter = new AwesomePagerAdapter();
		myPager = (ViewPager) findViewById(R.id.web_pager);
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// This parameter shadows the field, so the counter follows the newly selected page
				// while the field keeps the start index.
				page_no.setText((position+1) + "/"+ NewsActivity.latestNews.size());
			}
		});
		
		// The adapter must be attached before setCurrentItem, or the pager has no pages to move
		// to.
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(position);
	}
	
	/**
	 * Builds pages on demand from the shared list. saveState returns null and nothing is cached,
	 * so a page that leaves the pager's range is rebuilt from its message when it returns.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		
		public int getCount() {
			return NewsActivity.latestNews.size();
		}

		/**
		 * Each call creates a fresh WebView, fills it with the message's HTML, and attaches a
		 * client that decides how taps on links are handled.
		 */
		public Object instantiateItem(View collection, int position) {
			WebView wv = new WebView(NewsDetailActivity.this);
			String data = NewsActivity.latestNews.get(position).getDescription();
			Message message=NewsActivity.latestNews.get(position);
			Log.e("data", "data = " + data);     

			// No description: show the title and the date range instead
			if(data.length() ==0){
				
				// The dates are rendered with Date.toString. A missing date leaves its side blank,
				// so a message with only a start date shows "<start> - ".
				Date startDate=message.getDateObject();
				Date endDate=message.getEndDateObject();
				String strDate="";
				String strDate2="";
				if(startDate != null){
					 strDate=startDate+"";
				}
				
				if(endDate != null){
					strDate2=endDate+"";
				}
				
				// The title and dates are HTML-escaped because they are placed inside markup.
				// String.valueOf turns a null title into the text "null".
				data = "<h1>"+TextUtils.htmlEncode(String.valueOf(message.getTitle()))+"</h1><br /> "
						+ TextUtils.htmlEncode(strDate)+ " - "+TextUtils.htmlEncode(strDate2);
				 
			} else {
				// The relaxed whitelist keeps common formatting tags and drops the rest, such as
				// scripts. app_url is the base against which relative links are checked, and
				// preserveRelativeLinks keeps them relative instead of stripping them.
				data = Jsoup.clean(data, getResources().getString(R.string.app_url),
						Whitelist.relaxed().preserveRelativeLinks(true));
			}
			wv.getSettings().setJavaScriptEnabled(true);
			
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			Log.e("data_", "id_ = " + data);

			wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			String kAColor=getResources().getString(R.string.anchor_color);
			String content = "<html><head><style>h1,h2,h3 { color:" + h1_color
					+ "; font-family:Arial, Helvetica, sans-serif; font-size:25px; line-height:125%%} a:link, a:active, a:visited {color:"+kAColor+"}</style></head><body style=\"font-family:Arial, Helvetica, sans-serif; line-height:125%%; margin:20px 20px 60px 20px; padding:8px; font-size:15px; \">"
					+ data + "</body></html>";
			// Using app_url as the base URL lets relative links and images in the description
			// resolve against the site.
			wv.loadDataWithBaseURL(getResources().getString(R.string.app_url),content, "text/html", "utf-8", null);
			Log.e("content", "content = " + content);

			wv.setWebViewClient(new WebViewClient() {
				// Becomes false once a gallery link has matched. While it is true, a gallery link
				// that matches no entry opens the gallery list and closes this screen.
				private boolean navigateTOMainGallery = true;

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);
					Log.e("onPageFinished", "url = " + url);
					if (pd.isShown()) {
						pd.setVisibility(View.GONE);
					}
				}

				@Override
				public void onReceivedError(WebView view,
						WebResourceRequest request, WebResourceError error) {

					super.onReceivedError(view, request, error);
					Log.e("error", "error = " + error);
					Log.e("errorrequest", "errorrequest = " + request);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.e("WebViewClient", "WebViewClient = " + url);
					Log.v("<<<<url>>>>", url);

					try {

						// Gallery links open the matching gallery, or the gallery list if none matches
						if (url.contains("index.html#")) {

							// The id is everything from "GalleryID" to the end of the URL. If that
							// marker is absent, indexOf gives -1, substring throws, and the catch
							// below opens the gallery list.
							String id = url.substring(url.indexOf("GalleryID"));
							Log.e("id", "id = " + id);
							for (int i = 0; i < GalleryMainActivity.galleryInfolist
									.size(); i++) {
								if (GalleryMainActivity.galleryInfolist.get(i)
										.getGalleryId().equals(id)) {

									Intent intent = new Intent(NewsDetailActivity.this,GalleryDetailActivity.class);
									intent.putExtra("position", i);
									intent.putExtra("title", GalleryMainActivity.galleryInfolist.get(i).getTitle());
									startActivity(intent);

									navigateTOMainGallery = false;
									return true;
								}
							}
							if (navigateTOMainGallery) {
								startActivity(new Intent(NewsDetailActivity.this,GalleryMainActivity.class));
								finish();
							}
							return false;
						}

						// The spinner stays up while a followed link loads; onPageFinished hides
						// it.
						pd.setVisibility(View.VISIBLE);
						Log.i("AndroidNews", url);

						// URLs ending in "pdf" go to another app through ACTION_VIEW instead of
						// loading into this page.
						if (url.endsWith("pdf")) {
							pd.setVisibility(View.GONE);
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(browserIntent);
						} else {
							Log.e("else", "else = " + url);
							view.loadUrl(url);
						}
						// Returning true tells WebView the URL was handled here, either by the
						// loadUrl above or by the PDF intent.
						return true;
					} catch (Exception e) {
						Log.e("Exception", "Exception = " + e);
						startActivity(new Intent(NewsDetailActivity.this,GalleryMainActivity.class));
						finish();
					}
					return false;
				}
			});

			((ViewPager) collection).addView(wv, 0);
			// The WebView itself is the page key, and isViewFromObject matches it by identity.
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
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}
	
	/**
	 * Only reveals the share panel; hiding it is left to the buttons in onClick.
	 */
	public void shareHandler(View v){
		if(!drawer_layout.isShown()){
			drawer_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void goBackHandler(View v){
		
		finish();
	}

	@Override
	public void onClick(View btn) {
		if(btn.getId()==R.id.drawer_close){
			
			drawer_layout.setVisibility(View.GONE);
		}else if(btn.getId()==R.id.email){

			drawer_layout.setVisibility(View.GONE);			
			String data= NewsActivity.latestNews.get(myPager.getCurrentItem()).getDescription();
			EmailClientDeviceManager ecdm = new EmailClientDeviceManager(this);
			// The description HTML becomes styled text for the email body. The recipient array is
			// empty, so no address is filled in.
			ecdm.sendEmail(new String[]{}, NewsActivity.latestNews.get(myPager.getCurrentItem()).getTitle(), Html.fromHtml(data));
		}
		else if(btn.getId()==R.id.twitter){
			
			drawer_layout.setVisibility(View.GONE);			

			
			if (DialogNToast.isNetworkAvailable(NewsDetailActivity.this)) {

				// Sharing needs a link; a message without one gets a retry toast instead.
				if(NewsActivity.latestNews.get(myPager.getCurrentItem()).getLink() != null){
					shareOnTwtitter(NewsDetailActivity.this,NewsActivity.latestNews.get(myPager.getCurrentItem()).getLink().toString());
				}else{
					DialogNToast.showToast(NewsDetailActivity.this, "Please try again later !!!");
				}
			}else{
				DialogNToast.showToast(NewsDetailActivity.this, "No Network Connection Available !!!");
			}
		
		}
		
		else if(btn.getId()==R.id.facebook){

			drawer_layout.setVisibility(View.GONE);			
			if (DialogNToast.isNetworkAvailable(NewsDetailActivity.this)) {

				if(NewsActivity.latestNews.get(myPager.getCurrentItem()).getLink() != null){
					shareOnFacebook(NewsActivity.latestNews.get(myPager.getCurrentItem()).getLink().toString());
				}else{
					DialogNToast.showToast(NewsDetailActivity.this, "Please try again later !!!");
				}
			}else{
				DialogNToast.showToast(NewsDetailActivity.this, "No Network Connection Available !!!");
			}
		
		
		}
	
	}
}
