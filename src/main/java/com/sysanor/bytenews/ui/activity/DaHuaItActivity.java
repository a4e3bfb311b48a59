/*
 * Shows a paged list of items under an optional promotional header image, loaded by DaHuaThread on
 * a background thread and delivered to QiyeHandler on the main thread. Message 1 is the first load
 * and adds the header, and 2 is a pull-down refresh that resets to page 1 and replaces the
 * adapter. Message 3 is a pull-up page that is appended, and 4 and 5 report errors with a toast.
 * Every success path reads list.get(0), which carries the header data, the page's items and the
 * total count that decides whether pulling up stays enabled. pageNo is the shared paging state:
 * reset on refresh and advanced only when a next page arrives.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.task.DaHuaThread;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.ui.adapter.DahuaItemAdapter;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DaHuaItActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context context;
	private QiyeHandler handler;
	private int pageNo = 1;
	private PullToRefreshListView pullToRefreshListView;
	private DahuaItemAdapter adapter;
	private ImageButton qiye_title_back;
	private List<DaHuaItem> list;

	private View topView;

	private Dialog dialog;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dahuaita_layout);
		context = this;
		ActivityManager.getInstance().addActivity(this);
		dialog = ShowDialog.getDialog(this, R.style.dialog3,
				R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		preferences = context.getSharedPreferences("dahuaititem",
				Context.MODE_PRIVATE);
		// initElements must run first so the handler exists before getThreadDate starts the thread
		// that posts to it.
		initElements();
		getThreadDate();
		setListener();
	}

	/**
	 * @Title: addTopImage
	 * @Description: 添加ListView的topView
	 * @return void 返回类型
	 */
	public void addTopImage() {
		// Called only for the first load; refreshes call showTop alone, so the header is added
		// exactly once.
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.addHeaderView(topView);
		showTop();
	}

	/**
	 * @Title:showTop
	 * @Description: 设置头的图片和点击事件
	 * @return void 返回类型
	 */
	public void showTop() {
		// 头的图片
		ImageView imgTop = (ImageView) topView.findViewById(R.id.zhuanti_more_image);
		// Requires a non-empty list; the image is loaded only when its link is non-empty and mark
		// is not 1.
		boolean img = list.get(0).getImg_link() != null
				&& list.get(0).getImg_link().length() > 0;
		if (list.get(0).getMark() != 1 && img) {
			GetNetPicTask getPicTask = new GetNetPicTask(imgTop, list.get(0)
					.getImg_link(), this);
			getPicTask.execute("");

			// 头部图片点击事件
			imgTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(DaHuaItActivity.this,
								DaHuaWebViewActivity.class);
						intent.putExtra("url", list.get(0).getA_link());
						startActivity(intent);
						 // 百度统计
        				StatService.onEvent(DaHuaItActivity.this, "adv_dahua","pass", 1);
    	
        				StatService.onEvent(DaHuaItActivity.this, "adv_dahua", "大画it广告", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// Clearing the listener matters because showTop runs again on every refresh and page
			// load; otherwise a tap would still open the previous ad link.
			imgTop.setImageResource(R.drawable.image_dahua_placeholder);
			imgTop.setOnClickListener(null);
		}
	}

	public void Xiaflaush() {
		// Appends the newly loaded page's items to the existing adapter rather than replacing it,
		// so earlier pages stay in the list.
		for (int i = 0; i < list.get(0).getZhuanTiItemList().size(); i++) {
			adapter.addNewsItem(
				list.get(0).getZhuanTiItemList().get(i)
			);
		}
		adapter.notifyDataSetChanged();
	}
	
	/** 
	* @Title:setPullToRefreshListViewMode 
	* @Description: 根据总条数和当前页判断mode的方法 
	* @return void 返回类型 
	*/
	private void setPullToRefreshListViewMode(){
		// Assumes 20 items per page: a total of 45 gives 2.25, so pages 1 and 2 keep pull-up
		// enabled and page 3 turns it off; a total of 40 gives 2.0 and stops after page 2.
		float totalSize = (list.get(0).getTotalSize() / 20f);
		if(pageNo < totalSize){
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	public void initDate() {
		// A new adapter drops any appended pages, which is why refresh also resets pageNo to 1.
		adapter = new DahuaItemAdapter(context, list.get(0)
				.getZhuanTiItemList());
		pullToRefreshListView.setAdapter(adapter);
		
		setPullToRefreshListViewMode();
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZhuanTiItem zhuanTiItem = (ZhuanTiItem) parent.getAdapter()
						.getItem(position);
				// The header row yields a null item through the ListView's adapter and is ignored
				// here; the header image handles its own clicks in showTop.
				if (zhuanTiItem == null) {
					return;
				}
				Intent intent = new Intent(DaHuaItActivity.this,
						DaHuaWebViewActivity.class);
				intent.putExtra("url", zhuanTiItem.getUrl());
				startActivity(intent);

			}
		});
	}

	private void setListener() {
		qiye_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 
	 * @Title:getThreadDate
	 * @Description: 启动线程获取数据
	 * @return void 返回类型
	 */
	private void getThreadDate() {
		// Code 1 with page 1 is the first load, handled by case 1.
		DaHuaThread daHuaThread = new DaHuaThread(handler, 1, 1);
		Thread thread = new Thread(daHuaThread);
		thread.start();
	}

	/**
	 * 
	 * @Title(String):init
	 * @Description: 各种数据初始化
	 * @return void
	 */
	private void initElements() {
		handler = new QiyeHandler(context.getMainLooper());
		qiye_title_back = (ImageButton) findViewById(R.id.dauait_title_back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.tuijian_listviewpull);
		// Pull-up is switched on later by setPullToRefreshListViewMode, once the total count shows
		// more pages.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		topView = LayoutInflater.from(context).inflate(
				R.layout.zhuanti_more_image, null);
	}

	private class QiyeHandler extends Handler {

		public QiyeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Unchecked cast of the thread's result; its first element drives both the header
				// and the items.
				list = (List<DaHuaItem>) msg.obj;
				addTopImage();		
				initDate();					
				break;
			case 2:
				list = (List<DaHuaItem>) msg.obj;
				pullToRefreshListView.onRefreshComplete();
				// Reset before initDate so the mode check counts from the first page again.
				pageNo = 1;
				showTop();
				initDate();
				break;
			case 3:
				pullToRefreshListView.onRefreshComplete();
				list = (List<DaHuaItem>) msg.obj;
				showTop();
				// Incremented before the mode check, so with a total of 45, pull-up is switched
				// off as soon as page 3 arrives.
				pageNo++;
				setPullToRefreshListViewMode();
				 Xiaflaush();
				break;
			// Load error and network failure close the dialog and end any refresh, leaving the
			// current list as it is.
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				pullToRefreshListView.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "数据加载出错");
				break;
			case 5:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				pullToRefreshListView.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "网络异常");
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		 // Stores the refresh time as yyyy-MM-dd HH:mm:ss under the key dahuaititem, the same name
		 // as the preferences file; nothing in this class reads it back.
		 Date date = new Date();
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String newProductionDate = format.format (date);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("dahuaititem", newProductionDate);
		editor.commit();
		 // The same moment, formatted for the locale, becomes the pull header's last-updated
		 // label.
		 String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		 pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Code 2 with page 1 reloads from the start, handled by case 2.
		DaHuaThread daHuaThread = new DaHuaThread(
				handler, 2, 1);
		Thread thread = new Thread(daHuaThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The thread asks for the next page; pageNo is advanced once that page arrives.
		// setPullToRefreshListViewMode turns off pulling up once pageNo reaches the page count,
		// which stops further requests.
		DaHuaThread daHuaThread = new DaHuaThread(handler, 3,
				pageNo + 1);
		Thread thread = new Thread(daHuaThread);
		thread.start();
	}

}
