/*
 * Shows the images of one gallery entry, chosen by the "parent_pos" extra as an index into
 * GalleryMainActivity.galleryInfolist, in a ViewPager that opens at the "imgpos" image. Each page
 * builds its own ImageLoader, which loads the image from the entry's img_href_list and hides that
 * page's spinner when loading completes. A sliding drawer of share buttons acts on the image
 * currently showing, using sharing methods inherited from ShareActivity. The shared list must
 * already hold the entry at that position before this screen starts.
 */
package com.braritor.greenschool;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.greenschool.lazy.load.ImageLoader;
import com.braritor.greenschool.lazy.load.ImageLoadingListener;
import com.braritor.local.classes.DialogNToast;

public class GalleryPagerActivity extends ShareActivity implements View.OnClickListener {
	private SlidingDrawer drawer;
	private FrameLayout drawer_layout;
	private TextView title;
	private TextView page_no;
	private ViewPager myPager;
	/**
	 * Index into GalleryMainActivity.galleryInfolist; it defaults to 0 when the extra is absent.
	 */
	int main_list_position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_page_view);

		main_list_position = this.getIntent().getIntExtra("parent_pos", 0);

		drawer_layout = (FrameLayout) findViewById(R.id.drawer_layout);
		drawer = (SlidingDrawer)findViewById(R.id.SlidingDrawer);
		// The drawer starts open; the share and close buttons then show or hide its surrounding
		// layout.
		drawer.open();

		Button drawer_close_btn = (Button)findViewById(R.id.drawer_close);

		Button email_btn = (Button)findViewById(R.id.email);
		Button twitter_btn = (Button)findViewById(R.id.twitter);
		Button facebook_btn = (Button)findViewById(R.id.facebook);


		drawer_close_btn.setOnClickListener(this);
		email_btn.setOnClickListener(this);
		twitter_btn.setOnClickListener(this);
		facebook_btn.setOnClickListener(this);

		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);

		Button share_btn = (Button)findViewById(R.id.share);
		share_btn.setOnClickListener(this);

		// Any non-empty value of this string resource hides the share button; its content is not
		// inspected.
		if (getResources().getString(R.string.HIDE_SHARE_IN_PHOTOS).length()>0) {
			share_btn.setVisibility(View.GONE);
		}

		title = (TextView) findViewById(R.id.title);
		title.setText(GalleryMainActivity.galleryInfolist.get(main_list_position).getTitle());
		page_no = (TextView) findViewById(R.id.page_no);
		// Pages are 1-based for display, so imgpos 0 of an entry with 5 images shows "1/5".
		page_no.setText((this.getIntent().getIntExtra("imgpos", 0)+1)+"/"+GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list.size());

		AwesomePagerAdapter adapter = new AwesomePagerAdapter();
		myPager = (ViewPager) findViewById(R.id.gallery_pager);
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// After a swipe the counter uses " of ", so the third of 5 images shows "3 of 5".
				page_no.setText((arg0+1)+" of "+GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {				
			}
		});
		myPager.setAdapter(adapter);
		// The current item is set after the adapter, so the requested page index is within the
		// adapter's count.
		myPager.setCurrentItem(this.getIntent().getIntExtra("imgpos", 0));		
	}

	private class AwesomePagerAdapter extends PagerAdapter {

		public AwesomePagerAdapter() {
		}

		@Override
		public int getCount() {
			// One page per link in img_href_list, the same list the pages load from.
			return GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated FrameLayout itself as the page key, so identity
			// comparison is enough.
			return view == ((FrameLayout) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			LayoutInflater inflater = (LayoutInflater)container.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each page gets a fresh ImageLoader whose listener handles only completion, hiding
			// this page's spinner.
			FrameLayout view = (FrameLayout)inflater.inflate(R.layout.gallery_page_item, null);
			final ImageView img = (ImageView)view.findViewById(R.id.image);
			final ProgressBar pb = (ProgressBar)view.findViewById(R.id.loading);
			ImageLoader imageLoader = new ImageLoader(GalleryPagerActivity.this, false, new ImageLoadingListener() {				
				@Override
				public void onLoadingStarted() {					
				}
				@Override
				public void onLoadingFailed() {					
				}
				@Override
				public void onLoadingComplete(final ProgressBar pb) {
					pb.setVisibility(View.GONE);
				}
			}, pb);				
			imageLoader.DisplayImage(GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list.get(position), img);			
			((ViewPager)container).addView(view);
			// The same FrameLayout is later handed back to destroyItem, which removes it from the
			// pager.
			return view;
		}    

		@Override
		public void destroyItem(View container, int position, Object object) {
			FrameLayout layout = (FrameLayout)object;
			((ViewPager) container).removeView(layout);
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state of its own, so there is nothing to save or restore.
			return null;
		}

		@Override public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override public void startUpdate(View container) {}
		@Override public void finishUpdate(View container) {}
	}

	/**
	 * Dispatches on the id of the clicked button; the share targets all close the drawer layout
	 * first.
	 */
	public void onClick(View btn) {
		if (btn.getId() == R.id.back) {
			this.finish();
		} else if (btn.getId() == R.id.share) {
			// The drawer layout is only made visible when it is not already shown.
			if (!drawer_layout.isShown())
				drawer_layout.setVisibility(View.VISIBLE);
		} else if (btn.getId() == R.id.drawer_close) {
			drawer_layout.setVisibility(View.GONE);
		} else if (btn.getId() == R.id.email) {
			drawer_layout.setVisibility(View.GONE);
			 EmailClientDeviceManager ecdm = new EmailClientDeviceManager(this);
			 // Recipient array is empty; the entry title and the current page's image href fill the
			 // other two arguments.
			 String []recipients = new String[0];
			 // myPager.getCurrentItem() selects the image on screen, so the shared link matches
			 // the visible page.
			 ecdm.sendEmail(recipients, GalleryMainActivity.galleryInfolist.get(main_list_position).getTitle(), GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list.get(myPager.getCurrentItem()));
		} else if (btn.getId() == R.id.twitter) {
			drawer_layout.setVisibility(View.GONE);
			// Network availability is checked before each share, with a toast shown instead when
			// offline.
			if(DialogNToast.isNetworkAvailable(GalleryPagerActivity.this)){
				if (GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list
						.get(myPager.getCurrentItem()) != null) {
					shareOnTwtitter(GalleryPagerActivity.this, GalleryMainActivity.galleryInfolist
							.get(main_list_position).img_href_list.get(myPager.getCurrentItem()));
				} else {
					DialogNToast.showToast(GalleryPagerActivity.this,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(GalleryPagerActivity.this,
						"No Network Connection Available !!!");
			}
		} else if (btn.getId() == R.id.facebook) {
			drawer_layout.setVisibility(View.GONE);
			if (DialogNToast.isNetworkAvailable(GalleryPagerActivity.this)) {
				if (GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list.get(myPager.getCurrentItem()) != null) {					
					shareOnFacebook(GalleryMainActivity.galleryInfolist.get(main_list_position).img_href_list
							.get(myPager.getCurrentItem()));
				} else {
					DialogNToast.showToast(GalleryPagerActivity.this,
							"Please try again later !!!");
				}
			} else {
				DialogNToast.showToast(GalleryPagerActivity.this,
						"No Network Connection Available !!!");
			}
		}
	}
}
