/*
 * Shows a pull-to-refresh list of articles with a header image for the first article and a footer
 * that loads further pages. On view creation it fills itemlist from a cached JSON file if one
 * parses, and onActivityCreated starts a refresh when no list exists. Each load runs a
 * BitewatchThread on a new thread. A refresh requests page "1" with type 1, and loading more
 * requests the next page number with type 2. The main-looper ZuixinHandler receives the outcome:
 * what 1 is an error, 3 replaces the list and rebuilds header and adapter, and 4 appends a page
 * through XiaRefresh. page and the footer's enabled state are shared between the footer triggers
 * and the handler.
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
import com.sysanor.bytenews.task.BitewatchThread;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.HomeListAdapter;
import com.sysanor.bytenews.ui.fragment.BaseFragment;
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

/**
 * 最新Fragment
 */
public class ByteWatchZXFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListView;
	/**
	 * Starts true, so the first view creation always tries the cache; a successful parse clears
	 * it.
	 */
	private boolean fristLoad = true ;
	private Context context;

	private View view, headView, footView;
	/**
	 * Bound to the main looper so the worker thread's messages update views on the UI thread.
	 */
	private ZuixinHandler handler;
	private List<Actile> itemlist;
	private ImageView bigImgbg;
	private HomeListAdapter adapter;
	private SharedPreferences preferences;
	/**
	 * True only when the cache file parsed; onActivityCreated then fills the header and builds
	 * the adapter from the cached list.
	 */
	private boolean flag = false;
	private TextView footText;
	private ProgressBar footerbar;
	private TextView recommandTitle;
	private Actile actile_top;
	/**
	 * Last page requested: 1 after a refresh, raised before each load-more request and stepped
	 * back when such a request fails.
	 */
	private int page = 1;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bytewatch_zx_fragment, null);
		// Needs onAttach to have set context first.
		handler = new ZuixinHandler(context.getMainLooper());
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.right_listviewpull);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshListView.setOnRefreshListener(this);
		// Holds the last refresh time under "bitewatchtime" as a "yyyy-MM-dd HH:mm:ss" string.
		preferences = context.getSharedPreferences("bitewatchtime",
				Context.MODE_PRIVATE);
		headView = inflater.inflate(R.layout.head_image_layout, null);
		// The cache read only posts its refresh through the handler, so it runs after this method
		// returns the view.
		initIsHaveSDcardDate();
		addHead();
		addFoot();
		return view;
	}

	
	/**
	 * Appends every item of the latest fetched page to the existing adapter, or has initData build
	 * one from it when none exists. A null list shows a network error instead.
	 */
	public void  XiaRefresh(){
		if(itemlist != null){
			if (adapter == null) {
				initData();
				return;
			}
			
			// All items are added first, then the adapter is notified once.
			for(int i =0 ; i< itemlist.size() ; i++)
			{
				
				adapter.addNewsItem(itemlist.get(i));
				
			}
			
			adapter.notifyDataSetChanged();
			
		}else{
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a list, the list enters its refreshing state after 500 ms, which the
		// pull-to-refresh library reports through onPullDownToRefresh.
		if (itemlist == null) {
			handler.postDelayed(new Runnable() {
				public void run() {
					refreshListView.setRefreshing(true);
				}
			}, 500);
		}

		if (flag) {
			initHeadData();
			initData();
		}

	}

	public void onResume() {
		// Rebinds the adapter, which is still null before any data, and reinstalls the footer
		// behaviour because ListAuto may have changed while paused.
		refreshListView.setAdapter(adapter);
		footerlistener();
		super.onResume();
		System.out.println("走了    on resume");
	}

	private void footerlistener() {

		System.out.println("ElnoTroApplication.ListAuto-->"
				+ ElnoTroApplication.ListAuto);

		// With ListAuto set, the next page loads when scrolling stops on the last row; otherwise a
		// tap on the footer loads it.
		if (ElnoTroApplication.ListAuto) {

			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// The count includes the header and footer rows, so the last position is
						// the footer. A disabled footText blocks a second request until the
						// handler enables it again.
						if (view.getLastVisiblePosition() == view.getCount() - 1 && footText.isEnabled()) {

							/**
							 * 显示footerView,加载数据
							 */
							footerbar.setVisibility(View.VISIBLE);
							footText.setText("20条载入中..");
							// Raised before the request, so a failure in case 1 can step it back.
							page = page+1;
							BitewatchThread bytewatchThread = new BitewatchThread(
									handler, context, page+"", 2);
							Thread thread = new Thread(bytewatchThread);
							thread.start();

							footText.setEnabled(false);
						}
					}

				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

			});
		} else if (!ElnoTroApplication.ListAuto) {
			footText.setText("查看下20 条新闻");
			// Drops the auto-load listener left by an earlier ListAuto setting.
			refreshListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText("20条载入中..");

					page = page+1;
					BitewatchThread bytewatchThread = new BitewatchThread(
							handler, context, page+"", 2);
					Thread thread = new Thread(bytewatchThread);
					thread.start();
				}
			});
		}
	}

	/**
	 * 初始化head
	 */
	private void initHeadData() {

		// With an empty or null list the header keeps its content, and actile_top keeps its
		// earlier value (null if never set), which the click listener checks.
		if (itemlist != null && itemlist.size() > 0) {

			actile_top = itemlist.get(0);
			// A non-empty img_link marks the top item as a linked image opened in a web view.
			// Otherwise the header shows title1 and image1 and opens the article detail.
			if (actile_top.getImg_link() != null&& actile_top.getImg_link().length() > 0) {
				recommandTitle.setVisibility(View.GONE);
				
				// When not on Wi-Fi and 2G image download is off, no URL is passed, so the image
				// is left to the display options.
				if (!HttpUtil.isWifiConnected(context)&& !ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(null, bigImgbg, options);
				} else {
					imageLoader.displayImage(actile_top.getImg_link(), bigImgbg, options);
				}

			}else{
				recommandTitle.setText(actile_top.getTitle1());
				recommandTitle.setVisibility(View.VISIBLE);

				if (!HttpUtil.isWifiConnected(context)
						&& !ElnoTroApplication.isDownImageAt2G) {
					imageLoader.displayImage(null, bigImgbg, options);
				} else {
					imageLoader.displayImage(actile_top.getImage1(), bigImgbg, options);
				}
				
				

			}
			
		}

		bigImgbg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				if (actile_top == null) {
					return;
				}
				 if(actile_top.getImg_link() != null&& actile_top.getImg_link().length() > 0){
					 Intent intent = new Intent(context, DaHuaWebViewActivity.class);
						intent.putExtra("url", actile_top.getA_link());
						startActivity(intent);
				}else{
					Intent intent= new Intent(context,NewsDetailActivity.class);
					intent.putExtra("articleId", actile_top.getActileId()+"");
					startActivity(intent);
				}
			}
		});

	}

	private void initData() {
		// Builds a new adapter only when none is held, so the pages appended before a view rebuild
		// stay; a refresh drops the held one first.
		if (adapter == null) {
			adapter = new HomeListAdapter(context, itemlist);
		}
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The parent's adapter wraps HomeListAdapter with the header and footer, so the
				// position lines up. Header and footer rows give a null item, which the check
				// below skips.
				Actile actil = (Actile)parent.getAdapter().getItem(position);
				if(actil != null){
					// Type 1 opens url in a web view, and 2 opens CaiGouItemInfoActivity with the
					// id. Type 3 opens the detail page with apiId "81", and any other type opens
					// it with "73".
					if(actil.getContentTtype() ==1){
						Intent intent = new Intent(context, DaHuaWebViewActivity.class);
						intent.putExtra("url", actil.getUrl());
						startActivity(intent);
						}else if (actil.getContentTtype() ==2) {
							Intent intent= new Intent(context,CaiGouItemInfoActivity.class);
							intent.putExtra("id", actil.getActileId()+"");
							startActivity(intent);						}
						else {
							if(actil.getContentTtype() == 3){
								
								//打开定制详情页	
								Intent intent= new Intent(context,NewsDetailActivity.class);
								intent.putExtra("articleId",actil.getActileId()+"");
								intent.putExtra("apiId","81");
								startActivity(intent);
								
							}else{
								Intent intent= new Intent(context,NewsDetailActivity.class);
								intent.putExtra("articleId",actil.getActileId()+"");
								intent.putExtra("apiId","73");
								startActivity(intent);
							}	
					}
				}
			}
		});

	}

	/**
	 * 解析缓存中的文件内容
	 */
	@SuppressLint("SimpleDateFormat")
	private void initIsHaveSDcardDate() {

		try {
			// After the first load, the cache is read again only while no list is held.
			if (fristLoad || itemlist == null) {
				String path = FileName.getBitewatchFragmentPath();
				FileInputStream fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String result;
				try {
					while ((result = br.readLine()) != null) {
						sb.append(result);
					}
				} finally {
					br.close();
					isr.close();
				}
				itemlist = ParseText.parserResult2(new JSONObject(
						sb.toString()), 3);
				flag = true;
				fristLoad = false;
				Date now = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// With no stored time the default is now, giving 0 seconds and no refresh.
				// Example: stored 10:00:00, now 10:45:00 gives 2700 s, which is over 1800, so a
				// refresh starts.
				String recoveryTime = preferences.getString("bitewatchtime",
						formatter.format(now));
				long second = (now.getTime() - formatter.parse(recoveryTime)
						.getTime()) / 1000;
				if (second > (60 * 30)) {
					// 30分钟刷新

					handler.post(new Runnable() {
						public void run() {
							refreshListView.setRefreshing(true);
						}
					});
				}
			}
		} catch (Exception e) {
			// A missing file, bad JSON or an unparsable stored time all end here with flag false.
			e.printStackTrace();
			flag = false;
		}
	}

	/**
	 * 添加headVIew
	 */

	private void addHead() {
		// The header and footer are added before any adapter is set, as older ListView versions
		// require.
		ListView listView = refreshListView.getRefreshableView();
		listView.addHeaderView(headView);
		bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
		recommandTitle = (TextView)headView.findViewById(R.id.recommand_title);
	}

	/**
	 * 添加footerView
	 */
	private void addFoot() {
	
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);
		ListView listView = refreshListView.getRefreshableView();
		listView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}

	/**
	 * 下拉刷新
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Saved in the same format that initIsHaveSDcardDate parses to decide the 30-minute
		// auto-refresh.
		String refreshTimes = formatter.format(now);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("bitewatchtime", refreshTimes);
		editor.commit();
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
		// A refresh always asks for page "1" with type 1; the handler resets page on success.
		BitewatchThread bytewatchThread = new BitewatchThread(handler,
				context, "1", 1);
		Thread thread = new Thread(bytewatchThread);
		thread.start();
	}

	/**
	 * 上拉下接更多
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		footerlistener();
	}

	private class ZuixinHandler extends Handler {

		public ZuixinHandler(Looper mainLooper) {
			super(mainLooper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// A visible footer progress bar means a load-more request failed, so page steps back:
			// a failed request for page 3 leaves page at 2. A failed refresh leaves page alone.
			case 1:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				if (footerbar.getVisibility() == View.VISIBLE) page--;
				footerbar.setVisibility(View.INVISIBLE);

				ToastUtil.showCenterLayout(context, "网络异常");
				refreshListView.onRefreshComplete();
				break;
			case 3:
				// Starts paging over from the fresh list. Clearing adapter makes initData build a
				// new one instead of keeping the old pages.
				page = 1;
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				 
				itemlist = ClientContext.getClientContext().getByteWatch();	
				refreshListView.onRefreshComplete();
				adapter = null;
				initHeadData();
				initData();
				break;
			case 4:
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.INVISIBLE);
				
				 
				
				// itemlist now holds only the new page, which XiaRefresh appends to the existing
				// adapter.
				itemlist = ClientContext.getClientContext().getByteWatch();	
				refreshListView.onRefreshComplete();
				
				XiaRefresh();
				break;

			default:
				break;
			}

		}

	}

}
