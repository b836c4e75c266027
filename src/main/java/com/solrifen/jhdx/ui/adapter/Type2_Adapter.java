/*
 * Adds nothing to Type1_Adapter and only passes the context to the parent constructor.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;

/**
 * CustomListActivity 第2种列表的适配器（代码中没有数据来源，列表为空）
 */
public class Type2_Adapter extends Type1_Adapter {

	public Type2_Adapter(Context context) {
		super(context);
	}
}
