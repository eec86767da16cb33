/*
 * Exercises the Facebook sign-in path and the GCM push path. A Facebook flow starts from a button
 * tap, or from choice 0 of a chooser dialog. Because the Graph name arrives later, the test then
 * waits with waitFor until a screen is started or UtilityFacebook.userName is set. Sign-out is
 * checked through the "fbUserName" preference and the static Facebook flags, which Screens.reset
 * also clears between tests. The push test begins with AccountJobsTest.signIn, then calls
 * GCMIntentService.onHandleIntent by hand, once for the registration and once for each message.
 */
package com.lemon.qwoo;

import static com.lemon.qwoo.QuestionJobsTest.rowText;
import static com.lemon.qwoo.QuestionJobsTest.rows;
import static com.lemon.qwoo.Screens.choose;
import static com.lemon.qwoo.Screens.click;
import static com.lemon.qwoo.Screens.next;
import static com.lemon.qwoo.Screens.ok;
import static com.lemon.qwoo.Screens.type;
import static com.lemon.qwoo.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.utility.LemonSharePreference;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in, asking, my questions, answering, voting and signing out as a Facebook user, and push.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAndPushJobsTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	/** Waits for the Facebook sign-in stand-in and the Graph name that follows it. */
	static void awaitStarted(Activity activity) {
		// peekNextStartedActivity leaves the intent in place, so the caller's next can still take
		// it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
	}

	@Test
	public void facebookSignInKeepsTheNameAndOpensTheListOnce() {
		SignInActivity signIn = AccountJobsTest.startApp();
		click(signIn, R.id.btnFacebookLogin);
		awaitStarted(signIn);
		// next takes the one list start. The null read after it shows the list is started only
		// once, not a second time when the Graph name comes in.
		next(signIn, ListQuestionActivity.class);
		assertNull(shadowOf(signIn).getNextStartedActivity());

		// Facebook sign-in stores the display name both under "fbUserName" and in
		// UtilityFacebook.userName. The account name kept in GlobalValue.userInfo ends in
		// "@facebook.example".
		String name = LemonSharePreference.getInstance(signIn).getStringValue("fbUserName");
		assertTrue(name.startsWith("Facebook User "));
		assertEquals(name, UtilityFacebook.userName);
		assertTrue(GlobalValue.userInfo.getUserName().endsWith("@facebook.example"));
	}

	@Test
	public void facebookUserAsksSeesDeletesTheirQuestionAndSignsOutOnAsk() throws Exception {
		// Opened with no stored sign-in; choice 0 of the Ask dialog below takes the Facebook path.
		SelectionActivity selection = Screens.open(SelectionActivity.class, null);
		click(selection, R.id.lblAsk);
		choose(0);
		AskActivity ask = next(selection, AskActivity.class);
		// The test waits for the Graph name before asking, because the row title checked below is
		// built from it.
		waitFor(() -> UtilityFacebook.userName != null);
		type(ask, R.id.txtQuestionContent, "Who likes rain?");
		click(ask, R.id.btnGo);
		ok("Your question has been sent");
		ListQuestionActivity list = next(ask, ListQuestionActivity.class);
		click(list, R.id.lblMyQuestion);
		MyQuestionActivity mine = next(list, MyQuestionActivity.class);
		// Waits for exactly one question row besides the refresh header, so position 1 is this
		// question.
		ListView rows = rows(mine, R.id.lsvQuestion, 1);
		assertEquals(UtilityFacebook.userName + " : Who likes rain?", rowText(rows, 1, R.id.lblQuestionTitle));

		// Item 0 of the row's quick action deletes the question. The adapter then holds only the
		// header, which gives a count of 1.
		QuestionJobsTest.quickAction(rows, 1, 0);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The list is also read straight from the server, so the deletion is seen by another
		// client and not only on screen.
		String listed = Screens.serverGet("get_list_questions.php?country=&username=");
		assertFalse(listed, listed.contains("Who likes rain?"));

		click(mine, R.id.lblA);
		AskActivity again = next(mine, AskActivity.class);
		// The heart icon signs out after a confirmation alert. That ends the Facebook session and
		// blanks "fbUserName".
		click(again, R.id.imgHeartIcon);
		ok(again.getString(R.string.message_log_out));
		next(again, SignInActivity.class);
		assertFalse(UtilityFacebook.mFacebook.isSessionValid());
		assertEquals("", LemonSharePreference.getInstance(again).getStringValue("fbUserName"));
	}

	@Test
	public void facebookUserAnswersLikesAndSignsOut() throws Exception {
		// Another client asks the question under country "fj", so this test needs no list screen.
		String id = Screens.askAnonymously("Sea or hills?", "fj");
		// GlobalValue.userInfo is set to null, so there is no account user when the replies screen
		// opens.
		GlobalValue.userInfo = null;
		ListAllRepliesActivity replies = Screens.open(ListAllRepliesActivity.class,
				new Intent().putExtra("questionId", id));
		click(replies, R.id.lblClickToAnswer);
		// With choice 1 and no user, AnswerActivity finishes at once and starts sign-in.
		choose(1);
		AnswerActivity unsigned = next(replies, AnswerActivity.class);
		next(unsigned, SignInActivity.class);
		assertTrue(unsigned.isFinishing());

		click(replies, R.id.lblClickToAnswer);
		// Choice 0 answers as the Facebook user.
		choose(0);
		AnswerActivity answer = next(replies, AnswerActivity.class);
		waitFor(() -> UtilityFacebook.userName != null);
		type(answer, R.id.txtAnswer, "Hills");
		click(answer, R.id.btnReply);
		ok("Your answer has been sent");
		ListAllRepliesActivity after = next(answer, ListAllRepliesActivity.class);
		ListView rows = rows(after, R.id.lsvAnswer, 1);
		assertEquals(UtilityFacebook.userName + " : Hills", rowText(rows, 1, R.id.lblAnswerContent));

		// Child 0 is the refresh header, so child 1 is the first answer row.
		rows.getChildAt(1).findViewById(R.id.imgLike).performClick();
		// The count is read again from the adapter until the reload after the vote shows it.
		waitFor(() -> "1".equals(rowText(rows, 1, R.id.lblNumberLike)));

		click(after, R.id.imgHeartIcon);
		ok(after.getString(R.string.message_log_out));
		next(after, SignInActivity.class);
		assertEquals("", LemonSharePreference.getInstance(after).getStringValue("fbUserName"));
		// Signing out also resets GlobalValue.isFaceBookAuthen.
		assertFalse(GlobalValue.isFaceBookAuthen);
	}

	@Test
	public void pushRegistrationReachesTheServerAndAMessageNotifiesItsOwnUserOnly() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Sign-in starts the GCM registration as a service intent, which the next line captures
		// from the application.
		ListQuestionActivity list = AccountJobsTest.signIn("pushed", 12);
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// The service is built around the captured intent, and onHandleIntent is then called by
		// hand, since nothing else runs the service here.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
		service.onHandleIntent(registration);
		// The registration id is read back from the registration intent. It must reach the server
		// for "pushed", GCMRegistrar and the stored preference.
		String id = registration.getStringExtra("registration_id");
		waitFor(() -> id.equals(Screens.server.pushIdOf("pushed")));
		assertEquals(id, GCMRegistrar.getRegistrationId(list));
		assertEquals(id, LemonSharePreference.getInstance(list).getNotifyRegisterId());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Messages come on the service's worker thread, which has no looper.
		FutureTask<Void> onWorker = new FutureTask<>(() -> service.onHandleIntent(push.putExtra("message", "New reply###7###someone")), null);
		// get blocks until the worker thread finishes, so the toast it posts is already queued for
		// waitFor.
		new Thread(onWorker).start();
		onWorker.get();
		// The last ###-separated field of this message names another user, so the message only
		// shows a toast and posts no notification.
		waitFor(() -> " New Messsage".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// The same push intent is reused, and putExtra replaces the message. This time the message
		// names the signed-in user, so it posts a notification. That notification's intent opens
		// the replies of question "7", the middle field.
		service.onHandleIntent(push.putExtra("message", "New reply###7###pushed"));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ListAllRepliesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7", open.getStringExtra("questionId"));
	}
}
