/*
 * Builds the news home screen: it reads the column list from the database, creates one page
 * fragment per recognised column title, and shows them in a tabbed pager whose tab titles come
 * from the same list. onAttach must run first, because initElements and init use the host activity
 * and context it stores. init then wires the pager to the host's sliding menu, the subscribe and
 * menu buttons, and a scroll listener that records the pager's edge state in the static
 * tabPosition. A single ad is loaded into a WebView whose links open in another activity, and
 * changeColor sets the tab indicator colour and builds a layered background that fades from the
 * previous one.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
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

public class NewsListFragment extends Fragment {
	private ContentViewPager pager;
	private List<Fragment> homePageVpList;
	private MyPagerAdapter adapter;
	private BaseActivity activity;
	private Context context;
	private ImageView imageadd;
	private ImageView title_image;
	private ImageView title_image_left;
	private WebView adv_webview;
	private ImageView adv_gong;
	private View view;
	private PagerSlidingTabStrip tabs;
	public List<BtNews> list3;
	private RelativeLayout rela05;
	/**
	 * Static, so it is shared by every instance and outlives the view; only the page-scroll
	 * listener in init writes it.
	 */
	private static int tabPosition = 0; // 0：已在最左边；1：已在最右边；2：其他

	public static int getTabPosition() {
		return tabPosition;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not resolved against
		// the container.
		view = inflater.inflate(R.layout.news_list_fragment, null);
		// initElements must come first: init ends in initAdv, which uses the WebView, close icon,
		// ad container and left title image found here.
		initElements();
		init();
		activity.setCurLeftMenuType(0);
		return view;
	}

	private void initElements() {
		adv_webview = (WebView) view.findViewById(R.id.adv_webview);
		adv_gong = (ImageView) view.findViewById(R.id.adv_gong);
		rela05 = (RelativeLayout) view.findViewById(R.id.rela05);
		title_image_left = (ImageView) view.findViewById(R.id.title_image_left);
	}

	private void init() {
		// Must run before the loop below, which reads list3.
		querSqliteDate();
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ContentViewPager) view.findViewById(R.id.vp_content_fragment);
		imageadd = (ImageView) this.view.findViewById(R.id.imageadd);
		title_image = (ImageView) this.view.findViewById(R.id.title_image);
		homePageVpList = new ArrayList<Fragment>();
		homePageVpList.clear();
		// Page i must hold the fragment for list3's i-th title, because the adapter takes its
		// titles from list3 and its count and fragments from this list. A title that matches no
		// name adds no page. A duplicate title adds a second page. A null title throws.
		for (int i = 0; i < list3.size(); i++) {
			if (list3.get(i).getTitle().equals("推荐")) {
				homePageVpList.add(new TouTiaoFragment());
			}
			if (list3.get(i).getTitle().equals("比特观察")) {
				homePageVpList.add(new BitewatchFragment());
			}
			if (list3.get(i).getTitle().equals("大数据")) {
				homePageVpList.add(new BigdataFragment());
			}
			if (list3.get(i).getTitle().equals("专题")) {
				homePageVpList.add(new DissertationFragment());
			}
			if (list3.get(i).getTitle().equals("企业计算")) {
				homePageVpList.add(new BusinessCalculateFragment());
			}
			if (list3.get(i).getTitle().equals("IT业界")) {
				homePageVpList.add(new UserCenterFragment());
			}
			if (list3.get(i).getTitle().equals("移动互联网")) {
				homePageVpList.add(new MobileInternetFragment());
			}
			if (list3.get(i).getTitle().equals("信息化")) {
				homePageVpList.add(new CommunicationFragment());
			}
			if (list3.get(i).getTitle().equals("云计算")) {
				homePageVpList.add(new CloudComputingFragment());
			}
			if (list3.get(i).getTitle().equals("终端设备")) {
				homePageVpList.add(new TerminalEquipmentFragment());
			}
			if (list3.get(i).getTitle().equals("IT大事件")) {
				homePageVpList.add(new ITyejieBigthingFragment());
			}
		}
		// Keeps one page on each side of the visible page alive.
		pager.setOffscreenPageLimit(1);
		// Uses getFragmentManager rather than the child manager, so the page fragments live in the
		// same manager as this fragment.
		adapter = new MyPagerAdapter(getFragmentManager(), homePageVpList);
		pager.setAdapter(adapter);
		pager.setSlidingMenu(activity.getSlidingMenu());

		// The strip reads its tab count and titles from the pager's adapter, so the adapter must
		// be set before this call.
		tabs.setViewPager(pager);
		// currentColor already holds its initial value here because field initialisers run when
		// the fragment is constructed.
		changeColor(currentColor);
		imageadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SubscibeTestActivity.class);
				startActivity(intent);

			}
		});
		title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("rightMenu");
				activity.getSlidingMenu().showMenu();
			}
		});
		// 侧边布局
		title_image_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("leftMenu");
				activity.getSlidingMenu().showMenu();
			}
		});

		// Registered on the strip rather than the pager, because the strip takes the pager's
		// listener slot and forwards the pager's events here.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// An offset of 0 means the pager is resting exactly on page position. With five
				// pages, resting on page 0 gives 0 and the left menu, resting on page 4 gives 1
				// and the right menu, and any middle page or partial scroll gives 2. With a single
				// page the first branch wins, so the value is 0.
				if (position == 0 && positionOffset == 0) {
					tabPosition = 0;
					// Side and touch mode change only while the menu is closed, so a menu that is
					// showing keeps its side.
					if (!(activity.getSlidingMenu().isMenuShowing())) {
						activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						activity.changeSlidingMenu("leftMenu");
					}
				} else if (position == (homePageVpList.size() - 1)
						&& positionOffset == 0) {
					tabPosition = 1;
					if (!(activity.getSlidingMenu().isMenuShowing())) {
						activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						activity.changeSlidingMenu("rightMenu");
					}
				} else {
					tabPosition = 2;
				}
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
		// 一条滚动广告
		initAdv();

	}

	private void querSqliteDate() {
		// 从数据库读取栏目列表
		DBHelper dbhelper = new DBHelper(context);
		DBUtil dbutil = new DBUtil(dbhelper.getReadableDatabase());
		list3 = dbutil.query(0);
		dbutil.close();
	}

	/**
	 * Holds the same list object init built, not a copy, so changes to homePageVpList change the
	 * pages it serves.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;

		public MyPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> list) {
			super(fragmentManager);
			this.list = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list3.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as removed whenever
			// notifyDataSetChanged runs, so all pages are fetched again from getItem.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instance each time rather than creating a new fragment.
			Fragment f = list.get(position);
			return f;
		}
	}

	// 滚动广告位
	@SuppressLint("SetJavaScriptEnabled")
	private void initAdv() {
		WebSettings wSet = adv_webview.getSettings();
		// Scripts are enabled for the ad page; zoom is off, and the page is laid out in a single
		// column without a wide viewport.
		wSet.setJavaScriptEnabled(true);// 可用JS
		wSet.setBuiltInZoomControls(false);// 不显示缩放控件
		wSet.setSupportZoom(false);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setLoadWithOverviewMode(true);
		wSet.setUseWideViewPort(false);
		adv_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 这里执行应用内打开链接需要的内容，如果return true，则表示应用接管，webview不处理这个链接；如果return false，则使用webview加载链接。
				Intent intent = new Intent(context,
						DaHuaWebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
				// 添加百度统计
				StatService.onEvent(context, "adv0013", "pass", 1);
				StatService.onEvent(context, "adv0013", "eventLabel", 1);
				return true;
			}
		});
		// The ad address is the task's only argument; the task also gets the WebView and its
		// container rela05.
		String url = "http://api.portal.example/cms/ad.php?id=130";
		LoadingItemAdvThread itemAdvThread = new LoadingItemAdvThread(
				adv_webview, rela05);
		itemAdvThread.execute(new String[] { url });
		// The close icon hides the whole ad container; nothing here shows it again.
		adv_gong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rela05.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * Posts scheduled drawable frames on the thread that constructed the fragment;
	 * drawableCallback uses it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Last layered background built by changeColor; null until the first call, which decides
	 * whether a fade is built.
	 */
	private Drawable oldBackground = null;
	private int currentColor = 0xFFC74B46;

	@SuppressLint("NewApi")
	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);

		// 仅在 API 11 及以上构建背景过渡
		if (Build.VERSION.SDK_INT >= 11) {

			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] {
					colorDrawable, bottomDrawable });

			// On the first call there is nothing to fade from, so only the new layer is kept;
			// later calls run a 200 ms transition from the previous layer to the new one. Below
			// API 17 the drawable gets drawableCallback, so its scheduled frames run through the
			// handler.
			if (oldBackground == null) {
				if (Build.VERSION.SDK_INT < 17) {
					ld.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });
				if (Build.VERSION.SDK_INT < 17) {
					td.setCallback(drawableCallback);
				}
				td.startTransition(200);
			}

			oldBackground = ld;

		}

		currentColor = newColor;
	}

	public void onColorClicked(View v) {
		// The view's tag must hold a colour string Color.parseColor accepts, such as "#FF0000"; an
		// unknown string throws IllegalArgumentException and a missing tag throws
		// NullPointerException.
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
