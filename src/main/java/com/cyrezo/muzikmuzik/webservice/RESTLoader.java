/*
 * Two ways in. As a support AsyncTaskLoader, it sends one request with its stored verb, URL, path,
 * params and headers on a background thread, and caches the RESTResponse it delivers. The static
 * send does the HttpURLConnection work and is also called directly by HttpWebService and
 * RESTLoaderAsycn. The cache lets a restarted loader hand back the last answer without a new
 * request unless the content changed; reset clears it.
 */
package com.cyrezo.muzikmuzik.webservice;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Loader that sends one HTTP request (verb, params and headers as given) and delivers the
 * response code and body.
 */
public class RESTLoader extends AsyncTaskLoader<RESTLoader.RESTResponse> {

	public enum HTTPVerb {
		GET, POST, PUT, DELETE
	}

	/**
	 * Code 0 marks a request that got no answer, since send returns it for any exception. The
	 * no-argument constructor gives that same empty result.
	 */
	public static class RESTResponse {
		private String mData;
		private int mCode;

		public RESTResponse() {
			this("", 0);
		}

		public RESTResponse(String data, int code) {
			mData = data;
			mCode = code;
		}

		public String getData() {
			return mData;
		}

		public int getCode() {
			return mCode;
		}
	}

	private HTTPVerb mVerb;
	private String mPath;
	private Uri mAction;
	private Bundle mParams;
	private Bundle mHeaders;
	private RESTResponse mRestResponse;

	/**
	 * Without a path, "" is used so the action URL stays as given. Headers default to null.
	 */
	public RESTLoader(Context context, HTTPVerb verb, Uri action, Bundle params) {
		this(context, verb, "", action, params, null);
	}

	public RESTLoader(Context context, HTTPVerb verb, Uri action, Bundle params, Bundle headers) {
		this(context, verb, "", action, params, headers);
	}

	public RESTLoader(Context context, HTTPVerb verb, String path, Uri action, Bundle params, Bundle headers) {
		super(context);
		mVerb = verb;
		mPath = path;
		mAction = action;
		mParams = params;
		mHeaders = headers;
	}

	@Override
	public RESTResponse loadInBackground() {
		// Runs on the loader's background thread. No cookie list is passed, so Set-Cookie headers
		// are dropped here.
		return send(mVerb.name(), mAction, mPath, mParams, mHeaders, null);
	}

	@Override
	public void deliverResult(RESTResponse data) {
		// Keeps the last result so onStartLoading can redeliver it when the loader starts again.
		mRestResponse = data;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// A cached answer is delivered at once. A new request is forced only when there is none
		// yet or onContentChanged was called while stopped.
		if (mRestResponse != null)
			deliverResult(mRestResponse);
		if (mRestResponse == null || takeContentChanged())
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		// Cancels a running load but keeps the cached result.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		// The cache is cleared, so the next start sends a fresh request.
		super.onReset();
		onStopLoading();
		mRestResponse = null;
	}

	/**
	 * Sends the request: GET and DELETE carry the params in the query, POST and PUT as a form.
	 * The Set-Cookie values of the answer are added to setCookies when it is not null. A failed
	 * connection gives code 0 and an empty body.
	 */
	static RESTResponse send(String verb, Uri action, String path, Bundle params, Bundle headers, List<String> setCookies) {
		try {
			Uri.Builder builder = Uri.parse(action.toString() + (path == null ? "" : path)).buildUpon();
			String form = "";
			// Only the exact strings POST and PUT put params in a body; every other verb puts them
			// in the query.
			boolean inBody = verb.equals("POST") || verb.equals("PUT");
			if (params != null) {
				Uri.Builder formBuilder = new Uri.Builder();
				for (String key : params.keySet()) {
					Object value = params.get(key);
					// Null values are skipped. Any other value is sent as its toString, so an int
					// 5 becomes "5".
					if (value == null)
						continue;
					if (inBody)
						formBuilder.appendQueryParameter(key, value.toString());
					else
						builder.appendQueryParameter(key, value.toString());
				}
				// The form builder holds only query parameters, so its encoded query is the form
				// body. For example, a=1 and b="x y" give a=1&b=x%20y. With no body params it is
				// null and becomes "".
				String query = formBuilder.build().getEncodedQuery();
				form = query == null ? "" : query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
			conn.setRequestMethod(verb);
			// Allows 15 s to connect and 30 s between reads. Hitting either throws and ends in
			// code 0.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (String key : headers.keySet()) {
					Object value = headers.get(key);
					if (value != null)
						conn.setRequestProperty(key, value.toString());
				}
			}
			// Caller headers are set before this point, because request properties can't change
			// once opening the output stream has connected.
			if (inBody) {
				conn.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type they gave.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Sends the request if that hasn't happened yet and reads the status. The header map
			// below is read after it.
			int code = conn.getResponseCode();
			// Names compare case-insensitively. The status line's null key just fails
			// equalsIgnoreCase.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
				if (setCookies != null && "Set-Cookie".equalsIgnoreCase(header.getKey()))
					setCookies.addAll(header.getValue());
			// For codes of 400 and up, getInputStream throws, so the error stream is read instead.
			// That stream can be null, which gives an empty body with the real code.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) >= 0)
					body.write(buffer, 0, read);
				in.close();
			}
			conn.disconnect();
			// The body is decoded as UTF-8 whatever charset the server names.
			return new RESTResponse(body.toString("UTF-8"), code);
		} catch (Exception e) {
			// Any failure, including a malformed URL or an unknown verb, ends here with "" and 0.
			return new RESTResponse("", 0);
		}
	}
}
