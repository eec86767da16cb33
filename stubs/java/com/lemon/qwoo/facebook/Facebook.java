// Stand-in for the Facebook SDK's session class, so the app builds and runs without Facebook.
// It is not the real SDK: authorize grants a made-up token at once, without any dialog.
package com.lemon.qwoo.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * A Facebook session: an access token and when it expires (0 means never).
 */
public class Facebook {

	private String accessToken = "";
	private long accessExpires = 0;

	/**
	 * appId and context are ignored, so a null appId is accepted, while the Facebook SDK throws
	 * IllegalArgumentException for it.
	 */
	public Facebook(String appId, Context context) {
	}

	/**
	 * Valid with a non-empty token that never expires or expires in the future.
	 */
	public boolean isSessionValid() {
		return accessToken.length() > 0
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * @return the token, "" when there is none
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token == null ? "" : token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * Grants a new token that never expires and tells the listener at once.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken("fbtoken-" + UUID.randomUUID());
		setAccessExpires(0);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * Forgets the token.
	 */
	public void logout(Context context) {
		setAccessToken("");
		setAccessExpires(0);
	}

	/**
	 * Told how an authorize call ended.
	 */
	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onError(String error);

		public void onCancel();
	}
}
