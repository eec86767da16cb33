/*
 * Lets a signed-in user write a question of up to 150 characters and post it, optionally
 * anonymous, to the question service. onCreate builds the views first. It then either sets up a
 * Facebook session or sends a user with no stored account to sign-in. The posting token comes from
 * Facebook when GlobalValue.isFaceBookAuthen is set and from GlobalValue.userInfo otherwise, so
 * both global values must be settled before Go is pressed. After a successful post the server's
 * message is shown and its OK button moves to the question list. The header labels and the heart
 * icon lead to the question lists, to sign-in or to log-out.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lemon.qwoo.config.Constant;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.facebook.AsyncFacebookRunner;
import com.lemon.qwoo.facebook.Facebook;
import com.lemon.qwoo.facebook.FacebookConnector;
import com.lemon.qwoo.facebook.SessionEvents;
import com.lemon.qwoo.facebook.SessionStore;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.utility.LocationUtility;
import com.lemon.qwoo.utility.SmartLog;
import com.lemon.qwoo.utility.StringUtility;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AskActivity extends LemonBaseActivity implements View.OnClickListener {	

	private Button btnGo;
	private EditText  txtQuestionContent;
	private TextView lblMyQuestion;
	private TextView lblAllQuestion;
	private TextView lblAnswer;
	private TextView lblCountRemain;	
		
	private Button btnAnotherAnser;
	private Button btnSeeAllQuestion;
	
	private ImageView imgDisLike;
	private ImageView imgLike;
	private CheckBox chkAnomynous ;
	
	public FacebookConnector facebookConnector;
	private SessionListener mSessionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_ask);
		
		initCoreUI();
		initSignControl();
		
		// Only a non-Facebook user goes through signInFirst; the ad layout below is set up even
		// when signInFirst has already finished the activity.
		if (GlobalValue.isFaceBookAuthen) {
			initFacebook();
		}else {
			signInFirst();
		}
		
		
		initAdMobLayout();
	}
	
	
	public void initAdMobLayout2() {
		AdView layout = (AdView) findViewById(R.id.main_adView);
		
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(true);

		SmartLog.log(TAG, "Start load AdView");
		layout.loadAd(adRequest);
	}
	
	public void initSignControl()
	{
		ImageView imgHeartIcon = (ImageView) findViewById(R.id.imgHeartIcon);
		
		if (imgHeartIcon != null) {
			imgHeartIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// With no stored account and no valid Facebook session, the icon opens
					// sign-in; otherwise it asks to confirm log-out, which onSignOutClick handles.
					if (GlobalValue.userInfo == null &&  !UtilityFacebook.mFacebook.isSessionValid()) {
						gotoActivity(self, SignInActivity.class);
					}else
					{
						DialogUtility.showYesNoDialog(self, R.string.message_log_out, R.string.button_yes, R.string.button_cancel, onSignOutClick);
					}
					
					
				}
			});
		}
	}
	
	/**
	 * Confirms log out by sending the account token and the push registration id to the logout
	 * service; a Facebook user signs out of Facebook instead.
	 */
	DialogInterface.OnClickListener onSignOutClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (GlobalValue.isFaceBookAuthen) {
				signOutFacebook();
				return;
			}
			
			List<NameValuePair> params = ParameterFactory.createLogOutParams(
							GlobalValue.userInfo.getAccessToken(), 
							LemonSharePreference.getInstance(self).getNotifyRegisterId());
		AsyncHttpGet get = new AsyncHttpGet(
				self,
				new AsyncHttpResponseProcess(self) {
					
					@Override
					public void processIfResponseSuccess(String response) {

						// Any response text containing "error" counts as a failure and its
						// "message" field is shown; any other body is treated as a completed
						// logout.
						if (response.contains("error")) {
							try {
								JSONObject jObj = new JSONObject(response);
								DialogUtility.alert(self, jObj.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							
							// Clears the in-memory user, the Facebook flag and name, and the
							// stored account before returning to sign-in, so the next screen
							// starts signed out.
							GlobalValue.userInfo = null;
							GlobalValue.isFaceBookAuthen = false;
							UtilityFacebook.userName = null;
							LemonSharePreference.getInstance(self).deleteUserInfo();
							gotoActivity(self, SignInActivity.class);
							finish();
						}
					}
				}, params, true);
		get.execute(WebServiceConfig.URL_LOGOUT);
		}
	};
	
	
	
	private void initFacebook()
	{
		// A new Facebook client replaces the shared one on each call, and its saved token is
		// restored from SessionStore before the validity check below.
		UtilityFacebook.mFacebook = new Facebook(Constant.FACEBOOK_APPID, this);
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(
				UtilityFacebook.mFacebook);
		
		SessionStore.restore(UtilityFacebook.mFacebook, getApplicationContext());
		// Keeps SessionStore in step with Facebook: saved on auth success, cleared on logout. It is
		// registered once per activity and removed in onDestroy.
		if (mSessionListener == null) {
			mSessionListener = new SessionListener();
			SessionEvents.addAuthListener(mSessionListener);
			SessionEvents.addLogoutListener(mSessionListener);
		}
		
		if (facebookConnector == null) {
			facebookConnector = new FacebookConnector(Constant.FACEBOOK_APPID, this, new String[] { "publish_stream", "publish_checkins","read_stream" });
		}
		
		// With no valid restored session, the connector starts a login asking for publishing and
		// stream-reading permissions; with one, the display name is read back from the
		// "fbUserName" preference.
		if (!UtilityFacebook.mFacebook.isSessionValid())
		{
			facebookConnector.login();
		}else
		{
			UtilityFacebook.userName = LemonSharePreference.getInstance(self).getStringValue("fbUserName");
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in initFacebook so SessionEvents stops calling into this
		// finished activity.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
	}

	private void signInFirst()
	{
		
		// Finishing before opening sign-in takes this screen off the back stack; the "CallBack"
		// extra set to "Reply" goes along to SignInActivity.
		if (GlobalValue.userInfo == null) {
			Bundle b = new Bundle();
			b.putString("CallBack", "Reply");
			finish();
			gotoActivity(self, SignInActivity.class, b);
		}
	}
	
	
	private void initCoreUI()
	{
		lblMyQuestion = (TextView) findViewById(R.id.lblMyQuestion);
		lblMyQuestion.setOnClickListener(this);
		
		lblAllQuestion = (TextView) findViewById(R.id.lblQ);
		lblAllQuestion.setOnClickListener(this);
		
		lblAnswer = (TextView) findViewById(R.id.lblA);
		lblAnswer.setOnClickListener(this);
		
		lblCountRemain = (TextView) findViewById(R.id.lblCountRemain);
		// The label reads "0/150" until the first edit, when lemonTextWatcher replaces it with the
		// count of characters left.
		lblCountRemain.setText("0/150");
		
		txtQuestionContent = (EditText) findViewById(R.id.txtQuestionContent);
		txtQuestionContent.setText("");
		txtQuestionContent.addTextChangedListener(lemonTextWatcher);
		
		
		btnGo = (Button) findViewById(R.id.btnGo);
		btnSeeAllQuestion = (Button) findViewById(R.id.btnAllQuestion);
		
		btnGo.setOnClickListener(this);
		btnSeeAllQuestion.setOnClickListener(this);
		
		chkAnomynous = (CheckBox) findViewById(R.id.chkAnomynous);
		
		chkAnomynous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}

	TextWatcher lemonTextWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Characters left are 150 minus the current length: for example, 40 typed characters
			// give "110/150".
			lblCountRemain.setText((150 - txtQuestionContent
					.getText().toString().length()) + "/150");
			// The limit alert fires only when the length is exactly 150, so each edit that lands
			// on 150 shows it again.
			if (txtQuestionContent.getText().toString().length() == 150) {
				DialogUtility.alert(self, getString(R.string.message_you_reach_maximum));
			}
		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Raises the keyboard on the question box on every resume, not only on the first start.
		showKeyboard(txtQuestionContent);
	}
	
	@Override
	public void onClick(View v) {
		
		// The checks are separate ifs, but each view matches at most one of them; the question is
		// posted with the anonymous checkbox state at click time.
		if (v == btnGo) {
			makeQuestion(chkAnomynous.isChecked());
		}
		
		// The "see all questions" button leads to the list, as the Questions tab does.
		if (v == lblAllQuestion || v == btnSeeAllQuestion) {
			
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		}
		
		if ( v == lblMyQuestion) {
			
			gotoActivity(self, MyQuestionActivity.class);
			finish();
		}
		
		if (v == imgDisLike) {
			
			DialogUtility.alert(self, "DisLike");
		}
		
		

		if (v == imgLike) {
			
			DialogUtility.alert(self, "Like");
		}

		
	}
	
	private void makeQuestion(boolean isAnomynous) 
	{
		// An empty box only shows a prompt, and no request is sent.
		if (!StringUtility.isEmpty(txtQuestionContent)) {

			String cookie = "";

			// The non-Facebook branch needs GlobalValue.userInfo to be set, which signInFirst
			// arranges by leaving this screen when it is null.
			if (GlobalValue.isFaceBookAuthen) {
				cookie = UtilityFacebook.mFacebook.getAccessToken();
			}else
			{
				cookie = GlobalValue.userInfo.getAccessToken();
			}
			
			String country = "";
			
			// A Facebook user's country, like an empty stored one, comes from the device location.
			if (GlobalValue.isFaceBookAuthen || GlobalValue.userInfo.getCountry().equalsIgnoreCase("")) {
				country = LocationUtility.getCountry(self);
			}
			else
			{
				country = GlobalValue.userInfo.getCountry();
			}
			
			List<NameValuePair> params = ParameterFactory.createMakeQuestionParams(
					cookie, 
					txtQuestionContent.getText().toString(), 
					"hello,tag",
					isAnomynous, 
					country); 
			AsyncHttpGet get = new AsyncHttpGet(self,
					new AsyncHttpResponseProcess(self) {
	
						@Override
						public void processIfResponseSuccess(String response) {
							
							// As with logout, a body containing "error" is read for its "message";
							// if that body is not valid JSON, the generic server error is shown.
							if (response.contains("error")) {
								try {
									JSONObject jObj = new JSONObject(response);
									DialogUtility.alert(self, jObj.getString("message"));
								} catch (JSONException e) {
									DialogUtility.alert(self, getString(R.string.message_server_error));
									e.printStackTrace();
								}
							}else
							{
								processMakeQuestionResponse(response);
							}
							
	
						}
					}, params, true);
			get.execute(WebServiceConfig.URL_SEND_QUESTION);
		}else
		{
			DialogUtility.alert(self, R.string.message_please_input_your_question);
		}
	}

	/**
	 * Shows the server's "message" with onOKClick as the OK action; a body that is not JSON or has
	 * no such field falls back to the generic server error alert.
	 */
	private void processMakeQuestionResponse(String response) {
		try {

			JSONObject jObj = new JSONObject(response);
			DialogUtility.alert(self, jObj.getString("message"), onOKClick);
		} catch (JSONException e) {
			DialogUtility.alert(self, getString(R.string.message_server_error));
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the ask screen before opening the question list, so after a post the back button does
	 * not return to the filled-in form.
	 */
	DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
			gotoActivity(self, ListQuestionActivity.class);
		}
	};
	
	/**
	 * Auth failures and the start of a logout are ignored, so a failed login leaves any previously
	 * saved session in SessionStore untouched.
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




}
