/*
 * Drives Facebook login and logout through the shared session in UtilityFacebook and turns every
 * outcome into a SessionEvents call. login() opens the authorize dialog, and its
 * LoginDialogListener hands a completed login to fetchUserName, which asks Graph for "me" before
 * anything is reported; an error or a cancel goes straight to reportLoginError. logout() reports
 * its start at once and its finish after the runner answers. Every report after a runner or dialog
 * callback is posted through activity.runOnUiThread, so listeners may touch views whichever thread
 * the callback arrived on.
 */
package com.lemon.qwoo.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.lemon.qwoo.utility.LemonSharePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in and out of Facebook for one screen and reports the result through
 * SessionEvents, always on the UI thread. A login also fetches the user's name from Graph "me"
 * and keeps it in UtilityFacebook.userName and the "fbUserName" preference before success is
 * reported.
 */
public class FacebookConnector {

	private Activity activity;
	private String[] permissions;

	/**
	 * Works on the session in UtilityFacebook, which the screen sets up first.
	 */
	public FacebookConnector(String appId, Activity activity, String[] permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}

	public void login() {
		UtilityFacebook.mFacebook.authorize(activity, permissions, new LoginDialogListener());
	}

	public void logout() {
		// Listeners hear the start synchronously, on the caller's thread, before the logout
		// request is sent.
		SessionEvents.onLogoutBegin();
		UtilityFacebook.mAsyncRunner.logout(activity, new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onComplete(String response) {
				reportLogoutFinish();
			}

			@Override
			public void onError(String message) {
				// The local token is gone either way.
				reportLogoutFinish();
			}
		});
	}

	private void reportLogoutFinish() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SessionEvents.onLogoutFinish();
			}
		});
	}

	private void reportLoginError(final String error) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SessionEvents.onLoginError(error);
			}
		});
	}

	/**
	 * Fetches the name of the user who just logged in, keeps it, then reports success.
	 */
	private void fetchUserName() {
		UtilityFacebook.mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onComplete(String response) {
				String name;
				try {
					// A response that is not JSON, or has no "name" field, ends the login as an
					// error, and nothing is stored.
					name = new JSONObject(response).getString("name");
				} catch (JSONException e) {
					reportLoginError("Unreadable Facebook user: " + e.getMessage());
					return;
				}
				// Both the static field and the preference are written before success is posted,
				// so a listener reading either one sees the new name.
				UtilityFacebook.userName = name;
				LemonSharePreference.getInstance(activity).putStringValue("fbUserName", name);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SessionEvents.onLoginSuccess();
					}
				});
			}

			@Override
			public void onError(String message) {
				// A failed "me" request is reported as a failed login even though the authorize
				// step succeeded.
				reportLoginError(message);
			}
		});
	}

	private class LoginDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Success is not reported here; it waits until the user name has been fetched and
			// stored.
			fetchUserName();
		}

		@Override
		public void onError(String error) {
			reportLoginError(error);
		}

		@Override
		public void onCancel() {
			// A cancel reaches listeners as onAuthFail with a fixed message, so they can tell it
			// from an error only by its text.
			reportLoginError("Action Canceled");
		}
	}
}
