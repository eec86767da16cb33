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
		// An empty result is returned as is. Only null falls back to "gb".
		String countryCode = tm.getSimCountryIso();
		if (countryCode == null) countryCode = "gb";
		return countryCode;
	}
}
