/*
 * A ViewPager that claims a touch gesture from its parents on the down event. On moves it hands
 * the gesture back when the movement is mainly vertical, or when a horizontal swipe tries to go
 * past the first or last page, so an enclosing scroller or menu can take over.
 */
package com.sysanor.bytenews.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouTiaoHeadViewPager extends ViewPager {
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * 1 while the gesture's direction is still being judged; 0 after the gesture is returned at an
	 * edge page, which stops further checks until the next down.
	 */
	private int abc = 1;
	private float xDistance, yDistance;
    public TouTiaoHeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		float curMotionX = ev.getX();
		float curMotionY = ev.getY();
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f; 
				getParent().requestDisallowInterceptTouchEvent(true);
				abc = 1;
				mLastMotionX = curMotionX;
				mLastMotionY = curMotionY;
				break;

			case MotionEvent.ACTION_UP: 	
				break;

			case MotionEvent.ACTION_MOVE:{
				if(abc == 1) {
					// mLastMotionX and mLastMotionY stay at the down position, so each move adds
					// its full offset from that point.
					xDistance += Math.abs(curMotionX - mLastMotionX);
					yDistance += Math.abs(curMotionY - mLastMotionY);
					// Horizontal wins only when it leads vertical by more than 5 pixels.
					if(xDistance > yDistance+5) {	
						// 已在第一页或最后一页时，把事件交还给父控件
						if(curMotionX - mLastMotionX > 2 && getCurrentItem() == 0) {							
							abc = 0;
							getParent().requestDisallowInterceptTouchEvent(false);
						}						
						// The page count comes from the adapter, so an adapter must be set before
						// a move arrives.
						if(curMotionX - mLastMotionX < -2 && getCurrentItem() == getAdapter().getCount()-1) {							
							abc = 0;
							getParent().requestDisallowInterceptTouchEvent(false);
						}						
						break;	
					}
					// The vertical case gives the gesture back but leaves abc at 1, so later moves
					// are still judged.
					if(yDistance > xDistance+5) 
					{
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
				}
			default:
				break;
		}
    	return super.dispatchTouchEvent(ev);
    }
}
