/*
 * Shows one answer to a question with its like and dislike counts. From here the user can like or
 * dislike the answer, ask for another answer, open the question list, or sign out. Data comes from
 * the static answerInfo and the "userName" and "content" extras. onCreate wires the views, may
 * fetch the question text, then binds the labels. A like or dislike goes through either the QWOO
 * token or the Facebook token, chosen by GlobalValue.isFaceBookAuthen, and on success the answer
 * is fetched again, replacing answerInfo and rebinding.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewQuestionDetailActivity extends LemonBaseActivity implements View.OnClickListener{

	private TextView lblCountRemain , lblAnswer , lblQuestionContent , lblAuthor , lblNumberDislike , lblNumberLike , lblQuestionAuthor;
	private Button btnGo , btnAnotherAnser , btnSeeAllQuestion;
	private ImageView imgDisLike , imgLike;
	private String questionAuthor , questionContent;
	/**
	 * Held by the class, not the instance. Every request here reads it and reloadAnswer replaces
	 * it. While it is null, bindData leaves all labels unchanged.
	 */
	public static AnswerInfo answerInfo;
	/**
	 * Labels of the sign-in choice dialog. onOKClick maps the chosen index back into this array.
	 */
	private String[] signInOptions;
	public FacebookConnector facebookConnector;
	/**
	 * Created lazily in initFacebook, so it stays null on this screen until the Facebook option is
	 * chosen.
	 */
	private SessionListener mSessionListener;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_question_detail);   
        // Must run before the check below: it reads the extras into questionContent and
        // questionAuthor, which the check and bindData use.
        initCoreUI();
        // Fetch the question text only when the "content" extra was an empty string. The request
        // uses the static answerInfo, so a caller must set it before starting this screen. The
        // reply arrives later, replaces what bindData shows next and is kept for later binds.
        if(this.questionContent.equalsIgnoreCase(""))
        	getQuestion();
        // Shows the extra's content at once. If getQuestion was started, its reply overwrites the
        // content and author labels later.
        bindData();
        initSignControl();
	}
	
	 private void initCoreUI(){
		 lblCountRemain = (TextView)findViewById(R.id.lblCountRemain);
		 // Starting counter in the "remaining/limit" form that lemonTextWatcher and
		 // onQuestionKeyListener recompute against the 123 limit.
		 lblCountRemain.setText("0/123");
		 lblAnswer      = (TextView)findViewById(R.id.lblAnswer);
		 lblQuestionContent = (TextView)findViewById(R.id.txtQuestionContent);
		 imgDisLike = (ImageView)findViewById(R.id.imgDislike);
		 imgLike    = (ImageView)findViewById(R.id.imgLike);
		 btnGo      = (Button)findViewById(R.id.btnGo);
		 btnAnotherAnser = (Button)findViewById(R.id.btnAnotherAnswer);
		 btnSeeAllQuestion = (Button)findViewById(R.id.btnAllQuestion);
		 
		 btnGo.setOnClickListener(this);
		 btnAnotherAnser.setOnClickListener(this);
		 btnSeeAllQuestion.setOnClickListener(this);
		 imgDisLike.setOnClickListener(this);
		 imgLike.setOnClickListener(this);
		 
		 lblAuthor = (TextView)findViewById(R.id.lblAuthor);
		 lblNumberDislike = (TextView)findViewById(R.id.lblNumberDislike);
		 lblNumberLike = (TextView)findViewById(R.id.lblNumberlike);
		 lblQuestionAuthor = (TextView)findViewById(R.id.lblUserName);
		 // Each extra is read only when present, so a missing extra leaves its field at the value
		 // it already had.
		 if(getIntent().hasExtra("userName"))
			 this.questionAuthor = getIntent().getStringExtra("userName");
		 if(getIntent().hasExtra("content"))
			 this.questionContent = getIntent().getStringExtra("content");
		 
		 signInOptions = new String[]{"Using Facebook" , "Using QWOO Account"};
	 }

	 /**
	  * Fills every label from the two question fields and the shared answerInfo. Appending ""
	  * turns each count into text before it is set.
	  */
	 private void bindData(){
		 if(ViewQuestionDetailActivity.answerInfo != null){
			 lblQuestionContent.setText(questionContent);
			 lblQuestionAuthor.setText("(sent as "+questionAuthor+")");
			 lblAnswer.setText(ViewQuestionDetailActivity.answerInfo.getContent());
			 lblNumberDislike.setText(ViewQuestionDetailActivity.answerInfo.getNumberDisliked()+ "");
			 lblNumberLike.setText(ViewQuestionDetailActivity.answerInfo.getNumberLiked() +"");
			 lblAuthor.setText(ViewQuestionDetailActivity.answerInfo.getAuthor());
		 }
	 }
	 
	 /**
	  * Fetches the current answer again by its id after a like or dislike, so the counts shown
	  * come from the server.
	  */
	 private void reloadAnswer(){
		 // Create request params
         List<NameValuePair> params = ParameterFactory.createGetAnswerParams(ViewQuestionDetailActivity.answerInfo.getId());

         // Create async request
         AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

             @Override
             public void processIfResponseSuccess(String response) {
                 
            	// A body whose status is "error" counts as a failure, and its "message" field is
            	// shown. Otherwise the whole body goes to the answer parser.
            	if(ParserUtility.isErrorResponse(response)){
            		try {
						// The error body must itself be JSON with a "message" field. If it is not,
						// the generic server error text is shown instead.
						DialogUtility.alert(self,new JSONObject(response).getString("message"));
					} catch (JSONException e) {
						DialogUtility.alert(self, getString(R.string.message_server_error));
						e.printStackTrace();
					}
            	}
            	else{
            		processParserGetAnswerResponse(response);
            	}
             }
         }, params, true);

         // Execute request
         get.execute(WebServiceConfig.URL_GET_ANSWER);
        
	 }
	 private void processParserGetAnswerResponse(String response){
		 try {
			// The parsed answer replaces the shared answerInfo before rebinding. If parsing fails,
			// the old answer and labels stay and only a stack trace is printed.
			ViewQuestionDetailActivity.answerInfo = ParserUtility.parserGetAnswerResponse(response);
			bindData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 /**
	  * get question content of question id
	  */
	 public void getQuestion(){
		 // The question is looked up by the question id held in answerInfo, not by anything in the
		 // intent.
		 List<NameValuePair> params = ParameterFactory.createGetQuestionParams(answerInfo.getQuestionId());
		 
		 AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

             @Override
             public void processIfResponseSuccess(String response) {
                 
            	// Same error handling as in reloadAnswer: a "message" alert, or the generic server
            	// error text when the body cannot be read.
            	if(ParserUtility.isErrorResponse(response)){
            		try {
						DialogUtility.alert(self,new JSONObject(response).getString("message"));
					} catch (JSONException e) {
						DialogUtility.alert(self, getString(R.string.message_server_error));
						e.printStackTrace();
					}
            	}
            	else{
            		processParserGetQuestionResponse(response);
            	}
             }
         }, params, true);

         // Execute request
         get.execute(WebServiceConfig.URL_GET_QUESTION);
	 }
	 private void processParserGetQuestionResponse(String response){
		 try {
			// Needs a "question" object with "content" and "username". If "username" is missing,
			// the content label has already changed but the author label has not. Both are kept,
			// so bindData shows them again after a like or dislike.
			questionContent = new JSONObject(response).getJSONObject("question").getString("content");
			lblQuestionContent.setText(questionContent);
			questionAuthor = new JSONObject(response).getJSONObject("question").getString("username");
			lblQuestionAuthor.setText("(sent as "+ questionAuthor+")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 
	@Override
	public void onClick(View v) {
		// Each branch compares view identity. The views are distinct, so at most one branch acts
		// per click.
		if(v == this.btnSeeAllQuestion)
			gotoActivity(self, ListQuestionActivity.class);
		if(v == this.btnAnotherAnser){
			// Passes the question id and the text currently on screen, which may be the fetched
			// content rather than the extra.
			gotoActivity(self, AnswerActivity.class, new String[]{"questionId" , "questionContent"}, new String[]{ViewQuestionDetailActivity.answerInfo.getQuestionId() , lblQuestionContent.getText().toString()});
		}
		
		if(v == this.imgLike){
			// Counts as signed in with either a QWOO user or a non-empty Facebook user name.
			// Otherwise the sign-in choice dialog is shown and no like is sent.
			if((GlobalValue.userInfo == null) && (UtilityFacebook.userName == null || UtilityFacebook.userName.equalsIgnoreCase(""))){
				DialogUtility.showSimpleOptionDialog(self, R.string.message_choose_action, signInOptions, null, onOKClick, null);
			}else{
				// For example, a QWOO user with the flag false goes to likeDisLikeAnswer(true),
				// which sends the token from GlobalValue.userInfo.
				if(GlobalValue.isFaceBookAuthen)
					likeDisLikeAnswerFacebook(true);
				else
					likeDisLikeAnswer(true);
				
			}
		}
			
		// Same sign-in test and path choice as the like branch, with false selecting the dislike
		// URL.
		if(v == this.imgDisLike){
			if((GlobalValue.userInfo == null) &&(UtilityFacebook.userName == null || UtilityFacebook.userName.equalsIgnoreCase(""))){
				DialogUtility.showSimpleOptionDialog(self, R.string.message_choose_action, signInOptions, null, onOKClick, null);
			}else{
				if(GlobalValue.isFaceBookAuthen)
					likeDisLikeAnswerFacebook(false);
				else
					likeDisLikeAnswer(false);
			}
		}
	}
	/**
	 * like or dislike action  will be perform here
	 */
	public void likeDisLikeAnswer(boolean isLike){
		
		// Create request params
        List<NameValuePair> params = ParameterFactory.createAnswerIdParams(GlobalValue.userInfo.getAccessToken(), ViewQuestionDetailActivity.answerInfo.getId());

        // Create async request
        AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {
			
			@Override
			public void processIfResponseSuccess(String response) {
				// Here failure is any body that contains the text error, not
				// ParserUtility.isErrorResponse. Any other body counts as success.
				if(response.contains("error")){
            		try {
						DialogUtility.alert(self,new JSONObject(response).getString("message"));
					} catch (JSONException e) {
						DialogUtility.alert(self, getString(R.string.message_server_error));
						e.printStackTrace();
					}
            	}
            	else{
            		// The like reply carries no counts, so the answer is fetched again to refresh
            		// them.
            		reloadAnswer();
            	}
				
			}
		}, params, true);

        // Execute request
        if(isLike)
        	get.execute(WebServiceConfig.URL_LIKE_ANSWER);
        else 
        	get.execute(WebServiceConfig.URL_DISLIKE_ANSWER);
	}
	
	/**
	 * Uses the same like and dislike URLs as likeDisLikeAnswer. Only the parameters differ: the
	 * Facebook access token and user name.
	 */
	public void likeDisLikeAnswerFacebook(boolean isLike){
		
		// Create request params
        List<NameValuePair> params = ParameterFactory.createLikeFBAnswerParams(UtilityFacebook.mFacebook.getAccessToken(), UtilityFacebook.userName, ViewQuestionDetailActivity.answerInfo.getId());

        // Create async request
        AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {
			
			@Override
			public void processIfResponseSuccess(String response) {
				if(response.contains("error")){
            		try {
						DialogUtility.alert(self,new JSONObject(response).getString("message"));
					} catch (JSONException e) {
						DialogUtility.alert(self, getString(R.string.message_server_error));
						e.printStackTrace();
					}
            	}
            	else{
            		reloadAnswer();
            	}
				
			}
		}, params, true);

        // Execute request
        if(isLike)
        	get.execute(WebServiceConfig.URL_LIKE_ANSWER);
        else 
        	get.execute(WebServiceConfig.URL_DISLIKE_ANSWER);
	}
	
	/**
	 * Runs the same sign-in test and dialog as the like buttons, but takes no action after it.
	 */
	public void checkLogin(){
		if((GlobalValue.userInfo == null) && (UtilityFacebook.userName == null || UtilityFacebook.userName.equalsIgnoreCase(""))){
			DialogUtility.showSimpleOptionDialog(self, R.string.message_choose_action, signInOptions, null, onOKClick, null);
		}
	}
	TextWatcher lemonTextWatcher = new TextWatcher() {			
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Remaining is 123 minus the current length. For example, 100 characters shows
			// "23/123". The alert fires only at exactly 123.
			lblCountRemain.setText((123 - lblQuestionContent.getText().toString().length()) + "/" + 123);
			if(lblQuestionContent.getText().toString().length() == 123){
				DialogUtility.alert(self, getString(R.string.message_you_reach_maximum));
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	View.OnKeyListener onQuestionKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes the key at exactly 123 characters. At any other length,
				// false lets the key event go on.
				lblCountRemain.setText((123 - lblQuestionContent.getText().toString().length()) + "/" + 123);
				if(lblQuestionContent.getText().toString().length() == 123){
					Toast.makeText(self, getString(R.string.message_you_reach_maximum), Toast.LENGTH_LONG).show();
					return true;
				}else
					return false;			
		}
	};
	
	DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Logs the index of the chosen option.
			Log.i("Lemon", "On  option selected " +whichButton);
			// Options are matched by their label text, so these literals must stay identical to
			// the entries in signInOptions.
			if(signInOptions[whichButton].equalsIgnoreCase("Using Facebook")){
				// The flag is set before the session starts, so later likes take the Facebook
				// path.
				GlobalValue.isFaceBookAuthen = true;
				initFacebook();	
			}else if(signInOptions[whichButton].equalsIgnoreCase("Using QWOO Account")){
				// The "CallBack" extra tells SignInActivity which screen sent the user.
				gotoActivity(self, SignInActivity.class ,"CallBack" , "ViewQuestionDetail");
			}			
		}
	};
	
	private void initFacebook(){
		// Each call builds a new Facebook object and runner in the static UtilityFacebook fields,
		// then restores any saved session into them.
		UtilityFacebook.mFacebook = new Facebook (Constant.FACEBOOK_APPID,  this );
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(UtilityFacebook. mFacebook);
		
		SessionStore.restore(UtilityFacebook.mFacebook, getApplicationContext());
		// The listener is registered once per activity and removed in onDestroy.
		if (mSessionListener == null) {
			mSessionListener = new SessionListener();
			SessionEvents.addAuthListener(mSessionListener);
			SessionEvents.addLogoutListener(mSessionListener);
		}
        // The connector is made once per activity with these three permissions.
        if( facebookConnector == null )
            		facebookConnector = new  FacebookConnector (Constant.FACEBOOK_APPID,  this ,  new  String [] {
            				"publish_stream" , "publish_checkins" ,"read_stream"});               
        // With no valid session a login starts. Otherwise the user name comes from the saved
        // "fbUserName" preference. Either way no like is sent now, so the user taps again.
        if(!UtilityFacebook. mFacebook.isSessionValid())
        	  	facebookConnector.login();
	    else
	    	UtilityFacebook.userName = LemonSharePreference.getInstance(self).getStringValue("fbUserName");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that initFacebook registered.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
	}

	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		 	/**
		 	 * Saves the session after a successful login so a later initFacebook can restore it.
		 	 */
		 	public void onAuthSucceed() {
		   		SessionStore.save(UtilityFacebook. mFacebook, getApplicationContext());
		   		
		  	}

		  	public void onAuthFail(String error) {
		  	}

		  	public void onLogoutBegin() {
		  	}

		  	public void onLogoutFinish() {
		   		// Clears the saved session after logout, so the next restore finds none.
		   		SessionStore.clear(getApplicationContext());
		  	}

	 }
	
	/**
	 * The heart icon may be absent from the layout, hence the null check.
	 */
	public void initSignControl(){
		ImageView imgHeartIcon = (ImageView)findViewById(R.id.imgHeartIcon);
		if(imgHeartIcon != null){
			imgHeartIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a QWOO user counts here. Without one, this screen closes and sign-in
					// opens. With one, log out is confirmed first.
					if(GlobalValue.userInfo == null){
						finish();
						gotoActivity(self, SignInActivity.class);
					}else{
						DialogUtility.showYesNoDialog(self, R.string.message_log_out, R.string.button_yes, R.string.button_cancel, onSignOutClick);
					}
				}
			});
		}
	}
	
	DialogInterface.OnClickListener onSignOutClick = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
        	// Log out sends the QWOO token together with the notification registration id kept in
        	// preferences.
        	List<NameValuePair> params = ParameterFactory.createLogOutParams(GlobalValue.userInfo.getAccessToken(), LemonSharePreference.getInstance(self).getNotifyRegisterId());

            // Create async request
            AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

                @Override
                public void processIfResponseSuccess(String response) {
                	if(response.contains("error")){
                		try {
							DialogUtility.alert(self,new JSONObject(response).getString("message"));
						} catch (JSONException e) {
							DialogUtility.alert(self, getString(R.string.message_server_error));
							e.printStackTrace();
						}
                	}else{
                		// Clears both sign-in states, so the like buttons show the sign-in choice
                		// again, then goes to SelectionActivity.
                		GlobalValue.userInfo = null;
                		GlobalValue.isFaceBookAuthen = false;
                		UtilityFacebook.userName = null;
                		gotoActivity(self, SelectionActivity.class);
                	}
                }
            }, params, true);
            
            // Execute request
            get.execute(WebServiceConfig.URL_LOGOUT);
        }
    };
}
