/*
 * Shows a pull-to-refresh news list for one columnist, seeded from a cached JSON file and
 * refreshed by background LeftByteWatchThread downloads. onCreateView reads and parses the file,
 * and if the last refresh time kept in SharedPreferences is over 30 minutes old it starts a
 * refresh. A pull-down requests page 1, and the footer asks for the next page, either
 * automatically on scroll or by click depending on ElnoTroApplication.ListAuto. Results come back
 * through ZuixinHandler on the main looper: what 2 replaces the list, 3 appends to it and 0
 * reports a network error. itemlist, page, adapter and the footer's enabled state are shared
 * across all these paths.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class BJ_Dj_Fragment extends Fragment implements
		OnRefreshListener2<ListView> {
	private PullToRefreshListView pullToRefreshScrollView;
	private View view;
	private ZuixinHandler handler;
	private List<Actile> itemlist;
	private ImageView bytewatch_image;
	private TextView bytewatch_title;
	private TextView bytewatch_content;
	private RightWatchAdapter adapter;
	/**
	 * Stays true until the cache file has been parsed once; with a null itemlist it decides
	 * whether initIsHaveSDcardDate reads the file.
	 */
	private boolean fristLoad=true;
	private Context context;
	private View footView;
	/**
	 * Set true only when the cache file parsed without an exception, so onActivityCreated can bind
	 * the cached list at once.
	 */
	private boolean flag=false;
	private TextView footText;
	private ProgressBar footerbar;
	/**
	 * Reset to 1 by a full reload (what 2), raised before each footer load, and lowered again when
	 * that footer load fails.
	 */
	private int page=1;
	private SharedPreferences preferences;//系统每次刷新数据时，记录下当前的系统时间
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bytewatch_cotent_fragment, null);
		// Built on the main looper so worker threads can hand results to code that touches views;
		// context must already be set by onAttach.
		handler=new ZuixinHandler(context.getMainLooper());
		pullToRefreshScrollView =  (PullToRefreshListView)view.findViewById(R.id.right_listviewpull);
		// Only the top edge pulls; further pages come through the footer instead.
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(this);
		// Header and footer are added here, before initData calls setAdapter, and preferences must
		// exist before initIsHaveSDcardDate reads them.
		addHeadView();
		addFoot();
		preferences =context.getSharedPreferences("rightdj", context.MODE_PRIVATE);
		initIsHaveSDcardDate();
		return view;
	}
	private void addHeadView(){
		ListView listView =pullToRefreshScrollView.getRefreshableView();
		View viewhead=LayoutInflater.from(context).inflate(R.layout.left_muen_bytewatch_top, null);
		listView.addHeaderView(viewhead);
		bytewatch_image = (ImageView) viewhead.findViewById(R.id.bytewatch_image);
		bytewatch_title = (TextView) viewhead.findViewById(R.id.bytewatch_title);
		bytewatch_content = (TextView) viewhead.findViewById(R.id.bytewatch_content);
	}
	private void addFoot(){
		footView=LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		ListView listView=pullToRefreshScrollView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar=(ProgressBar) footView.findViewById(R.id.footer_progress);
		footText=(TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no cached list, the spinner is shown after 500 ms, which starts the page-1 download
		// through onPullDownToRefresh.
		if(itemlist==null){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					pullToRefreshScrollView.setRefreshing(true);
				}
			}, 500);
		}
		if(flag){
			initData();
		}
	}
	@Override
		public void onResume() {
			// Rebuilt on every resume so a changed ListAuto setting takes effect.
			footerlistener();
			super.onResume();
		}
	
	private void footerlistener(){
		System.out.println("ElnoTroApplication.ListAuto-->"+ElnoTroApplication.ListAuto);
		if(ElnoTroApplication.ListAuto){
			footText.setOnClickListener(null);
			pullToRefreshScrollView.setOnScrollListener(new OnScrollListener(){

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 0 is the idle scroll state; the footer is the last row, so last position ==
					// count-1 means it is on screen.
					if(scrollState==0){
						if(footText.isEnabled() && view.getLastVisiblePosition()== view.getCount()-1){
							footerbar.setVisibility(View.VISIBLE);
							footText.setText("20条载入中..");
							// page is shared by scroll and click loading; a failed load steps it back.
							page=page+1;
							LeftByteWatchThread watchThread=new LeftByteWatchThread(handler, "zhaoming", context, page, 2,FileName.getBJ_Dj_FragmentPath());
							Thread thread=new Thread(watchThread);
							thread.start();
							// The disabled footer marks a load in flight and blocks another one
							// until the handler re-enables it for what 2, 3 or 0.
							footText.setEnabled(false);
						}
					}
				}
			});
		}else if(!ElnoTroApplication.ListAuto){
			footText.setText("查看下20 条新闻");
			pullToRefreshScrollView.setOnScrollListener(null);
			footText.setOnClickListener(new OnClickListener(){ 

				@Override
				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setText("20条载入中..");
					footText.setEnabled(false);//设置不可点击
					// Clicks on the now-disabled footer are ignored until the handler re-enables
					// it, so one click requests one page.
					page=page+1;
					LeftByteWatchThread watchThread=new LeftByteWatchThread(handler, "zhaoming", context, page, 2, FileName.getBJ_Dj_FragmentPath());
					Thread thread=new Thread(watchThread);
					thread.start();
					
				}
			});
		}
	}
	private void initData() {
		bytewatch_image.setImageResource(R.drawable.image_dj);
		bytewatch_title.setText("赵明：软件与信息化群组总监");
		bytewatch_content.setText("关注二化融合，长期跟踪软件发展、企业信息化和行业信息化，尤其喜爱深入探究企业运用管理的故事。");
		// Reused when present; handler case 2 clears it so a fresh list gets a new adapter.
		if(adapter==null)
			adapter=new RightWatchAdapter(context, itemlist);
		pullToRefreshScrollView.setAdapter(adapter);
		pullToRefreshScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The parent's adapter accounts for the header row's offset, and header or footer
				// taps yield null, which the check skips.
				Actile article=(Actile) parent.getAdapter().getItem(position);
				if(article!=null){
					Intent intent=new Intent(BJ_Dj_Fragment.this.context,NewsDetailActivity.class);
					intent.putExtra("articleId", new StringBuilder(String.valueOf(article.getId())).toString());
					intent.putExtra("apiId", "81");
					startActivity(intent);
				}
			}
		});
	}

	//将新加载的数据逐条加入适配器并刷新
	public void XiaRefresh(){
		// With no adapter yet, the downloaded page becomes the whole list; otherwise itemlist
		// holds only the new page and is appended item by item.
		if(adapter==null){
			initData();
			return;
		}
		for(int i=0;i<itemlist.size();i++){
			adapter.addNewsItem(itemlist.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate()  {
		try {
			// Runs on first creation, or whenever no list is held.
			if (fristLoad||itemlist==null) {
				String path =FileName.getBJ_Dj_FragmentPath();
				// A missing file throws here; the catch leaves flag false, so no cached list is
				// bound and the delayed refresh fetches page 1.
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				StringBuffer buffer = new StringBuffer();
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				isr.close();
				itemlist=ParseText.parseJsonLeftMenuByteWatch(buffer.toString());
				flag=true;
				fristLoad=false;
				Date date = new Date();// 获取当前的系统时间。
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateformat = dateFormat.format(date);
				// With no stored time the default is now, giving an interval of 0 and no refresh.
				// Stored 10:00:00 and now 10:45:00 give 2700 s, which is over 1800, so a refresh
				// starts.
				String beforetime = preferences.getString("rightdj",dateformat);
				Date beforedate=dateFormat.parse(beforetime);
				long unixTime=(date.getTime()-beforedate.getTime())/1000;//核算时间间隔
				if(unixTime>30*60){
					// Posted because the list is not yet attached while onCreateView runs.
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
			flag=false;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Date date = new Date();// 获取当前的系统时间。
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateformat = dateFormat.format(date);
		// The time is stored when the pull starts, so a download that fails still counts toward
		// the 30-minute rule.
		Editor sharedata = preferences.edit();
		sharedata.putString("rightdj", dateformat);		
		sharedata.commit();
		
		String label = DateUtils.formatDateTime(context,System.currentTimeMillis(),
(DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL));
		pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);		
		// Requests page 1; its result arrives as what 2, which also resets page.
		LeftByteWatchThread watchThread=new LeftByteWatchThread(handler, "zhaoming", context, 1, 1,FileName.getBJ_Dj_FragmentPath());
		Thread thread=new Thread(watchThread);
		thread.start();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only re-installs the footer loading behaviour; it does not fetch anything itself.
		footerlistener();
	}
	private  class ZuixinHandler extends Handler{
		public ZuixinHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// Full reload: page goes back to 1 and the list is rebuilt from msg.obj.
				page = 1;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				itemlist=(List<Actile>) msg.obj;
				// Clearing the adapter makes initData build one over the new list instead of
				// keeping the old items.
				adapter=null;
				initData();
				break;
			case 3:
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				pullToRefreshScrollView.onRefreshComplete();
				// msg.obj is just the newly loaded page, which XiaRefresh appends.
				itemlist=(List<Actile>) msg.obj;
				XiaRefresh();	//直接调用adapter
				break;
			case 0:
				// The progress bar is visible only during a footer load, so only that failure
				// undoes the increment: page 3 requested and failed goes back to 2, while a failed
				// pull-down leaves page as it is.
				if (footerbar.getVisibility() == View.VISIBLE) page--;
				footerbar.setVisibility(View.INVISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				ToastUtil.showCenterLayout(context, "网络异常");
				pullToRefreshScrollView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}
	
}
