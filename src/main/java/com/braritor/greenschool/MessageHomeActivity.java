package com.braritor.greenschool;

import android.os.Bundle;

/**
 * The message home page: NewInformationActivity on a feed of its own, handed over in the "url" extra.
 */
public class MessageHomeActivity extends NewInformationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getResources().getString(R.string.message_home_url));
		super.onCreate(savedInstanceState);
	}
}
