package com.braritor.greenschool;

import android.os.Bundle;

/**
 * The term dates page: NewInformationActivity on a feed of its own, handed over in the "url" extra.
 */
public class TermDatesActivity extends NewInformationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getResources().getString(R.string.term_dates_url));
		super.onCreate(savedInstanceState);
	}
}
