/*
 * Shared helpers for the test classes. reset starts the QwooServer once, points the app at it
 * through system properties, makes AsyncTasks run inline and clears the app's static state. Each
 * UI step (click, ok, choose, next and open) ends with waitFor, so work queued on the main looper,
 * such as request results, has run before the test goes on. alert finds the latest showing alert
 * that is not a progress dialog, and ok and choose act on it. serverGet and askAnonymously reach
 * the server over plain HTTP, the way another client would.
 */
package com.lemon.qwoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.facebook.UtilityFacebook;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import qwoo.server.QwooServer;

/**
 * Test helpers: the backend stand-in started once and the app pointed at it, state reset between
 * tests, and the steps a user takes on a screen, each run until the app's requests are answered.
 */
public final class Screens {
	/**
	 * Stays null when qwoo.domain was already set from outside, because nothing is started here
	 * then.
	 */
	public static QwooServer server;

	/** Starts the stand-in unless qwoo.domain already names a server; must run before the app's classes load. */
	public static synchronized void startServer() {
		// The property doubles as the started flag, so later calls return at once.
		if (System.getProperty("qwoo.domain") != null) {
			return;
		}
		try {
			// Port 0 takes any free port; the port actually used is read back from server.port().
			server = QwooServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String base = "http://127.0.0.1:" + server.port() + "/";
		System.setProperty("qwoo.domain", base);
		// qwoo.graph points at the "me" path of the same server.
		System.setProperty("qwoo.graph", base + "me");
	}

	/** Runs requests in the calling thread and clears the app's process-wide state. */
	public static void reset() throws Exception {
		startServer();
		// AsyncTasks run on the calling thread, so a request finishes inside performClick, and
		// waitFor then runs what it posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// userInfo gets a new, empty UserInfo rather than null, unlike the Facebook fields below
		// it.
		GlobalValue.userInfo = new com.lemon.qwoo.json.UserInfo();
		GlobalValue.isFaceBookAuthen = false;
		UtilityFacebook.mFacebook = null;
		UtilityFacebook.mAsyncRunner = null;
		UtilityFacebook.userName = null;
		CommonUtilities.REGISTRATION_ID = null;
		// These static fields are set to null by reflection, so no instance carries over from the
		// previous test.
		clearStatic(com.lemon.qwoo.utility.LemonSharePreference.class, "instance");
		clearStatic(com.lemon.qwoo.utility.NetworkUtility.class, "instance");
		// Every static List field of SessionEvents is emptied, so no entries added by earlier
		// tests remain.
		for (Field f : com.lemon.qwoo.facebook.SessionEvents.class.getDeclaredFields()) {
			f.setAccessible(true);
			if (List.class.isAssignableFrom(f.getType())) {
				((List<?>) f.get(null)).clear();
			}
		}
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass first runs everything queued on the paused main looper, then checks the
			// condition, so waitFor(() -> true) amounts to a single idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// The timeout is checked only after the condition, so a condition that turns true on
			// the last pass still succeeds.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles once, so the handlers and posted results of the click run before returning.
		waitFor(() -> true);
	}

	/** The alert now showing (not a progress dialog). */
	public static AlertDialog alert() {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Progress dialogs shown while a request runs are skipped; only a real alert counts.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String alertMessage() {
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	/** Checks the alert's message and presses its first button. */
	public static void ok(String message) {
		AlertDialog d = alert();
		assertEquals(message, String.valueOf(shadowOf(d).getMessage()));
		// Presses the positive button, which dismisses the alert and runs its handler.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** Chooses an item of the option dialog now showing. */
	public static void choose(int position) {
		// clickOnItem picks an item of the latest alert's list.
		shadowOf(alert()).clickOnItem(position);
		waitFor(() -> true);
	}

	/** Opens, as the system would, the next screen that from started; it must be of class c. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, as the system would after a real start.
		T activity = Robolectric.buildActivity(c, intent).setup().get();
		waitFor(() -> true);
		return activity;
	}

	/** A GET of the backend, as another client would send it; returns the body. */
	public static String serverGet(String pathAndQuery) throws IOException {
		// The path is appended to qwoo.domain, which ends in "/" when startServer sets it.
		URL url = new URL(System.getProperty("qwoo.domain") + pathAndQuery);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Asks content anonymously in country, as another client would; returns the new question's id. */
	public static String askAnonymously(String content, String country) throws Exception {
		// The content is URL-encoded, but the country is not, so the country must already be valid
		// in a query.
		serverGet("question.php?tags=t&anonymous_mode=yes&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8)
				+ "&country=" + country);
		// Reads the first question listed for that country and takes it to be the one just asked.
		return new JSONObject(serverGet("get_list_questions.php?username=&country=" + country))
				.getJSONObject("data").getJSONArray("questions").getJSONObject(0).getString("id");
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		T activity = Robolectric.buildActivity(c, intent).setup().get();
		waitFor(() -> true);
		return activity;
	}
}
