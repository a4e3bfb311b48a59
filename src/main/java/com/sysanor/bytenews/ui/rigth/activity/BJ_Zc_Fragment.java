/*
 * Shows a pull-to-refresh list of articles under a fixed profile header, with a footer row for
 * loading further pages. On view creation it reads a cached JSON file from storage into itemlist,
 * and it starts a refresh when the last saved refresh time is more than 30 minutes old. Pull-down
 * and load-more each run a LeftByteWatchThread on a new thread, which reports back through
 * ZuixinHandler on the main looper. Message 2 replaces the list and rebuilds the adapter, 3
 * appends a page, and 0 restores the footer. Depending on ElnoTroApplication.ListAuto, the next
 * page loads either when the list is scrolled to the bottom or when the footer is tapped.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.LeftByteWatchThread;
import com.sysanor.bytenews.ui.adapter.RightWatchAdapter;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BJ_Zc_Fragment extends Fragment implements
		OnRefreshListener2<ListView> {
	/**
	 * Makes the cache file get read on the first view creation. It is cleared once a read
	 * succeeds.
	 */
	private boolean fristLoad = true;
	private View view;
	private Context context;
	private PullToRefreshListView pullToRefreshScrollView;
	private ZuixinHandler handler;
	private ImageView bytewatch_image;
	private TextView bytewatch_title, bytewatch_content;
	private List<Actile> itemlist;
	private RightWatchAdapter adapter;
	/**
	 * Set only when the cached file was read and parsed, so onActivityCreated renders cached data
	 * only in that case.
	 */
	private boolean flag = false;
	private ProgressBar footerbar;
	private TextView footText;
	private SharedPreferences preferences;
	private View footView;
	/**
	 * Last page requested. Load-more increments it before starting the thread, a failure rolls it
	 * back, and a full refresh resets it to 1.
	 */
	private int page = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bytewatch_cotent_fragment, null);
		// Bound to the main looper so that the background thread's results are handled on the UI
		// thread, where the views can be touched.
		handler = new ZuixinHandler(context.getMainLooper());
		pullToRefreshScrollView = (PullToRefreshListView) view
				.findViewById(R.id.right_listviewpull);
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(this);
		// The header and footer are added here, before initData sets any adapter on the list.
		addHeadView();
		addFoot();
		// Must be assigned before initIsHaveSDcardDate, which reads the saved refresh time from
		// these preferences.
		preferences = context.getSharedPreferences("rightzc", 0);
		initIsHaveSDcardDate();
		return view;
	}

	// 头部图片。。
	private void addHeadView() {
		ListView listView = pullToRefreshScrollView.getRefreshableView();
		View viewhead = LayoutInflater.from(context).inflate(
				R.layout.left_muen_bytewatch_top, null);
		listView.addHeaderView(viewhead);
		bytewatch_image = (ImageView) viewhead
				.findViewById(R.id.bytewatch_image);
		bytewatch_title = (TextView) viewhead
				.findViewById(R.id.bytewatch_title);
		bytewatch_content = (TextView) viewhead
				.findViewById(R.id.bytewatch_content);
	}

	/*
	 * 底部的布局。。
	 */
	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);
		ListView listView = pullToRefreshScrollView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}


	@Override
	public void onResume() {
		// Runs on every resume, so a change to ListAuto made elsewhere takes effect when the user
		// returns.
		footerlistener();
		super.onResume();
	}

	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->"
				+ ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {
			pullToRefreshScrollView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// 当不滚动时
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								// getCount includes the header and footer, so this fires when the
								// footer row is visible. footText being enabled acts as the guard
								// against starting a second load before the handler re-enables it.
								if (view.getLastVisiblePosition() == (view
										.getCount() - 1) && footText.isEnabled()) {
									footText.setEnabled(false);
									footerbar.setVisibility(View.VISIBLE);
									footText.setText("20条载入中..");
									// Incremented before the request, for example from 1 to 2, so
									// that the thread fetches the next page.
									page++;
									LeftByteWatchThread watchThread = new LeftByteWatchThread(
											handler, "wangyi", context,
											page, 2, FileName.getBJ_Zc_FragmentPath());
									Thread thread = new Thread(watchThread);
									thread.start();
									footText.setClickable(false);
								}
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					});
		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下20 条新闻");
			// Removes the auto-load scroll listener so that loading happens only on footer taps.
			pullToRefreshScrollView.setOnScrollListener(null);
			footText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					page++;
					LeftByteWatchThread watchThread = new LeftByteWatchThread(
							handler, "wangyi", context, page, 2, FileName.getBJ_Zc_FragmentPath());
					Thread thread = new Thread(watchThread);
					thread.start();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null list means the cache read failed. After 500 ms the list is shown in its
		// refreshing state instead.
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {
				public void run() {
					pullToRefreshScrollView.setRefreshing(true);
				}
			}, 500);
		}
		// Renders the cached list when it was parsed successfully in onCreateView.
		if (flag) {
			initData();
		}
	}

	/*
	 * 初始化数据...
	 */
	private void initData() {
		bytewatch_image.setImageResource(R.drawable.image_zz);
		bytewatch_title.setText("王一：资深编辑");
		bytewatch_content
				.setText("比特网企业计算群组资深编辑，主要负责服务器频道的内容和相关工作。曾担任评测工程师和渠道相关工作，对各种企业级和消费级产品的技术和市场均有比较深入的了解");
		// The adapter is reused when it already exists. Handler case 2 nulls it first so that a
		// fresh list gets a new adapter.
		if (adapter == null)
			adapter = new RightWatchAdapter(context, itemlist);
		pullToRefreshScrollView.setAdapter(adapter);
		pullToRefreshScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The parent's adapter wraps header and footer views, which yield null items. The
				// null check makes taps on those rows do nothing.
				Actile actile = (Actile) parent.getAdapter().getItem(position);
				if (actile != null) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					// The article id is passed as a String extra.
					intent.putExtra("articleId", new StringBuilder(String.valueOf(actile.getId())).toString());
					intent.putExtra("apiId", "81");
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * 加载更多的刷新哦。。
	 */
	public void XiaRefresh() {
		// Appends every item of the newly fetched page to the existing adapter, so earlier pages
		// stay in the list.
		for (int i = 0; i < itemlist.size(); i++) {
			Actile actile = itemlist.get(i);
			adapter.addNewsItem(actile);
		}
		adapter.notifyDataSetChanged();
	}

	/*
	 * SDcard的加载。。
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// Any exception below, such as a missing file or a parse error, skips the rest and
			// leaves flag false.
			if (fristLoad == true || itemlist == null) {
				String path = FileName.getBJ_Zc_FragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				isr.close();
				itemlist = ParseText.parseJsonLeftMenuByteWatch(buffer
						.toString());
				flag = true;
				fristLoad = false;
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// When no time has been saved yet, the default is now. The difference is then
				// about zero and no refresh starts.
				String refreshDate = preferences.getString("rightzc",
						format.format(date));
				Date olddate = format.parse(refreshDate);
				// Compares elapsed seconds with 1800. For example, 31 minutes since the last pull
				// gives 1860 seconds, which starts a refresh, while 20 minutes gives 1200 seconds,
				// which does not.
				if ((date.getTime() - olddate.getTime()) / 1000 > 30 * 60) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							pullToRefreshScrollView.setRefreshing(true);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The time is saved before fetching, so the 30-minute check counts from the last pull,
		// whether or not that pull succeeded.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String refreshDate = format.format(date);
		Editor editor = preferences.edit();
		editor.putString("rightzc", refreshDate);
		editor.commit();
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
		// A full refresh always requests page 1, unlike load-more, which passes the current page.
		LeftByteWatchThread watchThread = new LeftByteWatchThread(handler,
				"wangyi", context, 1, 1, FileName.getBJ_Zc_FragmentPath());
		Thread thread = new Thread(watchThread);
		thread.start();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reapplies the footer's loading behaviour for the current ListAuto setting.
		footerlistener();
	}

	private class ZuixinHandler extends Handler {
		public ZuixinHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The footer progress bar is visible only while a load-more is in progress. Only
				// such a failure rolls the page back, for example from 3 to 2, so that the next
				// attempt requests page 3 again. A failed pull-down leaves page unchanged.
				if (footerbar.getVisibility() == View.VISIBLE) page--;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				ToastUtil.showCenterLayout(context,"网络异常");
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case 2:// 刷新的时候更新数据
				// The page counter restarts because the list now holds only the first page.
				page = 1;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist = (List<Actile>) msg.obj;
				// Cleared so that initData builds a new adapter around the replacement list
				// instead of keeping the old items.
				adapter = null;
				initData();
				break;
			case 3:// 加载更多。。。
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist = (List<Actile>) msg.obj;
				// With no adapter yet, for example when the cache failed and there was no earlier
				// refresh, the page becomes the whole list. Otherwise it is appended.
				if (adapter == null) {
					initData();
				} else {
					XiaRefresh();
				}
				break;
			}
		}
	}
}
