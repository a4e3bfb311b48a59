/*
 * Builds the home screen: it reads the saved channel list from the local database, turns each
 * known channel title into its own page fragment, and shows those pages in a swipeable pager under
 * a tab strip. The host activity's sliding menu is handed to the pager and opened from the two
 * title images, and a banner web view loads an ad whose tapped links open in a separate activity.
 * onAttach must run before onCreateView, because the database query and the menu calls use the
 * context and activity it stores.
 */
package com.sysanor.bytenews.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.task.LoadingItemAdvThread;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.ContentViewPager;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.activity.SubscibeTestActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment  {

	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;

	private ContentViewPager pager;
	private ImageView imageadd;
	private ImageView title_image, title_image_left;
	private List<BtNews> list3;
	private Context context;
	private BaseActivity activity;
	private View view;
	private final Handler handler = new Handler();
	/**
	 * Null until the first changeColor call; after that it holds the last layered background, so
	 * the next color change can fade from it.
	 */
	private Drawable oldBackground = null;
	/**
	 * Starting tab indicator color, applied once in init and replaced on each changeColor call.
	 */
	private int currentColor = 0xFFC74B46;
	private List<Fragment> homePageVpList;
	
	private ImageView adv_gong;
	private WebView adv_webview;
	private RelativeLayout rela05;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The cast throws ClassCastException if the host is not a BaseActivity; the sliding menu
		// calls below depend on it.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_page_fragment, null);
		initElements();
		init();
		return view;
	}

	private void initElements() {
		adv_webview = (WebView) view.findViewById(R.id.adv_webview);
		adv_gong  = (ImageView) view.findViewById(R.id.adv_gong);
		rela05 = (RelativeLayout) view.findViewById(R.id.rela05);
		title_image_left = (ImageView) view.findViewById(R.id.title_image_left);
	}

	private void init() {
		// list3 must be loaded before the loop below reads it and before the adapter takes page
		// titles from it.
		querSqliteDate();
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ContentViewPager) view.findViewById(R.id.vp_content_fragment);
		imageadd = (ImageView) view.findViewById(R.id.imageadd);
		title_image = (ImageView) view.findViewById(R.id.title_image);
		homePageVpList = new ArrayList<Fragment>();
				
		homePageVpList.clear();
		// Each row whose title matches one of the known names adds one page, in row order; a row
		// matching none adds nothing, and a title listed twice adds two pages. For example, rows
		// with two known titles around one unknown title give two pages.
		for (int i = 0; i < list3.size(); i++) {
			if(list3.get(i).getTitle().equals("推荐")){
				homePageVpList.add(new TouTiaoFragment());
			}
			if(list3.get(i).getTitle().equals("比特观察")){
				homePageVpList.add(new BitewatchFragment());
			}
			if(list3.get(i).getTitle().equals("大数据")){
				homePageVpList.add(new BigdataFragment());
			}
			if(list3.get(i).getTitle().equals("专题")){
				homePageVpList.add(new DissertationFragment());
			}
			if(list3.get(i).getTitle().equals("企业计算")){
				homePageVpList.add(new BusinessCalculateFragment());
			}
			if(list3.get(i).getTitle().equals("IT业界")){
				homePageVpList.add(new UserCenterFragment());
			}
			if(list3.get(i).getTitle().equals("移动互联网")){
				homePageVpList.add(new MobileInternetFragment());
			}
			if(list3.get(i).getTitle().equals("信息化")){
				homePageVpList.add(new CommunicationFragment());
			}
			if(list3.get(i).getTitle().equals("云计算")){
				homePageVpList.add(new CloudComputingFragment());
			}
			if(list3.get(i).getTitle().equals("终端设备")){
				homePageVpList.add(new TerminalEquipmentFragment());
			}
			if (list3.get(i).getTitle().equals("IT大事件")) {
				homePageVpList.add(new ITyejieBigthingFragment());
			}
		}
		// Keeps one page on each side of the current page alive while swiping.
		pager.setOffscreenPageLimit(1);
		adapter = new MyPagerAdapter(getChildFragmentManager(), homePageVpList);
		pager.setAdapter(adapter);
		pager.setSlidingMenu(this.activity.getSlidingMenu());
		tabs.setViewPager(pager);

		// Paints the starting color before any user choice.
		changeColor(currentColor);
		imageadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubscibeTestActivity.class);
				startActivity(intent);

			}
		});
		
		title_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomePageFragment.this.activity.getSlidingMenu()
						.showSecondaryMenu();
			}
		});

		title_image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomePageFragment.this.activity.getSlidingMenu().showMenu();
			}
		});
		initAdv();
	}
	
	private void querSqliteDate() {
		DBHelper dbHelper=new DBHelper(this.context);
		DBUtil dbUtil=new DBUtil(dbHelper.getReadableDatabase());
		 list3 = dbUtil.query(0);
		 // The query has already returned list3, so the database can be closed here while the list
		 // stays in memory.
		 dbUtil.close();
		
	}
	/**
	 * 广告条
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initAdv(){
		WebSettings wSet = this.adv_webview.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setBuiltInZoomControls(false);
		wSet.setSupportZoom(false);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setLoadWithOverviewMode(true);
		wSet.setUseWideViewPort(false);
		// Every navigation inside the banner is diverted: the URL goes as the "url" extra to
		// another activity, two statistics events are logged, and returning true stops the banner
		// from loading the page itself.
		this.adv_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(context,
						DaHuaWebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
				StatService.onEvent(context, "adv0013", "pass", 1);
				StatService.onEvent(context, "adv0013", "eventLabel", 1);
				return true;
			}
		});
		String url = "http://ads.api.example/cms/ad.php?id=130";
		// Runs with the ad URL as its single argument and gets both the web view and its
		// container.
		LoadingItemAdvThread itemAdvThread = new LoadingItemAdvThread(adv_webview,rela05);
		itemAdvThread.execute(url);
		adv_gong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close image hides the whole banner container; GONE also frees the space it
				// took in the layout.
				rela05.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Serves the fragments built in init as pager pages.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are read from list3 at the same position as the page taken from list.
			return list3.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed after
			// notifyDataSetChanged, so it rebuilds them all.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance from the list rather than creating a new one.
			Fragment fragment = list.get(position);
			return fragment;
		}
	}

	@SuppressLint("NewApi")
	private void changeColor(int newColor) {

		tabs.setIndicatorColor(newColor);

		// Below Honeycomb only the indicator color and currentColor change; no background is
		// built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			// Layers the plain color under the actionbar_bottom drawable.
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });

			if (oldBackground == null) {

				// Before Jelly Bean MR1 the drawable gets drawableCallback so its animation frames
				// are scheduled on the fragment's handler.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					ld.setCallback(drawableCallback);
				}

			} else {

				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				}

				// Cross-fades from the previous background to the new layer over 200 ms.
				td.startTransition(200);

			}

			// Kept so the next color change fades from this layer.
			oldBackground = ld;
		}

		currentColor = newColor;

	}

	public void onColorClicked(View v) {

		// The view's tag must be a color string such as "#C74B46"; a missing tag throws
		// NullPointerException and a bad format throws IllegalArgumentException from
		// Color.parseColor.
		int color = Color.parseColor(v.getTag().toString());
		changeColor(color);

	}

	@SuppressLint("NewApi")
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

}
