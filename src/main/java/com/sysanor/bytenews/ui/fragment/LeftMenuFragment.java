/*
 * Builds a side list menu from six fixed labels and sends the tapped row's position to the hosting
 * activity, which must be a MainActivity that implements MenuIntemClickListener. The host is cast
 * in onCreateView, so listener is already set when onActivityCreated installs the item click
 * handler that calls it.
 */
package com.sysanor.bytenews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elnotro.R;
import com.sysanor.bytenews.callbacks_interface.MenuIntemClickListener;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.adapter.LeftMenuListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends ListFragment {
	

	private MainActivity activity;
	private MenuIntemClickListener listener;
	private List<String> menuList;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		try {
			
			// Both casts share one catch, so a host that is not a MainActivity, or does not
			// implement the callback, fails when the view is created rather than on the first tap.
			activity = (MainActivity) getActivity();
			listener = (MenuIntemClickListener) activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException("activity is not MainActivity or MainActivity's derivative and must implement MenuIntemClickListener");
		}
		
		return inflater.inflate(R.layout.left_menu_fragment, null);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is set before the click listener, and both run after the activity exists
		// because getListView needs the inflated list.
		initData();
		
		//设置菜单项单击事件监听器
		getListView().setOnItemClickListener(new LeftMenuItemClickListener());
	}
	
	/**
	 * 菜单项单击事件监听器
	 */
	private class LeftMenuItemClickListener implements
			AdapterView.OnItemClickListener {

		/**
		 * 菜单项被点击时
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position, so the order of labels in initData fixes the index sent:
			// tapping the third row sends 2.
			listener.onChange(arg2);
		}
	}

	private void initData() {
			menuList = new ArrayList<String>();
			menuList.add("首页");
			menuList.add("新闻要闻");
			menuList.add("信息公开");
			menuList.add("办事指南");
			menuList.add("互动交流");
			menuList.add("更多");
			
		LeftMenuListAdapter leftAdapter = new LeftMenuListAdapter(menuList,
				getActivity());
		setListAdapter(leftAdapter);
	}
}
