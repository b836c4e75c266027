package com.solrifen.jhdx.ui.widget.wheelview;

/**
 * 滚轮的数组适配器
 * 
 * @param <T>
 *            元素类型
 */
public class ArrayWheelAdapter<T> {

	/** 元素 */
	private T items[];
	/** 最长文字的长度 */
	private int length;

	/**
	 * 构造方法
	 * 
	 * @param items
	 *            元素
	 * @param length
	 *            最长文字的长度
	 */
	public ArrayWheelAdapter(T items[], int length) {
		this.items = items;
		this.length = length;
	}

	/** 第index项的文字，越界时为null */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}

	public int getMaximumLength() {
		return length;
	}
}
