/*
 * Shows one question and the list of its answers, and sends the user on to write an answer or to
 * other screens. onCreate reads the question fields from the launching intent before building the
 * header. onResume fetches the question from the server only when no question text arrived, then
 * reloads the answers on every resume. Each answer load parses a new list and builds a new adapter
 * around it, and a successful like or dislike triggers another full reload. Pull-to-refresh runs
 * GetDataTask, which waits a second, requests the answers again without a progress dialog, then
 * ends the refresh indicator.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lemon.qwoo.adapter.AnswerAdapter;
import com.lemon.qwoo.config.Constant;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.facebook.AsyncFacebookRunner;
import com.lemon.qwoo.facebook.Facebook;
import com.lemon.qwoo.facebook.FacebookConnector;
import com.lemon.qwoo.facebook.SessionEvents;
import com.lemon.qwoo.facebook.SessionStore;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.json.AnswerInfo;
import com.lemon.qwoo.json.ParserUtility;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.utility.TimeUtility;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshBase;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllRepliesActivity extends LemonBaseActivity implements	View.OnClickListener {
	/**
	 * Set in onCreate and returned by getInstance. It keeps pointing at the last created screen
	 * until another one is created.
	 */
	private static ListAllRepliesActivity instance;
	public FacebookConnector facebookConnector;
	private AnswerAdapter answerAdapter;
	/**
	 * Replaced as a whole by each successful answer load. The item click handler indexes into this
	 * field, so it always matches the list the current adapter was built from.
	 */
	private ArrayList<AnswerInfo> listAllAnswer;
	private LinearLayout layoutNoAnswer;
	private LinearLayout layoutMakeAnswer;
	/**
	 * These default to empty strings so that onResume's emptiness test and bindQuestionInfo still
	 * work when an extra is missing.
	 */
	private String questionId = "";
	private String questionContent = "";
	private String questionAuthor = "";
	private String questionDate = "";
	private TextView lblQuestion;
	private TextView lblA;
	private TextView lblDate;
	private TextView lblQ;
	private TextView lblMyQuestion;
	private TextView lblClickToAnswer;
	private PullToRefreshListView lsvAnswer;
	private ListView actualListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.page_list_answer);
		// Extras must be read before initUI, because initUI binds the question header from these
		// fields.
		getPrevData();
		initUI();
		initSignOutControl();
		initAdMobLayout();
	}

	/**
	 * Each field is overwritten only when its extra is present, so a missing key keeps the empty
	 * default. ListQuestionActivity launches this screen with these same four keys.
	 */
	private void getPrevData() {
		if (getIntent().hasExtra("questionId")) {
			questionId = getIntent().getStringExtra("questionId");
		}
		if (getIntent().hasExtra("questionContent")) {
			questionContent = getIntent().getStringExtra("questionContent");
		}
		if (getIntent().hasExtra("questionAuthor")) {
			questionAuthor = getIntent().getStringExtra("questionAuthor");
		}
		if (getIntent().hasExtra("date")) {
			questionDate = getIntent().getStringExtra("date");
		}
	}

	public static ListAllRepliesActivity getInstance() {
		return instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empty content means no question text came with the intent, so the header is filled from
		// the server. Answers are reloaded on every resume, including the first, since onCreate
		// loads none.
		if (questionContent.equalsIgnoreCase(""))
			getQuestion();
		getAllAnswer(true);
	}

	/**
	 * Send request get question information
	 */
	public void getQuestion() {
		List<NameValuePair> params = ParameterFactory
				.createGetQuestionParams(questionId);
		AsyncHttpGet get = new AsyncHttpGet(self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {
						// Only a response whose status is "error" takes this branch.
						if (ParserUtility.isErrorResponse(response)) {
							try {
								DialogUtility.alert(self,
										new JSONObject(response)
												.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// On success the header fields are replaced and rebound.
							processParserGetQuestionResponse(response);
						}
					}
				}, params, true);
		get.execute(WebServiceConfig.URL_GET_QUESTION);
	}

	/**
	 * Getting question information
	 * 
	 * @param response
	 */
	private void processParserGetQuestionResponse(String response) {
		// Each line parses the response again and reads from its "question" object. A missing key
		// throws, the exception is logged and the header is not rebound, though fields read before
		// the failure keep their new values.
		try {
			questionContent = new JSONObject(response).getJSONObject("question")
					.getString("content");
			questionAuthor = new JSONObject(response).getJSONObject("question")
					.getString("username");
			questionDate = new JSONObject(response).getJSONObject("question")
					.getString("created");
			bindQuestionInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void bindDataToList() {
		// A new adapter is created on every load around the freshly parsed list. The click
		// listener reads the listAllAnswer field, so it indexes the same list the adapter shows.
		answerAdapter = new AnswerAdapter(self, listAllAnswer);
		actualListView.setAdapter(answerAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is offset by one for the pull-to-refresh header
				ViewQuestionDetailActivity.answerInfo = listAllAnswer.get(position - 1);
				gotoActivity(self, ViewQuestionDetailActivity.class, new String[] { "userName", "content" },
						new String[] { questionAuthor, questionContent });
			}
		});
	}

	/**
	 * Sends the account's access token and the answer id to the like or dislike URL chosen by
	 * isLike. On success the whole answer list is reloaded so the list shows the change.
	 * GlobalValue.userInfo must be non-null, since its token is read before the request.
	 */
	public void likeDisLikeAnswer(boolean isLike, String id) {
		List<NameValuePair> params = ParameterFactory.createAnswerIdParams(
				GlobalValue.userInfo.getAccessToken(), id);
		AsyncHttpGet get = new AsyncHttpGet(self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {
						// A response containing the text "error" anywhere counts as a failure. Its
						// message field is shown, or a generic server error when that field cannot
						// be read.
						if (response.contains("error")) {
							try {
								DialogUtility.alert(self,
										new JSONObject(response)
												.getString("message"));
							} catch (JSONException e) {
								DialogUtility.alert(self,
										getString(R.string.message_server_error));
								e.printStackTrace();
							}
						} else {
							getAllAnswer(true);
						}
					}
				}, params, true);
		if (isLike)
			get.execute(WebServiceConfig.URL_LIKE_ANSWER);
		else
			get.execute(WebServiceConfig.URL_DISLIKE_ANSWER);
	}

	/**
	 * Follows the same flow as likeDisLikeAnswer, but the parameters carry the Facebook session
	 * token and user name, and it posts to the same like and dislike URLs.
	 */
	public void likeDisLikeAnswerFacebook(boolean isLike, String answerId) {
		List<NameValuePair> params = ParameterFactory
				.createLikeFBAnswerParams(UtilityFacebook.mFacebook
						.getAccessToken(), UtilityFacebook.userName, answerId);
		AsyncHttpGet get = new AsyncHttpGet(self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {
						if (response.contains("error")) {
							try {
								DialogUtility.alert(self,
										new JSONObject(response)
												.getString("message"));
							} catch (JSONException e) {
								DialogUtility.alert(self,
										getString(R.string.message_server_error));
								e.printStackTrace();
							}
						} else {
							getAllAnswer(true);
						}
					}
				}, params, true);
		if (isLike)
			get.execute(WebServiceConfig.URL_LIKE_ANSWER);
		else
			get.execute(WebServiceConfig.URL_DISLIKE_ANSWER);
	}

	/**
	 * Looks up the views and wires their click listeners. Each pull starts a new GetDataTask, and
	 * actualListView is the inner ListView that later receives the adapter.
	 */
	public void initUI() {
		lblDate = (TextView) findViewById(R.id.lblDateTime);
		lblMyQuestion = (TextView) findViewById(R.id.lblMyQuestion);
		lblMyQuestion.setOnClickListener(this);
		layoutMakeAnswer = (LinearLayout) findViewById(R.id.layoutMakeAnswer);
		layoutMakeAnswer.setOnClickListener(this);
		lblQuestion = (TextView) findViewById(R.id.lblQuestion);
		lblA = (TextView) findViewById(R.id.lblA);
		lblA.setOnClickListener(this);
		lblQ = (TextView) findViewById(R.id.lblQ);
		lblQ.setOnClickListener(this);

		// onOKClick and onAskOptionClick compare these labels by text, so they must stay in step
		// with those comparisons.
		signInOptions = new String[] { "Using Facebook", "Using QWOO Account" };

		// Must run after lblQuestion and lblDate are found, or it would dereference null views.
		bindQuestionInfo();

		lsvAnswer = (PullToRefreshListView) findViewById(R.id.lsvAnswer);
		lsvAnswer.setPullToRefreshEnabled(true);

		layoutNoAnswer = (LinearLayout) findViewById(R.id.layoutNoAnswer);

		lblClickToAnswer = (TextView) findViewById(R.id.lblClickToAnswer);
		lblClickToAnswer.setOnClickListener(this);
		lsvAnswer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		actualListView = lsvAnswer.getRefreshableView();
	}

	private void bindQuestionInfo() {
		// Example: author "Ann" and content "Why?" render as a bold "Ann : " followed by "Why?".
		lblQuestion.setText(Html.fromHtml("<b>" + questionAuthor + " : </b>"
				+ questionContent));
		lblDate.setText(TimeUtility.getTimeHasPast(questionDate, ""));
	}

	/**
	 * Send request get list answer
	 * 
	 * @param showDialog
	 */
	public void getAllAnswer(boolean showDialog) {
		// Only the question id varies; the other two parameters are always sent empty.
		List<NameValuePair> params = ParameterFactory.createGetListAnswerParams(
				questionId, "", "");
		AsyncHttpGet get = new AsyncHttpGet(self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {
						if (ParserUtility.isErrorResponse(response)) {
							DialogUtility.alert(self,
									R.string.message_server_error);
						} else {
							processParserGetAllAnswerResponse(response);
						}
					}
				}, params, showDialog);
		get.execute(WebServiceConfig.URL_GET_ALL_ANSWER);
	}

	private void processParserGetAllAnswerResponse(String response) {
		try {
			// On a parse failure the exception is logged and the previous list and adapter stay in
			// place.
			listAllAnswer = ParserUtility.parserGetAllAnswerResponse(response);
			bindDataToList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the shared Facebook objects in UtilityFacebook, restores any saved session and
	 * registers a SessionListener for login and logout events. With no valid session it starts a
	 * login through the connector; otherwise it takes the user name from saved preferences.
	 */
	private void initFacebook() {
		UtilityFacebook.mFacebook = new Facebook(Constant.FACEBOOK_APPID, this);
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(
				UtilityFacebook.mFacebook);
		SessionStore.restore(UtilityFacebook.mFacebook, getApplicationContext());
		SessionListener mSessionListener = new SessionListener();
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		// The connector is created once per activity and reused on later calls.
		if (facebookConnector == null) {
			facebookConnector = new FacebookConnector(Constant.FACEBOOK_APPID, this,
					new String[] { "publish_stream", "publish_checkins",
							"read_stream" });
		}
		if (!UtilityFacebook.mFacebook.isSessionValid()) {
			facebookConnector.login();
		} else {
			UtilityFacebook.userName = LemonSharePreference
					.getInstance(self).getStringValue("fbUserName");
		}
	}

	@Override
	public void onClick(View v) {
		// Each click matches at most one of these views. Navigation branches finish this screen
		// after starting the next, so Back does not return here.
		if (v == lblQ) {
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		}
		if (v == lblMyQuestion) {
			gotoActivity(self, MyQuestionActivity.class);
			finish();
		}
		if (v == layoutMakeAnswer) {
			gotoActivity(self, AnswerActivity.class, new String[] {
					"questionId", "questionContent", "questionAuthor", "date" },
					new String[] { questionId, questionContent,
							questionAuthor, questionDate });
			finish();
		}
		if (v == lblA) {
			gotoActivity(self, AnswerActivity.class, new String[] {
					"questionId", "questionContent", "questionAuthor", "date" },
					new String[] { questionId, questionContent,
							questionAuthor, questionDate });
			finish();
		}
		if (v == lblClickToAnswer) {
			// The user counts as signed out only when there is no account info and no Facebook
			// user name. In that case a sign-in choice dialog is shown and onOKClick handles the
			// pick.
			if (GlobalValue.userInfo == null
					&& (UtilityFacebook.userName == null || UtilityFacebook.userName
							.equalsIgnoreCase(""))) {
				DialogUtility.showSimpleOptionDialog(self,
						R.string.message_choose_action, signInOptions, null,
						onOKClick, null);
			} else {
				gotoActivity(self, AnswerActivity.class, new String[] {
						"questionId", "questionContent", "questionAuthor", "date" },
						new String[] { questionId, questionContent,
								questionAuthor, questionDate });
				finish();

			}
		}
	}

	private String[] signInOptions;
	/**
	 * Sets the Facebook flag when the Facebook option is chosen, then opens the ask screen. The
	 * QWOO account branch does nothing extra.
	 */
	DialogInterface.OnClickListener onAskOptionClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			Log.i("Lemon", "On  option selected " + position);
			if (signInOptions[position].equalsIgnoreCase("Using Facebook")) {
				GlobalValue.isFaceBookAuthen = true;
			} else if (signInOptions[position]
					.equalsIgnoreCase("Using QWOO Account")) {
			}
			gotoActivity(self, AskActivity.class);
		}

	};

	/**
	 * position indexes signInOptions: 0 for Facebook, 1 for the QWOO account. Either choice opens
	 * the answer screen for this question with the same four extras and closes this one.
	 */
	DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			Log.i("Lemon", "On  option selected " + position);
			if (signInOptions[position].equalsIgnoreCase("Using Facebook")) {
				GlobalValue.isFaceBookAuthen = true;
			}
			gotoActivity(self, AnswerActivity.class, new String[] {
					"questionId", "questionContent", "questionAuthor", "date" },
					new String[] { questionId, questionContent,
							questionAuthor, questionDate });
			finish();
		}
	};

	/**
	 * Waits one second in the background, requests a fresh answer list without a dialog, then
	 * refreshes the current adapter and stops the pull-to-refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
				getAllAnswer(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter only exists once a list has been loaded
			if (answerAdapter != null)
				answerAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			lsvAnswer.onRefreshComplete();
		}
	}

	/**
	 * Saves the Facebook session after a successful login and clears the stored session when
	 * logout finishes. Login failures and the start of a logout are ignored.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		@Override
		public void onAuthSucceed() {
			SessionStore.save(UtilityFacebook.mFacebook,
					ListAllRepliesActivity.this.getApplicationContext());
		}

		@Override
		public void onAuthFail(String error) {
		}

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
			SessionStore.clear(ListAllRepliesActivity.this
					.getApplicationContext());
		}
	}
}
