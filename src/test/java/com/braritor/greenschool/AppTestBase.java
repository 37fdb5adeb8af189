package com.braritor.greenschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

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

	/** Where the Translate stand-in answers; a test serves a file here to make translation fail. */
	static final String TRANSLATE = "translation.googleapis.com/language/translate/v2";

	static final Path DATA = Paths.get(System.getProperty("stubs.dir", "stubs"), "data");

	protected StandIns standIns;
	private Path site;

	@Before
	public void startStandIns() throws Exception {
		site = siteDir();
		standIns = StandIns.start(DATA, site);
	}

	@After
	public void stopStandIns() {
		standIns.close();
	}

	/** The site folder; a test overrides it to serve its own files. */
	protected Path siteDir() {
		return DATA.resolve("site");
	}

	/** Restarts the stand-ins on a copy of the site folder where this host and path answer with this body. */
	protected void serve(String hostAndPath, String body) throws Exception {
		Path copy = Files.createTempDirectory("site");
		try (Stream<Path> files = Files.walk(site)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, copy.resolve(site.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path file = copy.resolve(hostAndPath);
		Files.createDirectories(file.getParent());
		Files.write(file, body.getBytes(StandardCharsets.UTF_8));
		site = copy;
		standIns.close();
		standIns = StandIns.start(DATA, site);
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
