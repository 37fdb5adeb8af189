/*
 * Picks French in the settings' language list and checks that the translated strings, kept in
 * shared preferences, replace labels on the menu, the admin list and the alerts. Each menu row's
 * action stays as it was, so clicks still route to the same screens. chooseFrench waits until the
 * "translatedArray" and "str_add_channel_hint" preferences are non-empty, which marks the
 * translation as done. pickFrench only starts the translation, which lets the failure test watch
 * the progress dialog close.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.Utilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TranslateTest extends AppTestBase {

	static void click(ListView list, int position) {
		// getView with a null convertView builds a fresh row view from the adapter, so rows can be
		// checked and clicked without laying out the list.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String label(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Opens the language list from the settings and picks French (languages are listed by code). */
	private TranslateActivity pickFrench() {
		SettingActivity settings = start(SettingActivity.class, new Intent());
		// Row 1 of the settings list opens the language list.
		click((ListView) settings.findViewById(R.id.list), 1);
		TranslateActivity translate = next(settings, TranslateActivity.class);
		ListView languages = (ListView) translate.findViewById(R.id.list_translation);
		waitFor(() -> languages.getAdapter() != null);
		// Guards that position 4 really is French before clicking it.
		assertEquals("French", label(languages, 4, R.id.title));
		click(languages, 4);
		return translate;
	}

	private TranslateActivity chooseFrench() {
		TranslateActivity translate = pickFrench();
		waitFor(() -> Utilities.getSharedPreferencesString(translate, "translatedArray").length() > 0
				&& Utilities.getSharedPreferencesString(translate, "str_add_channel_hint").length() > 0);
		return translate;
	}

	@Test
	public void choosingFrenchTranslatesMenuAdminAndAlerts() {
		TranslateActivity translate = chooseFrench();
		waitFor(() -> "Langue".equals(((TextView) translate.findViewById(R.id.title)).getText().toString()));

		MainScreen menu = start(MainScreen.class, new Intent());
		ListView rows = (ListView) menu.findViewById(R.id.menu_list);
		assertEquals("Alertes", label(rows, 0, R.id.menu_lable));

		AdminMainActivity admin = start(AdminMainActivity.class, new Intent());
		// The admin panel's title stays in English while its list label is translated.
		assertEquals("Administration Panel", ((TextView) admin.findViewById(R.id.title)).getText().toString());
		assertEquals("Envoyer Alerte", label((ListView) admin.findViewById(R.id.list), 0, R.id.menu_lable));

		click(rows, 0);
		AlertActivity alerts = next(menu, AlertActivity.class);
		assertEquals("Alertes", ((TextView) alerts.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) alerts.findViewById(R.id.news_list);
		// The alert texts come from a feed and are translated as well, so the wait is for both
		// rows to be present.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("École reopens on lundi at 8:45.", label(list, 1, R.id.title));
	}

	@Test
	public void translatedMenuKeepsEveryActionAndTheChoiceIsMarkedOnReturn() {
		chooseFrench();
		MainScreen menu = start(MainScreen.class, new Intent());
		String[] entries = menu.getResources().getStringArray(R.array.menu_array);
		// The translated menu keeps one entry per menu_array item, and each entry's action is
		// still the part after the slash, so only the labels change.
		assertEquals(entries.length, menu.menuListArray.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i].split("/")[1], menu.menuListArray.get(i).action);
		}
		ListView rows = (ListView) menu.findViewById(R.id.menu_list);
		assertEquals("École Calendrier", label(rows, 4, R.id.menu_lable));
		click(rows, 4);
		// The screen opened from a row gets the translated label as its "heading" extra.
		assertEquals("École Calendrier", shadowOf(menu).getNextStartedActivity().getStringExtra("heading"));

		TranslateActivity again = start(TranslateActivity.class, new Intent());
		assertEquals("Langue", ((TextView) again.findViewById(R.id.title)).getText().toString());
		ListView languages = (ListView) again.findViewById(R.id.list_translation);
		waitFor(() -> languages.getAdapter() != null);
		// The chosen language row, position 4, shows its mark; other rows, such as row 2, have the
		// mark set to GONE.
		assertEquals(View.VISIBLE, languages.getAdapter().getView(4, null, languages).findViewById(R.id.img_mark).getVisibility());
		assertEquals(View.GONE, languages.getAdapter().getView(2, null, languages).findViewById(R.id.img_mark).getVisibility());
	}

	@Test
	public void aFailedTranslationClosesTheProgressAndKeepsTheMenu() throws Exception {
		serve(TRANSLATE, "Service unavailable");
		pickFrench();
		// When translation fails, the progress dialog is closed, and the menu keeps its English
		// labels.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView rows = (ListView) start(MainScreen.class, new Intent()).findViewById(R.id.menu_list);
		assertEquals("Alerts", label(rows, 0, R.id.menu_lable));
	}
}
