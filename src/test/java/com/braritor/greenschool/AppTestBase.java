package com.braritor.greenschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standins.StandIns;

/** Starts the stand-ins for each test and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final Path DATA = Paths.get(System.getProperty("stubs.dir", "stubs"), "data");

	protected StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start(DATA, siteDir());
	}

	@After
	public void stopStandIns() {
		standIns.close();
	}

	/** The site folder; a test overrides it to serve its own files. */
	protected Path siteDir() {
		return DATA.resolve("site");
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}
}
