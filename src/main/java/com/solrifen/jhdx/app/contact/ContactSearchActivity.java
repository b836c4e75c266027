/*
 * Shows contact search results: the search text comes from the launching intent or the search
 * button, is checked in doSearch, and is handed to the search logic object, which later posts its
 * result to mHander. The handler refills mSearchList, the same list object the inner adapter draws
 * from, and then refreshes the list view. The identity type stored in shared preferences picks the
 * hint text, the empty-search message and which fields each row shows. doSearch relies on
 * initLogic having already set iContactSearchLogic.
 */
package com.solrifen.jhdx.app.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.logic.IContactSearchLogic;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索
 */
public class ContactSearchActivity extends BasicActivity {
	
	private static final String TAG = "ContactSearchActivity";
	
	/**
	 * Holds the most recently created instance, which getContext returns to other code.
	 */
	private static ContactSearchActivity context;
	    
	private EditText mEditText;
	private Button mSearchBtn;
	private ListView mSearchLV;
	private TextView mNomessageTV;
	/**
	 * Identity type read from shared preferences, or -1 when none is stored; the adapter reads it
	 * each time it draws a row.
	 */
	private int typeSchool;
	private ContactSearchAdapter mSearchAdapter;
	/**
	 * Backing list shared with mSearchAdapter; the handler clears and refills this same object
	 * rather than replacing it.
	 */
	List<ContactDetailModel> mSearchList = new ArrayList<ContactDetailModel>();
	private IContactSearchLogic iContactSearchLogic;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search);
		findView();
		initView();
		String searchText = getIntent().getStringExtra("searchText");
		mEditText.setText("" + searchText);
		doSearch(searchText);
		// Read after doSearch has started; rows are drawn only once a result has reached the
		// handler.
		SharedPreferences sp = getSharedPreferences(ContactFusionConfig.TYPESCHOOL_SP, 0);
		typeSchool = sp.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
	}
	
	public static ContactSearchActivity getContext() {
		return context;
	}

	/**
	 * 绑定view
	 */
	private void findView() {
		mEditText = (EditText) findViewById(R.id.search_edit);
		SharedPreferences sp = getSharedPreferences(ContactFusionConfig.TYPESCHOOL_SP, 0);
		// A local that shadows the field. Value 0 gets the first hint; any other value, including
		// -1 when unset, gets the second.
		int typeSchool = sp.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
		if(typeSchool == 0){
			mEditText.setHint(getString(R.string.search_contact_hint));
		}else{
			mEditText.setHint(getString(R.string.search_contact_hint2));
		}
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchLV = (ListView) findViewById(R.id.contact_search_list);
		mNomessageTV = (TextView) findViewById(R.id.contact_search_nomessage);
		mSearchLV.setVisibility(View.VISIBLE);
		mNomessageTV.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		initTitle(getResources().getString(R.string.ContactSearch_search));
		mSearchBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				doSearch(mEditText.getText().toString());
			}
			
		});
		// The adapter gets mSearchList itself, so refilling it and calling notifyDataSetChanged is
		// enough to redraw the rows.
		mSearchAdapter = new ContactSearchAdapter(this, mSearchList);
		mSearchLV.setAdapter(mSearchAdapter);
	}
	
	/**
	 * 
	 *  Title:doSearch<br>
	 *  Description:判断搜索是否合法 
	 *  @param searchText
	 */
	private void doSearch(String searchText) {
		// Empty text after StringUtil.replaceBlank shows a message chosen by identity type. Text
		// containing any listed character, including the full-width percent sign, is rejected. For
		// example, "a#b" gets the illegal-characters message and no search runs. Anything else
		// starts the search.
		String _searchText = StringUtil.replaceBlank(searchText);
		if (_searchText == null || _searchText.equals("")) {//搜索框为空
			//判断身份信息
			SharedPreferences sp = getSharedPreferences(ContactFusionConfig.TYPESCHOOL_SP, 0);
			int typeSchool = sp.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
			if (typeSchool == 0) {
				showToast(R.string.search_no_content, Toast.LENGTH_SHORT);
			} else {
				showToast(R.string.search_no_content2, Toast.LENGTH_SHORT);
			}
			return;
		}else if(_searchText.contains("%") || _searchText.contains("#")|| _searchText.contains("@")
				|| _searchText.contains("$")|| _searchText.contains("&")|| _searchText.contains("*")
				|| _searchText.contains("％")){//检查 特殊字符
			showToast(ContactFusionConfig.getIllegalCharsText(this), Toast.LENGTH_SHORT);
		} else {
			// The dialog stays up until handleMessage runs, because that method closes it for
			// every message.
			showLoadingDialog(getString(R.string.search_loadingmsg));
			iContactSearchLogic.getSearchData(_searchText);
		}
	}
	
	
	/**
	 * Receives the search outcome. The loading dialog is closed before the switch, so a message
	 * with an unlisted what value still clears it.
	 */
	public Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case ContactMsgType.WHAT_CONTACT__SEARCH://搜索结果
				// Cleared before the result is checked, so rows from an earlier search are not
				// kept.
				mSearchList.clear();
				// msg.obj is expected to be a List<ContactDetailModel>; a null or empty list hides
				// the list and shows the no-result message.
				List<ContactDetailModel> _searchList = (List<ContactDetailModel>) msg.obj;
				if (_searchList == null || _searchList.size() == 0) {
					mSearchLV.setVisibility(View.GONE);
					showToast(R.string.search_nomessage, Toast.LENGTH_SHORT);
				} else {
					mSearchLV.setVisibility(View.VISIBLE);
					mNomessageTV.setVisibility(View.GONE);
					mSearchList.addAll(_searchList);
					mSearchAdapter.notifyDataSetChanged();
				}
				break;
			case ContactMsgType.WHAT_CONTACT_SEARCH_FAIL://搜索出错
				// On failure msg.obj carries the message text as a String.
				showToast((String) msg.obj, Toast.LENGTH_SHORT);
				mSearchLV.setVisibility(View.GONE);
				break;
			case ContactMsgType.WHAT_CONTACT__SEARCH_UNSUPPORT_URL://包含非法字符
				showToast(ContactFusionConfig.getIllegalCharsText(ContactSearchActivity.this),
						Toast.LENGTH_SHORT);
				mSearchLV.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	
	/**
	 * Draws rows straight from the shared list by position; getItem and getItemId return fixed
	 * values, so nothing here relies on them.
	 */
	public class ContactSearchAdapter extends BaseAdapter {
		
		private Context context;
		private List<ContactDetailModel> searchList;
		private LayoutInflater inflater;
		
		public ContactSearchAdapter(Context context, 
				List<ContactDetailModel> searchList ){
			this.context = context;
			this.searchList = searchList;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows.
			return searchList == null ? 0 : searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are. Text and both listeners are set again
				// below, so a reused row shows and dials the current entry.
				convertView = getLayoutInflater().inflate(R.layout.yp_dpmlist_item,
						null);
			}
			TextView contactDpm_name = (TextView) convertView
				.findViewById(R.id.contactDpm_name);
			TextView contactDpm_mobile = (TextView) convertView
				.findViewById(R.id.contactDpm_mobile);
			ImageView phoneBtn = (ImageView)convertView
			.findViewById(R.id.contactDpm_call);
			final ContactDetailModel mContactDetailModel = searchList
					.get(position);
			// Type 0 shows nameDept and tel1, and type 1 shows userName and mobileNum. For any
			// other value, the name, number and button visibility stay as the inflated or recycled
			// view had them.
			if(typeSchool == 0){
				contactDpm_name.setText("" + mContactDetailModel.getNameDept());
				String mobileNum = mContactDetailModel.getTel1();
				// A null number or the literal text "null" becomes empty and hides the call
				// button.
				if (mobileNum == null || mobileNum.equals("null")) {
					mobileNum = "";
					phoneBtn.setVisibility(View.GONE);
				}else{
					phoneBtn.setVisibility(View.VISIBLE);
				}
				contactDpm_mobile.setText(mobileNum);
			}else if (typeSchool == 1){
				contactDpm_name.setText("" + mContactDetailModel.getUserName());
				String mobileNum = mContactDetailModel.getMobileNum();
				if (mobileNum == null || mobileNum.equals("null")) {
					mobileNum = "";
					phoneBtn.setVisibility(View.GONE);
				}else{
					phoneBtn.setVisibility(View.VISIBLE);
				}
				contactDpm_mobile.setText(mobileNum);
			}
			// Taken from the view after it is set, so the dialer gets exactly the number shown.
			final String phoneStr = contactDpm_mobile.getText().toString();
			phoneBtn.setOnClickListener(new OnClickListener(){//为电话按钮添加点击事件
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent intent=new Intent(Intent.ACTION_DIAL,    
							Uri.parse("tel:" + phoneStr));
					startActivity(intent);    
				}
				
			});
			convertView.setOnClickListener(new OnClickListener(){//点击条目响应的事件

				@Override
				public void onClick(View v) {
					// Opens the detail screen through an action string. The "search" flag and the
					// model travel as extras, which requires ContactDetailModel to be Serializable
					// or Parcelable.
					Intent intent = new Intent(
					"com.solrifen.jhdx.CONTACT_DETAIL");
					intent.putExtra("search", true);
					intent.putExtra("model", mContactDetailModel);
					startActivity(intent);
				}
				
			});
			return convertView;
		}
	}
		
	private void setPeopleDetail(View view, ContactDetailModel detailModel){
		
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		// Looks up the registered implementation by interface from the LogicBuilder instance for
		// this activity.
		iContactSearchLogic = (IContactSearchLogic) LogicBuilder.getInstance(
				this).getLogicByInterface(IContactSearchLogic.class);
	}
}
