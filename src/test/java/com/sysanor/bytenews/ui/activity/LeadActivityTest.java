/*
 * Walks the first-run guide: its pager holds four pages, and the last page shows the welcome text
 * and an enter button. Clicking that button records in the "first" preferences that the first run
 * is over, starts the main screen with falg 1 and closes the guide.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.context;
import static com.elnotro.AppSupport.nextStarted;
import static com.elnotro.AppSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.elnotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest {

	@Test
	public void theGuideHasFourPagesAndItsLastButtonEndsTheFirstRun() {
		LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
		ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages; the jump is not animated, and the idle lets the
		// page be laid out before its texts are read.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(pager).containsAll(Arrays.asList("欢迎使用", "进入")));

		lead.findViewById(R.id.but_login).performClick();
		// getBoolean defaults to true here, so this fails unless the click wrote false under
		// fristin2.
		assertFalse(context().getSharedPreferences("first", Context.MODE_PRIVATE).getBoolean("fristin2", true));
		Intent main = nextStarted(lead);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("falg", 0));
		assertTrue(lead.isFinishing());
	}
}
