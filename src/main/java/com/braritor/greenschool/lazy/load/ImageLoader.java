package com.braritor.greenschool.lazy.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread into image views, through a memory cache and a file cache in
 * the app's cache folder. The adapters make a loader per row or page, so the caches are shared.
 */
public class ImageLoader {

	// Thumbnails are scaled down to about this many pixels on their shorter side.
	private static final int THUMBNAIL_SIZE = 200;

	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	// The picture last asked for each view, so a recycled view does not get an older one.
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;
	private boolean isThumbnail;
	private ImageLoadingListener listener;
	private ProgressBar progressBar;

	public ImageLoader(Context context, boolean isThumbnail) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		this.isThumbnail = isThumbnail;
	}

	public ImageLoader(Context context, boolean isThumbnail, ImageLoadingListener listener,
			ProgressBar progressBar) {
		this(context, isThumbnail);
		this.listener = listener;
		this.progressBar = progressBar;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		final String key = url + (isThumbnail ? "#thumbnail" : "");
		imageViews.put(imageView, key);
		if (listener != null)
			listener.onLoadingStarted();

		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (listener != null)
				listener.onLoadingComplete(progressBar);
			return;
		}

		imageView.setImageDrawable(null);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap != null)
					memoryCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(imageViews.get(imageView)))
							return;
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							if (listener != null)
								listener.onLoadingComplete(progressBar);
						} else if (listener != null) {
							listener.onLoadingFailed();
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;)
						out.write(buffer, 0, n);
				} finally {
					out.close();
					in.close();
				}
			}
			Bitmap bitmap = decodeFile(file);
			if (bitmap == null)
				file.delete();
			return bitmap;
		} catch (Exception e) {
			Log.e("ImageLoader", "url = " + url + " " + e);
			file.delete();
			return null;
		}
	}

	private Bitmap decodeFile(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (isThumbnail) {
			// Reads the size first, then decodes at the largest power-of-two reduction that keeps
			// both sides at THUMBNAIL_SIZE or more.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int scale = 1;
			while (options.outWidth / (scale * 2) >= THUMBNAIL_SIZE
					&& options.outHeight / (scale * 2) >= THUMBNAIL_SIZE)
				scale *= 2;
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
