/*
 * Shows a pull-to-refresh list of topic items in three titled sections, with a clickable header
 * image. On view creation it reads text cached at a file path and parses it into a Zhuanti. If the
 * last refresh time saved in preferences is more than 30 minutes old, it starts a refresh. A
 * pull-down saves the current time and runs ZhuantiThread on a new thread. ToutiaoHandler receives
 * the result on the main looper and rebuilds the header and the section adapters from the shared
 * zhuanti field.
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
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.bean.Zhuanti;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.task.ZhuantiThread;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.PurpleAdapter;
import com.sysanor.bytenews.ui.adapter.SeparatedListAdapter;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 专题Fragment<br>
 */
public class DissertationFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private Context context;
	private PullToRefreshListView refreshListView;
	private Activity activity;
	private Zhuanti zhuanti;
	private View view;
	private SharedPreferences preferences;
	private ToutiaoHandler handler;
	/**
	 * fristLoad stays true until the cache has been read once. flag becomes true only when the
	 * cached text was read and parsed without an exception, and it tells onActivityCreated to bind
	 * that data.
	 */
	private boolean fristLoad = true, flag = false;
	private View topView;
	/**
	 * Set by initHeadData and read by the header click listener at click time, so a later refresh
	 * changes where a tap goes.
	 */
	private String avdURL;
	private PurpleAdapter mBrowseJamendoPurpleAdapter, mMyLibraryPurpleAdapter,
			mMyJiluPurpleAdapter;

	// onAttach方法在Fragment与Activity发生关联时调用。一般可以在这里获得Activity的引用，以便进行一些其他的处理。
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The header view is added later through addHead, before any
		// adapter is set.
		view = LayoutInflater.from(context).inflate(R.layout.user_center_fragment, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.tuijian_listviewpull);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
		// Bound to the main looper so that messages from the background load thread update views
		// on the UI thread.
		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context.getSharedPreferences("dissertationtime",
				Context.MODE_PRIVATE);
		topView = inflater.inflate(R.layout.zhuanti_more_image, null);
		// Must run after preferences and handler are assigned, because it reads the saved refresh
		// time and may post to the handler.
		initIsHaveSDcardDate();
		addHead();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No cached data, so after 500 ms the list is shown in its refreshing state, as if the
		// user had pulled down.
		if (zhuanti == null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.setRefreshing(true);

				}
			}, 500);
		}

		// Binds cached data at once, without waiting for the network.
		if (flag) {
			initHeadData();
			initData();
		}
	}

	private void initHeadData() {
		ImageView imgTop = (ImageView) topView
				.findViewById(R.id.zhuanti_more_image);
		// True only for a non-null, non-empty image link.
		boolean b = zhuanti.getImg_link() != null
				&& zhuanti.getImg_link().length() > 0;
		// avdURL takes the ad link on this branch. With mark 1 or no image link it is cleared
		// to null.
		if (zhuanti.getMark() != 1 && b) {
			// Downloads the image asynchronously into imgTop.
			GetNetPicTask getPicTask = new GetNetPicTask(imgTop,
					zhuanti.getImg_link(), context);
			getPicTask.execute("");
			avdURL = zhuanti.getA_link();
		} else {
			imgTop.setImageResource(R.drawable.image_subject_default_placeholder);
			avdURL = null;
		}

		// A new listener replaces the previous one each time the header is rebuilt.
		imgTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (avdURL != null && avdURL.length() > 0) {
					Intent i = new Intent(context, DaHuaWebViewActivity.class);
					i.putExtra("url", avdURL);
					startActivity(i);
					// Each ad tap records two events under the same event id.
					StatService.onEvent(context, "adv_zhuanti", "pass", 1);
					StatService.onEvent(context, "adv_zhuanti", "专题首页广告", 1);
				}

			}
		});

	}

	/**
	 * Builds three new adapters on every call and replaces the list's adapter. It runs after the
	 * cache loads and after each successful refresh.
	 */
	private void initData() {
		mBrowseJamendoPurpleAdapter = new PurpleAdapter(activity);
		mMyLibraryPurpleAdapter = new PurpleAdapter(activity);
		mMyJiluPurpleAdapter = new PurpleAdapter(activity);

		mBrowseJamendoPurpleAdapter.setList(zhuanti.getDahuaItem());
		mMyLibraryPurpleAdapter.setList(zhuanti.getQiyeItem());
		mMyJiluPurpleAdapter.setList(zhuanti.getJiluItem());

		SeparatedListAdapter separatedAdapter = new SeparatedListAdapter(
				context);

		// The order of the addSection calls decides the order of the sections in the list.
		separatedAdapter.addSection("大画IT", mBrowseJamendoPurpleAdapter);
		separatedAdapter.addSection("采购风云汇", mMyLibraryPurpleAdapter);
		separatedAdapter.addSection("纪录中国", mMyJiluPurpleAdapter);
		refreshListView.setAdapter(separatedAdapter);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the parent's adapter because positions include the header
				// view and the section rows, and that adapter maps them.
				ZhuanTiItem item = (ZhuanTiItem) parent.getAdapter().getItem(
						position);
				// This local flag is the item's type and shadows the field. Type 1 opens a URL, 2
				// opens a purchase item by id, 3 opens an article with apiId "81", and any other
				// value does nothing.
				int flag = item.getFlag();
				switch (flag) {
				case 1:
					Intent i = new Intent(context, DaHuaWebViewActivity.class);
					i.putExtra("url", item.getUrl());
					startActivity(i);
					break;
				case 2:
					Intent intent = new Intent(context,
							CaiGouItemInfoActivity.class);
					intent.putExtra("id", item.getId());
					startActivity(intent);
					break;
				case 3:
					Intent intent1 = new Intent(context,
							NewsDetailActivity.class);
					intent1.putExtra("articleId", item.getId());
					intent1.putExtra("apiId", "81");
					startActivity(intent1);
					break;
				default:
					break;
				}
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// The file is read only on first load or while no data is held.
			if (fristLoad || zhuanti == null) {
				String path = FileName.getZhuanTiFragmentPath();
				// If the file is missing, the constructor throws, and the catch below clears flag.
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators, so line breaks in the file are dropped.
					buffer.append(line);
				}
				br.close();
				isr.close();
				zhuanti = ParseText.parserZhuanti(buffer.toString());
				flag = true;
				fristLoad = false;
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The default is the current time, so a missing key gives a difference of 0 and no
				// auto refresh.
				String refreshDate = preferences.getString("dissertationtime",
						formatter.format(date));
				Date databaseDate = formatter.parse(refreshDate);
				// 距上次刷新超过30分钟则自动刷新
				long str = (date.getTime() - databaseDate.getTime()) / 1000;
				// Example: saved at 10:00:00 and now 10:31:00 gives 1860 s, which is more than
				// 1800, so a refresh starts.
				if (str > 30 * 60) {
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
			// Any failure (missing file, bad text, unparsable date) keeps the cached data from
			// being bound.
			flag = false;
		}
	}

	private void addHead() {
		ListView ll = refreshListView.getRefreshableView();
		ll.addHeaderView(topView);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshDate = formatter.format(date);// 获取当前系统时间
		// The time is saved when the pull starts, so a failed load also resets the 30-minute
		// clock.
		preferences.edit().putString("dissertationtime", refreshDate).commit();// 保存刷新时间
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		ZhuantiThread zhuantiThread = new ZhuantiThread(handler, 2);
		Thread thread = new Thread(zhuantiThread);
		thread.start();

	}

	/**
	 * The mode is PULL_FROM_START, so pull-up is not enabled.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private class ToutiaoHandler extends Handler {
		public ToutiaoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:// 成功加载专题数据
				// what 2 carries the parsed Zhuanti in obj. The refresh indicator is hidden first,
				// then the header and the list are rebuilt from it.
				zhuanti = (Zhuanti) msg.obj;
				refreshListView.onRefreshComplete();
				initHeadData();
				initData();
				break;
			case 3:// 网络异常
				ToastUtil.showCenterLayout(context, "网络异常");
				// On what 3 the indicator is hidden and the current content is kept.
				refreshListView.onRefreshComplete();
				break;
			}

		}
	}

}
