/*
 * Adds pull-to-refresh to MultiColumnListView. A hidden TextView is the first header, and a
 * downward drag that starts while scrolled to the top moves a small state machine through pull,
 * release and refreshing. Releasing past the threshold calls onRefresh and holds the refreshing
 * state until onRefreshComplete hides the header again.
 */
package com.solrifen.jhdx.ui.widget.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.solrifen.jhdx.R;

/**
 * 带下拉刷新的瀑布流列表：刷新头部是第 0 个位置，条目位置从头部之后算起
 */
public class WaterfallListView extends MultiColumnListView {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mRefreshView;
	private int mState = STATE_DONE;
	/**
	 * Y of the drag start, or -1 when the drag did not begin at the top.
	 */
	private float mStartY = -1;
	private int mReleaseDistance;
	private OnRefreshListener mOnRefreshListener;

	public WaterfallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshView = new TextView(context);
		mRefreshView.setGravity(Gravity.CENTER);
		mRefreshView.setVisibility(View.GONE);
		addHeaderView(mRefreshView);
		// 60 dp in pixels; for example, density 2.0 gives a threshold of 120 px of damped pull.
		mReleaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mState = STATE_DONE;
		mRefreshView.setVisibility(View.GONE);
	}

	/** 在顶部向下拖动时由本视图处理（条目可点击时也能下拉） */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true below sends the rest of the gesture to onTouchEvent instead of the
			// children.
			mStartY = getScrollY() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mStartY >= 0
				&& ev.getY() - mStartY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the down event went to a child, the start is taken from the first move seen at
			// the top.
			if (mStartY < 0 && getScrollY() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0 && mState != STATE_REFRESHING) {
				// Halving damps the pull: 300 px of finger travel gives a distance of 150, which
				// reaches RELEASE at density 2.0 (threshold 120).
				int distance = (int) (ev.getY() - mStartY) / 2;
				if (distance > 0) {
					setState(distance >= mReleaseDistance ? STATE_RELEASE : STATE_PULL);
					mRefreshView.setPadding(0, distance, 0, 0);
					return true;
				}
				// Dragging back up above the start cancels the pull and hides the header.
				setState(STATE_DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Only a release past the threshold starts a refresh; a short pull just resets to
			// DONE.
			if (mState == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				mRefreshView.setPadding(0, 0, 0, 0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
				return true;
			} else if (mState == STATE_PULL) {
				setState(STATE_DONE);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mRefreshView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_RELEASE:
			mRefreshView.setText(R.string.pull_to_refresh_release_label);
			break;
		case STATE_REFRESHING:
			mRefreshView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			mRefreshView.setVisibility(View.GONE);
			return;
		}
		mRefreshView.setVisibility(View.VISIBLE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
