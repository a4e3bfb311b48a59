/*
 * A fragment shows a paged list of items fetched by a background DaHuaThread, and it first shows a
 * copy cached in a file. onCreateView builds the views and reads the cache into list.
 * onActivityCreated then either starts a refresh 500 ms later, when nothing was cached, or builds
 * the header image and adapter from the cache. A pull-down requests page 1 with code 2, and the
 * footer requests the next pageNo with code 3. QiyeHandler receives each result on the main looper
 * and updates the footer, the header image and the adapter. The enabled state of footView stops a
 * second page request from starting while one is loading, and the "rightdahua" preference keeps
 * the last refresh time for a 30-minute staleness check.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.DaHuaThread;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.DahuaItemAdapter;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description:分页显示大话IT翻页 滑到底自动 自己手动
 */
@SuppressLint("HandlerLeak")
public class RightMenuDahuaItActivity extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Context context;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Created in initElements on the main looper, so worker results are handled on the UI thread;
     * it must exist before any post or message.
     */
    private QiyeHandler handler;
    private View topView;
    private View footView;
    private  View view;
    private TextView footText;
    private ProgressBar footerbar;
    private  DahuaItemAdapter adapter;
    private SharedPreferences preferences;
    /**
     * Holds the latest cached or received result, and only element 0 is read; codes 2 and 3
     * replace it with each new message.
     */
    private List<DaHuaItem> list;
    /**
     * The page last requested: it is raised before a footer load, reset to 1 on a refresh, and
     * lowered again when a footer load fails.
     */
    private int pageNo=1;
    private boolean fristLoad = true;
	private BaseActivity activity;
	/**
	 * Set only when the cache file parsed, and it tells onActivityCreated to build the header and
	 * adapter from that cache.
	 */
	private boolean flag = false;
	
	private String tag = "RightMenuDahuaItActivity";
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The host must be a BaseActivity, or this cast throws ClassCastException.
    	this.context = (Context) activity;
    	this.activity = (BaseActivity)activity;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_rightmenu_caigou, null);
		
		// Must run first, because it creates the handler and list views that the rest of this
		// method and the cache read use.
		initElements();//分页设置
		((TextView)view.findViewById(R.id.text_title)).setText("大画IT");
		
		ImageView jilu_title_back = (ImageView)view.findViewById(R.id.jilu_title_back);
		ImageView title_image =  (ImageView)view.findViewById(R.id.title_image);
		
		jilu_title_back.setOnClickListener(new View.OnClickListener() {//标题的返回键
			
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
		// Assigned before the cache read, which takes the last refresh time from this preference.
		preferences = context.getSharedPreferences("rightdahua",Context.MODE_PRIVATE);
		initIsHaveSDcardDate();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// With no cached list, the refresh spinner is shown after 500 ms to start the pull-down
		// load.
		if(list == null){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					pullToRefreshListView.setRefreshing(true);
					
				}
			}, 500);
			
		}
		
		if(flag){
			addTopImage();
			initDate();
		}
	}
	@Override
	public void onResume() {
		// Reattaches the held adapter, or builds one from the list kept across view rebuilds. The
		// footer click or scroll handler is installed here when a list is held, otherwise by the
		// first page (case 2).
		if(list!=null&&list.get(0)!=null){
			 if(adapter == null) adapter = new DahuaItemAdapter(context, list.get(0).getZhuanTiItemList());
				pullToRefreshListView.setAdapter(adapter);	
				adapter.notifyDataSetChanged();
				footerbar.setVisibility(View.GONE);
				footerlistener();
			}

		super.onResume();
	}
	/**
	 *@Description:底部的点击事件，包括自动翻页和手动翻页
	 *void
	 */
	private void footerlistener(){
		
		if(ElnoTroApplication.ListAuto){//自动翻页
			
			pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					// Loads the next page once scrolling stops with the last row (the footer)
					// visible; disabling footView blocks repeat requests until the handler enables
					// it again.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1
							&& footView.isEnabled()) {
						setPullToRefreshListViewMode();
						footView.setEnabled(false);
							
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {}
				
			}
			);
			
			
		}else if(!ElnoTroApplication.ListAuto) {//手动
			footText.setText("查看下20 条新闻");
			// Removing the scroll listener keeps manual mode from also loading pages
			// automatically.
			pullToRefreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!footView.isEnabled()) return;
					setPullToRefreshListViewMode();
				}
			});
		}
	}
	
	/**
	 * Raises pageNo before starting the worker, so from page 1 it requests page 2 with code 3,
	 * which tells the handler to append.
	 */
	private void setPullToRefreshListViewMode(){
		
		footText.setText("20条载入中..");
		footerbar.setVisibility(View.VISIBLE);
		pageNo++;
		
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		footView.setEnabled(false);
		
		DaHuaThread daHuaThread = new DaHuaThread(handler, 3,pageNo);
		Thread thread = new Thread(daHuaThread);
		thread.start();
	}
	/**
	 *@Description:判断sidcard数据是否存在
	 *void
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate(){
		
		try {
			// The file is read only on the first load or while no list is held, so view rebuilds
			// reuse the list already in memory.
			if(fristLoad||list == null){
				String path = FileName.getLeftMenudahuaitFragmentPath();
				
					FileInputStream fis = new FileInputStream(path);
					InputStreamReader isr = new InputStreamReader(fis);
					BufferedReader br  = new BufferedReader(isr);
					String line = null;
					StringBuffer buffer = new StringBuffer();
					while((line=br.readLine())!=null){
						buffer.append(line);
					}
					br.close();
					isr.close();
					list = ParseText.getZhauntiItemList(buffer.toString());
					// Set only after a successful parse; any of the caught exceptions below clears
					// it again.
					flag = true;
					fristLoad = false;
					Date date = new Date();
					final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The default is the current time, so a missing preference gives a difference
					// of 0 and no refresh. Example: saved 10:00:00, now 10:31:00 gives 1860 s,
					// which is over 1800, so a refresh starts.
					String time = preferences.getString("rightdahua", dateFormat.format(date));
					long timedif = (date.getTime() - dateFormat.parse(time).getTime() ) / 1000;
					if(timedif > 1800){
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								pullToRefreshListView.setRefreshing(true);
								
							}
						});
						
						
					}
					
			}
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			flag = false;
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		} catch (ParseException e) {
			flag = false;
			e.printStackTrace();
		}
		
	}
	
	
	public void addTopImage(){
		ListView listView = pullToRefreshListView.getRefreshableView();
		// The header must be added before initDate sets the adapter.
		listView.addHeaderView(topView);
		showTop();
	}
	
	/** 
	 * @Description:视图顶部图片的显示
	 * void
	*/
	public void showTop(){
		// Loads the image asynchronously only when mark is not 1 and the link is non-empty;
		// otherwise it shows the placeholder and removes the click handler.
		if(list != null && list.get(0) != null  && list.get(0).getImg_link()!=null){
			ImageView imgTop = (ImageView) topView.findViewById(R.id.zhuanti_more_image);
			boolean b = list.get(0).getImg_link() != null && list.get(0).getImg_link().length() > 0;
			
			if(list.get(0).getMark() != 1 && b){//1.设置过.2.链接正常
				
					GetNetPicTask getPicTask = new GetNetPicTask(imgTop, list.get(0).getImg_link(), context);
					getPicTask.execute("");	
					imgTop.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try{	
								Intent intent = new Intent(context,DaHuaWebViewActivity.class);
								// The list is read when the click happens, so the link follows the
								// latest list rather than the one present when the listener was
								// set.
								intent.putExtra("url", list.get(0).getA_link());
								startActivity(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				
			}else{
				imgTop.setImageResource(R.drawable.image_dahua_placeholder);
				imgTop.setOnClickListener(null);
			}
			
		}
		
	}
	
	/**
	 *@Description:ListView底部下拉加载刷刷新数据
	 *void
	 */
	public void Xiaflaush(){
		
	
			// Appends the items of the page just received to the existing adapter, so initDate
			// must have created the adapter first.
			for(int i = 0;i<list.get(0).getZhuanTiItemList().size();i++){
				adapter.addNewsItem((ZhuanTiItem)list.get(0).getZhuanTiItemList().get(i));
			}
			adapter.notifyDataSetChanged();
	
	}
	/**
	 * 
	 * @Description:这里主要是给ListView加上适配器，还有点击事件
	 * void
	 */
	public void initDate(){
		
		
		// A new adapter over the first element's items replaces the old one, so a refresh drops
		// any pages that were appended.
		adapter = new DahuaItemAdapter(context, list.get(0).getZhuanTiItemList());
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// parent's adapter wraps the header and footer, so position counts them too;
					// those rows give a null item here and are skipped.
					ZhuanTiItem item = (ZhuanTiItem) ((Adapter) parent.getAdapter()).getItem(position);
					
					if(item!=null){
						Intent intent = new Intent(context,DaHuaWebViewActivity.class);
						intent.putExtra("url", item.getUrl());
						startActivity(intent);
					}
				
			}
		});
		
	}
	
	private void initElements() {
		
		handler = new QiyeHandler(context.getMainLooper());
		pullToRefreshListView = (PullToRefreshListView)view. findViewById(R.id.right_listviewpull);
		// Only pull-from-start is enabled, so onPullUpToRefresh is never reached.
		pullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
	
		topView = LayoutInflater.from(context).inflate(R.layout.zhuanti_more_image, null);
		footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		final ListView listView = pullToRefreshListView.getRefreshableView();
		
		// The footer is added before any adapter is set, because older ListView versions reject a
		// footer added after setAdapter.
		listView.addFooterView(footView);
	
		// 初始化底部点击更多按钮，和进度条
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	
	}

	private class QiyeHandler extends Handler{
		@SuppressLint("HandlerLeak")
		public QiyeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Codes: 2 replaces the list, 3 appends a page, 4 means no content, and 5 means a
			// network error. Codes 3 and 4 do nothing when no list is held yet.
			switch (msg.what) {
			case 2:
				// With no list yet (fresh install) this first page also adds the header and the
				// footer's listener.
				if(list == null){
					list = (List<DaHuaItem>) msg.obj;
					addTopImage();
					footerlistener();
				}
				if(list != null && list.get(0) != null){
					pageNo = 1;
					list = (List<DaHuaItem>) msg.obj;
					// Paging rule: with totalSize 45, (45-1)/20+1 = 3 pages, so the footer stays
					// clickable only while pageNo is below 3. The total is read from the list just
					// received in msg.obj.
					if(pageNo < ((list.get(0).getTotalSize()-1) / 20 + 1)){
						footView.setEnabled(true);
						footText.setText("查看下20 条");
					}else{
						footView.setEnabled(false);
						footText.setText("已显示了全部信息");
						
					}
					footerbar.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					showTop();
					initDate();
				}
				break;
			case 3:
				
				if(list != null && list.get(0) != null){
					// Here the footer state comes from the list held before this message, and the
					// list is replaced only afterwards.
					if(pageNo < ((list.get(0).getTotalSize()-1) / 20 + 1)){
						footView.setEnabled(true);
						footText.setText("查看下20 条");
					}else{
						footView.setEnabled(false);
						footText.setText("已显示了全部信息");
					}
					footerbar.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					list = (List<DaHuaItem>) msg.obj;
					showTop();
					Xiaflaush();
				}
				break;
			case 4:
				if(list != null && list.get(0) != null){
					if(pageNo < ((list.get(0).getTotalSize()-1) / 20 + 1)){
						footView.setEnabled(true);
						footText.setText("查看下20 条");
					}else{
						footView.setEnabled(false);
						footText.setText("已显示了全部信息");
						
					}
					footerbar.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					ToastUtil.showCenterLayout(context, "没有找到相关内容");
				}
				break;
			case 5:
				footText.setText("查看下20 条");//当有异常异常是可以点击查看下20条
				footView.setEnabled(true);
				// The progress bar is visible only during a footer load, so a failed page request
				// lowers pageNo to ask for the same page again, while a failed pull-down leaves
				// pageNo unchanged.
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

	@SuppressLint("SimpleDateFormat") @Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
		// Saves this refresh time for the 30-minute staleness check done when the cache is read.
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String refreshDate = dateFormat.format(date);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("rightdahua", refreshDate);
		editor.commit();
		
		
		
		// The label shows the abbreviated current date and time under the pull-down header.
		String label = DateUtils.formatDateTime(
				context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshListView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		
		// Code 2 with page 1 makes the handler replace the list and reset paging.
		DaHuaThread daHuaThread = new DaHuaThread(handler, 2,1);
		Thread thread = new Thread(daHuaThread);
		thread.start();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
}
