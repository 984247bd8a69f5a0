package com.cyrezo.muzikmuzik.utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.os.Build;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SmsSenderAPI {

	// Returns 1 when the message was handed to the SmsManager, 0 on failure
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int sendSMS(String sAddress, String sMessage) {
		// 1 means only that sendTextMessage returned without throwing; with no sent or delivery
		// intents, delivery is never reported.
		int nRes = 0;

		try {
			Class oSmsManager;

			// SmsManager is looked up by reflection; older platforms only have the gsm one
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
				oSmsManager = Class.forName("android.telephony.SmsManager");
			} else {
				oSmsManager = Class.forName("android.telephony.gsm.SmsManager");
			}

			Method oGetDefaultMethod = oSmsManager.getMethod("getDefault");
			Method osendTextMessageMethod = oSmsManager.getMethod(
					"sendTextMessage", String.class, String.class, String.class,
					PendingIntent.class, PendingIntent.class);

			// getDefault is static, so it is invoked with a null target.
			Object oSmsManager1 = oGetDefaultMethod.invoke(null);
			osendTextMessageMethod.invoke(oSmsManager1, sAddress, null,
					sMessage, null, null);

			nRes = 1;
		} catch (Exception e) {
			e.printStackTrace();
			nRes = 0;
		}

		return nRes;
	}
}
