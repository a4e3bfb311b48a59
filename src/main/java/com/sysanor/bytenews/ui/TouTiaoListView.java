/*
 * ListView that stores a ViewPager passed to setHeadViewPager and reads the viewpager_height
 * dimension when it is constructed. Touch events are dispatched exactly as in ListView.
 */
package com.sysanor.bytenews.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.elnotro.R;

public class TouTiaoListView extends ListView {

	private ViewPager headView;
	/**
	 * The initializer runs after the ListView constructor, so getResources() is already available.
	 */
	private float dimension = getResources().getDimension(R.dimen.viewpager_height);

	public TouTiaoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setHeadViewPager(ViewPager headView){
		this.headView = headView;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
}
