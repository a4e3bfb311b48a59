/*
 * Shows a pull-to-refresh list for a sliding-menu screen, filled first from a cached file and then
 * from background JiLuThread loads whose results come back as messages to QiyeHandler on the main
 * looper. onCreateView builds the views and tries the cache. onActivityCreated then either
 * schedules an automatic refresh (no list yet) or binds the header and adapter from the cached
 * list. A pull-down refresh records a timestamp and requests page 1. The footer increments pageNo
 * and requests the next page, either automatically at the end of a scroll or by a tap, depending
 * on ElnoTroApplication.ListAuto. The list's first element supplies both the header image and the
 * rows, and its total size decides whether more pages remain.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.task.JiLuThread;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.DahuaItemAdapter;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RightMenuJiluChinaActivity extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private View view;
	private Dialog dialog;
	private QiyeHandler handler;
	private Context context;
	private PullToRefreshListView pullToRefreshListView;
	private ListView l;
	private DahuaItemAdapter adapter;
	private List<DaHuaItem> list;
	private View topView;
	private ImageView title_image;
	private View footView;
	private ProgressBar footerbar;
	private TextView footText;
	/**
	 * Last page requested: reset to 1 by a refresh, incremented before a load-more, and stepped
	 * back by message 5 when a load-more fails.
	 */
	private int pageNo = 1;
	/**
	 * The cache file is read only while this is true or the list is still null.
	 */
	private boolean fristLoad = true;
	/**
	 * Set when the cache parsed without error; onActivityCreated then binds the cached list to the
	 * header and adapter.
	 */
	private boolean flag=false;
	private SharedPreferences preferences;
	private BaseActivity activity;

	
	/**
	 * Keeps the host both as a Context and as a BaseActivity; a host that is not a BaseActivity
	 * makes the cast throw ClassCastException.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.activity = (BaseActivity) activity;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_rightmenu_caigou, null);
		
		preferences = context.getSharedPreferences("bitewatchtime", Context.MODE_PRIVATE);

		// Needs view and context already set; it also creates the handler that
		// initIsHaveSDcardDate may post to.
		initElements();

		((TextView)view.findViewById(R.id.text_title)).setText("纪录中国");

		ImageView jilu_title_back = (ImageView) view
				.findViewById(R.id.jilu_title_back);

		title_image = (ImageView) view.findViewById(R.id.title_image);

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
		
		// Replaces the preferences set above; the refresh timestamp is read and written under key
		// rightjulu in this file.
		preferences=context.getSharedPreferences("rightjulu", Context.MODE_PRIVATE);
		
		((BaseActivity) activity).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		((BaseActivity) activity).setCurLeftMenuType(1);
		// Must run after initElements, because it uses the handler and pullToRefreshListView.
		initIsHaveSDcardDate();
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no cached list, starts a refresh 500 ms later through the main-looper handler by
		// putting the list view into its refreshing state.
		if(list==null){
			handler.postDelayed(new Runnable() { // 设置自动刷新

				@Override
				public void run() {
					pullToRefreshListView.setRefreshing(true);
				}
			}, 500);
		}
		if (flag) {
			addTopImage();
			initDate();
		}
	}
	/**
	 * Reads the whole cache file line by line, dropping the line breaks, and parses it into list.
	 * Any exception, such as a missing file or a parse error, clears flag and leaves list as it
	 * was.
	 */
	private void initIsHaveSDcardDate(){
		try{
			if(fristLoad||list==null){
				String path=FileName.getLeftMenuJiluChinaFragmentPath();
				FileInputStream fis=new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);  //字节流向字符流
				BufferedReader br = new BufferedReader(isr);         //节点流转处理流
				StringBuffer buffer = new StringBuffer();            //读取的字符串
				String line;   
				while((line = br.readLine()) != null) {
				   buffer.append(line);
				}   
				br.close();                                        
				isr.close();
				list=ParseText.getZhauntiItemList(buffer.toString());
				flag=true;
				fristLoad=false; 
				
				//设置更新时间
				Date date=new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// With no stored time the default is now, so the elapsed time is about 0 and no
				// refresh is posted.
				String time=preferences.getString("rightjulu", sdf.format(date));
				long i=(date.getTime()-sdf.parse(time).getTime())/1000;
 				// Elapsed seconds since the last refresh; for example, stored 10:00:00 and now
 				// 10:45:00 gives 2700, which is over 1800, so a refresh is posted.
 				if (i > 60 * 30) { // 半小时自动更新一次
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							pullToRefreshListView.setRefreshing(true);
						}
					});
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			flag=false;
		}
	}

	// 增加头部广告Imageview
	public void addTopImage() {
		// The header goes on the inner ListView; showTop then fills it from list.get(0).
		l = pullToRefreshListView.getRefreshableView();
		l.addHeaderView(topView);
		showTop();
	}

	/**
	 * Loads the header image only when the first element has a non-empty image link and a mark
	 * other than 1. Otherwise it shows the placeholder and removes the click listener, so a link
	 * from earlier data stays inert.
	 */
	public void showTop() {
		ImageView imgTop = (ImageView) topView
				.findViewById(R.id.zhuanti_more_image);
		boolean b=true;
		if(list.get(0).getImg_link()==null||list.get(0).getImg_link().length()<1){
			b=false;
		}
		if(list.get(0).getMark()!=1&&b){
			GetNetPicTask getPicTask = new GetNetPicTask(imgTop,
					list.get(0).getImg_link(), context);
			getPicTask.execute("");

			imgTop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context,
								DaHuaWebViewActivity.class);
						// list is read at click time, so after a refresh the newest link opens.
						intent.putExtra("url", list.get(0).getA_link());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			imgTop.setImageResource(R.drawable.image_jilu_placeholder);
			imgTop.setOnClickListener(null);
		}
		
	}

	@Override
	public void onResume() {
		// Every resume requests page 1 again, and footerlistener re-reads ListAuto.
		JiLuThread jiLuThread = new JiLuThread(handler, 2, 1);
		Thread th = new Thread(jiLuThread);
		th.start();
		footerlistener();
		super.onResume();

	}
	/**
	 * Appends the items of list.get(0), which the handler has just replaced with the new page,
	 * onto the existing adapter rows.
	 */
	public void Xiaflaush() {
		if(list!=null){
			for (int i = 0; i < list.get(0).getZhuanTiItemList().size(); i++) {
				adapter.addNewsItem(list.get(0).getZhuanTiItemList().get(i));
		 	}
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void footerlistener() {
		//上拉加载
		if (ElnoTroApplication.ListAuto) {
			pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 滑到底部后滑动状态停止自动加载
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1
							&& footView.isEnabled()) {
						setPullToRefreshListViewMode();
						footView.setEnabled(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		} else {
			if (!ElnoTroApplication.ListAuto) {
				footText.setText("查看下20 条新闻");
				pullToRefreshListView.setOnScrollListener(null);
				// In tap mode a tap on the footer text loads the next page, but only while the
				// footer is enabled.
				footText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (footView.isEnabled()) {
							setPullToRefreshListViewMode();
						}
					}
				});
			}
		}
	}
	private void setPullToRefreshListViewMode() {
		// 自动加载下
		footText.setText("20条载入中..");
		footerbar.setVisibility(View.VISIBLE);
		// Incremented before the thread starts, so with pageNo 1 the request is for page 2.
		pageNo++;
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		footView.setEnabled(false);
		JiLuThread jiLuThread = new JiLuThread(handler, 3, pageNo);
		Thread th = new Thread(jiLuThread);
		th.start();
	}
	public void initDate(){
		// Replaces any earlier adapter with the item list of the first element; used after the
		// first load and after each refresh.
		adapter = new DahuaItemAdapter(context, list.get(0).getZhuanTiItemList());
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses parent's adapter rather than the field because of the header and footer.
				// Taps on them yield a null item, which the check below skips.
				ZhuanTiItem item = (ZhuanTiItem) ((Adapter) parent.getAdapter())
						.getItem(position);
				if (item != null) {
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.putExtra("articleId", item.getId());
					intent.putExtra("apiId", "81");
					startActivity(intent);
				}
			}
		});
	}

	private void initElements() {
		// Bound to the main looper, so handleMessage touches views on the UI thread even when
		// JiLuThread sends from its own thread.
		handler = new QiyeHandler(context.getMainLooper());
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.right_listviewpull);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		topView = LayoutInflater.from(context).inflate(
				R.layout.zhuanti_more_image, null);

		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);

		
		l = pullToRefreshListView.getRefreshableView();
		// The footer is added here, before initDate sets any adapter.
		l.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);

		footText.setVisibility(View.VISIBLE);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//设置更新时间
		Date date=new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Same pattern that initIsHaveSDcardDate parses to measure elapsed time.
		String time=sdf.format(date);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("rightjulu", time);
		editor.commit();
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Same arguments as in onResume, the request used for page 1.
		JiLuThread jiLuThread = new JiLuThread(handler, 2, 1);
		Thread th = new Thread(jiLuThread);
		th.start();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Handles message codes: 1 first list, 2 refresh result, 3 next page, 4 no content, 5 network
	 * error. Each code that ends a load hides the footer progress and completes the
	 * pull-to-refresh.
	 */
	private class QiyeHandler extends Handler {
		public QiyeHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				list = (List<DaHuaItem>) msg.obj;

				addTopImage();
				initDate();
				break;
			case 2://刷新执行
				// With no list yet (fresh install) this first page also adds the header. The page
				// check uses the new list's total after msg.obj replaces it.
				if (list == null) {
					list = (List<DaHuaItem>) msg.obj;
					addTopImage();
				}
				if (list != null && list.get(0) != null) {
					list = (List<DaHuaItem>) msg.obj;
					pageNo = 1;
					// Page count is (total - 1) / 20 + 1. A total of 45 gives 3 pages, so page 1
					// leaves the footer enabled; a total of 20 gives 1 page and disables it.
					if (pageNo < (list.get(0).getTotalSize() - 1) / 20 + 1) {
						footView.setEnabled(true);
						footText.setText("查看下20 条");
					} else {
						footView.setEnabled(false);
						footText.setText("已显示了全部信息");
					}
					footerbar.setVisibility(View.GONE);
					
					pullToRefreshListView.onRefreshComplete();
					showTop();
					initDate();
				}
				break;
			case 3:// 加载更多
				// Checks the already incremented pageNo against the total of the old list, before
				// msg.obj replaces it below.
				if (pageNo < (list.get(0).getTotalSize() - 1) / 20 + 1) {
					footView.setEnabled(true);
					footText.setText("查看下20 条");
				} else {
					footView.setEnabled(false);
					footText.setText("已显示了全部信息");
				}
				footerbar.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
				list = (List<DaHuaItem>) msg.obj;
				showTop();
				Xiaflaush();
				break;

			case 4:
				footView.setEnabled(false);
				footText.setText("已显示了全部信息");
				footerbar.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "没有找到相关内容");
				break;

			case 5:
				footText.setText("查看下20 条");
				footView.setEnabled(true);
				// A visible progress bar means a load-more was in flight and pageNo was already
				// incremented. Decrementing it makes a retry ask for the same page.
				if (footerbar.getVisibility() == View.VISIBLE) pageNo--;
				footerbar.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
				ToastUtil.showCenterLayout(context, "网络异常");
				break;
			default:
				break;
			}
		}
	}
}
