/*
 * Draws a vertical wheel of the strings an ArrayWheelAdapter supplies and lets the user drag it to
 * change the current item. onMeasure sizes the view from the adapter's longest text length and
 * five rows. onDraw paints the rows around currentItem, shifted by scrollingOffset. onTouchEvent
 * turns drag distance into whole item steps. setAdapter resets the selection to the first item.
 */
package com.solrifen.jhdx.ui.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：上下拖动选择一项，中间一行为当前项
 */
public class WheelView extends View {

	/** 文字大小(像素) */
	public int TEXT_SIZE = 24;
	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	/** 拖动中的偏移 */
	private float scrollingOffset = 0;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context) {
		super(context);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 一行的高度 */
	private int getItemHeight() {
		// Row height is twice the text size, for example 48 pixels for the default of 24.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Allows one text size per character of the longest text, with at least 4 characters; for
		// example a 6-character maximum gives 24 × 6 = 144 pixels plus padding.
		int width = Math.max(getSuggestedMinimumWidth(), TEXT_SIZE * Math.max(length, 4) + getPaddingLeft() + getPaddingRight());
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// 当前项的上下框线
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// Runs i from -3 to 3, one row beyond each edge of the five visible rows, so a row sliding
		// in during a drag is already drawn. An index outside the adapter gives null and is
		// skipped.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Adding TEXT_SIZE / 3 moves the baseline down so the text sits roughly centred on
				// its row.
				float y = centerY + i * itemHeight + scrollingOffset + TEXT_SIZE / 3f;
				canvas.drawText(text, getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 向下拖动显示前面的项，向上拖动显示后面的项
			while (scrollingOffset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				scrollingOffset -= itemHeight;
			}
			while (scrollingOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				currentItem++;
				scrollingOffset += itemHeight;
			}
			// At the first or last item the loops stop early, so the offset is clamped here to
			// half a row in either direction.
			scrollingOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollingOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel jumps straight back to the selected row, with no animation.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
