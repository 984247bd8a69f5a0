/*
 * Single-method callback that receives a response as a string.
 */
package com.cyrezo.muzikmuzik.webservice;

public interface ICallbackHandler {
	public void response(String xmlResponse);
}
