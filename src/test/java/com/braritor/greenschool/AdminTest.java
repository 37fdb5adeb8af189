/*
 * Drives the admin screens through Robolectric: the login reached from the settings list, sending
 * and deleting alerts, managing channels, changing the PIN and scheduling a later alert. The
 * static helpers poll through waitFor, because replies come from background work that posts back
 * to the main looper. Most tests begin with login(), which stores the user name in preferences and
 * sets AdminLoginActivity.adminPassword; the first test clears the password and signs in through
 * the form instead. Each following screen is built from the intent the previous one started,
 * through next.
 */
package com.braritor.greenschool;

import static com.braritor.greenschool.TranslateTest.click;
import static com.braritor.greenschool.TranslateTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminTest extends AppTestBase {

	/** Waits until the list shows the given number of rows (the app's requests run one at a time, in order). */
	static ListView rows(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		// The adapter is checked first because the list has none until the first reply is bound.
		// An exact count, not just a non-empty list, lets a caller wait for a row to appear after
		// an add or vanish after a delete.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static AlertDialog dialogSaying(String message) {
		// Only the latest dialog counts, so an older dialog with the same message can't satisfy
		// the wait. String.valueOf turns a null message into "null" instead of throwing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toastSaying(String text) {
		// Only the latest toast is checked, so when two steps show the same text the second wait
		// passes at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The admin menu as the login leaves it. */
	private static AdminMainActivity adminMenu() {
		// Credentials are stored before the activity is built, because setup runs onCreate
		// straight away.
		login();
		return start(AdminMainActivity.class, new Intent());
	}

	/** The credentials the login stores. */
	static void login() {
		Utilities.setSharedPreferencesString(RuntimeEnvironment.getApplication(), "user_name", "admin");
		// The password is a static field rather than a preference.
		AdminLoginActivity.adminPassword = "admin123";
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row with no recycled view, so a check sees the adapter's current data for
		// that position.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void loginToastsEmptyFieldsAndWrongPasswordThenOpensAdminMenu() {
		AdminLoginActivity.adminPassword = "";
		SettingActivity settings = start(SettingActivity.class, new Intent());
		// Row 2 of the settings list opens the admin login.
		click((ListView) settings.findViewById(R.id.list), 2);
		AdminLoginActivity login = next(settings, AdminLoginActivity.class);
		// The presses test one rule each, in order: empty user name, empty password, wrong
		// password. The fields are filled one at a time, so only the next rule can fail.
		login.findViewById(R.id.login_btn).performClick();
		toastSaying("Username can't be empty");
		type(login, R.id.admin_username_edt, "admin");
		login.findViewById(R.id.login_btn).performClick();
		toastSaying("Password can't be empty");
		type(login, R.id.admin_password_edt, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		toastSaying("Invalid username or password");
		type(login, R.id.admin_password_edt, "admin123");
		login.findViewById(R.id.login_btn).performClick();
		// The admin menu is started asynchronously, so the test waits for the intent before it
		// reads user_password.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("", Utilities.getSharedPreferencesString(login, "user_password"));

		AdminMainActivity admin = next(login, AdminMainActivity.class);
		ListView rows = (ListView) admin.findViewById(R.id.list);
		// Four menu rows; row 3, Edit PIN, opens EditPinActivity.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("Send Alert", label(rows, 0, R.id.menu_lable));
		assertEquals("Edit PIN", label(rows, 3, R.id.menu_lable));
		click(rows, 3);
		assertEquals(EditPinActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sentAlertIsListedWithItsChannelsThenDeleted() {
		AdminMainActivity admin = adminMenu();
		ListView menu = (ListView) admin.findViewById(R.id.list);
		click(menu, 0);
		AdminPushActivity push = next(admin, AdminPushActivity.class);
		// Three channels are listed. Unchecking Sports (row 2) leaves General and Year 1, which
		// later come back as p_Channels in the edit intent.
		ListView channels = rows(push, R.id.listview, 3);
		assertEquals("Sports", label(channels, 2, R.id.title));
		((CheckBox) row(channels, 2).findViewById(R.id.checkbox)).setChecked(false);
		type(push, R.id.message_edt, "Bring coats on Friday");
		push.findViewById(R.id.send_button).performClick();
		// Confirming the success dialog closes the push screen.
		press(dialogSaying("Alert successfully added"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(push.isFinishing());

		// The menu activity is still live, so its row 1 opens the alert list.
		click(menu, 1);
		AdminAlertActivity alerts = next(admin, AdminAlertActivity.class);
		// Three alerts, with the one just sent at row 0.
		ListView list = rows(alerts, R.id.list, 3);
		assertEquals("Bring coats on Friday", label(list, 0, R.id.title));
		row(list, 0).findViewById(R.id.edit_layout).performClick();
		// The edit action passes the whole alert as JSON in the "user" extra.
		Intent edit = shadowOf(alerts).getNextStartedActivity();
		assertEquals("[\"General\",\"Year 1\"]", new SafeJSONObject(edit.getStringExtra("user")).getString("p_Channels"));

		row(list, 0).findViewById(R.id.layout_del).performClick();
		// Deleting asks for confirmation first; afterwards the list is waited down to two rows,
		// and the served alert moves up to row 0.
		press(dialogSaying("Do you want to remove alert"), DialogInterface.BUTTON_POSITIVE);
		rows(alerts, R.id.list, 2);
		assertEquals("Sports day moves to Friday; please bring a packed lunch.", label(list, 0, R.id.title));
	}

	@Test
	public void channelsAreAddedRenamedAndDeleted() {
		AdminMainActivity admin = adminMenu();
		click((ListView) admin.findViewById(R.id.list), 2);
		AdminChannelActivity screen = next(admin, AdminChannelActivity.class);
		ListView list = rows(screen, R.id.list, 3);
		// An empty name is refused with a toast before any request is made.
		screen.findViewById(R.id.add_channels_btn).performClick();
		toastSaying("Channel can't be empty");
		type(screen, R.id.add_channels_edt, "Year 2");
		screen.findViewById(R.id.add_channels_btn).performClick();
		// The new channel is appended as the fourth row.
		rows(screen, R.id.list, 4);
		assertEquals("Year 2", label(list, 3, R.id.title));

		row(list, 0).findViewById(R.id.edit_layout).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.et_alert)).setText("Whole School");
		// The rename dialog saves on its negative button. The title changes only when the reply
		// comes back, hence the wait.
		press(rename, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "Whole School".equals(label(list, 0, R.id.title)));

		// Removing row 1 moves Sports up from row 2 to row 1.
		row(list, 1).findViewById(R.id.remove_img).performClick();
		press(dialogSaying("Are you sure you want delete this?"), DialogInterface.BUTTON_POSITIVE);
		rows(screen, R.id.list, 3);
		assertEquals("Sports", label(list, 1, R.id.title));
	}

	@Test
	public void pinChangeChecksItsFieldsAndTheOldPin() {
		AdminMainActivity admin = adminMenu();
		click((ListView) admin.findViewById(R.id.list), 3);
		EditPinActivity pin = next(admin, EditPinActivity.class);
		// Fields are checked in order: empty old PIN, empty new PIN, new and repeated PIN not
		// matching, then the old PIN itself, which fails with a dialog rather than a toast.
		pin.findViewById(R.id.update_btn).performClick();
		toastSaying("Old PIN can't be empty");
		type(pin, R.id.et_old_pin, "1111");
		pin.findViewById(R.id.update_btn).performClick();
		toastSaying("New PIN can't be empty");
		type(pin, R.id.et_new_pin, "4321");
		type(pin, R.id.et_repeat_pin, "4322");
		pin.findViewById(R.id.update_btn).performClick();
		toastSaying("New PIN and repeated PIN do not match");
		type(pin, R.id.et_repeat_pin, "4321");
		pin.findViewById(R.id.update_btn).performClick();
		dialogSaying("Old pin is not correct");
		// With the right old PIN the change succeeds: 4321 is written to the "pin" preference and
		// the screen closes.
		type(pin, R.id.et_old_pin, "1234");
		pin.findViewById(R.id.update_btn).performClick();
		toastSaying("Pin successfully changed");
		assertEquals("4321", Utilities.getSharedPreferencesString(pin, "pin"));
		assertTrue(pin.isFinishing());
	}

	/** Picks a day (from today) in the date dialog the Later toggle opens, then keeps the time offered. */
	private static void pick(int days) {
		Calendar day = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over month and year ends; for example, -1 on the 1st gives
		// the last day of the previous month.
		day.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, as updateDate expects, so the values pass straight
		// through.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		press(date, DialogInterface.BUTTON_POSITIVE);
		// The time dialog appears only once the date is confirmed, so it is fetched after that
		// press.
		press((TimePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void pushCountsCharactersRefusesEmptyOrPastAndSchedulesLaterAlertsThatCanBeEdited() {
		login();
		AdminPushActivity push = start(AdminPushActivity.class, new Intent());
		rows(push, R.id.listview, 3);
		// The counter shows characters left out of 100. "Trip tomorrow" has 13 characters, so it
		// reads 100 - 13 = 87.
		assertEquals("0/100 remaining", text(push, R.id.remain_txt));
		push.findViewById(R.id.send_button).performClick();
		// The match is exact, trailing space included.
		dialogSaying("Message can't be empty ");
		type(push, R.id.message_edt, "Trip tomorrow");
		assertEquals("87/100 remaining", text(push, R.id.remain_txt));

		// Each tap on the schedule layout toggles between Now and Later; switching to Later opens
		// the date dialog.
		push.findViewById(R.id.layout_schedule).performClick();
		assertEquals("Later", text(push, R.id.txt_now_later));
		// Yesterday, with the offered time, lies in the past, so sending is refused.
		pick(-1);
		push.findViewById(R.id.send_button).performClick();
		dialogSaying("Selected date cannot be less than the current date");
		// Toggling back to Now and then to Later again reopens the date dialog, this time for
		// tomorrow.
		push.findViewById(R.id.layout_schedule).performClick();
		assertEquals("Now", text(push, R.id.txt_now_later));
		push.findViewById(R.id.layout_schedule).performClick();
		pick(1);
		push.findViewById(R.id.send_button).performClick();
		dialogSaying("Alert successfully added");

		AdminAlertActivity alerts = start(AdminAlertActivity.class, new Intent());
		ListView list = rows(alerts, R.id.list, 3);
		assertEquals("Trip tomorrow", label(list, 0, R.id.title));
		// A scheduled alert shows its schedule marker. Its date and time are saved here to compare
		// after the edit.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txt_schedule).getVisibility());
		String when = label(list, 0, R.id.date) + " " + label(list, 0, R.id.time);
		row(list, 0).findViewById(R.id.edit_layout).performClick();

		AdminPushActivity edit = next(alerts, AdminPushActivity.class);
		rows(edit, R.id.listview, 3);
		assertEquals("Later", text(edit, R.id.txt_now_later));
		assertEquals("Trip tomorrow", text(edit, R.id.message_edt));
		type(edit, R.id.message_edt, "Trip moved to Friday");
		edit.findViewById(R.id.send_button).performClick();
		// A successful edit clears the message field, and no dialog is checked here, so the test
		// waits on that.
		waitFor(() -> text(edit, R.id.message_edt).isEmpty());

		AdminAlertActivity after = start(AdminAlertActivity.class, new Intent());
		ListView updated = rows(after, R.id.list, 3);
		assertEquals("Trip moved to Friday", label(updated, 0, R.id.title));
		// The edited alert keeps its original date and time.
		assertEquals(when, label(updated, 0, R.id.date) + " " + label(updated, 0, R.id.time));
	}
}
