/*
 * Shows a pull-to-refresh list of articles, with a banner header built from the first article and
 * a footer that loads further pages. On creation, the list is filled from a cached JSON file, and
 * a refresh is triggered when the saved refresh time is over 30 minutes old; with no list at all,
 * a refresh is triggered after 500 ms. Pull-down and load-more each run a BusinessCalculateThread
 * on a new thread and hand it ToutiaoHandler, which runs on the main looper. The handler reads the
 * list from ClientContext and then rebuilds the adapter (what 3), appends to it (what 4) or
 * reports a network error (what 1). pageNO, the footer text's enabled state and the footer
 * progress bar's visibility are shared by the footer listeners and the handler.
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
import android.widget.Adapter;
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
import com.sysanor.bytenews.task.BusinessCalculateThread;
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

public class BusinessCalculateFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context context;
	private PullToRefreshListView refreshListView;
	private List<Actile> itemlist;
	private View view;
	private ToutiaoHandler handler;
	private TextView footText;
	private ProgressBar footerbar;
	private HomeListAdapter adapter;
	/**
	 * Stays true until the cache file is parsed once, so later calls of initIsHaveSDcardDate read
	 * the file only if itemlist is still null.
	 */
	private boolean fristLoad = true;
	/**
	 * True only when the cache was parsed without an exception; onActivityCreated then binds that
	 * cached list straight away.
	 */
	private boolean flag = false;
	/**
	 * Next page to request: reset to 1 by what 3, raised before each load-more request, and
	 * lowered again by what 1 when that request fails.
	 */
	private int pageNO = 1;
	private SharedPreferences preferences;
	public SharedPreferences isPreferences;
	/**
	 * Pipe-separated ids of opened articles, built from ElnoTroApplication.isBrowse plus the
	 * clicked id; for example "|12" and id 34 give "|12|34".
	 */
	private String newsbrowsed = null;
	private Actile actile_top;
	private View headView;
	private View footView;
	private ImageView bigImgbg;
	private TextView recommandTitle;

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
		isPreferences = context.getSharedPreferences("isBrowse", 0);
		// Bound to the main looper, so handleMessage can touch views even though the fetch threads
		// hold this handler.
		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context.getSharedPreferences("businesscalcutime", 0);
		headView = inflater.inflate(R.layout.head_image_layout, null);
		// Must run before addHead and addFoot, which only build views; the cached list is bound
		// later in onActivityCreated.
		initIsHaveSDcardDate();
		addHead();
		addFoot();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// itemlist is null when no cache could be read; setRefreshing(true) makes the
		// pull-to-refresh library call onPullDownToRefresh, so the first page is fetched. The 500
		// ms delay gives the list time to be laid out.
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
		// Rebinds the current adapter on each resume. footerlistener is run again so that a change
		// to ElnoTroApplication.ListAuto takes effect when the user returns.
		refreshListView.setAdapter(adapter);
		footerlistener();
		super.onResume();
		System.out.println("走了    on resume");
	}

	/**
	 * 追加加载更多得到的数据
	 */
	public void XiaRefresh() {
		// Case one: no adapter exists yet, so a new one is built from the list. Case two: the
		// whole list held in itemlist is appended to the adapter. Case three: itemlist is null and
		// a toast reports a network error.
		if (itemlist != null && adapter == null) {
			initData();
		} else if (itemlist != null) {
			for (int i = 0; i < itemlist.size(); i++) {

				adapter.addNewsItem(itemlist.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->"
				+ ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {
			refreshListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// Fires only once scrolling stops with the last row, the footer, in
							// view. A disabled footer text means a load is still running, which
							// stops a second request for the same page.
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
									&& footText.isEnabled()
									&& view.getLastVisiblePosition() == (view
											.getCount() - 1)) {
								footerbar.setVisibility(View.VISIBLE);
								// 这是当他实现滚动之后加载更多的数据。
								footText.setText("20条载入中..");

								// Advanced before the request, so the thread gets the page after
								// the last one shown. If the request fails, what 1 steps it back.
								pageNO += 1;
								BusinessCalculateThread thread = new BusinessCalculateThread(
										handler, context, pageNO + "", 2);
								new Thread(thread).start();
								footText.setClickable(false);
								footText.setEnabled(false);
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}
					});
		} else if (!ElnoTroApplication.ListAuto) {
			// In manual mode the scroll trigger is removed, and the footer text is clicked to load
			// the next page instead.
			footText.setText("查看下20 条新闻");
			refreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					pageNO += 1;
					BusinessCalculateThread thread = new BusinessCalculateThread(
							handler, context, pageNO + "", 2);
					new Thread(thread).start();
				}
			});
		}
	}

	private void initHeadData() {
		// The first article feeds the banner. A non-empty img_link hides the title and shows that
		// image; otherwise title1 and image1 are shown.
		if (itemlist != null && itemlist.size() > 0) {
			actile_top = itemlist.get(0);
			if (actile_top.getImg_link() != null
					&& actile_top.getImg_link().length() > 0) {
				recommandTitle.setVisibility(View.GONE);
				// Without Wi-Fi and with isDownImageAt2G off, a null URI is passed so that no
				// image is downloaded.
				if (!(HttpUtil.isWifiConnected(context))
						&& !ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(null, bigImgbg, options);
				} else {
					imageLoader.displayImage(actile_top.getImg_link(), bigImgbg,
							options);
				}
			} else {
				recommandTitle.setText(actile_top.getTitle1());
				recommandTitle.setVisibility(View.VISIBLE);
				if (!(HttpUtil.isWifiConnected(context))
						&& !ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(null, bigImgbg, options);
				} else {
					imageLoader.displayImage(actile_top.getImage1(), bigImgbg,
							options);
				}
			}
		} else {
			System.out.println("list为空");
		}
		// Reads actile_top when clicked, so the banner follows the latest list. The click is
		// ignored until a first article exists.
		bigImgbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (actile_top == null) {
					return;
				}
				if (actile_top.getImg_link() != null
						&& actile_top.getImg_link().length() > 0) {
					Intent intent = new Intent(context,
							DaHuaWebViewActivity.class);
					intent.putExtra("url", actile_top.getA_link());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.putExtra("articleId",
							actile_top.getActileId() + "");
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		// Replaces any earlier adapter, so a pull-down refresh shows only the newest list rather
		// than adding it to the old one.
		adapter = new HomeListAdapter(context, itemlist);

		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The wrapped adapter counts the header and footer rows, so position needs no
				// offset. Those rows yield null and are skipped.
				Actile actile = (Actile) ((Adapter) parent.getAdapter()).getItem(position);
				if (actile != null) {
					// Content type 1 opens the item URL in a web view. Type 2 opens
					// CaiGouItemInfoActivity by id. Type 3 and every other type open
					// NewsDetailActivity with apiId "81" or "73".
					if (actile.getContentTtype() == 1) {
						Intent intent = new Intent(context,
								DaHuaWebViewActivity.class);
						intent.putExtra("url", actile.getUrl());
						startActivity(intent);
					} else if (actile.getContentTtype() == 2) {
						Intent intent = new Intent(context,
								CaiGouItemInfoActivity.class);
						intent.putExtra("id", actile.getActileId() + "");
						startActivity(intent);
					} else if (actile.getContentTtype() == 3) {
						Intent intent = new Intent(context,
								NewsDetailActivity.class);
						intent.putExtra("articleId", actile.getActileId() + "");
						intent.putExtra("apiId", "81");
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								NewsDetailActivity.class);
						intent.putExtra("articleId", actile.getActileId() + "");
						intent.putExtra("apiId", "73");
						startActivity(intent);
					}
					// Saved with commit and then read back into the shared static, so the adapter
					// and the next click see the same history.
					newsbrowsed = ElnoTroApplication.isBrowse + "|"
							+ actile.getActileId();
					SharedPreferences.Editor editor = isPreferences.edit();
					editor.putString("articlebrowse", newsbrowsed);
					editor.commit();
					ElnoTroApplication.isBrowse = isPreferences.getString(
							"articlebrowse", "");
				}
			}
		});
	}

	/**
	 * 读取本地缓存的数据，超过30分钟未刷新则自动刷新
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		String path;
		try {
			// Any failure here, such as a missing file, bad JSON or an unparsable date, lands in
			// the catch block. That clears flag and leaves itemlist as it was.
			if (fristLoad || itemlist == null) {
				path = FileName.getBusinessCalculateFragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String line;
				StringBuffer buffer = new StringBuffer();
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				isr.close();
				JSONObject object3 = new JSONObject(buffer.toString());
				itemlist = ParseText.parserResult4(object3);
				flag = true;
				fristLoad = false;
				Date date = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// With no saved time, the default is now, so the gap is 0 and no refresh starts.
				// Example: a time saved at 10:00:00 and read at 10:31:00 gives 1860 s, which is
				// more than 1800, so a refresh is posted.
				String refreshdate = preferences.getString(
						"businesscalcutime",
						simpleDateFormat.format(date));
				if (((date.getTime() - simpleDateFormat.parse(refreshdate)
						.getTime()) / 1000) > 60 * 30) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							refreshListView.setRefreshing(true);
						}
					});
				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
			flag = false;
		}
	}

	private void addHead() {
		ListView actualListView = refreshListView.getRefreshableView();

		// The header is added before the footer and before any adapter is set, so the banner stays
		// row 0.
		actualListView.addHeaderView(headView);
		bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
		recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);

	}

	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);
		ListView actualListView = refreshListView.getRefreshableView();
		actualListView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);

	}

	/***
	 * 获取商业的数据
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 设置下拉刷新时间
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshdate = simpleDateFormat.format(date);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored when the pull starts, before the fetch finishes. The 30-minute check therefore
		// counts from the last pull, even one that failed.
		editor.putString("businesscalcutime", refreshdate);
		editor.commit();

		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 下拉刷新代码

		BusinessCalculateThread bytewatchThread = new BusinessCalculateThread(
				handler, context, "1", 1);
		// Page "1" and mode 1 request the first page, whereas the footer listeners pass mode 2
		// with pageNO.
		Thread thread = new Thread(bytewatchThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		footerlistener();
	}

	private class ToutiaoHandler extends Handler {

		public ToutiaoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				// The progress bar is shown only by the load-more paths, so a failed pull-down
				// keeps pageNO as it is.
				if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
				footerbar.setVisibility(View.INVISIBLE);
				ToastUtil.showCenterLayout(context, "网络异常");
				refreshListView.onRefreshComplete();
				break;
			case 3:
				// A refreshed first page restarts paging, so the next load-more asks for page 2.
				pageNO = 1;
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext()
						.getBusinessCalculate();
				refreshListView.onRefreshComplete();
				initHeadData();
				initData();
				break;
			case 4:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				// Replaces itemlist with the list ClientContext holds now; XiaRefresh then appends
				// every entry of it to the adapter.
				itemlist = ClientContext.getClientContext()
						.getBusinessCalculate();
				refreshListView.onRefreshComplete();
				XiaRefresh();
				break;
			default:
				break;
			}
		}
	}
}
