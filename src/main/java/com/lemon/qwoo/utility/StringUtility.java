/*
 * Static checks for form fields and e-mail addresses, plus a builder for a GMT timestamp string.
 */
package com.lemon.qwoo.utility;

import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class StringUtility {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}");

	/**
	 * True when the field holds nothing but white space.
	 */
	public static boolean isEmpty(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	/**
	 * True for an address of the form name@domain.tld.
	 */
	public static boolean checkMail(String email) {
		// Surrounding spaces are dropped before matching; a null address throws
		// NullPointerException.
		return EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss" in GMT, the form TimeUtility parses.
	 */
	public static String convertNowToFullDateString() {
		// A fresh formatter on every call avoids sharing SimpleDateFormat, which is not
		// thread-safe, across threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}
}
