/*
 * Runs one HTTP GET on an AsyncTask and hands the outcome to an AsyncHttpResponseListener.
 * doInBackground builds the query URL, sends it with a fresh client, and buffers the body before
 * shutting the client down. onPostExecute then turns the result into a status code for after().
 */
package com.lemon.qwoo.network;

import android.content.Context;
import android.os.AsyncTask;

import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.utility.SmartLog;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * GET of the url given to execute(), with the params as its query. The body is read in the
 * background; after() gets the status and response on the main thread, or status 0 and null when
 * there was no answer. before() is called only when a dialog is wanted, so a request started off
 * the main thread touches no view.
 */
public class AsyncHttpGet extends AsyncTask<String, Void, HttpResponse> {
	private static final String TAG = "AsyncHttpGet";

	protected Context context;
	private AsyncHttpResponseListener listener;
	private List<NameValuePair> params;
	private boolean showDialog;

	public AsyncHttpGet(Context context, AsyncHttpResponseListener listener, List<NameValuePair> params,
			boolean showDialog) {
		this.context = context;
		this.listener = listener;
		this.params = params;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			listener.before();
		}
	}

	@Override
	protected HttpResponse doInBackground(String... urls) {
		// Only urls[0] is used. The params are form-encoded as UTF-8, so name "a b" and page 2
		// give "?name=a+b&page=2"; an empty list still leaves a trailing "?".
		String url = urls[0] + "?" + URLEncodedUtils.format(params, "UTF-8");
		SmartLog.log(TAG, url);
		DefaultHttpClient client = new DefaultHttpClient();
		// The connect timeout and the read timeout both use WebServiceConfig.NETWORK_TIME_OUT, in
		// milliseconds as HttpConnectionParams expects.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), WebServiceConfig.NETWORK_TIME_OUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), WebServiceConfig.NETWORK_TIME_OUT);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// The body must be read into memory here, because the finally block shuts the
			// connection manager down before the main thread reads the entity.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			return response;
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, timeouts included, becomes a null response, which onPostExecute
			// reports as status 0.
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(HttpResponse response) {
		// after() is called even when before() was skipped because no dialog was wanted.
		listener.after(response == null ? 0 : response.getStatusLine().getStatusCode(), response);
	}
}
