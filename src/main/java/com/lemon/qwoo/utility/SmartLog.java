package com.lemon.qwoo.utility;

import android.util.Log;

public final class SmartLog {

	/**
	 * While this is false, log() discards every message and nothing reaches Log.d.
	 */
	static boolean DEBUG_MODE = false; //hide debug mode in production
	
	public static void log(String TAG, String msg){
		if (DEBUG_MODE){
			Log.d(TAG, msg);
		}
	}
}
