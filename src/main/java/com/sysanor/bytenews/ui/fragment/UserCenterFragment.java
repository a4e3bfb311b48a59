/*
 * Shows a pull-to-refresh article list with a banner header built from the first article and a
 * footer that loads further pages. When the view is created, a cached JSON file is parsed into
 * itemlist, and a refresh starts if the stored refresh time is more than 30 minutes old. Pull-down
 * saves the time and starts ITIndustryThread for page "1". The footer requests the next page,
 * either when scrolled into view or when tapped, depending on ElnoTroApplication.ListAuto.
 * ToutiaoHandler receives the worker results on the main looper and rebuilds, appends, or rolls
 * back state.
 */
package com.sysanor.bytenews.ui.fragment;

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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.ITIndustryThread;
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

public class UserCenterFragment extends BaseFragment implements OnRefreshListener2<ListView> {

	private Context context;
	private PullToRefreshListView refreshListView;
	private View view;
	private ImageView bigImgbg;
	private ToutiaoHandler handler;
	private HomeListAdapter adapter;
	private TextView footText;
	private ProgressBar footerbar;
	/**
	 * First article of the current list; the header click listener reads it when clicked, so it
	 * follows each rebuild of the header.
	 */
	private Actile actile_top;
	/**
	 * Preferences file "isBrowse", whose "articlebrowse" key holds the "|"-separated ids of tapped
	 * articles.
	 */
	public SharedPreferences isPreferences;
	private TextView recommandTitle;
	private View headView;
	private View footView;
	/**
	 * Holds the last pull-down time under "usercentertime" in "yyyy-MM-dd HH:mm:ss" form, which is
	 * written at refresh and parsed at load.
	 */
	private SharedPreferences preferences;
	private boolean fristLoad = true;
	private List<Actile> itemlist;
	/**
	 * Becomes true only after the cached file parses, which lets onActivityCreated bind the cached
	 * list at once.
	 */
	private boolean flag = false;
	/**
	 * Last page requested; it is raised before each footer request and lowered again if that
	 * request fails.
	 */
	private int pageNO = 1;
	private String newsbrowsed = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(context).inflate(R.layout.user_center_fragment, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.tuijian_listviewpull);
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
		isPreferences = context.getSharedPreferences("isBrowse", Context.MODE_PRIVATE);
		// The handler is bound to the main looper so worker threads can deliver results that touch
		// views.
		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context.getSharedPreferences("usercentertime", Context.MODE_PRIVATE);
		headView = inflater.inflate(R.layout.head_image_layout, null);
		// Must follow the preferences and handler setup above, because the cache loader reads one
		// and may post to the other.
		initIsHaveSDcardDate();
		addHead();
		addFoot();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No cached list was loaded, so a refresh is triggered 500 ms later.
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.setRefreshing(true);
				}
			}, 500);
		}
		if (flag) {
			initHeadData();
			initData();
		}
	}

	@Override
	public void onResume() {
		// Re-binds the adapter and re-reads ListAuto on every resume. The adapter is still null
		// until data has been bound.
		refreshListView.setAdapter(adapter);
		footerlistener();
		super.onResume();
		System.out.println("走了    on resume");
	}

	/**
	 * Appends a fetched page. If no adapter exists yet, it builds one from itemlist instead; a
	 * null list means the fetch gave nothing, so a network error toast is shown.
	 */
	public void XiaRefresh() {
		if (itemlist != null && adapter == null) {
			initData();
		} else if (itemlist != null) {
			for (int i = 0; i < itemlist.size(); i++)// 循环添加
			{
				adapter.addNewsItem(itemlist.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->" + ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {
			refreshListView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						// getCount includes the footer, so this holds once the last row (the
						// footer) is visible. footText's enabled state blocks a second request
						// until the handler re-enables it.
						if (view.getLastVisiblePosition() == view.getCount() - 1 && footText.isEnabled()) {
							footerbar.setVisibility(View.VISIBLE);
							footText.setText("20条载入中..");
							// For example, pageNO 1 becomes 2 and page "2" is requested with mode
							// 2.
							pageNO++;
							ITIndustryThread th = new ITIndustryThread(handler, context, pageNO + "", 2);
							new Thread(th).start();
							footText.setEnabled(false);
						}
					}
				}
			});
		} else if (ElnoTroApplication.ListAuto == false) {
			footText.setText("查看下20 条新闻");
			// Removes any auto-load scroll listener so that only the footer tap loads pages in
			// this mode.
			refreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					pageNO++;
					ITIndustryThread th = new ITIndustryThread(handler, context, pageNO + "", 2);
					new Thread(th).start();
				}
			});
		}
	}

	private void initHeadData() {
		if (itemlist != null && itemlist.size() > 0) {
			actile_top = itemlist.get(0);
			// Articles with an Img_link show that image with no title; others show Title1 over
			// Image1.
			if (actile_top.getImg_link() != null && actile_top.getImg_link().length() > 0) {
				recommandTitle.setVisibility(View.GONE);
				// Images are fetched only on Wi-Fi or when ElnoTroApplication.isDownImageAt2G
				// allows it; otherwise null is passed in place of the URL.
				if (HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(actile_top.getImg_link(), bigImgbg, options);
				} else {
					imageLoader.displayImage(null, bigImgbg, options);
				}
			} else {
				recommandTitle.setText(actile_top.getTitle1());
				recommandTitle.setVisibility(View.VISIBLE);
				if (HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(actile_top.getImage1(), bigImgbg, options);
				} else {
					imageLoader.displayImage(null, bigImgbg, options);
				}
			}
		} else {
			System.out.println("list为空");
		}
		bigImgbg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actile_top == null) {
					return;
				}
				// Uses the same test as the display branch: banner-link articles open A_link in a
				// web view, and the others open the article detail.
				if (actile_top.getImg_link() != null && actile_top.getImg_link().length() > 0) {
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

	private void initData() {
		// Builds a fresh adapter over itemlist each time, replacing any earlier one, so the list
		// shows exactly the latest full result.
		adapter = new HomeListAdapter(context, itemlist);
		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Actile actile = (Actile) arg0.getAdapter().getItem(arg2);
				if (actile != null) {
					// Routes by content type: 1 opens Url in a web view, 2 opens
					// CaiGouItemInfoActivity with the id, 3 opens the detail with apiId "81", and
					// any other type opens the detail with apiId "73".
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

					// Appends this id to the in-memory history, so "|12" becomes "|12|40" when
					// article 40 is tapped. Repeat taps append the id again.
					newsbrowsed = ElnoTroApplication.isBrowse + "|" + actile.getActileId();
					Editor edi = isPreferences.edit();
					edi.putString("articlebrowse", newsbrowsed);
					edi.commit();
					// commit writes synchronously, so the static copy is refreshed from the value
					// just stored.
					ElnoTroApplication.isBrowse = isPreferences.getString("articlebrowse", "");
				}
			}
		});
	}

	// 判断本地有无
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// Loads the cache on first creation, or when a recreated view has no list.
			if (fristLoad || itemlist == null) {
				String path = FileName.getUserCenterFragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				StringBuffer sBuffer = new StringBuffer();
				while ((line = br.readLine()) != null) {
					sBuffer.append(line);
				}
				br.close();
				isr.close();
				// A missing file or malformed JSON throws here, skips the rest, and leaves flag
				// false in the catch.
				itemlist = ParseText.parserResult4(new JSONObject(sBuffer.toString()));
				flag = true;
				fristLoad = false;
				Date now = new Date();
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Falls back to the current time when nothing is stored, giving a zero interval,
				// so the first run does not force a refresh.
				String SharedTime = preferences.getString("usercentertime", dateformat.format(now));
				Date comparedate = dateformat.parse(SharedTime);
				long intervaltiem = now.getTime() - comparedate.getTime();
				System.out.println("时间间隔+" + intervaltiem);
				// The interval is in milliseconds. For example, a stored time 40 minutes old gives
				// 2400 s, which is above 1800, so a refresh is queued.
				if (intervaltiem / 1000 > 1800) {
					// Posted rather than run directly, so it executes on the main queue after
					// onCreateView has returned.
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

	private class ToutiaoHandler extends Handler {
		public ToutiaoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure. The progress bar is visible only during a footer page load, so only that
			// case undoes the increment: a failed page 3 returns pageNO to 2.
			case 1:
				ToastUtil.showCenterLayout(context, "网络异常");
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
				footerbar.setVisibility(View.INVISIBLE);
				refreshListView.onRefreshComplete();
				break;

			// Full refresh result: paging restarts at 1, and the header and adapter are rebuilt
			// from the list held by ClientContext.
			case 3:
				pageNO = 1;
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext().getItindustry();
				refreshListView.onRefreshComplete();
				initHeadData();
				initData();
				break;

			// Page result: the list read from ClientContext is appended through XiaRefresh, not
			// rebuilt.
			case 4:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext().getItindustry();
				refreshListView.onRefreshComplete();
				XiaRefresh();
				break;

			}
		}
	}

	private void addHead() {
		ListView actualListView = refreshListView.getRefreshableView();
		// The header and footer are added in onCreateView, before any setAdapter call, as older
		// ListView versions require.
		actualListView.addHeaderView(headView);
		bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
		recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);
	}

	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		ListView actualListView = refreshListView.getRefreshableView();
		actualListView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		// The footer text doubles as the load button and as the busy flag checked in
		// footerlistener.
		footText.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Date now = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String refreshDate = dateformat.format(now);
		Editor editor = preferences.edit();
		// Stores the refresh time that initIsHaveSDcardDate compares against the 30-minute limit.
		editor.putString("usercentertime", refreshDate);
		editor.commit();
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Always fetches page "1" with mode 1; the handler resets pageNO when this result arrives.
		ITIndustryThread bytewatchThread = new ITIndustryThread(handler, context, "1", 1);
		Thread he = new Thread(bytewatchThread);
		he.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is set to pull-from-start only, so this callback just re-applies the footer
		// loading behaviour.
		footerlistener();
	}

}
