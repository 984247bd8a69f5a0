// Stand-in for the Novoda ImageLoader library (com.novoda.imageloader.core.model.ImageTag), which
// is not on Maven Central. What one ImageView should show: the URL to load, the images to show
// while loading and on failure, and the size to scale the loaded bitmap down to. It is put on the
// view with setTag() and read back by ImageManager's loader.
package com.novoda.imageloader.core.model;

public class ImageTag {

	private final String mUrl;
	private final int mDefaultResId;
	private final int mErrorResId;
	private final int mWidth;
	private final int mHeight;
	private final boolean mSaveThumbnail;

	public ImageTag(String url, int defaultResId, int errorResId, int width, int height,
			boolean saveThumbnail) {
		mUrl = url;
		mDefaultResId = defaultResId;
		mErrorResId = errorResId;
		mWidth = width;
		mHeight = height;
		mSaveThumbnail = saveThumbnail;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getDefaultResId() {
		return mDefaultResId;
	}

	public int getErrorResId() {
		return mErrorResId;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/** True when the loaded bitmap is to be scaled down to fit width x height. */
	public boolean isSaveThumbnail() {
		return mSaveThumbnail;
	}
}
