package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lemon.qwoo.adapter.QuestionAdapter;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.json.ParserUtility;
import com.lemon.qwoo.json.QuestionInfo;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.utility.LocationUtility;
import com.lemon.qwoo.utility.SmartLog;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshBase;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshListView;
import com.lemon.qwoo.widget.quickaction.ActionItem;
import com.lemon.qwoo.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionActivity extends LemonBaseActivity implements
		View.OnClickListener {

	private TextView lblA;

	private TextView lblQ;

	private PullToRefreshListView lsvQuestion;

	private QuestionAdapter questionAdapter;

	/**
	 * Static, so the last loaded list is shared with later instances of this screen. Each
	 * successful load replaces it as a whole.
	 */
	private static ArrayList<QuestionInfo> listAllQuestion;

	private ListView actualListView;

	private String[] signInOptions;

	private QuickAction mQuickAction;

	private int currentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SmartLog.log(TAG, "On create");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_my_question);

		// Implement UI
		this.initUI();
		this.initQuickAction();
		this.initSignControl();

		lsvQuestion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		// Assigned here in onCreate, which runs before onResume starts the first load that binds
		// to it.
		actualListView = lsvQuestion.getRefreshableView();
		initAdMobLayout();

	}

	/**
	 * Refresh worker. The one-second pause runs off the main thread, then it only starts a new
	 * request; the list changes later, when that response is bound. Any exception here is only
	 * printed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Wait a moment, then reload the questions from the server
				Thread.sleep(1000L);
				getAllQuestion(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs as soon as the request has been started, so the pull indicator is cleared
			// before the new data arrives. The adapter only exists once a list has been loaded.
			if (questionAdapter != null)
				questionAdapter.notifyDataSetChanged();
			lsvQuestion.onRefreshComplete();
		}
	}

	@Override
	protected void onResume() {
		SmartLog.log(TAG, "On resume");
		super.onResume();
		// Reloads, with a progress dialog, every time the screen comes to the front.
		getAllQuestion(true);
	}

	/**
	 * Bind data into list view
	 * 
	 * @param actualListView
	 */
	private void bindDataToList(ListView actualListView) {

		// A new adapter is built on every load instead of updating the old one, so questionAdapter
		// always points to the latest list.
		questionAdapter = new QuestionAdapter(self, listAllQuestion);
		actualListView.setAdapter(questionAdapter);

		actualListView.setEmptyView(findViewById(R.id.empty));
		// Handle select item
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;

				mQuickAction.show(view);
				mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
			}
		});

	}

	public void initQuickAction() {

		ActionItem deleteItem = new ActionItem();
		deleteItem.setTitle("Delete");
		deleteItem
				.setIcon(getResources().getDrawable(R.drawable.btn_delete));

		ActionItem repliesItem = new ActionItem();
		repliesItem.setTitle("See all replies");
		repliesItem.setIcon(getResources().getDrawable(R.drawable.ic_list));

		// create QuickAction
		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(deleteItem);
		mQuickAction.addActionItem(repliesItem);

		// setup the action item click listener
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(int pos) {

				if (pos == 0) { // Delete button
					// Delete the selected question (list position is offset by the header)

					deleteQuestion(listAllQuestion.get(currentPosition - 1)
							.getId());

				} else if (pos == 1) { // See all reply button

					QuestionInfo curQuestion = listAllQuestion
							.get(currentPosition - 1);

					gotoActivity(
							self,
							ListAllRepliesActivity.class,
							new String[] { "questionId", "questionContent",
									"questionAuthor", "date" },
							new String[] { curQuestion.getId(),
									curQuestion.getContent(),
									curQuestion.getAuthor(),
									curQuestion.getCreateDate() });

				}

			}
		});

	}

	/**
	 * Delete question
	 * 
	 * @param questionId
	 */
	public void deleteQuestion(String questionId) {

		// Create params
		List<NameValuePair> lstParams = ParameterFactory
				.createDeleteQuestionParams(questionId, GlobalValue.isFaceBookAuthen
						? UtilityFacebook.mFacebook.getAccessToken() : GlobalValue.userInfo.getAccessToken());

		// Delete question
		AsyncHttpGet asyncHttpGet = new AsyncHttpGet(
				self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {

						// Show alert if server die or have any problem.
						if (response.contains("error")) {

							try {

								DialogUtility.alert(self,
										new JSONObject(response)
												.getString("message"));

							} catch (JSONException e) {
								DialogUtility.alert(self,
										R.string.message_server_error);
								e.printStackTrace();
							}

						} else {
							// After a successful delete, the list is reloaded so that the removed
							// question disappears.
							getAllQuestion(true);
						}

					}
				}, lstParams, true);

		SmartLog.log(TAG, "Url delete : " + WebServiceConfig.URL_DELETE_QUESTION);
		asyncHttpGet.execute(WebServiceConfig.URL_DELETE_QUESTION);

	}

	/**
	 * Init UI
	 */
	public void initUI() {

		// Find views
		lblA = (TextView) findViewById(R.id.lblA);
		lblA.setOnClickListener(this);

		lblQ = (TextView) findViewById(R.id.lblQ);
		lblQ.setOnClickListener(this);

		lsvQuestion = (PullToRefreshListView) findViewById(R.id.lsvQuestion);
		lsvQuestion.setPullToRefreshEnabled(true);

		// The handlers compare these exact texts, so a change here must also be made in
		// onAskOptionClick and onOKClick.
		signInOptions = new String[] { "Using Facebook", "Using QWOO Account" };

	}

	/**
	 * Get all question
	 */
	public void getAllQuestion(boolean isShowDlg) {

		String username;
		// The name sent depends on the sign-in mode; a Facebook user's country comes from the
		// device location.
		if (GlobalValue.isFaceBookAuthen) {
			username = UtilityFacebook.userName;
		} else {
			username = GlobalValue.userInfo.getUserName();
		}

		// Create params
		List<NameValuePair> lstParams = ParameterFactory
				.createGetAllQuestionParams(username,
						(GlobalValue.isFaceBookAuthen || GlobalValue.userInfo.getCountry().equalsIgnoreCase("")) ? LocationUtility
								.getCountry(self) : GlobalValue.userInfo
								.getCountry());

		// Get questions
		AsyncHttpGet asyncHttpGet = new AsyncHttpGet(self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {

						// Show alert if server die or have any problem.
						if (ParserUtility.isErrorResponse(response)) {

							try {

								DialogUtility.alert(self,
										new JSONObject(response)
												.getString("message"));

							} catch (JSONException e) {
								DialogUtility.alert(self,
										R.string.message_server_error);
								e.printStackTrace();
							}

						} else {
							processParserGetAllQuestionResponse(response);
						}
					}
				}, lstParams, isShowDlg);

		asyncHttpGet.execute(WebServiceConfig.URL_GET_ALL_QUESTION);

	}

	/**
	 * Parser response from QuestionActivity.Get all question
	 * 
	 * @param response
	 */
	private void processParserGetAllQuestionResponse(String response) {

		try {
			// Parser list Questions
			listAllQuestion = ParserUtility.parserGetAllQuestionResponse(response);

			bindDataToList(actualListView);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Initialize sign control
	 */
	public void initSignControl() {
		ImageView imgHeartIcon = (ImageView) findViewById(R.id.imgHeartIcon);
		// The icon is optional in the layout, so the listener is only attached when it exists.
		if (imgHeartIcon != null) {
			imgHeartIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (GlobalValue.userInfo == null) {

						// Goto SignIn activity
						gotoActivity(self, SignInActivity.class);

						// Finish current activity
						finish();

					} else {

						// Show confirm message
						DialogUtility.showYesNoDialog(self,
								R.string.message_log_out,
								R.string.button_yes,
								R.string.button_cancel, onSignOutClick);
					}
				}

			});
		}
	}

	/**
	 * On log out confirmed
	 */
	DialogInterface.OnClickListener onSignOutClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {

			// Create params
			List<NameValuePair> lstParams = ParameterFactory
					.createLogOutParams(
							GlobalValue.userInfo.getAccessToken(),
							LemonSharePreference.getInstance(self)
									.getNotifyRegisterId());

			// Log out
			AsyncHttpGet asyncHttpGet = new AsyncHttpGet(self,
					new AsyncHttpResponseProcess(self) {
						@Override
						public void processIfResponseSuccess(String response) {

							// Show alert if server die or have any problem.
							if (response.contains("error")) {

								try {
									DialogUtility.alert(self,
											new JSONObject(response)
													.getString("message"));
								} catch (JSONException e) {
									DialogUtility.alert(self,
											R.string.message_server_error);
									e.printStackTrace();
								}

							} else {
								// Set global variable is null
								GlobalValue.userInfo = null;
								GlobalValue.isFaceBookAuthen = false;
								UtilityFacebook.userName = null;

								// Delete user info from SharePreference
								LemonSharePreference.getInstance(self)
										.deleteUserInfo();
								
								gotoActivity(self, SignInActivity.class);

								finish();
							}

						}
					}, lstParams, true);

			asyncHttpGet.execute(WebServiceConfig.URL_LOGOUT);
		}
	};

	@Override
	public void onClick(View v) {

		if (v == lblA) {

			// The user counts as signed out only when there is neither a stored user nor a
			// Facebook name, null or empty.
			if (GlobalValue.userInfo == null
					&& (UtilityFacebook.userName == null || UtilityFacebook.userName
							.equalsIgnoreCase(""))) {
				DialogUtility.showSimpleOptionDialog(self,
						R.string.message_choose_action, signInOptions, null,
						onAskOptionClick, null);
			} else {
				gotoActivity(self, AskActivity.class);
				finish();
			}

		}

		if (v == lblQ) {
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		}

	}

	/**
	 * On option two selected click
	 */
	DialogInterface.OnClickListener onAskOptionClick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int id) {

			Log.i("Lemon", "On  option selected " + id);

			if (signInOptions[id]
					.equalsIgnoreCase("Using Facebook")) {
				// Only the Facebook choice changes state. Both choices then open AskActivity, and
				// this screen is not finished on this path.
				GlobalValue.isFaceBookAuthen = true;

			} else if (signInOptions[id]
					.equalsIgnoreCase("Using QWOO Account")) {

			}

			gotoActivity(self, AskActivity.class);
		}
	};

	/**
	 * On option selected
	 */
	DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int id) {

			Log.i("Lemon", "On  option selected " + id);

			if (signInOptions[id]
					.equalsIgnoreCase("Using Facebook")) {
				// Both choices pass the same question extras; the Facebook choice also sets the
				// sign-in flag first.
				GlobalValue.isFaceBookAuthen = true;

				Bundle b = new Bundle();
				// Uses the same position minus one as the quick action; position 1 reads element
				// 0.
				b.putString("questionId", listAllQuestion.get(currentPosition - 1).getId());
				b.putString("questionContent", listAllQuestion.get(currentPosition - 1).getContent());
				gotoActivity(self, AnswerActivity.class, b);

			} else if (signInOptions[id]
					.equalsIgnoreCase("Using QWOO Account")) {

				Bundle b = new Bundle();
				b.putString("questionId", listAllQuestion.get(currentPosition - 1).getId());
				b.putString("questionContent", listAllQuestion.get(currentPosition - 1).getContent());
				gotoActivity(self, AnswerActivity.class, b);

			}

		}
	};

}
