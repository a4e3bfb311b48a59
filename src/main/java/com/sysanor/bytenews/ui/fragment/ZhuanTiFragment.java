/*
 * Shows a topic page built from one Zhuanti object: a header image plus three short item lists,
 * each with a label that opens a fuller list screen. On view creation it first parses a cached
 * file. It then fetches fresh data on a worker ZhuantiThread when the cache is missing or the last
 * stored refresh time is more than ten minutes old, and a pull-down refresh always fetches.
 * Results come back through ZhuantiHanlder on the main looper, which stores the new Zhuanti and
 * calls initDate to rebind views and listeners. The preference key refreshDate holds the time the
 * last fetch started and is written before each fetch.
 */
package com.sysanor.bytenews.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.miloisbadboy.view.PullToRefreshView;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.bean.Zhuanti;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.task.ZhuantiThread;
import com.sysanor.bytenews.ui.InnerListView;
import com.sysanor.bytenews.ui.activity.DaHuaItActivity;
import com.sysanor.bytenews.ui.activity.DaHuaItItemInfoActivity;
import com.sysanor.bytenews.ui.activity.JiLuActivity;
import com.sysanor.bytenews.ui.activity.QiYeActivity;
import com.sysanor.bytenews.ui.activity.QiYeItemInfoActivity;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

 public class ZhuanTiFragment  extends Fragment{
    private PullToRefreshView pull_refresh;
	
	private InnerListView zhuati_listview1;
	private InnerListView zhuati_listview2;
	private InnerListView zhuati_listview3;
	
	private ImageView zhuanti_top_img;
	
	private TextView dahua_more;
	private TextView qiye_more;
	private TextView jilu_more;
	
	private LinearLayout zhuanti_scroll;
	
	
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread and may touch the views
	 * found in onCreateView.
	 */
	private ZhuantiHanlder handler;

	/**
	 * Current page data. It is null until the cache parses or a fetch message arrives, and because
	 * it is a fragment field it outlives recreation of the view.
	 */
	private Zhuanti zhuanti;
	
	private SharedPreferences preferences;
	
	/**
	 * Cleared only after the cache file parses without an exception, so a failed read makes the
	 * next onCreateView try the file again.
	 */
	private boolean fristLoad = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhuanti_layout, null);
		
		handler = new ZhuantiHanlder(Looper.getMainLooper());
		
		pull_refresh = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
	    zhuati_listview1 = (InnerListView) view.findViewById(R.id.zhuanti_1);
	    zhuati_listview2 = (InnerListView) view.findViewById(R.id.zhuanti_2);
	    zhuati_listview3 = (InnerListView) view.findViewById(R.id.zhuanti_3);
	    zhuanti_top_img = (ImageView) view.findViewById(R.id.zhuanti_top_img);
	    
	    zhuanti_scroll = (LinearLayout) view.findViewById(R.id.zhuanti_scroll);
	    
	    dahua_more = (TextView) view.findViewById(R.id.dahua_more);
	    qiye_more = (TextView) view.findViewById(R.id.qiye_more);
	    jilu_more = (TextView) view.findViewById(R.id.jilu_more);
	    
	    
	    // These preferences hold refreshDate, the time of the last fetch start in yyyy-MM-dd
	    // HH:mm:ss form.
	    preferences = getActivity().getSharedPreferences("BusinessCalculateFragment", getActivity().MODE_PRIVATE);
	  //第一次加载的时候，从缓存中读取数据，如果超过10分钟，则刷新数据
 		if(fristLoad || zhuanti == null){
 			String path = FileName.getZhuanTiFragmentPath();
 			// Any failure, such as a missing cache file or a stored date that will not parse, is
 			// printed and swallowed. If zhuanti is still null afterwards, the block below fetches
 			// instead.
 			try {
 				FileInputStream fis = new FileInputStream(path);
 				InputStreamReader isr = new InputStreamReader(fis);
 				BufferedReader br = new BufferedReader(isr);
 				
 				String line = null;
 				StringBuffer s = new StringBuffer();
 				while((line = br.readLine())!=null){
 					s.append(line);
 				}
 				
 				br.close();
 				isr.close();
 				
 				zhuanti = ParseText.parserZhuanti(s.toString());
 				fristLoad = false;
 				
 				
 				Date date = new Date();
 				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 				// With no stored value the default is the current time, so the interval is 0 and
 				// no fetch starts here.
 				final String time = preferences.getString("refreshDate", dateFormat.format(date));
 				System.out.println(dateFormat.format(date));
 				System.out.println("time=" + time);
 				// Both times go through the same format, so precision is whole seconds. For
 				// example, a value stored 11 minutes ago gives 660 seconds, which is over 600 and
 				// triggers a fetch, while exactly 600 does not.
 				long intervalTiem = date.getTime() - dateFormat.parse(time).getTime();
 				
 				System.out.println("间隔:" + intervalTiem/1000);
 				if(intervalTiem/1000>600){
 					// Code 1 marks an initial load, and the handler's case 1 ends the header
 					// animation and binds the views.
 					pull_refresh.headerRefreshing();
 					ZhuantiThread thread = new ZhuantiThread(handler, 1);
 					new Thread(thread).start();
 					// The time is saved when the fetch starts rather than when it finishes, so a
 					// failed fetch still restarts the ten-minute window.
 					String nextRefreshDate = dateFormat.format(date);
 					Editor editor = preferences.edit();
					editor.putString("refreshDate", nextRefreshDate);
					editor.commit();
 				}
 				
 			}catch(Exception e){
 				e.printStackTrace();
 				
 			}
 		}
 		// Reached when the cache is absent or unparsable or the parser returned null. The stored
 		// time is updated before the code-1 fetch starts.
 		if(zhuanti == null){
 			pull_refresh.headerRefreshing();
 			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nextRefreshDate = dateFormat.format(date);
			Editor editor = preferences.edit();
			editor.putString("refreshDate", nextRefreshDate);
			editor.commit();
 			ZhuantiThread thread = new ZhuantiThread(handler, 1);
 			new Thread(thread).start();
 		}
 		
 		
 		pull_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Shows the previously stored time before overwriting it with now. The fallback
				// text appears only when no fetch has been recorded.
				final String time = preferences.getString("refreshDate", "第一次刷新");
				pull_refresh.setLastUpdated("上次刷新:"+time);
				String nextRefreshDate = dateFormat.format(date);
				Editor editor = preferences.edit();
				editor.putString("refreshDate", nextRefreshDate);
				editor.commit();
				// Code 2 marks a user pull-refresh, which the handler's case 2 processes.
				ZhuantiThread thread = new ZhuantiThread(handler, 2);
 				Thread th = new Thread(thread);
 				th.start();
				
			}
		});
 		
 		// With cached data the page is bound right away, and a fetch started above rebinds it when
 		// its message arrives.
 		if(zhuanti != null){
 			initDate();
 		}
 		
	    
	    return view;
	}
	
	/**
	 * Each call builds new adapters and listeners from the current zhuanti, so it must run on the
	 * UI thread and only after zhuanti is non-null.
	 */
	public void initDate(){
		
		zhuanti_scroll.setVisibility(View.VISIBLE);
		// Mark 1 selects the bundled placeholder instead of downloading img_link, and the same
		// test in initListener leaves the image without a click handler.
		if(zhuanti.getMark() == 1){
			zhuanti_top_img.setImageResource(R.drawable.image_subject_default_placeholder);
		}else{
			GetNetPicTask imgTask = new GetNetPicTask(zhuanti_top_img, zhuanti.getImg_link(), getActivity());
			imgTask.execute("");
		}
		
		
		zhuati_listview1.setAdapter(new DaHuaAdapter(getActivity(), zhuanti.getDahuaItem()));
		zhuati_listview2.setAdapter(new DaHuaAdapter(getActivity(), zhuanti.getQiyeItem()));
		zhuati_listview3.setAdapter(new DaHuaAdapter(getActivity(), zhuanti.getJiluItem()));
		
		initListener();
	}
	
	private void initListener(){
		if(zhuanti.getMark() != 1){
			zhuanti_top_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// Hands a_link to whatever app handles ACTION_VIEW for that URI.
					intent.setData(Uri.parse(zhuanti.getA_link()));
					startActivity(intent);
				}
			});
		}
		
		zhuati_listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZhuanTiItem dataItem = (ZhuanTiItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), DaHuaItItemInfoActivity.class);
				intent.putExtra("id", "12629150");
				startActivity(intent);
			}
		});
		
		zhuati_listview2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZhuanTiItem dataItem = (ZhuanTiItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), QiYeItemInfoActivity.class);
				intent.putExtra("id", "12629150");
				startActivity(intent);
			}
		});
		
		zhuati_listview3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZhuanTiItem dataItem = (ZhuanTiItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				// Only the third list passes the tapped item's own id, together with apiId 81.
				intent.putExtra("articleId", dataItem.getId());
		        intent.putExtra("apiId", "81");
				startActivity(intent);
			}
		});
		
		// The three more labels open full list screens and pass no extras.
		dahua_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DaHuaItActivity.class);
				startActivity(intent);
				
			}
		});
		
		qiye_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), QiYeActivity.class);
				startActivity(intent);
				
			}
		});
		
		jilu_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JiLuActivity.class);
				startActivity(intent);
				
			}
		});
		
	}
	
    private class ZhuantiHanlder extends Handler{
    	public ZhuantiHanlder(Looper loop){
    		super(loop); 
    	}
    	
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Cases 1 and 2 match the codes this fragment passes to ZhuantiThread. Both replace
    		// zhuanti and rebind, differing only in whether the header is finished before or after
    		// binding.
    		switch(msg.what){
    		case 1:
    			zhuanti = (Zhuanti) msg.obj;
    			
    			pull_refresh.onHeaderRefreshComplete();
    			
    			initDate();
    			
    			break;
    		case 2:
    			zhuanti = (Zhuanti) msg.obj;
    			initDate();
    			pull_refresh.onHeaderRefreshComplete();
    			break;
    		// Case 3 reports a network error. The toast is skipped when the fragment is detached,
    		// and both header and footer indicators are reset so neither keeps spinning.
    		case 3:
    			if(getActivity() != null){
    				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
    			}
    			pull_refresh.onHeaderRefreshComplete();
    			pull_refresh.onFooterRefreshComplete();
    			break;
    		}
    	}
    }

    
    /**
     * Shared by all three lists, it keeps the given ZhuanTiItem list by reference and reads rows
     * from it by position.
     */
    private class DaHuaAdapter extends BaseAdapter{
		private List<ZhuanTiItem> list;
		private Context context;
		private LayoutInflater inflater;
		
		public DaHuaAdapter(Context context, List<ZhuanTiItem> list){
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not ids from the item data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates and caches its child views in its tag, while a recycled row
			// reuses the cached holder. Both paths rebind the current position.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.baseadapter_list_item, null);
				ActicleListHolder holder = new ActicleListHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.list_small_pic);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.digest = (TextView) convertView.findViewById(R.id.digest);
				holder.time_list  = (TextView) convertView.findViewById(R.id.time_list);
				convertView.setTag(holder);
				
				setDate(position, holder);
			}else{
				ActicleListHolder holder = (ActicleListHolder) convertView.getTag();
				
				setDate(position, holder);
			}
			
			return convertView;
		}
		
		/**
		 * A digest longer than 34 characters is cut to its first 34 plus "...", so a 40-character
		 * digest shows as 37 characters, while one of exactly 34 is shown whole.
		 */
		private void setDate(int position, ActicleListHolder holder){
			ZhuanTiItem dataItem = (ZhuanTiItem) getItem(position);
			holder.title.setText(dataItem.getTitle1());
			if(dataItem.getDigest().length() > 34){
				holder.digest.setText(dataItem.getDigest().substring(0, 34) + "...");
			}else{
				holder.digest.setText(dataItem.getDigest());
			}
			
			holder.time_list.setText(dataItem.getDisplayTime());
			// A new image download starts each time a row is bound, including when a recycled row
			// is rebound while scrolling.
			GetNetPicTask getPicTask = new GetNetPicTask(holder.imageView, dataItem.getImage1(), context);
			getPicTask.execute("");
		}
		
        /**
         * Holds a row's four child views so rebinding avoids repeated findViewById lookups.
         */
        class ActicleListHolder{
        	public ImageView imageView;
    		public TextView title;
    		public TextView digest;
    		public TextView time_list;
		}
		 
    }
}
