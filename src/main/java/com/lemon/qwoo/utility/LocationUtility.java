package com.lemon.qwoo.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class LocationUtility {
	
	/**
	 * get country code of the SIM card, "gb" if unknown
	 * @param mContext
	 * @return the SIM country code
	 */
	public static String getCountry(Context mContext) {
		
		
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The platform gives "" for an unknown SIM country, which falls back to "gb" as null does.
		String countryCode = tm.getSimCountryIso();
		if (countryCode == null || countryCode.equals("")) countryCode = "gb";
		return countryCode;
	}
}
