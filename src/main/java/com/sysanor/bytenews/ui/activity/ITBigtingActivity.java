/*
 * Shows a list of years, each with a grid of month images, and opens the detail screen for a
 * tapped year and month. onCreate finds the views and fills the month-to-image map. It then shows
 * a blocking dialog and starts AcquireMonthThread on a background thread, giving it a handler
 * bound to the main looper. The thread's reply reaches ITBigThingHandler: what 1 carries the list
 * of AcquireMonthBean and binds the list adapter, and what 0 shows a network-error toast. Each
 * year row builds its own MonthAdapter, which reads the shared map to pick each month's picture.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.AcquireMonthBean;
import com.sysanor.bytenews.task.AcquireMonthThread;
import com.sysanor.bytenews.ui.InnerGridView;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ITBigtingActivity extends Activity
{

	/**
	 * Stays null until the handler receives a what == 1 message and stores the thread's result
	 * here.
	 */
	private List<AcquireMonthBean> list;

	private ListView itbigthing_listivew;

	private ITBigtingAdapter iTBigAdapter;

	/**
	 * Reassigned on every year-row bind, so it only ever refers to the adapter of the row bound
	 * last.
	 */
	private MonthAdapter adapter;

	/**
	 * Maps month numbers 1 to 12 to their drawable ids; built in initElements and read by
	 * MonthAdapter.getView, so a month outside 1..12 has no entry.
	 */
	private Map<Integer, Integer> map;

	private ImageButton yytuijian_title_back;

	private ITBigThingHandler handler;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.selectview);
		initElements();
		ActivityManager.getInstance().addActivity(this);
		// Created before starThread because AcquireMonthThread takes the handler in its
		// constructor; the main looper makes handleMessage run on the UI thread, where views may
		// be touched.
		handler = new ITBigThingHandler(getMainLooper());
		// The blocking dialog is shown before the thread starts. Touching outside cannot close it,
		// and a what == 1 or what == 0 reply dismisses it.
		dialog = ShowDialog.getDialog(this, R.style.dialog3, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		starThread();
	}

	/*
	 * 给listview数据添加对象
	 */
	public void initListViewData()
	{
		// Called only after the handler has stored the thread's list, so the adapter wraps the
		// received data.
		iTBigAdapter = new ITBigtingAdapter(this, list);
		itbigthing_listivew.setAdapter(iTBigAdapter);
	}

	/*
	 * 加载资源
	 */
	private void starThread()
	{
		// No reference to the thread is kept; its results come back only through the handler.
		AcquireMonthThread monthThread = new AcquireMonthThread(handler);
		Thread thread = new Thread(monthThread);
		thread.start();
	}

	/**
	 * Appends one year bean whose month list holds 1 through 12 in order.
	 */
	private void add(List<AcquireMonthBean> list)
	{
		AcquireMonthBean bean1 = new AcquireMonthBean();
		bean1.setYear("2013");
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
		bean1.setMonth(listInt);
		list.add(bean1);
	}

	private void initElements()
	{
		yytuijian_title_back = (ImageButton) findViewById(R.id.yytuijian_title_back);
		itbigthing_listivew = (ListView) findViewById(R.id.itbigthing_listivew);

		yytuijian_title_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Each key matches a value held in a bean's month list, so lookups succeed only for 1
		// through 12.
		map = new HashMap<Integer, Integer>();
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
	}

	private class ITBigtingAdapter extends BaseAdapter
	{

		private List<AcquireMonthBean> qcquList;
		private LayoutInflater inflater;
		private Context context;

		public ITBigtingAdapter(Context context, List<AcquireMonthBean> qcquList)
		{
			this.qcquList = qcquList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return qcquList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return qcquList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * The holder is built only for a newly inflated row; recycled rows reuse the views found
		 * earlier. pos is final so the click listener reads this row's year.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			YearViewHodler hodler = null;
			if (convertView == null)
			{
				hodler = new YearViewHodler();
				convertView = inflater.inflate(R.layout.itbigthing_listview_item, null);
				hodler.year = (TextView) convertView.findViewById(R.id.listview_item_textview);
				hodler.month = (InnerGridView) convertView.findViewById(R.id.listview_itme_gridview);
				convertView.setTag(hodler);
			}
			else
			{
				hodler = (YearViewHodler) convertView.getTag();
			}

			hodler.year.setText(qcquList.get(pos).getYear() + "年");
			// A new month adapter is made on every bind, recycled rows included, because each year
			// carries its own month list.
			adapter = new MonthAdapter(context, qcquList.get(pos).getMonth());
			hodler.month.setAdapter(adapter);
			hodler.month.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The grid's adapter is a MonthAdapter whose getItem returns the Integer
					// month, so the cast holds.
					int month = (Integer) parent.getAdapter().getItem(position);
					String year = qcquList.get(pos).getYear();
					Intent intent = new Intent(ITBigtingActivity.this, ITBigthingDelActivity.class);
					intent.putExtra("year", year);
					// Both extras are strings, e.g. month 3 is sent as "3", so the detail screen
					// reads them with string getters.
					intent.putExtra("month", month + "");
					startActivity(intent);
				}
			});
			return convertView;
		}

		class YearViewHodler
		{
			TextView year;
			InnerGridView month;
		}
	}

	private class MonthAdapter extends BaseAdapter
	{

		private List<Integer> monthList;

		private LayoutInflater inflater;

		public MonthAdapter(Context selectAcitity, List<Integer> monthList)
		{
			this.monthList = monthList;
			inflater = LayoutInflater.from(selectAcitity);
		}

		@Override
		public int getCount()
		{
			return monthList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return monthList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHodler hodler = null;
			if (convertView == null)
			{
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.gridviewitem, null);
				hodler.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(hodler);
			}
			else
			{
				hodler = (ViewHodler) convertView.getTag();
			}

			int moth = monthList.get(position);
			// The grid cell's background comes from the shared map, e.g. month 5 selects month_5.
			hodler.item_img.setBackgroundResource(map.get(moth));

			return convertView;
		}

		class ViewHodler
		{
			ImageView item_img;
		}
	}

	private class ITBigThingHandler extends Handler
	{
		public ITBigThingHandler(Looper mainLooper)
		{
			super(mainLooper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// The dialog is dismissed first; then msg.obj is cast to the bean list without a
				// check and bound to the ListView.
				case 1:
					if (dialog.isShowing())
						dialog.dismiss();
					list = (List<AcquireMonthBean>) msg.obj;
					initListViewData();
					break;
				// No list is stored here, so the ListView keeps no adapter and stays empty.
				case 0:
					if (dialog.isShowing())
						dialog.dismiss();
					Toast.makeText(ITBigtingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				default:
					break;
			}
		}
	}
}
