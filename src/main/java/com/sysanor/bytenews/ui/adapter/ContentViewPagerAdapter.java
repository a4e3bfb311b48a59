/*
 * Feeds a FragmentStatePagerAdapter from a caller's fragment list: page i is the list's fragment
 * at index i and the page count follows the list's size.
 */
package com.sysanor.bytenews.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One pager page per fragment of the list, in its order.
 */
public class ContentViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> list;

	public ContentViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// The list is kept by reference, so the caller's later changes show once
		// notifyDataSetChanged is called.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
