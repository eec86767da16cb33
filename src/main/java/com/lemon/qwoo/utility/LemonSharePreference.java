package com.lemon.qwoo.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.json.UserInfo;

/**
 * Singleton over one preferences file. Every accessor opens the same file name, so keys from all
 * callers share one namespace.
 */
public class LemonSharePreference {
	private String TAG = getClass().getSimpleName();
	
	private static LemonSharePreference instance = null;
	private Context context;
	
	public static final String PREF_SETTING_USER_ID = "PREF_SETTING_USER_ID";
	public static final String PREF_SETTING_USER_NAME = "PREF_SETTING_USER_NAME";
	public static final String PREF_SETTING_USER_PASSWORD = "PREF_SETTING_USER_PASSWORD";
	public static final String PREF_SETTING_USER_ACCESS_TOKEN = "PREF_SETTING_USER_ACCESS_TOKEN";
	public static final String USE_ACTIVE_MAP = "USE_ACTIVE_MAP";
	
	public static final String APPLICATION_INSTALL_FIRST_TIME = "APPLICATION_INSTALL_FIRST_TIME";
	public static final String NOTIFY_REGISTER_ID = "NOTIFY_REGISTER_ID";
	
	private LemonSharePreference() {}
	/**
	 * Only the context from the first call is kept. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static LemonSharePreference getInstance(Context context) {
		if(instance == null) {
			instance = new LemonSharePreference();
			instance.context = context;
		}
		return instance;
	}
	
	/**
	 * Uses the literal keys "userName", "token" and "country", not the PREF_SETTING_* constants.
	 * getUserInfo and deleteUserInfo must use the same literals.
	 */
	public void saveUserInfo(UserInfo userInfo) {
		putStringValue("userName", userInfo.getUserName());
		putStringValue("token", userInfo.getAccessToken());
		putStringValue("country", userInfo.getCountry());
	}
	
	/**
	 * Writes empty strings instead of removing the keys, so getUserInfo afterwards returns empty
	 * fields, as if nothing was ever saved.
	 */
	public void deleteUserInfo() {
		putStringValue("userName", "");
		putStringValue("token", "");
		putStringValue("country", "");
	}
	/**
	 * The flag is true when the last login was through facebook. An unset flag reads back as
	 * false.
	 */
	public void setLastLogin(boolean isfacebook) {
		putBooleanValue("lastlogin",isfacebook);
	}
	public boolean getLastLogin() {
		return getBooleanValue("lastlogin");
	}
	
	/**
	 * Missing keys come back as "", never null.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(getStringValue("userName"));
		userInfo.setCountry(getStringValue("country"));
		userInfo.setAccessToken(getStringValue("token"));
		
		return userInfo;
	}
	
	public String getNotifyRegisterId() {
		return getStringValue(NOTIFY_REGISTER_ID);
	}
	
	public void putNotifyRegisterId(String id) {
		putStringValue(NOTIFY_REGISTER_ID, id);
	}
	/**
	 * put a long value in pref with the preference key is key
	 * @param key
	 * @param value
	 */
	public void putLongValue(String key, long value) {
		// commit() writes synchronously and blocks the calling thread until the file is written.
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * get a long value in pref with the preference key is key
	 * @param key
	 * @return the default value if key not exist else return exist value
	 */
	public long getLongValue(String key) {
		long retValue = 0;
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		retValue =  pref.getLong(key, 0);
		return retValue;
	}
	
	/**
	 * put an int value in pref with the preference key is key
	 * @param key
	 * @param value
	 */
	public void putIntValue(String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	

	/**
	 * get an int value in pref which preference key is key
	 * @param key
	 * @return the default value if key not exist else return the exist value
	 */
	public int getIntValue(String key) {
		int retValue = 0;
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		retValue = pref.getInt(key, 0);
		return retValue;
	}
	
	/**
	 * put a string in pref with the preference key is key
	 * @param key
	 * @param value
	 */
	public void putStringValue(String key, String value) {
		// A null value removes the key, and it then reads back as "".
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * get a string in pref with the preference key is key
	 * @param key
	 * @return the default value if key not exist else return the exist value
	 */
	public String getStringValue(String key) {
		// If the key holds a value of another type, getString throws ClassCastException.
		String retStr = "";
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		retStr = pref.getString(key, "");
		return retStr;
	}
	
	/**
	 * get a string in pref with the preference key is key and with default value 
	 * @param key
	 * @param defaultValue
	 */
	public String getStringValue(String key, String defaultValue) {
		String retStr = "";
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		retStr = pref.getString(key, defaultValue);
		return retStr;
	}
	
	/**
	 * put an boolean in pref with the preference key is key
	 * @param key
	 * @param value
	 */
	public void putBooleanValue(String key, Boolean value) {
		// The value is a boxed Boolean, so passing null throws NullPointerException when it is
		// unboxed.
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * get an boolean in pref with the preference key is key
	 * @param key
	 * @return false if not exist else return the exist value
	 */
	public boolean getBooleanValue(String key) {
		boolean val = false;
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		val = pref.getBoolean(key, false);
		return val;
	}

	/**
	 * put an float in pref with the preference key is key
	 * @param key
	 * @param value
	 * 
	 */
	public void putFloatValue(String key, float value) {
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	/**
	 * get an float in pref with the preference key is key
	 * @param key
	 * @return 0 if not exist else return the exist value
	 */
	public float getFloatValue(String key) {
		float retFloat = 0;
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.DEMO_DROID_PREFERENCES, Context.MODE_PRIVATE);
		retFloat = pref.getFloat(key, 0);
		return retFloat;
	}
}
