package com.braritor.greenschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * A plain month calendar, opened by the "calendar" button of both calendar screens.
 */
public class SimpleCalendarViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.simple_calendar_view);
	}
}
