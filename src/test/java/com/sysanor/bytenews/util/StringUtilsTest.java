package com.sysanor.bytenews.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The times the article lists show, and the 今天/昨天 sections of the push list. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	/** Midnight days ago (0 = today) plus seconds, as the server writes a time. */
	private static String day(int daysAgo, int seconds) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.add(Calendar.SECOND, seconds);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void sortsTimesIntoTodayYesterdayAndEarlier() {
		assertEquals(0, StringUtils.friendly_time1(day(0, 0)));
		assertEquals(1, StringUtils.friendly_time1(day(0, -1)));
		assertEquals(1, StringUtils.friendly_time1(day(1, 0)));
		assertEquals(2, StringUtils.friendly_time1(day(1, -1)));
		assertEquals(2, StringUtils.friendly_time1(null));
		assertEquals("昨天", StringUtils.friendly_time(day(0, -1)));
		assertEquals("昨天", StringUtils.friendly_time(day(1, 0)));
		assertEquals(day(2, 0).substring(0, 10), StringUtils.friendly_time(day(1, -1)));
		assertEquals("", StringUtils.friendly_time(null));
	}
}
