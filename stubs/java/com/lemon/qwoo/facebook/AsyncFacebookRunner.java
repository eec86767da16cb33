// Stand-in for the Facebook SDK's asynchronous request runner, so the app builds and runs without
// Facebook. It is not the real SDK: it only reads Graph "me" from WebServiceConfig.URL_GRAPH_ME.
package com.lemon.qwoo.facebook;

import android.content.Context;

import com.lemon.qwoo.config.WebServiceConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Runs Graph requests for a session in a background thread.
 */
public class AsyncFacebookRunner {

	private Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Forgets the session's token, then tells the listener.
	 */
	public void logout(Context context, RequestListener listener) {
		facebook.logout(context);
		// The listener is called at once in the caller's thread, whereas the Facebook SDK's logout
		// runs in a background thread.
		listener.onComplete("true");
	}

	/**
	 * GETs Graph "me" (the only path used) with the session's token in a background thread. The
	 * listener gets the body of an HTTP 200 answer, or an error for any other status, an answer
	 * with an "error" key, or a failed connection.
	 */
	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {

			@Override
			public void run() {
				String url = WebServiceConfig.URL_GRAPH_ME + "?" + URLEncodedUtils.format(Collections.singletonList(
						new BasicNameValuePair("access_token", facebook.getAccessToken())), "UTF-8");
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(new HttpGet(url));
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						listener.onError("HTTP " + response.getStatusLine().getStatusCode());
					} else if (new JSONObject(body).has("error")) {
						listener.onError(new JSONObject(body).getJSONObject("error").optString("message"));
					} else {
						listener.onComplete(body);
					}
				} catch (IOException | JSONException e) {
					listener.onError("Graph request failed: " + e);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Told how a request ended, in the thread that ran it.
	 */
	public static interface RequestListener {
		/**
		 * The Facebook SDK's RequestListener instead takes a state object in onComplete and has
		 * separate callbacks for IO, file-not-found, malformed-URL and Facebook errors.
		 */
		public void onComplete(String response);

		public void onError(String message);
	}
}
