package com.cyrezo.muzikmuzik.webservice;

import android.net.Uri;
import android.os.Bundle;

/**
 * Blocking HTTP call for use from a background thread.
 */
public class HttpWebService {

	public enum Method {
		GET, POST
	}

	private String mUrl;
	private Bundle mParams;
	private Method mMethod;

	public HttpWebService(String url, Bundle params, Method method) {
		mUrl = url;
		mParams = params;
		mMethod = method;
	}

	/**
	 * @return the body of the answer
	 * @throws Exception when the server can't be reached or answers with an error
	 */
	public String sendRequest() throws Exception {
		// No path suffix, headers or cookie list. A failed connection comes back from send as code
		// 0, so it also ends up as "HTTP 0".
		RESTLoader.RESTResponse response = RESTLoader.send(mMethod.name(), Uri.parse(mUrl), "", mParams, null, null);
		if (response.getCode() != 200)
			throw new Exception("HTTP " + response.getCode());
		return response.getData();
	}
}
