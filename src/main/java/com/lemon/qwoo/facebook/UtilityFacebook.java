/*
 * Static holders for the Facebook session, its async runner and the user's details;
 * FacebookConnector reads the session from here and writes userName.
 */
package com.lemon.qwoo.facebook;

/**
 * The Facebook session and the signed-in Facebook user, shared by all screens.
 */
public class UtilityFacebook {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;

	/** Name shown for the Facebook user, also kept in the "fbUserName" preference. */
	public static String userName;
	public static String email;
	public static String userUID;
}
