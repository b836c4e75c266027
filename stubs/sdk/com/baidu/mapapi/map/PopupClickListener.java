// Stand-in for the Baidu Map SDK (2.x): click listener of a PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/** @param index 被点击的泡泡区域(单个位图时为0) */
	void onClickedPopup(int index);
}
