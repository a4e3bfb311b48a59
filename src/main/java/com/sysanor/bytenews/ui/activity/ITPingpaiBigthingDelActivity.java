/*
 * Loads the events for one brand and shows them in an expandable list grouped by company. onCreate
 * reads the "pingpai" extra, uses it as the title, and shows a modal loading dialog. It then runs
 * an ITPingpaibigthingThread on a new thread with the handler and that brand name. MainHandler,
 * bound to the main looper, takes the result. Code 1 stores the List<Company> and calls initDate
 * to attach the adapter. Code 0 hides the list and shows a retry text that runs the same load
 * again, and code 2 shows a toast. sign records the single open group, or -1.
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
import com.sysanor.bytenews.task.ITPingpaibigthingThread;
import com.sysanor.bytenews.ui.CYTextView3;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.TextViewUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;

/** 品牌大事记 */
public class ITPingpaiBigthingDelActivity extends Activity {
	private ExpandableListView expandableListView;
	private CompanyExpandableListAdapter adapter;
	private List<Company> companyList;
	private ImageButton yytuijian_title_back;
	private String pingpai;
	private TextView textview;
	/**
	 * Index of the group the click listener has open, -1 for none; only onGroupClick changes it.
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

		// Messages sent by the worker thread are handled on the UI thread because this handler
		// uses the main looper.
		handler = new MainHandler(getMainLooper());
		Intent date = getIntent();
 		// The brand name is both the title text and the only parameter of each load, including
 		// retries.
 		pingpai = date.getStringExtra("pingpai");
		textview.setText(pingpai);
		dialog = ShowDialog.getDialog(ITPingpaiBigthingDelActivity.this,
				R.style.dialog3, R.layout.plun_dialog_layout);
		// The dialog cannot be closed by touching outside; it stays up until MainHandler dismisses
		// it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The dialog is shown before the thread starts, so a quick result can still find and
		// dismiss it.
		ITPingpaibigthingThread iTbigthingThread = new ITPingpaibigthingThread(handler,pingpai);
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
		// Visible only after a failed load (result 0); a click shows the dialog again and starts a
		// new worker for the same brand.
		text_nointnet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.show();
				ITPingpaibigthingThread iTbigthingThread = new ITPingpaibigthingThread(handler,pingpai);
				Thread thread = new Thread(iTbigthingThread);
				thread.start();
			}
		});
	}

	/**
	 * Called after each successful load with companyList already set; it replaces the adapter and
	 * registers the group listeners again.
	 */
	public void initDate() {
		adapter = new CompanyExpandableListAdapter(this, companyList);
		expandableListView.setAdapter(adapter);
		// Expanding a group collapses every other index, so at most one group stays open, e.g.
		// opening group 1 of 3 collapses groups 0 and 2.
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
				// Returning true suppresses the default toggle. From none open, the click expands
				// and selects the group. Clicking the open one collapses it and sets sign to -1.
				// Clicking another group collapses sign's group first, then expands and selects
				// the new one.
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
	 * Groups are Company entries titled by getFirm, and children come from each one's getItem
	 * list; the constructor keeps the list reference it is given.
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
			// Index 0 is counted but rendered as the overview text, so a group shows its overview
			// plus size minus one items.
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
		 * Positions serve as ids, and hasStableIds reports them as stable.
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
			// Reuses convertView when given, reading the cached ViewGroupHolder from its tag
			// instead of finding the views again.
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
			// Even positions get itbigthing_group_bg and odd ones white, but the expanded branch
			// resets to white, e.g. group 0 shows the group colour only while collapsed.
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
			// Each call inflates a new view and ignores convertView, which keeps the overview
			// layout and item layout from being swapped on reuse. Position 0 shows getOverview;
			// other positions bind one CompanyItem.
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
				// A non-zero child position must hold a CompanyItem, since every field is read
				// through this cast.
				viewChildHolder.childview_time.setText(((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getStartTime());
				String text1 = ((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getArea1();
				String text2 = ((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getArea2();
				viewChildHolder.childview_area1.setText(text1);
				// area2 gets its text and area3 is shown only when area2 is non-null and
				// non-empty; otherwise the layout defaults stand.
				if(text2 != null && text2.length() > 0){
					viewChildHolder.childview_area2.setText(text2);
					viewChildHolder.childview_area3.setVisibility(View.VISIBLE);
				}
				// The dynamic text goes through TextViewUtil.ToDBC before display in the
				// CYTextView3.
				viewChildHolder.childview_dynamic.setText(TextViewUtil.ToDBC(((CompanyItem) list.get(groupPosition).getItem().get(childPosition)).getDynamic()));
			}
			
			return view;
		}

		/**
		 * No child can be selected; the rows only display text.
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
			// msg.what is the worker's result: 1 carries the list in obj, 0 switches to the retry
			// text, and 2 shows only a toast.
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Unchecked cast, so the worker must put a List<Company> in obj for result 1.
				companyList = (List<Company>)msg.obj;
				expandableListView.setVisibility(View.VISIBLE);
				text_nointnet.setVisibility(View.GONE);
				initDate();
				break;
			case 2:
				Toast.makeText(ITPingpaiBigthingDelActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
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
