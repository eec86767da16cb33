/*
 * Lazily created single instance that reports whether the device has a connected network, using
 * the ConnectivityManager of the application context.
 */
package com.lemon.qwoo.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtility {

	private static NetworkUtility instance;
	private Context context;

	private NetworkUtility(Context context) {
		// Keeping the application context means the stored instance does not hold on to the first
		// caller's activity.
		this.context = context.getApplicationContext();
	}

	public static NetworkUtility getInstance(Context context) {
		// Later calls ignore their context argument and return the first instance.
		if (instance == null) {
			instance = new NetworkUtility(context);
		}
		return instance;
	}

	/**
	 * True when the device has a connected network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
