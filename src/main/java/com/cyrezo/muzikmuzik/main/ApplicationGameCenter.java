/*
 * Creates one ImageManager for the whole process when the application starts and hands it out
 * through a static getter, so every screen shares the same cache setup.
 */
package com.cyrezo.muzikmuzik.main;

import android.app.Application;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;

import java.io.File;

public class ApplicationGameCenter extends Application {

	/**
	 * Set in onCreate; getImageLoader returns null if it is called before the application's
	 * onCreate has run.
	 */
	private static ImageManager imageManager;

	@Override
	public void onCreate() {
		super.onCreate();
		normalImageManagerSettings();
	}

	private void normalImageManagerSettings() {
		// Uses an LruBitmapCache as the cache manager and keeps the disk cache in a subdirectory
		// of the app's private cache directory.
		imageManager = new ImageManager(this, new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(this))
				.withCacheDir(new File(getCacheDir(), "GameCenterBaru")).build(this));
	}

	private void verboseImageManagerSettings() {
		LoaderSettings.SettingsBuilder builder = new LoaderSettings.SettingsBuilder();
		builder.withDisconnectOnEveryCall(true);
		builder.withCacheManager(new LruBitmapCache(this));
		// Both timeouts are 30 * 1000 = 30000 milliseconds. This setup also disconnects after
		// every call and turns off async tasks.
		builder.withReadTimeout(30 * 1000);
		builder.withConnectionTimeout(30 * 1000);
		builder.withAsyncTasks(false);
		builder.withEnableQueryInHashGeneration(false);
		LoaderSettings settings = builder.build(this);
		imageManager = new ImageManager(this, settings);
	}

	public static ImageManager getImageLoader() {
		return imageManager;
	}

}
