/*
 * Shows data in three views inside a sliding-menu host: a paged "latest" list in the
 * ExtendedListView, a year list whose month cells open ITBigthingDelActivity, and a brand grid
 * whose cells open ITPingpaiBigthingDelActivity. Background threads do the network work and post
 * results to two handlers on the main looper. LeftItBigthingThread results go to
 * LeftItBigthingHandler: what 1 is a first page, 2 is a further page and 0 is a failure.
 * AcquireMonthThread results go to ITBigThingHandler, which then reads the month list from
 * ClientContext. The fields pageNo, flagnet, isloadmore and isconteunload are shared by the scroll
 * and click listeners and the handler, and they control paging. onAttach must run before
 * onCreateView, and InitElements must run before InitData uses the footer and list views.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysanor.bytenews.bean.AcquireMonthBean;
import com.sysanor.bytenews.bean.BrandBean;
import com.sysanor.bytenews.bean.LeftCompany;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.AcquireMonthThread;
import com.sysanor.bytenews.task.LeftItBigthingThread;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.ExtendedListView;
import com.sysanor.bytenews.ui.InnerGridView;
import com.sysanor.bytenews.ui.activity.ITBigthingDelActivity;
import com.sysanor.bytenews.ui.activity.ITPingpaiBigthingDelActivity;
import com.sysanor.bytenews.ui.adapter.PingpaiBigThingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IT大事件Acitivity
 * */
public class RightMenuItbigthingAcitivity extends Fragment implements ExtendedListView.OnPositionChangedListener
{
	/**
	 * Set in onAttach from the host Activity and used for inflaters, preferences, toasts and
	 * intents.
	 */
	private Context context;

	// 标题
	private LinearLayout itdsjtitle;
	// 布局
	private View view;
	/**
	 * Both widgets are created by addFoot; the handler messages switch them between "loading" and
	 * "load more".
	 */
	private ProgressBar footerbar;
	private TextView footText, title_text;
	// 继续加载
	private boolean flagnet = true;
	/**
	 * Position of the last real row on screen as computed in onScroll; the auto-load check
	 * compares it with the adapter's last index.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * The page last requested: set to 1 for each new filter, raised by one before a further-page
	 * request and lowered again by message 0 if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Comma-joined brand names sent with every list request; null requests without a brand filter.
	 */
	private String title = null;// 品牌
	/**
	 * Set by messages 1 and 2 to whether pageNo is still below the total page count reported by
	 * the first loaded item.
	 */
	private boolean isloadmore = false;
	private boolean isconteunload = true;
	/**
	 * True while the title popup (re_itDSJ and re_itDSJ_Item) is closed; each title, popup or menu
	 * click flips or resets it.
	 */
	private boolean ItBigThingtitleflag = true;
	// 品牌点击
	private ImageView jilu_title_back, image_pinpai, it_title_jiantou;
	private RelativeLayout re_itDSJ, re_itDSJ_Item;
	private LinearLayout linearLayout1;
	private RelativeLayout re_rela0;
	private TextView it_title_moren, it_title_shijian, it_title_pinpai,actile_not;
	private View footView;
	// 月份
	private List<AcquireMonthBean> list;
	// 品牌
	private ArrayList<String> pingpaiBigthing = new ArrayList<String>();
	private boolean pinpai_flag = false;
	/**
	 * True only while the "latest" list is the chosen view; message 6 shows the brand button again
	 * only in that case.
	 */
	private boolean iszuixin = true;
	private SharedPreferences preferences;
	/**
	 * Static, so one value is shared by every instance of this fragment; true selects the month
	 * list and false selects the brand grid in onStart.
	 */
	private static boolean isShow = true;
	// 活动
	private BaseActivity activity;
	// 最新的控件
	private ExtendedListView extendedListView;
	// 适配器
	private ScrollBarListViewAdapter barListViewAdapter;
	/**
	 * Receives every LeftItBigthingThread result; it is created in onCreateView before
	 * onActivityCreated starts the first request.
	 */
	private LeftItBigthingHandler handler;
	// 集合
	private List<LeftCompany> scrollbarLists;
	/**
	 * Maps month numbers 1 to 12 to their image; MonthAdapter looks up each cell here, and a
	 * number outside that range has no entry, so unboxing the null result throws.
	 */
	private Map<Integer, Integer> map;

	// IT大事件的控件
	private ListView listView;
	private GridView gridView;
	/**
	 * Rebuilt by initListViewData over the current month list each time that list is shown.
	 */
	private ITBigtingAdapter	iTBigAdapter;
	private ITBigThingHandler	ithandler;
	/**
	 * Holds only the MonthAdapter built most recently, because ITBigtingAdapter creates a new one
	 * for every year row it binds.
	 */
	private MonthAdapter adapter;

	/**
	 * The host must be a BaseActivity, because the cast below throws ClassCastException for any
	 * other Activity type.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.context = activity;
		this.activity = (BaseActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_rightmenu_itbigthing, null);
		// The last chosen view is kept under "isShow". It is read back into the static isShow
		// here; initListViewData also sets isShow, while the brand view's write does not change
		// isShow until the next onCreateView.
		preferences = context.getSharedPreferences("isShow", Activity.MODE_PRIVATE);
		isShow = preferences.getBoolean("isShow", true);
		// Must exist before getDataForIntent starts its thread, because that thread posts its
		// result to this handler.
		ithandler = new ITBigThingHandler(context.getMainLooper());
		// 获取数据
		getDataForIntent();
		// Finds the three content views and attaches the footer; InitData in onResume depends on
		// both.
		InitElements();
		// Lets the sliding menu be dragged open from anywhere on this screen.
		activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		activity.setCurLeftMenuType(1);
		// Starts empty; message 1 replaces it with the first page, and ScrollBarListViewAdapter
		// reads this field directly.
		scrollbarLists = new ArrayList<LeftCompany>();
		handler = new LeftItBigthingHandler(context.getMainLooper());
		jilu_title_back = (ImageView) view
				.findViewById(R.id.jilu_title_back);
		//没有数据
		actile_not=(TextView) view.findViewById(R.id.actile_not);
		linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
		// The loading layout stays visible until message 0 or 1 hides it.
		linearLayout1.setVisibility(View.VISIBLE);
		ImageView title_image=(ImageView) view.findViewById(R.id.title_image);
		// The back icon opens the left menu, and the title image below opens the right menu.
		jilu_title_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.changeSlidingMenu("leftMenu");
				activity.getSlidingMenu().showMenu();
			}
		});
		title_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("rightMenu");
				activity.getSlidingMenu().showMenu();
			}
		});
		actile_not.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actile_not.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.VISIBLE);
				// Retry loads page 1 with the current brand filter (a null title loads all brands)
				// and mode 0, like the first load in onActivityCreated.
				pageNo = 1;
				LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
						handler, title, 0, 1);
				Thread thread = new Thread(bigthingThread);
				thread.start();
			}
		});
		return view;
	}

	/**
	 * 添加列表底部加载栏
	 */
	private void addFoot()
	{
		// Added once from InitElements, so the footer stays in place when InitData later sets a
		// new adapter. It stays invisible until message 1, 2, 6 or 7 shows it.
		footView = LayoutInflater.from(context).inflate(
				R.layout.finishedfootlast, null);
		footView.setVisibility(View.INVISIBLE);
		extendedListView.addFooterView(footView);
		footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
		footText = (TextView) footView.findViewById(R.id.footlast);
		footText.setVisibility(View.VISIBLE);
	}

	/**
	 * In month mode the adapter is rebuilt only if months have already arrived; otherwise message
	 * 1 of ITBigThingHandler does it when the request returns.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if (isShow)
		{
			if (list != null)
			{
				initListViewData();
			}
		} else
		{
			initDatePingpaiBigThing();
		}
	}

	/**
	 * IT大事件品牌
	 * */
	@SuppressLint("ResourceAsColor")
	protected void initDatePingpaiBigThing()
	{
		// Saves the brand view as the last choice and shows the brand list built in InitElements.
		// A tapped cell passes its brand name as the "pingpai" extra.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isShow", false);
		editor.commit();

		PingpaiBigThingAdapter ppbtAdapter = new PingpaiBigThingAdapter(context,
				pingpaiBigthing);
		gridView.setAdapter(ppbtAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String pingpai = (String) parent.getAdapter().getItem(position);
				Intent intent = new Intent(RightMenuItbigthingAcitivity.this.context,
						ITPingpaiBigthingDelActivity.class);
				intent.putExtra("pingpai", pingpai);
				startActivity(intent);
			}
		});
	}

	/**
	 * IT大事件事件
	 * */
	@SuppressLint("ResourceAsColor")
	public void initListViewData()
	{
		// Saves the month view as the last choice. If the months have not arrived yet, it starts
		// another month request, and message 1 of ITBigThingHandler calls this method again while
		// isShow is true.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isShow", true);
		editor.commit();
		isShow = true;
		if (list != null)
		{
			iTBigAdapter = new ITBigtingAdapter(context,list);
			listView.setAdapter(iTBigAdapter);
		} else
		{
			getDataForIntent();
		}
	}

	/**
	 * 获取数据
	 * */
	private void getDataForIntent()
	{
		// Runs the month request off the main thread; ITBigThingHandler receives message 1 on
		// success and message 0 on failure.
		AcquireMonthThread monthThread = new AcquireMonthThread(ithandler);
		Thread thread = new Thread(monthThread);
		thread.start();
	}

	/**
	 * 下滑数据
	 * */
	public void Xiala(List<LeftCompany> companies)
	{

		// Each item is added to scrollbarLists through the adapter, and a single notify then
		// redraws the list after all of them are in.
		for (int i = 0; i < companies.size(); i++)
		{
			barListViewAdapter.addnewsItem(companies.get(i));
		}
		barListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化最新列表
	 */
	public void InitData()
	{
		// Called from onResume and from message 1. Each call creates a fresh adapter over
		// scrollbarLists, so the list restarts from the top.
		barListViewAdapter = new ScrollBarListViewAdapter(context);
		extendedListView.setAdapter(barListViewAdapter);
		extendedListView.setCacheColorHint(0);
		extendedListView.setOnPositionChangedListener(this);
		barListViewAdapter.notifyDataSetChanged();
		extendedListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
				case SCROLL_STATE_IDLE:
					// When scrolling stops, message 6 shows the footer and, in the latest view,
					// the brand button; message 7 hides that button during a fling.
					handler.sendEmptyMessage(6);
					break;
				case SCROLL_STATE_FLING:
					handler.sendEmptyMessage(7);
					break;
				default:
					break;
				}
				// With ListAuto on, a further page loads when scrolling stops while the footer row
				// is on screen.
				if (ElnoTroApplication.ListAuto
						&& scrollState == SCROLL_STATE_IDLE)
				{
					System.out.println("onScrollStateChanged-lastVisibleIndex: "
							+ lastVisibleIndex);
					System.out
							.println("onScrollStateChanged-barListViewAdapter.getCount(): "
									+ barListViewAdapter.getCount());
					if (lastVisibleIndex == barListViewAdapter.getCount() - 1)
					{
						footerbar.setVisibility(View.VISIBLE);
						footText.setText("20条载入中..");
						// After a network failure, or when no further page exists, message 3 resets
						// the footer text and hides the progress bar.
						if (!flagnet || !isloadmore)
						{
							handler.sendEmptyMessage(3);
						}
						// isconteunload is cleared before the thread starts and set again by
						// message 2, or by message 0 when the request fails. A second idle at the
						// bottom therefore starts no new request while one page is loading.
						if (isloadmore && isconteunload)
						{
							isconteunload = false;
							if (title == null)
							{
								pageNo = pageNo + 1;
								LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
										handler, null, 2, pageNo);
								Thread thread = new Thread(bigthingThread);
								thread.start();
							} else
							{
								pageNo = pageNo + 1;
								LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
										handler, title, 2, pageNo);
								Thread thread = new Thread(bigthingThread);
								thread.start();
							}

						}
						// The footer text stays disabled until message 1 or 2 enables it again.
						footText.setEnabled(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// totalItemCount includes the footer, so the last visible position minus one is
				// the last data row once the footer shows. Example: first 5 and 8 visible gives
				// 11, which equals getCount() - 1 for 12 loaded rows and triggers a load.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;

			}
		});
		// With ListAuto off, the scroll listener is removed and a tap on the footer text requests
		// the next page. Here message 3 is sent only after a network failure.
		if (!ElnoTroApplication.ListAuto)
		{
			footText.setText("查看下20 条新闻");
			extendedListView.setOnScrollListener(null);
			footText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					footerbar.setVisibility(View.VISIBLE);
					footText.setEnabled(false);
					footText.setText("20条载入中..");
					if (!flagnet)
					{
						handler.sendEmptyMessage(3);
					}
					if (isloadmore && isconteunload)
					{
						isconteunload = false;
						if (title == null)
						{
							pageNo = pageNo + 1;
							LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
									handler, null, 2, pageNo);
							Thread thread = new Thread(bigthingThread);
							thread.start();
						} else
						{
							pageNo = pageNo + 1;
							LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
									handler, title, 2, pageNo);
							Thread thread = new Thread(bigthingThread);
							thread.start();
						}
					}
				}
			});
		}
	}

	/**
	 * IT大事件点击事件
	 * */
	private void InitElements()
	{
		// IT大事件的控件
		listView = (ListView) view.findViewById(R.id.itbigthing_listivew);
		// Looks up the widgets, sets the title-bar and popup listeners, fills the month image map
		// and the brand list, and attaches the footer to the latest list.
		gridView = (GridView) view.findViewById(R.id.itbigthing_gridview);
		// 弹出控件
		re_itDSJ = (RelativeLayout) view.findViewById(R.id.re_itDSJ_title);
		re_itDSJ_Item = (RelativeLayout) view.findViewById(R.id.re_itDSJ_item);
		re_rela0 = (RelativeLayout) view.findViewById(R.id.rela01);
		itdsjtitle = (LinearLayout) view.findViewById(R.id.it_dsj_title);
		it_title_moren = (TextView) view.findViewById(R.id.it_moren);
		it_title_shijian = (TextView) view.findViewById(R.id.it_shijian);
		it_title_pinpai = (TextView) view.findViewById(R.id.it_pinpai);
		title_text = (TextView) view.findViewById(R.id.it_dsj_title_text);
		image_pinpai = (ImageView) view.findViewById(R.id.image_pinpai);
		it_title_jiantou = (ImageView) view.findViewById(R.id.it_title_jiantou);
		// Tapping the title bar opens or closes the popup through TranslateListener.
		itdsjtitle.setOnClickListener(new TranslateListener());
		// "Latest" closes the popup and hides the month list and the grid. flagnet then decides
		// whether the latest list or the no-data text is shown.
		it_title_moren.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				it_title_jiantou
						.setBackgroundResource(R.drawable.j02);
				title_text.setText("最新");
				it_title_moren
						.setTextColor(getResources().getColor(R.color.itbigred));
				it_title_shijian.setTextColor(getResources().getColor(
						R.color.itbiggray));
				it_title_pinpai.setTextColor(getResources().getColor(
						R.color.itbiggray));
				Drawable drawablemoren = getResources().getDrawable(R.drawable.itzuixin2);
				drawablemoren.setBounds(0, 0, drawablemoren.getMinimumWidth(),drawablemoren.getMinimumHeight());
		        it_title_moren.setCompoundDrawables(drawablemoren, null, null, null);
				
		        Drawable drawableshijian = getResources().getDrawable(R.drawable.itshijian);
				drawableshijian.setBounds(0, 0, drawableshijian.getMinimumWidth(),drawableshijian.getMinimumHeight());
		        it_title_shijian.setCompoundDrawables(drawableshijian, null, null, null);
		        
		        Drawable drawablepinpai = getResources().getDrawable(R.drawable.itpinpai);
				drawablepinpai.setBounds(0, 0, drawablepinpai.getMinimumWidth(),drawablepinpai.getMinimumHeight());
		        it_title_pinpai.setCompoundDrawables(drawablepinpai, null, null, null);
		        
				ItBigThingtitleflag = true;
				image_pinpai.setVisibility(View.VISIBLE);
				pinpai_flag = true;

				re_itDSJ.setVisibility(View.GONE);
				re_itDSJ_Item.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				if (flagnet) {
						extendedListView.setVisibility(View.VISIBLE);
						actile_not.setVisibility(View.GONE);
				} else {
						extendedListView.setVisibility(View.GONE);
						actile_not.setVisibility(View.VISIBLE);
				}
				iszuixin = true;
			}
		});
		// "Time" calls initListViewData, which saves isShow as true and sets or requests the month
		// adapter. flagnet then decides between the month list and the no-data text.
		it_title_shijian.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			it_title_jiantou
						.setBackgroundResource(R.drawable.j02);
				title_text.setText("时间");
				it_title_shijian.setTextColor(getResources().getColor(
						R.color.itbigred));
				it_title_pinpai.setTextColor(getResources().getColor(
						R.color.itbiggray));
				it_title_moren.setTextColor(getResources().getColor(
						R.color.itbiggray));
				Drawable drawableshijian = getResources().getDrawable(R.drawable.itshijian2);
				drawableshijian.setBounds(0, 0, drawableshijian.getMinimumWidth(),drawableshijian.getMinimumHeight());
		        it_title_shijian.setCompoundDrawables(drawableshijian, null, null, null);
		        
		        Drawable drawablemoren = getResources().getDrawable(R.drawable.itzuixin);
				drawablemoren.setBounds(0, 0, drawablemoren.getMinimumWidth(),drawablemoren.getMinimumHeight());
		        it_title_moren.setCompoundDrawables(drawablemoren, null, null, null);
		        
		        Drawable drawablepinpai = getResources().getDrawable(R.drawable.itpinpai);
				drawablepinpai.setBounds(0, 0, drawablepinpai.getMinimumWidth(),drawablepinpai.getMinimumHeight());
		        it_title_pinpai.setCompoundDrawables(drawablepinpai, null, null, null);
				
				ItBigThingtitleflag = true;
				pinpai_flag = false;
				initListViewData();
				listView.setVisibility(View.VISIBLE);
			
				re_itDSJ.setVisibility(View.GONE);
				re_itDSJ_Item.setVisibility(View.GONE);
				extendedListView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				image_pinpai.setVisibility(View.GONE);
				actile_not.setVisibility(View.GONE);
				if (flagnet) {
					listView.setVisibility(View.VISIBLE);
					actile_not.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					actile_not.setVisibility(View.VISIBLE);
				}
				iszuixin = false;
			}
		});
		// "Brand" saves the grid as the last choice through initDatePingpaiBigThing and shows only
		// the grid.
		it_title_pinpai.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				it_title_jiantou
				.setBackgroundResource(R.drawable.j02);
				title_text.setText("品牌");
				ItBigThingtitleflag = true;
				it_title_pinpai.setTextColor(getResources().getColor(
						R.color.itbigred));
				it_title_moren.setTextColor(getResources().getColor(
						R.color.itbiggray));
				it_title_shijian.setTextColor(getResources().getColor(
						R.color.itbiggray));
				Drawable drawablepinpai = getResources().getDrawable(R.drawable.itpinpai2);
				drawablepinpai.setBounds(0, 0, drawablepinpai.getMinimumWidth(),drawablepinpai.getMinimumHeight());
		        it_title_pinpai.setCompoundDrawables(drawablepinpai, null, null, null);
		        
		        Drawable drawablemoren = getResources().getDrawable(R.drawable.itzuixin);
				drawablemoren.setBounds(0, 0, drawablemoren.getMinimumWidth(),drawablemoren.getMinimumHeight());
				it_title_moren.setCompoundDrawables(drawablemoren, null, null, null);
		        
			    Drawable drawableshijian = getResources().getDrawable(R.drawable.itshijian);
				drawableshijian.setBounds(0, 0, drawableshijian.getMinimumWidth(),drawableshijian.getMinimumHeight());
				it_title_shijian.setCompoundDrawables(drawableshijian, null, null, null);
		        
		        
				pinpai_flag = false;
				initDatePingpaiBigThing();
				gridView.setVisibility(View.VISIBLE);
				// 弹出
				re_itDSJ.setVisibility(View.GONE);
				re_itDSJ_Item.setVisibility(View.GONE);
				extendedListView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				image_pinpai.setVisibility(View.GONE);
				actile_not.setVisibility(View.GONE);
				iszuixin = false;
			}
		});
		image_pinpai.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks stay disabled until onResume, so a second tap cannot open a second
				// selection screen before the first returns with request code 0.
				image_pinpai.setClickable(false);
				Intent intent = new Intent(context, SelectPinpaiActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		// 弹出事件
		re_itDSJ.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ItBigThingtitleflag)
				{
					re_itDSJ.setVisibility(View.VISIBLE);
					re_itDSJ_Item.setVisibility(View.VISIBLE);
					it_title_jiantou
							.setBackgroundResource(R.drawable.j02);
					ItBigThingtitleflag = false;
				} else
				{
					re_itDSJ.setVisibility(View.GONE);
					re_itDSJ_Item.setVisibility(View.GONE);
					it_title_jiantou
							.setBackgroundResource(R.drawable.j02);
					ItBigThingtitleflag = true;
				}
				iszuixin = false;
			}
		});
		// 最新的控件
		extendedListView = (ExtendedListView) view
				.findViewById(R.id.extendedListview);
		//月的数组
		map = new HashMap<Integer, Integer>();
		map.clear();
		map.put(1,R.drawable.month_1);
		map.put(2,R.drawable.month_2);
		map.put(3,R.drawable.month_3);
		map.put(4,R.drawable.month_4);
		map.put(5,R.drawable.month_5);
		map.put(6,R.drawable.month_6);
		map.put(7,R.drawable.month_7);
		map.put(8,R.drawable.month_8);
		map.put(9,R.drawable.month_9);
		map.put(10,R.drawable.month_10);
		map.put(11,R.drawable.month_11);
		map.put(12,R.drawable.month_12);
		
		// The list is a field that outlives the view, and InitElements runs on every onCreateView,
		// so it is cleared first to avoid duplicate brands.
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
		// Called after extendedListView is found, because addFoot adds its footer to that list.
		addFoot();
	}
	
	private void add(List<AcquireMonthBean> beanList){
		AcquireMonthBean bean1 = new AcquireMonthBean();
		bean1.setYear("2013");
		List<Integer> listInt = new ArrayList<Integer>();
		int a1 = 1;
		int a2 = 2;
		int a3 = 3;
		int a4 = 4;
		int a5 = 5;
		int a6 = 6;
		int a7 = 7;
		int a8 = 8;
		int a9 = 9;
		int a10 = 10;
		int a11 = 11;
		int a12 = 12;
		
		listInt.add(a1);
		listInt.add(a2);
		listInt.add(a3);
		listInt.add(a4);
		listInt.add(a5);
		listInt.add(a6);
		listInt.add(a7);
		listInt.add(a8);
		listInt.add(a9);
		listInt.add(a10);
		listInt.add(a11);
		listInt.add(a12);
		bean1.setMonth(listInt);
		beanList.add(bean1);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Enables the brand button again after the selection screen closes. InitData then rebinds
		// the list over scrollbarLists, keeping the rows already loaded.
		image_pinpai.setClickable(true);
		InitData();
	}

	/**
	 * IT大事件品牌跳转
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 (brand selection) is handled. With a null intent or an empty
		// selection, no request starts and the current filter stays.
		switch (requestCode)
		{
		case 0:
			if (data != null)
			{
				@SuppressWarnings("unchecked")
				List<String> selectBrands = (List<String>) data
						.getSerializableExtra("selectBrands");
				if (selectBrands != null && selectBrands.size() > 0)
				{
					// List.toString gives "[A, B C]". Removing the brackets and every space gives
					// "A,BC", so spaces inside a brand name are removed too.
					title = selectBrands
							.toString().replaceAll("[\\[\\]]", "")
							.replaceAll(" ", "");
					pageNo = 1;
					LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
							handler, title, 0, 1);
					Thread thread = new Thread(bigthingThread);
					thread.start();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Builds the first request's filter from the brands marked as selected in ClientContext.
		// If none are marked, the joined text is an empty string, not null.
		if (ClientContext.getClientContext().getPinpaiTitles() != null)
		{
			List<BrandBean> PinpaiTitles = ClientContext
					.getClientContext().getPinpaiTitles();
			List<String> titless = new ArrayList<String>();
			for (int i = 0; i < PinpaiTitles.size(); i++)
			{
				if (PinpaiTitles.get(i).isIsselect())
				{
					titless.add(PinpaiTitles.get(i)
							.getBrandTitle());
				}
			}
			title = titless.toString()
					.replaceAll("[\\[\\]]", "").replaceAll(" ", "");
			pageNo = 1;
			LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
					handler, title, 0, 1);
			Thread thread = new Thread(bigthingThread);
			thread.start();
		} else
		{
			LeftItBigthingThread bigthingThread = new LeftItBigthingThread(
					handler, null, 0, 1);
			Thread thread = new Thread(bigthingThread);
			thread.start();
		}
	}

	/**
	 * 最新的数据
	 * */
	private class LeftItBigthingHandler extends Handler
	{
		public LeftItBigthingHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Handles LeftItBigthingThread results on the main thread: 0 failure, 1 first page, 2
			// further page, 3 footer reset, 6 and 7 scroll state.
			switch (msg.what)
			{
			// 网络异常
			case 0:
				// A failed request hides the list, the footer and the loading layout and shows the
				// no-data text, which the user can tap to retry.
				flagnet = false;
				// A failed further page gives back its page number and allows the next request.
				if (!isconteunload)
				{
					pageNo = pageNo - 1;
					isconteunload = true;
				}
				footView.setVisibility(View.GONE);
				actile_not.setVisibility(View.VISIBLE);
				extendedListView.setVisibility(View.GONE);
				footerbar.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.GONE);
				break;
			case 1:
				footView.setVisibility(View.VISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.GONE);
				flagnet = true;
				// Replaces the whole list with the new first page. InitData then binds a new
				// adapter over it, and get(0) below throws if the page is empty.
				scrollbarLists = (List<LeftCompany>) msg.obj;
				actile_not.setVisibility(View.GONE);
				extendedListView.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.GONE);
				InitData();
				int page = scrollbarLists.get(0).getTotalPages();
				System.out.println("page==" + page);
				// Example: pageNo 1 with 3 total pages sets isloadmore true. After page 3 arrives,
				// 3 < 3 is false and loading stops.
				isloadmore = pageNo < page;
				break;
			case 2:
				footView.setVisibility(View.VISIBLE);
				footText.setText("查看下20 条");
				footText.setEnabled(true);
				footerbar.setVisibility(View.GONE);
				actile_not.setVisibility(View.GONE);
				extendedListView.setVisibility(View.VISIBLE);
				flagnet = true;
				List<LeftCompany> lists = (List<LeftCompany>) msg.obj;
				// The total page count is read from the first item already in the list, before the
				// new rows are appended.
				int page2 = scrollbarLists.get(0).getTotalPages();
				isloadmore = pageNo < page2;
				Xiala(lists);
				// Set again only after the rows are appended, so the next further-page request can
				// start.
				isconteunload = true;
				break;
			case 3:
				footText.setText("查看下20 条");
				footerbar.setVisibility(View.GONE);
				actile_not.setVisibility(View.GONE);
				break;
			case 6:
				footView.setVisibility(View.VISIBLE);
				if (iszuixin)
				{
					image_pinpai.setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				footView.setVisibility(View.VISIBLE);
				image_pinpai.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 每个item的内容
	 * */
	private class ScrollBarListViewAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;

		public ScrollBarListViewAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * 添加到List集合
		 * */
		public void addnewsItem(LeftCompany company)
		{
			scrollbarLists.add(company);
		}

		@Override
		public int getCount()
		{
			// The adapter keeps no copy and reads the fragment's scrollbarLists field, so
			// replacing that field in message 1 changes what every later call sees.
			return scrollbarLists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return scrollbarLists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflated rows are reused through the ViewHolder tag, so each row's views are looked
			// up only once.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.right_itbigthing_scrolllistview_item, null);
				holder.time = (TextView) convertView
						.findViewById(R.id.scroll_time);
				holder.title1 = (TextView) convertView
						.findViewById(R.id.scroll_title1);
				holder.title2 = (TextView) convertView
						.findViewById(R.id.scroll_title2);
				holder.pinpaiName = (TextView) convertView
						.findViewById(R.id.scroll_pinpai);
				holder.pinpaiContent = (TextView) convertView
						.findViewById(R.id.scroll_content);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			LeftCompany leftCompany = scrollbarLists.get(position);
			holder.time.setText(leftCompany.getStartTime1());
			holder.title1.setText(leftCompany.getArea1());
			holder.title2.setText(leftCompany.getArea2());
			holder.pinpaiName.setText(leftCompany.getFirm());
			holder.pinpaiContent.setText(leftCompany.getDynamic());
			return convertView;
		}

		/**
		 * item内容
		 * */
		private class ViewHolder
		{
			private TextView time;
			private TextView title1;
			private TextView title2;
			private TextView pinpaiName;
			private TextView pinpaiContent;
		}

	}

	/**
	 * IT大事件月份数据
	 * */
	private class ITBigThingHandler extends Handler
	{

		public ITBigThingHandler(Looper mainLooper)
		{
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 0 hides the brand button and shows a network-error toast. 1 reads the stored month
			// list from ClientContext and shows it only while the month view is chosen.
			switch (msg.what)
			{
			case 0:
				image_pinpai.setVisibility(View.GONE);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1:
			    list=ClientContext.getClientContext().getAcquireMonthBeanList();
			    System.out.println("list"+list.toString());
				if (isShow)
				{
					initListViewData();
				}
				break;
			}
		}
	}

	/**
	 * 标题弹出切换
	 * */
	public class TranslateListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The brand button is shown first and then hidden again when the popup opens. Opening
			// shows the j01 arrow, and closing shows j02 and restores the button.
			pinpai_flag = true;
			image_pinpai.setVisibility(View.VISIBLE);
			if (ItBigThingtitleflag)
			{
				image_pinpai.setVisibility(View.GONE);
				actile_not.setVisibility(View.GONE);
				ItBigThingtitleflag = false;
				it_title_jiantou
						.setBackgroundResource(R.drawable.j01);
				re_itDSJ.setVisibility(View.VISIBLE);
				re_itDSJ_Item.setVisibility(View.VISIBLE);
			} else
			{
				
				it_title_jiantou
						.setBackgroundResource(R.drawable.j02);
				re_itDSJ.setVisibility(View.GONE);
				re_itDSJ_Item.setVisibility(View.GONE);
				image_pinpai.setVisibility(View.VISIBLE);
				ItBigThingtitleflag = true;
			}
		}
	}

	@Override
	public void onPositionChanged(ExtendedListView listView, int position,
			View scrollBarPanel)
	{
		// Positions at or past the list size have no data item, for example the footer row, so the
		// scroll-bar panel keeps its current text there.
		if (position < scrollbarLists.size())
		{
			((TextView) scrollBarPanel).setText(scrollbarLists.get(position)
					.getStartTime1());
		}
	}
	
	/**
	 * IT大事件年份 item
	 * */
	private class  ITBigtingAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Context context;
		private List<AcquireMonthBean> qcquList;
		
		public ITBigtingAdapter(Context context,List<AcquireMonthBean> qcquList){
			this.qcquList = qcquList;
			this.context = context;
			inflater =LayoutInflater.from(context);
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
			YearViewHodler hodler;
			if(convertView == null){
				hodler = new YearViewHodler();
				convertView = inflater.inflate(R.layout.itbigthing_listview_item, null);
				hodler.year = (TextView) convertView.findViewById(R.id.listview_item_textview);
				hodler.month = (InnerGridView) convertView.findViewById(R.id.listview_itme_gridview);
				convertView.setTag(hodler);
			}else{
				hodler = (YearViewHodler) convertView.getTag();
			}
			// Each bind creates a new MonthAdapter for that year's months. The click listener
			// captures pos so the intent carries the year of this row.
			hodler.year.setText(qcquList.get(pos).getYear()+"年");
			adapter = new MonthAdapter(context,qcquList.get(pos).getMonth());
			hodler.month.setAdapter(adapter);
			hodler.month.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id){
						int month = (Integer) parent.getAdapter().getItem(position);
						String year = qcquList.get(pos).getYear();
						Intent intent = new Intent(context, ITBigthingDelActivity.class);
						intent.putExtra("year", year);
						// The month is sent as a string extra, like the year.
						intent.putExtra("month", month+"");
						startActivity(intent);
				}
			});
			return convertView;
		}
		class YearViewHodler{
			TextView year;
			InnerGridView month;
		}
	}
	
	/**
	 * IT大事件月事件
	 * */
	private class MonthAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<Integer> monthList;
		
		public MonthAdapter(Context selectAcitity,List<Integer> monthList){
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
			ViewHodler hodler;
			if(convertView == null){
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.gridviewitem, null);
				hodler.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(hodler);
			}else{
				hodler = (ViewHodler) convertView.getTag();
			}
			// Each cell's value is a month number and only selects the image from the outer map;
			// getItem returns that number to the click handler in ITBigtingAdapter.
			int moth = (Integer) monthList.get(position);
			hodler.item_img.setImageResource(map.get(moth));
			return convertView;
		}
		class ViewHodler{
			ImageView item_img;
		}
	}
}
