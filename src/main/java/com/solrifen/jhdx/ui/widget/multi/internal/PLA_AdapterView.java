/*
 * Base for ScrollView-based item views that keeps a single item click listener; performItemClick
 * is the only route from a click to that listener, and a later setOnItemClickListener call
 * replaces the earlier one.
 */
package com.solrifen.jhdx.ui.widget.multi.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 瀑布流列表的基类：只保存条目点击监听
 * （原 PinterestLikeAdapterView 的 PLA_AdapterView，仅保留调用到的成员）
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** position 含头部视图的个数 */
	public boolean performItemClick(View view, int position, long id) {
		// Returns false when no listener is set, so a caller can tell the click went unhandled;
		// the listener receives this view as parent.
		if (mOnItemClickListener == null) {
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
