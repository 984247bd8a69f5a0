// Stand-in for the Novoda ImageLoader library (com.novoda.imageloader.core.cache.LruBitmapCache),
// which is not on Maven Central. An in-memory bitmap cache on android.util.LruCache, keyed by
// string and limited to an eighth of the app's memory class, counted in bitmap bytes.
package com.novoda.imageloader.core.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapCache {

	private final LruCache<String, Bitmap> mCache;

	public LruBitmapCache(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		long maxBytes = am != null ? am.getMemoryClass() * 1024L * 1024L : 0;
		if (maxBytes <= 0)
			maxBytes = Runtime.getRuntime().maxMemory();
		mCache = new LruCache<String, Bitmap>((int) Math.min(maxBytes / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/** The cached bitmap, or null. */
	public Bitmap get(String key) {
		return mCache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}
}
