/*
 * Runs the "大数据" news list: a pull-to-refresh list with an image header built from the first
 * article and a footer that loads further pages. On creation it loads cached JSON from a file so
 * content shows at once. If that cache is missing or its last refresh is over 30 minutes old, it
 * starts a refresh. BigdataThread workers run off the main thread and report through
 * ToutiaoHandler on the main looper. The handler reads the fetched batch from ClientContext and
 * either rebuilds the list or appends to it. The footer pages either automatically on scroll or
 * when tapped, depending on ElnoTroApplication.ListAuto.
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
import com.sysanor.bytenews.task.BigdataThread;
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
 * 大数据
 */
public class BigdataFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context context;
	private ToutiaoHandler handler;
	/**
	 * This holds the latest batch taken from ClientContext. That is the full list after a refresh
	 * or cache load, and only the new page after a footer load.
	 */
	private List<Actile> itemlist;
	/**
	 * Lets initIsHaveSDcardDate read the cache file only on the first call, or again if no list
	 * has been loaded yet.
	 */
	private boolean fristLoad = true;
	private View view;
	private PullToRefreshListView refreshListView;
	private TextView footText;
	private ProgressBar footerbar;
	private View footView, headView;
	private HomeListAdapter adapter;
	private Actile actile_top;
	private ImageView bigImgbg;
	private TextView recommandTitle;
	/**
	 * Set only when the cache file was read and parsed, so onActivityCreated can build the header
	 * and list from it.
	 */
	private boolean flag = false;
	/**
	 * This is the page last requested. A footer load raises it before starting, a failure during a
	 * page load lowers it again, and a refresh resets it to 1.
	 */
	private int pageNO = 1;

	private SharedPreferences preferences;
	// 记录被点击过的新闻
	public SharedPreferences isPreferences;
	private String newsbrowsed = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler and both preference stores are set up before initIsHaveSDcardDate, because
		// that method uses handler and preferences.
		view = LayoutInflater.from(context).inflate(
				R.layout.user_center_fragment, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.tuijian_listviewpull);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);

		isPreferences = context.getSharedPreferences("isBrowse",
				Context.MODE_PRIVATE);

		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context
				.getSharedPreferences("bigdatatime", Context.MODE_PRIVATE);
		headView = inflater.inflate(R.layout.head_image_layout, null);
		initIsHaveSDcardDate();
		// Header and footer views are added here, before initData or onResume call setAdapter.
		addHead();
		addFoot();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no cached list, the list is put into its refreshing state after 500 ms, the same
		// path a user pull takes, so a first fetch starts.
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
		// The adapter is set again and the footer mode is re-applied on every resume, so a
		// ListAuto change takes effect on return. The adapter may still be null if nothing has
		// loaded yet.
		refreshListView.setAdapter(adapter);
		footerlistener();
		super.onResume();
	}

	/**
	 * Appends the page just fetched to the existing adapter. If no adapter exists yet, it builds
	 * one from that page instead. If the fetch gave no list, it shows a short network error toast,
	 * since duration 0 is Toast.LENGTH_SHORT.
	 */
	public void XiaRefresh() {
		if (itemlist != null) {
			if (adapter == null) {
				initData();
				return;
			}
			for (int i = 0; i < itemlist.size(); i++) {
				adapter.addNewsItem(itemlist.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "网络异常", 0).show();
		}
	}

	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->"+ElnoTroApplication.ListAuto);
		if (ElnoTroApplication.ListAuto) {

			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// getCount includes the header and footer rows, so this fires when the footer
					// itself scrolls into view. The footer text's enabled state guards against
					// starting a second load while one is running.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1
							&& footText.isEnabled()) {
						footerbar.setVisibility(View.VISIBLE);
						footText.setText("20条载入中..");
						pageNO++;
						BigdataThread thread = new BigdataThread(handler,
								context, pageNO + "", 2);
						new Thread(thread).start();
						// The footer stays disabled until the handler re-enables it on success or
						// failure.
						footText.setEnabled(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下20 条新闻");
			refreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					// A disabled view gets no clicks, so further taps are ignored until the
					// handler enables the footer again.
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					pageNO++;
					BigdataThread thread = new BigdataThread(handler,
							context, pageNO + "", 2);
					new Thread(thread).start();

				}
			});
		}
	}

	/**
	 * Runs on the main looper, so results posted from the worker threads can update views.
	 */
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
				// A visible progress bar means a page load was running, so the page increment is
				// undone. For example, if page 3 fails, pageNO goes back to 2 and the next attempt
				// asks for 3 again.
				if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
				footerbar.setVisibility(View.INVISIBLE);
				ToastUtil.showCenterLayout(context, "网络异常");
				refreshListView.onRefreshComplete();
				break;
			case 3:
				// Case 3 replaces the list: paging restarts, so the next footer load asks for page
				// 2, and the header and adapter are rebuilt from the new batch.
				pageNO = 1;
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext().getBigData();
				refreshListView.onRefreshComplete();
				initHeadData();
				initData();
				break;
			case 4:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				// Case 4 appends: itemlist now holds only the new page, and XiaRefresh adds it to
				// the adapter.
				itemlist = ClientContext.getClientContext().getBigData();
				refreshListView.onRefreshComplete();
				XiaRefresh();
				break;
			}
		}

	}

	private void initHeadData() {
		// With an empty or missing list, the header keeps its current image, but the click
		// listener below is still set.
		if (itemlist != null && itemlist.size() > 0) {
			actile_top = itemlist.get(0);
			// An article with an image link is shown as a picture without a title and opens its
			// a_link in the web view. Otherwise its title is shown over image1, and tapping it
			// opens the detail screen by article id.
			if (actile_top.getImg_link() != null
					&& actile_top.getImg_link().length() > 0) {
				recommandTitle.setVisibility(View.GONE);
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
					imageLoader.displayImage(actile_top.getImage1(), bigImgbg,
							options);
				} else {
					imageLoader.displayImage(null, bigImgbg, options);
				}
			}
		}
		bigImgbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// actile_top stays null until a non-empty list has been loaded, so taps before
				// that do nothing.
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
					intent.putExtra("articleId", actile_top.getActileId() + "");
					startActivity(intent);
				}
			}
		});

	}

	private void initData() {
		// A new adapter is built around the current itemlist on each call, replacing any appended
		// pages.
		adapter = new HomeListAdapter(context, itemlist);
		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The parent's adapter wraps the header and footer, so the position
						// matches the tapped row. Those extra rows hold no Actile, which is why
						// the result is checked for null.
						Actile actile = (Actile) ((Adapter) parent
								.getAdapter()).getItem(position);
						if (actile != null) {
							// The content type picks the target: 1 opens the article URL in a web
							// view, 2 opens the CaiGou item screen, and 3 and any other value open
							// the detail screen with different apiId extras.
							if (actile.getContentTtype() == 1) {
								Intent intent = new Intent(context,
										DaHuaWebViewActivity.class);
								intent.putExtra("url", actile.getUrl());
								startActivity(intent);
							} else if (actile.getContentTtype() == 2) {
								// 创建意图
								Intent intent = new Intent(context,
										CaiGouItemInfoActivity.class);
								// 通过意图传递数据
								intent.putExtra("id", actile.getActileId() + "");
								// 开启
								startActivity(intent);
							} else if (actile.getContentTtype() == 3) {
								Intent intent = new Intent(context,
										NewsDetailActivity.class);
								intent.putExtra("articleId",
										actile.getActileId() + "");
								intent.putExtra("apiId", "81");
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										NewsDetailActivity.class);
								intent.putExtra("articleId",
										actile.getActileId() + "");
								intent.putExtra("apiId", "73");
								startActivity(intent);
							}
							// The history is one "|"-separated string of article ids. For example,
							// "|5" plus id 9 becomes "|5|9". It is written to preferences and read
							// back into the app-wide copy, so the two stay equal. Ids are appended
							// even if they are already in the string.
							newsbrowsed = ElnoTroApplication.isBrowse + "|"
									+ actile.getActileId();
							SharedPreferences.Editor editor = isPreferences.edit();
							editor.putString("articlebrowse", newsbrowsed);
							editor.commit();
							ElnoTroApplication.isBrowse = isPreferences
									.getString("articlebrowse", "");
						}
					}
				});

	}

	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// The cache file is the source for a fast first display. Any failure, such as a
			// missing file, bad JSON or an unparsable time, lands in the catch and clears flag.
			if (fristLoad || itemlist == null) {
				String path = FileName.getBigdataFragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				isr.close();
				itemlist = ParseText.parserResult4(new JSONObject(buffer
						.toString()));

				flag = true;
				fristLoad = false;
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = dateFormat.format(date);
				// When no refresh time has been saved, the default is the current time, so the
				// interval is 0 and no refresh is triggered.
				time = preferences.getString("bigdatatime", time);
				Date pastTime = dateFormat.parse(time);
				long intervalTiem = date.getTime() - pastTime.getTime();
				System.out.println("大数据间隔的时间==" + intervalTiem / 1000);
				// If more than 1800 seconds have passed, the cached content is considered stale.
				// For example, a refresh saved at 10:00:00 and a start at 10:31:00 give 1860
				// seconds, so a refresh starts. The call is posted, so it runs after view setup
				// has finished.
				if (intervalTiem / 1000 > 1800) {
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

	// 头部添加
	private void addHead() {
		ListView listView = refreshListView.getRefreshableView();
		listView.addHeaderView(headView);
		bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
		recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);
	}

	// 底部添加
	private void addFoot() {
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);
		ListView listView = refreshListView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshDate = dateFormat.format(date);
		// The pull time is stored so that initIsHaveSDcardDate can measure the age of the cache on
		// the next start.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("bigdatatime", refreshDate);
		editor.commit();

		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The refresh always asks for page "1" with type 1. The result comes back to the handler.
		BigdataThread bytewatchThread = new BigdataThread(handler, context,
				"1", 1);
		Thread thread = new Thread(bytewatchThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list mode is PULL_FROM_START, and this callback only re-applies the footer
		// behaviour.
		footerlistener();
	}

}
