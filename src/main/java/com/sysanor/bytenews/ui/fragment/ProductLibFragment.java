/*
 * Builds the product library page: two header buttons switch the host BaseActivity's sliding menu
 * to the left or right menu and open it, and a ContentViewPager shows three child fragments whose
 * titles a PagerSlidingTabStrip draws. Creating the view also sets the sliding menu to take
 * full-screen touches and records left-menu type 1 on the host. Activity results that the host
 * passes in reach the price tab only for request code 200.
 */
package com.sysanor.bytenews.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.elnotro.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.ContentViewPager;

/**
 * Product library (厂商信息库): the recommend, price and dynamic tabs.
 */
public class ProductLibFragment extends Fragment {
	private static final String[] TITLES = { "推荐", "价格库", "动态" };
	private BaseActivity activity;
	private ProductLibPriceFragment priceFragment = new ProductLibPriceFragment();
	/**
	 * The tab fragments are made once with this fragment, so the pager and
	 * onActivityResultCallBack both address the same price tab object.
	 */
	private Fragment[] fragments = { new ProductLibRecommendFragment(), priceFragment,
			new ProductLibDynamicFragment() };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity; every menu call in onCreateView goes
		// through this field.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_lib_layout, null);
		view.findViewById(R.id.product_lib_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("leftMenu");
				activity.getSlidingMenu().showMenu();
			}
		});
		view.findViewById(R.id.product_lib_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeSlidingMenu("rightMenu");
				activity.getSlidingMenu().showMenu();
			}
		});
		// The tabs are child fragments.
		ContentViewPager pager = (ContentViewPager) view.findViewById(R.id.product_lib_pager);
		// The child FragmentManager is used because the tabs live inside this fragment; TITLES and
		// fragments must keep the same length and order, as the pager indexes both with one
		// position.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			public Fragment getItem(int position) {
				return fragments[position];
			}

			public int getCount() {
				return fragments.length;
			}

			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		pager.setSlidingMenu(activity.getSlidingMenu());
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.product_lib_tabs);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(0xFFC74B46);
		// These two calls run on every onCreateView, so the host's menu state is set again each
		// time this view is rebuilt.
		activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		activity.setCurLeftMenuType(1);
		return view;
	}

	/**
	 * Results MainActivity hands on: the price tab's "add more" result (request 200) goes to it.
	 */
	public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
		// Only the low 16 bits are compared because the support library sets the higher bits on
		// results for requests started from a fragment; for example 0x100C8 & 0xffff is 200.
		if ((requestCode & 0xffff) == 200) {
			priceFragment.onActivityResultCallBack(requestCode, resultCode, data);
		}
	}
}
