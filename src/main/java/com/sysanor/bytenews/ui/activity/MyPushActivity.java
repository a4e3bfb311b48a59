/*
 * Shows the user's pushed articles in a pull-to-refresh list grouped into three sections. onCreate
 * shows a blocking loading dialog, wires the views and starts a MyTuiSongThread on a worker
 * thread. That thread reports back through PushHandler on the main looper, and the handler reads
 * the fetched list from the shared ClientContext rather than from the message. classifyList builds
 * the buckets and the sectioned adapter on the first load, and Xiala appends later pages to the
 * same buckets and adapter. pageNo and the first item's total size decide whether pulling from the
 * end may load more.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.MyTuiSongThread;
import com.sysanor.bytenews.ui.adapter.MyPushPurpleAdapter;
import com.sysanor.bytenews.ui.adapter.MyPushSeparatedListAdapter;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.StringUtils;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的推送
 */
public class MyPushActivity extends Activity implements
		OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListView;
	private MyPushSeparatedListAdapter adapter;
	private MyPushPurpleAdapter purpleAdapter1;
	private MyPushPurpleAdapter purpleAdapter2;
	private MyPushPurpleAdapter purpleAdapter3;
	private ImageButton tuisong_title_back;

	private PushHandler handler;
	/**
	 * Latest page read from ClientContext; it is replaced whenever handler case 1, 2 or 3 runs.
	 */
	private List<Actile> tuisongList;

	/**
	 * Buckets chosen by the value of StringUtils.friendly_time1: 0 goes to pushList1, 1 to
	 * pushList2, anything else to pushList3. They are created in classifyList and only appended to
	 * afterwards.
	 */
	private List<Actile> pushList1;
	private List<Actile> pushList2;
	private List<Actile> pushList3;

	private Dialog dialog;

	/**
	 * Last page loaded; starts at 1 and rises only in handler case 3.
	 */
	private int pageNo = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.my_tuisong_layout);
		handler = new PushHandler(getMainLooper());
		dialog = ShowDialog.getDialog(this,
				R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before the fetch starts, and every handled message dismisses it, so
		// the screen stays covered until the first reply.
		dialog.show();
		ActivityManager.getInstance().addActivity(this);
		// initElements must run before initDate, because a load result touches refreshListView.
		initElements();
		initDate();
	}

	/**
	 * Bound to the main looper so results from the worker thread can touch views; it expects
	 * onCreate to have created dialog already.
	 */
	private class PushHandler extends Handler {
		public PushHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.showCenterLayout(MyPushActivity.this, "网络异常");
				break;
			// First page: rebuilds the buckets, the adapter and the list binding from scratch.
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				tuisongList = ClientContext.getClientContext().getTuiSongList();
				classifyList();
				break;
			// Only stores the list; nothing is redrawn.
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				tuisongList = ClientContext.getClientContext().getTuiSongList();
				break;

			// Next page arrived: stop the footer spinner, count the page, re-check whether more
			// pages exist, then append.
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				refreshListView.onRefreshComplete();
				pageNo++;
				tuisongList = ClientContext.getClientContext().getTuiSongList();
				setRefreshListViewMode();
				Xiala();
				break;
			// No more data: ends the refresh without changing pageNo.
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				refreshListView.onRefreshComplete();
				ToastUtil.showShortTime(MyPushActivity.this, "没有更多数据");
				break;
			}
		}
	}

	/**
	 * Appends the current tuisongList to the existing buckets and adds a section for each
	 * non-empty bucket to the adapter built by classifyList, so classifyList must have run first.
	 * notifyDataSetChanged then redraws without rebinding the list.
	 */
	public void Xiala() {
		for (int i = 0; i < tuisongList.size(); i++) {

			Actile actile = tuisongList.get(i);
			int num = StringUtils.friendly_time1(actile.getDisplayTime());
			if (num == 0) {
				pushList1.add(tuisongList.get(i));
			} else if (num == 1) {
				pushList2.add(tuisongList.get(i));
			} else if (num == 2) {
				pushList3.add(tuisongList.get(i));
			} else {
				pushList3.add(tuisongList.get(i));
			}
		}
		if (pushList1!=null&&pushList1.size() > 0) {
			purpleAdapter1 = new MyPushPurpleAdapter(this);
			purpleAdapter1.setList(pushList1);
			adapter.addSection("今天", purpleAdapter1);
		}
		if (pushList2!=null&&pushList2.size() > 0) {
			purpleAdapter2 = new MyPushPurpleAdapter(this);
			purpleAdapter2.setList(pushList2);
			adapter.addSection("昨天", purpleAdapter2);
		}
		if (pushList3!=null&&pushList3.size() > 0) {
			purpleAdapter3 = new MyPushPurpleAdapter(this);
			purpleAdapter3.setList(pushList3);
			adapter.addSection("以往", purpleAdapter3);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// With no list yet, fetches page 1 with mode 1 on a worker thread, and the handler later
		// calls classifyList. Otherwise the held list is classified directly.
		if (tuisongList == null) {
			MyTuiSongThread tuiSongThread = new MyTuiSongThread(handler, this,
					1, 1);
			Thread thread = new Thread(tuiSongThread);
			thread.start();
		} else {
			classifyList();
		}
	}

	/**
	 * 根据总条数设置上拉加载模式
	 */
	private void setRefreshListViewMode() {
		// Dividing by a float keeps fractional pages: a total size of 25 gives 2.5, so pageNo 1 or
		// 2 still allows pulling from the end and pageNo 3 disables it. The total is read from the
		// first item, so the list must not be empty here.
		if (pageNo < tuisongList.get(0).getTotalSize() / (float) 10) {
			refreshListView.setMode(Mode.PULL_FROM_END);
		} else {
			refreshListView.setMode(Mode.DISABLED);
		}
	}

	/**
	 * 处理推送列表
	 */
	
	private void classifyList() {
		// Sets the pull mode first, from the current pageNo and total size.
		setRefreshListViewMode();
		pushList1 = new ArrayList<Actile>();
		pushList2 = new ArrayList<Actile>();
		pushList3 = new ArrayList<Actile>();

		for (int i = 0; i < tuisongList.size(); i++) {

			Actile actile = tuisongList.get(i);
			int num = StringUtils.friendly_time1(actile.getDisplayTime());
			if (num == 0) {
				pushList1.add(tuisongList.get(i));
			} else if (num == 1) {
				pushList2.add(tuisongList.get(i));
			} else if (num == 2) {
				pushList3.add(tuisongList.get(i));
			} else {
				pushList3.add(tuisongList.get(i));
			}
		}
		// A fresh adapter is made each time, so reclassifying replaces all earlier sections
		// instead of adding to them.
		adapter = new MyPushSeparatedListAdapter(this);
		if (pushList1 != null && pushList1.size() > 0) {
			purpleAdapter1 = new MyPushPurpleAdapter(this);
			purpleAdapter1.setList(pushList1);
			adapter.addSection("今天", purpleAdapter1);
		}
		if (pushList2 != null &&pushList2.size() > 0) {
			purpleAdapter2 = new MyPushPurpleAdapter(this);
			purpleAdapter2.setList(pushList2);
			adapter.addSection("昨天", purpleAdapter2);
		}
		if (pushList3 != null && pushList3.size() > 0) {
			purpleAdapter3 = new MyPushPurpleAdapter(this);
			purpleAdapter3.setList(pushList3);
			adapter.addSection("以往", purpleAdapter3);
		}
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Casts whatever the list's adapter returns for the clicked position to Actile and
				// passes its id to the detail screen as a string extra.
				Actile actile = (Actile) arg0.getAdapter().getItem(position);
				Intent intent = new Intent(MyPushActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("articleId", actile.getActileId() + "");
				MyPushActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initElements() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.tuijian_listviewpull);
		// Pulling starts disabled; setRefreshListViewMode enables pulling from the end once a
		// loaded page shows there are more.
		refreshListView.setMode(Mode.DISABLED);
		refreshListView.setOnRefreshListener(this);
		tuisong_title_back = (ImageButton) findViewById(R.id.tuisong_title_back);
		tuisong_title_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MyPushActivity.this.finish();
			}
		});
	}

	/**
	 * Only DISABLED and PULL_FROM_END are ever set here, so pull-down cannot fire and this stays
	 * empty.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after pageNo; case 3 raises pageNo once that page arrives.
		MyTuiSongThread tuiSongThread = new MyTuiSongThread(handler, this,
				pageNo + 1, 3);
		Thread thread = new Thread(tuiSongThread);
		thread.start();
	}

	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause in onPause bracket this page's visit
		// for the statistics library.
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
