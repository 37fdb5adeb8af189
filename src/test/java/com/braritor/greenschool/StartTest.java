/*
 * Covers the launch flow. SplashActivity checks the stored PIN with the server and starts either
 * MainScreen or AddPinActivity with a "msg" extra. AddPinActivity stores an accepted PIN and opens
 * the menu, answers a wrong PIN with an alert, and shows its keypad when the PIN is empty. Each
 * splash test advances the main looper clock by three seconds before waiting, so work the splash
 * posts with a delay can run.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.Utilities;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void splashWithoutPinOpensPinScreenThenRightPinOpensMenu() {
		SplashActivity splash = start(SplashActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		waitFor(() -> splash.isFinishing());
		assertTrue(splash.isFinishing());
		// no PIN stored yet: the server refuses and the PIN screen shows its text
		Intent toPin = shadowOf(splash).peekNextStartedActivity();
		assertEquals("Pin code is not correct", toPin.getStringExtra("msg"));
		AddPinActivity pin = next(splash, AddPinActivity.class);

		((EditText) pin.findViewById(R.id.et_add_pin)).setText("1234");
		((Button) pin.findViewById(R.id.send_pin_button)).performClick();
		waitFor(() -> shadowOf(pin).peekNextStartedActivity() != null);
		// The PIN is saved by the time the screen change is queued.
		assertEquals("1234", Utilities.getSharedPreferencesString(pin, "pin"));

		MainScreen menu = next(pin, MainScreen.class);
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		String[] entries = menu.getResources().getStringArray(R.array.menu_array);
		// The menu shows one row per menu_array entry, and each row's label is the part of the
		// entry before the slash.
		assertEquals(entries.length, list.getAdapter().getCount());
		assertEquals(entries[0].split("/")[0], ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.menu_lable)).getText().toString());
	}

	@Test
	public void storedPinGoesStraightToMenuAndAnyOtherReplyToPinScreen() throws Exception {
		// "1234" is the PIN the default server reply accepts, as the first test shows, so the
		// splash goes straight to the menu.
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "pin", "1234");
		SplashActivity again = start(SplashActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// Any reply other than an acceptance, here an expiry message, sends the splash to the PIN
		// screen.
		serve("www.apps.example/ws/authenticatepin.php", "{\"response\":{\"message\":\"Pin has expired\"}}");
		SplashActivity other = start(SplashActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
		assertEquals(AddPinActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPinShowsAlertAndEmptyPinShowsKeys() {
		Intent intent = new Intent().putExtra("msg", "");
		AddPinActivity pin = start(AddPinActivity.class, intent);
		((Button) pin.findViewById(R.id.send_pin_button)).performClick();
		// Submitting an empty PIN sends no request; it only makes the keypad layout visible.
		assertEquals(android.view.View.VISIBLE, pin.findViewById(R.id.layout_key).getVisibility());

		((EditText) pin.findViewById(R.id.et_add_pin)).setText("9999");
		((Button) pin.findViewById(R.id.send_pin_button)).performClick();
		// A progress dialog is shown while the PIN is checked. The wait therefore skips
		// MyProgressDialogs and ends only when a different dialog, the alert, is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shadowOf(ShadowDialog.getLatestDialog()) != null && !(ShadowDialog.getLatestDialog() instanceof com.braritor.models.MyProgressDialogs));
		// A rejected PIN starts no screen, so the user stays on the PIN screen.
		assertEquals(null, shadowOf(pin).peekNextStartedActivity());
	}
}
