/*
 * Shows one contact's details as two text lines and five info rows. When the "search" extra is
 * true, the model arrives serialized in the intent. Otherwise it is requested from the detail
 * logic with an ID extra chosen by the school type flag in shared preferences, and it comes back
 * through handleStateMessage. initView reads the same flag to pick which model fields fill the
 * lines and rows, and addViewToBottomLayout builds each row with its dial or email button.
 * mContext exposes the current instance through getContactDetailContext until onDestroy.
 */
package com.solrifen.jhdx.app.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.logic.IContactDetailLogic;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;

/**
 * 通讯录联系人详情
 */
public class ContactDetailActivity extends BasicActivity {

	private static final String TAG = "ContactDetailActivity";
	private static Context mContext;

	private LayoutInflater mInflater;
	private TextView mDpmNameTV, mDpmTV, mParentNameTV;
	private LinearLayout bottomLayout;

	// 详解标题
	private String ContactDetail_phone_one;
	/**
	 * These labels are read from resources in onCreate before any row is built.
	 * addViewToBottomLayout puts one of them in front of each row's value or in front of the
	 * none-data text.
	 */
	private String ContactDetail_none_data;
	private String ContactDetail_phone_two;
	private String ContactDetail_mailbox;
	private String ContactDetail_place;
	private String ContactDetail_main_function;

	// 联系人详情
	private String userCode = "";
	/**
	 * Set from the intent on the search path or from the WHAT_CONTACT_DETAIL message; initView
	 * reads every field from it.
	 */
	private ContactDetailModel mDetailModel;
	private IContactDetailLogic iContacDetailLogic;

	private int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		ContactDetail_phone_one = getResources().getString(
				R.string.ContactDetail_phone_one);
		ContactDetail_none_data = getResources().getString(
				R.string.ContactDetail_none_data);
		ContactDetail_phone_two = getResources().getString(
				R.string.ContactDetail_phone_two);
		ContactDetail_mailbox = getResources().getString(
				R.string.ContactDetail_mailbox);
		ContactDetail_place = getResources().getString(
				R.string.ContactDetail_place);
		ContactDetail_main_function = getResources().getString(
				R.string.ContactDetail_main_function);
		mInflater = LayoutInflater.from(this);
		findView();
		boolean isFromSearch = getIntent().getBooleanExtra("search",
				false);
		Log.d(TAG, "isFromSearch  : " + isFromSearch);
		if (isFromSearch) {
			mDetailModel = (ContactDetailModel) getIntent().getSerializableExtra(
					"model");
			initView();
		} else {
			int typeSchool = getSharedPreferences(
					ContactFusionConfig.TYPESCHOOL_SP,
					MODE_PRIVATE).getInt(
					ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
			// The flag defaults to -1. Flag 0 takes the "dpmId" extra and flag 1 takes "userCode".
			// Any other value leaves userCode at its initial value, and the request is still sent.
			if (typeSchool == 0) {
				userCode = getIntent().getStringExtra("dpmId");
			} else if (typeSchool == 1) {
				userCode = getIntent().getStringExtra("userCode");
			}
			// handleStateMessage closes this dialog on any reply.
			showLoadingDialog(null);
			iContacDetailLogic.getContactDetail(userCode);
		}

	}

	private void findView() {
		initTitle(getString(R.string.contact_detail_title));
		mDpmNameTV = (TextView) findViewById(R.id.contact_detail_dpm);
		mParentNameTV = (TextView) findViewById(R.id.contact_detail_parent);
		bottomLayout = (LinearLayout) findViewById(R.id.contact_detail_bottomlayout);
	}

	private void initView() {
		int typeSchool = getSharedPreferences(
				ContactFusionConfig.TYPESCHOOL_SP, MODE_PRIVATE).getInt(
				ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
		// Type 0 shows the department name with its parent name and the department's two phones.
		// Type 1 shows the person's name with their department and uses the mobile number as the
		// first phone. Any other flag adds nothing. Rows are appended to bottomLayout, not
		// replaced.
		if (typeSchool == 0) {
			if (mDetailModel.getNameDept() != null) {
				mDpmNameTV.setText("" + mDetailModel.getNameDept());
			}
			String positionStr = mDetailModel.getNameParent();
			if (positionStr == null || positionStr.equals("null")) {
				positionStr = "";
			}
			mParentNameTV.setText(positionStr);

			bottomLayout.setOrientation(LinearLayout.VERTICAL);
			// Every row passes -1 for the left button, so only the right button can show: a phone
			// icon on rows 1 and 2, an email icon on row 3, and none on rows 4 and 5.
			addViewToBottomLayout(mDetailModel.getTel1(), -1,
					R.drawable.ic_mobile, 1);
			addViewToBottomLayout(mDetailModel.getTel2(), -1,
					R.drawable.ic_mobile, 2);
			addViewToBottomLayout(mDetailModel.getEmail(), -1,
					R.drawable.yp_email, 3);
			addViewToBottomLayout(mDetailModel.getAddress(), -1, -1, 4);
			addViewToBottomLayout(mDetailModel.getDes(), -1, -1, 5);
		} else if (typeSchool == 1) {
			if (mDetailModel.getUserName() != null) {
				mDpmNameTV.setText("" + mDetailModel.getUserName());
			}
			String positionStr = mDetailModel.getNameDept();
			if (positionStr == null || positionStr.equals("null")) {
				positionStr = "";
			}
			mParentNameTV.setText(positionStr);
			bottomLayout.setOrientation(LinearLayout.VERTICAL);
			addViewToBottomLayout(mDetailModel.getMobileNum(), -1,
					R.drawable.ic_mobile, 1);
			Log.d(TAG, "tel2 : " + mDetailModel.getTel2());
			addViewToBottomLayout(mDetailModel.getTel2(), -1,
					R.drawable.ic_mobile, 2);
			addViewToBottomLayout(mDetailModel.getEmail(), -1,
					R.drawable.yp_email, 3);
			addViewToBottomLayout(mDetailModel.getAddress(), -1, -1, 4);
			addViewToBottomLayout(mDetailModel.getDes(), -1, -1, 5);
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeLoadingDialog();
		switch (msg.what) {
		case ContactMsgType.WHAT_CONTACT_DETAIL:
			mDetailModel = (ContactDetailModel) msg.obj;
			// A null model leaves the screen unchanged, with the loading dialog already closed.
			if (mDetailModel != null) {
				initView();
			}
			break;
		case ContactMsgType.WHAT_CONTACT_DETAIL_FAIL:
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 将联系人信息添加到bottomlayout里
	 * 
	 * @param viewText
	 *            信息内容
	 * @param leftBtnDrawable
	 *            左边按钮background, -1代表隐藏按钮
	 * @param rightBtnDrawable
	 *            右边按钮background, -1代表隐藏按钮
	 * @param index
	 *            要加入的数据index
	 */
	private void addViewToBottomLayout(final String viewText, int leftBtnDrawable, int rightBtnDrawable, final int index) {
		Log.d(TAG, "viewText --> " + viewText);
		// index picks the label and the layout: 5 uses the larger row layout, and 1 to 4 use the
		// normal one. The row is attached to bottomLayout before its views are filled.
		View view;
		if (index == 5) {
			view = mInflater.inflate(R.layout.contact_detail_bottomview_big,
					null);
		} else {
			view = mInflater.inflate(R.layout.contact_detail_bottomview, null);
		}
		TextView textView = (TextView) view
				.findViewById(R.id.contact_detail_bottomview_text);
		ImageView leftBtnIV = (ImageView) view
				.findViewById(R.id.contact_detail_bottomview_leftbtn);
		ImageView rightBtnIV = (ImageView) view
				.findViewById(R.id.contact_detail_bottomview_rightbtn);
		bottomLayout.addView(view);
		// Null, empty or the literal "null" count as no data. In that case the label is followed
		// by the none-data text, both buttons are hidden, and no click listener is set.
		if (viewText != null && !viewText.equals("") && !viewText.equals("null")) {
			// 设置左右按钮
			if (leftBtnDrawable != -1) {
				leftBtnIV.setVisibility(View.VISIBLE);
				leftBtnIV.setBackgroundResource(leftBtnDrawable);
			} else {
				leftBtnIV.setVisibility(View.GONE);
			}
			if (rightBtnDrawable != -1) {
				rightBtnIV.setVisibility(View.VISIBLE);
				rightBtnIV.setBackgroundResource(rightBtnDrawable);
			} else {
				rightBtnIV.setVisibility(View.GONE);
			}
			switch (index) {
			case 1:
				textView.setText(ContactDetail_phone_one + viewText);
				break;
			case 2:
				textView.setText(ContactDetail_phone_two + viewText);
				break;
			case 3:
				textView.setText(ContactDetail_mailbox + viewText);
				break;
			case 4:
				textView.setText(ContactDetail_place + viewText);
				break;
			case 5:
				textView.setText(ContactDetail_main_function + viewText);
				break;
			}
			// The left button dials for rows 1 and 2 and does nothing for other rows.
			leftBtnIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (index) {
					case 1:
						showTelephone(viewText);
						break;
					case 2:
						showTelephone(viewText);
						break;
					case 3:
						break;
					}
				}
			});
			// The right button dials for rows 1 and 2 and starts an email for row 3; rows 4 and 5
			// get a listener that does nothing.
			rightBtnIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (index) {
					case 1:
						showTelephone(viewText);
						break;
					case 2:
						showTelephone(viewText);
						break;
					case 3:
						Log.d(TAG, "rightBtnIV");
						sendEmail(viewText);
						break;
					}
				}
			});
		} else {
			switch (index) {
			case 1:
				textView.setText(ContactDetail_phone_one + ContactDetail_none_data);
				break;
			case 2:
				textView.setText(ContactDetail_phone_two + ContactDetail_none_data);
				break;
			case 3:
				textView.setText(ContactDetail_mailbox + ContactDetail_none_data);
				break;
			case 4:
				textView.setText(ContactDetail_place + ContactDetail_none_data);
				break;
			case 5:
				textView.setText(ContactDetail_main_function
						+ ContactDetail_none_data);
				break;
			}
			leftBtnIV.setVisibility(View.GONE);
			rightBtnIV.setVisibility(View.GONE);
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
	 */
	private void showTelephone(String phoneText) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneText));
		startActivity(intent);
	}

	private void sendMessage(String phoneNum) {
		Uri uri = Uri.parse("smsto:" + phoneNum);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(it);
	}

	private void sendEmail(String email) {
		Log.d(TAG, "sendEmail");
		// When no app handles mailto, startActivity throws ActivityNotFoundException. It is caught
		// here and reported with the ContactDetail_register_mailbox toast.
		try {
			Uri uri = Uri.parse("mailto:" + email);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(it);
		} catch (Exception e) {
			Log.e(TAG, "sendEmail e--> " + e.getMessage());
			Toast.makeText(this, R.string.ContactDetail_register_mailbox,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initLogic() {
		// Fills iContacDetailLogic, which onCreate calls on the non-search path, so this must have
		// run by then.
		super.initLogic();
		iContacDetailLogic = (IContactDetailLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IContactDetailLogic.class);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only while it still points at this instance, so a newer
		// detail screen created before this one is destroyed keeps its own.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	public static Context getContactDetailContext() {
		return mContext;
	}
}
