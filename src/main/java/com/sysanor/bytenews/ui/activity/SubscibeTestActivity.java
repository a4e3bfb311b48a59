/*
 * Lets the user reorder news categories in a draggable list, swipe some away, and save both groups
 * to the database. Rows from DBUtil.query(0) go into lists and are shown through ByteNewsAdapter,
 * which wraps that same list object; removed rows move into listsNots, which starts from query(1).
 * initDate must run before setAdapter, because the adapter binds whichever list object lists holds
 * when it is built. The confirm button and back both pass the two lists to cleanAllDate and open
 * MainActivity with extra "falg" = 1. The subscribe button saves the same way before opening
 * DingyueActivity, and onResume reloads everything from the database when the screen returns.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotro.R;
import com.mobeta.android.dslv.DragSortListView;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.List;

public class SubscibeTestActivity extends Activity {
	
	/**
	 * Rows shown in the list, in display order; the adapter wraps this list object, so drag and
	 * remove edits change it directly.
	 */
	private List<BtNews> lists;
	
	private ByteNewsAdapter adapter;
	
	private DragSortListView dragSortListView;
	
	private SubHandler  handler ;
	
	private ImageButton iamg_dingyue,iamgeok;
	
	/**
	 * Rows not shown; starts as query(1) and gains every row the user swipes away.
	 */
	private List<BtNews> listsNots;
	
	private int isClickNum =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.subscibt_text_layout);
		ActivityManager.getInstance().addActivity(this);
		handler = new SubHandler(getMainLooper());

		InitElements();
		
		initDate();
		setAdapter();
	}
	
	/**
	 * Rebuilds both lists and the adapter from the database each time the screen returns, so
	 * changes saved on the subscribe screen appear. It also re-enables the subscribe button that
	 * its own click disabled. On first start this runs after onCreate, so the data is read twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		iamg_dingyue.setClickable(true);
		initDate();
		setAdapter();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces both list fields with new objects, so an adapter built earlier still points at the
	 * old lists; callers follow it with setAdapter.
	 */
	private void initDate() {
		DBHelper dbHelper  = new DBHelper(this);
		DBUtil dbUtil = new DBUtil(dbHelper.getReadableDatabase());
		
		
		lists= dbUtil.query(0);
		listsNots=dbUtil.query(1);
		
		dbUtil.close();
		dbHelper.close();
	}

	private void InitElements() {
		iamgeok = (ImageButton) findViewById(R.id.iamgeok);
		iamg_dingyue = (ImageButton)findViewById(R.id.iamg_dingyue);
		dragSortListView = (DragSortListView) findViewById(R.id.list1);
		dragSortListView.setDropListener(onDrop);
		dragSortListView.setRemoveListener(onRemove);
		
		// Saves the current order and the removed rows before returning to MainActivity; finish()
		// keeps this screen off the back stack.
		iamgeok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBHelper bhelper = new DBHelper(SubscibeTestActivity.this);
				DBUtil dbUtil = new DBUtil(bhelper.getWritableDatabase());
				dbUtil.cleanAllDate(lists,listsNots);
				dbUtil.close();
				bhelper.close();
				
				Intent  intent =   new Intent(SubscibeTestActivity.this,MainActivity.class);
				intent.putExtra("falg",1);
				startActivity(intent);
				finish();
			}
		});
		
		iamg_dingyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays disabled until onResume, so a second tap cannot save and launch
				// DingyueActivity twice.
				iamg_dingyue.setClickable(false);
				DBHelper bhelper = new DBHelper(SubscibeTestActivity.this);
				DBUtil dbUtil = new DBUtil(bhelper.getWritableDatabase());
				dbUtil.cleanAllDate(lists,listsNots);
				dbUtil.close();
				bhelper.close();
				Intent intent = new Intent(SubscibeTestActivity.this,DingyueActivity.class);
				
				startActivity(intent);
			}
		});
	}
	private class SubHandler extends Handler{

		public SubHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			
		}
	}
	/**
	 * A new adapter is needed after each initDate because the ArrayAdapter captures the lists
	 * reference in its constructor.
	 */
	private void setAdapter() {
		adapter = new ByteNewsAdapter();
		dragSortListView.setAdapter(adapter);
	}
	
	
	/**
	 * Row 0 is pinned: a drag from or to position 0 only refreshes the list, so the row snaps
	 * back. Otherwise, for example drop(3, 1) takes the item at 3, removes it and inserts it at 1,
	 * which shifts the old rows 1 and 2 down to 2 and 3.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if(to!=0 && from !=0){
				BtNews item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// The item is read and stored before removal, because after remove the index which
			// points at the next row.
			listsNots.add(adapter.getItem(which));
			adapter.remove(adapter.getItem(which));
		}
	};

	private class ByteNewsAdapter extends ArrayAdapter<BtNews> {
		public ByteNewsAdapter() {
			super(SubscibeTestActivity.this, R.layout.jazz_artist_list_item,R.id.name_textview, lists);//获取的绑定的数据源

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row and fills name_textview from the item's
			// toString; the title set at the end overrides that text.
			View v = super.getView(position, convertView, parent);
			HodleView hodleView;
			// A view that differs from convertView was freshly inflated and needs a holder; a
			// recycled view already carries one in its tag.
			if (v != convertView && v != null) {
				hodleView = new HodleView();
				hodleView.text = (TextView) v.findViewById(R.id.name_textview);
				hodleView.drag_handle = (ImageView) v.findViewById(R.id.drag_handle);
				hodleView.dele_but = (Button) v.findViewById(R.id.dele_but);
				hodleView.rela01 = (RelativeLayout) v.findViewById(R.id.rela01);
				v.setTag(hodleView);
			} else {
				hodleView = (HodleView) v.getTag();
			
			}
			// Both branches reset visibility and touch listeners because a recycled view may have
			// shown row 0 before. Row 0's listeners return true, consuming touches on its text,
			// handle and container; other rows return false so events pass on to the list.
			if(position==0){
				hodleView.drag_handle.setVisibility(View.GONE);
				hodleView.text.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
				hodleView.drag_handle.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				hodleView.rela01.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						return true;
					}
				});
				
			}else{
				hodleView.drag_handle.setVisibility(View.VISIBLE);
				hodleView.text.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				
				hodleView.drag_handle.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				hodleView.rela01.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						return false;
					}
				});
			}
			
			// Reading lists directly matches the adapter's positions because the adapter holds the
			// same list.
			hodleView.text.setText(lists.get(position).getTitle());
			return v;
		}

		private class HodleView {
			public  TextView text;
			public  ImageView drag_handle;
			public  Button dele_but;
			public  RelativeLayout rela01;
		}
	}

	/**
	 * Back saves like the confirm button and opens MainActivity instead of only closing this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		
		DBHelper bhelper = new DBHelper(SubscibeTestActivity.this);
		DBUtil dbUtil = new DBUtil(bhelper.getWritableDatabase());
		dbUtil.cleanAllDate(lists,listsNots);
		dbUtil.close();
		bhelper.close();
		
		Intent  intent =   new Intent(SubscibeTestActivity.this,MainActivity.class);
		intent.putExtra("falg",1);
		startActivity(intent);
		finish();
	}
}
