/*
 * Lays out a header area, three equal-width item columns and a footer area inside one vertical
 * LinearLayout, which is the single child of this PLA_AdapterView. setAdapter registers a data
 * observer, and every data change rebuilds all columns by dealing items round-robin, offering the
 * previous view at the same index as convertView. Scroll and layout changes call checkLoadMore,
 * which fires the listener once at the bottom of the content and then stays quiet until
 * onLoadMoreComplete.
 */
package com.solrifen.jhdx.ui.widget.multi;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.solrifen.jhdx.ui.widget.multi.internal.PLA_AdapterView;

import java.util.ArrayList;

/**
 * 多列瀑布流列表：头部视图、多列条目、尾部视图，滚到底部时加载更多
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	/** 列数（Scene_WaterfallAdapter 按屏宽的 1/3 计算图片高度） */
	private static final int COLUMN_NUMBER = 3;

	private LinearLayout mHeaderLayout;
	private LinearLayout mColumnLayout;
	private LinearLayout mFooterLayout;
	private ListAdapter mAdapter;
	/**
	 * Views from the last layout pass, indexed by adapter position, offered back to getView as
	 * convertView on the next pass.
	 */
	private ArrayList<View> mItemViews = new ArrayList<View>();
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Set when onLoadMore fires and cleared only by onLoadMoreComplete. While it is set, reaching
	 * the bottom again does nothing.
	 */
	private boolean mLoadingMore = false;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mColumnLayout = new LinearLayout(context);
		mColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_NUMBER; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumnLayout.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mFooterLayout = new LinearLayout(context);
		mFooterLayout.setOrientation(LinearLayout.VERTICAL);
		content.addView(mHeaderLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.addView(mColumnLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.addView(mFooterLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// checkLoadMore measures this wrapper through getChildAt(0), so it must stay the first
		// child.
		addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void addHeaderView(View v) {
		mHeaderLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void addFooterView(View v) {
		mFooterLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public boolean removeFooterView(View v) {
		if (v.getParent() != mFooterLayout) {
			return false;
		}
		mFooterLayout.removeView(v);
		return true;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The old views belong to the previous adapter, so they are dropped rather than offered as
		// convertView to the new one.
		mItemViews.clear();
		layoutItems();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
	}

	/** 按列依次放入条目，旧视图作为 convertView 复用 */
	private void layoutItems() {
		for (int c = 0; c < COLUMN_NUMBER; c++) {
			((ViewGroup) mColumnLayout.getChildAt(c)).removeAllViews();
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			// Round-robin placement: with three columns, item 0 goes to column 0, item 4 to column
			// 1 and item 5 to column 2.
			final ViewGroup column = (ViewGroup) mColumnLayout.getChildAt(i % COLUMN_NUMBER);
			View convertView = i < mItemViews.size() ? mItemViews.get(i) : null;
			final View child = mAdapter.getView(i, convertView, column);
			// Clicks report the position counted after the header views, so with one header, item
			// 0 reports position 1.
			final int position = mHeaderLayout.getChildCount() + i;
			final long id = mAdapter.getItemId(i);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(child, position, id);
				}
			});
			// A view can have only one parent, so any returned view still attached elsewhere is
			// detached before being added.
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			column.addView(child);
			views.add(child);
		}
		mItemViews = views;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkLoadMore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		checkLoadMore();
	}

	/** 最后一屏可见（滚到底部）时加载更多，直到 onLoadMoreComplete */
	private void checkLoadMore() {
		if (mOnLoadMoreListener == null || mLoadingMore || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// The bottom counts as reached when the scroll offset plus the visible height covers the
		// content height. For example, scrollY 800 plus height 600 against content 1400 triggers a
		// load.
		if (getScrollY() + getHeight() >= getChildAt(0).getHeight()) {
			mLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
