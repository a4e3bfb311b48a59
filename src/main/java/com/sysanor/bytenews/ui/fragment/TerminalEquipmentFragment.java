/*
 * Pull-to-refresh channel list. On view creation it tries the last cached JSON page from the file
 * FileName names, then fetches pages on background TerminalEquipmentThread runs that report to a
 * main-looper handler. Message 3 replaces the list with page 1 from ClientContext and rebuilds the
 * header image and adapter, message 4 appends the next page, and message 1 restores the footer
 * after a failure. The footer loads the next page either when the list idles at its last row or on
 * a tap, chosen by ElnoTroApplication.ListAuto on each resume. Each clicked article id is appended
 * to the "articlebrowse" preference.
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
import com.sysanor.bytenews.task.TerminalEquipmentThread;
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

/**
 * Channel list of 终端设备 (terminal equipment); same as CloudComputingFragment.
 */
public class TerminalEquipmentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;
	private PullToRefreshListView refreshListView;
	private Context context;
	private TextView footText;
	private ProgressBar footerbar;
	private HomeListAdapter adapter;
	/**
	 * Holds the page last loaded from the cache file or from ClientContext; it stays null until
	 * one of them succeeds, and onActivityCreated takes null as the sign to start a refresh.
	 */
	private List<Actile> itemlist;
	/**
	 * Cleared once the cache file has been read; together with itemlist it decides whether
	 * initIsHaveSDcardDate reads the file.
	 */
	private boolean fristLoad = true;
	private View headView, footView;
	/**
	 * Set only when the cache file was read and parsed, so onActivityCreated can build the header
	 * and list from it at once.
	 */
	private boolean flag = false;
	/**
	 * 页码
	 */
	private int pageNO = 1;
	/**
	 * Bound to the main looper so the worker threads' messages are handled where the views may be
	 * changed.
	 */
	private ToutiaoHandler handler;
	/**
	 * 标记是不是点击过
	 */
	public SharedPreferences isPreferences;
	/**
	 * 点击过文章的信息 id
	 */
	private String newsbrowsed = null;
	/**
	 * 刷新时间
	 */
	private SharedPreferences preferences;
	/**
	 * 头部
	 */
	private Actile actile_top;
	private TextView recommandTitle;
	private ImageView bigImgbg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity serves as the Context for inflating, preferences, toasts and
		// intents, so no view code may run before onAttach.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(context).inflate(R.layout.user_center_fragment, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.tuijian_listviewpull);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
		isPreferences = context.getSharedPreferences("isBrowse", Activity.MODE_PRIVATE);

		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context.getSharedPreferences("terminalequipmenttime", Activity.MODE_PRIVATE);
		headView = inflater.inflate(R.layout.head_image_layout, null);
		// initIsHaveSDcardDate must come after handler and preferences are set, as it reads the
		// saved refresh time and may post a refresh; addHead must run before any initHeadData
		// call, which uses bigImgbg and recommandTitle.
		initIsHaveSDcardDate();
		addHead();
		addFoot();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no cached list a pull refresh starts half a second later, and through
		// onPullDownToRefresh that loads page 1.
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.setRefreshing(true);
				}
			}, 500);
		}
		// Shows the cached list at once; the reply to a later refresh replaces it through message
		// 3.
		if (flag) {
			initHeadData();
			initData();
		}

	}

	@Override
	public void onResume() {
		refreshListView.setAdapter(adapter);
		// Reading ListAuto again on each resume lets a changed setting take effect when the page
		// comes back.
		footerlistener();
		super.onResume();
		System.out.println("走了    on resume");
	}

	/**
	 * 上拉加载
	 */
	public void XiaRefresh() {
		if (itemlist != null) {
			// With no adapter yet there is nothing to append to, so the fetched page becomes the
			// whole list.
			if (adapter == null) {
				initData();
				return;
			}
			/**
			 * 加载更多 刷新数据
			 */
			for (int i = 0; i < itemlist.size(); i++) {
				// Appends the fetched page row by row, then redraws once with
				// notifyDataSetChanged.
				adapter.addNewsItem(itemlist.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 监听是否滑到最后一个items
	 */
	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->" + ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {
			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						int last = view.getLastVisiblePosition();
						// Loads only when the last visible row is the list's last row, footer
						// included, and footText is still enabled; its enabled flag marks a load
						// in flight and the handler sets it back.
						if (last == view.getCount() - 1 && footText.isEnabled()) {
							footText.setEnabled(false);
							footerbar.setVisibility(View.VISIBLE);
							footText.setText("20条载入中..");
							// pageNO moves on before the thread starts; message 1 steps it back
							// while the footer bar is visible, so a failed page is asked for again
							// next time.
							pageNO++;
							// The thread gets the handler, the page number as a string and mode 2,
							// the same values as the footer tap; pull-down passes page "1" and
							// mode 1.
							TerminalEquipmentThread bytewatchThread = new TerminalEquipmentThread(handler, context, pageNO + "",
									2);
							Thread thread = new Thread(bytewatchThread);
							thread.start();
							footText.setClickable(false);
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下20 条新闻");
			// Manual mode removes any scroll listener set by an earlier resume in auto mode.
			refreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					pageNO++;
					TerminalEquipmentThread bytewatchThread = new TerminalEquipmentThread(handler, context, pageNO + "", 2);
					Thread thread = new Thread(bytewatchThread);
					thread.start();
				}
			});
		}
	}

	/**
	 * 头部数据
	 */
	private void initHeadData() {
		if (itemlist != null && itemlist.size() > 0) {
			// The first article of the page feeds the big header image.
			actile_top = itemlist.get(0);
			// With an img_link the header shows that image with no title and a click opens a_link
			// in DaHuaWebViewActivity; otherwise it shows title1 over image1 and a click opens the
			// article in NewsDetailActivity.
			if (actile_top.getImg_link() != null && actile_top.getImg_link().length() > 0) {
				recommandTitle.setVisibility(View.GONE);
				// Images load only on wifi or when isDownImageAt2G allows it; displayImage with a
				// null uri shows the placeholder that options sets for an empty uri.
				if (HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G) {
					// wifi下或允许非wifi下载图片，加载图片
					imageLoader.displayImage(actile_top.getImg_link(), bigImgbg, options);
				} else {
					// 非wifi且不允许下载图片
					imageLoader.displayImage(null, bigImgbg, options);
				}
			} else {
				recommandTitle.setText(actile_top.getTitle1());
				recommandTitle.setVisibility(View.VISIBLE);
				if (HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G) {
					// wifi下或允许非wifi下载图片，加载图片
					imageLoader.displayImage(actile_top.getImage1(), bigImgbg, options);
				} else {
					// 非wifi且不允许下载图片
					imageLoader.displayImage(null, bigImgbg, options);
				}
			}
		} else {
			System.out.println("list为空");
		}
		// The listener reads actile_top when clicked, so it follows later loads and does nothing
		// while no list has arrived.
		bigImgbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (actile_top == null) {
					return;
				}
				if (actile_top.getImg_link() != null && actile_top.getImg_link().length()>0) {
					Intent intent = new Intent(context, DaHuaWebViewActivity.class);
					intent.putExtra("url", actile_top.getA_link());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("articleId", actile_top.getActileId() + "");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化列表数据
	 */
	private void initData() {
		// Each full load builds a new adapter over itemlist; next pages are added to it in
		// XiaRefresh instead.
		adapter = new HomeListAdapter(context, itemlist);
		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Header and footer rows were added with no data, so getItem gives null for them
				// and the null check ignores such clicks.
				Actile actile = (Actile) arg0.getAdapter().getItem(arg2);
				if (actile != null) {
					// Content type 1 opens the url in a web view, 2 opens the purchase item by id,
					// and 3 and every other type open NewsDetailActivity with apiId 81 or 73.
					if (actile.getContentTtype() == 1) {
						Intent intent = new Intent(context, DaHuaWebViewActivity.class);
						intent.putExtra("url", actile.getUrl());
						startActivity(intent);
					} else if (actile.getContentTtype() == 2) {
						Intent intent = new Intent(context, CaiGouItemInfoActivity.class);
						intent.putExtra("id", actile.getActileId() + "");
						startActivity(intent);
					} else if (actile.getContentTtype() == 3) {
						Intent intent = new Intent(context, NewsDetailActivity.class);
						intent.putExtra("articleId", actile.getActileId() + "");
						intent.putExtra("apiId", "81");
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, NewsDetailActivity.class);
						intent.putExtra("articleId", actile.getActileId() + "");
						intent.putExtra("apiId", "73");
						startActivity(intent);
					}
					// The browsed string grows on every click, repeats included: if isBrowse is
					// "|5", a click on id 7 stores "|5|7".
					newsbrowsed = ElnoTroApplication.isBrowse + "|" + actile.getActileId();
					SharedPreferences.Editor editor = isPreferences.edit();
					editor.putString("articlebrowse", newsbrowsed);
					editor.commit();
					// Reading the committed value back keeps the static copy equal to what the
					// preferences hold.
					ElnoTroApplication.isBrowse = isPreferences.getString("articlebrowse", "");
				}

			}
		});
	}

	/** 如果有sdcard上的fragment缓存，取出上次缓存的数据，距上次刷新超过30分钟则下拉刷新 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// The file is read only on the first load or while no list exists.
			if (fristLoad || itemlist == null) {
				// 第一次加载fragment或没有数据时，读取sdcard上的缓存文件
				String path = FileName.getTerminalEquipmentFragmentPath();
				// A missing file throws here and drops into the catch, leaving flag false.
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				isr.close();
				// parserResult4 turns the saved JSON into the article list; a malformed file also
				// ends in the catch.
				itemlist = ParseText.parserResult4(new JSONObject(sb.toString()));
				flag = true;
				fristLoad = false;

				Date curDate = new Date(); // 当前时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// With no saved time the default is now, so the gap is 0 and no refresh starts.
				String lastFreshDatestr = preferences.getString("terminalequipmenttime", format.format(curDate));
				Date lastFreshDate = format.parse(lastFreshDatestr);
				long from = lastFreshDate.getTime();
				long to = curDate.getTime();
				// Example: last refresh at 10:00:00 and now 10:45:00 give 2700 seconds, over 1800,
				// so a refresh is posted.
				long seconds = (to - from) / (1000);
				if (seconds > 30 * 60) {
					// Posted to the main looper, so the refresh starts after onCreateView has
					// finished building the list.
					handler.post(new Runnable() {

						@Override
						public void run() {
							refreshListView.setRefreshing(true);

						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure here leaves flag false, so onActivityCreated builds nothing from the
			// cache.
			e.printStackTrace();
			flag = false;
		}
	}

	private class ToutiaoHandler extends Handler {

		public ToutiaoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure of either load: the footer is restored, and pageNO is stepped back only
			// while the footer bar shows, that is, a next-page load was running, so a failed
			// pull-down leaves it alone.
			case 1:
				// 上拉或者下拉
				ToastUtil.showCenterLayout(context, "网络异常");
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
				footerbar.setVisibility(View.INVISIBLE);
				// Closes the pull header whichever load failed.
				refreshListView.onRefreshComplete();
				break;
			// Page 1 arrived: paging restarts at 1 and the header and list are rebuilt from
			// ClientContext's data.
			case 3:
				pageNO = 1;
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext().getTerminalEquipment();
				refreshListView.onRefreshComplete();
				initHeadData();
				initData();
				break;
			case 4:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				// itemlist now holds only the new page, which XiaRefresh appends to the adapter.
				itemlist = ClientContext.getClientContext().getTerminalEquipment();
				refreshListView.onRefreshComplete();
				XiaRefresh();
				break;
			}

		}
	}

	/**
	 * 添加头部
	 */
	private void addHead() {
		ListView actualListView = refreshListView.getRefreshableView();
		// Header and footer sit on the inner ListView, so they take list positions of their own.
		actualListView.addHeaderView(headView);
		bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
		recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);
	}

	/**
	 * 添加底部 查看下20 条
	 */
	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		ListView actualListView = refreshListView.getRefreshableView();
		actualListView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 存储每次更新的时间
		Date curDate = new Date(); // 当前时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String refreshDate = format.format(curDate);
		SharedPreferences.Editor editor = preferences.edit();
		// Saves the time that initIsHaveSDcardDate compares on the next start; both places must
		// use the same yyyy-MM-dd HH:mm:ss pattern or the parse fails.
		editor.putString("terminalequipmenttime", refreshDate);
		editor.commit();
		// 显示上次更新时间
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull-down always asks for page 1 in mode 1; its reply resets pageNO through message 3.
		TerminalEquipmentThread bytewatchThread = new TerminalEquipmentThread(handler, context, "1", 1);
		Thread thread = new Thread(bytewatchThread);
		thread.start();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list runs in PULL_FROM_START mode, so this only sets up the footer handling again.
		footerlistener();
	}

}
