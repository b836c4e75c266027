/*
 * A two-layer FrameLayout that slides a content layer (above) to the right to uncover a menu layer
 * (behind). When open, the content sits at translationX = width - behindOffset, so behindOffset
 * pixels of content stay visible. showMenu, showContent and toggle jump straight to an end. Touch
 * handling drags the content between 0 and that width, then snaps to the nearer end on release.
 * Outside a drag, mMenuShowing and the behind layer's visibility change together. dispatchDraw
 * paints an optional shadow at the content's left edge while the menu is visible.
 */
package com.solrifen.jhdx.app.news.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左侧滑出菜单：behind(菜单)在下，above(内容)在上，
 * 菜单打开时above右移，只留出behindOffset宽度
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * These modes decide where a drag may start while the menu is closed: MARGIN only in a 48dp
	 * strip at the left edge, FULLSCREEN anywhere, NONE never.
	 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout mBehind; // 菜单容器
	private FrameLayout mAbove; // 内容容器
	/**
	 * Pixels of content left visible when the menu is open; also subtracted from the menu's
	 * measured width.
	 */
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;

	// 拖动相关
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// Added first, so the menu layer is drawn under the content layer.
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The menu stays hidden until it is opened or a drag begins.
		mBehind.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		// The layer is made visible before the content moves, so the menu is showing as it is
		// uncovered.
		scrollAbove(menuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		scrollAbove(0);
		// The menu is hidden only after the content has slid back to 0 and covers it again.
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	// 菜单宽度 = 总宽度 - 剩余宽度
	private int menuWidth() {
		// Example: width 1080 and offset 200 give 880; the clamp keeps the result at 0 before
		// layout (width 0) or when the offset exceeds the width.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void scrollAbove(float x) {
		// translationX moves the content without a new layout; invalidate redraws the shadow at
		// the new edge.
		mAbove.setTranslationX(x);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is measured exactly as wide as the uncovered area, e.g. 1080 - 200 = 880 px, so
		// its content never hides under the visible content strip.
		int w = MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset;
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps an open menu aligned with the new width, e.g. after rotation.
		if (mMenuShowing) {
			scrollAbove(menuWidth());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 在above左边缘画阴影
		if (mShadowDrawable != null && mShadowWidth > 0 && mBehind.getVisibility() == View.VISIBLE) {
			int left = (int) mAbove.getTranslationX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	// 可否从此处开始拖动above
	private boolean canStartDrag(float x) {
		// While open, a drag may start anywhere on the visible strip of content, i.e. at x at or
		// beyond its translation.
		if (mMenuShowing) {
			return x >= mAbove.getTranslationX();
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			// 48dp in pixels, e.g. 144 px at density 3.
			return x <= 48 * getResources().getDisplayMetrics().density;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时点击内容区，关闭菜单
			return mMenuShowing && ev.getX() >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A drag begins only when horizontal movement exceeds the touch slop and outweighs
			// vertical movement, leaving vertical scrolls to the children.
			if (canStartDrag(mDownX) && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				mBehind.setVisibility(View.VISIBLE);
				mLastX = ev.getX();
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The gesture is taken only when the menu is open or a drag could begin here;
			// returning false lets the events go elsewhere.
			return mMenuShowing || canStartDrag(ev.getX());
		case MotionEvent.ACTION_MOVE:
			// Also starts a drag for gestures that reached here without being intercepted; only
			// the horizontal slop is checked in this path.
			if (!mDragging && canStartDrag(mDownX) && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mBehind.setVisibility(View.VISIBLE);
			}
			if (mDragging) {
				// The move since the last event is added to the current translation and clamped to
				// [0, menuWidth]; e.g. 300 plus a 50 px move gives 350.
				float x = mAbove.getTranslationX() + ev.getX() - mLastX;
				scrollAbove(Math.max(0, Math.min(menuWidth(), x)));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Example: with menuWidth 880 the threshold is 440, so 441 opens the menu and 440
				// closes it.
				if (mAbove.getTranslationX() > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
