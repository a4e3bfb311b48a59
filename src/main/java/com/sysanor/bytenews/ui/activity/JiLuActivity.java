/*
 * Shows a pull-to-refresh list of articles with a tappable banner header, loaded page by page on
 * worker threads. onCreate shows a loading dialog that cannot be dismissed by touching outside it,
 * then starts a JiLuThread. Each result or error comes back as a Message to QiyeHandler on the
 * main looper, which stores the received list and drives the UI. Code 1 adds the header and builds
 * the adapter, code 2 (pull down) goes back to page 1 and rebuilds the adapter, code 3 (pull up)
 * appends the next page, and codes 4 and 5 end the refresh and show an error toast. All rendering
 * reads only the first DaHuaItem of the received list.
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
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.task.JiLuThread;
import com.sysanor.bytenews.ui.adapter.DahuaItemAdapter;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JiLuActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private ImageButton qiye_title_back;
	private PullToRefreshListView pullToRefreshListView;
	private QiyeHandler handler;
	private Context context;
	/**
	 * Number of the last page shown; the mode check treats a page as 20 items. It rises only when
	 * a pull-up result arrives, so a failed pull-up asks for the same page again.
	 */
	private int pageNo=1;
	/**
	 * Latest list delivered by QiyeHandler; null until the first result. Every reader uses only
	 * element 0, which must exist.
	 */
	private List<DaHuaItem> list;
	private Dialog dialog;
	private SharedPreferences preferences;
	private DahuaItemAdapter adapter;
	private View topView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.jiluinfo_layout);
		context=this;
		ActivityManager.getInstance().addActivity(this);
		// The loading dialog stays up until the first result or an error message dismisses it.
		dialog=ShowDialog.getDialog((Activity) context, R.style.dialog3, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Holds the time of the last pull-down under the key of the same name.
		preferences=context.getSharedPreferences("jiluitem", MODE_PRIVATE);
		
		// initElements must run first: it creates the handler passed to the worker thread and the
		// views that setListener uses.
		initElements();
		setListener();
		getThreadDate();
	}
	
	/**
	 * Called only for the first load; calling it again would add a second copy of topView as a
	 * header.
	 */
	public void addTopImage(){//增加广告
		ListView listView=pullToRefreshListView.getRefreshableView();
		listView.addHeaderView(topView);
		showTop();
	}
	/**
	 * Shows the banner only if the first item has a non-empty image link and its mark is not 1.
	 * For example, mark 0 with a link loads the image off-thread, and a tap then opens the ad link
	 * in DaHuaWebViewActivity and logs two stat events. Mark 1 or an empty link shows the
	 * placeholder and removes the click listener, so taps do nothing after the banner changes.
	 */
	public void showTop() {
		ImageView imgTop=(ImageView) topView.findViewById(R.id.zhuanti_more_image);
		boolean isShow=false;
		if(list.get(0).getImg_link()!=null&&list.get(0).getImg_link().length()>0){
			isShow=true;
		}
		if(list.get(0).getMark()!=1&&isShow){
			GetNetPicTask getPicTask=new GetNetPicTask(imgTop, list.get(0).getImg_link(),this);
			getPicTask.execute(new String[]{""});
			imgTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent=new Intent(JiLuActivity.this,DaHuaWebViewActivity.class);
						intent.putExtra("url", list.get(0).getA_link());
						startActivity(intent);				
						StatService.onEvent(JiLuActivity.this, "adv_dahua", "pass", 1); 
						StatService.onEvent(JiLuActivity.this, "adv_dahua", "大画it广告", 1); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				


				}
			});
			
		}else {
			imgTop.setImageResource(R.drawable.image_jilu_placeholder);
			imgTop.setOnClickListener(null);
		}
	}
	
	
	
	/**
	 * Appends the article list of the first item in the newest pull-up result to the existing
	 * adapter, then redraws; earlier pages stay in the adapter.
	 */
	public void Xiaflaush(){
		for (int i = 0; i < list.get(0).getZhuanTiItemList().size(); i++) {
			adapter.addNewsItem((ZhuanTiItem) list.get(0).getZhuanTiItemList().get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Allows pull-up only while more pages remain. With totalSize 45, 45/20f is 2.25, so pages 1
	 * and 2 allow both directions and page 3 allows only pull-down. The float division keeps a
	 * partial last page reachable.
	 */
	private void setPullToRefreshListViewMode() {
		if ((pageNo)< (list.get(0).getTotalSize()/20f)) {
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * Builds a fresh adapter from the first item's articles, which drops any appended pages; used
	 * for the first load and for pull-down.
	 */
	public void initDate(){
		adapter=new DahuaItemAdapter(context, list.get(0).getZhuanTiItemList());//添加适配器
		pullToRefreshListView.setAdapter(adapter);
		setPullToRefreshListViewMode();
		
		//设置新闻的点击事件
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The parent's adapter includes the header rows, which were added without data and
				// yield null here, so a tap on them returns early.
				ZhuanTiItem zhuanTiItem=(ZhuanTiItem) parent.getAdapter().getItem(position);
				if(zhuanTiItem==null){
					return;
				}
				Intent intent3=new Intent(JiLuActivity.this,NewsDetailActivity.class);
				intent3.putExtra("articleId", zhuanTiItem.getId());
				intent3.putExtra("apiId", "81");
				JiLuActivity.this.startActivity(intent3);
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
	 * Starts the first load on a new thread; the result returns through handler.
	 */
	private void getThreadDate() {
		JiLuThread jiLuThread=new JiLuThread(handler, 1, 1);
		Thread thread=new Thread(jiLuThread);
		thread.start();
	}
	
	
	private void initElements() {
		
		// Bound to the main looper so handleMessage, fed from worker threads, runs on the UI
		// thread and may touch views.
		handler=new QiyeHandler(context.getMainLooper());
		qiye_title_back=(ImageButton) findViewById(R.id.jilu_title_back);
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.tuijian_listviewpull);
		// Pull-up stays off until setPullToRefreshListViewMode sees that more pages exist.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		topView=LayoutInflater.from(context).inflate(R.layout.zhuanti_more_image,null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format_Date=sdf.format(date);
		SharedPreferences.Editor mEditor=preferences.edit();
		mEditor.putString("jiluitem", format_Date);
		mEditor.commit();

		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		pullToRefreshListView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		JiLuThread jiLuThread=new JiLuThread(handler, 2, 1);
		Thread thread=new Thread(jiLuThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; pageNo itself advances only when the result arrives in case 3.
		JiLuThread jiLuThread=new JiLuThread(handler, 3, pageNo + 1);
		Thread thread=new Thread(jiLuThread);
		thread.start();
	}
	
	private class QiyeHandler extends Handler{
		public QiyeHandler(Looper looper) {
			super(looper);
		}
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First load: list is set before addTopImage and initDate, which both read it.
			case 1:
				if(dialog.isShowing()){//取消对话框
					dialog.dismiss();
				}
				list=(List<DaHuaItem>) msg.obj;
				addTopImage();
				initDate();
				break;
			case 2:
				// Pull-down restarts paging; showTop refreshes the banner from the new first item.
				pageNo=1;
				list=(List<DaHuaItem>) msg.obj;
				pullToRefreshListView.onRefreshComplete();
				showTop();
				initDate();
				break;
			case 3:
				pullToRefreshListView.onRefreshComplete();
				list=(List<DaHuaItem>) msg.obj;
				showTop();
				// pageNo is advanced before the mode check so the check sees the page just loaded.
				pageNo++;
				setPullToRefreshListViewMode();
			    Xiaflaush();
				break;
			// Error codes end any refresh animation and close the loading dialog if it is still
			// up, leaving list and adapter as they were; after a first-load error, list stays
			// null.
			case 4:
				pullToRefreshListView.onRefreshComplete();
				if(dialog.isShowing()){//取消对话框
					dialog.dismiss();
				}
				ToastUtil.showCenterLayout(context, "数据加载出错");
				break;
				
			case 5:
				pullToRefreshListView.onRefreshComplete();
				if(dialog.isShowing()){//取消对话框
					dialog.dismiss();
				}
				ToastUtil.showCenterLayout(context, "网络异常");
				break;

			default:
				break;
			}
		}
		
	}
	
}
