/*
 * Tests the main menu: device registration, the unread alert badge, the logo link, the settings
 * icon and the alert screen. The menu() helper resets the static alert count, starts the menu,
 * waits for registration, advances the main looper and waits for a fresh count. Other tests depend
 * on that order. After the alerts are viewed, a pause and resume make the menu count again, and
 * the badge disappears.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.Utilities;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTestBase {

	/**
	 * This is the text of the alert that a Year 1 and Sports subscriber receives. ChannelsTest
	 * checks against it too.
	 */
	static final String SPORTS_DAY = "Sports day moves to Friday; please bring a packed lunch.";

	/** Starts the menu, waits for its device registration and its first alert count. */
	static ActivityController<MainScreen> menu() {
		// Setting -1 first means the wait below passes only once a new count has been stored, not
		// on a value left from an earlier test.
		MainScreen.alertnum = -1;
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class, new Intent()).setup();
		waitFor(() -> controller.get().isDeviceRegistered);
		// The main looper's clock is moved four seconds ahead so that delayed work posted by the
		// menu runs before the count is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		waitFor(() -> MainScreen.alertnum >= 0);
		return controller;
	}

	static TextView badge(MainScreen menu, int row) {
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.menu_num);
	}

	@Test
	public void menuRegistersDeviceShowsUnreadBadgeOpensLogoAndSettings() {
		MainScreen menu = menu().get();
		// Registration leaves a non-empty "gcmappid" in the shared preferences.
		assertFalse(Utilities.getSharedPreferencesString(menu, "gcmappid").isEmpty());
		assertEquals(View.VISIBLE, badge(menu, 0).getVisibility());
		// Row 0 shows a badge of 2 unread alerts, while row 1 has none and its badge is hidden.
		assertEquals("2", badge(menu, 0).getText().toString());
		assertEquals(View.GONE, badge(menu, 1).getVisibility());

		// Only an ACTION_DOWN touch is sent, and it alone opens the logo address in a view intent.
		menu.findViewById(R.id.logo_c).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent logo = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, logo.getAction());
		assertEquals(menu.getString(R.string.logo_url), logo.getDataString());

		menu.findViewById(R.id.setting_img).performClick();
		next(menu, SettingActivity.class);
	}

	@Test
	public void alertsRowShowsMyAlertsMarksThemReadAndShares() {
		ActivityController<MainScreen> controller = menu();
		MainScreen menu = controller.get();
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertActivity alerts = next(menu, AlertActivity.class);
		assertEquals("Alerts", ((TextView) alerts.findViewById(R.id.title)).getText().toString());
		ListView rows = (ListView) alerts.findViewById(R.id.news_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(SPORTS_DAY, ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The channels text begins with a space before the comma-separated channel names.
		assertEquals(" Year 1, Sports", ((TextView) first.findViewById(R.id.txtChannels)).getText().toString());

		first.findViewById(R.id.share_btn).performClick();
		Intent share = shadowOf(alerts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the alert text, a newline, and the app address.
		assertEquals(SPORTS_DAY + "\n" + alerts.getString(R.string.app_url), share.getStringExtra(Intent.EXTRA_TEXT));

		// back on the menu the badge is gone
		MainScreen.alertnum = -1;
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		waitFor(() -> MainScreen.alertnum >= 0);
		assertEquals(0, MainScreen.alertnum);
		assertEquals(View.GONE, badge(menu, 0).getVisibility());
	}
}
