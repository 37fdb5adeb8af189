/*
 * Checks the school calendar screen against the served event feed: row titles, dates and times,
 * and one month header per month change. It also covers the month grid view, the detail pager with
 * its mail share, and events written to the device calendar, both timed and all-day. A setup step
 * clears the static event list so each test loads it again. The static helpers here are reused by
 * other test classes.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoogleCalendarTest extends AppTestBase {

	// the stand-in's events from today on (stubs/data/calendar-events.txt), in days from today
	static final int[] DAYS = { 1, 3, 7, 14, 21 };
	/**
	 * The titles run in the same order as DAYS, so TITLES[i] is the event DAYS[i] days from today.
	 */
	static final String[] TITLES = { "Parents' evening", "INSET day", "Sports day", "Half term", "Summer concert" };

	/**
	 * Each menu_array entry is split on "/", and its second part is compared with the action. The
	 * first match gives the row to click. If nothing matches, the loop runs past the end of the
	 * array and throws.
	 */
	static void clickRow(MainScreen menu, String action) {
		String[] rows = menu.getResources().getStringArray(R.array.menu_array);
		int row = 0;
		while (!rows[row].split("/")[1].equals(action)) {
			row++;
		}
		((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, row, row);
	}

	/** Clicks the menu row of this action and shows the screen it starts. */
	static <T extends Activity> T fromMenu(String action, Class<T> type) {
		MainScreen menu = start(MainScreen.class, new Intent());
		clickRow(menu, action);
		return next(menu, type);
	}

	static ListView loadedList(Activity screen) {
		// The list view exists only once the events have loaded, so the wait is on the view being
		// present rather than on its adapter.
		waitFor(() -> screen.findViewById(R.id.calendar_list_view) != null);
		return (ListView) screen.findViewById(R.id.calendar_list_view);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the grid cell of this day of the month; true when it is bold (has events). */
	static boolean tapDay(Activity screen, int day) {
		GridView grid = (GridView) screen.findViewById(R.id.calendar_grid);
		// The scan starts at cell 7, so cells 0 to 6 are never compared or tapped.
		int i = 7;
		while (!((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString().equals(String.valueOf(day))) {
			i++;
		}
		TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
		grid.performItemClick(cell, i, i);
		// The cell's typeface style is read after the click, from the same view that was clicked.
		return cell.getTypeface().getStyle() == Typeface.BOLD;
	}

	static boolean pageShows(ViewPager pager, String text) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A match in the last HTML loaded into any child page counts. Only pages the ViewPager
			// has created are children, so the target page must be current or next to it.
			if (shadowOf((WebView) pager.getChildAt(i)).getLastLoadDataWithBaseURL().data.contains(text)) {
				return true;
			}
		}
		return false;
	}

	static long millis(LocalDateTime time) {
		// Converts a local time to epoch milliseconds in the system zone, the same basis the
		// inserted event values are compared on.
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Before
	public void forgetEarlierLoad() {
		// The calendar list is static, so without this each test after the first would reuse the
		// events already loaded.
		GoogleCalendarActivity.calendars_list.clear();
	}

	@Test
	public void menuRowListsEventsFromTodayAndDetailAddsAndSharesThePageShown() {
		GoogleCalendarActivity screen = fromMenu("google_calendar", GoogleCalendarActivity.class);
		ListView list = loadedList(screen);
		assertEquals(TITLES.length, list.getAdapter().getCount());
		for (int i = 0; i < TITLES.length; i++) {
			assertEquals(TITLES[i], text(row(list, i), R.id.title));
		}
		View first = row(list, 0);
		// The first event is tomorrow at 18:00, shown as "dd MMM yyyy" for the date plus a
		// separate time.
		assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy")), text(first, R.id.date));
		assertEquals("18:00", text(first, R.id.time));

		// The calendar button opens the simple calendar screen. The text button then moves the
		// pager to page 1.
		screen.findViewById(R.id.calendar).performClick();
		next(screen, SimpleCalendarViewActivity.class);
		screen.findViewById(R.id.cal_view_txt).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.calender_pager)).getCurrentItem());
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// The tap is checked only when tomorrow falls in the current month. For example, on the
		// 31st, tomorrow falls in the next month and the check is skipped.
		if (tomorrow.getMonth() == LocalDate.now().getMonth()) {
			assertTrue(tapDay(screen, tomorrow.getDayOfMonth()));
			assertEquals(GoogleCalendarDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}

		// Row 2 is "Sports day", and the detail pager opens at that same index.
		list.performItemClick(row(list, 2), 2, 2);
		GoogleCalendarDetailActivity detail = next(screen, GoogleCalendarDetailActivity.class);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.web_pager);
		assertEquals(2, pager.getCurrentItem());
		// Switching to page 0 makes the first event the one that is shown and shared.
		pager.setCurrentItem(0);
		assertTrue(pageShows(pager, "teachers in the main hall."));

		// The drawer starts visible. Email hides it and the share button shows it again, and the
		// mail carries the title and text of page 0.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.drawer_layout).getVisibility());
		detail.findViewById(R.id.email).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.drawer_layout).getVisibility());
		detail.findViewById(R.id.share_button).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.drawer_layout).getVisibility());
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(TITLES[0], mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Meet your child's teachers in the main hall.", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		// The inserted row runs from 18:00 to 20:00 tomorrow. The all-day column is left unset
		// because the event is timed.
		detail.findViewById(R.id.add_to_calendar_button).performClick();
		ContentValues event = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(TITLES[0], event.getAsString("title"));
		assertEquals(millis(LocalDate.now().plusDays(1).atTime(18, 0)), (long) event.getAsLong("dtstart"));
		assertEquals(millis(LocalDate.now().plusDays(1).atTime(20, 0)), (long) event.getAsLong("dtend"));
		assertNull(event.get(CalendarContract.Events.ALL_DAY));
		assertEquals("Event add successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void allDayEventsHideTheTimeAddAsWholeDaysAndMonthsGetOneHeader() {
		GoogleCalendarActivity screen = start(GoogleCalendarActivity.class, new Intent());
		ListView list = loadedList(screen);
		for (int i = 0; i < DAYS.length; i++) {
			LocalDate day = LocalDate.now().plusDays(DAYS[i]);
			// A header shows on the first row, or when an event's month differs from the previous
			// event's month. For example, if today is 20 June, day 1 (21 June) gets a header, day
			// 3 does not, and day 14 (4 July) does.
			boolean header = i == 0 || day.getMonth() != LocalDate.now().plusDays(DAYS[i - 1]).getMonth();
			View view = row(list, i);
			assertEquals(TITLES[i], header ? View.VISIBLE : View.GONE, view.findViewById(R.id.title_header).getVisibility());
			if (header) {
				assertEquals(day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)), text(view, R.id.title_header));
			}
		}
		View insetDay = row(list, 1);
		// "INSET day" is all-day, so its time field is hidden and only the date shows.
		assertEquals(View.GONE, insetDay.findViewById(R.id.time).getVisibility());
		assertEquals(LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd MMM yyyy")), text(insetDay, R.id.date));

		list.performItemClick(insetDay, 1, 1);
		GoogleCalendarDetailActivity detail = next(screen, GoogleCalendarDetailActivity.class);
		detail.findViewById(R.id.add_to_calendar_button).performClick();
		ContentValues event = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("INSET day", event.getAsString("title"));
		// An all-day event is inserted from midnight of its day to midnight of the next day, with
		// the all-day flag set to true.
		assertEquals(millis(LocalDate.now().plusDays(3).atStartOfDay()), (long) event.getAsLong("dtstart"));
		assertEquals(millis(LocalDate.now().plusDays(4).atStartOfDay()), (long) event.getAsLong("dtend"));
		assertEquals(Boolean.TRUE, event.getAsBoolean(CalendarContract.Events.ALL_DAY));
	}

	@Test
	public void anErrorReplyLoadsAnEmptyList() throws Exception {
		// With an error body in place of JSON, the list view is still created but gets no adapter.
		serve("www.googleapis.com/calendar/v3/calendars/school@group.calendar.google.com/events", "Backend Error");
		ListView list = loadedList(start(GoogleCalendarActivity.class, new Intent()));
		assertNull(list.getAdapter());
	}
}
