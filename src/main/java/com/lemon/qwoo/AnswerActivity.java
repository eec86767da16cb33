/*
 * Lets a user type and send an answer to one question, then shows that question's replies once the
 * server accepts the answer. onCreate copies the question's id, text, author and date from intent
 * extras into static fields, which the other methods read. If no text arrives, onCreate fetches
 * the question by id. The global Facebook flag picks the sign-in mode: Facebook mode restores or
 * starts a Facebook session, and the other mode needs a stored app account. The flag also picks
 * the endpoint and token for the answer request. On a successful answer, the confirming dialog's
 * OK opens the replies list with the static values.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.facebook.AsyncFacebookRunner;
import com.lemon.qwoo.facebook.Facebook;
import com.lemon.qwoo.facebook.FacebookConnector;
import com.lemon.qwoo.facebook.SessionEvents;
import com.lemon.qwoo.facebook.SessionStore;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.json.ParserUtility;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.utility.LocationUtility;
import com.lemon.qwoo.utility.SmartLog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends LemonBaseActivity implements
		View.OnClickListener {
	
	/**
	 * The same id builds both the shared Facebook client and the FacebookConnector in
	 * initFacebook.
	 */
	private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	/**
	 * These are static, so they outlive this activity and keep the last question's values.
	 * onCreate overwrites the id and author only when the matching extra is present.
	 */
	public static String questionId = "";
	public static String questionContent = "";
	public static String questionAuthor = "";
	public static String questionDate = "";
	
	private TextView lblMyQuestion;
	private TextView lblCountRemain;
	private Button btnReply;
	private TextView lblQuestion;
	private EditText txtAnswerContent;
	private TextView lblA;
	private TextView lblQ;
	
	public FacebookConnector facebookConnector;
	private SessionListener sessionListener;
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only after creation, so the keyboard is shown again when
		// the user comes back from another screen.
		showKeyboard(txtAnswerContent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_answer);
		// initUI must run first, because lblQuestion is written just below and in getQuestion's
		// response callback.
		initUI();
		initSignControl();

		if (getIntent().hasExtra("questionId")) {
			questionId = getIntent().getStringExtra("questionId");
		}
		// With no content extra the content is "", so the question is fetched by id below.
		questionContent = getIntent().hasExtra("questionContent") ? getIntent().getStringExtra("questionContent") : "";
		
		if (getIntent().hasExtra("questionAuthor")) {
			questionAuthor = getIntent().getStringExtra("questionAuthor");
		}
		// This is always overwritten, with "" when the "date" extra is absent.
		questionDate = getIntent().hasExtra("date") ? getIntent().getStringExtra("date") : "";

		SmartLog.log(TAG, "Received author from list question : " + questionAuthor);
		
		if(questionContent.equalsIgnoreCase("")) {
			// The request is asynchronous, so the next line first sets the label to "" and the
			// fetched text replaces it later.
			getQuestion();
		}
		
		lblQuestion.setText(questionContent);
		
		// Without Facebook mode, signInFirst finishes the screen when no app account is stored,
		// but onCreate still goes on to set up the ads layout.
		if(GlobalValue.isFaceBookAuthen) {
			initFacebook();
		} else {
			signInFirst();
		}
		
		initAdMobLayout();
	}

	private void initUI() {
		lblMyQuestion = (TextView) findViewById(R.id.lblMyQuestion);
		lblMyQuestion.setOnClickListener(this);
		
		lblCountRemain = (TextView) findViewById(R.id.lblCountRemain);
		lblCountRemain.setText("0/150");
		btnReply = (Button) findViewById(R.id.btnReply);
		lblQuestion = (TextView) findViewById(R.id.lblQuestionContent);
		btnReply.setOnClickListener(this);
		
		txtAnswerContent = (EditText) findViewById(R.id.txtAnswer);
		// The field is cleared before the watcher is attached, so this setText does not change the
		// count label.
		txtAnswerContent.setText("");
		txtAnswerContent.addTextChangedListener(lemonTextWatcher);
		
		lblA = (TextView) findViewById(R.id.lblA);
		lblA.setOnClickListener(this);
		
		lblQ = (TextView) findViewById(R.id.lblQ);
		lblQ.setOnClickListener(this);
		
	}

	public void initSignControl() {
		ImageView imgHeartIcon = (ImageView) findViewById(R.id.imgHeartIcon);
		if (imgHeartIcon != null) {
			imgHeartIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null userInfo means no app account, so the heart opens sign-in; otherwise
					// it asks to confirm logging out through onSignOutClick.
					if (GlobalValue.userInfo == null) {
						gotoActivity(self, SignInActivity.class);
						finish();
					} else {
						DialogUtility.showYesNoDialog(self,
								R.string.message_log_out, R.string.button_yes,
								R.string.button_cancel, onSignOutClick);

					}
				}
			});
		}
	}
	
	public void getQuestion() {
		// The request sends only questionId and shows a loading indicator. The result is written
		// only to lblQuestion, not to questionContent.
		List<NameValuePair> params = ParameterFactory.createGetQuestionParams(questionId);

		AsyncHttpResponseProcess responseProcess = new AsyncHttpResponseProcess(
				self) {
			@Override
			public void processIfResponseSuccess(final String response) {
				// A response whose status is "error" is a server error, and its "message" field is
				// shown instead of being parsed.
				if (ParserUtility.isErrorResponse(response)) {
					try {
						JSONObject json = new JSONObject(response);
						DialogUtility.alert(self, json.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					processParserGetQuestionResponse(response);
				}
			}
		};

		AsyncHttpGet httpGet = new AsyncHttpGet(self, responseProcess, params,
				true);
		httpGet.execute(WebServiceConfig.URL_GET_QUESTION);
	}
	
	private void processParserGetQuestionResponse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The response must hold a "question" object with a "content" string; if either is
			// missing, the exception is printed and the label keeps its value.
			JSONObject jsonQuestion = jsonObject.getJSONObject("question");
			
			
			String question = jsonQuestion.getString("content");
			lblQuestion.setText(question);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the Facebook session to storage when authorization succeeds and clears the stored
	 * session when logout finishes; auth failure and logout start are ignored.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		public void onAuthSucceed() {
			SessionStore.save(UtilityFacebook.mFacebook, getApplicationContext());
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(getApplicationContext());
		}
	}
	private void initFacebook() {
		// Each call makes a new client and replaces the shared static in UtilityFacebook, then
		// loads any saved session into it.
		UtilityFacebook.mFacebook = new Facebook(FACEBOOK_APP_ID, AnswerActivity.this);
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(UtilityFacebook.mFacebook);
		SessionStore.restore(UtilityFacebook.mFacebook, getApplicationContext());
		// The listener is registered once per activity and removed in onDestroy.
		if (sessionListener == null) {
			sessionListener = new SessionListener();
			SessionEvents.addAuthListener(sessionListener);
			SessionEvents.addLogoutListener(sessionListener);
		}
		
		if (facebookConnector == null) {
			facebookConnector = new FacebookConnector(
					FACEBOOK_APP_ID, AnswerActivity.this,
					new String[] { "publish_stream", "publish_checkins",
							"read_stream" });
		}

		// An invalid session starts the connector's login. A valid one restores the user name from
		// the "fbUserName" preference.
		if (!UtilityFacebook.mFacebook.isSessionValid()) {
			facebookConnector.login();
		} else {
			UtilityFacebook.userName = LemonSharePreference.getInstance(self).getStringValue("fbUserName");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SessionEvents.removeAuthListener(sessionListener);
		SessionEvents.removeLogoutListener(sessionListener);
	}

	public void makeAnswer(boolean isShowLoading) {
		String country = "";
		String token = "";
		
		// In app-account mode, GlobalValue.userInfo must be non-null here, since its country and
		// token are read directly.
		if(GlobalValue.isFaceBookAuthen) {
			country = LocationUtility.getCountry(self);
		} else {
			country = GlobalValue.userInfo.getCountry();
		}
		
		if(GlobalValue.isFaceBookAuthen) {
			token = UtilityFacebook.mFacebook.getAccessToken();
		} else {
			token = GlobalValue.userInfo.getAccessToken();
		}
		
		// Only fully empty text is refused; text made only of spaces is still sent.
		if (!txtAnswerContent.getText().toString().equalsIgnoreCase("")) {
			List<NameValuePair> params = ParameterFactory.createMakeAnswerParams(token, questionId, txtAnswerContent.getText().toString());

			AsyncHttpResponseProcess responseProcess = new AsyncHttpResponseProcess(
					self) {
				@Override
				public void processIfResponseSuccess(final String response) {
					SmartLog.log(TAG, "OK response :" + response);
					// Any response whose text contains "error" anywhere, even inside a normal
					// message, goes down the failure path and shows its "message" field.
					if (response.contains("error")) {
						try {
							JSONObject json = new JSONObject(response);
							DialogUtility.alert(self, json.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						processParserAnswerResponse(response);
					}
				}
			};

			AsyncHttpGet httpGet = new AsyncHttpGet(self, responseProcess,
					params, isShowLoading);
			httpGet.execute(WebServiceConfig.URL_ANSWER);
		} else {
			DialogUtility.alert(self, "Please input your answer");
		}
	}
	
	public void makeAnswerWithFacebook(boolean isShowLoading) {
		// With an empty token the answer is not sent; initFacebook runs again instead, so the user
		// must tap Reply again after login.
		if(!UtilityFacebook.mFacebook.getAccessToken().equalsIgnoreCase("")) {
			
			SmartLog.log(TAG, "Answer using Facebook account");
			SmartLog.log(TAG, "Token present");
			SmartLog.log(TAG, "Username : " + UtilityFacebook.userName);
			SmartLog.log(TAG, "Username : " + UtilityFacebook.userUID);
			
			if (!txtAnswerContent.getText().toString().equalsIgnoreCase("")) {
				// This request also sends the Facebook user name, and it goes to the Facebook
				// answer endpoint, not to URL_ANSWER.
				List<NameValuePair> params = ParameterFactory.createMakeAnswerWithFaceBookParams(UtilityFacebook.mFacebook.getAccessToken(), questionId, txtAnswerContent.getText().toString(), UtilityFacebook.userName);
				
				AsyncHttpResponseProcess responseProcess = new AsyncHttpResponseProcess(
						self) {
					@Override
					public void processIfResponseSuccess(final String response) {
						SmartLog.log(TAG, "OK response :" + response);
						if (response.contains("error")) {
							try {
								JSONObject json = new JSONObject(response);
								DialogUtility.alert(self, json.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							processParserAnswerResponse(response);
						}
					}
				};
				
				AsyncHttpGet httpGet = new AsyncHttpGet(self, responseProcess, params, isShowLoading);
				httpGet.execute(WebServiceConfig.URL_ANSWER_FACEBOOK);
			} else {
				DialogUtility.alert(self, "Please input your answer");
			}
		} else {
			initFacebook();
		}
		
	}
	
	/**
	 * This opens sign-in and closes this screen, so Back from sign-in does not return to an answer
	 * screen without an account. The "Answer" callback extra lets sign-in know which screen
	 * started it.
	 */
	private void signInFirst() {
		// When an app account is already stored, nothing happens and the screen stays open.
		if (GlobalValue.userInfo == null) {
			Bundle bundle = new Bundle();
			bundle.putString("CallBack", "Answer");
			finish();
			gotoActivity(self, SignInActivity.class, bundle);
		}
	}
	
	private void processParserAnswerResponse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The server's message is shown with onOkClick, so the move to the replies list waits
			// until the user taps OK. A response with no "message" falls back to the generic
			// server error text.
			DialogUtility.alert(self, jsonObject.getString("message"), onOkClick);
		} catch (JSONException e1) {
			DialogUtility.alert(self, getString(R.string.message_server_error));
			e1.printStackTrace();
		}
	}
	
	DialogInterface.OnClickListener onOkClick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// The keys match the extras that onCreate reads, so the replies screen gets the same
			// question. If the text was fetched by id, questionContent is still "" here.
			gotoActivity(self, ListAllRepliesActivity.class, new String[] {"questionContent", "questionId", "questionAuthor", "date"}, 
					new String[] {questionContent, questionId, questionAuthor, questionDate});
			finish();
		}
	};
	
	// Shows how many of the 150 allowed characters remain
	TextWatcher lemonTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows how many characters remain. For example, 12 typed characters give 150 - 12 =
			// 138, shown as "138/150".
			lblCountRemain.setText(String.valueOf(150 - txtAnswerContent.getText().toString().length()) + "/150");
			
			// The alert fires only when the length is exactly 150, not for lengths above it.
			if(txtAnswerContent.getText().toString().length() == 150) {
				DialogUtility.alert(self, getString(R.string.message_you_reach_maximum));
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	DialogInterface.OnClickListener onSignOutClick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// This is reached only from the heart handler when userInfo is non-null, and it sends
			// that account's token with the stored push registration id.
			List<NameValuePair> params = ParameterFactory.createLogOutParams(GlobalValue.userInfo.getAccessToken(), LemonSharePreference.getInstance(self).getNotifyRegisterId());
			AsyncHttpResponseProcess responseProcess = new AsyncHttpResponseProcess(
					self) {
				@Override
				public void processIfResponseSuccess(final String response) {
					if (response.contains("error")) {
						try {
							JSONObject json = new JSONObject(response);
							DialogUtility.alert(self, json.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// On success, both the app-account and Facebook state are cleared along
						// with the saved user info, and only then does sign-in open.
						GlobalValue.userInfo = null;
						GlobalValue.isFaceBookAuthen = false;
						UtilityFacebook.userName = null;
						LemonSharePreference.getInstance(self).deleteUserInfo();
						gotoActivity(self, SignInActivity.class);
						finish();
					}
				}
			};
			AsyncHttpGet httpGet = new AsyncHttpGet(self, responseProcess,
					params, true);

			httpGet.execute(WebServiceConfig.URL_LOGOUT);
		}
	};

	@Override
	public void onClick(View view) {
		// Each check compares against a different view, so at most one branch runs per click.
		if (view == lblQ) {
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		}
		if(view == lblMyQuestion) {
			gotoActivity(self, MyQuestionActivity.class);
			finish();
		}
		if(view == lblA) {
			gotoActivity(self, AskActivity.class);
			finish();
		}
		if(view == btnReply) {
			// The same Facebook flag that onCreate checks decides which answer request is used.
			if(!GlobalValue.isFaceBookAuthen) {
				makeAnswer(true);
			} else {
				makeAnswerWithFacebook(true);
			}
		}
	}	
}
