/*
 * Loads one month's events, grouped by company, and shows them in an expandable list. onCreate
 * reads year and month from the launching Intent and puts them in the title. It then shows a modal
 * loading dialog and starts an ITbigthingThread on a new thread, giving it the handler.
 * MainHandler runs on the main looper, so it can change the views when the worker's result
 * arrives. On result 1 it stores the list and initDate attaches a CompanyExpandableListAdapter
 * over it. The sign field records the one group opened by a click, or -1 when none is open.
 */
package com.sysanor.bytenews.ui.activity;

import android.annotation.SuppressLint;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.Company;
import com.sysanor.bytenews.bean.CompanyItem;
import com.sysanor.bytenews.task.ITbigthingThread;
import com.sysanor.bytenews.ui.CYTextView3;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.TextViewUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;

/** 月度大事记 */
public class ITBigthingDelActivity extends Activity {
	private ExpandableListView expandableListView;
	private CompanyExpandableListAdapter adapter;
	private List<Company> companyList;
	private ImageButton yytuijian_title_back;
	private String year;
	private String month;
	private TextView textview;
	/**
	 * Position of the group that onGroupClick last expanded, or -1 when no group is open; only
	 * that listener reads or updates it.
	 */
	private int sign = -1;
	private Dialog dialog;
	private MainHandler handler;
	private TextView text_nointnet;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandablelistview_layout);
		initElements();
		ActivityManager.getInstance().addActivity(this);
		

		// Bound to the main looper so that handleMessage, fed by the worker thread, runs on the UI
		// thread where views may be touched.
		handler = new MainHandler(getMainLooper());
		Intent date = getIntent();
 		// Both extras go to the worker and into the title; a missing extra comes back null and
 		// string concatenation then writes "null" into the title.
 		year = date.getStringExtra("year");
		month = date.getStringExtra("month");
		textview.setText(year+"年"+month+"月");
		dialog = ShowDialog.getDialog(ITBigthingDelActivity.this,
				R.style.dialog3, R.layout.plun_dialog_layout);
		// Touching outside does not close the loading dialog. MainHandler dismisses it on result 1,
		// 2 or 0.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The dialog is shown before the worker starts, so even a very fast result finds it up and
		// can dismiss it.
		ITbigthingThread iTbigthingThread = new ITbigthingThread(handler,year,month);
		Thread thread = new Thread(iTbigthingThread);
		thread.start();
	}

	private void initElements() {
		text_nointnet = (TextView) findViewById(R.id.text_nointnet);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListview);
		textview = (TextView) findViewById(R.id.date);
		yytuijian_title_back = (ImageButton) findViewById(R.id.yytuijian_title_back);
		yytuijian_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Retry path: this text is made visible only by result 0, and a click shows the dialog
		// again and starts a fresh worker with the same year and month.
		text_nointnet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.show();
				ITbigthingThread iTbigthingThread = new ITbigthingThread(handler,year,month);
				Thread thread = new Thread(iTbigthingThread);
				thread.start();
			}
		});
	}

	/**
	 * Runs from MainHandler after each successful load, once companyList is set; it builds a new
	 * adapter over that list and registers both group listeners again.
	 */
	public void initDate() {
		adapter = new CompanyExpandableListAdapter(this, companyList);
		expandableListView.setAdapter(adapter);
		// Keeps at most one group open: when a group expands, every other index is collapsed, e.g.
		// expanding group 2 of 4 collapses 0, 1 and 3.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
				for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);
					}
				}
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true below stops the list's own toggle, so this code alone decides.
				// With nothing open it expands and scrolls to the clicked group. Clicking the open
				// group closes it and resets sign to -1. Clicking another group closes the old one
				// and opens the new one.
				if (sign == -1) {
					expandableListView.expandGroup(groupPosition);
					expandableListView.setSelectedGroup(groupPosition);
					sign = groupPosition;
				} else {
					if (sign == groupPosition) {
						expandableListView.collapseGroup(sign);
						sign = -1;
					} else {
						expandableListView.collapseGroup(sign);
						expandableListView.expandGroup(groupPosition);

						expandableListView.setSelectedGroup(groupPosition);
						sign = groupPosition;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Each Company is a group labelled by getFirm, and its getItem list supplies the children; the
	 * constructor keeps the caller's list reference as it is.
	 */
	private class CompanyExpandableListAdapter extends BaseExpandableListAdapter {
		private List<Company> list;
		private LayoutInflater inflater;

		public CompanyExpandableListAdapter(Context context,
				List<Company> companyList) {
			list = companyList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The count includes index 0, which getChildView renders as the company overview
			// rather than as an item.
			return list.get(groupPosition).getItem().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getItem().get(childPosition);
		}

		/**
		 * Ids are the positions themselves, which hasStableIds then declares stable.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewGroupHolder groupHolder;
			// Group rows are recycled through convertView, and their looked-up child views are
			// cached in a ViewGroupHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.groupview, null);
				groupHolder = new ViewGroupHolder();
				groupHolder.groupText = (TextView) convertView
						.findViewById(R.id.group_text);
				groupHolder.expandable_image = (ImageView) convertView
						.findViewById(R.id.expandable_image);
				groupHolder.group_rela = (RelativeLayout) convertView
						.findViewById(R.id.group_rela);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (ViewGroupHolder) convertView.getTag();
			}

			groupHolder.groupText.setText(list.get(groupPosition).getFirm());
			// Collapsed groups alternate by position: even ones use itbigthing_group_bg, odd ones
			// white. An expanded group is always white, so group 2 changes from the group colour
			// to white when opened.
			if (groupPosition % 2 == 0) {
				groupHolder.group_rela.setBackgroundResource(R.color.itbigthing_group_bg);
			} else {
				groupHolder.group_rela.setBackgroundResource(R.color.white);
			}
			if (!isExpanded)
				groupHolder.expandable_image
						.setBackgroundResource(R.drawable.img_expandable_down);
			else{
				groupHolder.expandable_image
				.setBackgroundResource(R.drawable.img_expandable_up);
				groupHolder.group_rela.setBackgroundResource(R.color.white);
			}
			return convertView;
		}
		
		
		
		class ViewGroupHolder {
			ImageView expandable_image;
			TextView groupText;
			RelativeLayout group_rela;
		}

		class ViewChildHolder {
			TextView childview_time;
			TextView childview_area1;
			TextView childview_area3;
			TextView childview_area2;
			CYTextView3 childview_dynamic;
		}
		class ViewChildTextHolder{
			TextView childview_top_text;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			View view =null;
			// A new view is inflated on every call and convertView is ignored, so the two child
			// layouts never get mixed on reuse. Child 0 shows the company overview, and each later
			// child shows one CompanyItem.
			if(childPosition == 0){
				ViewChildTextHolder viewChildTextHolder = new ViewChildTextHolder();
				view = inflater.inflate(R.layout.childview_top, null);
				viewChildTextHolder.childview_top_text = (TextView) view.findViewById(R.id.childview_top_text);
				viewChildTextHolder.childview_top_text.setText(list.get(groupPosition).getOverview());
			}else{
				ViewChildHolder viewChildHolder = new ViewChildHolder();
				view = inflater.inflate(R.layout.childview, null);
				viewChildHolder.childview_time = (TextView) view.findViewById(R.id.childview_time);
				viewChildHolder.childview_area1 = (TextView) view.findViewById(R.id.childview_area1);
				viewChildHolder.childview_area3 = (TextView) view.findViewById(R.id.childview_area3);
				viewChildHolder.childview_area2 = (TextView) view.findViewById(R.id.childview_area2);
				viewChildHolder.childview_dynamic = (CYTextView3) view.findViewById(R.id.childview_dynamic);
				// Each getItem element at a non-zero position is cast to CompanyItem, so it must
				// hold one.
				viewChildHolder.childview_time.setText(((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getStartTime());
				String text1 = ((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getArea1();
				String text2 = ((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getArea2();
				viewChildHolder.childview_area1.setText(text1);
				// area2 is filled and area3 made visible only when area2 has text; otherwise both
				// keep the defaults from the freshly inflated layout.
				if(text2 != null && text2.length() > 0){
					viewChildHolder.childview_area2.setText(text2);
					viewChildHolder.childview_area3.setVisibility(View.VISIBLE);
				}
				// The dynamic text is passed through TextViewUtil.ToDBC before it is set on the
				// CYTextView3.
				viewChildHolder.childview_dynamic.setText(TextViewUtil.ToDBC(((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getDynamic()));
			}
			
			return view;
		}

		/**
		 * Children are display only, so no child row can be selected.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}
	
	private class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Result codes from the worker: 1 carries the List<Company> in msg.obj. 0 means the
			// load failed and shows the retry text. 2 closes the dialog, shows a toast and leaves
			// the views unchanged.
			switch (msg.what) {
			case 1:
				// The isShowing check means dismiss is called only on a dialog that is still up.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Unchecked cast: for result 1 the worker must put a List<Company> in obj.
				companyList = (List<Company>)msg.obj;
				expandableListView.setVisibility(View.VISIBLE);
				text_nointnet.setVisibility(View.GONE);
				initDate();
				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(ITBigthingDelActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				expandableListView.setVisibility(View.GONE);
				text_nointnet.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
