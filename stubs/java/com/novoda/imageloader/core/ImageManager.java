// Stand-in for the Novoda ImageLoader library (com.novoda.imageloader.core.ImageManager), which is
// not on Maven Central. Its Loader fills an ImageView from the ImageTag set as the view's tag: a
// cached bitmap is shown at once; otherwise the tag's default image is shown, the URL is fetched
// on a background thread (HttpURLConnection, BitmapFactory.decodeStream), the bitmap is cached in
// the LruBitmapCache and posted to the view on the main thread if the view still has that tag.
// If the download or decoding fails, the tag's error image is shown instead.
package com.novoda.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageManager {

	private final LoaderSettings mSettings;
	private final ExecutorService mExecutor;
	private final Handler mHandler;
	private final Loader mLoader;

	public ImageManager(Context context, LoaderSettings settings) {
		mSettings = settings;
		mExecutor = Executors.newFixedThreadPool(settings.asyncTasks ? 3 : 1, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageManager");
				t.setDaemon(true);
				return t;
			}
		});
		mHandler = new Handler(Looper.getMainLooper());
		mLoader = new Loader();
	}

	public Loader getLoader() {
		return mLoader;
	}

	public class Loader {

		/** Loads the image described by the view's ImageTag; a view without one is left alone. */
		public void load(final ImageView view) {
			if (!(view.getTag() instanceof ImageTag))
				return;
			final ImageTag tag = (ImageTag) view.getTag();
			if (tag.getUrl() == null || tag.getUrl().length() == 0) {
				showError(view, tag);
				return;
			}
			final String key = cacheKey(tag);
			Bitmap cached = mSettings.cache.get(key);
			if (cached != null) {
				view.setImageBitmap(cached);
				return;
			}
			if (tag.getDefaultResId() != 0)
				view.setImageResource(tag.getDefaultResId());
			mExecutor.execute(new Runnable() {
				public void run() {
					final Bitmap bitmap = download(tag);
					if (bitmap != null)
						mSettings.cache.put(key, bitmap);
					mHandler.post(new Runnable() {
						public void run() {
							if (view.getTag() != tag)
								return;
							if (bitmap != null)
								view.setImageBitmap(bitmap);
							else
								showError(view, tag);
						}
					});
				}
			});
		}
	}

	private static void showError(ImageView view, ImageTag tag) {
		if (tag.getErrorResId() != 0)
			view.setImageResource(tag.getErrorResId());
	}

	private String cacheKey(ImageTag tag) {
		String key = tag.getUrl();
		if (!mSettings.enableQueryInHashGeneration && key.indexOf('?') >= 0)
			key = key.substring(0, key.indexOf('?'));
		if (tag.isSaveThumbnail())
			key = key + "#" + tag.getWidth() + "x" + tag.getHeight();
		return key;
	}

	/** Fetches and decodes the tag's URL; null if that fails. */
	private Bitmap download(ImageTag tag) {
		URLConnection conn = null;
		InputStream in = null;
		try {
			conn = new URL(tag.getUrl()).openConnection();
			conn.setConnectTimeout(mSettings.connectionTimeout);
			conn.setReadTimeout(mSettings.readTimeout);
			if (conn instanceof HttpURLConnection
					&& ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && tag.isSaveThumbnail())
				bitmap = scaleDown(bitmap, tag.getWidth(), tag.getHeight());
			return bitmap;
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (mSettings.disconnectOnEveryCall && conn instanceof HttpURLConnection)
				((HttpURLConnection) conn).disconnect();
		}
	}

	/** The bitmap scaled down, keeping its proportions, to fit in width x height. */
	private static Bitmap scaleDown(Bitmap bitmap, int width, int height) {
		if (width <= 0 || height <= 0
				|| (bitmap.getWidth() <= width && bitmap.getHeight() <= height))
			return bitmap;
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
