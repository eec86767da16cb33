/*
 * Formats elapsed time in two ways: getTimeHasPast parses a start date and the current time with
 * one pattern in GMT and writes days, hours and minutes, while elapsedTime splits a millisecond
 * gap between two instants into days down to milliseconds. Neither method keeps state.
 */
package com.lemon.qwoo.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class TimeUtility {
	private static final String TAG = "TimeUtility";
	/**
	 * get time passed from a formatted date string like "2007-12-01 13:46:59" until now
	 * @param from the start date
	 * @param format the date format, "yyyy-MM-dd HH:mm:ss" if empty
	 * @return formatted string like "1d 5hr 2m" 
	 */
	public static String getTimeHasPast(String from, String format) {
		String result = "";
		if(format.equalsIgnoreCase("")) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		// The current-time string from StringUtility is parsed with this same pattern, so a
		// mismatch in either parse throws ParseException and the method returns "".
		SimpleDateFormat inputFormat = new SimpleDateFormat(format);
		inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		try {
			Date startDate = inputFormat.parse(from);
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			Date endDate = inputFormat.parse(StringUtility.convertNowToFullDateString());
			long different = endDate.getTime() - startDate.getTime();
			different = different /1000;
			long sec = TimeUnit.MILLISECONDS.toSeconds(different);
			// different is in seconds here; for example 90061 s gives 1 day, the 3661 s left give
			// 1 hour, and the 61 s left give 1 minute, so the text is "1d 1hr 1m".
			int elapsedDays = (int) (different / 86400);
			int elapsedHours = (int) ((different - (elapsedDays*86400)) / 3600);
			int elapsedMinutes = (int)  (different - (elapsedDays*86400) - (elapsedHours*3600)) / 60;
			 
			double elapsedWeeks = Math.floor( (double)sec /604800);
			double elapsedMonths = Math.floor( (double)sec /2592000D);
			double elapsedYears = Math.floor( (double)sec /31536000L);
			
			SmartLog.log(TAG, "Days :"+elapsedDays +" Hours :"+elapsedHours +" Mins: "+elapsedMinutes);
			if(elapsedDays > 0) {
				result += elapsedDays + "d ";
			} 
			if(elapsedHours > 0){
				result += elapsedHours + "hr ";
			}
			// A start after now makes the parts negative; once minutes fall below zero, the text
			// built so far is replaced by "0m".
			if (elapsedMinutes >= 0) {
				result += elapsedMinutes + "m";
			} else {
				result = "0m";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static String elapsedTime(long before, long after) {
		String auxRet ="";
		
		long aux = after-before;
		long days = 0, hours = 0, minutes = 0, seconds = 0, milliseconds = 0;

		if (aux >= 86400000) {
			days = aux/86400000;
		}

		aux = aux % 86400000;

		if (aux >= 3600000) {
			hours = aux/3600000;
		}

		aux = aux % 3600000;

		if (aux >= 60000) {
			minutes = aux/60000;
		}

		aux = aux % 60000;
		if (aux >= 1000) {
			seconds = aux/1000;
		}

		aux = aux % 1000;
		milliseconds = aux;


		if (days > 0) {
			auxRet += days + " d ";
		}

		// After a non-zero larger unit, each smaller unit prints even when zero: exactly one day
		// gives "1 d 0 hr 0 m 0 seconds 0 milliseconds ".
		if (days != 0 || hours > 0) {
			auxRet += hours + " hr ";
		}

		if (days != 0 || hours != 0 || minutes > 0) {
			auxRet += minutes + " m ";
		}

		if (days != 0 || hours != 0 || minutes != 0 || seconds > 0) {
			auxRet += seconds + " seconds ";
		}

		auxRet += milliseconds + " milliseconds ";

		return auxRet;

	}
}
