/*
 * Walks from the menu's settings icon into the channel list and checks the three settings entries
 * and the three channels, all ticked. It then unticks the first channel, adds a fourth channel on
 * the admin screen and checks that Refresh shows it unticked. Last, it opens the alert screen to
 * check that only one alert arrives. The steps share the running app's state, so the untick has to
 * happen before the alert screen is started.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ChannelsTest extends AppTestBase {

	@Test
	public void settingsOpenChannelsAndUntickingOneHidesItsAlerts() {
		MainScreen menu = MenuTest.menu().get();
		menu.findViewById(R.id.setting_img).performClick();
		SettingActivity settings = next(menu, SettingActivity.class);
		ListView entries = (ListView) settings.findViewById(R.id.list);
		String[] labels = {"Channels", "Language", "Admin"};
		// The counts are compared before the loop so that each getView index is known to be in
		// range.
		assertEquals(labels.length, entries.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) entries.getAdapter().getView(i, null, entries).findViewById(R.id.menu_lable)).getText().toString());
		}
		// Position 0 is "Channels", the first label checked above, and clicking it opens the
		// channel screen.
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);

		ChannelActivity channels = next(settings, ChannelActivity.class);
		ListView rows = (ListView) channels.findViewById(R.id.news_list);
		// The rows arrive after the screen starts, so the wait holds until at least one row exists
		// before any count is read.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		String[] names = {"General", "Year 1", "Sports"};
		assertEquals(names.length, rows.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
		}
		((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.checkbox)).setChecked(false);

		// a channel the admin adds meanwhile shows, unticked, once Refresh reloads the list
		AdminTest.login();
		AdminChannelActivity admin = start(AdminChannelActivity.class, new Intent());
		// The expected counts of 3 before and 4 after bracket the add click, so the new channel is
		// in place before Refresh is pressed.
		AdminTest.rows(admin, R.id.list, 3);
		AdminTest.type(admin, R.id.add_channels_edt, "Year 2");
		admin.findViewById(R.id.add_channels_btn).performClick();
		AdminTest.rows(admin, R.id.list, 4);
		channels.findViewById(R.id.refresh_button).performClick();
		// The added channel sits at index 3, after the three original channels.
		View added = AdminTest.rows(channels, R.id.news_list, 4).getAdapter().getView(3, null, rows);
		assertEquals("Year 2", ((TextView) added.findViewById(R.id.title)).getText().toString());
		assertFalse(((CheckBox) added.findViewById(R.id.checkbox)).isChecked());

		// the device now gets only the Year 1 / Sports alert (tasks run one after another)
		AlertActivity alerts = start(AlertActivity.class, new Intent().putExtra("heading", "Alerts"));
		ListView list = (ListView) alerts.findViewById(R.id.news_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// With "General" unticked, one alert is left, and its text is the shared Sports day
		// message.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(MenuTest.SPORTS_DAY, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
	}
}
