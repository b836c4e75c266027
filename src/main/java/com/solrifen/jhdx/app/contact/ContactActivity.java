/*
 * Shows the top-level contact departments in a grid and routes the user onward. onCreate shows a
 * loading dialog and asks IContactLogic for the list. The result arrives as a message on the
 * public mHander, which closes the dialog and either fills the list the adapter shares or toasts a
 * failure. A school type read from shared preferences picks the search hint, the empty-search
 * toast and, on a grid tap, which department screen opens.
 */
package com.solrifen.jhdx.app.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.domain.ContactModel;
import com.solrifen.jhdx.app.contact.logic.IContactLogic;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BasicActivity {
	private final static String TAG = "ContactActivity";

	private EditText mEditText;

	private Button mSearchBtn;

	private TextView mCompanyNameTV;

	private GridView mGridView;

	private ContactAdapter mAdapter;

	private List<ContactModel> mContactList = new ArrayList<ContactModel>();

	private IContactLogic iContactLogic;
	/**
	 * Holds the last created instance so other code can reach it, for example to post to the
	 * public mHander.
	 */
	private static ContactActivity mContext;
	public static ContactActivity getContactContext(){
		return mContext;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		findView();

		initView();
		// The dialog stays up until mHander receives a message of any type.
		showLoadingDialog(getString(R.string.contact_loadingmsg));

		// iContactLogic is set in initLogic; this call relies on that having run earlier,
		// otherwise it is null here.
		iContactLogic.getContactList();

	}

	private void findView() {
		mEditText = (EditText) findViewById(R.id.search_edit);
		SharedPreferences typeSchoolSp = getSharedPreferences(
				ContactFusionConfig.TYPESCHOOL_SP, 0);
		int typeSchool = typeSchoolSp.getInt(
				ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);		
		// Type 0 gets one hint; any other value, including the default -1 when nothing is stored,
		// gets the second.
		if(typeSchool==0){
			mEditText.setHint(R.string.search_contact_hint);
		}else{
			mEditText.setHint(R.string.search_contact_hint2);
		}
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mCompanyNameTV = (TextView) findViewById(R.id.contact_company_name);
		mGridView = (GridView) findViewById(R.id.contact_gridview);
	}

	private void initView() {
		String titleName = getIntent().getStringExtra("name");
		if (titleName != null && titleName.length() > 0) {
			initTitle(titleName);
		} else {
			initTitle(getString(R.string.contact_title));
		}
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch(mEditText.getText().toString());
			}
		});

		mAdapter = new ContactAdapter(this, mContactList);
		// A transparent ColorDrawable(0) removes the grid's default selection highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SharedPreferences typeSchoolSp = getSharedPreferences(
						ContactFusionConfig.TYPESCHOOL_SP, 0);
				// The type is read again on each tap. Types 0 and 1 open different department
				// screens by action string, each passing the tapped row's code and name; any other
				// value, such as the default -1, does nothing.
				int typeSchool = typeSchoolSp.getInt(
						ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
				Log.d(TAG,"typeSchool--> " + typeSchool);
				if(typeSchool==0){
					Intent intent = new Intent("com.solrifen.jhdx.CONTACT_DEPARMENT");
					intent.putExtra("codeDept", mContactList.get(arg2).getCodeDept());
					intent.putExtra("name", mContactList.get(arg2).getNameDept());
					startActivity(intent);
				}else if(typeSchool==1){
					Intent intent = new Intent("com.solrifen.jhdx.CONTACT_DEPARMENT_2");
					intent.putExtra("codeDept", mContactList.get(arg2).getCodeDept());
					intent.putExtra("name", mContactList.get(arg2).getNameDept());
					startActivity(intent);
				}
			}
		});
	}

	private void doSearch(String searchText) {
		// A null or empty result after replaceBlank shows a type-specific toast instead of
		// searching; type 0 gets one message and every other value the second.
		String _searchText = StringUtil.replaceBlank(searchText);
		if (_searchText == null || _searchText.equals("")) {
			SharedPreferences typeSchoolSp = getSharedPreferences(
					ContactFusionConfig.TYPESCHOOL_SP, 0);
			int typeSchool = typeSchoolSp.getInt(
					ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);	
			if(typeSchool ==0){
				showToast(R.string.search_no_content, Toast.LENGTH_SHORT);
			}else{
				showToast(R.string.search_no_content2, Toast.LENGTH_SHORT);
			}
		} else {
			// The box is cleared before leaving, and the cleaned text, not the raw input, is
			// passed as "searchText".
			mEditText.setText("");
			Intent intent = new Intent();
			intent.putExtra("searchText", _searchText);
			intent.setClass(this, ContactSearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iContactLogic = (IContactLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IContactLogic.class);
	}

	//handler处理接收联系人列表
	public Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			Log.e(TAG, "mHander ");
			switch (msg.what) {
			case ContactMsgType.WHAT_CONTACT_LIST:
				SharedPreferences companySP = getSharedPreferences(
						ContactFusionConfig.COMPANY_SP, 0);

				String comp_name = ContactActivity.this
						.getString(R.string.school_name);
				companySP.getString(ContactFusionConfig.COMPANY_SP_NUMBER, "");
				mCompanyNameTV.setText(comp_name);
				// Clearing and refilling the same list object the adapter holds makes
				// notifyDataSetChanged enough; msg.obj must be a non-null List<ContactModel>, as
				// addAll throws on null.
				mContactList.clear();
				mContactList.addAll((List<ContactModel>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case ContactMsgType.WHAT_CONTACT_FAIL:
				// A null failure text becomes an empty toast; the no-network case below casts
				// msg.obj directly and shows it for longer.
				String failMsg = msg.obj == null ? "" : (String) msg.obj;
				showToast(failMsg, Toast.LENGTH_SHORT);
				break;
			case FusionMessageType.WHAT_CONTACT_NO_NETWORK:
				String errorMsg = (String) msg.obj;
				Toast.makeText(ContactActivity.this, errorMsg,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	//联系人列表adapter
	public class ContactAdapter extends BaseAdapter {

		private List<ContactModel> contactList;
		private Context context;
		private LayoutInflater inflater;

		public ContactAdapter(Context context, List<ContactModel> contactList) {
			this.context = context;
			// The adapter keeps the activity's list by reference, so it sees each refill.
			this.contactList = contactList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contactList == null ? 0 : contactList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by position from the list; getItem and getItemId give no data, so
			// click handlers index the list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new one is inflated only when convertView is null, and text and
			// background are set every time so a reused row shows nothing stale.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_adapter, null);
			}
			ContactModel contactModel = contactList.get(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.contact_adapter_text);
			textView.setText(contactModel.getNameDept());
			textView.setLines(2);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			// Even positions get the left background and odd ones the right, e.g. position 4 left
			// and 5 right.
			if(position%2==0){
				convertView.setBackgroundResource(R.drawable.yp_list_bg_left);
			}else{
				convertView.setBackgroundResource(R.drawable.yp_list_bg_right);
			}
			return convertView;
		}

	}
}
