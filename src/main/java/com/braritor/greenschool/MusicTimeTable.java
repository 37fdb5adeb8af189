package com.braritor.greenschool;

import android.os.Bundle;

/**
 * The music timetable page: NewInformationActivity on a feed of its own, handed over in the "url" extra.
 */
public class MusicTimeTable extends NewInformationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getResources().getString(R.string.music_timetable_url));
		super.onCreate(savedInstanceState);
	}
}
