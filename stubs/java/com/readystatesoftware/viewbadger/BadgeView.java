// Stand-in for ViewBadger's BadgeView: a small text badge over a target view, hidden until show().
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	/** A badge position is the gravity of the badge over its target. */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private final View target;
	private int position = POSITION_TOP_RIGHT;
	private int horizontalMargin, verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setPadding(4, 0, 4, 0);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
	}

	/** Lays the badge over the target, which is first put into a frame in its place. */
	public void show() {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(getContext());
		parent.addView(frame, parent.indexOfChild(target), target.getLayoutParams());
		parent.removeView(target);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, position);
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		frame.addView(this, params);
	}
}
