/*
 * Runs a search screen with two modes chosen by popitemflag. When it is true, history is stored
 * under "searchhistoyr", shown in searListView_new and searched with SearchThread. When it is
 * false, history uses "searchhistoyb", shows in searListView_it and is searched with SearchItemIT.
 * Search history is read and written through DBUtil on each open, search and clear. Worker threads
 * report back by posting codes to SearchHandler, which rebuilds the history or result list on the
 * main thread. A popup switches mode, and when a mode has no history a grid of keyword chips from
 * MainActivity.btnlist is shown instead.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.bean.SearchBean;
import com.sysanor.bytenews.bean.SearchBeanItemIT;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.task.SearchItemIT;
import com.sysanor.bytenews.task.SearchThread;
import com.sysanor.bytenews.ui.EditextClean;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.StringUtils;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	private ImageView imageView_img;
	private ImageView imageView_but;
	private RelativeLayout re_search_item;
	private EditextClean editextClean;
	private ImageButton searchBut;
	private TextView text_no_serch;
	private ListView searListView_new;
	private ListView searListView_it;
	private ImageButton dauait_title_back;
	/**
	 * Bound to the main looper in initElements, so worker threads can post message codes that
	 * update views safely on the UI thread.
	 */
	private SearchHandler handler;
	private Dialog dialog;
	/**
	 * Filled only by message 1 and read by initSearchListView in news mode.
	 */
	private List<SearchBean> searchBeanList;
	/**
	 * listnew and listit are replaced wholesale by initSearchHistory; an adapter built earlier
	 * keeps pointing at the old list object until it is rebuilt.
	 */
	private List<String> listnew;
	private List<String> listit;
	/**
	 * The "clear history" footer view; null until initSearchHistoryListView first adds one.
	 */
	private View view;
	/**
	 * Shared by both list views: it holds whichever history adapter was built last, and message 3
	 * clears through it.
	 */
	private SearchBaseAdapter adapter;
	private SearchItAdapter adapter2;
	private List<SearchBeanItemIT> ListIt;
	/**
	 * Kept as a field so that initSearchListView can read this worker's results after message 4
	 * arrives.
	 */
	private SearchItemIT threadit;
	/**
	 * Tracks which arrow drawable is showing: true means j02 (closed), and a tap on re_search_item
	 * flips it to j01.
	 */
	private boolean downflag = true;
	private SharedPreferences preferences;
	private PopupWindow popupWindow;
	/**
	 * Mode switch. Every history key, list view, adapter and worker choice in this class branches
	 * on it.
	 */
	private boolean popitemflag = true;
	private boolean flag = false;
	private LinearLayout lineKeyWord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initElements, because its findViewById calls need it.
		super.setContentView(R.layout.search_layout);
		ActivityManager.getInstance().addActivity(this);
		// Must run before initloadRecord, which uses handler and lineKeyWord through
		// initSearchHistory.
		initElements();
		initloadRecord();
		loadKeyWord(MainActivity.btnlist);
		editextClean.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied field has an effect: the current mode's history is reloaded. In
				// news mode, a non-empty field just logs a line.
				String str = editextClean.getText().toString().trim();
				if(popitemflag){
					if(str.length() == 0){
						// If history exists, this posts message 0, which rebuilds the history list
						// once the queue runs.
						initSearchHistory("searchhistoyr");
						text_no_serch.setVisibility(View.GONE);
					}else{
						System.out.println("search_Clear.setOnClickListener现在用不到");
					}
				}else{
					if(str.length() == 0){
						initSearchHistory("searchhistoyb");
						text_no_serch.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// Records the trimmed term under the current mode's history key before starting the
		// search; search() applies the same delete-and-insert bookkeeping again.
		searchBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchTypeString;
				if(popitemflag){
					searchTypeString = "searchhistoyr";
				}else{
					searchTypeString = "searchhistoyb";
				}
				String searchText = editextClean.getText().toString().trim();
				if(searchText !=null && searchText.length() > 0){
					DBHelper dbHelper = new DBHelper(SearchActivity.this);
					DBUtil dbUtil = new DBUtil(dbHelper.getWritableDatabase());
					// Deleting an existing row before inserting keeps a single row per term and
					// mode, rather than adding a duplicate.
					if(dbUtil.isHaveSearch(searchTypeString, searchText)){
						dbUtil.deleSearchHostory(searchTypeString, searchText);
						dbUtil.insertSearch(searchTypeString, searchText);
					}else{
						dbUtil.insertSearch(searchTypeString, searchText);
					}
					
					// A helper and connection are opened and closed for each click; none of them
					// outlive the method.
					dbUtil.close();
					dbHelper.close();
					text_no_serch.setVisibility(View.GONE);
					search(searchText);
				}
			}
		});
		
	}
	/**
	 * Message codes handled: 0 rebuilds history; 1 and 4 show results; 2 and 5 show the empty
	 * state; 3 empties the history adapter. Codes 1, 2, 4 and 5 read dialog, which only search()
	 * sets.
	 */
	private class SearchHandler extends Handler {

		public SearchHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initSearchHistoryListView();
				break;
			case 1:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// An unchecked cast, so the sender must put a List<SearchBean> in msg.obj.
				searchBeanList = (List<SearchBean>) msg.obj;
				initSearchListView();
				break;
			case 2:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(SearchActivity.this, "没有找到相关内容", Toast.LENGTH_SHORT).show();
				// Both lists are hidden and only the "no result" text stays visible, whichever
				// mode is active.
				text_no_serch.setVisibility(View.VISIBLE);
				searListView_new.setVisibility(View.GONE);
				searListView_it.setVisibility(View.GONE);
				break;
			case 3 :
				// The adapter holds the same list object as listnew or listit, so clearing it also
				// empties that history field.
				adapter.cleanList();
				adapter.notifyDataSetChanged();
				break;
			case 4:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				
				// Unlike code 1, no payload is taken here; in the second mode initSearchListView
				// reads threadit.getlist() itself.
				initSearchListView();
				break;
			case 5:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(SearchActivity.this, "没有找到相关内容", Toast.LENGTH_SHORT).show();
				text_no_serch.setVisibility(View.VISIBLE);
				searListView_new.setVisibility(View.GONE);
				searListView_it.setVisibility(View.GONE);
				break;
			}
		}

	}

	/**
	 * Attaches a history adapter only when the current mode has saved terms; otherwise the list
	 * view is left without an adapter and the keyword chips show.
	 */
	private void initloadRecord(){
		if(popitemflag){
			initSearchHistory("searchhistoyr");
			if(listnew != null && listnew.size() > 0){
				adapter = new SearchBaseAdapter(SearchActivity.this, listnew);
				searListView_new.setAdapter(adapter);
			}
		}else{
			initSearchHistory("searchhistoyb");
			if(listit != null && listit.size() > 0){
				adapter = new SearchBaseAdapter(SearchActivity.this, listit);
				searListView_it.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Wraps the caller's list itself instead of a copy, so cleanList empties the history field it
	 * was given.
	 */
	private class SearchBaseAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> list;

		public SearchBaseAdapter(Context context, List<String> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}
		
		public void cleanList(){
			this.list.clear();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewhodler viewhodler = null;
			
			// View-holder reuse: a row is inflated once, and recycled rows get their TextView back
			// from the tag rather than through another lookup.
			if (convertView == null) {
				viewhodler = new Viewhodler();
				convertView = inflater.inflate(R.layout.search_listview_item,
						null);
				viewhodler.text = (TextView) convertView
						.findViewById(R.id.seatch_item_text);
				convertView.setTag(viewhodler);
			} else {
				viewhodler = (Viewhodler) convertView.getTag();
			}
			viewhodler.text.setText(list.get(position));
			return convertView;
		}

		class Viewhodler {
			TextView text;
			ImageView img;
		}

	}
	private void initElements(){
		// getMainLooper ties handleMessage to the UI thread whatever thread sends.
		handler = new SearchHandler(getMainLooper());
		re_search_item = (RelativeLayout) findViewById(R.id.search_item);
		imageView_img = (ImageView) findViewById(R.id.search_category);
		imageView_but = (ImageView) findViewById(R.id.search_up);
		editextClean = (EditextClean) findViewById(R.id.search_key);
		searchBut = (ImageButton) findViewById(R.id.search_but);
		text_no_serch = (TextView) findViewById(R.id.text_no_serch);
		searListView_new = (ListView) findViewById(R.id.search_listview_xinwen);
		searListView_it = (ListView) findViewById(R.id.search_listview_IT);
		dauait_title_back = (ImageButton) findViewById(R.id.dauait_title_back);
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getSharedPreferences("search_hostory", 0);
		lineKeyWord = (LinearLayout) findViewById(R.id.searchlist_keyword);
		

		editextClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editextClean.setFocusable(true);
			}
		});
		
		dauait_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the mode popup under the tapped view and flips the arrow icon. Example: the first
		// tap, with downflag true, shows j01 and sets downflag false; the next shows j02 and sets
		// it back to true.
		re_search_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPopupWindow();
				popupWindow.showAsDropDown(v);
				getLayoutInflater().inflate(R.layout.search_btn_pop, null, false);
				if(downflag){
					imageView_but.setImageDrawable(getResources().getDrawable(R.drawable.j01));
					downflag = false;
				}else{
					imageView_but.setImageDrawable(getResources().getDrawable(R.drawable.j02));
					downflag = true;
				}
			}
		});
	}
	/**
	 * When the current list view has a nonzero count, its adapter is replaced by a fresh history
	 * adapter. So returning to this screen after a search shows the history list rather than the
	 * results.
	 */
	@Override
	protected void onResume() {
		if(popitemflag){
			if(searListView_new.getCount() != 0){
				adapter = new SearchBaseAdapter(SearchActivity.this, listnew);
				searListView_new.setAdapter(adapter);
			}
			
		}else{
			if(searListView_it.getCount() != 0){
				adapter = new SearchBaseAdapter(SearchActivity.this, listit);
				searListView_it.setAdapter(adapter);
			}
		}
		super.onResume();
	}
	/**
	 * Builds a focusable 220×150 popup with two rows, news and the other mode. Each row sets
	 * popitemflag, reloads that mode's history, swaps which list view is visible, and recolours
	 * the labels so the chosen row stands out.
	 */
	protected void initPopuptWindow() {
		  View popupWindow_view = getLayoutInflater().inflate(R.layout.search_btn_pop, null, false);
		  popupWindow = new PopupWindow(popupWindow_view, 220, 150, true);
		  
		  popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch that reaches the popup's root dismisses it, resets the arrow and
					// sets popupWindow to null, so the next open builds a new one. Returning false
					// leaves the event unconsumed.
					if(popupWindow!=null && popupWindow.isShowing()){
						imageView_but.setImageDrawable(getResources().getDrawable(R.drawable.j02));
						downflag = true;
						popupWindow.dismiss();
						popupWindow=null;
					}
					return false;
				}
			});
		   
		  //信息pop实例化
		  final RelativeLayout re_xinwen = (RelativeLayout) popupWindow_view.findViewById(R.id.re_01);
		  final TextView tv_search_xinwen = (TextView) popupWindow_view.findViewById(R.id.tv_search_xinwen);
		  final ImageView view1 = (ImageView) popupWindow_view.findViewById(R.id.iv_search_xinwen);
		  //大事件popwindow实例化
		  final RelativeLayout re_it = (RelativeLayout) popupWindow_view.findViewById(R.id.re_02);
		  final TextView tv_search_itbigthing = (TextView) popupWindow_view.findViewById(R.id.tv_search_itbigthing);
		  final ImageView view2 = (ImageView) popupWindow_view.findViewById(R.id.iv_search_itbigthing);
		  
		  re_xinwen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				imageView_but.setImageDrawable(getResources().getDrawable(R.drawable.j02));
				downflag = true;
				// popitemflag must change before initSearchHistory and message 0, because both
				// choose the key and the list view from it.
				popitemflag = true;
				initSearchHistory("searchhistoyr");
				// Message 0 may now be queued twice, since initSearchHistory can also post it; the
				// footer check in initSearchHistoryListView stops a second footer from being
				// added.
				handler.sendEmptyMessage(0);
				searListView_it.setVisibility(View.GONE);
				searListView_new.setVisibility(View.VISIBLE);
				text_no_serch.setVisibility(View.GONE);
				tv_search_xinwen.setTextColor(getResources().getColor(R.color.searchitem));
				tv_search_itbigthing.setTextColor(getResources().getColor(R.color.itbigred));
				imageView_img.setImageDrawable(getResources().getDrawable(R.drawable.xinwen01));
			}
		});
		  
		  re_it.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				imageView_but.setImageDrawable(getResources().getDrawable(R.drawable.j02));
				downflag = true;
				// popitemflag is cleared first for the same reason as in the news row: the history
				// load and message 0 below read it.
				popitemflag = false;
				initSearchHistory("searchhistoyb");
				searListView_it.setVisibility(View.VISIBLE);
				searListView_new.setVisibility(View.GONE);
				text_no_serch.setVisibility(View.GONE);
				tv_search_xinwen.setTextColor(getResources().getColor(R.color.itbigred));
				tv_search_itbigthing.setTextColor(getResources().getColor(R.color.searchitem));
				handler.sendEmptyMessage(0);	
				imageView_img.setImageDrawable(getResources().getDrawable(R.drawable.itbigthing1));
			}
		});
	}
	/**
	 * Reuses the existing popup after dismissing it, so the caller's showAsDropDown shows it
	 * again. A new popup is built only when the field is null, either on first use or after the
	 * touch listener cleared it.
	 */
	private void getPopupWindow(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}else{
			initPopuptWindow();
		}
	}
	/**
	 * Hides the keyword chips, records the term, shows a modal progress dialog and starts a worker
	 * thread that reports back through handler. The dialog stays until message 1, 2, 4 or 5
	 * dismisses it.
	 */
	protected void search(String str) {//结果搜索
		lineKeyWord.setVisibility(View.GONE);
		String searchTypeString;
		if(popitemflag){
			searchTypeString = "searchhistoyr";
		}else{
			searchTypeString = "searchhistoyb";
		}
		// The same delete-then-insert bookkeeping as the search button, so one row is kept per
		// term and mode.
		if(str !=null && str.length() > 0){
			DBHelper dbHelper = new DBHelper(SearchActivity.this);
			DBUtil dbUtil = new DBUtil(dbHelper.getWritableDatabase());
			if(dbUtil.isHaveSearch(searchTypeString, str)){
				dbUtil.deleSearchHostory(searchTypeString, str);
				dbUtil.insertSearch(searchTypeString, str);
			}else{
				dbUtil.insertSearch(searchTypeString, str);
			}
			
			dbUtil.close();
			dbHelper.close();
		}
		// A new dialog is created for every search and stored in dialog, where the handler cases
		// find it to dismiss.
		dialog = ShowDialog.getDialog(SearchActivity.this, R.style.dialog3, R.layout.plun_dialog_layout);
		// Taps outside the dialog do not close it, so the dialog only goes away when a result code
		// arrives.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		if(!popitemflag){
			// This branch passes the field's untrimmed text instead of str, together with 1 and
			// the handler; the worker is kept in threadit for initSearchListView.
			threadit = new SearchItemIT(editextClean.getText().toString(), 1, handler);
			Thread thread = new Thread(threadit);
			thread.start();
		}else{			
			SearchThread searchThread = new SearchThread(str, handler);
			Thread thread = new Thread(searchThread);
			thread.start();
		}
		
	}
	/**
	 * The "clear history" footer action: deletes every stored term for the current mode, removes
	 * the footer, then posts message 3 to empty the adapter's list on the UI thread.
	 */
	private View.OnClickListener aButtonListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			Toast.makeText(SearchActivity.this, "清除历史", Toast.LENGTH_SHORT).show();
			String searchTypeString;
			if(popitemflag){
				searchTypeString = "searchhistoyr";
			}else{
				searchTypeString = "searchhistoyb";
			}
			DBHelper dbHelper = new DBHelper(SearchActivity.this);
			DBUtil dbUtil = new DBUtil(dbHelper.getWritableDatabase());
			dbUtil.cleanAllData(searchTypeString);
			dbUtil.close();
			dbHelper.close();
			if(view != null){
				if(popitemflag){
					
					searListView_new.removeFooterView(view);
				}else{
					
					searListView_it.removeFooterView(view);
				}
			}
			handler.sendEmptyMessage(3);
		}
	};
	
	/**
	 * Rebuilds the history list for the current mode. A footer is added only when the list has no
	 * footer and a nonzero count, which avoids stacking footers when message 0 arrives twice.
	 */
	public void initSearchHistoryListView(){
		ListView lv;
		if(popitemflag){
			lv = searListView_new;
			
		}else{
			lv = searListView_it;
		}
		int fvc = lv.getFooterViewsCount();
		// Counted before the new adapter is set, so this is the count of the adapter already
		// attached.
		int count = lv.getCount();
		if(fvc == 0 && count > 0){
			view = LayoutInflater.from(this).inflate(R.layout.search_below, null);
			TextView search_below = (TextView)view.findViewById(R.id.search_below);
			lv.addFooterView(view);
			search_below.setOnClickListener(aButtonListener);
		}
		if(popitemflag){
			// A new adapter is built over the current listnew, so terms loaded since the last
			// build are shown.
			adapter = new SearchBaseAdapter(SearchActivity.this, listnew);
			searListView_new.setAdapter(adapter);
			searListView_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a history row puts the term in the field and runs the search for it.
					String str = (String)parent.getAdapter().getItem(position);
					editextClean.setText(str);
					search(str);
					
					if(view != null){
						searListView_new.removeFooterView(view);
					}
				}
			});
		}else{
			adapter = new SearchBaseAdapter(SearchActivity.this, listit);
			searListView_it.setAdapter(adapter);
			searListView_it.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String str = (String)parent.getAdapter().getItem(position);
					editextClean.setText(str);
					search(str);
					if(view != null){
						searListView_it.removeFooterView(view);
					}
				}
			});
		}

		
		
	}
	
	/**
	 * Shows search results in the current mode's list. In news mode, rows open NewsDetailActivity.
	 * In the other mode, rows are filled from threadit and item clicks are turned off.
	 */
	public void initSearchListView(){
		if(popitemflag){
			SearchOnlineAdapter adapter = new SearchOnlineAdapter(SearchActivity.this, searchBeanList);
			searListView_new.setAdapter(adapter);
			// The clear-history footer is taken off so that it does not hang under the results.
			if(view != null && searListView_new.getFooterViewsCount() > 0){
				searListView_new.removeFooterView(view);
			}
			searListView_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SearchBean bean = (SearchBean)parent.getAdapter().getItem(position);
					Intent intent = new Intent(SearchActivity.this,NewsDetailActivity.class);
					intent.putExtra("apiId","82");
					// The article id is sent as a string, built by concatenating the bean's id
					// with "".
					intent.putExtra("articleId", bean.getId()+"");
					startActivity(intent);
				}
			});
		}else{
			 // threadit must be non-null here, which holds only after search() has run in this
			 // mode.
			 adapter2 = new SearchItAdapter(SearchActivity.this, threadit.getlist());
			searListView_it.setAdapter(adapter2);
			if(view != null && searListView_it.getFooterViewsCount() > 0){
				searListView_it.removeFooterView(view);
			}
			searListView_it.setClickable(false);
			searListView_it.setOnItemClickListener(null);
		}
	}
	/**
	 * Result rows show the title, and the created time as formatted by StringUtils.friendly_time.
	 */
	private class SearchOnlineAdapter extends BaseAdapter {
		private List<SearchBean> searchBeanList;
		private LayoutInflater inflater;
		
		public SearchOnlineAdapter(Context context,List<SearchBean> searchBeanList){
			this.searchBeanList = searchBeanList;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return this.searchBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.searchBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			if(convertView == null){
				viewHodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.seatch_result_listivew_item, null);
				viewHodler.title = (TextView)convertView.findViewById(R.id.search_title);
				viewHodler.time = (TextView)convertView.findViewById(R.id.search_time);
				convertView.setTag(viewHodler);
			}else{
				viewHodler = (ViewHodler)convertView.getTag();
			}
			viewHodler.title.setText(this.searchBeanList.get(position).getTitle());
			viewHodler.time.setText(StringUtils.friendly_time(this.searchBeanList.get(position).getCreatedTime()));
			
			return convertView;
		}
		
		class ViewHodler{
			TextView title;
			TextView time;
		}
		
	}
	
	

	/**
	 * Loads one mode's saved terms. Non-empty history posts message 0 and hides the keyword chips.
	 * Empty or null history becomes a new empty list and shows the chips, with no message posted.
	 * The result goes to listnew or listit by key; any other key is queried but not stored.
	 */
	private void initSearchHistory(String searchType) {

		DBHelper dbHelper = new DBHelper(SearchActivity.this);
		// Only reads are made here, so a readable database is enough.
		DBUtil dbUtil = new DBUtil(dbHelper.getReadableDatabase());
		List<String> srList = dbUtil.querySearchHistory(searchType);
		
		if (srList != null && srList.size() > 0) {
			handler.sendEmptyMessage(0);
			lineKeyWord.setVisibility(View.GONE);
		}else{
			srList = new ArrayList<String>();
			
			lineKeyWord.setVisibility(View.VISIBLE);
		}
		
		if("searchhistoyr".equals(searchType)){
			listnew = srList;
		}else if("searchhistoyb".equals(searchType)){
			listit = srList;
		}
		
		dbUtil.close();
		dbHelper.close();
	}
	
	/**
	 * Result rows for the second mode, with five text fields filled from each SearchBeanItemIT.
	 */
	private class SearchItAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<SearchBeanItemIT> list;
		
		public SearchItAdapter(Context context,List<SearchBeanItemIT> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}
		
		public void cleanList(){
			this.list.clear();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();			
				convertView = inflater.inflate(R.layout.right_itbigthing_scrolllistview_item,null);
				holder.time = (TextView)convertView.findViewById(R.id.scroll_time);
				holder.area1 = (TextView)convertView.findViewById(R.id.scroll_title1);
				holder.area2 = (TextView)convertView.findViewById(R.id.scroll_title2);
				holder.pinpaiName = (TextView)convertView.findViewById(R.id.scroll_pinpai);
				holder.pinpaiContent = (TextView)convertView.findViewById(R.id.scroll_content);			
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.time.setText(list.get(position).getStartTime1());
			holder.area1.setText(list.get(position).getArea1());
			holder.area2.setText(list.get(position).getArea2());
			holder.pinpaiName.setText(list.get(position).getFirm());
			holder.pinpaiContent.setText(list.get(position).getDynamic());
			
			return convertView;
		}
		private class ViewHolder{
			private TextView time;
			private TextView area1;
			private TextView area2;
			private TextView pinpaiName;
			private TextView pinpaiContent;		
		}
	}
	/**
	 * Lays the keyword chips out in rows of three. Tracing line: it starts at 3, so 3/3 is 1 and a
	 * row is made, with line reset to 0. Chips one to three raise it to 3, so the fourth chip
	 * opens a second row. An empty list adds nothing.
	 */
	private void loadKeyWord(List<String> list){
		LinearLayout linearLayout = null;
		// starts at 3 so the first keyword opens a new row
		int line = 3;
		LinearLayout.LayoutParams wLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Every chip is 80 pixels high with 10-pixel margins; the row is as wide as its parent.
		LinearLayout.LayoutParams wLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				80);
		wLayoutParams.setMargins(10, 10, 10, 10);
		
		for (int i = 0; i < list.size(); i++) {
			String itemNameString = list.get(i);
			// Integer division: only line equal to 3 gives a non-zero quotient here, since line is
			// reset to 0 at that point.
			if (line / 3 > 0) {//产生新行
				linearLayout = new LinearLayout(SearchActivity.this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(wLayoutParams2);
				lineKeyWord.addView(linearLayout);
				line = 0;
			}
			
			final TextView textView = new TextView(SearchActivity.this);
			// The weight is the keyword's character count, so longer keywords ask for a larger
			// share of the row. Each TextView gets its own copy of the LayoutParams.
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(wLayoutParams);
			itemParams.weight = itemNameString.length();
			textView.setLayoutParams(itemParams);
			textView.setText(itemNameString);
			textView.setBackgroundColor(getResources().getColor(R.color.search_keyword));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.gray));
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tapped chip fills the search field and searches for that text in the
					// current mode.
					editextClean.setText(textView.getText().toString());
					search(editextClean.getText().toString());
				}
			});
			// linearLayout is never null here, because the first pass through the loop always
			// creates a row.
			linearLayout.addView(textView);
			line++;
		}
	}
}
