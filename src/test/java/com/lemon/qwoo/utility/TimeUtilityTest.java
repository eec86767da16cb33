/*
 * Checks TimeUtility.getTimeHasPast with start times written in GMT as "yyyy-MM-dd HH:mm:ss",
 * including a start in the future and text that is not a date.
 */
package com.lemon.qwoo.utility;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilityTest {

	private static String gmt(String format, long millisAgo) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(System.currentTimeMillis() - millisAgo));
	}

	@Test
	public void timePastIsSplitIntoDaysHoursAndMinutes() {
		// (25 h × 60 + 1) min × 60000 ms + 30000 ms = 90,090,000 ms, which is 1d 1hr 1m; the extra
		// 30 s keeps the minute count at 1, even though the string drops milliseconds.
		long ago = ((24 + 1) * 60 + 1) * 60000L + 30000L;
		assertEquals("1d 1hr 1m", TimeUtility.getTimeHasPast(gmt("yyyy-MM-dd HH:mm:ss", ago), ""));
	}

	@Test
	public void aFutureStartGivesNoMinutesAndAnUnreadableOneNothing() {
		// A negative offset puts the start three minutes ahead of now.
		assertEquals("0m", TimeUtility.getTimeHasPast(gmt("yyyy-MM-dd HH:mm:ss", -3 * 60000L), ""));
		assertEquals("", TimeUtility.getTimeHasPast("yesterday", ""));
	}
}
