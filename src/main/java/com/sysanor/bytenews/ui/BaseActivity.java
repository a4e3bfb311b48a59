/*
 * Sets up a sliding menu whose single behind container, R.id.right_menu, holds either rigthMenu
 * (LEFT mode) or leftMenu (RIGHT mode), and watches swipes to adjust that menu. Every touch
 * reaches a GestureDetector through dispatchTouchEvent. Its scroll and fling callbacks both go to
 * onScrollAndFling, which acts on the mode stored in curLeftMenuType. Mode 0 turns off full-screen
 * dragging of the menu according to the NewsListFragment tab position. Mode 1 moves the menu to
 * the side the finger swiped toward. curMenuSide records which side is active, so
 * changeSlidingMenu only runs a fragment transaction when the side actually changes.
 */
package com.sysanor.bytenews.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

import com.elnotro.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sysanor.bytenews.ui.fragment.LeftMenuFragmentItem;
import com.sysanor.bytenews.ui.fragment.NewsListFragment;
import com.sysanor.bytenews.ui.fragment.RigthMenuFragmentItem;

public class BaseActivity extends SlidingFragmentActivity implements GestureDetector.OnGestureListener {
	/**
	 * Holds CUR_IS_LEFT_MENU or CUR_IS_RIGHT_MENU and starts as left in onCreate;
	 * changeSlidingMenu compares against it so a repeated request for the same side does nothing.
	 */
	private String curMenuSide;
	private GestureDetector mGestureDetector;
	public LeftMenuFragmentItem leftMenu;
	public RigthMenuFragmentItem rigthMenu;
	/**
	 * Picks the branch in onScrollAndFling; it stays 0 until setCurLeftMenuType is called, and any
	 * value other than 0 or 1 makes gestures leave the menu alone.
	 */
	private int curLeftMenuType;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	public static final String CUR_IS_LEFT_MENU = "leftMenu";
	public static final String CUR_IS_RIGHT_MENU = "rightMenu";

	public BaseActivity() {

	}

	public GestureDetector getmGestureDetector() {
		return mGestureDetector;
	}

	public void setCurLeftMenuType(int curLeftMenuType) {
		this.curLeftMenuType = curLeftMenuType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before any content is added, which is why this
		// comes ahead of setBehindContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setBehindContentView(R.layout.frame_right_menu);
		SlidingMenu left = getSlidingMenu();
		left.setMode(SlidingMenu.LEFT);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取屏幕宽度

		left.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		left.setShadowWidthRes(R.dimen.shadow_width);
		left.setShadowDrawable(R.drawable.shadow);
		// The offset is a third of the screen width, so on a 1080-pixel-wide display 360 pixels of
		// the content stay visible while the menu is open.
		left.setBehindOffset(screenWidth / 3);
		left.setFadeDegree(0.35f);
		manager = getSupportFragmentManager();

		// Both fragments are created once here and reused on every swap; only rigthMenu goes in at
		// start, matching the LEFT mode and curMenuSide set around it.
		transaction = manager.beginTransaction();
		leftMenu = new LeftMenuFragmentItem();
		rigthMenu = new RigthMenuFragmentItem();
		transaction.replace(R.id.right_menu, rigthMenu);
		transaction.commit();
		curMenuSide = CUR_IS_LEFT_MENU;

		// The activity is its own listener, and events reach the detector only through
		// dispatchTouchEvent below.
		mGestureDetector = new GestureDetector(this, this);
	}

	/**
	 * 将触摸事件交给手势检测器，以触发onScroll、onFling
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector's return value is ignored, so normal dispatch to the views goes on
		// unchanged.
		mGestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// onScroll passes distances and onFling passes velocities, but onScrollAndFling only
		// compares the x of e1 and e2, so both produce the same decision.
		return onScrollAndFling(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return onScrollAndFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * 改变左右侧拉菜单
	 * 
	 * @param menu
	 *            CUR_IS_LEFT_MENU或CUR_IS_RIGHT_MENU
	 */
	public void changeSlidingMenu(String menu) {
		// A value matching neither constant changes no mode or fragment, yet it is still stored in
		// curMenuSide.
		if (!curMenuSide.equals(menu)) {
			if (CUR_IS_LEFT_MENU.equals(menu)) {
				getSlidingMenu().setMode(SlidingMenu.LEFT);
				// The same container R.id.right_menu receives whichever fragment belongs to the
				// new mode, replacing the one already there.
				manager.beginTransaction().replace(R.id.right_menu, rigthMenu).commit();
			} else if (CUR_IS_RIGHT_MENU.equals(menu)) {
				getSlidingMenu().setMode(SlidingMenu.RIGHT);
				manager.beginTransaction().replace(R.id.right_menu, leftMenu).commit();
			}
			curMenuSide = menu;
		}
	}

	/**
	 * 处理滑动和滑行事件
	 */
	private boolean onScrollAndFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Mode 0 turns dragging off for a leftward swipe unless the tab is 1, for a rightward
		// swipe unless the tab is 0, and always on tab 2. For example, on tab 0 a rightward swipe
		// leaves the touch mode as it is. Nothing in this class turns dragging back on.
		if (curLeftMenuType == 0) {
			if ((e1.getX() > e2.getX() && NewsListFragment.getTabPosition() != 1) || (e1.getX() < e2.getX() && NewsListFragment.getTabPosition() != 0) || (NewsListFragment.getTabPosition() == 2)) {
				if (SlidingMenu.TOUCHMODE_NONE != getSlidingMenu().getTouchModeAbove()) {
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}
			}
		} else if (curLeftMenuType == 1) {
			// Mode 1 acts only while the menu is closed: a leftward swipe (e1 right of e2)
			// switches to the RIGHT side, a rightward one to LEFT, and equal x changes nothing.
			if (!getSlidingMenu().isMenuShowing()) {
				if (e1.getX() > e2.getX()) {
					changeSlidingMenu(BaseActivity.CUR_IS_RIGHT_MENU);
				} else if (e1.getX() < e2.getX()) {
					changeSlidingMenu(BaseActivity.CUR_IS_LEFT_MENU);
				}
			}
		}
		// Always false, so the gesture is never reported as consumed.
		return false;
	}

}
