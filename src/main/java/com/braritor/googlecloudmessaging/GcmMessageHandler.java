/*
 * Turns each incoming cloud message into a status-bar notification. The IntentService runs
 * onHandleIntent on its worker thread, which reads the "message" extra and builds a notification
 * whose tap opens MainScreen. It posts the notification under a random id and then passes the
 * intent to GcmReceiver.completeWakefulIntent.
 */
package com.braritor.googlecloudmessaging;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.braritor.greenschool.MainScreen;
import com.braritor.greenschool.R;

import java.util.Random;

public class GcmMessageHandler extends IntentService {

	private Handler handler;

	public GcmMessageHandler() 
	{
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// With null extras the method only logs, so neither the notification nor
		// GcmReceiver.completeWakefulIntent runs.
		Bundle extras = intent.getExtras();
		Log.e("extras", "extras = " + extras);
		Log.e("extras", "extras = " + extras);
		if (extras == null) {
			Log.e("extras", "extras = null");
		} else {

			Log.e("extras", "extras != null");
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

			// messageType is only logged; any non-null bundle is shown whatever its type.
			String messageType = gcm.getMessageType(intent);
			Log.e("message_notifaction", "messageType = " + messageType);

			String message_notifaction = extras.getString("message");
			Log.e("message_notifaction", "message_notifaction = " + message_notifaction);

			// The id falls in the range 1000 to 9998, so successive messages usually show as
			// separate notifications instead of replacing one another.
			int id = new Random().nextInt(8999) + 1000;
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			Intent ii = new Intent(this, MainScreen.class);

			// CLEAR_TOP together with SINGLE_TOP brings an existing MainScreen to the front
			// instead of stacking a new copy.
			ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, ii, 0);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			// The same text serves as both ticker and body, and auto-cancel removes the
			// notification once it is tapped.
			notification = mBuilder.setContentIntent(pendingIntent)
					.setSmallIcon(R.mipmap.icon).setTicker(message_notifaction)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(getString(R.string.app_name))
					.setSound(alarmSound).setContentText(message_notifaction).build();

			notificationManager.notify(id, notification);
			GcmReceiver.completeWakefulIntent(intent);
			Log.e("mes", "mes != null");

		}
	}
}
