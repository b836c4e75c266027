/*
 * Shows the about screen. After the base setup it loads the about layout and sets the title, then
 * fills the version text by formatting the about_version string with the name from
 * getAppVersionName.
 */
package com.solrifen.jhdx.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initTitle(getString(R.string.setting_about));
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, getAppVersionName(this)));
	}
}
