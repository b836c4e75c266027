/*
 * A drawer fixed to the bottom edge whose content slides down out of view while its handle stays
 * on screen. The children are found by the android:handle and android:content IDs, and clicking
 * the handle calls animateToggle. mOpenFraction, from 0 to 1, drives layout: each animation frame
 * moves it toward the target set by mExpanded and requests a layout. onLayout then shifts both
 * children down by the closed part of the content height.
 */
package com.solrifen.jhdx.app.campusmap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 从底部拉出的抽屉(类似SlidingDrawer)：XML中用android:handle、android:content指定把手和内容两个子view。
 * 打开时把手和内容都显示；收起时内容滑到下方，只露出把手。点击把手可开关。
 */
public class SemiClosedSlidingDrawer extends ViewGroup {

	/**
	 * Read in this order, so index 0 gives the handle ID and index 1 the content ID.
	 */
	private static final int[] ATTRS = { android.R.attr.handle, android.R.attr.content };
	private static final int ANIMATION_DURATION = 250;
	private static final int ANIMATION_FRAME = 16;

	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;

	private boolean mExpanded = true;
	// 打开的程度：1 全开，0 收起
	private float mOpenFraction = 1f;
	/**
	 * The fraction when the current animation began, so reversing mid-way continues from the
	 * drawer's present position.
	 */
	private float mFromFraction;
	private long mAnimationStart;

	public SemiClosedSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		mHandleId = a.getResourceId(0, 0);
		mContentId = a.getResourceId(1, 0);
		a.recycle();
		// A missing attribute yields resource ID 0, which is rejected here rather than failing
		// later in findViewById.
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("SemiClosedSlidingDrawer needs android:handle and android:content");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation finishes, so they are looked up here and not in the
		// constructor.
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("SemiClosedSlidingDrawer: handle or content child not found");
		}
		mHandle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animateToggle();
			}
		});
	}

	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * 立即收起
	 */
	public void close() {
		// Cancels a running animation first; otherwise a pending frame would overwrite the 0 set
		// here.
		removeCallbacks(mAnimationStep);
		mExpanded = false;
		mOpenFraction = 0f;
		mContent.setVisibility(View.INVISIBLE);
		requestLayout();
	}

	public void animateToggle() {
		if (mExpanded) {
			animateClose();
		} else {
			animateOpen();
		}
	}

	public void animateClose() {
		mExpanded = false;
		startAnimation();
	}

	private void animateOpen() {
		mExpanded = true;
		// Made visible before the first frame so the content is seen sliding up; it is hidden
		// again only when a close animation ends.
		mContent.setVisibility(View.VISIBLE);
		startAnimation();
	}

	private void startAnimation() {
		removeCallbacks(mAnimationStep);
		mFromFraction = mOpenFraction;
		mAnimationStart = SystemClock.uptimeMillis();
		post(mAnimationStep);
	}

	private final Runnable mAnimationStep = new Runnable() {

		@Override
		public void run() {
			float target = mExpanded ? 1f : 0f;
			// t is elapsed time over 250 ms. Example: opening from 0, at 125 ms t is 0.5 and the
			// fraction is 0.5. Once t reaches 1, the fraction snaps to the target and no further
			// frame is posted.
			float t = (SystemClock.uptimeMillis() - mAnimationStart) / (float) ANIMATION_DURATION;
			if (t >= 1f) {
				mOpenFraction = target;
						if (!mExpanded) {
					mContent.setVisibility(View.INVISIBLE);
				}
			} else {
				mOpenFraction = mFromFraction + (target - mFromFraction) * t;
				postDelayed(this, ANIMATION_FRAME);
			}
			requestLayout();
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// The handle takes its natural height, and the content gets at most what is left. Example:
		// 800 px available and a 60 px handle give the content AT_MOST 740.
		measureChild(mHandle, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int handleHeight = mHandle.getMeasuredHeight();
		int contentSpec = heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - handleHeight), MeasureSpec.AT_MOST);
		measureChild(mContent, widthMeasureSpec, contentSpec);
		// The measured height stays handle plus full content even when closed; onLayout only
		// shifts the children down.
		setMeasuredDimension(width, resolveSize(handleHeight + mContent.getMeasuredHeight(), heightMeasureSpec));
	}

	/**
	 * 内容向下收起的距离
	 */
	private int getClosedOffset() {
		// Example: a 400 px content at fraction 0.25 moves down 300 px.
		return Math.round((1f - mOpenFraction) * mContent.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int contentHeight = mContent.getMeasuredHeight();
		int handleHeight = mHandle.getMeasuredHeight();
		// 抽屉贴底：全开时把手在内容上方，收起时把手落到底部
		int handleTop = height - contentHeight - handleHeight + getClosedOffset();
		int handleLeft = (width - mHandle.getMeasuredWidth()) / 2;
		mHandle.layout(handleLeft, handleTop, handleLeft + mHandle.getMeasuredWidth(), handleTop + handleHeight);
		mContent.layout(0, handleTop + handleHeight, width, handleTop + handleHeight + contentHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 把手上方的空白处不接收点击，交给下面的地图
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < mHandle.getTop()) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops any posted frame so none runs after the view leaves the window.
		removeCallbacks(mAnimationStep);
		super.onDetachedFromWindow();
	}
}
