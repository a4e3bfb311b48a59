/*
 * Shows a pull-to-refresh news list with a fixed header card and a load-more footer. It is filled
 * first from a cached JSON file and then by LeftByteWatchThread runs on their own threads.
 * onCreateView builds the views and reads the cache. onActivityCreated then either shows the
 * cached data or starts a refresh. onResume sets up the footer to load more either when the list
 * is scrolled to its end or when the footer is clicked, depending on ElnoTroApplication.ListAuto.
 * Each thread is given the main-looper ZuixinHandler, which handles messages 0, 2 and 3 by
 * resetting the footer and then reporting failure, replacing the whole list or appending a page.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 * 一个Fragment代表应用程序UI的一个行为
 * 
 */
public class BJ_Hh_Fragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Context context; // 上下文变量
    private RightWatchAdapter adapter;
    
	private TextView bytewatch_title; // 文章内容抬头
	private TextView bytewatch_content; // 文章内容
	private ImageView bytewatch_image; // 头条新闻的图片

	private PullToRefreshListView pullToRefreshScrollView; // 下拉梗
	private View footView; // 底部对象

	private SharedPreferences preferences; // 首选项
	/**
	 * Together with a null itemlist, this decides whether initIsHaveSDcardDate reads the cache
	 * file; it is cleared once that file has parsed.
	 */
	private boolean fristLoad = true; // 判断是不是第一次加载
	/**
	 * True only when the cache file was read and parsed without an exception; onActivityCreated
	 * then shows that data at once.
	 */
	private boolean flag = false; // 判断是不是加载了
	/**
	 * Last page requested by load-more; message 2 sets it back to 1 because the list then holds
	 * only the first page again.
	 */
	private int page = 1; // 当前页码

	private ProgressBar footerbar; // 底部进度条
	private TextView footText; // 底部文字

	/**
	 * Holds the whole list after a cache read or a refresh (message 2), but only the newest page
	 * after a load-more (message 3).
	 */
	private List<Actile> itemlist; // 读取SD 卡的数据列表

	private ZuixinHandler handler; // 消息管理器
	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bytewatch_cotent_fragment, null);
		// Bound to the main looper so handleMessage may touch views even though
		// LeftByteWatchThread runs on another thread.
		handler = new ZuixinHandler(context.getMainLooper());
		pullToRefreshScrollView = (PullToRefreshListView) view.findViewById(R.id.right_listviewpull);
		// Only pulling from the top refreshes; further pages come through the footer instead.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(this);
		// Header and footer are added here, before initData calls setAdapter.
		addHeadView();
		addFoot();
		// The "righthh" key in this file holds the time of the last pull-down refresh as
		// "yyyy-MM-dd HH:mm:ss".
		preferences = context.getSharedPreferences("righthh", 0);
		initIsHaveSDcardDate();
		return view;
	}

	/**
	 * 添加头部布局
	 */
	private void addHeadView() {
		ListView listView = pullToRefreshScrollView.getRefreshableView();
		View viewhead = LayoutInflater.from(context).inflate(R.layout.left_muen_bytewatch_top, null);
		// The header takes list position 0, so clicks on it reach onItemClick too.
		listView.addHeaderView(viewhead);
		bytewatch_image = (ImageView) viewhead.findViewById(R.id.bytewatch_image);
		bytewatch_title = (TextView) viewhead.findViewById(R.id.bytewatch_title);
		bytewatch_content = (TextView) viewhead.findViewById(R.id.bytewatch_content);
	}

	/**
	 * 添加底部控件
	 */
	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		ListView listView = pullToRefreshScrollView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}

	/**
	 * 控件加载完成之时
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a changed ListAuto setting takes effect when the user returns.
		footerlistener();
	}

	/**
	 * 底部事件处理
	 */
	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->" + ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {
			pullToRefreshScrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 判断滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1) && footText.isEnabled()) {
							footerbar.setVisibility(View.VISIBLE);
							footText.setText("20条载入中..");
							// page is raised before the request and lowered again on failure (case
							// 0), so a retry asks for the same page.
							page++;
							// Differs from the pull-down request only in the page and in the
							// fourth argument, 2 instead of 1.
							LeftByteWatchThread watchThread = new LeftByteWatchThread(handler, "wangfang", context, page, 2, FileName.getBJ_Hh_FragmentPath());
							Thread thread = new Thread(watchThread);
							thread.start();
							footText.setClickable(false);
							footText.setEnabled(false);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下20 条新闻");
			// Drops any auto-load scroll listener left from an earlier resume with ListAuto set.
			pullToRefreshScrollView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					// A disabled view does not fire onClick, so this blocks further clicks until a
					// handler message re-enables it.
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					page++;
					LeftByteWatchThread watchThread = new LeftByteWatchThread(handler, "wangfang", context, page, 2, FileName.getBJ_Hh_FragmentPath());
					Thread thread = new Thread(watchThread);
					thread.start();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 进入程序自动加载列表
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					pullToRefreshScrollView.setRefreshing(true);
				}
			}, 500);
		}
		// Shows cached data right away; a refresh started by initIsHaveSDcardDate may still
		// replace it.
		if (flag) {
			initData();
		}
	}

	/**
	 * 初始化列表数据
	 */
	private void initData() {
		bytewatch_image.setImageResource(R.drawable.image_hh);
		bytewatch_title.setText("王芳：存储频道编辑");
		bytewatch_content.setText("存储内容是丰富的，从磁盘到阵列，从备份到容灾，有太多精彩的瞬间需要我们去挖掘。");

		// The adapter is kept between calls; message 2 nulls it so a new one is built over the new
		// list. setAdapter runs every time.
		if (adapter == null)
			adapter = new RightWatchAdapter(context, itemlist);
		pullToRefreshScrollView.setAdapter(adapter);
		pullToRefreshScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The parent's adapter wraps header and footer and gives null for them, which the
				// null check below skips.
				Actile actile = (Actile) ((Adapter) parent.getAdapter()).getItem(position);
				if (actile != null) {
					Intent intent3 = new Intent(context, NewsDetailActivity.class);
					intent3.putExtra("articleId", actile.getId() + "");
					intent3.putExtra("apiId", "81");
					startActivity(intent3);
				}
			}
		});
	}

	/**
	 * 将加载更多得到的新闻追加到列表
	 */
	public void XiaRefresh() {
		// itemlist holds only the newly loaded page here. With no adapter yet, initData builds one
		// from it.
		if (adapter == null) {
			initData();
			return;
		}
		// Each item of the new page is appended, with one notifyDataSetChanged after the loop.
		for (int i = 0; i < itemlist.size(); i++) {
			adapter.addNewsItem(itemlist.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 读取本地缓存的列表，距上次刷新超过30分钟则自动刷新
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			if (fristLoad || itemlist == null) {
				String path = FileName.getBJ_Hh_FragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				StringBuffer buffer = new StringBuffer();
				// Lines are joined without separators before the JSON is parsed.
				while (null != (line = br.readLine())) {
					buffer.append(line);
				}
				br.close();
				isr.close();
				itemlist = ParseText.parseJsonLeftMenuByteWatch(buffer.toString());
				flag = true;
				fristLoad = false;
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(currentTime);
				// With no stored time the default is now, giving a difference of 0 and no
				// automatic refresh.
				String Retime = preferences.getString("righthh", dateString);// 获取时间
				Date ParseTimeX = null;
				ParseTimeX = formatter.parse(Retime);
				// In seconds: stored 10:00:00 and now 10:31:00 give 1860, above 1800, so a refresh
				// starts.
				Long kajian = (currentTime.getTime() - ParseTimeX.getTime()) / 1000;
				if (kajian > 1800) {
					// Posted rather than run directly because onCreateView has not yet returned
					// the view.
					handler.post(new Runnable() {
						@Override
						public void run() {
							pullToRefreshScrollView.setRefreshing(true);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing cache file, clears flag so the cached list is not
			// shown.
			e.printStackTrace();
			flag = false;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		// Stored when the refresh starts, so a failed refresh still restarts the 30-minute window.
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString("righthh", dateString);
		localEditor.commit();

		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// A pull-down always asks for page 1, with 1 as the fourth argument.
		LeftByteWatchThread watchThread = new LeftByteWatchThread(handler, "wangfang", context, 1, 1, FileName.getBJ_Hh_FragmentPath());
		Thread thread = new Thread(watchThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		footerlistener();
	}

	/**
	 * 自定义消息管理器
	 */
	private class ZuixinHandler extends Handler {

		public ZuixinHandler(Looper context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 网络异常
				// A visible footer progress bar marks a failed load-more, so page is stepped back;
				// after a failed pull-down, page is left as it is.
				if (footerbar.getVisibility() == View.VISIBLE) page--;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				ToastUtil.showCenterLayout(context, "网络异常");
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case 2:// 刷新完成，重新显示列表
				page = 1;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);

				pullToRefreshScrollView.onRefreshComplete();
				// msg.obj is cast unchecked; it must be a List of Actile.
				itemlist = (List<Actile>) msg.obj;
				// Clearing the adapter makes initData build a new one from the refreshed list
				// instead of keeping the old items.
				adapter = null;
				initData();
				break;
			case 3:// 加载更多完成，追加到列表
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist = (List<Actile>) msg.obj;
				// XiaRefresh appends this page to the current adapter, or builds one from it if no
				// adapter exists yet.
				XiaRefresh();
				break;
			default:
				break;
			}
		}
	}
}
