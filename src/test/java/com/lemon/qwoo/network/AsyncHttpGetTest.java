/*
 * Runs AsyncHttpGet against a local HTTP server from a Robolectric sign-in screen. It checks that
 * the question id goes into the query form-encoded. It also checks that a 500 answer, and then a
 * refused connection, each end in their own alert and never reach the success callback.
 */
package com.lemon.qwoo.network;

import static com.lemon.qwoo.Screens.ok;
import static com.lemon.qwoo.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import com.lemon.qwoo.R;
import com.lemon.qwoo.Screens;
import com.lemon.qwoo.SignInActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpGetTest {

	@Test
	public void theQueryIsSentEncodedAndAnotherStatusOrNoAnswerAlerts() throws Exception {
		Screens.reset();
		final SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
		final String[] query = new String[1];
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query[0] = exchange.getRequestURI().getRawQuery();
			// A 500 status with no body, where -1 means no response body, is the "other status"
			// case.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get_question.php";
		AsyncHttpResponseProcess process = new AsyncHttpResponseProcess(screen) {
			@Override
			public void processIfResponseSuccess(String response) {
				// Reaching the success callback fails the test, because neither request should
				// succeed.
				throw new AssertionError(response);
			}
		};
		new AsyncHttpGet(screen, process, ParameterFactory.createGetQuestionParams("a b&c"), true).execute(url);
		ok(screen.getString(R.string.message_server_error));
		// The space becomes + and & becomes %26, so "a b&c" stays one parameter value.
		assertEquals("question_id=a+b%26c", query[0]);

		server.stop(0);
		// The server is stopped, so this connection is refused, which gives the
		// network-unavailable alert instead of the server-error one.
		new AsyncHttpGet(screen, process, ParameterFactory.createGetQuestionParams("1"), true).execute(url);
		ok(screen.getString(R.string.message_network_is_unavailable));
		waitFor(() -> true);
	}
}
