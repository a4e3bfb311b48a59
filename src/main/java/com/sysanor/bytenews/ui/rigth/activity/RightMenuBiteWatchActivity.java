/*
 * Hosts a tab strip over a ContentViewPager that holds seven fixed fragments, and links the pager
 * to the host activity's sliding menu. The two title buttons pick the left or right menu and open
 * it. Page scrolling decides which side menu is active: resting on the first page selects the left
 * one, resting on the last selects the right, and both set full-screen touch mode. changeColor
 * tints the tab indicator and layers a color under a bottom drawable. It crossfades from the
 * previous layer and routes drawable scheduling through the handler below API 17.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.elnotro.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.ContentViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧滑菜单  比特追踪
 */
public class RightMenuBiteWatchActivity extends Fragment {
	/**
	 * Static, so it is shared by every instance: 0 on the first page, 1 on the last, 2 elsewhere.
	 */
	private static int tabPosition = 0;
	private View view;
	private Context context;
	private BaseActivity activity;
	private MyPagerAdapter adapter;
	private List<Fragment> fragments;
	private List<String> title;
	private ContentViewPager pager;

	private PagerSlidingTabStrip tabs;
	private ImageView title_image;
	private ImageView title_image_left;
	/**
	 * Created on the thread that builds the fragment; drawableCallback uses it to run drawable
	 * frames.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.activity = (BaseActivity) activity;	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_rightmenu_bitewatch_demo,
				null);
		initElements();
		init();
		activity.setCurLeftMenuType(0);
		return view;		}

	private void initElements() {
		title_image_left = (ImageView) view.findViewById(R.id.jilu_title_back);
		title_image = (ImageView) view.findViewById(R.id.title_image);		}

	private void init() {
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.right_menu_tabs);
		pager = (ContentViewPager) view
				.findViewById(R.id.rigth_menu_bytewatch_vp);
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		// getCount and the tab labels come from this list, so it must stay the same length as
		// fragments (seven each).
		title = new ArrayList<String>();
		{
			title.add("最新");
			title.add("赵文");
			title.add("钱立");
			title.add("孙平");
			title.add("李安");
			title.add("周宁");
			title.add("吴昊");		}

		/**
		 * 添加Fragment
		 */
		ByteWatchZXFragment zuixinFragment1 = new ByteWatchZXFragment();
		BJ_Dj_Fragment zuixinFragment2 = new BJ_Dj_Fragment();
		BJ_Hh_Fragment zuixinFragment3 = new BJ_Hh_Fragment();
		BJ_Lt_Fragment zuixinFragment4 = new BJ_Lt_Fragment();
		BJ_Sjy_Fragment zuixinFragment5 = new BJ_Sjy_Fragment();
		BJ_Xxj_Fragment zuixinFragment6 = new BJ_Xxj_Fragment();
		BJ_Zc_Fragment zuixinFragment7 = new BJ_Zc_Fragment();
		fragments.add(zuixinFragment1);
		fragments.add(zuixinFragment2);
		fragments.add(zuixinFragment3);
		fragments.add(zuixinFragment4);
		fragments.add(zuixinFragment5);
		fragments.add(zuixinFragment6);
		fragments.add(zuixinFragment7);		
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setSlidingMenu(activity.getSlidingMenu());
		tabs.setViewPager(pager);
		// Must run after tabs is found, since changeColor sets its indicator color.
		changeColor(currentColor);
		
		title_image_left.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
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

		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the page position and arg1 the scroll offset; an offset of 0 at position
				// 0 means the pager rests on the first page.
				if (arg0 == 0 && arg1 == 0) {
					// 第一个tab
					tabPosition = 0;
					// Mode and side change only while no menu is open, so an open menu is left as
					// is.
					if (!activity.getSlidingMenu().isMenuShowing()) {
						activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						activity.changeSlidingMenu("leftMenu");
					}
				} else if(arg0 == fragments.size()-1 && arg1 == 0) {
					tabPosition = 1;
					if(!activity.getSlidingMenu().isMenuShowing()){
						activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						activity.changeSlidingMenu("rightMenu");
					}	
				}else {
					tabPosition = 2;
				}
			}
			public void onPageSelected(int i) {
				
			}
		});
	}

	/**
	 * Returns the same fragment instances from the list instead of creating new ones; page titles
	 * come from the outer title list.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> list;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		public CharSequence getPageTitle(int position) {
			return title.get(position);
		}

		public int getCount() {
			return title.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild its pages on every data-set change.
			return POSITION_NONE;
		}

		public Fragment getItem(int position) {
			Fragment fragment = list.get(position);
			return fragment;		}
	}
	private Drawable oldBackground = null;
	/**
	 * Opaque ARGB value used as the starting indicator and background color.
	 */
	private int currentColor = 0xFFC74B46;

	@SuppressLint("NewApi")
	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] {
					colorDrawable, bottomDrawable });

			// The first call has nothing to fade from. Later calls crossfade from the stored layer
			// over 200 ms.
			if (oldBackground == null) {

				// Below API 17 the drawable gets drawableCallback so its scheduled frames are
				// posted to handler.
				if (Build.VERSION.SDK_INT < 17) {
					ld.setCallback(drawableCallback);				}

			} else {

				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });
				if (Build.VERSION.SDK_INT < 17) {
					td.setCallback(drawableCallback);				}
				td.startTransition(200);
			}
			// Kept as the starting layer for the next color change.
			oldBackground = ld;
		}
		currentColor = newColor;
	}

	public void onColorClicked(View v) {
		// The view's tag must be a color string Color.parseColor accepts, such as "#C74B46"; an
		// unparsable tag throws.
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
			// when is in uptime milliseconds, the same clock postAtTime expects.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};
}
