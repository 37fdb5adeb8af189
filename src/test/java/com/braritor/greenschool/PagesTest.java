/*
 * Drives the main menu's screens end to end under Robolectric. Each test opens a screen by
 * clicking its menu row, waits for the screen's WebView or list to fill from the served feeds, and
 * then checks what it shows and which intents its links start. open() keeps one MainScreen in the
 * menu field, so every screen opened within a test comes from the same menu. page() and click()
 * read and drive a screen's WebView through its shadow. The row, text and loadedList helpers come
 * from NewsTest.
 */
package com.braritor.greenschool;

import static com.braritor.greenschool.NewsTest.loadedList;
import static com.braritor.greenschool.NewsTest.row;
import static com.braritor.greenschool.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.braritor.models.Utilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PagesTest extends AppTestBase {

	/**
	 * Created by the first open() call and reused after that. JUnit builds a new test instance for
	 * each test method, so this field starts out null in every test.
	 */
	private MainScreen menu;

	/** Clicks the menu row of that action and shows the screen it started. */
	private <T extends Activity> T open(String action, Class<T> type) {
		if (menu == null) {
			menu = start(MainScreen.class, new Intent());
		}
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		String[] entries = menu.getResources().getStringArray(R.array.menu_array);
		int i = 0;
		// Each menu_array entry has the form "label/action". The loop looks for the entry whose
		// part after the slash equals action, so i is also that entry's row in the list. Nothing
		// bounds the loop: an action that is not in the array runs past its end and throws
		// ArrayIndexOutOfBoundsException.
		while (!entries[i].split("/")[1].equals(action)) {
			i++;
		}
		list.performItemClick(row(list, i), i, i);
		return next(menu, type);
	}

	/** The page the screen's WebView shows, once loaded. */
	static String page(Activity screen) {
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.web_view));
		// A screen can show content through loadData, loadDataWithBaseURL or loadUrl, and it may
		// only do so after a background fetch. The wait therefore ends as soon as any one of the
		// three has been recorded.
		waitFor(() -> web.getLastLoadData() != null || web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null);
		// The checks run in a fixed order: loadData's data first, then the base-URL data, and
		// otherwise the loaded URL itself. A screen that only loads an address therefore returns
		// that address, which is what the web screen check relies on.
		return web.getLastLoadData() != null ? web.getLastLoadData().data
				: web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
	}

	/** Follows a link of the screen's page as its WebViewClient does. */
	static boolean click(Activity screen, String url) {
		WebView web = (WebView) screen.findViewById(R.id.web_view);
		// Goes through the WebViewClient the screen installed. A true result means the app handled
		// the link itself; false means the WebView would load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void infoShowsFirstItemOfItsFeedAndHomeworkTheLettersFeed() {
		NewInformationActivity info = open("info", NewInformationActivity.class);
		assertEquals("Info", text(info.getWindow().getDecorView(), R.id.title));
		assertTrue(page(info).contains("Green School, School Lane, Greenford"));
		// Unlike page(), which accepts any of the three load forms, this line requires that the
		// info screen loaded its page with a base URL.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Green School, School Lane"));
		assertTrue(click(info, "mailto:office@school-site.example"));
		// A mailto link is not loaded in the WebView. It leaves the app as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());

		// The homework row opens the same activity class as info, yet shows different text. The
		// expected text comes from the feed tied to that row.
		NewInformationActivity homework = open("home_work", NewInformationActivity.class);
		assertTrue(page(homework).contains("Nativity play tickets"));
	}

	@Test
	public void linksLettersAndWebsite() {
		LinksActivity links = open("links", LinksActivity.class);
		assertTrue(page(links).contains("Useful links"));
		assertTrue(click(links, "https://www.school-site.example/calendar.ics"));
		// An external link leaves the app as a view intent that carries the exact URL clicked.
		assertEquals("https://www.school-site.example/calendar.ics", shadowOf(links).getNextStartedActivity().getDataString());

		LettersActivity letters = open("letters", LettersActivity.class);
		ListView list = loadedList(letters);
		// The letters feed yields three rows. The test reads month headers on rows 0 and 2, so the
		// letters are grouped by month.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("December", text(row(list, 0), R.id.title_header));
		assertEquals("Flu vaccination consent", text(row(list, 2), R.id.title).trim());
		assertEquals("November", text(row(list, 2), R.id.title_header));
		// Clicking a letter opens its PDF address through ACTION_VIEW instead of inside the app.
		list.performItemClick(row(list, 1), 1, 1);
		Intent view = shadowOf(letters).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.school-site.example/files/letters/christmas-lunch.pdf", view.getDataString());

		WebActivity web = open("web", WebActivity.class);
		assertEquals("https://www.school-site.example/index.html", page(web));
		assertTrue(click(web, "https://www.school-site.example/feeds/news.rss"));
		// A link on the site's own pages returns true but starts no activity, so the web screen
		// handles that link itself.
		assertEquals(null, shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void eachMenuScreenWithAFeedOfItsOwnShowsThatFeed() {
		// Each call clicks another row of the same menu. The activity class each action opens does
		// not always match the action's name, for example sports_fixture opens
		// SchoolDinnerActivity.
		assertTrue(page(open("term_date", TermDatesActivity.class)).contains("Term dates 2025-2026"));
		assertTrue(page(open("sports_fixture", SchoolDinnerActivity.class)).contains("Netball: Riverside v Green School"));
		assertTrue(page(open("maps_away", MessageHomeActivity.class)).contains("Hill Street School"));
		assertTrue(page(open("music_timetable", MusicTimeTable.class)).contains("Violin, 9:00"));
		assertEquals("Junior choir sings at the town hall", text(row(loadedList(open("news_two", NewsActivity_Two.class)), 0), R.id.title));
		assertEquals("Junior December newsletter", text(row(loadedList(open("newsletter_two", NewsLetter_Two.class)), 0), R.id.title));
	}

	@Test
	public void anEmptyFeedShowsTheFailureToast() throws Exception {
		// A feed whose channel holds no items counts as a load failure, and the screen shows the
		// "Failed to load" toast.
		serve("www.school-site.example/feeds/empty.rss", "<rss><channel></channel></rss>");
		start(NewInformationActivity.class, new Intent().putExtra("url", "https://www.school-site.example/feeds/empty.rss"));
		waitFor(() -> "Failed to load".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the recorded toast so that the second wait cannot be satisfied by the toast from
		// the first screen.
		ShadowToast.reset();
		// LinksActivity gets no url extra, so it fetches a fixed feed address. Serving an empty
		// channel there makes it fail the same way.
		serve("www.school-site.example/feeds/links.rss", "<rss><channel></channel></rss>");
		start(LinksActivity.class, new Intent());
		waitFor(() -> "Failed to load".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedTranslationShowsThePageUntranslated() throws Exception {
		// The translation address answers with plain text. With French selected, both pages still
		// show their English text instead of failing.
		serve(TRANSLATE, "Service unavailable");
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		assertTrue(page(start(LinksActivity.class, new Intent())).contains("Useful links"));
		assertTrue(page(open("info", NewInformationActivity.class)).contains("Green School, School Lane, Greenford"));
	}
}
