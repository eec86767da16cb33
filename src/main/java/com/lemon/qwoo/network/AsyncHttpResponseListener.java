/*
 * Callback pair: before() takes no arguments, and after() receives an int status together with the
 * HttpResponse.
 */
package com.lemon.qwoo.network;

import org.apache.http.HttpResponse;

public interface AsyncHttpResponseListener {
	void before();
	
	void after(int status, HttpResponse response);

}
