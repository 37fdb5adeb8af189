package com.braritor.greenschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric plays the phone) against the stand-ins already running
 * (see README), from the launcher SplashActivity, and prints each screen reached and its text.
 * With -Dpin=NNNN it types that PIN on the PIN screen. Run: mvn -q -B test -Dtest=AppHost -Dpin=1234
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() {
		Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		print(screen);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		screen = follow(screen);
		String pin = System.getProperty("pin");
		if (screen instanceof AddPinActivity && pin != null) {
			((EditText) screen.findViewById(R.id.et_add_pin)).setText(pin);
			((Button) screen.findViewById(R.id.send_pin_button)).performClick();
			screen = follow(screen);
		}
	}

	/** Waits for the screen to open the next one, shows it and prints it. */
	private static Activity follow(Activity from) {
		long end = System.currentTimeMillis() + 30000;
		while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			System.out.println("(stayed on " + from.getClass().getSimpleName() + ")");
			return from;
		}
		Activity screen;
		try {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		print(screen);
		return screen;
	}

	private static void print(Activity screen) {
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
