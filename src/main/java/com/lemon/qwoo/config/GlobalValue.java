package com.lemon.qwoo.config;

import com.lemon.qwoo.json.UserInfo;

/**
 * Mutable process-wide state. userInfo starts non-null. isFaceBookAuthen is read when a like or
 * dislike is tapped.
 */
public final class GlobalValue {
	
	public static String APP_NAME = "DemoFaceBookTwitter";
	public static String APP_FULL_NAME = "DemoFaceBookTwitterAndroid";
	public static UserInfo userInfo = new UserInfo();
	public static boolean isFaceBookAuthen = false;//flag use to like in by facebook or not
	public static boolean isFaceBookSignIn = false;//flag use to used signin by facebook or not
	public static String registerId = "";//needed for push notification
	
	/** shared preferences name */
	public static final String DEMO_DROID_PREFERENCES = "DEMOFACEBOOK_TWITTER_PREFERENCES";	
	
}
