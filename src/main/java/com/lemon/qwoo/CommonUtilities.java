/*
 * Holds the push sender id and the latest registration id; isRegistrationNull treats both null and
 * empty as unregistered.
 */
package com.lemon.qwoo;

public  final class CommonUtilities {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String REGISTRATION_ID = null;
	
	public static boolean isRegistrationNull()
	{
		if (REGISTRATION_ID == null || REGISTRATION_ID.equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}
}
