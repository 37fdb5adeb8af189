/*
 * Checks that the main screen's unread count and the alert list keep only alerts whose channels
 * overlap the user's channels, General and Year 1. It also checks that French translation falls
 * back to the original text when the reply fails or covers too few titles. siteDir writes the same
 * listalert reply under two host folders, so it is found under either name. Of the four alerts in
 * REPLY, 11, 13 and 14 match, and 12 (Year 10) does not.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlertsTest extends AppTestBase {

	/** A listalert reply holding alerts of other channels too, served in place of the web service's. */
	static final String REPLY = "{\"response\":{\"mychannels\":[\"General\",\"Year 1\"],\"alerts\":["
			+ alert("11", "For General", "[\\\"General\\\"]") + ","
			+ alert("12", "For Year 10", "[\\\"Year 10\\\"]") + ","
			+ alert("13", "For Sports and General", "[\\\"Sports\\\",\\\"General\\\"]") + ","
			+ alert("14", "Read already", "[\\\"Year 1\\\"]") + "]}}";

	static String alert(String id, String message, String channels) {
		// channels arrives already escaped, because p_Channels holds a JSON array encoded as a
		// string inside the JSON.
		return "{\"p_AlertID\":\"" + id + "\",\"p_Message\":\"" + message + "\",\"p_Channels\":\"" + channels
				+ "\",\"p_SendDate\":\"2024-01-02 10:00:00\",\"p_IsSend\":\"1\"}";
	}

	@Override
	protected Path siteDir() {
		try {
			Path site = Files.createTempDirectory("alerts-site");
			for (String host : new String[] {"www.app-service.example", "www.alerts-service.example"}) {
				Path file = site.resolve(host).resolve("ws/listalert.php");
				Files.createDirectories(file.getParent());
				Files.write(file, REPLY.getBytes(StandardCharsets.UTF_8));
			}
			return site;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void onlyAlertsOfMyChannelsShowAndReadOnesAreNotCounted() {
		// Alert14 is marked read in advance, so of the three matching alerts only 11 and 13 are
		// counted, giving 2.
		Utilities.setSharedPreferencesBoolean(RuntimeEnvironment.getApplication(), "Alert14", true);
		MenuTest.menu();
		assertEquals(2, MainScreen.alertnum);

		AlertActivity alerts = start(AlertActivity.class, new Intent().putExtra("heading", "Alerts"));
		ListView rows = (ListView) alerts.findViewById(R.id.news_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		String[] shown = {"For General", "For Sports and General", "Read already"};
		assertEquals(shown.length, rows.getAdapter().getCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.title)).getText().toString());
		}
		// Opening the list marks a shown alert read (13) but not a filtered one (12), and the
		// reply is cached to a file.
		assertTrue(Utilities.getSharedPreferencesBoolean(alerts, "Alert13"));
		assertFalse(Utilities.getSharedPreferencesBoolean(alerts, "Alert12"));
		assertTrue(new File(alerts.getFilesDir(), "ResponsmArray_http_response.txt").isFile());
	}

	private static ListView frenchAlerts() {
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "selectedLanguage", "fr");
		AlertActivity alerts = start(AlertActivity.class, new Intent().putExtra("heading", "Alerts"));
		return (ListView) alerts.findViewById(R.id.news_list);
	}

	@Test
	public void alertsStayUntranslatedWhereTheTranslationFailsOrIsCut() throws Exception {
		// A reply that is not JSON leaves every title as sent.
		serve(TRANSLATE, "Service unavailable");
		ListView rows = frenchAlerts();
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("For General", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.title)).getText().toString());

		// A reply with one translation covers only the first title; the test expects the later
		// rows to stay untranslated.
		serve(TRANSLATE, "{\"data\":{\"translations\":[{\"translatedText\":\"Alerte\"}]}}");
		ListView cut = frenchAlerts();
		waitFor(() -> cut.getAdapter() != null);
		assertEquals("Alerte", ((TextView) cut.getAdapter().getView(0, null, cut).findViewById(R.id.title)).getText().toString());
		assertEquals("Read already", ((TextView) cut.getAdapter().getView(2, null, cut).findViewById(R.id.title)).getText().toString());

		// With an empty alerts array the list still gets an adapter, but with zero rows.
		serve("www.alerts-service.example/ws/listalert.php", "{\"response\":{\"mychannels\":[\"General\"],\"alerts\":[]}}");
		ListView none = frenchAlerts();
		waitFor(() -> none.getAdapter() != null);
		assertEquals(0, none.getAdapter().getCount());
	}
}
