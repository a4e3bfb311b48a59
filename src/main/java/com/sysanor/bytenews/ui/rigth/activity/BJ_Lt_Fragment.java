/*
 * Shows a list of articles under a fixed header card, starting from a JSON cache file and
 * refreshing it over the network. On creation it reads and parses the cache into itemlist. If the
 * last pull-down time saved in SharedPreferences is more than 30 minutes old, it starts a refresh.
 * A pull-down runs a LeftByteWatchThread for page 1, and the footer (by scroll or by click) runs
 * one for the next page. ZuixinHandler, on the main looper, takes the results: what 2 replaces the
 * list and rebuilds the adapter, what 3 appends a page, and what 0 undoes the page step and shows
 * a network error.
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

public class BJ_Lt_Fragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * 上下文对象
	 */
	private Context context;
	private View view;

	/**
	 * ScrollView刷新控件
	 */
	private PullToRefreshListView pullToRefreshScrollView;
	private TextView bytewatch_content;// 最新例会内容

	private TextView bytewatch_title;// 最新例会头署

	private ImageView bytewatch_image;// 卡片上的图像

	private RightWatchAdapter adapter;

	/**  文件是否已经被读取 */
	private boolean fristLoad = true;



	private List<Actile> itemlist;

	/**  是否准备好数据 */
	private boolean flag = false;

	/**
	 * handler对象
	 */
	private ZuixinHandler handler;


	// 操作时间有关
	private SharedPreferences preferences;

	private View footView;
	private ProgressBar footerbar;
	private TextView footText;
	/**
	 * Last page requested: raised before each load-more, set back to 1 by a pull-down result, and
	 * lowered again when a load-more fails.
	 */
	private int page = 1;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bytewatch_cotent_fragment, null);
		// The handler and the preferences must exist before initIsHaveSDcardDate, because that
		// method reads the saved time and may post a refresh to the handler.
		handler = new ZuixinHandler(context.getMainLooper());
		pullToRefreshScrollView = (PullToRefreshListView) view.findViewById(R.id.right_listviewpull);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(this);
		// Header and footer are added here, before any adapter is set in initData.
		addHeadView();
		addFoot();
		preferences = context.getSharedPreferences("rightlt", Context.MODE_PRIVATE);
		// 判断 Sdacrd 中的数据读取
		initIsHaveSDcardDate();

		return view;
	}

	private void addHeadView() {
		ListView listView = pullToRefreshScrollView.getRefreshableView();
		// 加载头部view
		View viewhead = LayoutInflater.from(context).inflate(R.layout.left_muen_bytewatch_top, null);
		listView.addHeaderView(viewhead);
		bytewatch_image = (ImageView) viewhead.findViewById(R.id.bytewatch_image);
		bytewatch_title = (TextView) viewhead.findViewById(R.id.bytewatch_title);
		bytewatch_content = (TextView) viewhead.findViewById(R.id.bytewatch_content);
	}

	private void addFoot() {
		// 加载底部view
		footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		ListView listView = pullToRefreshScrollView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		// Reinstalled on every resume so a change to ElnoTroApplication.ListAuto switches
		// between scroll-triggered and click-triggered loading.
		footerlistener();
		super.onResume();
	}

	/**
	 * 处理上拉事件
	 */
	private void footerlistener() {

		System.out.println("ElnoTroApplication.ListAuto-->" + ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {
			// 滚动监听
			pullToRefreshScrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Fires once scrolling stops with the last row showing; getCount includes the
					// header and footer, so this means the footer is visible. footText being
					// enabled guards against starting a second load while one is running.
					if (scrollState == SCROLL_STATE_IDLE)
						if (view.getLastVisiblePosition() == view.getCount() - 1 && footText.isEnabled()) {
							// 开启异步任务更新上拉加载
							footerbar.setVisibility(View.VISIBLE);
							footText.setEnabled(false);
							footText.setText("20条载入中..");
							// Page is raised before the request, so page 1 becomes a request for
							// page 2; a what 0 failure lowers it back.
							page++;
							LeftByteWatchThread watchThread = new LeftByteWatchThread(handler, "wangming", context, page, 2,
									FileName.getBJ_Lt_FragmentPath());
							Thread thread = new Thread(watchThread);
							thread.start();
							footText.setClickable(false); // 设置不可点击
						}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下20 条新闻");
			// Removes the scroll listener so auto-load does not also fire in click mode.
			pullToRefreshScrollView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {// 添加点击事件
						@Override
						public void onClick(View v) {
							footerbar.setVisibility(View.VISIBLE);
							footText.setEnabled(false);
							footText.setText("20条载入中..");
							page++;
							LeftByteWatchThread watchThread = new LeftByteWatchThread(handler, "wangming", context, page, 2,
									FileName.getBJ_Lt_FragmentPath());
							Thread thread = new Thread(watchThread);
							thread.start();
						}
					});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 加载网络数据刷新数据
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshScrollView.setRefreshing(true);
				}
			}, 500);
		}
		if (flag) {
			initData();
		}
	}

	private void initData() {

		bytewatch_image.setImageResource(R.drawable.image_lt);
		bytewatch_title.setText("王明：整机外设群组副总监");
		bytewatch_content.setText("示例网资深编辑，曾任职评测工程师，热爱电子产品且密切关注智能终端领域技术发展。");

		// An existing adapter is reused; the pull-down result sets it to null first so a new one
		// is built around the new list.
		if (adapter == null)
			adapter = new RightWatchAdapter(context,itemlist);
		pullToRefreshScrollView.setAdapter(adapter);
		pullToRefreshScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The position counts the header row; the wrapping adapter maps it and gives null
				// for header and footer rows, so taps on those do nothing.
				Actile content= (Actile) adapterView.getAdapter().getItem(i);
				if(content!=null){
					Intent intent = new Intent(context,NewsDetailActivity.class);
					// The numeric id is passed as a string, along with the fixed api id "81".
					intent.putExtra("articleId", content.getId()+"");
					intent.putExtra("apiId", "81");
					startActivity(intent);
				}
			}});
	}

	/**
	 * 将上拉加载的数据追加到列表
	 */
	public void XiaRefresh() {
			// With no adapter yet (no cache and no refresh so far), the loaded page simply becomes
			// the whole list.
			if (adapter == null) {
				initData();
				return;
			}
			// itemlist holds only the newly loaded page here, so each item is added after the rows
			// already shown.
			for (int i = 0; i < itemlist.size(); i++) {
				adapter.addNewsItem(itemlist.get(i));
			}
			adapter.notifyDataSetChanged();
	}

	/**
	 * 读取本地缓存数据，距上次刷新超过30分钟则触发刷新
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// Skips re-reading the file when a list was already loaded, for example when the view
			// is created again.
			if (!fristLoad && itemlist != null)
				return;

			/**
			 * 读取文件内容
			 */
			String path = FileName.getBJ_Lt_FragmentPath();
			FileInputStream fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			StringBuffer buffer= new StringBuffer();
			// readLine drops line breaks, so the lines are joined with nothing between them before
			// JSON parsing.
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			br.close();
			isr.close();
			itemlist = ParseText.parseJsonLeftMenuByteWatch(buffer.toString());
			flag = true;
			fristLoad = false;

			/**
			 * 判断是否需要刷新
			 */
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// With no saved time the default is now, so the difference is zero and no refresh is
			// triggered.
			String time = preferences.getString("rightlt", dateFormat.format(date));
			// Example: saved 10:00:00, now 10:31:00, gives 1860 s > 1800, so a refresh starts;
			// exactly 30 minutes (1800) does not.
			if ((((date.getTime() - dateFormat.parse(time).getTime()) / 1000) > 30 * 60)) {
				handler.post(new Runnable() {
					public void run() {
						pullToRefreshScrollView.setRefreshing(true);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		/**
		 * 保存更新 时间
		 */
		Date date = new Date();
		// The time is saved when the fetch starts, not when it finishes, so the 30-minute check
		// counts from the start of the last pull.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String refreshDate = dateFormat.format(date);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("rightlt", refreshDate);
		editor.commit();
		// The label uses the device's locale formatting for date and time, abbreviated.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示状态 最后更新的标签
		pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 下拉刷新第一页数据
		LeftByteWatchThread watchThread = new LeftByteWatchThread(handler, "wangming", context, 1, 1,
				FileName.getBJ_Lt_FragmentPath());
		Thread thread = new Thread(watchThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 重新设置底部加载监听
		footerlistener();
	}

	/**
	 * handler 用于接受处理异步任务返回的结果
	 */

	private class ZuixinHandler extends Handler {
		public ZuixinHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A visible footer progress bar means a load-more was running, so only then is the
				// page step undone; a failed pull-down leaves page as it was.
				if (footerbar.getVisibility() == View.VISIBLE) page--;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				ToastUtil.showCenterLayout(context, "网络异常");
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case 2: // 下拉刷新结果
				// A fresh first page puts paging back at the start.
				page = 1;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist = (List<Actile>) msg.obj;
				// Clearing the adapter makes initData build a new one around the new list instead
				// of reusing the old rows.
				adapter = null;
				initData();
				break;
			case 3:// 上拉加载更多结果
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				// Replaces itemlist with just the new page; XiaRefresh then appends it to the
				// adapter.
				itemlist = (List<Actile>) msg.obj;
				XiaRefresh();
				break;
			}
		}
	}
}
