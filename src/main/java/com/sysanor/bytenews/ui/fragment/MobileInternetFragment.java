/*
 * Shows a pull-to-refresh news list with a top-story header image and a footer that loads further
 * pages. On creation it parses a cached JSON file into itemlist. If the refresh time saved in
 * preferences is over thirty minutes old, it starts a refresh. Pull-down and page loads each run a
 * MobileInternetThread on a new thread, handing it the handler. ToutiaoHandler then acts on the
 * main looper: what 3 replaces the list and rebuilds header and adapter, what 4 appends a page,
 * and what 1 restores the footer. Tapping an item opens a screen chosen by its content type and
 * appends its id to the browsed-articles preference.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.MobileInternetThread;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.HomeListAdapter;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MobileInternetFragment extends  BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Bound to the main looper, so handleMessage can touch views even though loads run on worker
	 * threads.
	 */
	private ToutiaoHandler handler;
	private PullToRefreshListView refreshListView;
	private View view;
	private View headView, footView;
	private HomeListAdapter adapter;
	private List<Actile> itemlist;
	private ImageView bigImgbg;
	private TextView footText,recommandTitle;
	private ProgressBar footerbar;
	private SharedPreferences preferences;
	//文章记录是否阅读的sp
	public SharedPreferences isPreferences;
	/**
	 * True until the cache file has been read once; together with a null itemlist it gates the
	 * cache read.
	 */
	private boolean fristLoad = true;
	/**
	 * Set once the cache file is parsed, so onActivityCreated shows cached items at once; any
	 * exception during the read clears it.
	 */
	private boolean flag = false;
	private Context context;
	/**
	 * Page number of the latest page request: raised before a load, reset to 1 by a pull-down
	 * result, lowered again when a page load fails.
	 */
	private int pageNO = 1;
	private String newsbrowsed = null;

	/**
	 * First item of the shown list, read by the header click listener at click time; it stays null
	 * until a non-empty list has been shown.
	 */
	private Actile actile_top;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(context).inflate(R.layout.user_center_fragment, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.tuijian_listviewpull);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    refreshListView.setOnRefreshListener(this);
	    // Two preference files are kept: one for browsed article ids and one for the last refresh
	    // time.
	    isPreferences = context.getSharedPreferences("isBrowse", 0);
		handler = new ToutiaoHandler(Looper.getMainLooper());
		preferences = context.getSharedPreferences("mobileinternettime", 0);
		headView = inflater.inflate(R.layout.head_image_layout, null);
		// The handler and preferences are created first because the cache read uses both.
		initIsHaveSDcardDate();
		addHead();
		addFoot();
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no cached list, the refreshing state is shown after 800 ms, as if the user had
		// pulled down.
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.setRefreshing(true);

				}
			}, 800);
		}
		if(flag){
			initHeadData();
			initData();
			}
	}
	
    @Override
	public void onResume() {
		// The adapter is set again on every resume and may still be null here. Footer listeners
		// are also re-applied, so a change to ListAuto takes effect.
		refreshListView.setAdapter(adapter);
		footerlistener();
		super.onResume();
		System.out.println("走了    on resume");
	}
   
    /**把新加载的数据追加到列表*/
	public void XiaRefresh( ) {
		if (itemlist != null) {
			if (adapter == null) {
				initData();
				return;
			}
			for (int i = 0; i < itemlist.size(); i++) {
				adapter.addNewsItem(itemlist.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
		
	}

	
	private void footerlistener(){
		/**是否拉到底端*/
		System.out.println("ElnoTroApplication.ListAuto-->"+ElnoTroApplication.ListAuto);
		if(ElnoTroApplication.ListAuto==true){
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling stops, the footer is enabled (no load is pending) and
				// the last row is visible. For example, 20 items plus header and footer give a
				// count of 22, so position 21 is the footer.
				if (scrollState == SCROLL_STATE_IDLE && footText.isEnabled()
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setText("20条载入中..");
					pageNO++;
					MobileInternetThread myThread = new MobileInternetThread(handler,context,pageNO+"",2);
					Thread thread = new Thread(myThread);
					thread.start();
					// Disabling the footer blocks a second load until the handler enables it
					// again.
					footText.setClickable(false);
					footText.setEnabled(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}else if(ElnoTroApplication.ListAuto==false){
		footText.setText("查看下20 条新闻");
		// Clearing the scroll listener turns off automatic loading in tap mode.
		refreshListView.setOnScrollListener(null);
		footText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				footerbar.setVisibility(View.VISIBLE);
				footText.setText("20条载入中..");
				footText.setEnabled(false);
				pageNO++;
				MobileInternetThread myThread = new MobileInternetThread(handler, context,pageNO+"",2);
				Thread thread = new Thread(myThread);
				thread.start();

			}
		});

	}
}
	
	
	/**
	 * With an image link, the first item is shown as an image only and its title is hidden.
	 * Without one, its title and image1 are shown. Images are fetched only on Wi-Fi or when
	 * isDownImageAt2G is set; otherwise null is passed to the loader.
	 */
	private void initHeadData(){
		if (itemlist != null && itemlist.size() > 0) {
			//头条
			 actile_top = itemlist.get(0);
			if(actile_top.getImg_link() !=null && actile_top.getImg_link().length()>0){
				recommandTitle.setVisibility(View.GONE);//隐藏标题
				/* 图片显示*/
				if(HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G)
					imageLoader.displayImage(actile_top.getImg_link(), bigImgbg, options);
				else
					imageLoader.displayImage(null, bigImgbg, options);
			  }else{
				//标题显示
					recommandTitle.setText(actile_top.getTitle1());
					recommandTitle.setVisibility(View.VISIBLE);
					/* 显示大图*/
					if(HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G)
					    imageLoader.displayImage(actile_top.getImage1(), bigImgbg, options);
					else
						imageLoader.displayImage(null, bigImgbg, options);
			}
		}else{
			System.out.println("list为空");
		}
		
       //头条图片
		bigImgbg.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
        	if(actile_top == null) return;
        	// Items with an image link open a web view of their a_link; the others open the
        	// article detail by id.
        	if(actile_top.getImg_link()!=null&&actile_top.getImg_link().length()>0){
               Intent i =new Intent(context, DaHuaWebViewActivity.class);
               i.putExtra("url", actile_top.getA_link());
               startActivity(i);
        	}else{
               Intent i = new Intent(context, NewsDetailActivity.class);
               i.putExtra("articleId", actile_top.getActileId()+"");
                startActivity(i);
        		}
           }
        });
		
		
	}
	
	private void initData() {
		// A new adapter is built on each call, replacing whatever list was shown before.
		adapter = new HomeListAdapter(context, itemlist);
		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	     refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The header and footer rows go through the wrapping adapter, which gives null for
				// them, so the null check ignores taps on those rows.
				Actile actile = (Actile) parent.getAdapter().getItem(position);
				if(actile != null){
					// Content type 1 opens its url in a web view, 2 opens the CaiGou item by id, 3
					// opens the detail with apiId "81", and any other value uses "73".
					if(actile.getContentTtype() == 1){
						//打公司广告页面网页
						Intent i =new Intent(context, DaHuaWebViewActivity.class);
	                    i.putExtra("url", actile.getUrl());
	                    startActivity(i);
					}else if(actile.getContentTtype() == 2){
						//打广告资讯
						Intent i =new Intent(context, CaiGouItemInfoActivity.class);
						i.putExtra("id", actile.getActileId()+"");
	                    startActivity(i);
					}else if(actile.getContentTtype() == 3){
						Intent i = new Intent(context, NewsDetailActivity.class);
						i.putExtra("articleId", actile.getActileId()+"");
						i.putExtra("apiId", "81");
						startActivity(i);
					}
					else{
						//文章
						Intent i = new Intent(context, NewsDetailActivity.class);
	    				i.putExtra("articleId", actile.getActileId()+"");
	    				i.putExtra("apiId", "73");
	    				startActivity(i);
					}
						//点击完，给新的newsbrowsed 赋值
						newsbrowsed = ElnoTroApplication.isBrowse+"|"+actile.getActileId();
						SharedPreferences.Editor editor = isPreferences.edit();	
						editor.putString("articlebrowse", newsbrowsed);
						editor.commit();
						ElnoTroApplication.isBrowse = isPreferences.getString("articlebrowse", "");
				  }
			}
	    });
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {
		try {
			if (fristLoad || itemlist == null) {// 加载本地文件缓存数据
				String path = FileName.getMobileInternetFragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					buffer.append(line);
				}
				br.close();
				isr.close();
				itemlist = ParseText.parserResult4(new JSONObject(buffer
						.toString()));
				flag =true;
				fristLoad = false;
				Date date = new Date();// 与上次更新时间比较
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Defaults to the current time, so with no stored time the difference is about
				// zero and no refresh starts.
				String refreshDate = preferences.getString("mobileinternettime",sdf.format(date));
				long milliseconds = date.getTime() - sdf.parse(refreshDate).getTime();
				// Converted to seconds and compared with 1800. For example, stored 10:00:00 and
				// now 10:45:00 gives 2700, so a refresh starts.
				long milliseconds2 = milliseconds / (1000);
				if (milliseconds2 > (60*30)) {// 如果大于半小时，自动刷新
					// Posted to the main looper, so it runs after onCreateView has returned.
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
			flag = false;
		}
	
	}

	private void addHead(){
		ListView actualListView = refreshListView.getRefreshableView();
		// The header is added before any adapter is set in onResume or initData.
		actualListView.addHeaderView(headView);
		//头条的头背景
	    bigImgbg =(ImageView)headView.findViewById(R.id.big_img_bg);
        recommandTitle = (TextView)headView.findViewById(R.id.recommand_title);
   }
	
	private void addFoot(){
		footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
		ListView actualListView = refreshListView.getRefreshableView();
		actualListView.addFooterView(footView);
		footerbar = (ProgressBar)footView.findViewById(R.id.footer_progress);
		footText = (TextView)footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String refreshtime = sdf.format(date);
		SharedPreferences.Editor e = preferences.edit();
		e.putString("mobileinternettime", refreshtime);
		e.commit();
		String label = DateUtils.formatDateTime(context,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		MobileInternetThread myThread = new MobileInternetThread(handler, context,"1",1);
		Thread thread = new Thread(myThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only re-applies the footer listeners; the list mode allows pulling from the start only.
		footerlistener();
	}
	
	private class ToutiaoHandler extends Handler {

		public ToutiaoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure: pageNO is lowered only when the footer bar is visible, meaning a page load
			// was pending, so a failed pull-down keeps it unchanged.
			case 1:
					footText.setText("查看下20 条");
					footText.setEnabled(true);
					if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
					footerbar.setVisibility(View.INVISIBLE);
					ToastUtil.showCenterLayout(context, "网络异常");
					refreshListView.onRefreshComplete();
				break;
			case 3:  //下拉刷新
				// A pull-down result restarts paging and replaces the whole list with the data
				// from ClientContext.
				pageNO = 1;
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				itemlist = ClientContext.getClientContext().getMobileInternet();
					refreshListView.onRefreshComplete();
					initHeadData();
					initData();
				break;
			case 4: //上拉加载
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				// A page result replaces itemlist with just that page, which XiaRefresh then
				// appends to the adapter.
				itemlist = ClientContext.getClientContext().getMobileInternet();
				refreshListView.onRefreshComplete();
				XiaRefresh();
				break;
			default:
				break;
			}
		}
	}
	
}
