package com.braritor.greenschool;

import android.os.Bundle;

/**
 * A second newsletter list: NewsLetterActivity on a feed of its own, handed over in the "url"
 * extra.
 */
public class NewsLetter_Two extends NewsLetterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getResources().getString(R.string.newsletter_two_url));
		super.onCreate(savedInstanceState);
	}
}
