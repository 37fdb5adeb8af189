package com.braritor.greenschool;

import android.os.Bundle;

/**
 * A second news list: NewsActivity on a feed of its own, handed over in the "url" extra.
 */
public class NewsActivity_Two extends NewsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getResources().getString(R.string.news_two_url));
		super.onCreate(savedInstanceState);
	}
}
