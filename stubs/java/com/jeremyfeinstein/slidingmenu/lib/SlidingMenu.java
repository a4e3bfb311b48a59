// Stand-in for the SlidingMenu library's view: the content lies above one menu; showing the menu
// moves the content aside (no animation) so the menu shows and takes taps.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	/** Sides of the menu. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/** Touch modes of the content: a horizontal drag anywhere on it opens the menu, or none does. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private boolean menuShowing;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		slide();
	}

	/** Puts the layout into the menu. */
	public void setMenu(int layoutResID) {
		behind.removeAllViews();
		inflate(getContext(), layoutResID, behind);
	}

	/** Puts the view above the menu. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** The width of content that stays in view while the menu shows. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	/** No shadow is drawn. */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/** The menu does not fade. */
	public void setFadeDegree(float fadeDegree) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		slide();
	}

	public void showContent() {
		menuShowing = false;
		slide();
	}

	/** No secondary menu is ever set, so there is none to show. */
	public void showSecondaryMenu() {
	}

	private void slide() {
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		int shift = menuShowing ? behind.getWidth() : 0;
		above.setTranslationX(mode == LEFT ? shift : -shift);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		above.layout(0, 0, width, b - t);
		int left = mode == LEFT ? 0 : width - behind.getMeasuredWidth();
		behind.layout(left, 0, left + behind.getMeasuredWidth(), b - t);
		slide();
	}

	/** While the menu shows, a touch on the content left in view closes it. */
	private boolean onContent(float x) {
		return x >= above.getLeft() + above.getTranslationX() && x < above.getRight() + above.getTranslationX();
	}

	/** A drag towards the menu's side that opens it in the current touch mode. */
	private boolean opens(MotionEvent ev) {
		float dx = ev.getX() - downX;
		return touchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(dx) > touchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - downY) && (mode == LEFT ? dx > 0 : dx < 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return menuShowing && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			return !menuShowing && opens(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (menuShowing && onContent(downX)) {
				showContent();
			} else if (!menuShowing && opens(ev)) {
				showMenu();
			}
		}
		return true;
	}
}
