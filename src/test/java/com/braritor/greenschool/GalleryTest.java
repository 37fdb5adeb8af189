/*
 * Covers the photo galleries in two ways: from a list the menu prefetches, and from a feed the
 * gallery screen fetches itself. The tests follow list → thumbnail grid → full-image pager → mail
 * share. The static gallery list and its updating flag belong to the app and outlive each test, so
 * a setup step resets both. Other tests serve feeds with relative addresses, missing markup and a
 * failing translation reply, then check which entries and image addresses remain.
 */
package com.braritor.greenschool;

import static com.braritor.greenschool.GoogleCalendarTest.clickRow;
import static com.braritor.greenschool.GoogleCalendarTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.local.classes.GalleryData;
import com.braritor.models.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GalleryTest extends AppTestBase {

	/**
	 * Expected image addresses are built on this prefix, so asserts can compare full absolute
	 * addresses.
	 */
	static final String IMAGES = "https://www.school-site.example/images/";

	/**
	 * The gallery list and flag are static and survive between tests. Without this reset, a later
	 * test could read galleries an earlier one loaded.
	 */
	@Before
	public void nothingPrefetched() {
		GalleryMainActivity.galleryInfolist.clear();
		GalleryData.isOnListUpdatingFromOtherAsyncTask = false;
	}

	/**
	 * Starting the menu begins the prefetch. The wait needs the updating flag to be clear and
	 * exactly two galleries in the shared list, so callers see a finished list.
	 */
	static MainScreen menuAfterPrefetch() {
		MainScreen menu = start(MainScreen.class, new Intent());
		waitFor(() -> !GalleryData.isOnListUpdatingFromOtherAsyncTask && GalleryMainActivity.galleryInfolist.size() == 2);
		return menu;
	}

	static String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void prefetchedGalleryOpensThumbnailGridThenFullImagePagerThatShares() {
		MainScreen menu = menuAfterPrefetch();
		// The storage permission is granted before the click so the menu opens the gallery at
		// once. The test below covers the path where it is not granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		clickRow(menu, "photos");
		GalleryMainActivity photos = next(menu, GalleryMainActivity.class);
		assertEquals("Photos", title(photos));
		ListView list = (ListView) photos.findViewById(R.id.gallery_list);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Sports day", text(second, R.id.title));

		// Position 1 is the "Sports day" gallery just checked.
		list.performItemClick(second, 1, 1);
		GalleryDetailActivity gallery = next(photos, GalleryDetailActivity.class);
		assertEquals("Sports day", title(gallery));
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
		assertEquals(2, grid.getAdapter().getCount());
		ImageView thumbnail = (ImageView) grid.getAdapter().getView(1, null, grid);
		// The thumbnail image is set later than the grid view, so the wait holds until a drawable
		// is present.
		waitFor(() -> thumbnail.getDrawable() != null);

		grid.performItemClick(thumbnail, 1, 1);
		GalleryPagerActivity pager = next(gallery, GalleryPagerActivity.class);
		assertEquals("Sports day", title(pager));
		// The text is one-based: pager index 1 of two images shows as "2 of 2".
		assertEquals("2 of 2", ((TextView) pager.findViewById(R.id.page_no)).getText().toString());
		ViewPager pages = (ViewPager) pager.findViewById(R.id.gallery_pager);
		assertEquals(1, pages.getCurrentItem());
		// Both pages must exist and both of their loading indicators must be hidden before
		// sharing.
		waitFor(() -> pages.getChildCount() == 2 && pages.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE
				&& pages.getChildAt(1).findViewById(R.id.loading).getVisibility() == View.GONE);

		pager.findViewById(R.id.share).performClick();
		assertEquals(View.VISIBLE, pager.findViewById(R.id.drawer_layout).getVisibility());
		pager.findViewById(R.id.email).performClick();
		// The started activity is a chooser, and the mail intent itself travels in its
		// EXTRA_INTENT extra.
		Intent mail = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sports day", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the address of the image currently shown, which is the second one.
		assertEquals(IMAGES + "sports-day-2.png", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void withoutStoragePermissionMenuAsksFirstAndTheScreenFetchesTheFeedItself() {
		MainScreen menu = menuAfterPrefetch();
		clickRow(menu, "photos");
		// Without the permission, the click starts a permission request instead of the gallery
		// screen.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		assertArrayEquals(asked, shadowOf(menu).getLastRequestedPermission().requestedPermissions);

		menu.onRequestPermissionsResult(3, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		// Clearing the shared list before the gallery screen is taken means the screen finds no
		// prefetched data and must load the feed itself.
		GalleryMainActivity.galleryInfolist.clear();
		GalleryMainActivity photos = next(menu, GalleryMainActivity.class);
		assertEquals("Photos", title(photos));
		ListView list = (ListView) photos.findViewById(R.id.gallery_list);
		waitFor(() -> list.getAdapter() != null);
		// The first adapter is kept so that the wait after Refresh can tell when a new adapter has
		// been set.
		ListAdapter fetched = list.getAdapter();
		assertEquals(2, fetched.getCount());
		photos.findViewById(R.id.refresh_button).performClick();
		waitFor(() -> list.getAdapter() != fetched);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Christmas fair", text(list.getAdapter().getView(0, null, list), R.id.title));
		// After the refresh, the shared list holds the full image address of the first gallery.
		assertEquals(IMAGES + "fair.png", GalleryMainActivity.galleryInfolist.get(0).img_href_list.get(0));
	}

	/**
	 * Builds one RSS item with a fixed link and date. Title and description go in as-is, so
	 * callers pass markup already escaped as entities.
	 */
	static String item(String title, String description) {
		return "<item><title>" + title + "</title><link>https://www.school-site.example/index.html</link>"
				+ "<pubDate>Fri, 05 Dec 2025 15:30:00 GMT</pubDate><description>" + description + "</description></item>";
	}

	@Test
	public void itemsWithoutMarkupOrWithRelativeAddressesAndAFailedTranslationLeaveTheRestShown() throws Exception {
		// Serves three items: one with no image markup, one whose addresses are relative, and one
		// with absolute addresses.
		serve("www.school-site.example/feeds/photos.rss", "<rss><channel>" + item("Summer", "")
				+ item("Fair&lt;img id=\"G2\" src=\"images/fair.png\"&gt;", "&lt;a href=\"images/fair.png\"&gt;&lt;img src=\"images/fair.png\"&gt;&lt;/a&gt;")
				+ item("Sports day&lt;img id=\"G1\" src=\"" + IMAGES + "sports-day-1.png\"&gt;", "&lt;a href=\"" + IMAGES + "sports-day-1.png\"&gt;&lt;/a&gt;")
				+ "</channel></rss>");
		menuAfterPrefetch();
		// Two of the three items reach the list. The first kept entry has no image addresses, and
		// the second has the absolute Sports day address.
		assertTrue(GalleryMainActivity.galleryInfolist.get(0).img_href_list.isEmpty());
		assertEquals(IMAGES + "sports-day-1.png", GalleryMainActivity.galleryInfolist.get(1).img_href_list.get(0));

		// Clearing the list makes the newly started screen parse the feed itself, and it also
		// yields two rows.
		GalleryMainActivity.galleryInfolist.clear();
		ListView list = (ListView) start(GalleryMainActivity.class, new Intent()).findViewById(R.id.gallery_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// The translation reply is an error and the language is French. The list is not cleared
		// this time, yet the title still shows as plain "Fair", untranslated and without its image
		// markup.
		serve(TRANSLATE, "Service unavailable");
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		ListView cached = (ListView) start(GalleryMainActivity.class, new Intent()).findViewById(R.id.gallery_list);
		waitFor(() -> cached.getAdapter() != null);
		assertEquals("Fair", text(cached.getAdapter().getView(0, null, cached), R.id.title));
	}
}
