/*
 * Shows a pull-to-refresh list of articles, with a header item for the first article and a footer
 * that loads more. On creation it reads a cached JSON list from a file and parses it. If the
 * stored last-refresh time is more than thirty minutes old, it starts a refresh. A pull-down
 * starts a CommunicationThread for page "1" in mode 1, and the footer starts one for the next page
 * in mode 2. Replies arrive through ToutiaoHandler on the main looper: message 3 replaces the
 * list, message 4 appends to it, and message 1 reports a network failure. Item clicks open an
 * activity chosen by content type and record the article id in the "isBrowse" preferences.
 */
package com.sysanor.bytenews.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.CommunicationThread;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.HomeListAdapter;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CommunicationFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;

	private PullToRefreshListView refreshListView;

	/**
	 * Bound to the main looper, so messages sent from worker threads touch views only on the main
	 * thread.
	 */
	private ToutiaoHandler handler;

	private Context context;

	private HomeListAdapter adapter;

	/**
	 * Holds "communicationtime", the last pull-down time as a "yyyy-MM-dd HH:mm:ss" string; the
	 * cache check compares against it.
	 */
	private SharedPreferences preferences;

	private View footView;
	private TextView footText;
	private ProgressBar footerbar;

	private TextView recommandTitle;

	private View headView;

	private ImageView bigImgbg;

	public SharedPreferences isPreferences;

	/**
	 * The first entry of itemlist, shown in the header; the header click listener reads it at
	 * click time, so a click before any data arrives does nothing.
	 */
	private Actile actile_top;

	/**
	 * Holds the cached list or the latest batch from ClientContext; after message 4 it holds only
	 * the newly loaded page, which is appended to the adapter.
	 */
	private List<Actile> itemlist;

	private boolean fristLoad = true;

	/**
	 * True only when the cache file was read and parsed with no exception; onActivityCreated then
	 * builds the header and list from the cache.
	 */
	private boolean flag = false;
	/**
	 * Last page number requested; starts at 1.
	 */
	private int pageNO = 1;
	private String newsbrowsed = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(context).inflate(
				R.layout.user_center_fragment, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.tuijian_listviewpull);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
		// The handler and both preference files must exist before initIsHaveSDcardDate, which
		// reads preferences and may post to the handler.
		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context.getSharedPreferences("communicationtime", 0);
		isPreferences = context.getSharedPreferences("isBrowse", 0);
		// The header and footer are added to the inner ListView here, before onResume sets the
		// adapter.
		headView = inflater.inflate(R.layout.head_image_layout, null);
		initIsHaveSDcardDate();
		addHead();
		addFoot();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null list means the cache could not be loaded, so a refresh is started after 800 ms.
		if (itemlist == null) {
			// 第一打开没有数据，默认刷新
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.setRefreshing(true);
				}
			}, 800);
		}

		if (flag) {
			initHeadData();
			initData();
		}
	}

	@Override
	public void onResume() {
		// On the first resume with no cache the adapter is still null; footerlistener runs again
		// so a changed ListAuto setting takes effect.
		refreshListView.setAdapter(adapter);
		footerlistener();
		super.onResume();
		System.out.println("走了    on resume");
	}

	// 将新加载的数据追加到列表
	public void XiaRefresh() {
		// itemlist here is only the new page; if no adapter exists yet, that page becomes the
		// whole list.
		if (itemlist != null) {
			if (adapter == null) {
				initData();
				return;
			}
			for (int i = 0; i < itemlist.size(); i++) {
				adapter.addNewsItem((itemlist.get(i)));
			}
			adapter.notifyDataSetChanged();
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context, "网络异常", 0).show();
		}
	}

	/**
	 * 监听listview滚动加载更多
	 */
	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->"
				+ ElnoTroApplication.ListAuto);
		// In auto mode, reaching the bottom loads more; otherwise the footer text must be clicked.
		if (ElnoTroApplication.ListAuto) {
			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 当不滚动时
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& footText.isEnabled()) {
							footerbar.setVisibility(View.VISIBLE);
							footText.setText(20 + "条载入中..");
							// The page number is raised before the request. Pull-down always asks
							// for page "1" and its answer sets this counter back to 1.
							pageNO = pageNO + 1;
							CommunicationThread bytewatchThread = new CommunicationThread(
									handler, context, pageNO + "", 2);
							Thread thread = new Thread(bytewatchThread);
							thread.start();
							footText.setEnabled(false);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下" + 20 + " 条新闻");
			// Clears any auto-load listener left from an earlier call.
			refreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText(20 + "条载入中..");
					// Same request as the scroll path: pageNO 1 becomes 2 and page "2" is
					// requested.
					pageNO = pageNO + 1;
					CommunicationThread bytewatchThread = new CommunicationThread(
							handler, context, pageNO + "", 2);
					Thread thread = new Thread(bytewatchThread);
					thread.start();
				}
			});
		}
	}

	/**
	 * 加载头部数据模块
	 */
	private void initHeadData() {
		if (itemlist != null && itemlist.size() > 0) {
			// The first article drives the header. With a non-empty img_link, the title is hidden
			// and that image is shown; otherwise title1 and image1 are used.
			actile_top = itemlist.get(0);
			if (actile_top.getImg_link() != null
					&& actile_top.getImg_link().length() > 0) {
				recommandTitle.setVisibility(View.GONE);
				// Remote images load only on Wi-Fi or when isDownImageAt2G is set; otherwise a
				// null URI is passed, so nothing is fetched.
				if (HttpUtil.isWifiConnected(context)
						|| ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(actile_top.getImg_link(),
							bigImgbg, options);
				} else {
					imageLoader.displayImage(null, bigImgbg, options);
				}

			} else {
				recommandTitle.setText(actile_top.getTitle1());
				recommandTitle.setVisibility(View.VISIBLE);
				if (HttpUtil.isWifiConnected(context)
						|| ElnoTroApplication.isDownImageAt2G) {
					imageLoader
							.displayImage(actile_top.getImage1(), bigImgbg, options);
				} else {
					imageLoader.displayImage(null, bigImgbg, options);
				}

			}
		} else {
			System.out.println("list为空");
		}

		bigImgbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (actile_top == null) {
					return;
				}
				// The same img_link test picks the target: a web view on a_link, or the article
				// detail by id.
				if (actile_top.getImg_link() != null
						&& actile_top.getImg_link().length() > 0) {
					Intent i = new Intent(context, DaHuaWebViewActivity.class);
					i.putExtra("url", actile_top.getA_link());
					startActivity(i);
				} else {
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					// 传递新闻内容参数
					intent.putExtra("articleId", actile_top.getActileId() + "");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载内容区数据模块
	 */
	private void initData() {

		// A new adapter is built on every call, so the list is replaced rather than merged.
		adapter = new HomeListAdapter(context, itemlist);
		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list's adapter counts the header and footer in positions, and views added
				// with addHeaderView or addFooterView have null data, so the null check below
				// skips clicks on them.
				Actile actile = (Actile) parent.getAdapter().getItem(position);
				if (actile != null) {
					// Content type picks the screen: 1 opens the url in a web view, 2 opens the
					// item by id, and 3 and any other type open the detail with apiId "81" or
					// "73".
					if (actile.getContentTtype() == 1) {
						Intent intent = new Intent(context,
								DaHuaWebViewActivity.class);
						intent.putExtra("url", actile.getUrl());
						startActivity(intent);

					} else if (actile.getContentTtype() == 2) {

						Intent caigouintent = new Intent(context,
								CaiGouItemInfoActivity.class);
						caigouintent
								.putExtra("id", actile.getActileId() + "");
						startActivity(caigouintent);

					} else if (actile.getContentTtype() == 3) {
						Intent youhuintent = new Intent(context,
								NewsDetailActivity.class);
						youhuintent.putExtra("articleId", actile.getActileId()
								+ "");
						youhuintent.putExtra("apiId", "81");
						startActivity(youhuintent);

					} else {
						Intent intent = new Intent(context,
								NewsDetailActivity.class);
						// 传递新闻内容参数
						intent.putExtra("articleId", actile.getActileId() + "");
						intent.putExtra("apiId", "73");
						startActivity(intent);
					}

					// 点击过的新闻 都记录下来
					newsbrowsed = ElnoTroApplication.isBrowse + "|"
							+ actile.getActileId();
					SharedPreferences.Editor edit = isPreferences.edit();
					edit.putString("articlebrowse", newsbrowsed);
					edit.commit();
					ElnoTroApplication.isBrowse = isPreferences.getString(
							"articlebrowse", "");
				}
			}
		});
	}

	/**
	 * 读取SDCard上缓存的列表数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// Runs on the first load, or whenever no list is held.
			if (fristLoad || itemlist == null) {
				String path = FileName.getCommunicationFragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line;
				// Lines are joined without line breaks before JSON parsing.
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				isr.close();

				JSONObject jsonobject = new JSONObject(buffer.toString());
				itemlist = ParseText.parserResult4(jsonobject);

				// Reached only after a successful parse. A later exception, such as a failed date
				// parse, still resets flag to false in the catch block, and so does a missing
				// file.
				flag = true;
				fristLoad = false;

				// 在定时更改新闻时的刷新时间
				Date date = new Date(); // 获取系统当前时间
				// 设置时间格式
				SimpleDateFormat dataformat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// With no saved time, the default is now, so the difference is 0 and no refresh
				// starts.
				String current = preferences.getString("communicationtime",
						dataformat.format(date));
				long now_time = date.getTime();
				long start_time = dataformat.parse(current).getTime();
				// The difference is in seconds; the threshold is 1800. For example, a save at
				// 10:00:00 and now 10:45:00 gives 2700, so a refresh starts.
				long differ_time = (now_time - start_time) / 1000;
				if (differ_time > (60 * 30)) {
					// 如果当前手机时间距离上次记录的时间(本地SharePreferences存储)大于半小时，则刷新最新文章
					handler.post(new Runnable() {
						@Override
						public void run() {
							refreshListView.setRefreshing(true);
						}
					});
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
	}

	private void addHead() {
		// The header goes on the inner ListView that the pull-to-refresh wrapper holds.
		ListView listView = refreshListView.getRefreshableView();
		listView.addHeaderView(headView);
		bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
		recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);
	}

	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);
		ListView listView = refreshListView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉获取最新的文章列表，并记录本次刷新时间
		Date date = new Date();
		// 设置时间格式
		SimpleDateFormat dataformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshDate = dataformat.format(date);
		SharedPreferences.Editor edit = preferences.edit();
		// This stored time is what initIsHaveSDcardDate measures the thirty minutes from.
		edit.putString("communicationtime", refreshDate);
		edit.commit();

		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull-down always asks for page "1" in mode 1.
		CommunicationThread bytewatchThread = new CommunicationThread(handler,
				context, "1", 1);
		Thread thread = new Thread(bytewatchThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		footerlistener();
	}

	private class ToutiaoHandler extends Handler {

		public ToutiaoHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showCenterLayout(context, "网络异常");
				footText.setText("查看下" + 20 + " 条");
				footText.setEnabled(true);
				// The footer bar is visible only while more data is loading, so only that failure
				// undoes the page increment; pageNO 3 goes back to 2, and the next try asks for 3
				// again. A failed pull-down leaves pageNO unchanged.
				if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
				footerbar.setVisibility(View.INVISIBLE);
				refreshListView.onRefreshComplete();
				break;
			case 3:
				// A fresh first page resets the counter, rebuilds the header and replaces the
				// adapter.
				pageNO = 1;
				footText.setText("查看下" + 20 + " 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext()
						.getCommunication();
				refreshListView.onRefreshComplete();
				initHeadData();
				initData();
				break;
			case 4:
				// Re-enables the footer for the next load, then appends the new batch through
				// XiaRefresh.
				footText.setText("查看下" + 20 + " 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext()
						.getCommunication();
				refreshListView.onRefreshComplete();
				// 追加新加载的数据
				XiaRefresh();
				break;
			}

		}
	}

}
