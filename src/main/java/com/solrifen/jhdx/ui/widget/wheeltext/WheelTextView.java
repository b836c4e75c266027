/*
 * Shows the names of a list of categoryEntity items in a NumberPicker; setItems rebuilds the
 * displayed names and the range, and getCurrentName maps the picked index back to an item.
 */
package com.solrifen.jhdx.ui.widget.wheeltext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.solrifen.jhdx.app.scene.domain.categoryEntity;

import java.util.List;

/**
 * 文字滚轮：显示一组 categoryEntity 的名称
 */
public class WheelTextView extends NumberPicker {

	private List<categoryEntity> items;

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setItems(List<categoryEntity> items) {
		this.items = items;
		int size = items == null ? 0 : items.size();
		// At least one slot, so a null or empty list still gives one blank entry and a max value
		// of 0.
		String[] names = new String[Math.max(size, 1)];
		names[0] = "";
		for (int i = 0; i < size; i++) {
			names[i] = items.get(i).getName();
		}
		// Clearing the old names first keeps NumberPicker from indexing a shorter old array while
		// setMaxValue widens the range.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(names.length - 1);
		setDisplayedValues(names);
		setWrapSelectorWheel(false);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** 当前选中的位置 */
	public int getCurrent() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	/** 当前选中项的名称，没有则为 "" */
	String getCurrentName() {
		if (items == null || getValue() >= items.size()) {
			return "";
		}
		return items.get(getValue()).getName();
	}
}
