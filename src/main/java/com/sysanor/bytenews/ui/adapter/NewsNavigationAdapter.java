/*
 * Renders the news category bar. Each BtNews title goes into a freshly inflated navigation item;
 * the item at selectedPosition gets white text on the highlight drawable, and the others get gray
 * text on the normal background.
 */
package com.sysanor.bytenews.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.BtNews;

import java.util.List;

public class NewsNavigationAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<BtNews> news_nav;
	/**
	 * This starts at 0, so the first category is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;// 选中的位置
	private Activity activity;
	
	public NewsNavigationAdapter(Activity activity) {
		this.activity=activity;
		inflater=activity.getLayoutInflater();
	}

	/**
	 * Stores the list without refreshing, so callers must call notifyDataSetChanged themselves;
	 * getCount reports 0 while the list is null.
	 */
	public void setNewsNavigation(List<BtNews> news_nav) {
		this.news_nav=news_nav;
	}


	public void setSelectedPosition(int position) {

		selectedPosition = position;
	}
	@Override
	public int getCount() {
		
		return news_nav != null ? news_nav.size():0;
	}

	@Override
	public Object getItem(int position) {
		return news_nav.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// A new view is inflated on every call instead of reusing convertView, so no earlier
		// styling carries over.
		View view =inflater.inflate(R.layout.navigation_item, null);
		BtNews nav = news_nav.get(position);
		TextView item_tv = (TextView) view.findViewById(R.id.navigation_text);
		item_tv.setText(nav.getTitle());
		// 被选中的栏目添加背景
		if (position == selectedPosition) {
			item_tv.setTextColor(Color.WHITE);
			item_tv.setBackgroundResource(R.drawable.pam02);
		} else {
			item_tv.setTextColor(activity.getResources().getColor(R.color.gray));
			view.setBackgroundResource(R.drawable.navigation_normal);
		
		
			
		}
		

		return view;
	}

}
