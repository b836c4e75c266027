package com.solrifen.jhdx.app.news.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for an activity that hosts a SlidingMenu. The "behind" view is the menu, and the
 * content is the view above it.
 */
public interface SlidingActivityBase {

	/**
	 * These overloads set the menu view shown behind the content, either from a layout resource id
	 * or from a view.
	 */
	public abstract void setBehindContentView(int id);

	public abstract void setBehindContentView(View v);

	public abstract void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public abstract SlidingMenu getSlidingMenu();

	public abstract void toggle();

	/**
	 * Opens the menu and shows the menu view.
	 */
	public abstract void showMenu();

	/**
	 * Show the secondary (right) menu view. Will default to the regular menu if there is only one.
	 */
	public abstract void showSecondaryMenu();

	/**
	 * Closes the menu and shows the above view.
	 */
	public abstract void showContent();

	/**
	 * SlidingActivity need to call this method after the content view is set and if you want to have actionbar.
	 * 
	 * @param b
	 */
	public abstract void setSlidingActionBarEnabled(boolean b);
}
