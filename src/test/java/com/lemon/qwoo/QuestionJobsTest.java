/*
 * Drives the question list and the Ask, My Questions, replies, answer and answer-detail screens as
 * a signed-in account user. Each test signs in through AccountJobsTest.signIn with a country
 * position of its own. It then chains the helpers ask, openFirst and answer, each of which clicks
 * through one screen and returns the next screen that Screens.next opens. List checks go through
 * rows, which unwraps the PullToRefreshListView. Position 0 is the refresh header, so data rows
 * start at position 1. Some tests add data with Screens.serverGet, acting as another client.
 */
package com.lemon.qwoo;

import static com.lemon.qwoo.Screens.alert;
import static com.lemon.qwoo.Screens.choose;
import static com.lemon.qwoo.Screens.click;
import static com.lemon.qwoo.Screens.next;
import static com.lemon.qwoo.Screens.ok;
import static com.lemon.qwoo.Screens.type;
import static com.lemon.qwoo.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lists, asking, answering, voting, the answer detail, signing out and the selection screen,
 * as an account user.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	static ListView rows(Activity activity, int id) {
		// The id names the pull-to-refresh wrapper; the ListView inside it holds the adapter and
		// the row views.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Waits until the list shows count rows besides its refresh header. */
	static ListView rows(Activity activity, int id, int count) {
		ListView rows = rows(activity, id);
		// Two things are checked. The adapter must hold count + 1 items, the extra one being the
		// header. More than count children must be laid out, so getChildAt can reach the rows. For
		// count 1, that means 2 adapter items and at least 2 children.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count + 1
				&& rows.getChildCount() > count);
		return rows;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String rowText(ListView rows, int position, int id) {
		// The row is built fresh from the adapter instead of read from a laid-out child, so its
		// text is current even before the list lays out again.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Asks text from the list's Ask tab and returns the list shown after. */
	static ListQuestionActivity ask(ListQuestionActivity list, String text) {
		click(list, R.id.lblA);
		AskActivity ask = next(list, AskActivity.class);
		type(ask, R.id.txtQuestionContent, text);
		click(ask, R.id.btnGo);
		ok("Your question has been sent");
		return next(ask, ListQuestionActivity.class);
	}

	/** Opens the replies of the list's first question. */
	static ListAllRepliesActivity openFirst(ListQuestionActivity list) {
		ListView rows = rows(list, R.id.lsvQuestion, 1);
		// Position 1 is the first question, just past the header.
		shadowOf(rows).performItemClick(1);
		return next(list, ListAllRepliesActivity.class);
	}

	/** Answers from the replies screen's "click to answer" and returns the replies shown after. */
	static ListAllRepliesActivity answer(ListAllRepliesActivity replies, String text) {
		click(replies, R.id.lblClickToAnswer);
		AnswerActivity answer = next(replies, AnswerActivity.class);
		type(answer, R.id.txtAnswer, text);
		click(answer, R.id.btnReply);
		ok("Your answer has been sent");
		return next(answer, ListAllRepliesActivity.class);
	}

	@Test
	public void allQuestionsShowsTheEmptyViewAndAdRefreshesOnPullAndOpensReplies() throws Exception {
		// Country 3 holds nothing yet, so the list loads empty and the empty view shows.
		ListQuestionActivity list = AccountJobsTest.signIn("lister", 3);
		ListView rows = rows(list, R.id.lsvQuestion);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		// main_adView is read as a TextView here.
		assertEquals("Advertisement", text(list, R.id.main_adView));

		// The question is added on the server after the list has loaded, so only a refresh can
		// bring it onto the screen.
		Screens.serverGet("question.php?content=Where+to+eat%3F&tags=food&country=af&anonymous_mode=yes");
		View pull = list.findViewById(R.id.lsvQuestion);
		long t = SystemClock.uptimeMillis();
		// A down, a 400-pixel drag and an up, all at one instant, make the pull gesture that
		// starts a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 410, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
		rows(list, R.id.lsvQuestion, 1);
		// Once the refresh has finished, the header label is back to its pull text.
		assertEquals(list.getString(R.string.pull_to_refresh_pull_label), text(list, R.id.pull_to_refresh_text));
		assertEquals("Anonymous : Where to eat?", rowText(rows, 1, R.id.lblQuestionTitle));

		ListAllRepliesActivity replies = openFirst(list);
		assertEquals("Anonymous : Where to eat?", text(replies, R.id.lblQuestion));
	}

	@Test
	public void askCountsDownAlertsAtTheLimitAndOnEmptyThenShowsTheList() {
		ListQuestionActivity list = AccountJobsTest.signIn("asker", 4);
		click(list, R.id.lblA);
		AskActivity ask = next(list, AskActivity.class);
		// Twenty characters leave 130 of the 150 allowed, shown as "130/150".
		type(ask, R.id.txtQuestionContent, "12345678901234567890");
		assertEquals("130/150", text(ask, R.id.lblCountRemain));
		// Typing the 150th character raises the limit alert at once, without pressing Go.
		type(ask, R.id.txtQuestionContent, "x".repeat(150));
		ok(ask.getString(R.string.message_you_reach_maximum));
		type(ask, R.id.txtQuestionContent, "");
		click(ask, R.id.btnGo);
		ok(ask.getString(R.string.message_please_input_your_question));

		type(ask, R.id.txtQuestionContent, "Is it raining?");
		((CheckBox) ask.findViewById(R.id.chkAnomynous)).setChecked(true);
		// With the anonymous box checked, the row is titled "Anonymous" instead of the user name.
		click(ask, R.id.btnGo);
		ok("Your question has been sent");
		ListQuestionActivity after = next(ask, ListQuestionActivity.class);
		assertEquals("Anonymous : Is it raining?", rowText(rows(after, R.id.lsvQuestion, 1), 1, R.id.lblQuestionTitle));
	}

	@Test
	public void myQuestionsDeleteReloadsWithoutItAndSeeAllRepliesOpensTheTappedOne() {
		// Two questions are asked in turn. The newer one, "Second?", is listed first under My
		// Questions.
		ListQuestionActivity list = ask(ask(AccountJobsTest.signIn("owner", 5), "First?"), "Second?");
		click(list, R.id.lblMyQuestion);
		MyQuestionActivity mine = next(list, MyQuestionActivity.class);
		ListView rows = rows(mine, R.id.lsvQuestion, 2);
		assertEquals("owner : Second?", rowText(rows, 1, R.id.lblQuestionTitle));

		// Item 0 deletes that row, and the reload leaves a single row, "First?".
		quickAction(rows, 1, 0);
		rows(mine, R.id.lsvQuestion, 1);
		assertEquals("owner : First?", rowText(rows, 1, R.id.lblQuestionTitle));

		// Item 1 opens that question's replies instead.
		quickAction(rows, 1, 1);
		assertEquals("owner : First?", text(next(mine, ListAllRepliesActivity.class), R.id.lblQuestion));
	}

	/** Taps a row of the list, then the item of the quick action that pops up by it. */
	static void quickAction(ListView rows, int row, int item) {
		// The item click shows a popup. The application's latest popup window is that quick
		// action, and its "tracks" group holds the items in order.
		shadowOf(rows).performItemClick(row);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(item).performClick();
		// Idles the looper once, so the chosen item's work and any screen it starts can settle.
		waitFor(() -> true);
	}

	/** Texts that mention an error are still questions and answers, not failures. */
	@Test
	public void repliesShowTheQuestionAndItsAnswersAndFetchTheQuestionByIdAlone() throws Exception {
		ListQuestionActivity list = ask(AccountJobsTest.signIn("replier", 6), "Best tea, or an error?");
		ListAllRepliesActivity replies = openFirst(list);
		// The replies screen's intent carries the question id. It is reused below, both for a
		// direct answer request and for a second screen.
		String questionId = replies.getIntent().getStringExtra("questionId");
		String token = LemonSharePreference.getInstance(list).getUserInfo().getAccessToken();
		// The answer is posted straight to the server, with the access token as the cookie, so the
		// new screen can only learn of it from the server.
		Screens.serverGet("answer.php?cookie=" + token + "&question_id=" + questionId + "&content=Green%2C+no+error");

		// Opened with only questionId, this screen must fetch both the question text and its
		// answers.
		ListAllRepliesActivity byId = Screens.open(ListAllRepliesActivity.class,
				new Intent().putExtra("questionId", questionId));
		assertEquals("replier : Best tea, or an error?", text(byId, R.id.lblQuestion));
		assertEquals("replier : Green, no error", rowText(rows(byId, R.id.lsvAnswer, 1), 1, R.id.lblAnswerContent));
	}

	@Test
	public void answerFromClickToAnswerAlertsWhenEmptyAndReturnsToTheReplies() throws Exception {
		ListAllRepliesActivity replies = openFirst(ask(AccountJobsTest.signIn("answerer", 7), "Why?"));
		click(replies, R.id.lblClickToAnswer);
		AnswerActivity answer = next(replies, AnswerActivity.class);
		// The answer screen shows the bare question text, without the "name : " prefix that the
		// lists use.
		assertEquals("Why?", text(answer, R.id.lblQuestionContent));
		click(answer, R.id.btnReply);
		ok("Please input your answer");

		type(answer, R.id.txtAnswer, "Because.");
		click(answer, R.id.btnReply);
		ok("Your answer has been sent");
		ListAllRepliesActivity after = next(answer, ListAllRepliesActivity.class);
		assertEquals("answerer : Why?", text(after, R.id.lblQuestion));
		assertEquals("answerer : Because.", rowText(rows(after, R.id.lsvAnswer, 1), 1, R.id.lblAnswerContent));

		// Opened later with another question's id alone, it fetches that question.
		String id = Screens.askAnonymously("Who?", "");
		assertEquals("Who?", text(Screens.open(AnswerActivity.class, new Intent().putExtra("questionId", id)),
				R.id.lblQuestionContent));
	}

	@Test
	public void likeAndDislikeFromTheRepliesReloadTheCounts() {
		ListAllRepliesActivity replies = answer(openFirst(ask(AccountJobsTest.signIn("voter", 8), "Tabs?")), "Yes");
		ListView rows = rows(replies, R.id.lsvAnswer, 1);
		// Child 1 is the answer row, just past the header.
		rows.getChildAt(1).findViewById(R.id.imgLike).performClick();
		waitFor(() -> "1".equals(rowText(rows, 1, R.id.lblNumberLike)));
		// rows is looked up again because the like reloaded the list. The dislike then moves the
		// vote: the dislike count becomes 1 and the like count goes back to 0.
		rows(replies, R.id.lsvAnswer, 1).getChildAt(1).findViewById(R.id.imgDisLike).performClick();
		waitFor(() -> "1".equals(rowText(rows, 1, R.id.lblNumberDisLike)));
		assertEquals("0", rowText(rows, 1, R.id.lblNumberLike));
	}

	@Test
	public void answerDetailOpensFromAReplyRowAndLikeReloadsItsCounts() {
		ListAllRepliesActivity replies = answer(openFirst(ask(AccountJobsTest.signIn("detailer", 9), "Cats?")), "Sure, no error");
		// Tapping the answer row at position 1 opens its detail screen.
		shadowOf(rows(replies, R.id.lsvAnswer, 1)).performItemClick(1);
		ViewQuestionDetailActivity detail = next(replies, ViewQuestionDetailActivity.class);
		assertEquals("Cats?", text(detail, R.id.txtQuestionContent));
		assertEquals("(sent as detailer)", text(detail, R.id.lblUserName));
		assertEquals("Sure, no error", text(detail, R.id.lblAnswer));
		assertEquals("0", text(detail, R.id.lblNumberlike));

		click(detail, R.id.imgLike);
		// The count has already changed here because click idles the looper after the tap.
		assertEquals("1", text(detail, R.id.lblNumberlike));
		assertEquals("0", text(detail, R.id.lblNumberDislike));

		// Opened with no question text, it fetches the question and keeps it through a reload.
		ViewQuestionDetailActivity fetched = Screens.open(ViewQuestionDetailActivity.class, new Intent().putExtra("content", ""));
		click(fetched, R.id.imgDislike);
		assertEquals("1", text(fetched, R.id.lblNumberDislike));
		assertEquals("Cats?", text(fetched, R.id.txtQuestionContent));
		assertEquals("(sent as detailer)", text(fetched, R.id.lblUserName));

		click(detail, R.id.btnAnotherAnswer);
		// "Another answer" passes the question text to AnswerActivity as "questionContent".
		assertEquals("Cats?", next(detail, AnswerActivity.class).getIntent().getStringExtra("questionContent"));
		// detail stays the source of each start, and next takes the started screens in order.
		click(detail, R.id.btnAllQuestion);
		next(detail, ListQuestionActivity.class);
		click(detail, R.id.imgHeartIcon);
		ok(detail.getString(R.string.message_log_out));
		// Signing out from the detail screen leads to the selection screen, not to sign-in.
		next(detail, SelectionActivity.class);
	}

	@Test
	public void signOutFromTheHeartEndsTheTokenAndShowsSignIn() {
		ListQuestionActivity list = AccountJobsTest.signIn("leaver", 10);
		click(list, R.id.imgHeartIcon);
		ok(list.getString(R.string.message_log_out));
		next(list, SignInActivity.class);
		// After sign-out, the stored user info keeps an empty token.
		assertEquals("", LemonSharePreference.getInstance(list).getUserInfo().getAccessToken());
	}

	@Test
	public void selectionAskOffersTheSignInChoiceAndAnswerReachesTheList() {
		// Signing in first stores a token, and that token decides where the selection screen's
		// Answer leads.
		AccountJobsTest.signIn("chooser", 11);
		SelectionActivity selection = Screens.open(SelectionActivity.class, null);
		click(selection, R.id.lblAsk);
		// The Ask dialog offers exactly two choices; choice 1 is the account path.
		assertEquals(2, shadowOf(alert()).getItems().length);
		choose(1);
		AskActivity ask = next(selection, AskActivity.class);
		// Without a usable sign-in for this path, Ask finishes at once and starts sign-in.
		assertTrue(ask.isFinishing());
		next(ask, SignInActivity.class);

		click(selection, R.id.lblAnswer);
		// Answer goes through SignInActivity, which has the stored token and so goes straight on
		// to the list.
		next(next(selection, SignInActivity.class), ListQuestionActivity.class);
	}
}
