/*
 * Saves, restores and clears the Facebook token and expiry in a private SharedPreferences file
 * named "facebook-session". restore copies the stored pair back into a Facebook object and lets
 * that object judge whether the session is valid, while clear wipes the whole file.
 */
package com.lemon.qwoo.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Facebook token and its expiry in a preferences file of its own.
 */
public class SessionStore {

	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns whether the values were stored, which is passed
		// straight back to the caller.
		return editor.commit();
	}

	/**
	 * Loads the stored token and expiry into the session.
	 * @return whether the session is valid afterwards
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString(TOKEN, ""));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		// Removes every key in this preferences file, not just the two that save writes.
		editor.commit();
	}
}
