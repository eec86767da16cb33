// Stand-in for the GCM client library's registrar, so the app builds and runs without Google's
// push service. It is not the real SDK: register plays the push service itself and hands a
// made-up registration id straight to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Registers the device for push messages and remembers the registration id.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Every device can receive pushes here, so this checks nothing.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * @throws IllegalStateException when the manifest does not declare the permission
	 *             <package>.permission.C2D_MESSAGE
	 */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * @return the stored registration id, "" when there is none
	 */
	public static String getRegistrationId(Context context) {
		// The GCM library also returns "" after the app's version has changed since registering;
		// this stub returns the stored id regardless.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes a new registration id and sends it to <package>.GCMIntentService as a registration
	 * intent. The id is stored only when that service handles the intent.
	 */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		// senderId is ignored here, whereas the GCM library sends the sender id to Google's push
		// service with the registration request.
		intent.putExtra(EXTRA_REGISTRATION_ID, "regid-" + UUID.randomUUID());
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	/**
	 * Stores the registration id; "" forgets it.
	 */
	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
