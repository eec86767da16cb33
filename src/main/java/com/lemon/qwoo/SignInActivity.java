/*
 * Signs a user in and then opens the question list, either with a typed user name and password
 * sent to the login service or through Facebook. When the activity is created, it first checks the
 * stored user info and skips the screen if an access token is saved. A password login parses the
 * server reply into the shared GlobalValue.userInfo and persists it. A Facebook login restores any
 * saved session and logs in through the connector; on auth success, SessionListener saves the
 * session, fetches the profile's email and id, stores them with the token, and calls the Facebook
 * login service before moving on.
 */
package com.lemon.qwoo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lemon.qwoo.config.Constant;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.facebook.AsyncFacebookRunner;
import com.lemon.qwoo.facebook.Facebook;
import com.lemon.qwoo.facebook.FacebookConnector;
import com.lemon.qwoo.facebook.SessionEvents;
import com.lemon.qwoo.facebook.SessionStore;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.json.ParserUtility;
import com.lemon.qwoo.json.UserInfo;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.utility.NetworkUtility;
import com.lemon.qwoo.utility.SmartLog;
import com.lemon.qwoo.utility.StringUtility;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends LemonBaseActivity implements
		View.OnClickListener {

	private Button btnSignIn, btnRegister, btnFacebookLogin;
	private EditText txtUserName, txtPassword;
	private TextView lblForgotPassword;
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * sign-in screen.
	 */
	public static SignInActivity instance;
	/**
	 * Kept from the click so the parsed sign-in result can be tagged with the name the user typed.
	 */
	private String userName, password;
	private UserInfo userInfo;
	private boolean isCallBack = false;
	private int ACTION = 0;
	/**
	 * Stays null until the first Facebook login, which lets initFacebook register the listener
	 * only once.
	 */
	private SessionListener mSessionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_sign_in);
		// Runs before the views are bound; finish() does not end onCreate, so initUI still runs
		// even when the screen is skipped.
		checkSignInStatus();
		instance = this;
		initUI();
	}

	public static SignInActivity getInstance() {
		return instance;
	}

	// Skip the sign in screen when a stored access token exists
	public void checkSignInStatus() {
		LemonSharePreference.getInstance(self).getLastLogin();
		UserInfo u = LemonSharePreference.getInstance(self).getUserInfo();
		// Any non-empty saved token counts as signed in; the token is not checked with the server
		// here.
		if (!u.getAccessToken().equalsIgnoreCase("")) {
			// already signed in
			GlobalValue.userInfo = u;
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initUI() {
		lblForgotPassword = (TextView) findViewById(R.id.lblForgotPass);
		lblForgotPassword.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignIn.setOnClickListener(this);
		btnFacebookLogin = (Button) findViewById(R.id.btnFacebookLogin);
		btnFacebookLogin.setOnClickListener(this);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
	}

	@Override
	public void onClick(View v) {
		// Separate if blocks rather than else-if; a clicked view matches at most one of them.
		if (v == btnSignIn) {
			if (checkRequireField()) {
				userName = txtUserName.getText().toString();
				password = txtPassword.getText().toString();
				List<NameValuePair> params = ParameterFactory
						.createSignInParams(userName, password);
				AsyncHttpGet loginRequest = new AsyncHttpGet(self,
						new AsyncHttpResponseProcess(self) {

							@Override
							public void processIfResponseSuccess(
									final String response) {
								// Any reply containing the text "error" anywhere is treated as bad
								// credentials; every other reply goes to the parser.
								if (response.contains("error")) {
									DialogUtility.alert(self,
											R.string.message_invalid_account_info);
								}else{
								processParserSignInResponse(response);
								}
							}
						}, params, true);
				loginRequest.execute(WebServiceConfig.URL_LOGIN);
			} else {
				DialogUtility
						.alert(self,
								R.string.message_please_input_your_username_or_password_before_login);
			}
		}
		if (v == btnRegister) {
			gotoActivity(self, RegisterActivity.class);
		}
		if (v == btnFacebookLogin) {
			initFacebookLogin();
		}
		if (v == lblForgotPassword) {
			gotoActivity(self, ForgotPasswordActivity.class);
		}
	}

	/*Log into facebook at first step*/
	private void initFacebookLogin() {
		if (NetworkUtility.getInstance(self).isNetworkAvailable()) {
			initFacebook();
		} else {
			DialogUtility.alert(self, R.string.message_network_is_unavailable);
		}
	}

	/* Process sign in respone */
	private void processParserSignInResponse(String response) {
		try {
			// Replaces the shared user info, then overwrites its user name with the typed one
			// before saving. On a JSONException the trace is only printed and the user stays on
			// this screen with no alert.
			GlobalValue.userInfo = ParserUtility.parserSignInResponse(response);
			GlobalValue.userInfo.setUserName(userName);
			LemonSharePreference.getInstance(self).saveUserInfo(
					GlobalValue.userInfo);
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* Both user name and password must be filled in */
	private boolean checkRequireField() {
		// Both fields must be non-empty; the password is tested first, so an empty password
		// short-circuits the check.
		return !StringUtility.isEmpty(txtPassword)
				&& !StringUtility.isEmpty(txtUserName);
	}

	private void initFacebook() {
		// Each press creates fresh Facebook and runner objects and replaces the static ones in
		// UtilityFacebook that the other methods read.
		UtilityFacebook.mFacebook = new Facebook(
				Constant.FACEBOOK_APPID, this);
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(
				UtilityFacebook.mFacebook);
		// Restore session if one exists
		SessionStore.restore(UtilityFacebook.mFacebook,
				this.getApplicationContext());
		// The listener is registered once per activity and removed in onDestroy.
		if (mSessionListener == null) {
			mSessionListener = new SessionListener();
			SessionEvents.addAuthListener(mSessionListener);
			SessionEvents.addLogoutListener(mSessionListener);
		}
		// The connector is built once and reused on later presses.
		if (facebookConnector == null) {
			facebookConnector = new FacebookConnector(
					Constant.FACEBOOK_APPID, this,
					new String[] { "publish_stream", "email",
							"read_stream" });
		}
		facebookConnector.login();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so that SessionEvents stops calling back into the destroyed activity.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
	}

	/**
	 * Needs GlobalValue.userInfo to exist and UtilityFacebook.email to be filled already; it
	 * copies the email and the current token into it and then calls the Facebook login service.
	 */
	public void goNextSreen() {
		GlobalValue.isFaceBookAuthen = false;
		SmartLog.log(TAG, "Email : " + UtilityFacebook.email);
		GlobalValue.userInfo.setUserName(UtilityFacebook.email);
		GlobalValue.userInfo.setAccessToken(UtilityFacebook.mFacebook
				.getAccessToken());
		loginFacebook();
	}

	public void getFacebookUserInfo() {
		// Uses the token of the session that has just been authorised.
		List<NameValuePair> params = ParameterFactory.createGetFacebookEmailParams(UtilityFacebook.mFacebook.getAccessToken());
		AsyncHttpGet loginRequest = new AsyncHttpGet(self,
				new AsyncHttpResponseProcess(self) {
					@Override
					public void processIfResponseSuccess(String response) {
						try {
							Log.i("Lemon - getUser Response ", "Get User Info Server Response :" + response);
							JSONObject jsonObject = new JSONObject(response);
							String email = jsonObject.getString("email");
							UtilityFacebook.email = email;
							UtilityFacebook.userUID = jsonObject.getString("id");
							// Starts from a new UserInfo, so only the token and the email are set
							// and saved; because the token is saved, checkSignInStatus will skip
							// this screen next time.
							GlobalValue.userInfo = new UserInfo();
							GlobalValue.userInfo.setAccessToken(UtilityFacebook.mFacebook.getAccessToken());
							GlobalValue.userInfo.setUserName(email);	
							LemonSharePreference.getInstance(self).saveUserInfo(GlobalValue.userInfo);	
							loginFacebook();
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params, true);
		loginRequest.execute(WebServiceConfig.URL_GRAPH_ME);
	}

	public void loginFacebook() {
		// Sends the saved token and email with two empty strings for the remaining parameters.
		List<NameValuePair> params = ParameterFactory.createFbLoginParams(GlobalValue.userInfo.getAccessToken(), GlobalValue.userInfo.getUserName(), "", "");		
		AsyncHttpGet loginRequest = new AsyncHttpGet(self,new AsyncHttpResponseProcess(self) {
			@Override
			public void processIfResponseSuccess(String response) {
				// The reply body is ignored; any successful response opens the question list and
				// closes this screen.
				gotoActivity(self, ListQuestionActivity.class);
				finish();
			}
		}, params, true);
		loginRequest.execute(WebServiceConfig.URL_FACEBOOK_LOGIN);
	}

	/**
	 * Saves the session and fetches the user info on login, clears the
	 * stored session on logout.
	 */
	private class SessionListener implements SessionEvents.AuthListener,
			SessionEvents.LogoutListener {

		@Override
		public void onAuthSucceed() {
			// Saves the session before fetching the profile, so SessionStore.restore can reuse it
			// on a later login.
			SessionStore.save(UtilityFacebook.mFacebook,
					getApplicationContext());
			getFacebookUserInfo();
		}

		@Override
		public void onAuthFail(String error) {
		}

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
			// Clears the stored session only after the logout has finished.
			SessionStore.clear(getApplicationContext());
		}
	}
}
