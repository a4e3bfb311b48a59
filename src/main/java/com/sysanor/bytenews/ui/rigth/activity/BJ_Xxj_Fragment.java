/*
 * Shows a pull-to-refresh news list with a fixed header card and a load-more footer, filled first
 * from a cached JSON file and then from LeftByteWatchThread results. On creation it reads the
 * cache and the time of the last pull-down from SharedPreferences. Pulling down starts a page-1
 * fetch, and the footer fetches the next page, either on scroll or on tap depending on
 * ElnoTroApplication.ListAuto. Worker threads report back through ZuixinHandler on the main
 * looper, which replaces the list on what 2, appends on what 3 and rolls back on what 0.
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
import android.widget.AbsListView.OnScrollListener;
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

public class BJ_Xxj_Fragment extends Fragment implements
		OnRefreshListener2<ListView> {
	/**
	 * Set in onAttach and used for inflation, preferences, worker threads and intents, so
	 * onCreateView relies on onAttach having run first.
	 */
	private Context context;
	private View view;
	private PullToRefreshListView pullToRefreshScrollView;
	private ImageView bytewatch_image;
	private TextView bytewatch_title;
	private TextView bytewatch_content;
	private RightWatchAdapter adapter;
	private ZuixinHandler handler;
	/**
	 * Cleared once the cache parses, after which initIsHaveSDcardDate rereads the file only while
	 * itemlist is still null.
	 */
	private boolean fristLoad = true;
	private List<Actile> itemlist;

	/**
	 * True only after the cache file was read and parsed without an exception; onActivityCreated
	 * binds cached data only then.
	 */
	private boolean flag = false;
	private View footView;
	/**
	 * Last page requested: bumped before each load-more request and reset to 1 by a full refresh
	 * result.
	 */
	private int page = 1;
	private TextView footText;
	private ProgressBar footerbar;
	private SharedPreferences preferences;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bytewatch_cotent_fragment, null);
		// Built on the main looper so handleMessage can touch views even though the messages come
		// from worker threads.
		handler = new ZuixinHandler(context.getMainLooper());
		pullToRefreshScrollView = (PullToRefreshListView) view
				.findViewById(R.id.right_listviewpull);
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(this);
		addHeadView();
		addFoot();
		// Under the key "rightxxj" this file holds the time of the last pull-down, as "yyyy-MM-dd
		// HH:mm:ss" text.
		preferences=context.getSharedPreferences("rightxxj", 0);
		// Must run after handler and preferences are set, since it reads the stored time and may
		// post a refresh.
		initIsHaveSDcardDate();
		return view;
	}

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
		// Rerun on every resume so a ListAuto value changed elsewhere takes effect on return.
		footerlistener();
		super.onResume();
	}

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

	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->"+ElnoTroApplication.ListAuto);
		if(ElnoTroApplication.ListAuto) {
			pullToRefreshScrollView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
								// The enabled state of footText acts as a busy flag: it stays
								// false from request start until the handler resets it, so further
								// idle scrolls at the bottom start no second request; the last
								// position is the footer row.
								if (footText.isEnabled() && view.getLastVisiblePosition() == (view.getCount() - 1)) {
									footerbar.setVisibility(View.VISIBLE);
									footText.setEnabled(false);
									footText.setText("20条载入中..");
									page++;
									LeftByteWatchThread watchThread = new LeftByteWatchThread(
											handler, "xuxj", context, page, 2,
											FileName.getBJ_Xxj_FragmentPath());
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
		} else if(!ElnoTroApplication.ListAuto) {
			// Manual mode drops the scroll listener, so only taps on the footer load more.
			footText.setText("查看下20 条新闻");
			pullToRefreshScrollView
			.setOnScrollListener(null);
			footText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					// A disabled view does not deliver clicks, so repeated taps start no extra
					// request until the handler re-enables it.
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					page++;
					LeftByteWatchThread watchThread = new LeftByteWatchThread(
							handler, "xuxj", context, page, 2,
							FileName.getBJ_Xxj_FragmentPath());
					Thread thread = new Thread(watchThread);
					thread.start();
				}
			});
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no cached list, a refresh is triggered 500 ms later, which calls
		// onPullDownToRefresh.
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
		bytewatch_image.setImageResource(R.drawable.image_xxj);
		bytewatch_title.setText("王立平：互联网群组副总监");
		bytewatch_content.setText("不要担心别人会比你做的好，你只要每天都比前一天做的好就可以了，成功是和自己的一场比赛。");
		// An existing adapter is kept; callers that need the new list shown set adapter to null
		// first, as case 2 does.
		if (adapter == null)
			adapter = new RightWatchAdapter(context, itemlist);
		pullToRefreshScrollView.setAdapter(adapter);
		pullToRefreshScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Actile actile = (Actile) ((Adapter) parent.getAdapter())
								.getItem(position);
						// Header and footer rows were added without data, so taps on them give
						// null here and are ignored.
						if (actile == null) {
							return;
						}
						Intent intent = new Intent(context,
								NewsDetailActivity.class);
						intent.putExtra("articleId", actile.getId() + "");
						intent.putExtra("apiId", "81");
						startActivity(intent);
					}
				});
	}

	private class ZuixinHandler extends Handler {

		public ZuixinHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A visible footer bar means a load-more was in flight, so its page++ is undone: a
				// failing request for page 3 leaves page at 2, and the next tap asks for 3 again.
				if (footerbar.getVisibility() == View.VISIBLE) page--;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				ToastUtil.showCenterLayout(context, "网络异常");
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case 2:
				// A full refresh result restarts paging, so the next load-more asks for page 2.
				page = 1;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist = (List<Actile>) msg.obj;
				// Dropping the adapter makes initData build a fresh one over the new list instead
				// of keeping the old items.
				adapter = null;
				initData();

				break;
			// This appends to the current adapter, or has initData build one when none is set.
			case 3:
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist = (List<Actile>) msg.obj;
				XiaRefresh();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Appends each item of itemlist, which holds only the latest page, to the adapter and notifies
	 * it once.
	 */
	public void XiaRefresh() {
		if (adapter == null) {
			initData();
			return;
		}
		for (int i = 0; i < itemlist.size(); i++) {
			adapter.addNewsItem(itemlist.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			if (fristLoad || itemlist == null) { // 首次加载或尚无数据时读取本地缓存
				String path = FileName.getBJ_Xxj_FragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line;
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
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Without a stored time the default is now, so the gap below is 0 and no refresh
				// is posted.
				String dateString = preferences.getString("rightxxj",
						formatter.format(date));
				Date oldDate = formatter.parse(dateString);
				// Measured in seconds despite the name: a pull-down 45 minutes ago gives 2700,
				// above 1800, so a refresh starts; 10 minutes gives 600 and none starts.
				long oldDateforMinutes = (date.getTime() - oldDate.getTime()) / 1000;
				boolean isfortime = oldDateforMinutes > 30 * 60;// 是否过了30分钟
				if (isfortime) {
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
			// Any failure, such as a missing file or a bad stored date, clears flag so
			// onActivityCreated binds nothing from the cache.
			flag = false;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 记录时间
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		// Saved so initIsHaveSDcardDate can decide on a later start whether 30 minutes have
		// passed.
		Editor editor = preferences.edit();
		editor.putString("rightxxj", dateString);
		editor.commit();
		
		// 设置刷新的时间
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
		// Always fetches page 1; the result returns through handler.
		LeftByteWatchThread watchThread = new LeftByteWatchThread(handler,
				"xuxj", context, 1, 1, FileName.getBJ_Xxj_FragmentPath());
		Thread thread = new Thread(watchThread);
		thread.start();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up only reinstalls the footer behavior; loading is left to the scroll or tap
		// handlers.
		footerlistener();

	}

}
