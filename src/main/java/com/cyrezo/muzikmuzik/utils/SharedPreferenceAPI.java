/*
 * Wraps one private Android preferences file for storing strings, ints and a username and key
 * pair, where the key goes through mc before it is stored and back through it when read. Each
 * method reopens the file through the context given at construction. Each write uses commit, so it
 * finishes before the method returns.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceAPI {
	private MC mc = new MC();
	private SharedPreferences preferences;
	private Context mActivity;
	
	private static final String PREFS_NAME = "gamecenter";
	
	public SharedPreferenceAPI(Context activ) {
		mActivity = activ;
	}
	
	public void setSharedPreferenceString(String key, String value) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously; its boolean success result is ignored here.
		editor.commit();
	}

	public String getSharedPreferenceString(String key) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// A missing key yields the literal text "null" rather than a Java null, so callers must
		// compare against that string.
		return preferences.getString(key, "null");
	}

	public void setSharedPreferenceInt(String key, int value) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getSharedPreferenceInt(String key) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// -1 is returned for a missing key, so it cannot be told apart from a stored -1.
		return preferences.getInt(key, -1);
	}

	// Stores the username and the key, the key encrypted and hex-encoded
	public void setSharedPreference(String username, String key) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", username);

		try {
			editor.putString("key", MC.bytesToHex(mc.encrypt(key)));
		} catch (Exception e) {
			// If encoding throws, an empty key is saved, and the username is still committed.
			editor.putString("key", "");
		}

		editor.commit();
	}

	public String getSharedPreferenceUser() {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return preferences.getString("username", "");
	}

	public String getSharedPreferenceKey() {
		String result = "";
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		// When nothing is stored, "" is passed on to decrypt; any exception from it leaves result
		// as "".
		String tes = preferences.getString("key", "");
		try {
			// trim drops leading and trailing whitespace and control characters from the decoded
			// text.
			result = new String(mc.decrypt(tes)).trim();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Removes only the named entry, while clearSharedPreference empties the whole file.
	 */
	public void clearLoginSession(String key) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = preferences.edit();
		edt.remove(key);
		edt.commit();
	}

	public void clearSharedPreference() {
		preferences = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
}
