/*
 * Reads the gallery index and title from the intent and hands that gallery's img_src_list to
 * GalleryDetailAdpater.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.braritor.greenschool.adapters.GalleryDetailAdpater;

/**
 * Thumbnails of one gallery, the "position" entry of GalleryMainActivity.galleryInfolist, in a
 * grid; a thumbnail opens GalleryPagerActivity on that image.
 */
public class GalleryDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_detail);

		// Defaults to 0 when the extra is absent, so the first gallery is shown; the index must
		// lie within galleryInfolist or get throws.
		final int position = getIntent().getIntExtra("position", 0);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));

		GridView gallery_grid = (GridView) findViewById(R.id.gallery_grid);
		gallery_grid.setAdapter(new GalleryDetailAdpater(this, GalleryMainActivity.galleryInfolist.get(position).img_src_list));
		gallery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int imgpos, long id) {
				Intent intent = new Intent(GalleryDetailActivity.this, GalleryPagerActivity.class);
				// The pager gets both the gallery index and imgpos, the tapped grid position, so
				// it can find the same list and image again.
				intent.putExtra("parent_pos", position);
				intent.putExtra("imgpos", imgpos);
				startActivity(intent);
			}
		});
	}
}
