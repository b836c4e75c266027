/*
 * Installs a SlidingMenu as the window's whole content view and routes later layout calls into it.
 * setContentView fills the menu's content part and setBehindContentView fills its menu part. Both
 * use mSlidingMenu, so a subclass must call super.onCreate before either.
 */
package com.solrifen.jhdx.app.news.slidingmenu.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.solrifen.jhdx.app.news.slidingmenu.SlidingMenu;

/**
 * 带左侧滑出菜单的FragmentActivity：
 * setContentView填充above(内容)，setBehindContentView填充behind(菜单)，
 * 两者都在窗口内容中，findViewById两边都能找到
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so it comes before
		// super.setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}
}
