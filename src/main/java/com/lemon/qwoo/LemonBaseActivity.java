/*
 * Base Activity that the app's screens extend for sign-out, progress dialogs, toasts, keyboard
 * control and navigation. The heart icon opens a yes/no dialog, and its OK listener signs out in
 * one of two ways, chosen by GlobalValue.isFaceBookAuthen: a web-service logout call, or
 * signOutFacebook. signOutFacebook either logs out through FacebookConnector, with results
 * arriving in SessionListener, or goes straight back to sign-in. Login state lives in static
 * fields of GlobalValue and UtilityFacebook and in LemonSharePreference, so every subclass reads
 * and clears the same state.
 */
package com.lemon.qwoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.lemon.qwoo.utility.SmartLog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LemonBaseActivity extends Activity {
	protected LemonBaseActivity self;
	/**
	 * Static, so it is shared by all instances; each onCreate overwrites it with that subclass's
	 * simple name, and the most recently created activity's name wins.
	 */
	public static String TAG;
	/**
	 * Non-null exactly while a dialog is showing; showProgressDialog and closeProgressDialog use
	 * null as the "not showing" marker.
	 */
	protected ProgressDialog progressDialog;
	public FacebookConnector facebookConnector;
	public ImageView imgHeartIcon;
	/**
	 * Created lazily by signOutFacebook and stays null until the first Facebook sign-out.
	 */
	private SessionListener mSessionListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;
		// Set TAG value;
		TAG = self.getClass().getSimpleName();
		
		// findViewById returns null when the current layout has no such view or no layout is set
		// yet, hence the null check before wiring the listener.
		imgHeartIcon = (ImageView) findViewById(R.id.imgHeartIcon);
		if (imgHeartIcon != null) {
			imgHeartIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtility.showYesNoDialog(self, R.string.message_log_out, R.string.button_yes, R.string.button_cancel, onOKClick);
				}

			});
		}
	}

	/**
	 * Init AdView layout
	 */
	AdView adView;
	/**
	 * The layout must contain main_adView, because the lookup result is used without a null check;
	 * the request is sent in test mode.
	 */
	public void initAdMobLayout() {
		AdView layout = (AdView) findViewById(R.id.main_adView);
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(true);
		SmartLog.log(TAG, "Start load AdView");
		layout.loadAd(adRequest);
	}

	/**
	 * Looks the icon up again, so it can be called after setContentView; it binds onSignOutClick,
	 * which shows the server's own error message instead of a fixed string.
	 */
	public void initSignOutControl() {
		ImageView imgHeartIcon = (ImageView) findViewById(R.id.imgHeartIcon);
		if (imgHeartIcon != null) {
			imgHeartIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtility.showYesNoDialog(self, R.string.message_log_out, R.string.button_yes, R.string.button_cancel, onSignOutClick);
				}

			});
		}
	}

	/**
	 * Each call replaces the static Facebook and runner objects. It then restores the saved
	 * session, so isSessionValid reflects the stored token rather than a fresh, empty one.
	 */
	public void signOutFacebook() {
			
			UtilityFacebook.mFacebook = new Facebook(Constant.FACEBOOK_APPID, this);
			UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(UtilityFacebook.mFacebook);
			SessionStore.restore(UtilityFacebook.mFacebook, this.getApplicationContext());
			// The listener is registered once per activity and removed in onDestroy.
			if (mSessionListener == null) {
				mSessionListener = new SessionListener();
				SessionEvents.addAuthListener(mSessionListener);
				SessionEvents.addLogoutListener(mSessionListener);
			}
			
			// Created once per activity with publish and read permissions; later calls reuse it.
			if(facebookConnector == null){
				facebookConnector = new FacebookConnector(Constant.FACEBOOK_APPID, this, new String[] { "publish_stream", "publish_checkins", "read_stream" });
			}
			// With a valid session the logout is left to the connector; otherwise there is nothing
			// to revoke, so local state is cleared and sign-in opens at once.
			if (UtilityFacebook.mFacebook.isSessionValid()) {
				facebookConnector.logout();
				
			}else{
				LemonSharePreference.getInstance(self).putStringValue("fbUserName", "");
				GlobalValue.isFaceBookAuthen = false;
				gotoActivity(self, SignInActivity.class);
				finish();
			}
	}
	
	/**
	 * Receives auth and logout events from the static SessionEvents lists. Auth success saves the
	 * session, marks the user authenticated, records the last login and opens the question list.
	 * Logout finish clears the session and user info and opens sign-in, but does not finish this
	 * activity.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
		@Override
		public void onAuthSucceed() {
			SessionStore.save(UtilityFacebook.mFacebook, getApplicationContext());
			GlobalValue.isFaceBookAuthen = true;
			LemonSharePreference.getInstance(self).setLastLogin(true);
			gotoActivity(self, ListQuestionActivity.class);
			finish();
		}

		@Override
		public void onAuthFail(String error) {
		}

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
			SmartLog.log(TAG, "Logout facebook finished");
			SessionStore.clear(getApplicationContext());
			gotoActivity(self, SignInActivity.class);
			LemonSharePreference.getInstance(self).putStringValue("fbUserName", "");
			GlobalValue.isFaceBookAuthen = false;
			LemonSharePreference.getInstance(self).deleteUserInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the one-time registration in signOutFacebook, so the static listener lists
		// drop this activity's listener once it is destroyed.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
	}

	/**
	 * When not Facebook-authenticated, GlobalValue.userInfo must be non-null, because its access
	 * token is read directly. That token and the notification register id are sent to URL_LOGOUT.
	 */
	DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (GlobalValue.isFaceBookAuthen == false) {

				List<NameValuePair> params = ParameterFactory.createLogOutParams(GlobalValue.userInfo.getAccessToken(), LemonSharePreference.getInstance(self).getNotifyRegisterId());
				AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

					@Override
					public void processIfResponseSuccess(String response) {
						// Any body containing "error" counts as failure. On success the globals and
						// the stored user info are cleared, and sign-in opens.
						if (response.contains("error")) {
							DialogUtility.alert(self, R.string.message_invalid_account_info);
						} else {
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
			} else {
				signOutFacebook();
			}

		}
	};
	AdRequest adRequest = new AdRequest();
	/**
	 * Behaves like onOKClick, except that an error body is parsed as JSON and its "message" value
	 * is shown. If the JSON fails to parse, the error is only printed and no dialog appears.
	 */
	DialogInterface.OnClickListener onSignOutClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (GlobalValue.isFaceBookAuthen == false) {

				List<NameValuePair> params = ParameterFactory.createLogOutParams(GlobalValue.userInfo.getAccessToken(), LemonSharePreference.getInstance(self).getNotifyRegisterId());
				AsyncHttpGet get = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

					@Override
					public void processIfResponseSuccess(String response) {
						// Any body containing the text "error" is treated as a failed logout, even
						// if the server returned a success status.
						if (response.contains("error")) {
							try {
								JSONObject jsonResult = new JSONObject(response);
								DialogUtility.alert(self, jsonResult.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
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
			} else {
				signOutFacebook();
			}

		}
	};

	/**
	 * Uses the field's window token, so the field must be attached to a window for the keyboard to
	 * be hidden.
	 */
	protected void hideKeyboard(EditText editText) {
		SmartLog.log(TAG, "Hide keyboard "+editText.getId());
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is visible
	 * hides it.
	 */
	protected void showKeyboard(EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * A dialog is created only when none is showing, so a second call keeps the first message. It
	 * cannot be cancelled, so closeProgressDialog must run to remove it.
	 */
	public void showProgressDialog(String message) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, getString(R.string.app_name), message, true);
				progressDialog.setCancelable(false);
			}
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.message_please_wait));
	}

	public void closeProgressDialog() {
			if (progressDialog != null) {
				// Clearing the field lets the next showProgressDialog create a new dialog.
				progressDialog.dismiss();
				progressDialog = null;
			}
	}
	
	/*
	 * Show a toast message
	 * 
	 * @param toastMessage
	 */
	public void showToastMessage(String toastMessage) {
	
			// Uses LENGTH_SHORT, while the int overload below uses LENGTH_LONG.
			Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
	}
	/*
	 * Show a toast message
	 * 
	 * @param resId
	 */
	public void showToastMessage(int resId) {
	
			Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
	}

	public void showShortToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToastMessage(String toastMessage, int time) {
	
			// time goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
			// Toast.LENGTH_LONG.
			Toast.makeText(this, toastMessage, time).show();
	}

	public void showToastMessage(int resId, int time) {
	
			Toast.makeText(this, resId, time).show();
	}

	public void showComingSoonMessage() {
		showToastMessage("Coming soon!");
	}

	public void gotoActivity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		startActivity(intent);
	}

	public void gotoActivity(Context context, Class<?> clazz, String[] arrKey, String[] arrValue) {
		Intent intent = new Intent(context, clazz);
		// Keys and values are paired by index, and arrValue must be at least as long as arrKey.
		// For example, keys {"id","name"} with values {"5","x"} give two extras, id=5 and name=x.
		for (int i = 0; i < arrKey.length; i++) {
			intent.putExtra(arrKey[i], arrValue[i]);
		}

		startActivity(intent);
	}

	public void gotoActivity(Context context, Class<?> clazz, String key, String value) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void gotoActivity(Context context, Class<?> clazz, int flags) {
		Intent intent = new Intent(context, clazz);
		// setFlags replaces any flags already on the intent; the slide animation is applied after
		// the start.
		intent.setFlags(flags);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void gotoActivityForResult(Context context, Class<?> clazz, int requestCode) {
		Intent intent = new Intent(context, clazz);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void gotoActivity(Context context, Class<?> clazz, Bundle extras) {
		Intent intent = new Intent(context, clazz);
		intent.putExtras(extras);
		startActivity(intent);
	}

	public void gotoActivityForResult(Context context, Class<?> clazz, Bundle extras, int requestCode) {
		Intent intent = new Intent(context, clazz);
		intent.putExtras(extras);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Restarts using the given activity's intent with no animation, but it is this activity that
	 * finishes. Transitions are overridden to none both before and after finish.
	 */
	public void reLoadActivity(Activity activity) {
		Intent intent = activity.getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	
	public void gotoWebPage(String uri){
		// Opens whatever app handles ACTION_VIEW for the URI; startActivity throws
		// ActivityNotFoundException if no app can.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(i);

	}
}
