/*
 * Lets the user edit which columns are subscribed. The top drag-sort list shows subscribed columns
 * from query(0), and the bottom list shows the others from query(1). Both adapters read the
 * activity's list and list2 fields directly, so tapping a row's image moves that item between the
 * lists and refreshes both views. The first subscribed row is fixed: drags to or from it are
 * refused and it has no move image. The confirm image writes both lists back through
 * DBUtil.cleanAllDate, restarts MainActivity with extra falg 1 and finishes.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.mobeta.android.dslv.DragSortListView;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.List;

public class SubscibeActivity extends Activity
{

	private TextView textview1, textview02;

	// 正在订阅
	private ArrayAdapter<BtNews> adapter;
	private BaseAdapter adapter2;

	private DragSortListView llview1;

	private ListView llview2;

	private List<BtNews> list;
	private List<BtNews> list2;

	private Handler handler;
	private boolean b = true, b1 = true;
	private PopupWindow popupWindow, popupWindow1;

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.subscibe_layout);
		handler = new Handler();
		ActivityManager.getInstance().addActivity(this);
		textview1 = (TextView)findViewById(R.id.textview1);
		textview02 = (TextView)findViewById(R.id.textview02);
		llview1 = (DragSortListView)findViewById(R.id.list1);
		llview1.setDropListener(onDrop);
		llview1.setRemoveListener(onRemove);
		llview1.setDragScrollStart(100.0f);
		llview2 = (ListView)findViewById(R.id.list2);
		imageView = (ImageView)findViewById(R.id.iamgeok);

		// initDate must run before MyBaseAdapter is built because the adapter hands the list field
		// to ArrayAdapter's constructor.
		initDate();
		adapter = new MyBaseAdapter(this);
		llview1.setAdapter(adapter);

		adapter2 = new MyBaseAdapter2(this);
		llview2.setAdapter(adapter2);

		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 当关闭这个界面的时候就要想栏目表重新写入数据了
				List<BtNews> listnew = list;
				List<BtNews> list2new = list2;
				DBHelper bhelper = new DBHelper(SubscibeActivity.this);
				// A writable database is opened just for this write and closed before MainActivity
				// starts.
				DBUtil dbUtil = new DBUtil(bhelper.getWritableDatabase());
				dbUtil.cleanAllDate(listnew, list2new);
				dbUtil.close();
				bhelper.close();
				Intent intent = new Intent(SubscibeActivity.this, MainActivity.class);
				intent.putExtra("falg", 1);
				startActivity(intent);
				finish();

			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Loads the subscribed (0) and other (1) columns into the two list fields, then closes the
	 * database.
	 */
	private void initDate()
	{
		DBHelper dbHelper = new DBHelper(this);
		DBUtil dbUtil = new DBUtil(dbHelper.getReadableDatabase());
		list = dbUtil.query(0);
		list2 = dbUtil.query(1);
		dbUtil.close();
		dbHelper.close();

	}

	/**
	 * Runs the same two queries as initDate but keeps neither result.
	 */
	protected void querySql()
	{
		DBHelper dbHelper = new DBHelper(this);
		DBUtil dbUtil = new DBUtil(dbHelper.getReadableDatabase());
		dbUtil.query(0);
		dbUtil.query(1);
		
		dbUtil.close();
		dbHelper.close();
	}

	// drop监听
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			// Any drag that starts or ends at row 0 is refused by redrawing, which puts the item
			// back. Otherwise the item is removed and reinserted; e.g. from 3 to 1, the item at
			// index 3 ends at index 1 and rows 1 and 2 shift down.
			BtNews item = adapter.getItem(from);
			if (to == 0 || from == 0)
			{
				adapter.notifyDataSetChanged();
			}
			else
			{
				adapter.remove(item);
				adapter.insert(item, to);
			}

		}
	};

	/**
	 * Only redraws the list; the item stays in list.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			adapter.notifyDataSetChanged();

		}
	};

	private class MyBaseAdapter extends ArrayAdapter<BtNews>
	{

		public MyBaseAdapter(Context context)
		{
			super(context, R.layout.sunscibe_listview_item, R.id.text, list);
		}

		// 设置加入的view的背景
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// ArrayAdapter inflates or reuses the row and sets R.id.text. A holder is built only
			// when a new view came back (v differs from convertView); a reused view already
			// carries one.
			View v = super.getView(position, convertView, parent);
			HodleView hodleView;
			if (v != convertView && v != null)
			{
				hodleView = new HodleView();
				hodleView.text = (TextView)v.findViewById(R.id.text);
				hodleView.img = (ImageView)v.findViewById(R.id.img);
				hodleView.drag_handle = (ImageView)v.findViewById(R.id.drag_handle);
				v.setTag(hodleView);
			}
			else
			{
				hodleView = (HodleView)v.getTag();
			}
			// 判断是否是默认的选项
			if (position == 0)
			{
				hodleView.text = (TextView)v.findViewById(R.id.text);
				hodleView.text.setText(list.get(position).getTitle());
				hodleView.text.setBackgroundResource(R.drawable.image_dingyue_kaung2x);
				hodleView.img.setVisibility(View.GONE);
				hodleView.text.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return true;
					}
				});
			}
			else
			{
				hodleView.img.setVisibility(View.VISIBLE);
				hodleView.text.setText(list.get(position).getTitle());
				// Other rows do not consume touches on their text, so the drag-sort list can still
				// act on them.
				hodleView.text.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return false;
					}
				});
				// position is captured when the row is bound; the tap moves that item to the end
				// of list2 and refreshes both lists.
				hodleView.img.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						BtNews btNews = list.get(position);
						list2.add(btNews);
						list.remove(position);
						adapter.notifyDataSetChanged();
						adapter2.notifyDataSetChanged();

					}
				});
			}
			return v;
		}

		private class HodleView
		{
			public TextView text;
			public ImageView img, drag_handle;
		}
	}

	/**
	 * Reads list2 on every call, so changes made by either adapter show after
	 * notifyDataSetChanged.
	 */
	private class MyBaseAdapter2 extends BaseAdapter
	{

		private LayoutInflater inflater;

		public MyBaseAdapter2(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return list2.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list2.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/** 返回这个list2view数据 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			HodleView hodleView;
			if (convertView == null)
			{
				hodleView = new HodleView();
				convertView = inflater.inflate(R.layout.sunscibe_listview_item2, null);
				hodleView.text = (TextView)convertView.findViewById(R.id.text);
				hodleView.img = (ImageView)convertView.findViewById(R.id.img);
				convertView.setTag(hodleView);
			}
			else
			{
				hodleView = (HodleView)convertView.getTag();
			}
			hodleView.text.setText(list2.get(position).getTitle());
			hodleView.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The item goes to the end of list, so it appears as the last subscribed
					// column.
					BtNews btNews = list2.get(position);
					list.add(btNews);
					list2.remove(position);
					adapter2.notifyDataSetChanged();
					adapter.notifyDataSetChanged();

				}
			});
			return convertView;
		}

		private class HodleView
		{
			public TextView text;
			public ImageView img;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

}
