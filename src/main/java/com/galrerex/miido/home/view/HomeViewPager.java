/*
 * A ViewPager whose swiping can be switched off, and which hands any horizontal drag that starts
 * over a view of the exact class com.amap.api.maps.TextureMapView to that view instead of turning
 * the page.
 */
package com.galrerex.miido.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @descrption解决ViewPager和MapView滑动冲突
 */
public class HomeViewPager extends ViewPager {
	/**
	 * When false, both touch handlers return false without calling the pager, so drags neither get
	 * intercepted nor change the page; it starts true.
	 */
	private boolean scanScroll = true;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scan) {
		this.scanScroll = scan;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true tells the pager the child can scroll by dx, so it leaves the drag alone;
		// the match is on the exact class name, so a subclass falls through to the default check.
		if (v.getClass().getName().equals("com.amap.api.maps.TextureMapView"))
			return true;
		else
			return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.scanScroll)
			return super.onTouchEvent(ev);
		else
			return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.scanScroll)
			return super.onInterceptTouchEvent(ev);
		else
			return false;
	}
}
