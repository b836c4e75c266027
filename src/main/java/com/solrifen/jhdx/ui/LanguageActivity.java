/*
 * Lets the user switch the app between Chinese and English. It infers the current language from
 * the first character of a label in the inflated setting layout: a character in the range starting
 * at 0x4E00 means Chinese, and an ASCII letter means English. The matching check image is then
 * shown. Tapping the current language only shows a prompt. Tapping the other one changes the
 * resource locale, finishes this screen, clears activities through MCActivityManager, broadcasts
 * the language action and stores the choice under "lanFlag".
 */
package com.solrifen.jhdx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.framework.ui.MCActivityManager;

import java.util.Locale;

/***
 * 语言设置
 */
public class LanguageActivity extends BasicActivity {

	private ImageView language_cn_img;
	private ImageView language_en_img;
	private TextView language_main_text;
	View view;

	int v_lan;
	private char text_char_lan;
	private String text_language;

	LinearLayout cnLayout;
	LinearLayout enLayout;

	private final String action = "com.solrifen.jhdx.language";
	/**
	 * One intent carrying the language action is reused for every broadcast.
	 */
	Intent i = new Intent(action);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language);
		findView();
	}

	private void findView() {
		initTitle(getString(R.string.lang_setting));

		language_cn_img = (ImageView) findViewById(R.id.language_cn_img);
		language_en_img = (ImageView) findViewById(R.id.language_en_img);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The setting layout is inflated only to read its language label in the current locale; it
		// is never attached to this screen.
		view = mInflater.inflate(R.layout.setting, null);

		language_main_text = (TextView) view.findViewById(R.id.language_main);

		// 判断语言
		text_language = language_main_text.getText().toString();
		// charAt(0) needs a non-empty label; an empty string would throw here.
		text_char_lan = text_language.charAt(0);
		v_lan = text_char_lan;

		// If the first character is neither in this range nor an ASCII letter, no image shows and
		// both taps do nothing.
		if (v_lan >= 0x4E00 && v_lan <= 0x29FA5) { // 得到Unicode的范围
			language_cn_img.setVisibility(View.VISIBLE);
		} else if (text_language.charAt(0) >= 'a' && text_language.charAt(0) <= 'z'
				|| text_language.charAt(0) >= 'A' && text_language.charAt(0) <= 'Z') {
			language_en_img.setVisibility(View.VISIBLE);
		}

		// 中文布局的点击事件
		cnLayout = (LinearLayout) findViewById(R.id.language_cn_layout);

		cnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v_lan >= 0x4E00 && v_lan <= 0x29FA5) { // 得到Unicode的范围
					Toast.makeText(LanguageActivity.this,
							getString(R.string.lang_prompt), Toast.LENGTH_SHORT)
							.show();
				} else if (text_language.charAt(0) >= 'a'
						&& text_language.charAt(0) <= 'z'
						|| text_language.charAt(0) >= 'A'
						&& text_language.charAt(0) <= 'Z') {
					// The locale is switched before this screen and the others are closed, so
					// resources loaded afterwards use the new language.
					switchLanguage(Locale.CHINESE);
					finish();
					MCActivityManager.getInstance().clearActivities();
					LanguageActivity.this.sendBroadcast(i);
					setlanFlage("chinese");

				}
			}
		});
		enLayout = (LinearLayout) findViewById(R.id.language_en_layout);
		enLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (text_language.charAt(0) >= 'a' && text_language.charAt(0) <= 'z'
						|| text_language.charAt(0) >= 'A'
						&& text_language.charAt(0) <= 'Z') {
					Toast.makeText(LanguageActivity.this,
							getString(R.string.lang_prompt), Toast.LENGTH_SHORT)
							.show();
				} else if (v_lan >= 0x4E00 && v_lan <= 0x29FA5) { // 得到Unicode的范围
					// Mirrors the Chinese branch, which also sends the broadcast and stores the
					// flag only after clearing activities.
					switchLanguage(Locale.ENGLISH);
					finish();
					MCActivityManager.getInstance().clearActivities();
					LanguageActivity.this.sendBroadcast(i);
					setlanFlage("english");
				}
			}
		});

	}

	// 切换语言，确认修改。(可以修改所有res目录的语言)
	public void switchLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// The locale is set on the live Configuration and pushed back with updateConfiguration. It
		// changes only this process's resources and is not saved here; the flag written by
		// setlanFlage is what records the choice.
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	// 将用户的语言选择，保存在sharedpreferences
	public void setlanFlage(String flag) {
		SharedPreferences flagLan = getSharedPreferences("lanFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = flagLan.edit();
		editor.putString("lanFlag", flag);
		// commit writes synchronously and returns whether the write succeeded; that result is
		// ignored here.
		editor.commit();
	}
}
