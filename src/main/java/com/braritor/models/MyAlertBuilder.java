/*
 * Shows a titled alert with the given icon and message; OK only dismisses it, as its listener is
 * null.
 */
package com.braritor.models;

import android.app.AlertDialog;
import android.content.Context;

import com.braritor.greenschool.R;

public class MyAlertBuilder {

	public static void showDialog(Context context, String message, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
