package com.sysanor.bytenews.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that shows a small panel (a TextView) beside its scroll-bar thumb while it scrolls.
 * The OnPositionChangedListener gets the row at the thumb and fills the panel. The panel hides a
 * second after the list stops. A listener given to setOnScrollListener still gets every call.
 */
public class ExtendedListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnPositionChangedListener {
		void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);
	}

	private OnPositionChangedListener mPositionChangedListener;
	private OnScrollListener mOnScrollListener;
	private TextView mScrollBarPanel;
	private boolean mPanelShown;
	private final Runnable mHidePanel = new Runnable() {
		@Override
		public void run() {
			mPanelShown = false;
			invalidate();
		}
	};

	public ExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollBarPanel = new TextView(context);
		mScrollBarPanel.setBackgroundColor(0xCC333333);
		mScrollBarPanel.setTextColor(0xFFFFFFFF);
		mScrollBarPanel.setPadding(12, 6, 12, 6);
		super.setOnScrollListener(this);
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		mPositionChangedListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		removeCallbacks(mHidePanel);
		if (scrollState == SCROLL_STATE_IDLE) {
			postDelayed(mHidePanel, 1000);
		} else if (mPositionChangedListener != null) {
			mPanelShown = true;
			placePanel();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mPanelShown) {
			placePanel();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Asks the listener to fill the panel for the row at the thumb's middle and puts the panel
	 * beside the thumb.
	 */
	private void placePanel() {
		int range = computeVerticalScrollRange();
		if (range <= 0) {
			return;
		}
		int thumbMiddle = getHeight()
				* (computeVerticalScrollOffset() + computeVerticalScrollExtent() / 2) / range;
		int position = pointToPosition(0, thumbMiddle);
		if (position == INVALID_POSITION) {
			position = getFirstVisiblePosition();
		}
		mPositionChangedListener.onPositionChanged(this, position, mScrollBarPanel);
		mScrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int w = mScrollBarPanel.getMeasuredWidth();
		int h = mScrollBarPanel.getMeasuredHeight();
		int top = Math.max(0, Math.min(getHeight() - h, thumbMiddle - h / 2));
		int right = getWidth() - getVerticalScrollbarWidth();
		mScrollBarPanel.layout(right - w, top, right, top + h);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPanelShown) {
			canvas.save();
			canvas.translate(mScrollBarPanel.getLeft(), mScrollBarPanel.getTop());
			mScrollBarPanel.draw(canvas);
			canvas.restore();
		}
	}
}
