package com.sysanor.bytenews.listviewreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its listener for more rows when it is pulled up at its end or when its
 * footer is tapped, and for a refresh when it is pulled down at its top (if enabled). An empty
 * header row comes first, so list positions are one above the adapter's. Setting loadAll stops
 * loading more; the footer's own loadAll makes it say so.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public boolean loadAll;
	private XListViewFooter mFooterView;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private float mDownY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
		mFooterView = new XListViewFooter(context);
		// The footer takes its own taps, so they never reach onItemClick.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public XListViewFooter getmFooterView() {
		return mFooterView;
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !loadAll) {
			mPullLoading = true;
			mFooterView.setState(XListViewFooter.STATE_LOADING);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && mEnablePullRefresh && getFirstVisiblePosition() == 0) {
				mListViewListener.onRefresh();
			} else if (dy < -slop && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Footer row: "查看更多" in state 0, "正在加载..." in state 1, and the end text once loadAll is
	 * set.
	 */
	public static class XListViewFooter extends TextView {
		public static final int STATE_NORMAL = 0;
		public static final int STATE_LOADING = 1;
		public boolean loadAll;

		public XListViewFooter(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(0, 24, 0, 24);
			setState(STATE_NORMAL);
		}

		public void setState(int state) {
			if (loadAll) {
				setText("没有了我也是有底线的");
			} else {
				setText(state == STATE_LOADING ? "正在加载..." : "查看更多");
			}
		}
	}
}
