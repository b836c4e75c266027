/*
 * Picks the home screen from the stored home style and closes itself so Back does not return here.
 * Styles 0 and 2 open HomeActivity and style 1 opens Style2_HomeTab. Any other value starts
 * nothing and leaves this screen open with the enter_home layout.
 */
package com.solrifen.jhdx.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.util.ShareprefenceUtil;

/**
 * 
 * @程序功能：
 * @功能简要：HomeActivity的入口activity ,根据之前设置的style类型，进入style1还是style2
 */

public class Enter_HomeActivity extends BasicActivity {

	private static final String TAG = "Enter_HomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_home);

		Intent intent;
		if (ShareprefenceUtil.getHomeStyle(this) == 0
				|| 2 == ShareprefenceUtil
						.getHomeStyle(this)) {
			intent = new Intent("com.solrifen.jhdx.action.HomeActivity");
			startActivity(intent);
			finish();
		} else if (1 == ShareprefenceUtil
				.getHomeStyle(this)) {
			intent = new Intent("com.solrifen.jhdx.action.Style2_HomeTab");
			startActivity(intent);
			finish();
		}

	}
}
