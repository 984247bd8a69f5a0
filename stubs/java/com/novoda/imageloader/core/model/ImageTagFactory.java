// Stand-in for the Novoda ImageLoader library (com.novoda.imageloader.core.model.ImageTagFactory),
// which is not on Maven Central. Holds the size, default image, error image and thumbnail setting
// an adapter uses for all its images, and builds an ImageTag with them for each URL.
package com.novoda.imageloader.core.model;

public class ImageTagFactory {

	private final int mWidth;
	private final int mHeight;
	private final int mDefaultResId;
	private int mErrorResId;
	private boolean mSaveThumbnail;

	private ImageTagFactory(int width, int height, int defaultResId) {
		mWidth = width;
		mHeight = height;
		mDefaultResId = defaultResId;
		mErrorResId = defaultResId;
	}

	/** A new factory; the default image is also the error image until setErrorImageId. */
	public static ImageTagFactory getInstance(int width, int height, int defaultResId) {
		return new ImageTagFactory(width, height, defaultResId);
	}

	public void setErrorImageId(int errorResId) {
		mErrorResId = errorResId;
	}

	public void setSaveThumbnail(boolean saveThumbnail) {
		mSaveThumbnail = saveThumbnail;
	}

	public ImageTag build(String url) {
		return new ImageTag(url, mDefaultResId, mErrorResId, mWidth, mHeight, mSaveThumbnail);
	}
}
