/*
 * Edits one profile text field and hands the normalised text back to the caller through setResult
 * under the key "content". The "title" extra both labels the screen and selects the mode. It is
 * compared with the static EDIT_* strings to pick the keyboard and hint in initView and the
 * validation rule in saveMessage, so only a title equal to one of them gets that mode. The
 * "context" extra pre-fills the field.
 */
package com.solrifen.jhdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.util.Utility;

/***
 * @功能：编辑个人签名，电子邮箱，qQ，手机号码
 * 
 * 
 */
public class InputActivity extends BasicActivity {
	private TextView mTextView;
	private EditText editText;
	private String titleStr;
	public static String EDIT_QIANMING;
	public static String EDIT_QQ;
	public static String EDIT_EMAIL;
	public static String EDIT_PHONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);

		findView();
		initView();
	}

	/**
	 * 寻找View
	 */
	private void findView() {
		// 上一个activity，将传过来的string type
		titleStr = getIntent().getStringExtra("title");
		
		// An empty or missing title falls back to the generic edit title, which gets no hint or
		// check unless an EDIT_* string equals it.
		if (titleStr==null || titleStr.length() == 0)
		titleStr=getResources().getString(R.string.Input_edit);
		
			initTitle(titleStr, getResources().getString(R.string.Input_save),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							saveMessage();
						}
					});
		
		 editText = (EditText) findViewById(R.id.input_edit);
		

		editText.setText(getIntent().getStringExtra("context"));

		
		

		mTextView = (TextView) findViewById(R.id.input_txt);

	}

	/**
	 * 根据type赋值Prompt, 根据type，指定显示的键盘类型。
	 */
	private void initView() {

		// Only the hint changes for the signature mode; the keyboard keeps its default type.
		if (EDIT_QIANMING.equals(titleStr)) {
			mTextView.setText(R.string.Input_twenty);
			
		} else if (EDIT_QQ.equals(titleStr)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			mTextView.setText(R.string.Input_four_ten);
			
		} else if (EDIT_EMAIL.equals(titleStr)) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mTextView.setText(R.string.Input_admin);
			
		} else if (EDIT_PHONE.equals(titleStr)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			mTextView.setText(R.string.Input_eleven);
		}
	}

	/**
	 * 保存用户信息，加上用户人性化提示
	 */
	private void saveMessage() {
		// The text goes through Utility.replaceBlank before the empty check and validation, so the
		// returned value is the normalised text, not the raw input.
		String editStr = Utility.replaceBlank(editText.getText().toString());

		// An empty entry is rejected before any mode check, in every mode.
		if (editStr == null || editStr.length() == 0) {
			Toast.makeText(this, R.string.Input_input_edit, Toast.LENGTH_LONG).show();
			return;
		}

		/**
		 * 判断输入的合法性。
		 */
		if (EDIT_EMAIL.equals(titleStr)) {
			if (!Utility.isEmail(editStr)) {
				Toast.makeText(this, R.string.Input_mail_error, Toast.LENGTH_LONG)
						.show();
				return;
			}
		} else if (EDIT_QQ.equals(titleStr)) {
			if (!Utility.isQQ(editStr)) {
				Toast.makeText(this, R.string.Input_qq_error, Toast.LENGTH_LONG).show();
				return;
			}
		} else if (EDIT_PHONE.equals(titleStr)) {
			if (!Utility.isPhone(editStr)) {
				Toast.makeText(this, R.string.Input_phone_error, Toast.LENGTH_LONG)
						.show();
				return;
			}
		} else if (EDIT_QIANMING.equals(titleStr)) {
			if (!Utility.isQianmin(editStr)) {
				Toast.makeText(this, R.string.Input_size_long, Toast.LENGTH_LONG).show();
				return;
			}

		}

		

		
		// RESULT_OK with the text reaches the caller's onActivityResult; leaving by Back returns
		// no result.
		Intent intent = new Intent();
		intent.putExtra("content", editStr);
		setResult(RESULT_OK, intent);
		finish();
		
	}
}
