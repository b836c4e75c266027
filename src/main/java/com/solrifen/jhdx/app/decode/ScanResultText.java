/*
 * Shows one decoded scan string on a result screen laid out for its kind of content. initView
 * reads the string from the launching intent, checkScanType sorts it into bar code, web address,
 * contact card or plain text, and one matching init method fills and reveals the views. The bar
 * code, address and text screens share the same icon, title and result views; an address can also
 * be tapped to open it. Card text is split into fields that fill separate contact rows, and the
 * two number rows dial their number when tapped.
 */
package com.solrifen.jhdx.app.decode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrifen.jhdx.R;

/**
 * 扫描结果展示
 */
public class ScanResultText extends Activity {
	private TextView addr;
	/**
	 * Type codes that checkScanType returns and initView compares against.
	 */
	private final int ONE_D = 2;// 条形码
	private final int TEXT = 1;// 一般文字
	private final int WEBSITE = 3;// 网址
	private final int VCARD = 4;// 名片
	private RelativeLayout unCardLayout;// 非名片布局
	private TextView tel;// 电话
	private TextView phone;// 电话
	private TextView email;// 邮箱
	private TextView allResult;// 解码结果
	/**
	 * Decoded text from the intent; initMecard replaces it with the text after the card prefix,
	 * and the click listeners read it when tapped.
	 */
	private String rText;
	private Button back; //返回按钮
	private TextView fax;// 传真
	private TextView line; // 第一分割线
	private TextView qq;// ＱＱ
	private TextView textImg; // 带图片的标题
	private TextView textResult; // 内容
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化界面/
	 */
	private void initView() {
		setContentView(R.layout.scan_result);
		// The intent must carry extras, since getExtras() returns null when there are none.
		rText = this.getIntent().getExtras()
				.getString(Decoding.TEXT_RESULT);

		unCardLayout = (RelativeLayout) findViewById(R.id.un_card_relative);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// checkScanType runs again for each branch, but it reads only rText, so every call gives
		// the same answer.
		if (checkScanType() == TEXT) {// 文本的显示
			initText();
		} else if (checkScanType() == ONE_D) {// 条形码的话显示
			initOneD();
		} else if (checkScanType() == WEBSITE) {// 网址的话显示
			initWebsite();
		} else if (checkScanType() == VCARD) {// 名片的话显示
			initMecard();
		}
			
	}

	/**
	 * 检测扫描组件返回的字符是什么类型的字符
	 */
	private int checkScanType() {
		// The numeric test runs first, so a string such as 6901234567892 or -3.5 counts as a bar
		// code before any prefix is checked.
		if (isOneD(rText)) {// 一维条码
			return ONE_D;
		} else if (rText.startsWith("http")) {// 网址
			return WEBSITE;
		} else if (rText.startsWith("MECARD:") || rText.startsWith("VCARD:")
				|| rText.startsWith("MEBKM:") || rText.startsWith("MAXCARD:")
				|| rText.startsWith("CARD:")) {// 名片
			return VCARD;
		} else {// 一般的文本内容
			return TEXT;
		}
	}

	/**
	 * 条形码的显示
	 */
	private void initOneD() {
		textResult = (TextView) findViewById(R.id.text_result);
		textResult.setText(rText);
		textResult.setVisibility(View.VISIBLE);
		unCardLayout.setVisibility(View.VISIBLE);
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textImg.setBackgroundResource(R.drawable.one_decode);
		textTitle.setText(getString(R.string.bar_code));
	}

	/**
	 * 扫描结果为网址的话处理
	 */
	private void initWebsite() {
		textResult = (TextView) findViewById(R.id.text_result);
		textResult.setText(rText);
		textResult.setVisibility(View.VISIBLE);
		unCardLayout.setVisibility(View.VISIBLE);
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textImg.setBackgroundResource(R.drawable.internet);
		textTitle.setText(getString(R.string.url));
		// The stored string goes unchanged to Uri.parse, so the system picks an app by its scheme.
		textResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开相应的网址
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(rText));
				startActivity(intent);
			}
		});
	}

	/**
	 * 单纯显示文本
	 */
	private void initText() {
		textResult = (TextView) findViewById(R.id.text_result);
		textResult.setText(rText);
		textResult.setVisibility(View.VISIBLE);
		unCardLayout.setVisibility(View.VISIBLE);
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textImg.setBackgroundResource(R.drawable.file);
		textTitle.setText(getString(R.string.text));
	}

	/**
	 * 名片显示的解析
	 */
	private void initMecard() {
		tel = (TextView) findViewById(R.id.tel);
		phone = (TextView) findViewById(R.id.ph);
		fax = (TextView) findViewById(R.id.fax);
		email = (TextView) findViewById(R.id.mail);
		addr = (TextView) findViewById(R.id.adr);
		qq = (TextView) findViewById(R.id.qq);
		allResult = (TextView) findViewById(R.id.all_result);
		allResult.setVisibility(View.VISIBLE);
		line = (TextView) findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		allResult.setText(rText);
		unCardLayout.setVisibility(View.VISIBLE);
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textImg.setBackgroundResource(R.drawable.card);
		// Strips the prefix: splitting "MECARD:N:Li;TEL:123;" on "MECARD:" gives an empty first
		// piece and the rest at index 1. CARD is tested after MAXCARD, and MECARD and VCARD do not
		// start with CARD, so each prefix reaches its own branch.
		if (rText.startsWith("MECARD")) {
			rText = rText.split("MECARD:")[1];
		} else if (rText.startsWith("VCARD")) {
			rText = rText.split("VCARD:")[1];
		} else if (rText.startsWith("MAXCARD")) {
			rText = rText.split("MAXCARD:")[1];
		} else if (rText.startsWith("CARD")) {
			rText = rText.split("CARD:")[1];
		} else if (rText.startsWith("MEBKM")) {
			rText = rText.split("MEBKM:")[1];
		}
		// Continuing the example, this gives "N:Li" and "TEL:123", because String.split drops
		// trailing empty pieces. The length test below skips pieces without a colon.
		final String[] result = rText.split(";");
		for (int i = 0; i < result.length; i++) {
			if (result[i].split(":").length > 1) {
				// The tests use contains and run in this order, so a field holding TEL counts as
				// mobile even if it also holds N: or PH. Only the text between the first and
				// second colon is shown.
				if (result[i].contains("TEL")) {
					// A final copy of the index lets the listener split this field again when
					// tapped.
					final int j = i;
					tel.setVisibility(View.VISIBLE);
					tel.setText(getString(R.string.mobile)
							+ result[i].split(":")[1]);
					tel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ result[j].split(":")[1]));
							startActivity(intent);
						}
					});
				} else if (result[i].contains("N:")) {
					// The name replaces the header title text.
					textTitle.setVisibility(View.VISIBLE);
					textTitle.setText(getString(R.string.name)
							+ result[i].split(":")[1]);
				} else if (result[i].contains("PH")) {
					phone.setVisibility(View.VISIBLE);
					phone.setText(getString(R.string.tel) + result[i].split(":")[1]);
					final int j = i;
					phone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ result[j].split(":")[1]));
							startActivity(intent);
						}
					});
				} else if (result[i].contains("FA")) {
					fax.setVisibility(View.VISIBLE);
					fax.setText(getString(R.string.fax) + result[i].split(":")[1]);
				} else if (result[i].contains("MAIL")) {
					email.setVisibility(View.VISIBLE);
					email.setText(getString(R.string.ContactDetail_mailbox) + result[i].split(":")[1]);
				} else if (result[i].contains("ADD")) {
					addr.setVisibility(View.VISIBLE);
					addr.setText(getString(R.string.ContactDetail_place) + result[i].split(":")[1]);
				} else if (result[i].contains("QQ")) {
					qq.setVisibility(View.VISIBLE);
					qq.setText("QQ:" + result[i].split(":")[1]);
				}
			}
		}

	}

	/**
	 * 判断扫描组件返回的字符串是不是一维条形码
	 * 
	 * @param text
	 *            扫描组件返回的字符串
	 * @return boolean
	 */
	private boolean isOneD(String text) {
		// Accepts an optional sign and then digits with an optional decimal part, or a decimal
		// part alone, so "12", "+0.5" and ".5" match but "12a" does not.
		return text
				.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Closes the screen on the back key and still passes the event to the base class.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
