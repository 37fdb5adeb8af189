package com.braritor.googlecloudmessaging;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands GCM's message intent to GcmMessageHandler under a wake lock, which the handler releases
 * with completeWakefulIntent.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setClass(context, GcmMessageHandler.class));
	}
}
