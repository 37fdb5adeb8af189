/*
 * Checks the RSS reader. The Android SAX parser turns a feed file into Message objects, with
 * entities decoded and missing parts left empty. Message's setters reformat dates according to
 * static formats. Because the formats are static, @Before sets them before every test so the
 * expected strings hold in any test order.
 */
package com.braritor.rssfeedreaders;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	@Before
	public void callersFormats() {
		Message.setNewsDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		Message.setDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		Message.setCalendarDateFormat("yyyy-MM-dd-HH:mm:ss");
	}

	@Test
	public void parserReadsItemsWithDecodedTextEmptyMissingPartsAndCalendarStart() throws Exception {
		File feed = File.createTempFile("feed", ".rss");
		feed.deleteOnExit();
		Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><title>School</title>"
				+ "<item><title>Fair &amp; fun</title><link>https://www.school-site.example/fair.html</link>"
				+ "<pubDate>Fri, 05 Dec 2025 12:00:00 +0000</pubDate><description>&lt;p&gt;Thanks&lt;/p&gt;</description></item>"
				+ "<item><title>No text</title><pubDate>Mon, 24 Nov 2025 12:00:00 +0000</pubDate></item>"
				+ "<item><title>Trip</title><pubDate>Mon, 24 Nov 2025 12:00:00 +0000</pubDate>"
				+ "<startDate>2014-03-05-09:30:00</startDate><endDate>2014-03-07-15:00:00</endDate></item>"
				+ "</channel></rss>").getBytes(StandardCharsets.UTF_8));
		// feedUrl is a static field that the parser reads. A file URI points it at the temporary
		// feed.
		FeedParserFactory.feedUrl = feed.toURI().toString();
		List<Message> items = FeedParserFactory.getParser(ParserType.ANDROID_SAX).parse();

		assertEquals(3, items.size());
		assertEquals("Fair & fun", items.get(0).getTitle());
		assertEquals("https://www.school-site.example/fair.html", items.get(0).getLink().toExternalForm());
		// The escaped HTML in the description is decoded once, which yields markup rather than
		// plain text.
		assertEquals("<p>Thanks</p>", items.get(0).getDescription());
		// The date "Fri, 05 Dec 2025 12:00:00 +0000" is read with the news format and shown as "05
		// Dec 2025".
		assertEquals("05 Dec 2025", items.get(0).getDate());
		// An item with no description gives "", not null.
		assertEquals("", items.get(1).getDescription());
		// The start date "2014-03-05-09:30:00" is read with the calendar format and shown as day,
		// month number and year: "05 03 2014".
		assertEquals("05 03 2014", items.get(2).getStartDate());
		assertEquals("07 03 2014", items.get(2).getEndDate());
	}

	@Test
	public void datesShowInTheListAndDetailFormsUnderEachCallersFormat() {
		Message news = new Message();
		news.setDate("Fri, 05 Dec 2025 12:00:00 +0000");
		assertEquals("05 Dec 2025", news.getDate());
		// getMonth gives 12 for December, and getYear gives the two-digit year, 25.
		assertEquals(12, news.getMonth());
		assertEquals(25, news.getYear());

		// Google's start "yyyy-MM-dd-HH:mm:ss+hh:mm": the time as written, the offset left off
		Message timed = new Message();
		timed.setStartDate("2014-03-05-09:30:00+01:00");
		timed.setEndDate("2014-03-06-18:00:00+01:00");
		// Setting the start date also sets getDate, as "05 Mar 2014", and getTime keeps the
		// written 09:30.
		assertEquals("05 Mar 2014", timed.getDate());
		assertEquals("05 03 2014", timed.getStartDate());
		assertEquals("06 03 2014", timed.getEndDate());
		assertEquals("09:30", timed.getTime());
		assertEquals(3, timed.getMonth());
		assertEquals(14, timed.getYear());

		Message allDay = new Message();
		allDay.setDate("2014-01-31-00:00:00+01:00");
		assertEquals("00:00", allDay.getTime());
		assertEquals(1, allDay.getMonth());

		Message unread = new Message();
		unread.setDate("soon");
		// Text that no format can parse leaves the date, time and end date as "", with no
		// exception thrown.
		assertEquals("", unread.getDate());
		assertEquals("", unread.getTime());
		assertEquals("", unread.getEndDate());
	}
}
