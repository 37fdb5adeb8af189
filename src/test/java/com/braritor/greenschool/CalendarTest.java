/*
 * Tests the calendar screens against an RSS feed written into a temporary site folder before each
 * test. The feed holds two items on the 2nd of this month, one all-day and one from 09:30 to
 * 11:00, plus a trip on the 10th of next month. The tests check the month-grouped list, the path
 * from a calendar-day tap to the detail pager, and writing an event to the calendar provider with
 * and without WRITE_CALENDAR granted. Dates are computed from today, so the expected headers and
 * timestamps follow the day the tests run.
 */
package com.braritor.greenschool;

import static com.braritor.greenschool.GoogleCalendarTest.fromMenu;
import static com.braritor.greenschool.GoogleCalendarTest.loadedList;
import static com.braritor.greenschool.GoogleCalendarTest.millis;
import static com.braritor.greenschool.GoogleCalendarTest.pageShows;
import static com.braritor.greenschool.GoogleCalendarTest.row;
import static com.braritor.greenschool.GoogleCalendarTest.tapDay;
import static com.braritor.greenschool.GoogleCalendarTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.Utilities;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The school calendar read from an RSS feed served at calendar_url, with dates of this month and the next. */
public class CalendarTest extends AppTestBase {

	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	/**
	 * The 2nd and the 10th exist in every month, so neither withDayOfMonth call can fail; in
	 * December, plusMonths(1) moves into January of the next year.
	 */
	final LocalDate day2 = LocalDate.now().withDayOfMonth(2);
	final LocalDate nextMonth = LocalDate.now().plusMonths(1).withDayOfMonth(10);

	@Override
	protected Path siteDir() {
		return site.getRoot().toPath();
	}

	/**
	 * LocalDate prints as yyyy-MM-dd, so a start reads as that date, a hyphen, then the time.
	 * Midnight to midnight marks the all-day item.
	 */
	static String item(String title, LocalDate day, String start, String end, String description) {
		return "<item><title>" + title + "</title><link>https://www.school-site.example/calendar.html</link><description>" + description
				+ "</description><startDate>" + day + "-" + start + "</startDate><endDate>" + day + "-" + end + "</endDate></item>";
	}

	/**
	 * Only the last item's description is a parameter, so a test can serve the feed with that
	 * description empty.
	 */
	void serveFeed(String lastDescription) throws Exception {
		Path feed = siteDir().resolve("www.googleapis.com/calendar/v3/calendars/school@group.calendar.google.com/events");
		Files.createDirectories(feed.getParent());
		Files.write(feed, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>School calendar</title>"
				+ item("Book week", day2, "00:00:00", "00:00:00", "Bring a favourite book.")
				+ item("Open morning", day2, "09:30:00", "11:00:00", "Visitors welcome.")
				+ item("School trip", nextMonth, "08:00:00", "16:00:00", lastDescription)
				+ "</channel></rss>").getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void serveFeed() throws Exception {
		serveFeed("The coach leaves at eight.");
	}

	static String monthYear(LocalDate day) {
		// Locale.ENGLISH keeps the month name the same whatever the machine's locale.
		return day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
	}

	@Test
	public void menuRowListsFeedByMonthAndCalendarDayOpensDetailThatAddsEvent() {
		CalendarActivity screen = fromMenu("calendar", CalendarActivity.class);
		assertEquals("School Calendar", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		ListView list = loadedList(screen);
		// A month header shows on the first row of each month. It is hidden on row 1, which shares
		// row 0's month, and shown again on row 2 for next month.
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Book week", text(first, R.id.title));
		assertEquals(day2.format(DateTimeFormatter.ofPattern("dd MMM")), text(first, R.id.date));
		// The midnight-to-midnight item shows no time.
		assertEquals(View.GONE, first.findViewById(R.id.time).getVisibility());
		assertEquals(monthYear(day2), text(first, R.id.title_header));
		View second = row(list, 1);
		assertEquals("09:30", text(second, R.id.time));
		assertEquals(View.GONE, second.findViewById(R.id.title_header).getVisibility());
		View third = row(list, 2);
		assertEquals(View.VISIBLE, third.findViewById(R.id.title_header).getVisibility());
		assertEquals(monthYear(nextMonth), text(third, R.id.title_header));

		screen.findViewById(R.id.calendar).performClick();
		// next only checks that the grid activity was started. The test then stays on this screen,
		// switches it to its own calendar view with cal_view_txt and taps day 2.
		next(screen, SimpleCalendarViewActivity.class);
		screen.findViewById(R.id.cal_view_txt).performClick();
		assertTrue(tapDay(screen, 2));
		// Day 2's first item is row 0, so the detail opens at position 0.
		assertEquals(0, shadowOf(screen).peekNextStartedActivity().getIntExtra("position", -1));
		CalendarDetailActivity detail = next(screen, CalendarDetailActivity.class);
		assertTrue(pageShows((ViewPager) detail.findViewById(R.id.web_pager), "Bring a favourite book."));
		detail.findViewById(R.id.drawer_close).performClick();
		detail.findViewById(R.id.share_button).performClick();
		// Closing the drawer and then pressing share leaves the drawer layout visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.drawer_layout).getVisibility());

		// With the permission already granted, the insert happens at once; the all-day item starts
		// at local midnight of day 2.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
		detail.findViewById(R.id.add_to_calendar_button).performClick();
		ContentValues event = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("Book week", event.getAsString(CalendarContract.Events.TITLE));
		assertEquals(millis(day2.atStartOfDay()), (long) event.getAsLong(CalendarContract.Events.DTSTART));
		assertEquals(Boolean.TRUE, event.getAsBoolean(CalendarContract.Events.ALL_DAY));
		assertEquals("Event add successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void addingWithoutCalendarPermissionAsksAndWritesOnlyOnceGranted() {
		CalendarActivity screen = start(CalendarActivity.class, new Intent());
		ListView list = loadedList(screen);
		// Row 1 is the timed event.
		list.performItemClick(row(list, 1), 1, 1);
		CalendarDetailActivity detail = next(screen, CalendarDetailActivity.class);

		detail.findViewById(R.id.add_to_calendar_button).performClick();
		// Without the permission the screen asks for WRITE_CALENDAR. The results are fed back by
		// hand under request code 2, and a denial writes nothing.
		assertArrayEquals(new String[] { Manifest.permission.WRITE_CALENDAR }, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
		String[] asked = { Manifest.permission.WRITE_CALENDAR };
		detail.onRequestPermissionsResult(2, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(shadowOf(detail.getContentResolver()).getInsertStatements().isEmpty());

		// Granting the same request writes the event, with 09:30 and 11:00 as start and end and no
		// all-day flag.
		detail.onRequestPermissionsResult(2, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		ContentValues event = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("Open morning", event.getAsString(CalendarContract.Events.TITLE));
		assertEquals(millis(day2.atTime(9, 30)), (long) event.getAsLong(CalendarContract.Events.DTSTART));
		assertEquals(millis(day2.atTime(11, 0)), (long) event.getAsLong(CalendarContract.Events.DTEND));
		assertNull(event.get(CalendarContract.Events.ALL_DAY));
	}

	@Test
	public void translatedFeedKeepsTheLastItemWithAnEmptyDescription() throws Exception {
		// With the last description empty and French selected, the list must still hold all three
		// items.
		serveFeed("");
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		ListView list = loadedList(start(CalendarActivity.class, new Intent()));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("École trip", text(row(list, 2), R.id.title));
	}
}
