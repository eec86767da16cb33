// Stand-in for the Facebook SDK's asynchronous request runner, so the app builds and runs without
// Facebook. It is not the real SDK: it only reads Graph "me" from WebServiceConfig.URL_GRAPH_ME.
package com.lemon.qwoo.facebook;

import android.content.Context;

import com.lemon.qwoo.config.WebServiceConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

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
		listener.onComplete("true");
	}

	/**
	 * GETs the Graph path with the session's token in a background thread. Only "me" is known.
	 * The listener gets the body of an HTTP 200 answer, or an error for any other status, an
	 * answer with an "error" key, or a failed connection.
	 */
	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {

			@Override
			public void run() {
				if (!"me".equals(graphPath)) {
					listener.onError("Unknown Graph path: " + graphPath);
					return;
				}
				String body;
				try {
					body = get(WebServiceConfig.URL_GRAPH_ME);
				} catch (IOException | RuntimeException e) {
					listener.onError("Graph request failed: " + e);
					return;
				}
				String error = errorMessage(body);
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onComplete(body);
				}
			}
		}.start();
	}

	/**
	 * @return the body of an HTTP 200 answer
	 * @throws IOException for any other status or a failed connection
	 */
	private String get(String url) throws IOException {
		URI uri;
		try {
			uri = new URIBuilder(url).addParameter("access_token", facebook.getAccessToken()).build();
		} catch (URISyntaxException e) {
			throw new IOException("Bad Graph address: " + url, e);
		}
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(WebServiceConfig.NETWORK_TIME_OUT)
				.setSocketTimeout(WebServiceConfig.NETWORK_TIME_OUT).build();
		// Own socket factories: the Android jar's old org.apache.http.conn.ssl classes can come
		// first on the class path and break HttpClient's default SSL set-up.
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build());
		CloseableHttpClient client = HttpClientBuilder.create().setConnectionManager(connections)
				.setDefaultRequestConfig(config).build();
		try {
			HttpResponse response = client.execute(new HttpGet(uri));
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return body;
		} finally {
			client.close();
		}
	}

	/**
	 * @return the message of a Graph error answer, or null when the body is no error
	 */
	private static String errorMessage(String body) {
		try {
			JSONObject json = new JSONObject(body);
			if (!json.has("error")) {
				return null;
			}
			JSONObject error = json.optJSONObject("error");
			return error == null ? json.optString("error") : error.optString("message", "Graph error");
		} catch (JSONException e) {
			// Not a JSON object: left to the listener to read.
			return null;
		}
	}

	/**
	 * Connects like a plain socket, then starts TLS with the JDK's defaults, checking the host
	 * name.
	 */
	private static class TlsSocketFactory extends PlainConnectionSocketFactory {

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(plain, host.getHostName(), remoteAddress.getPort(), true);
			SSLParameters parameters = tls.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			tls.startHandshake();
			return tls;
		}
	}

	/**
	 * Told how a request ended, in the thread that ran it.
	 */
	public static interface RequestListener {
		public void onComplete(String response);

		public void onError(String message);
	}
}
