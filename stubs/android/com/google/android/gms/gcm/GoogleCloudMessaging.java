// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (served by
// no registry). Plays the device's side only: register gives this install's registration token,
// made once and kept in the "gcm_standin" preferences; getMessageType reads the "message_type"
// extra of GCM's RECEIVE intent ("gcm" when it has none). Nothing is pushed: a test or run hands
// the app GCM's intent itself.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		SharedPreferences preferences = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
		String token = preferences.getString("token", null);
		if (token == null) {
			token = "standin-gcm-" + UUID.randomUUID();
			preferences.edit().putString("token", token).commit();
		}
		return token;
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
