// Stand-in for the Novoda ImageLoader library (com.novoda.imageloader.core.LoaderSettings), which
// is not on Maven Central. The settings ImageManager loads with, made by SettingsBuilder: the
// bitmap cache, connection and read timeouts, whether to disconnect after every download, whether
// to download on several threads or one, and whether the URL's query is part of the cache key.
// The cache directory is accepted but not used: this stand-in caches in memory only.
package com.novoda.imageloader.core;

import android.content.Context;

import com.novoda.imageloader.core.cache.LruBitmapCache;

import java.io.File;

public class LoaderSettings {

	LruBitmapCache cache;
	int connectionTimeout;
	int readTimeout;
	boolean disconnectOnEveryCall;
	boolean asyncTasks;
	boolean enableQueryInHashGeneration;

	private LoaderSettings() {
	}

	public static class SettingsBuilder {

		private LruBitmapCache mCache;
		private int mConnectionTimeout = 10 * 1000;
		private int mReadTimeout = 10 * 1000;
		private boolean mDisconnectOnEveryCall;
		private boolean mAsyncTasks = true;
		private boolean mEnableQueryInHashGeneration = true;

		public SettingsBuilder withCacheManager(LruBitmapCache cache) {
			mCache = cache;
			return this;
		}

		/** Accepted for the app's sake; bitmaps are only cached in memory. */
		public SettingsBuilder withCacheDir(File cacheDir) {
			return this;
		}

		public SettingsBuilder withConnectionTimeout(int millis) {
			mConnectionTimeout = millis;
			return this;
		}

		public SettingsBuilder withReadTimeout(int millis) {
			mReadTimeout = millis;
			return this;
		}

		public SettingsBuilder withDisconnectOnEveryCall(boolean disconnect) {
			mDisconnectOnEveryCall = disconnect;
			return this;
		}

		/** true: download on several threads at once; false: one download at a time. */
		public SettingsBuilder withAsyncTasks(boolean async) {
			mAsyncTasks = async;
			return this;
		}

		/** false: URLs that differ only in their query share one cache entry. */
		public SettingsBuilder withEnableQueryInHashGeneration(boolean enable) {
			mEnableQueryInHashGeneration = enable;
			return this;
		}

		/** The settings; without a cache manager a new LruBitmapCache is made for the context. */
		public LoaderSettings build(Context context) {
			LoaderSettings settings = new LoaderSettings();
			settings.cache = mCache != null ? mCache : new LruBitmapCache(context);
			settings.connectionTimeout = mConnectionTimeout;
			settings.readTimeout = mReadTimeout;
			settings.disconnectOnEveryCall = mDisconnectOnEveryCall;
			settings.asyncTasks = mAsyncTasks;
			settings.enableQueryInHashGeneration = mEnableQueryInHashGeneration;
			return settings;
		}
	}
}
