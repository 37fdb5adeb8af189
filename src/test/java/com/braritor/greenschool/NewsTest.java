/*
 * Tests the news list and its detail pager against served RSS feeds. It covers month headers, the
 * "n/total" page label, the share drawer, French titles whose share keeps the item link, and items
 * without a link. The static helpers here are reused by NewsLetterTest. Tests that need their own
 * feed write it into a temporary folder and restart serving over it before starting the screen.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.Utilities;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

public class NewsTest extends AppTestBase {

	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	/** Writes a feed of these items into the test's own site folder. */
	static void serve(TemporaryFolder site, String feed, String items) throws Exception {
		// Files go under the host name and then the feeds path, so the served address maps
		// straight to a file. A second call with the same feed name replaces that feed.
		Path dir = site.getRoot().toPath().resolve("www.school-site.example/feeds");
		Files.createDirectories(dir);
		Files.write(dir.resolve(feed), ("<rss><channel>" + items + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static ListView loadedList(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.news_list);
		// The adapter is set once loading finishes, so the wait holds until it exists and has at
		// least one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void newsListHasMonthHeadersAndOpensPagerWithShareDrawer() {
		NewsActivity news = start(NewsActivity.class, new Intent().putExtra("heading", "News"));
		ListView list = loadedList(news);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 still shows the "November 2025" header because its month differs from row 0's
		// December.
		assertEquals("December 2025", text(row(list, 0), R.id.title_header));
		View second = row(list, 1);
		assertEquals("Sports day photos", text(second, R.id.title));
		assertEquals("24 Nov", text(second, R.id.date));
		assertEquals("November 2025", text(second, R.id.title_header));
		assertEquals(View.VISIBLE, second.findViewById(R.id.title_header).getVisibility());

		list.performItemClick(second, 1, 1);
		NewsDetailActivity detail = next(news, NewsDetailActivity.class);
		TextView pageNo = (TextView) detail.findViewById(R.id.page_no);
		// The label is one-based: index 1 of three items shows "2/3". Moving to index 2 changes it
		// to "3/3".
		assertEquals("2/3", pageNo.getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.web_pager);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals("3/3", pageNo.getText().toString());
		// A page's HTML is loaded after the pager moves, so the wait holds until a child page
		// contains the expected text.
		waitFor(() -> pageShowing(pager, "Meadow Farm"));

		View drawer = detail.findViewById(R.id.drawer_layout);
		// The drawer starts hidden. Share opens it and the close button hides it again.
		assertEquals(View.GONE, drawer.getVisibility());
		detail.findViewById(R.id.share_button).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		detail.findViewById(R.id.drawer_close).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
	}

	private static boolean pageShowing(ViewPager pager, String text) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView page = (WebView) pager.getChildAt(i);
			if (shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void translatedNewsKeepsEachItemsLinkForSharing() {
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		NewsActivity news = start(NewsActivity.class, new Intent().putExtra("heading", "News"));
		ListView list = loadedList(news);
		View second = row(list, 1);
		// The title shown is the French reply, while the shared text still ends with the item's
		// own link.
		assertEquals("Sports journée photos", text(second, R.id.title));
		second.findViewById(R.id.share_btn).performClick();
		Intent shared = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://www.school-site.example/news/sports-day.html"));
	}

	@Test
	public void onlyAChangeOfMonthStartsAHeader() throws Exception {
		// The three dates are 5 Dec, 1 Dec and 24 Nov. Row 1 shares December with row 0, so it
		// gets no header, and row 2 starts November.
		String item = "<item><title>%s</title><link>https://www.school-site.example/</link><pubDate>%s</pubDate><description>d</description></item>";
		serve(site, "news.rss", String.format(item, "A", "Fri, 05 Dec 2025 15:30:00 +0000")
				+ String.format(item, "B", "Mon, 01 Dec 2025 10:00:00 +0000") + String.format(item, "C", "Mon, 24 Nov 2025 10:00:00 +0000"));
		standIns = StandIns.start(DATA, site.getRoot().toPath());
		ListView list = loadedList(start(NewsActivity.class, new Intent()));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.title_header).getVisibility());
		assertEquals("November 2025", text(row(list, 2), R.id.title_header));
	}

	@Test
	public void translatedTitlesMayHoldAnAmpersandAndAnItemWithoutLinkIsNotShared() throws Exception {
		// The item has no link, and its title holds an escaped ampersand.
		serve(site, "news.rss", "<item><title>Fish &amp; chips</title><pubDate>Fri, 05 Dec 2025 15:30:00 +0000</pubDate><description>d</description></item>");
		standIns = StandIns.start(DATA, site.getRoot().toPath());
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		NewsActivity news = start(NewsActivity.class, new Intent());
		ListView list = loadedList(news);
		// Even with French selected, the title is shown with a plain "&".
		assertEquals("Fish & chips", text(row(list, 0), R.id.title));

		list.performItemClick(row(list, 0), 0, 0);
		NewsDetailActivity detail = next(news, NewsDetailActivity.class);
		// Sharing to Twitter without a link shows the "try again" toast instead of starting
		// anything.
		detail.findViewById(R.id.twitter).performClick();
		assertEquals("Please try again later !!!", ShadowToast.getTextOfLatestToast());
	}
}
