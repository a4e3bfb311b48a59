/*
 * Lets the user choose which news columns are shown. getData reads every column row from the
 * database into btNews and drops the "推荐" entry. The adapter draws each row as checked when
 * isTuijian is 0, and a row click flips it between 0 and 1. Leaving by the title back button or
 * the system back key sorts btNews into btNewsYes and btNewsNo, puts a fresh "推荐" entry at the
 * front of btNewsYes and writes both lists through cleanAllDate before finishing. The isClick flag
 * makes that save run only once and freezes toggling once it starts.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description: = = = = = = = = = = = = = = = 栏目推荐 = = = = = = = = = = = = = = = 
 */
public class DingyueActivity extends Activity{
	
	/**
	 * Backs the adapter, is changed in place by row clicks and is split into the two lists on
	 * exit.
	 */
	private List<BtNews> btNews;
	private List<BtNews> btNewsYes;
	private List<BtNews> btNewsNo;
	
	private DingyueAdapter adapter;
	
	private ListView listView;
	private ImageButton dingyue_title_back;
	
	/**
	 * Set true when a save begins; after that, row clicks are ignored and a second back press
	 * returns at once.
	 */
	private boolean isClick = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_dingyue_layout);
		ActivityManager.getInstance().addActivity(this);//activity生命周期管理
		isClick = false;
		btNewsYes = new ArrayList<BtNews>();
		btNewsNo = new ArrayList<BtNews>();
		//获取数据
		getData();
		//初始化组件
		InitElements();
		
		adapter = new DingyueAdapter(DingyueActivity.this);
		listView.setAdapter(adapter);
		
		//点击监听处理事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
				if (!isClick) {
					BtNews btnews = btNews.get(position);
					// 0为勾选，显示。1为删除
					if (btnews.getIsTuijian() == 0) {
						btnews.setIsTuijian(1);
					}else {
						btnews.setIsTuijian(0);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void getData() {
		DBHelper dbHelper = new DBHelper(DingyueActivity.this);
		DBUtil dbUtil = new DBUtil(dbHelper.getReadableDatabase());
		btNews = dbUtil.queryAllData();
		dbUtil.close();
		dbHelper.close();
		
		//去掉推荐栏目，不在列表中显示
		for (int i = 0; i < btNews.size(); i++) {
			// Removes the "推荐" column so the user cannot switch it off; the save path always adds
			// it back as shown.
			if (btNews.get(i).getTitle().equals("推荐")) {
				btNews.remove(i);
			}
		}
	}
	/**   
	 * @Description: 初始化组件函数
	 */
	private void InitElements() {
		listView = (ListView)findViewById(R.id.listview);
		dingyue_title_back = (ImageButton)findViewById(R.id.dingyue_title_back);
		dingyue_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set before any work so a following back key press or row click cannot start a
				// second save.
				isClick = true;
				dingyue_title_back.setClickable(false);
				
				//得到数据库最新的值，做更新
				if (btNews != null && btNews.size() > 0) {
					// Splits by state; with 5 columns of which 3 are 0, btNewsYes gets 3 and
					// btNewsNo gets 2, and adding "推荐" makes btNewsYes 4.
					for (int i = 0; i < btNews.size(); i++) {
						BtNews news = btNews.get(i);
						if (news.getIsTuijian() == 0) {
							btNewsYes.add(btNews.get(i));
						}else {
							btNewsNo.add(btNews.get(i));
						}
					}
					
					
					DBHelper bhelper = new DBHelper(DingyueActivity.this);
					DBUtil dbUtil = new DBUtil(bhelper.getWritableDatabase());
					//添加推荐栏目
					BtNews news = new BtNews();
					news.setTitle("推荐");
					news.setIsTuijian(0);
					
					// Index 0 puts "推荐" first in the shown list passed to cleanAllDate.
					btNewsYes.add(0, news);
					
					//添加数据。先清空表后入库
					dbUtil.cleanAllDate(btNewsYes,btNewsNo);
					//关闭资源
					dbUtil.close();
					bhelper.close();
					//关闭activity
					finish();
				}else {
					finish();
				}
			}
		});
	}
	/**
	 * 返回时保存订阅状态
	 */
	@Override
	public void onBackPressed() {
		// btNewsYes and btNewsNo are never cleared, so splitting a second time would add every
		// column to them again; this guard prevents that.
		if (isClick) {
			return;
		}
		isClick = true;
		dingyue_title_back.setClickable(false);
		// 判断栏目数据是否存在
		if (btNews != null && btNews.size() > 0) {
			for (int i = 0; i < btNews.size(); i++) {
				BtNews news = btNews.get(i);
				if (news.getIsTuijian() == 0) {
					btNewsYes.add(btNews.get(i));
				}else {
					btNewsNo.add(btNews.get(i));
				}
			}
			
			
			DBHelper bhelper = new DBHelper(DingyueActivity.this);
			DBUtil dbUtil = new DBUtil(bhelper.getWritableDatabase());
			//添加推荐栏目
			BtNews news = new BtNews();
			news.setTitle("推荐");
			news.setIsTuijian(0);
			
			btNewsYes.add(0, news);
			
			//添加数据。先清空表后入库
			dbUtil.cleanAllDate(btNewsYes,btNewsNo);
			//关闭资源
			dbUtil.close();
			bhelper.close();
			//关闭activity
			finish();
		}else {
			finish();
		}
		
	}
	private class DingyueAdapter extends BaseAdapter{
		
		private Context context;

		public DingyueAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// btNews is filled by getData before the adapter is created in onCreate, so it is not
			// null here.
			return btNews.size();
		}

		@Override
		public Object getItem(int position) {
			return btNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			// A row layout is inflated only when no recycled view is offered; the holder stored in
			// the tag saves repeated findViewById calls.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(R.layout.rigth_itbigthing_listvew_tiem, null);
				
				hodler.brandTitle = (TextView)convertView.findViewById(R.id.itbigthing_item_title);
				hodler.brandisselect = (CheckedTextView) convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
				
				convertView.setTag(hodler);
				
			}else {
				hodler = (ViewHodler)convertView.getTag();
			}
			hodler.brandTitle.setText(btNews.get(position).getTitle());
			
			// The check state is set on every call because a recycled row still shows the state of
			// the column it showed before.
			if (btNews.get(position).getIsTuijian() == 0) {
				hodler.brandisselect.setChecked(true);
			}else {
				hodler.brandisselect.setChecked(false);
			}
			
			return convertView;
		}
		
		private class ViewHodler{
			TextView brandTitle;
			CheckedTextView brandisselect;
		}
		
	}
}
