/*
 * Shows a purchasing subject page: a header image with lead text, followed by the subject's items
 * grouped into titled sections. onCreate builds the request URL from the "id" extra, shows a
 * loading dialog and starts a QiYeItemInfoThread. Its result comes back as a message to
 * QiyeHandler on the main thread. The handler stores the QiYeItemInfo and rebuilds the header and
 * list through initData, or on failure shows a retry label that repeats the same fetch. Pull-down
 * refresh runs the same request with a different message code, and pull-up is never enabled by the
 * list mode.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysanor.bytenews.bean.QiYeItemInfo;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.task.QiYeItemInfoThread;
import com.sysanor.bytenews.ui.adapter.CaiGouSeparatedListAdapter;
import com.sysanor.bytenews.ui.adapter.DahuaItemAdapter;
import com.sysanor.bytenews.ui.adapter.PurpleAdapter;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;

/**
 * 采购界面内页
 */
public class CaiGouItemInfoActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context context;
	private QiyeHandler handler;
	private int pageNo = 1;
	private PullToRefreshListView pullToRefreshListView;
	private DahuaItemAdapter adapter;
	private PurpleAdapter mBrowseJamendoPurpleAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options2;
	private TextView actile_not;
	private ImageButton qiye_title_back;
	private QiYeItemInfo qiYeItemInfo;
	private View topView;
	private Dialog dialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.caigouinfo_layout);
		context = this;
		ActivityManager.getInstance().addActivity(this);
		// A missing extra concatenates into the URL as the text null.
		String id = getIntent().getStringExtra("id");

		url = "http://i.api.news-portal.example/cms/subject_info.php?apiId=102&articleId=" + id;

		dialog = ShowDialog.getDialog(this, R.style.dialog3,
				R.layout.plun_dialog_layout);
		// Outside touches do not close the loading dialog; the handler dismisses it once a result
		// or failure arrives.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Order matters: initElements creates the handler and topView that addTopImage and the
		// fetch thread use, and the header is added before any adapter is set, as older ListView
		// versions require.
		initElements();
		addTopImage();
		getThreadDate();
		setListener();
		// Data only arrives later through the handler, so on a fresh start qiYeItemInfo is still
		// null here and this branch is skipped.
		if (null != qiYeItemInfo) {
			initData();
		}
	}

	public void addTopImage() {
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.addHeaderView(topView);
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void 返回类型
	 */
	private void initData() {

		initImageLoader();

		ImageView more_image = (ImageView) topView
				.findViewById(R.id.caigou_more_image);
		TextView caigou_daoyu = (TextView) topView
				.findViewById(R.id.caigou_daoyu);

		imageLoader.displayImage(qiYeItemInfo.getImage(), more_image, options2);

		// 导语前留出缩进
		String subtitle = "           "
				+ qiYeItemInfo.getLeader_title();
		caigou_daoyu.setText(subtitle);
		if (qiYeItemInfo.getQiyeInfoList() != null
				&& qiYeItemInfo.getQiyeInfoList().size() > 0) {
			CaiGouSeparatedListAdapter separatedListAdapter = new CaiGouSeparatedListAdapter(
					CaiGouItemInfoActivity.this);
			for (int i = 0; i < qiYeItemInfo.getQiyeInfoList().size(); i++) {
				mBrowseJamendoPurpleAdapter = new PurpleAdapter(
						CaiGouItemInfoActivity.this);
				mBrowseJamendoPurpleAdapter.setList(qiYeItemInfo
						.getQiyeInfoList().get(i));
				// Each inner list becomes one section titled by its first item's column name, so
				// every inner list must hold at least one item.
				separatedListAdapter.addSection(qiYeItemInfo.getQiyeInfoList()
						.get(i).get(0).getColumnName(),
						mBrowseJamendoPurpleAdapter);

			}
			pullToRefreshListView.setAdapter(separatedListAdapter);
			pullToRefreshListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The ListView's own adapter includes the header row, so position maps
							// through it directly; the header yields a null item, and the
							// exception that follows is caught below.
							ZhuanTiItem zhuanTiItem = (ZhuanTiItem) parent
									.getAdapter().getItem(position);
							try {
								Intent intent = new Intent(
										CaiGouItemInfoActivity.this,
										NewsDetailActivity.class);
								intent.putExtra("articleId",
										zhuanTiItem.getId());
								/* 81 采购 */
								intent.putExtra("apiId", "81");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			// With no section data, any list shown by an earlier load is cleared.
			pullToRefreshListView.setAdapter(null);
		}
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
		// The 1 here and the 2 in onPullDownToRefresh line up with handler cases 1 and 2; only
		// case 1 closes the loading dialog.
		QiYeItemInfoThread qiYeItemInfoThread = new QiYeItemInfoThread(handler,
				url, 1);
		Thread thread = new Thread(qiYeItemInfoThread);
		thread.start();
	}

	/**
	 * 
	 * @Title(String):init
	 * @Description: 各种数据初始化
	 * @return void
	 */
	private void initElements() {
		// Bound to the main looper, so messages from the worker thread are handled, and views
		// touched, on the UI thread.
		handler = new QiyeHandler(context.getMainLooper());
		qiye_title_back = (ImageButton) findViewById(R.id.public_title_back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.tuijian_listviewpull);
		// Only pull-down is enabled, so onPullUpToRefresh is never triggered.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		actile_not = (TextView) findViewById(R.id.actile_not);
		topView = LayoutInflater.from(context).inflate(
				R.layout.caigou_info_top, null);
	}

	/**
	 * 
	 * @Title:initImageLoader
	 * @Description: 初始化图片加载器
	 * @return void 返回类型
	 */
	private void initImageLoader() {
		// 得到ImageLoader的实例
		imageLoader = ImageLoader.getInstance();

		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options2 = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.image_subject)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.image_subject)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
						.cacheInMemory(true).imageScaleType(ImageScaleType.NONE).build();
	}

	private class QiyeHandler extends Handler {

		public QiyeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Initial load or retry result: close the loading dialog, then render.
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				qiYeItemInfo = (QiYeItemInfo) msg.obj;
				initData();
				break;
			// Pull-down result: stop the refresh animation and render; the loading dialog plays no
			// part.
			case 2:
				pullToRefreshListView.onRefreshComplete();
				qiYeItemInfo = (QiYeItemInfo) msg.obj;
				initData();
				break;
			// Failure: ends any refresh and closes the dialog, then shows a label that, when
			// tapped, hides itself, reshows the dialog and repeats the initial fetch.
			case 0:
				pullToRefreshListView.onRefreshComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				actile_not.setVisibility(View.VISIBLE);
				actile_not.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actile_not.setVisibility(View.GONE);
						dialog.show();
						getThreadDate();
					}
				});
				break;
			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches the same URL again; code 2 sends the result to the branch that ends the refresh
		// rather than closing the dialog.
		QiYeItemInfoThread qiYeItemInfoThread = new QiYeItemInfoThread(handler,
				url, 2);
		Thread thread = new Thread(qiYeItemInfoThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
