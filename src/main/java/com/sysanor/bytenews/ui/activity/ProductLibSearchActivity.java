/*
 * Lets the user type a search keyword or pick one from history, then returns it to the caller
 * through setResult, with result code 202 and the "serachKeyWord" extra, and closes. History lives
 * in the "searchKeyWords" SharedPreferences file. Each saved keyword is stored as both key and
 * value, so repeating a keyword keeps a single entry. The history list ends with a delete row that
 * clears all saved keywords. A rightward drag of over 100 dp also closes the page.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductLibSearchActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Result code passed to setResult together with the chosen keyword.
	 */
	private static final int SearchResultCode = 202;
	/**
	 * X positions in pixels of the last ACTION_DOWN and the latest ACTION_MOVE, used by the
	 * swipe-to-close check.
	 */
	private int xDown = 0;
	private int xMove = 0;
	private EditText search_Text;
	private ListView searchHistoryListView;
	private List<String> searchHistoryList;
	private SearchHistoryAdapter mSearchHistoryAdapter;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("searchKeyWords", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_product_lib_search);
		findViewById(R.id.jilu_title_back).setOnClickListener(this);
		findViewById(R.id.tv_search_confirm).setOnClickListener(this);
		search_Text = (EditText) findViewById(R.id.et_serarch);
		searchHistoryListView = (ListView) findViewById(R.id.lv_searchHistory);
		initSearchHistoryData();
	}

	private void initSearchHistoryData() {
		searchHistoryList = new ArrayList<String>();
		// Values come in whatever order the map from getAll() iterates, so the history is not
		// sorted.
		Map<String, String> mDataMap = (Map<String, String>) sp.getAll();
		for (String key : mDataMap.keySet()) {
			String value = mDataMap.get(key);
			searchHistoryList.add(value);
		}
		mSearchHistoryAdapter = new SearchHistoryAdapter();
		// bindData appends the delete label into this same list, so searchHistoryList.size() - 1
		// is the index of the delete row.
		mSearchHistoryAdapter.bindData(searchHistoryList);
		searchHistoryListView.setAdapter(mSearchHistoryAdapter);
		searchHistoryListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jilu_title_back:
			finish();
			break;
		case R.id.tv_search_confirm:
			// Blank or whitespace-only input only shows a toast. Otherwise, the trimmed keyword is
			// returned and saved before the page closes.
			if ("".equals(search_Text.getText().toString().trim())) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				String keyword = search_Text.getText().toString().trim();
				intent.putExtra("serachKeyWord", keyword);
				setResult(SearchResultCode, intent);
				sp.edit().putString(keyword, keyword).commit();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With history present, the last row is the delete row; with none, the list is empty and
		// no click can arrive. After clearing, the adapter is rebuilt from the now empty
		// preferences, so the delete row disappears as well.
		if (position == searchHistoryList.size() - 1) {
			// delete All searchHistory
			sp.edit().clear().commit();
			initSearchHistoryData();
			mSearchHistoryAdapter.notifyDataSetChanged();

		} else {
			Intent intent = new Intent();
			String keyword = (String) mSearchHistoryAdapter.getItem(position);
			intent.putExtra("serachKeyWord", keyword);
			setResult(SearchResultCode, intent);
			sp.edit().putString(keyword, keyword).commit();
			finish();
		}

	}

	/**
	 * 搜索历史Adapter，末项为删除记录
	 */
	private class SearchHistoryAdapter extends BaseAdapter {
		private List<String> mList = new ArrayList<String>();

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * Changes the caller's list: a non-empty history gets the delete label appended, while an
		 * empty one stays empty and gets no delete row.
		 */
		public void bindData(List<String> mList) {
			if (mList.size() > 0) {
				mList.add("删除搜索记录");
			}
			this.mList = mList;

		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new row is inflated on each call: the delete layout for the last position,
			// otherwise a keyword row.
			if (position == mList.size() - 1) {
				view = getLayoutInflater().inflate(
						R.layout.image_search_delete, parent, false);
			} else {
				view = getLayoutInflater().inflate(
						R.layout.product_search_item, parent, false);
				TextView textView = (TextView) view
						.findViewById(R.id.tv_search_history);
				textView.setText(mList.get(position));
			}
			return view;

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = (int) ev.getX();
			// 右滑超过100dp关闭页面
			if (xMove - xDown > 100.0F * getResources().getDisplayMetrics().density) {
				finish();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
