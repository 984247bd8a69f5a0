package com.cyrezo.muzikmuzik.webservice;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * AsyncTask form of RESTLoader: sends the request off the main thread and hands the answer to
 * customMethod on the main thread. The path is appended to the action's URL.
 */
public abstract class RESTLoaderAsycn extends AsyncTask<Bundle, Void, RESTLoaderAsycn.RESTResponse> {

	public static class RESTResponse extends RESTLoader.RESTResponse {
		public RESTResponse(String data, int code) {
			super(data, code);
		}
	}

	protected Context mContext;
	private String mVerb;
	private String mPath;
	private Uri mAction;
	private Bundle mParams;
	private Bundle mHeaders;
	/**
	 * Handed to RESTLoader.send on every run; getStringCookies reads whatever this list holds
	 * afterwards.
	 */
	private List<String> mCookies = new ArrayList<String>();

	public RESTLoaderAsycn(Context context, String verb, Uri action, Bundle params, Bundle headers) {
		// An empty path sends the request to the action's URL unchanged.
		this(context, verb, "", action, params, headers);
	}

	public RESTLoaderAsycn(Context context, String verb, String path, Uri action, Bundle params, Bundle headers) {
		mContext = context;
		mVerb = verb;
		mPath = path;
		mAction = action;
		mParams = params;
		mHeaders = headers;
	}

	public abstract void customMethod(RESTResponse response);

	@Override
	protected RESTResponse doInBackground(Bundle... bundles) {
		// The Bundles given to execute are ignored; the request is built only from the
		// constructor's fields.
		RESTLoader.RESTResponse response = RESTLoader.send(mVerb, mAction, mPath, mParams, mHeaders, mCookies);
		return new RESTResponse(response.getData(), response.getCode());
	}

	@Override
	protected void onPostExecute(RESTResponse result) {
		customMethod(result);
	}

	/**
	 * The cookies of the last answer as a JSON array of [name, value] pairs, "" when it set none.
	 */
	public String getStringCookies() {
		JSONArray cookies = new JSONArray();
		for (String header : mCookies) {
			// Only the text before the first ";" is the name=value pair, so "MMSESSID=ab12;
			// Path=/" gives ["MMSESSID", "ab12"].
			String pair = header.split(";", 2)[0];
			int eq = pair.indexOf('=');
			// Skips headers with no "=" and those with an empty name (eq 0).
			if (eq <= 0)
				continue;
			JSONArray cookie = new JSONArray();
			cookie.put(pair.substring(0, eq).trim());
			cookie.put(pair.substring(eq + 1).trim());
			cookies.put(cookie);
		}
		// Gives "" rather than "[]" when no pair was kept.
		return cookies.length() == 0 ? "" : cookies.toString();
	}
}
