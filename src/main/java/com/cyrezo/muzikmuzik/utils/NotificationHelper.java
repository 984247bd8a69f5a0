/*
 * createNotification must run first. It fetches the NotificationManager, builds the Builder that
 * progressUpdate reuses, and posts the notification at 0%. progressUpdate reposts under the same
 * id so the one notification changes in place, and completed cancels it.
 */
package com.cyrezo.muzikmuzik.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification that shows a download's progress.
 */
public class NotificationHelper {
	private static final String CHANNEL = "downloads";

	private Context mContext;
	private int mId;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;

	public NotificationHelper(Context context, int id) {
		mContext = context;
		mId = id;
	}

	public void createNotification() {
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8.0 a notification needs a channel. Creating one that already exists again
		// does not fail.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
			mBuilder = new Notification.Builder(mContext, CHANNEL);
		} else {
			mBuilder = new Notification.Builder(mContext);
		}
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("Downloading")
				.setContentText("0%")
				.setProgress(100, 0, false)
				.setOngoing(true);
		// setOngoing keeps the user from swiping it away, so only completed removes it.
		mNotificationManager.notify(mId, mBuilder.build());
	}

	public void progressUpdate(int percentageComplete) {
		// Expects 0 to 100, since the bar's maximum is fixed at 100. For example, 37 shows "37%"
		// and a bar a bit over a third full.
		mBuilder.setContentText(percentageComplete + "%").setProgress(100, percentageComplete, false);
		mNotificationManager.notify(mId, mBuilder.build());
	}

	public void completed() {
		mNotificationManager.cancel(mId);
	}
}
