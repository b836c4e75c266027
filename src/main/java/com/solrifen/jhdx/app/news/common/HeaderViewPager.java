/*
 * A ViewPager that asks its parent to stop intercepting touches once a drag moves more sideways
 * than vertically, so the pager keeps the swipe.
 */
package com.solrifen.jhdx.app.news.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在ListView头部的ViewPager：横向拖动时不让父控件(ListView、SlidingMenu)拦截触摸事件
 */
public class HeaderViewPager extends ViewPager {

	private float downX, downY;

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point on each move. Example: 30 px right and 10 px down
			// counts as sideways; a mostly vertical drag leaves the parent free to scroll.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
