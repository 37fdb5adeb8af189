/*
 * Follows one push message through the app. A RECEIVE broadcast carrying a "message" extra is
 * passed on to GcmMessageHandler, which posts one notification with that text; tapping the
 * notification opens MainScreen. Each step is driven by hand, because Robolectric records started
 * services but does not run them.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braritor.googlecloudmessaging.GcmMessageHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

	@Test
	public void gcmMessageBecomesNotificationThatOpensMenu() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Trip letters are due tomorrow"));
		// Runs the queued broadcast delivery on the main looper. Without this, the receiver would
		// not have started the service yet.
		shadowOf(Looper.getMainLooper()).idle();
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), handed.getComponent().getClassName());
		// Builds the service and runs handleIntent synchronously on the intent the receiver
		// started it with.
		Robolectric.buildIntentService(GcmMessageHandler.class, handed).create().handleIntent();

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Trip letters are due tomorrow", shadowOf(shown.get(0)).getContentText().toString());
		// The notification's PendingIntent keeps the intent it will send, so the test can read
		// which screen a tap would open.
		Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(MainScreen.class.getName(), opens.getComponent().getClassName());
	}
}
