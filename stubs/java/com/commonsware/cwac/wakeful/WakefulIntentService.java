// Stand-in for CommonsWare's cwac-wakeful library (com.commonsware.cwac.wakeful), which is not on
// Maven Central. sendWakefulWork() takes a partial wake lock and then starts the intent's service,
// so the device stays awake until the work has begun. The lock is static and reference counted:
// each call acquires it once more. No class in this app extends WakefulIntentService, so nothing
// here releases it after the work; it is released only if starting the service fails.
package com.commonsware.cwac.wakeful;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class WakefulIntentService {

	private static PowerManager.WakeLock sLock;

	private WakefulIntentService() {
	}

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (sLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			sLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					WakefulIntentService.class.getName());
			sLock.setReferenceCounted(true);
		}
		return sLock;
	}

	public static void sendWakefulWork(Context context, Intent intent) {
		PowerManager.WakeLock lock = getLock(context);
		lock.acquire();
		try {
			context.startService(intent);
		} catch (RuntimeException e) {
			lock.release();
			throw e;
		}
	}
}
