/*
 * Holds fixed Facebook settings, the app id and the permission name strings, plus the sender id
 * used for push registration.
 */
package com.lemon.qwoo.config;

public class Constant {
	public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
															
	public static final String FACEBOOK_PERMISSION_CHECKIN = "publish_checkins";
	public static final String FACEBOOK_PERMISSION_EMAIL = "email";
	public static final String FACEBOOK_PERMISSION_STREAM = "publish_stream";
	public static final String FACEBOOK_READ_STREAM = "read_stream";
	
	// this code is used to get Registration iD
		public final static String SENDER_ID = "YOUR_SENDER_ID";
}
