/*
 * Shows a pull-to-refresh list of items with a promo image header. The data comes from background
 * QiyeThread workers that report back through QiyeHandler on the main thread. onCreate shows a
 * blocking progress dialog and starts the first load; message 1 dismisses it, adds the header once
 * and builds the adapter. Pulling down reloads page 1 and rebuilds the adapter with message 2, and
 * pulling up appends the next page with message 3. Messages 4 and 5 only end the refresh and show
 * an error toast, and the fields list, pageNo and adapter are replaced only from the handler.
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
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.task.QiyeThread;
import com.sysanor.bytenews.ui.adapter.DahuaItemAdapter;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 专题界面
 * 
 * 
 */
public class QiYeActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageButton qiye_title_back;
	private PullToRefreshListView pullToRefreshListView;
	private Context context;
	private Dialog dialog;
	private QiyeHandler handler;
	/**
	 * Latest result from a worker; every reader uses only its first element, which carries the
	 * header image data, the total item count and the page's items.
	 */
	private List<DaHuaItem> list;
	private DahuaItemAdapter adapter;
	private View topView;
	private SharedPreferences preferences;
	/**
	 * Number of the last page shown; a pull-down refresh resets it to 1 and each appended page
	 * raises it by one.
	 */
	private int pageNo = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.qiyeinfo_layout);
		ActivityManager.getInstance().addActivity(QiYeActivity.this);
		context = QiYeActivity.this;
		// 显示dialog
		dialog = ShowDialog.getDialog(QiYeActivity.this, R.style.dialog3,
				R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		preferences = context.getSharedPreferences("qiyeitem",
				Context.MODE_PRIVATE);

		// initElements must run before getThreadDate, because it creates the handler that the
		// worker thread is given.
		initElements();
		getThreadDate();
		setListener();
	}

	/**
	 * Called only from the first load, so the header view is added a single time; later refreshes
	 * only repaint it through showTop.
	 */
	public void addTopImage() {
		// 添加头部
		ListView actualListView = pullToRefreshListView.getRefreshableView();
		actualListView.addHeaderView(topView);
		showTop();

	}

	public void showTop() {
		// topView
		ImageView imgTop = (ImageView) topView
				.findViewById(R.id.zhuanti_more_image);
		// Requires list to be non-empty; the image is fetched only when the first element's mark
		// is not 1 and its image link is non-empty.
		boolean b = list.get(0).getImg_link() != null
				&& list.get(0).getImg_link().length() > 0;
		if (list.get(0).getMark() != 1 && b) {
			GetNetPicTask getPicTask = new GetNetPicTask(imgTop, list.get(0)
					.getImg_link(), this);
			// 加载图片
			getPicTask.execute("");
			// The listener reads list.get(0) at click time, so after a refresh it opens the link
			// of the newest result.
			imgTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent(context,
								DaHuaWebViewActivity.class);
						intent.putExtra("url", list.get(0).getA_link());
						startActivity(intent);
						StatService.onEvent(QiYeActivity.this, "adv_caigou",
								"pass", 1);
						StatService.onEvent(QiYeActivity.this, "adv_caigou",
								"采购广告", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// Clearing the listener stops a link from an earlier result from staying clickable
			// behind the placeholder.
			imgTop.setImageResource(R.drawable.image_caigou_placeholder);
			imgTop.setOnClickListener(null);
		}
	}

	/**
	 * 上拉加载更多
	 */
	public void Xiaflaush() {
		// 更新专题
		for (int i = 0; i < list.get(0).getZhuanTiItemList().size(); i++) {
			// Appends each item of the newly fetched page to the existing adapter, so earlier
			// pages stay in place; the list is redrawn once after the loop.
			adapter.addNewsItem(list.get(0).getZhuanTiItemList().get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置mode
	 */
	private void setPullToRefreshListViewMode() {

		// Pull-up stays enabled while more pages remain, assuming 20 items per page; with a total
		// of 45, pages 1 and 2 are below 2.25 and allow both directions, while page 3 allows only
		// pull-down.
		if (pageNo < (list.get(0).getTotalSize()) / 20f) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	public void initDate() {

		// A new adapter replaces any earlier one, so a refresh drops appended pages and shows only
		// the fresh first page.
		adapter = new DahuaItemAdapter((context), (list.get(0)
				.getZhuanTiItemList()));
		pullToRefreshListView.setAdapter(adapter);

		setPullToRefreshListViewMode();
		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position counts header rows, so the item is looked up through the
						// list's own wrapping adapter, which yields null for a header row; that
						// case is ignored.
						ZhuanTiItem zhuantiItem = (ZhuanTiItem) parent
								.getAdapter().getItem(position);
						if (zhuantiItem == null) {
							return;
						}
						// 跳转
						Intent intent = new Intent(QiYeActivity.this,
								CaiGouItemInfoActivity.class);
						intent.putExtra("id", zhuantiItem.getId());
						startActivity(intent);
					}
				});

	}

	private void setListener() {
		qiye_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QiYeActivity.this.finish();
			}
		});

	}

	private void getThreadDate() {
		// Runs the request off the main thread for page 1; the result comes back through handler.
		QiyeThread qiyeThread = new QiyeThread(handler, 1, 1);
		Thread thread = new Thread(qiyeThread);
		thread.start();
	}

	private void initElements() {
		// Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
		handler = new QiyeHandler(context.getMainLooper());
		qiye_title_back = (ImageButton) findViewById(R.id.qiye_title_back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.tuijian_listviewpull);
		// Only pull-down is allowed until the first page reports how many items exist.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);

		// topView
		topView = LayoutInflater.from(context).inflate(
				R.layout.zhuanti_more_image, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 将刷新的更新时间记录在preferences中
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshDate = dateFormat.format(date);
		// The refresh time is saved as text under the key qiyeitem, in the preferences file of the
		// same name.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("qiyeitem", refreshDate);
		editor.commit();
		
		// Separately, an abbreviated date and time in the device's locale becomes the pull
		// header's last-updated label.
		String label = DateUtils.formatDateTime(
				context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
		// Requests page 1 again; the handler's refresh case resets pageNo to 1 to match.
		QiyeThread qiyeThread = new QiyeThread(handler, 2, 1);
		Thread thread = new Thread(qiyeThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The thread asks for the next page; the page number is raised once that page arrives.
		QiyeThread qiyeThread = new QiyeThread(handler, 3, pageNo + 1);
		Thread thread = new Thread(qiyeThread);
		thread.start();

	}

	private class QiyeHandler extends Handler {
		public QiyeHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				list = (List<DaHuaItem>) msg.obj;
				// The header is added before the adapter is set, because older Android versions
				// reject headers added to a ListView after its adapter.
				addTopImage();
				initDate();
				break;
			case 2:
				list = (List<DaHuaItem>) msg.obj;
				// 停止刷新
				pullToRefreshListView.onRefreshComplete();
				// The header view already exists from the first load, so only its image and click
				// target are refreshed.
				showTop();
				pageNo = 1;
				initDate();
				break;
			case 3:
				// 停止刷新
				pullToRefreshListView.onRefreshComplete();
				list = (List<DaHuaItem>) msg.obj;
				showTop();
				// Raised before the mode check, so the check sees the page just loaded.
				pageNo++;
				setPullToRefreshListViewMode();
				Xiaflaush();
				break;
			case 4:
				// 停止刷新
				pullToRefreshListView.onRefreshComplete();
				// Errors keep the current list and page number; only the refresh indicator stops.
				ToastUtil.showCenterLayout(context, "数据加载出错");
				break;
			case 5:
				// 停止刷新
				pullToRefreshListView.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "网络异常");
				break;
			default:
				break;
			}

		}

	}

}
