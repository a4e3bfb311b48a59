/*
 * Shows a pull-to-refresh list of items taken from element 0 of a DaHuaItem list. The list comes
 * first from a cache file and then from the network. onCreateView wires the views and reads the
 * cache. onActivityCreated then either builds the adapter from that cache or, if nothing was read,
 * starts a refresh. Network loads run as QiyeThread tasks on new threads and report back through
 * RightMenuCaigouHandler on the main looper, which either replaces the list or appends a further
 * page. pageNo and the footer text's enabled state are shared between the footer listeners and the
 * handler, to page through results and keep loads from overlapping.
 */
package com.sysanor.bytenews.ui.rigth.activity;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.QiyeThread;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the refresh listener itself, so pull gestures on the list arrive at the two
 * on...ToRefresh methods below.
 */
public class RightMenuCaigouAcitivity extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Host activity cast in onAttach; the title buttons and sliding-menu calls need it, so the
	 * fragment only works inside a BaseActivity.
	 */
	private BaseActivity activity;
	private Context context;
	private SharedPreferences preferences;
	private PullToRefreshListView right_listviewpull;
	private View view;
	/**
	 * Created on the main looper, so messages sent from QiyeThread worker threads are handled on
	 * the UI thread, where views may be touched.
	 */
	private RightMenuCaigouHandler handler;
	private ImageView jilu_title_back;// 标题标志
	private TextView text_title;// 标题文字

	/**
	 * 底部刷新布局，显示进度条和显示内容
	 */
	private View footView; // 底部刷新视图定义；
	private ProgressBar footerbar; // 定义的刷新进度条
	private TextView footText; // 底部显示提示文本

	/**
	 * Parsed result of the cache or of the last network load; only element 0 is read, for its item
	 * list and total size. It stays null when no cache could be read, which makes
	 * onActivityCreated start a refresh.
	 */
	private List<DaHuaItem> list;// 获取的默认列表
	private RightMenuCaigouAdapter adapter;

	/**
	 * Last page requested; load-more increments it before starting the thread, and handler cases 4
	 * and 5 roll it back on failure.
	 */
	private int pageNo = 1;// 数据页数
	/**
	 * Lets the cache be read only once per fragment instance, unless list is still null.
	 */
	private boolean fristLoad = true;
	/**
	 * True once the cache was read and parsed, so onActivityCreated can build the adapter at once.
	 */
	private boolean flag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_rightmenu_caigou, null);
		// Must exist before initIsHaveSDcardDate runs below, because that method may post to it.
		handler = new RightMenuCaigouHandler(context.getMainLooper());
		right_listviewpull = (PullToRefreshListView) view
				.findViewById(R.id.right_listviewpull);
		right_listviewpull.setOnRefreshListener(this);
		// Both directions until data arrives; setPullToRefreshListViewMode later narrows this to
		// pull-down only, and further pages are fetched through the footer.
		right_listviewpull.setMode(PullToRefreshBase.Mode.BOTH);
		text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText("采购风云汇");
		addFoot();
		jilu_title_back = (ImageView) view.findViewById(R.id.jilu_title_back);
		ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
		jilu_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("leftMenu");
				activity.getSlidingMenu().showMenu();
			}
		});

		title_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("rightMenu");
				activity.getSlidingMenu().showMenu();
			}
		});
		activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		activity.setCurLeftMenuType(1);
		// Must be set before initIsHaveSDcardDate, which reads the stored last pull-down time from
		// it.
		preferences = context.getSharedPreferences("rightcaigou", 0);
		initIsHaveSDcardDate();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// No cached list: after 500 ms the list is put into its refreshing state, so page 1 is
		// fetched without a user pull.
		if (list == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					right_listviewpull.setRefreshing(true);
				}
			}, 500);
		}
		// Cache was parsed, so the adapter is built from it while any network refresh is still
		// pending.
		if (flag) {
			initData();
		}

	}

	/**
	 * 添加底部数据
	 * */
	private void addFoot() {
		// The footer is added before any adapter is set, so the ListView wraps the adapter; the
		// footer's position then yields a null item in onItemClick.
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);// 可以在这里控制进度与文本；
		ListView listView = right_listviewpull.getRefreshableView();
		listView.addFooterView(footView);// 添加底部显示的view视图；
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);// 得到底部进度条
		footText = (TextView) footView.findViewById(R.id.footlast);// 得到显示提示的文本
		footText.setVisibility(View.VISIBLE);
	}

	/*
	 * listview底部监听器-->包括手动加载和自动加载
	 */
	private void footerlistener() {
		System.out.println("ElnoTroApplication.ListAuto-->"
				+ ElnoTroApplication.ListAuto);
		// Auto mode fetches the next page when scrolling stops with the last row visible.
		// footText's enabled state works as a lock: it is cleared when a load starts and set again
		// by every handler case, so a second idle scroll during a load does nothing.
		if (ElnoTroApplication.ListAuto) { // 自动加载
			right_listviewpull.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1
							&& footText.isEnabled()) {
						footerbar.setVisibility(View.VISIBLE);
						footText.setText("20条载入中..");
						pageNo++;
						QiyeThread thread = new QiyeThread(handler, 3, pageNo);
						new Thread(thread).start();
						footText.setEnabled(false);
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

		} else if (!ElnoTroApplication.ListAuto) {// 手动加载
			// Disabling footText before starting the thread keeps repeat taps from starting a
			// second load, since a disabled view ignores clicks; the handler enables it again.
			footText.setText("查看下20 条新闻");
			right_listviewpull.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setText("20条载入中..");
					footText.setEnabled(false);
					pageNo++;
					QiyeThread thread = new QiyeThread(handler, 3, pageNo);
					new Thread(thread).start();
				}
			});
		}
	}

	/*
	 * 上划刷新
	 */
	public void Xiaflaush() {
		// Appends every item of the newly fetched page to the adapter's list; at this point list
		// holds only that page, as set by handler case 3.
		for (int i = 0; i < list.get(0).getZhuanTiItemList().size(); i++) {
			adapter.addNewsItem((ZhuanTiItem) list.get(0).getZhuanTiItemList().get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化默认数据
	 * */
	private void initData() {
		// The adapter keeps the item list it is given, so later appends through addNewsItem go
		// into that same list.
		adapter = new RightMenuCaigouAdapter(context, list.get(0)
				.getZhuanTiItemList());
		right_listviewpull.setAdapter(adapter); // 设置adapter
		setPullToRefreshListViewMode();
		right_listviewpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZhuanTiItem item = (ZhuanTiItem) parent.getAdapter().getItem(position);
				// Null when the footer row is tapped, so only real items open the detail screen.
				if(null!=item){
					 Intent intent = new Intent(context, CaiGouItemInfoActivity.class);
					 intent.putExtra("id", item.getId());
					 startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载缓存中的数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			// Runs on the first view creation, or later only if no list was obtained yet.
			if (fristLoad || list == null) {
				String path = FileName.getLeftMenuCaigouFragmentPath();
				// Any failure here, such as a missing file or a parse error, lands in the catch
				// and clears flag, so no adapter is built from the cache.
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are joined with no separator.
					buffer.append(line);
				}
				br.close();
				isr.close();
				list = ParseText.getZhauntiItemList(buffer.toString());
				flag = true;
				fristLoad = false;
				// 下拉更新刷新时间记录控制
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String currentTime = dateFormat.format(date);
				// With no stored time the default is now, so the age is 0 and no refresh is
				// started.
				String defaultTime = preferences.getString("rightcaigou",
						currentTime);
				// Age in whole seconds, since the format keeps nothing finer than seconds.
				// Example: stored 10:00:00 and now 10:31:05 gives 1865, above 1800, so a refresh
				// starts; at 10:20:00 it gives 1200 and the cache is shown as is.
				long time = (date.getTime() - dateFormat.parse(defaultTime)
						.getTime()) / 1000;
				if (time > 1800) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							right_listviewpull.setRefreshing(true);
						}
					});
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
	}

	/**
	 * 设置下拉或上拉模式
	 */
	private void setPullToRefreshListViewMode() {
		// Example: totalSize 45 gives 2.25, so pages 1 and 2 keep the footer active and page 3
		// shows the all-shown text and disables it. Float division keeps a partial last page
		// counted; with totalSize 40 (2.0), page 2 already ends paging.
		if (pageNo < list.get(0).getTotalSize() / 20.0f) {
			right_listviewpull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			footerlistener();
		} else {

			right_listviewpull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			footText.setText("已显示了全部信息");
			footText.setEnabled(false);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stores this refresh time for the 30-minute check in initIsHaveSDcardDate and shows it as
		// the header's last-updated label.
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshDate = dateFormat.format(date);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("rightcaigou", refreshDate);
		editor.commit();
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		right_listviewpull.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Always page 1; handler case 2 takes the result and restarts paging.
		QiyeThread thread = new QiyeThread(handler, 2, 1);
		new Thread(thread).start();
	}

	/**
	 * Does nothing; later pages come through the footer listeners.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private class RightMenuCaigouAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ZhuanTiItem> list;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public RightMenuCaigouAdapter(Context context, List<ZhuanTiItem> list) {
			this.list = list;
			initImageLoader();
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 初始化imageLoader
		 * */
		private void initImageLoader() {
			this.imageLoader = ImageLoader.getInstance();
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_big_logo) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_big_logo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_big_logo) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
					.build(); // 创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Used by Xiaflaush; the caller must call notifyDataSetChanged afterwards for the rows to
		 * appear.
		 */
		public void addNewsItem(ZhuanTiItem newsitem) {
			list.add(newsitem);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Row views are reused, and the holder saves the findViewById lookups on each reuse.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(
						R.layout.right_caigou_listveiw_item, null);
				hodler.title = (TextView) convertView
						.findViewById(R.id.caigou_title);
				hodler.image = (ImageView) convertView
						.findViewById(R.id.caitou_image);
				hodler.content = (TextView) convertView
						.findViewById(R.id.caigou_content);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.title.setText(list.get(position).getTitle1());
			hodler.content.setText(list.get(position).getDigest());
			// 加载图片
			if (!HttpUtil.isWifiConnected(context)) {// 如果为2G，则判断是否显示图片
				if (!ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(null, hodler.image, options);
				} else {
					imageLoader.displayImage(
							list.get(position).getImage1(), hodler.image,
							options);
				}
			} else {// wifi网络下下载显示图片
				imageLoader.displayImage(list.get(position).getImage1(),
						hodler.image, options);
			}
			return convertView;
		}

		/**
		 * listview里面的内部控件公共类
		 */
		private class ViewHodler {
			TextView title;
			ImageView image;
			TextView content;
		}
	}

	/**
	 * 处理handler消息
	 * */
	private class RightMenuCaigouHandler extends Handler {
		public RightMenuCaigouHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case re-enables footText and hides the footer progress bar, which releases the
			// load lock taken by the footer listeners.
			switch (msg.what) {
			case 0:
				footText.setEnabled(true);
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				break;
			case 1:
				footText.setEnabled(true);
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				break;
			case 2:
				// 修改listview默认数据
				footText.setEnabled(true);
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				// A pull-down always requests page 1, so this result replaces the list and
				// rebuilds the adapter, and paging starts again from page 1.
				pageNo = 1;
				list = (List<DaHuaItem>) msg.obj;
				right_listviewpull.onRefreshComplete();
				initData();
				break;
			// Appends the fetched page, then re-checks whether more pages remain.
			case 3:
				footText.setEnabled(true);
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				// 数据更新
				right_listviewpull.onRefreshComplete();
				list = (List<DaHuaItem>) msg.obj;
				Xiaflaush();
				setPullToRefreshListViewMode();
				break;
			case 4:
				// 加载服务器内容出错
				if (footerbar.getVisibility() == View.VISIBLE) pageNo--;
				footText.setEnabled(true);
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				right_listviewpull.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "数据加载出错");
				break;
			case 5:
				// 网络异常
				if (footerbar.getVisibility() == View.VISIBLE) pageNo--;
				footText.setEnabled(true);
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				right_listviewpull.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "网络异常");
				break;
			}
		}
	}
}
