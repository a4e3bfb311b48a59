/*
 * Shows one of two views, chosen by two toggle buttons. One is a list with a row per year, each
 * holding a grid of month images. The other is a grid of fixed brand names. The chosen view is
 * kept both in a static field and in preferences, and onStart restores it. Month data is fetched
 * by AcquireMonthThread on a new thread. ITBigThingHandler, on the main looper, then reads the
 * list from ClientContext and shows it if the year view is selected. Tapping a month opens a
 * detail screen with the year and month as strings, and tapping a brand opens one with the brand
 * name.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.AcquireMonthBean;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.AcquireMonthThread;
import com.sysanor.bytenews.ui.InnerGridView;
import com.sysanor.bytenews.ui.activity.ITBigthingDelActivity;
import com.sysanor.bytenews.ui.activity.ITPingpaiBigthingDelActivity;
import com.sysanor.bytenews.ui.adapter.PingpaiBigThingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * IT 大事件 碎片 
 * </p><br>
 */
public class ITyejieBigthingFragment extends BaseFragment {
	private Button bigthingdata, pingpaibigthing;
	/**
	 * Stays null until the handler receives a success message.
	 */
	private List<AcquireMonthBean> list;
	/**
	 * Maps month numbers 1 to 12 to their drawables, for MonthAdapter.
	 */
	private Map<Integer, Integer> map;
	private ListView itbigthing_listivew;
	private GridView itbigthing_gridview;
	private Context context;
	private ArrayList<String> pingpaiBigthing = new ArrayList<String>();
	private ITBigtingAdapter iTBigAdapter;
	/**
	 * Overwritten on every year-row bind, so it holds only the most recently built month adapter.
	 */
	private MonthAdapter adapter;
	private ITBigThingHandler handler;
	private View view;
	private SharedPreferences preferences;
	private Handler handler2 = new Handler();
	/**
	 * Static, so it is shared by all instances. true selects the year/month list and false selects
	 * the brand grid.
	 */
	private static boolean isShow = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selectview, null);
		preferences = context.getSharedPreferences("isShow",
				Context.MODE_PRIVATE);
		isShow = preferences.getBoolean("isShow", true);
		initElements();
		// Created before getDataForIntent, because the fetch thread reports back through this
		// handler.
		handler = new ITBigThingHandler(context.getMainLooper());
		getDataForIntent();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// When the list is still null, nothing is bound here, and the handler fills the list when
		// data arrives.
		if (isShow) {
			if (list != null) {
				initListViewData();
			}

		} else {
			initDatePingpaiBigThing();
		}
	}

	@SuppressLint("ResourceAsColor")
	public void initListViewData() {
		// Saves the choice on every call, including calls made by the handler.
		preferences.edit().putBoolean("isShow", true).commit();
		isShow = true;
		bigthingdata
				.setBackgroundResource(R.drawable.setting_zhanghao_select);
		// getResources needs the fragment to be attached. This method can run from the handler
		// after the fragment has left its activity.
		if (isAdded()) {
			bigthingdata.setTextColor(getResources().getColor(R.color.white));
		}

		pingpaibigthing
				.setBackgroundResource(R.drawable.setting_zhanghao_select_per);
		if (isAdded()) {
			pingpaibigthing
					.setTextColor(getResources().getColor(R.color.black));
		}

		itbigthing_listivew.setVisibility(View.VISIBLE);
		itbigthing_gridview.setVisibility(View.GONE);
		if (list != null) {
			iTBigAdapter = new ITBigtingAdapter(context, list);
			itbigthing_listivew.setAdapter(iTBigAdapter);
		} else {
			// With no data yet, another fetch starts, and its success message calls this method
			// again while isShow is true.
			getDataForIntent();
		}
	}

	private void getDataForIntent() {
		// Each call starts a new thread, so repeated taps before data arrives start several
		// fetches.
		AcquireMonthThread monthThread = new AcquireMonthThread(handler);
		Thread thread = new Thread(monthThread);
		thread.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initElements() {
		bigthingdata = (Button) view.findViewById(R.id.bigthingdata);
		pingpaibigthing = (Button) view.findViewById(R.id.pingpaibigthing);
		itbigthing_listivew = (ListView) view
				.findViewById(R.id.itbigthing_listivew);
		itbigthing_gridview = (GridView) view
				.findViewById(R.id.itbigthing_gridview);

		bigthingdata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initListViewData();
			}
		});

		pingpaibigthing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDatePingpaiBigThing();
			}
		});

		map = new HashMap<Integer, Integer>();
		map.clear();
		map.put(1, R.drawable.month_1);
		map.put(2, R.drawable.month_2);
		map.put(3, R.drawable.month_3);
		map.put(4, R.drawable.month_4);
		map.put(5, R.drawable.month_5);
		map.put(6, R.drawable.month_6);
		map.put(7, R.drawable.month_7);
		map.put(8, R.drawable.month_8);
		map.put(9, R.drawable.month_9);
		map.put(10, R.drawable.month_10);
		map.put(11, R.drawable.month_11);
		map.put(12, R.drawable.month_12);

		// The list is an instance field that outlives the view, so it is cleared before filling.
		// Without this, recreating the view would append the 17 names again.
		pingpaiBigthing.clear();
		pingpaiBigthing.add("IBM");
		pingpaiBigthing.add("微软");
		pingpaiBigthing.add("甲骨文");
		pingpaiBigthing.add("惠普");
		pingpaiBigthing.add("戴尔");
		pingpaiBigthing.add("联想");
		pingpaiBigthing.add("SAP");
		pingpaiBigthing.add("华硕");
		pingpaiBigthing.add("赛门铁克");
		pingpaiBigthing.add("英特尔");
		pingpaiBigthing.add("Vmware");
		pingpaiBigthing.add("思科");
		pingpaiBigthing.add("华为");
		pingpaiBigthing.add("用友");
		pingpaiBigthing.add("EMC");
		pingpaiBigthing.add("LSI");
		pingpaiBigthing.add("CommVault");
	}

	@SuppressLint("ResourceAsColor")
	protected void initDatePingpaiBigThing() {
		// Saves the choice so that onStart shows the grid again.
		preferences.edit().putBoolean("isShow", false).commit();
		isShow = false;
		pingpaibigthing
				.setBackgroundResource(R.drawable.setting_zhanghao_select);
		pingpaibigthing.setTextColor(getResources().getColor(R.color.white));

		bigthingdata
				.setBackgroundResource(R.drawable.setting_zhanghao_select_per);
		bigthingdata.setTextColor(getResources().getColor(R.color.black));
		PingpaiBigThingAdapter ppbtAdapter = new PingpaiBigThingAdapter(
				context, pingpaiBigthing);
		itbigthing_gridview.setAdapter(ppbtAdapter);

		itbigthing_listivew.setVisibility(View.GONE);
		itbigthing_gridview.setVisibility(View.VISIBLE);

		itbigthing_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes the grid adapter returns the brand name string for each
				// position.
				String pingpai = (String) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context,
						ITPingpaiBigthingDelActivity.class);
				intent.putExtra("pingpai", pingpai);
				startActivity(intent);
			}
		});

	}

	/*
	 * 查询系统月份原始为假数据
	 */
	@SuppressWarnings("unused")
	private void add(List<AcquireMonthBean> list) {
		AcquireMonthBean ss = new AcquireMonthBean();
		ss.setYear("2013");
		List<Integer> listInt = new ArrayList<Integer>();
		listInt.add(1);
		listInt.add(2);
		listInt.add(3);
		listInt.add(4);
		listInt.add(5);
		listInt.add(6);
		listInt.add(7);
		listInt.add(8);
		listInt.add(9);
		listInt.add(10);
		listInt.add(11);
		listInt.add(12);
		ss.setMonth(listInt);
		list.add(ss);
	}

	/**
	 * One row per AcquireMonthBean: the year as text and its months in a nested grid.
	 */
	private class ITBigtingAdapter extends BaseAdapter {
		private List<AcquireMonthBean> qcquList;
		private Context context;
		private LayoutInflater inflater;

		public ITBigtingAdapter(Context context,
				List<AcquireMonthBean> qcquList) {
			super();
			this.qcquList = qcquList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return qcquList.size();
		}

		@Override
		public Object getItem(int position) {
			return qcquList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			YearViewHodler hodler = null;
			// Views are inflated once per recycled row. Later binds reuse the holder stored in the
			// tag.
			if (convertView == null) {
				hodler = new YearViewHodler();
				convertView = inflater.inflate(R.layout.itbigthing_listview_item,null);
				hodler.year = (TextView) convertView.findViewById(R.id.listview_item_textview);
				hodler.month = (InnerGridView) convertView.findViewById(R.id.listview_itme_gridview);
				convertView.setTag(hodler);
			} else {
				hodler = (YearViewHodler) convertView.getTag();
			}
			// The year string is followed by the character for year.
			hodler.year.setText(qcquList.get(pos).getYear() + "年");
			// A new month adapter is built for each bind, so a recycled row shows the months of
			// its current year.
			adapter = new MonthAdapter(context, qcquList.get(pos).getMonth());
			hodler.month.setAdapter(adapter);
			// The listener captures pos and replaces the one set by any earlier bind of this row
			// view.
			hodler.month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The Integer comes from MonthAdapter.getItem. For example, month 3 is sent as
					// the string "3".
					int month = (Integer) parent.getAdapter().getItem(position);
					String year = qcquList.get(pos).getYear();
					Intent intent = new Intent(context,ITBigthingDelActivity.class);
					intent.putExtra("year", year);
					intent.putExtra("month", month + "");
					startActivity(intent);
				}
			});

			return convertView;
		}

		class YearViewHodler {
			TextView year;
			InnerGridView month;
		}
	}

	private class MonthAdapter extends BaseAdapter {
		private List<Integer> monthList;
		private LayoutInflater inflater;

		public MonthAdapter(Context selectAcitity, List<Integer> monthList) {
			this.monthList = monthList;
			inflater = LayoutInflater.from(selectAcitity);
		}

		@Override
		public int getCount() {
			return monthList.size();
		}

		@Override
		public Object getItem(int position) {
			return monthList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.gridviewitem, null);
				hodler.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			int moth = monthList.get(position);
			// The month number is used as the key into the drawable map.
			hodler.item_img.setImageResource(map.get(moth));
			return convertView;
		}

		class ViewHodler {
			ImageView item_img;
		}

	}

	private class ITBigThingHandler extends Handler {
		public ITBigThingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 means network error: a short toast is shown and the data is left unchanged.
			case 0:// 网络异常
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 查询成功

				// The data is read from the ClientContext singleton rather than from msg.obj.
				list = ClientContext.getClientContext().getAcquireMonthBeanList();
				System.out.println("list" + list.toString());
				// With the brand grid shown, the list is only stored here. It is bound later by a
				// tap on the year button or by onStart.
				if (isShow) {
					initListViewData();

				}
				break;

			}

		}
	}

}
