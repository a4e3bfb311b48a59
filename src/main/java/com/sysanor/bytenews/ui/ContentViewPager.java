package com.sysanor.bytenews.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Channel pager inside the sliding menu's content. A drag to the right on the first page or to
 * the left on the last page is not taken by the pager, so the sliding menu gets it, unless the
 * menu's touch mode is NONE at that moment.
 */
public class ContentViewPager extends ViewPager {
	private SlidingMenu slidingMenu;
	private float mDownX;

	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// 已在第一页或最后一页时，把手势交给侧拉菜单
			if (slidingMenu != null && slidingMenu.getTouchModeAbove() != SlidingMenu.TOUCHMODE_NONE
					&& ((dx > 0 && getCurrentItem() == 0)
					|| (dx < 0 && getCurrentItem() == getAdapter().getCount() - 1))) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
