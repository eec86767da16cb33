/*
 * Shows the question feed for the user's country and opens a question's reply screen when a row is
 * tapped. onCreate builds the views, registers the device for push messages, reports the
 * registration id to the server and wires pull-to-refresh. onResume then loads the questions with
 * a progress dialog. Each successful load replaces the static list and builds a new adapter around
 * it. The refresh task waits a second, reloads without a dialog, then ends the refresh indicator.
 */
package com.lemon.qwoo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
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
import com.lemon.qwoo.utility.LocationUtility;
import com.lemon.qwoo.utility.SmartLog;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshBase;
import com.lemon.qwoo.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class ListQuestionActivity extends LemonBaseActivity implements View.OnClickListener {
	private QuestionAdapter questionAdapter;
	/**
	 * Static, so the list outlives a single activity instance. It is replaced on each successful
	 * load and read by the item click handler.
	 */
	private static ArrayList<QuestionInfo> listAllQuestion;
	private TextView lblA;
	private TextView lblMyQuestion;
	private TextView lblQ;
	private ListView actualListView;
	private PullToRefreshListView lsvQuestion;

	/**
	 * Assigned at the end of onCreate, after the UI is ready.
	 */
	public static ListQuestionActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SmartLog.log(TAG, "On create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_all_question);
		initUI();
		initSignOutControl();
		// Called on every create.
		registerPush();
		// The refresh listener and actualListView are set in onCreate, so they are ready before
		// onResume's load binds to actualListView.
		lsvQuestion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		actualListView = lsvQuestion.getRefreshableView();
		initAdMobLayout();
		instance = this;
	}

	public static ListQuestionActivity getInstance() {
		return instance;
	}

	/**
	 * checkDevice and checkManifest run on every call. When no id is stored, registration is
	 * requested and the id is read again straight away. Because GCM registration completes
	 * asynchronously, that read may still be empty, and whatever value results is stored in
	 * CommonUtilities and sent to the server.
	 */
	public void registerPush() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		if (GCMRegistrar.isRegistered(this)) {
			Log.d("info", "RegiterId exist : " + GCMRegistrar.getRegistrationId(this));
		}
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(this);
			Log.d("PUSH REGISTER", "RegisterId 2 : " + regId);
		} else {
			Log.d("PUSH REGISTER", "Already registered as" + regId);
		}
		CommonUtilities.REGISTRATION_ID = regId;
		registerPushServer(CommonUtilities.REGISTRATION_ID);
	}

	void registerPushServer(String regId) {
		// The user name and token come from the Facebook session when isFaceBookAuthen is set, and
		// otherwise from GlobalValue.userInfo, which must then be non-null.
		List<NameValuePair> params = ParameterFactory.createRegiserPushParams(regId,
				GlobalValue.isFaceBookAuthen ? UtilityFacebook.userName : GlobalValue.userInfo.getUserName(),
				GlobalValue.isFaceBookAuthen ? UtilityFacebook.mFacebook.getAccessToken() : GlobalValue.userInfo.getAccessToken());
		AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {
			@Override
			public void processIfResponseSuccess(String response) {
				SmartLog.log("PUSH REGISTER", "Register push response : " + response);
			}
		}, params, false);
		get.execute(WebServiceConfig.URL_REGISTER_PUSH);
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		SmartLog.log(TAG, "On resume");
		super.onResume();
		getAllQuestion(true);
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a new adapter per load and shows the R.id.empty view when the list has no rows.
	 */
	void bindDataToList(ListView actualListView) {
		questionAdapter = new QuestionAdapter(self, listAllQuestion);
		actualListView.setAdapter(questionAdapter);
		actualListView.setEmptyView(findViewById(R.id.empty));
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is offset by one for the pull-to-refresh header
				QuestionInfo curQuestion = listAllQuestion.get(position - 1);
				// Passes the four extras that ListAllRepliesActivity reads, so that screen can
				// show its header without fetching the question.
				gotoActivity(self, ListAllRepliesActivity.class, new String[] {
						"questionId", "questionContent", "questionAuthor", "date" },
						new String[] { curQuestion.getId(), curQuestion.getContent(),
								curQuestion.getAuthor(), curQuestion.getCreateDate() });
			}

		});
	}

	/**
	 * Finds the tab labels and the pull-to-refresh list; this screen handles clicks on lblA and
	 * lblMyQuestion.
	 */
	public void initUI() {
		lblMyQuestion = (TextView) findViewById(R.id.lblMyQuestion);
		lblMyQuestion.setOnClickListener(this);
		lblA = (TextView) findViewById(R.id.lblA);
		lblA.setOnClickListener(this);
		lblQ = (TextView) findViewById(R.id.lblQ);
		lblQ.setOnClickListener(this);
		lsvQuestion = (PullToRefreshListView) findViewById(R.id.lsvQuestion);
		lsvQuestion.setPullToRefreshEnabled(true);
	}

	/**
	 * Send request get list question
	 */
	public void getAllQuestion(boolean showDialog) {
		// The owner parameter is sent empty. A Facebook user's country, like an empty profile
		// country, comes from LocationUtility.getCountry.
		List<NameValuePair> params = ParameterFactory.createGetAllQuestionParams(
				"",
				GlobalValue.isFaceBookAuthen || GlobalValue.userInfo.getCountry().equalsIgnoreCase("") ? LocationUtility
						.getCountry(self) : GlobalValue.userInfo.getCountry());
		// showDialog is true from onResume and false from pull-to-refresh.
		AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {
			@Override
			public void processIfResponseSuccess(String response) {
				if (ParserUtility.isErrorResponse(response)) {
					DialogUtility.alert(self, R.string.message_server_error);
				} else {
					processParserGetAllQuestionResponse(response);
				}
			}
		}, params, showDialog);
		get.execute(WebServiceConfig.URL_GET_ALL_QUESTION);
	}

	private void processParserGetAllQuestionResponse(String response) {
		try {
			// A parse error is logged and leaves the previous list and adapter in place.
			listAllQuestion = ParserUtility.parserGetAllQuestionResponse(response);
			bindDataToList(actualListView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * lblQ is registered as a click target but has no branch here, so tapping it does nothing on
	 * this screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == lblA) {
			gotoActivity(self, AskActivity.class);
			finish();
		}
		if (v == lblMyQuestion) {
			gotoActivity(self, MyQuestionActivity.class);
			finish();
		}
	}

	/**
	 * Waits one second in the background, starts a reload without a dialog, then notifies the
	 * current adapter and ends the refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			SmartLog.log(TAG, "Refresh");
			try {
				Thread.sleep(1000);
				getAllQuestion(false);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter only exists once a list has been loaded
			if (questionAdapter != null)
				questionAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			lsvQuestion.onRefreshComplete();
		}
	}

}
