/*
 * Queries the number column of every phone row in the contacts provider. Each number is reduced to
 * its digits, keeping a leading plus.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device's contacts.
 */
public class ContactAPI {
	private Context mContext;

	public ContactAPI(Context context) {
		mContext = context;
	}

	public List<String> readNumContacts() {
		List<String> numbers = new ArrayList<String>();
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty list instead of a failure.
		if (cursor == null)
			return numbers;
		while (cursor.moveToNext()) {
			String number = cursor.getString(0).trim();
			// A plus is kept only when it comes first after trimming, and every other non-digit is
			// dropped. For example, " +62 812-3456 " becomes "+628123456" and "(021) 555" becomes
			// "021555".
			numbers.add((number.startsWith("+") ? "+" : "") + number.replaceAll("[^0-9]", ""));
		}
		cursor.close();
		return numbers;
	}
}
