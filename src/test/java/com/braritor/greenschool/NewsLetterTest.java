/*
 * Covers the newsletter, information and letters screens, which read RSS feeds whose descriptions
 * hold sections of PDF links. The checks cover section headers, the opened or shared PDF address,
 * and the rule that rows without a size are kept by newsletters but dropped by letters. They also
 * check untranslated rows when translation fails, and that rows are kept when a refresh returns an
 * empty feed. One test writes its own feeds to a temporary folder and restarts serving over it.
 */
package com.braritor.greenschool;

import static com.braritor.greenschool.NewsTest.loadedList;
import static com.braritor.greenschool.NewsTest.row;
import static com.braritor.greenschool.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braritor.models.Utilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import standins.StandIns;

public class NewsLetterTest extends AppTestBase {

	/**
	 * This is a fresh folder for each test. The test that writes its feeds here serves from it.
	 */
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	@Test
	public void newsletterAndInformationRowsOpenAndShareTheirPdf() {
		NewsLetterActivity letters = start(NewsLetterActivity.class, new Intent().putExtra("heading", "Newsletters"));
		ListView list = loadedList(letters);
		assertEquals(3, list.getAdapter().getCount());
		// Rows 0 and 2 start new sections, so they show headers. Row 1 belongs to row 0's section
		// and its header is hidden.
		assertEquals("Autumn term 2025", text(row(list, 0), R.id.title_header));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.title_header).getVisibility());
		assertEquals("Summer term 2025", text(row(list, 2), R.id.title_header));
		assertEquals("November newsletter", text(row(list, 1), R.id.title));
		// Clicking a row opens its PDF address in a view intent.
		list.performItemClick(row(list, 1), 1, 1);
		Intent view = shadowOf(letters).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.school-site.example/files/newsletters/november-2025.pdf", view.getDataString());
		row(list, 2).findViewById(R.id.share_btn).performClick();
		Intent shared = shadowOf(letters).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// The share text is the row title, a newline, and the PDF address.
		assertEquals("July newsletter\nhttps://www.school-site.example/files/newsletters/july-2025.pdf", shared.getStringExtra(Intent.EXTRA_TEXT));

		NewsLetterActivity_Junior info = start(NewsLetterActivity_Junior.class, new Intent().putExtra("heading", "Information"));
		ListView infoList = loadedList(info);
		assertEquals(3, infoList.getAdapter().getCount());
		assertEquals("Forms", text(row(infoList, 2), R.id.title_header));
		infoList.performItemClick(row(infoList, 2), 2, 2);
		assertEquals("https://www.school-site.example/files/forms/absence-request.pdf", shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void rowsWithoutSizeAreKeptInNewslettersButDroppedInLetters() throws Exception {
		// One section "Autumn" holds two links: A has no size after it, and B is followed by "(1
		// KB)".
		String item = "<item><title>T</title><description>&lt;section&gt;&lt;h3&gt;Autumn&lt;/h3&gt;&lt;ul&gt;"
				+ "&lt;li&gt;&lt;a href=\"/files/a.pdf\" target=\"_blank\"&gt;A&lt;/a&gt;&lt;/li&gt;"
				+ "&lt;li&gt;&lt;a href=\"/files/b.pdf\" target=\"_blank\"&gt;B&lt;/a&gt; (1 KB)&lt;/li&gt;&lt;/ul&gt;&lt;/section&gt;</description></item>";
		NewsTest.serve(site, "newsletters.rss", item);
		NewsTest.serve(site, "letters.rss", item);
		// Serving is restarted with the temporary folder as its root, so the two feeds just
		// written are what the screens load.
		standIns = StandIns.start(DATA, site.getRoot().toPath());

		ListView newsletters = loadedList(start(NewsLetterActivity.class, new Intent()));
		// The newsletter screen keeps both links, A included, even though A has no size.
		assertEquals(2, newsletters.getAdapter().getCount());
		assertEquals("A", text(row(newsletters, 0), R.id.title));

		LettersActivity letters = start(LettersActivity.class, new Intent());
		ListView list = loadedList(letters);
		// The letters screen keeps only B, the link with a size. Its title may carry surrounding
		// spaces, so it is trimmed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("B", text(row(list, 0), R.id.title).trim());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("https://www.school-site.example/files/b.pdf", shadowOf(letters).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFailedTranslationLeavesTheRowsUntranslated() throws Exception {
		// The translation reply is an error while French is selected, and both screens still show
		// their English titles.
		serve(TRANSLATE, "Service unavailable");
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		assertEquals("November newsletter", text(row(loadedList(start(NewsLetterActivity.class, new Intent())), 1), R.id.title));
		assertEquals("Flu vaccination consent", text(row(loadedList(start(LettersActivity.class, new Intent())), 2), R.id.title).trim());
	}

	@Test
	public void aRefreshThatFindsNothingKeepsTheRowsShown() throws Exception {
		NewsLetterActivity letters = start(NewsLetterActivity.class, new Intent());
		ListView list = loadedList(letters);
		NewsLetterActivity_Junior info = start(NewsLetterActivity_Junior.class, new Intent());
		ListView infoList = loadedList(info);
		// Both feeds are replaced with empty channels before the refresh.
		serve("www.school-site.example/feeds/newsletters.rss", "<rss><channel></channel></rss>");
		serve("www.school-site.example/feeds/information.rss", "<rss><channel></channel></rss>");
		// Each refresh is awaited through its progress dialog closing. After that, both lists
		// still hold their three rows. The information screen's dialog is read from the class, and
		// the newsletter screen's from the instance.
		letters.refreshListHandler(null);
		waitFor(() -> !letters.pd.isShowing());
		assertEquals(3, list.getAdapter().getCount());
		info.refreshListHandler(null);
		waitFor(() -> !NewsLetterActivity_Junior.pd.isShowing());
		assertEquals(3, infoList.getAdapter().getCount());
	}
}
