package com.braritor.greenschool;

import android.os.Bundle;

/**
 * The school dinner page: NewInformationActivity on a feed of its own, handed over in the "url" extra.
 */
public class SchoolDinnerActivity extends NewInformationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getResources().getString(R.string.school_dinner_url));
		super.onCreate(savedInstanceState);
	}
}
