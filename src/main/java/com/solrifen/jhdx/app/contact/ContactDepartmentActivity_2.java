/*
 * Shows a department's sub-departments as an expandable list, with the contacts stored under
 * ContactFusionConfig.CONTACT_HEADER_DPM_CODE listed in a header above them. onCreate shows a
 * loading dialog and asks the department logic for the department code passed in the intent. The
 * result comes back as a message to handleStateMessage, which refills mContactDpmList, rebuilds
 * the header from the local contact database and refreshes ContactDpmAdapter. The adapter reads
 * each department's people from the same database on demand. setPeopleDetail fills both header
 * rows and child rows, so either kind of row can open the dialer or request the contact detail
 * screen.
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
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.jhdx.app.contact.domain.ContactDepartmentModel;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.logic.IContactDpmLogic;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContactDepartmentActivity_2 extends BasicActivity {

	private static final String TAG = "ContactDepartmentActivity_2";
	/**
	 * Set to the instance in each onCreate and returned by getContactDepartmentContext.
	 */
	private static Context mContext;

	private ExpandableListView mListview;
	private ContactDpmAdapter mAdapter;

	// 部门及下属人员同级联系人列表
	private List<ContactDetailModel> noDpmDetailList = new ArrayList<ContactDetailModel>();
	/**
	 * The adapter keeps this same list object, so handleStateMessage clears and refills it in
	 * place; replacing it with a new list would leave the adapter showing the old one.
	 */
	private List<ContactDepartmentModel> mContactDpmList = new ArrayList<ContactDepartmentModel>();
	/**
	 * Header container added above the groups; setHeaderDpmLayout empties and refills it on each
	 * list result.
	 */
	private LinearLayout mHeaderdpmLayout;

	// 通讯录部门
	private String codeDeptStr = "";
	/**
	 * Only assigned in initLogic, and onCreate calls getContactDpmList on it at its end, so
	 * initLogic has to have run before that call.
	 */
	private IContactDpmLogic iContactDpmLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_department_2);
		findView();
		initView();
		// handleStateMessage closes this dialog on every incoming message, success or failure.
		showLoadingDialog(getString(R.string.contact_dpm_loadingmsg));
		codeDeptStr = getIntent().getStringExtra("codeDept");
		iContactDpmLogic.getContactDpmList(codeDeptStr);
	}

	public static Context getContactDepartmentContext() {
		return mContext;
	}

	private void findView() {
		mListview = (ExpandableListView) findViewById(R.id.contactdpm2_listview);
	}

	private void initView() {
		String titileName = getIntent().getStringExtra("name");
		initTitle(titileName);
		mAdapter = new ContactDpmAdapter(this, mContactDpmList);
		mHeaderdpmLayout = new LinearLayout(this);
		mHeaderdpmLayout.setOrientation(LinearLayout.VERTICAL);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mListview.addHeaderView(mHeaderdpmLayout);
		mListview.setAdapter(mAdapter);
		mListview.setGroupIndicator(null);
		mListview.setDivider(null);
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iContactDpmLogic = (IContactDpmLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IContactDpmLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeLoadingDialog();
		switch (msg.what) {
		case ContactMsgType.WHAT_CONTACT_DPM_LIST:
		case ContactMsgType.WHAT_CONTACT_DPM_2_LIST:
			// Both list message types are handled alike; clearing first makes a repeated result
			// replace the groups instead of appending to them.
			noDpmDetailList.clear();
			mContactDpmList.clear();
			String areaID = "";
			List<ContactDepartmentModel> _list = (List<ContactDepartmentModel>) msg.obj;
			if (_list != null) {
				int iLen = _list.size();
				for (int i = 0; i < iLen; i++) {
					ContactDepartmentModel dpmModel = _list.get(i);
					Log.d(TAG, "areaID: " + dpmModel.getAreaID() + " dpmID: "
							+ dpmModel.getCodeDept());
					// areaID ends up as the area of the last item, and the header uses it; with a
					// null or empty list it keeps its initial value.
					areaID = dpmModel.getAreaID();
					// An item whose code equals the header code is not made a group;
					// setHeaderDpmLayout shows the people stored under that code instead. For
					// example, the codes [header, A, B] give only groups A and B.
					if (!ContactFusionConfig.CONTACT_HEADER_DPM_CODE.equals(dpmModel.getCodeDept())) {
						mContactDpmList.add(dpmModel);
					}
				}
			}
			setHeaderDpmLayout(areaID);
			mAdapter.notifyDataSetChanged();
			if (mContactDpmList.size() > 0) {
				// Only the first group opens automatically, and the size check keeps expandGroup
				// from being called on an empty list.
				mListview.expandGroup(0);
			}
			break;
		case ContactMsgType.WHAT_CONTACT_DPM_2_FAIL:
			showToast(msg.obj == null ? "" : (String) msg.obj,
					Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one inflated row for every locally stored contact with this areaID and the header
	 * department code, and replaces noDpmDetailList with the query result. The header changes only
	 * when this runs.
	 */
	private void setHeaderDpmLayout(String areaID) {
		mHeaderdpmLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		noDpmDetailList = ContactDetailDbAdapter.getInstance(this)
				.getContactPeopleList(areaID, ContactFusionConfig.CONTACT_HEADER_DPM_CODE);
		if (noDpmDetailList != null && noDpmDetailList.size() > 0) {
			Log.d(TAG, "detailList : " + noDpmDetailList.size());
			int iLen = noDpmDetailList.size();
			for (int i = 0; i < iLen; i++) {
				ContactDetailModel detailModel = noDpmDetailList.get(i);
				View _view = inflater.inflate(R.layout.contactdpmpeople_adapter,
						null);
				setPeopleDetail(_view, detailModel);
				mHeaderdpmLayout.addView(_view);
			}
		}
	}

	/**
	 * Fills one people row for both the header and the adapter's children. A null name, or the
	 * literal text "null", becomes the no-name string, and a missing position or phone becomes
	 * empty. Tapping the row starts the CONTACT_DETAIL action with a "userCode" extra, which
	 * ContactDetailActivity reads when its type flag is 1.
	 */
	private void setPeopleDetail(View view, ContactDetailModel detailModel) {
		String nameStr = detailModel.getUserName();
		String positionStr = detailModel.getPosition();
		if (nameStr == null || nameStr.equals("null")) {
			nameStr = getResources().getString(
					R.string.ContactDepartment_none_name);
		}

		if (positionStr == null || positionStr.equals("null")) {
			positionStr = "";
		}

		ImageView imageView = (ImageView) view
				.findViewById(R.id.contactdpmpeople_adapter_img);
		imageView.setVisibility(View.GONE);

		TextView nameTV = (TextView) view
				.findViewById(R.id.contactdpmpeople_adapter_name);
		nameTV.setText(nameStr + "    " + positionStr);

		String phoneNumber = detailModel.getMobileNum();

		if (phoneNumber == null || phoneNumber.equals("null")) {
			phoneNumber = "";
		}

		TextView phoneTV = (TextView) view
				.findViewById(R.id.contactdpmpeople_adapter_phone);
		phoneTV.setText("" + phoneNumber);

		Button phoneBtn = (Button) view
				.findViewById(R.id.contactdpmpeople_adapter_btn);
		// Copied into a final local after the null checks so the anonymous listener can capture
		// it.
		final String phoneStr = phoneNumber;
		phoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneStr));
				startActivity(intent);
			}
		});

		final String userCode = detailModel.getUserCode();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.solrifen.jhdx.CONTACT_DETAIL");
				intent.putExtra("userCode", userCode);
				startActivity(intent);

			}
		});
	}

	/**
	 * Each group is one entry of the shared department list, and each child is one person read
	 * from ContactDetailDbAdapter by area ID and department code. Nothing is cached, so every
	 * count or view call queries again.
	 */
	public class ContactDpmAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ContactDetailDbAdapter detailDBAdapter;
		private List<ContactDepartmentModel> contactDpmList;

		public ContactDpmAdapter(Context context,
				List<ContactDepartmentModel> contactDpmList) {
			this.context = context;
			this.contactDpmList = contactDpmList;
			inflater = LayoutInflater.from(context);
			detailDBAdapter = ContactDetailDbAdapter.getInstance(context);
		}

		// 获取分组对象
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		// 获取分组总数
		@Override
		public int getGroupCount() {
			return contactDpmList == null ? 0 : contactDpmList.size();
		}

		// 根据分组ID和子项id获取子项对象
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		// 获取分组ID
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		// 获取指定分组的子项总数
		@Override
		public int getChildrenCount(int groupPosition) {
			// Uses the smaller of the department's reported user count and its number of locally
			// stored rows, so getChildView stays within the database list. For example, userCount
			// "12" with 9 stored rows gives 9, and a null or empty count gives 0. A non-numeric
			// count makes parseInt throw NumberFormatException.
			int childCount = 0;
			String userCount = contactDpmList.get(groupPosition).getUserCount();
			if (userCount != null && !userCount.equals("")) {
				childCount = Integer.parseInt(userCount);
			}
			// 子项取自本地存的该部门人员，不能多于其人数
			ContactDepartmentModel dpmModel = contactDpmList.get(groupPosition);
			childCount = Math.min(childCount, detailDBAdapter.getContactPeopleList(
					dpmModel.getAreaID(), dpmModel.getCodeDept()).size());
			Log.d(TAG, "childCount: " + childCount);
			return childCount;
		}

		// 判断子项ID和分组ID是否稳定
		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 返回分组对应的视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Log.d(TAG, "getGroupView");
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contactdpm_adapter,
						null);
			}
			TextView dpmTV = (TextView) convertView
					.findViewById(R.id.contactdpm_adapter_name);
			String dpmStr = contactDpmList.get(groupPosition).getNameDept();
			// A null or literal "null" name leaves the TextView's text as it is.
			if (dpmStr != null && !dpmStr.equals("null")) {
				dpmTV.setText("" + dpmStr);
			}

			// The background follows the expansion state, so the group row shows as open or
			// closed.
			if (isExpanded) {
				convertView.setBackgroundResource(R.drawable.sublist_open);
			} else {
				convertView.setBackgroundResource(R.drawable.sublist_close);
			}
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 返回子项对应的视图
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.contactdpmpeople_adapter, null);
			}
			ContactDepartmentModel dpmModel = contactDpmList
					.get(groupPosition);
			String dpmID = dpmModel.getCodeDept();
			Log.d(TAG, "getAreaID: " + dpmModel.getAreaID() + "dpmID："
					+ dpmID);
			// Queried again for every child; childPosition stays in range because getChildrenCount
			// caps the count at the size of this same query.
			List<ContactDetailModel> detailList = detailDBAdapter
					.getContactPeopleList(dpmModel.getAreaID(), dpmID);
			ContactDetailModel detailModel = detailList.get(childPosition);
			setPeopleDetail(convertView, detailModel);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
