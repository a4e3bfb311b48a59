package com.sysanor.bytenews.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day a push falls under in MyPushActivity: 0 今天, 1 昨天, else 以往; by calendar day, not by 24 hours. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsDayTest {

	private static String at(int daysBack, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void dayOfPushSplitsAtMidnight() {
		assertEquals(0, StringUtils.friendly_time1(at(0, 0, 0, 0)));
		assertEquals(1, StringUtils.friendly_time1(at(1, 23, 59, 59)));
		assertEquals(1, StringUtils.friendly_time1(at(1, 0, 0, 0)));
		assertEquals(2, StringUtils.friendly_time1(at(2, 23, 59, 59)));
		assertEquals(2, StringUtils.friendly_time1(null));
		assertEquals(2, StringUtils.friendly_time1("昨天"));
		assertEquals("昨天", StringUtils.friendly_time(at(1, 0, 0, 0)));
		assertEquals(at(2, 23, 59, 59).substring(0, 10), StringUtils.friendly_time(at(2, 23, 59, 59)));
	}
}
