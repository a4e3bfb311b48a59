// Stand-in for the PullToRefresh library's base view: a header above the refreshable view; a pull
// down at its top or up at its end (as the mode allows) calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header view and touch tracking stand in for the library's scrolling. Once a drag passes the
 * touch slop where the list can scroll no further, the pull is tracked. A pull down shows the
 * header, and a release past 60 dp calls the listener.
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header; it also takes the last-updated label. */
	public static class LoadingLayout extends TextView {
		private CharSequence state = "";
		private CharSequence label;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			setVisibility(GONE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			this.label = label;
			show(state);
		}

		void show(CharSequence state) {
			this.state = state;
			setText(label == null ? state : state + "\n" + label);
		}
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final int touchSlop;
	private final int pullToRefresh;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float downY;
	/** +1 while pulling down at the start, -1 while pulling up at the end, 0 otherwise. */
	private int pulling;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLayout(context);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.refreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullToRefresh = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Touches on the list go to the listener too. */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		refreshableView.setOnTouchListener(l);
	}

	/** Shows the header and refreshes as a pull down does. */
	public void setRefreshing(boolean doScroll) {
		refresh(1);
	}

	public void onRefreshComplete() {
		header.setVisibility(GONE);
	}

	/**
	 * A pull up only calls the listener and shows no footer, unlike the library, which shows a
	 * loading view at the end of the list.
	 */
	private void refresh(int direction) {
		if (direction > 0) {
			header.show("正在载入...");
			header.setVisibility(VISIBLE);
		}
		if (listener != null) {
			if (direction > 0) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	/** Follows a gesture; true once it is a pull the mode allows. */
	private boolean track(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (pulling == 0 && ev.getAction() == MotionEvent.ACTION_MOVE && header.getVisibility() != VISIBLE) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && mode.fromStart() && !refreshableView.canScrollVertically(-1)) {
				pulling = 1;
			} else if (-dy > touchSlop && mode.fromEnd() && !refreshableView.canScrollVertically(1)) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!track(ev)) {
			return true;
		}
		boolean far = (ev.getY() - downY) * pulling > pullToRefresh;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling > 0) {
				header.show(far ? "松开后刷新" : "下拉刷新");
				header.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(GONE);
			if (far && ev.getAction() == MotionEvent.ACTION_UP) {
				refresh(pulling);
			}
			pulling = 0;
			break;
		}
		return true;
	}
}
