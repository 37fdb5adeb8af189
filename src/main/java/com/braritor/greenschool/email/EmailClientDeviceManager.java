package com.braritor.greenschool.email;

import android.content.Context;
import android.content.Intent;

public class EmailClientDeviceManager {

	private Context context;

	public EmailClientDeviceManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the system's chooser of e-mail apps with the mail filled in; the user sends it there.
	 */
	public void sendEmail(String[] recipients, String subject, CharSequence body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, "Send email"));
	}
}
