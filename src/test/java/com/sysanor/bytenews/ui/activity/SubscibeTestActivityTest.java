/*
 * Drives the channel-editing flow under Robolectric. MainActivity's add button starts
 * SubscibeTestActivity, whose drag-sort list is reordered and trimmed. DingyueActivity then
 * toggles channels, and the edit screen's confirm button starts MainActivity again with the
 * resulting tab order. The edit screen's controller is paused and stopped while the picker runs
 * and is restarted afterwards, and its list must then show the picker's changes. titles reads each
 * row's BtNews title from either list, and tap sends a real down/up pair so the delete button gets
 * a finger tap rather than performClick.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.idleUntil;
import static com.elnotro.AppSupport.nextStarted;
import static com.elnotro.AppSupport.online;
import static com.elnotro.AppSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnotro.R;
import com.mobeta.android.dslv.DragSortListView;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.ui.fragment.DissertationFragment;
import com.sysanor.bytenews.ui.fragment.TerminalEquipmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscibeTestActivityTest {

	@Test
	public void reorderRemoveAndPickChannelsThenTheHomeTabsFollow() {
		online();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageadd).performClick();
		Intent edit = nextStarted(main);
		ActivityController<SubscibeTestActivity> editing = Robolectric.buildActivity(SubscibeTestActivity.class, edit).setup();
		SubscibeTestActivity subscribe = editing.get();
		final DragSortListView rows = (DragSortListView) subscribe.findViewById(R.id.list1);
		// 专题 is dragged up under 推荐; 推荐 itself stays first.
		rows.moveItem(8, 1);
		// This tries to drag row 0 down; the assertion below expects the order unchanged, so the
		// edit list must keep row 0 in place.
		rows.moveItem(0, 4);
		assertEquals(Arrays.asList("推荐", "专题", "终端设备", "信息化"), titles(rows).subList(0, 4));
		// 终端设备's 删除 is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		// After the moves, child 2 is 终端设备, as the assertion above shows.
		tap(rows.getChildAt(2).findViewById(R.id.dele_but));
		// Nine seeded rows minus the deleted one leave eight; the test waits for that count
		// instead of assuming the removal is immediate.
		idleUntil(() -> rows.getAdapter().getCount() == 8);
		assertEquals(Arrays.asList("推荐", "专题", "信息化"), titles(rows).subList(0, 3));

		subscribe.findViewById(R.id.iamg_dingyue).performClick();
		// Pauses and stops the edit screen as Android does when another activity covers it; the
		// restart below runs its restart, start and resume callbacks.
		editing.pause().stop();
		DingyueActivity pick = Robolectric.buildActivity(DingyueActivity.class, nextStarted(subscribe)).setup().get();
		ListView channels = (ListView) pick.findViewById(R.id.listview);
		// 信息化 is unticked and 终端设备, listed last, ticked again.
		assertEquals("信息化", titles(channels).get(1));
		assertEquals("终端设备", titles(channels).get(7));
		// Clicks toggle a channel, so 信息化 at position 1 is turned off and 终端设备 at position 7 is
		// turned on.
		channels.performItemClick(null, 1, 1);
		channels.performItemClick(null, 7, 7);
		pick.findViewById(R.id.dingyue_title_back).performClick();
		assertTrue(pick.isFinishing());

		editing.restart().start().resume();
		// 信息化 is gone, and 终端设备 no longer shows in the first three because it was re-added after
		// the others.
		assertEquals(Arrays.asList("推荐", "专题", "IT业界"), titles(rows).subList(0, 3));
		subscribe.findViewById(R.id.iamgeok).performClick();
		Intent restart = nextStarted(subscribe);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// The default of 0 lets the assertion tell a set value of 1 from an absent extra.
		assertEquals(1, restart.getIntExtra("falg", 0));
		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		List<String> tabs = texts(((ViewGroup) again.findViewById(R.id.tabs)).getChildAt(0));
		// These are the nine seeded channels minus 信息化, with 终端设备 moved to the end, giving eight
		// tabs.
		assertEquals(Arrays.asList("推荐", "专题", "IT业界", "大数据", "企业计算", "云计算", "移动互联网", "终端设备"), tabs);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) again.findViewById(R.id.vp_content_fragment)).getAdapter();
		// Pager pages follow the tab order, so page 1 is 专题's fragment and page 7 is 终端设备's.
		assertTrue(pages.getItem(1) instanceof DissertationFragment);
		assertTrue(pages.getItem(7) instanceof TerminalEquipmentFragment);
	}

	/**
	 * Both the drag list's adapter and the picker's adapter hold BtNews items, so one reader
	 * serves both lists.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((BtNews) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}

	/** A finger taps the middle of the view. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		// These are centre coordinates in window space; dispatching from the root view lets normal
		// hit testing deliver the touch to the button.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event at the same point, so it reads as a tap
		// rather than a drag or a long press.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
