/*
 * Identical to Type2_Adapter: a Type1_Adapter subclass that only forwards the context.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;

/**
 * CustomListActivity 第4种列表的适配器（代码中没有数据来源，列表为空）
 */
public class Type4_Adapter extends Type1_Adapter {

	public Type4_Adapter(Context context) {
		super(context);
	}
}
