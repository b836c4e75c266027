/*
 * Lists the entries of one department, chosen by the "codeDept" intent extra, and titles the
 * screen with the "name" extra. onCreate shows a loading dialog and asks IContactDpmLogic for the
 * list. handleStateMessage closes the dialog and either refills the list the adapter shares or
 * toasts a failure. Each row shows a name and a number, shows a dial button when the number is
 * present, and opens a detail screen by action string when tapped.
 */
package com.solrifen.jhdx.app.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.domain.ContactDepartmentModel;
import com.solrifen.jhdx.app.contact.logic.IContactDpmLogic;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContactDepartmentActivity extends BasicActivity{

	private final static String TAG = "ContactDepartmentActivity";

	private ListView mListview;

	private ContactDpmAdapter mAdapter;

	private List<ContactDepartmentModel> mContactDpmList = new ArrayList<ContactDepartmentModel>();

	private IContactDpmLogic iContactDpmLogic;
	/**
	 * Holds the last created instance so other code can reach this screen's context.
	 */
	private static Context mContext;
	/**
	 * Replaced in onCreate by the "codeDept" extra, which is null if the caller sent none.
	 */
	private String codeDeptStr = "";
	
	public static Context getContactDepartmentContext(){
		return mContext;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_department);

		findView();
		
		initView();
		
		showLoadingDialog(getString(R.string.contact_dpm_loadingmsg));
		codeDeptStr = getIntent().getStringExtra("codeDept");
		TextView txt = (TextView) findViewById(R.id.contact_company_name);
		txt.setText(getIntent().getStringExtra("name"));
		// The loading dialog shown above stays until handleStateMessage receives any message.
		iContactDpmLogic.getContactDpmList(codeDeptStr);
	}

	private void findView(){
		mListview = (ListView) findViewById(R.id.listView1);
	}
	

	private void initView(){
		String titileName = getIntent().getStringExtra("name");
		initTitle(titileName);
		
		
		mAdapter = new ContactDpmAdapter(this, mContactDpmList);
		mListview.setAdapter(mAdapter);
		// Row taps are handled by the click listener that getView sets on each row view.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iContactDpmLogic = (IContactDpmLogic)LogicBuilder.getInstance(this).getLogicByInterface(IContactDpmLogic.class);
	}



	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeLoadingDialog();
		switch (msg.what) {
		case ContactMsgType.WHAT_CONTACT_DPM_LIST:
			// The list is cleared first, so a null payload leaves it empty; items are copied into
			// the same list object the adapter holds, so notifyDataSetChanged is enough.
			mContactDpmList.clear();
			List<ContactDepartmentModel>  _list = (List<ContactDepartmentModel>)msg.obj;
			if(_list != null)
				{
					int iLen = _list.size();
					for(int i=0; i<iLen; i++)
					{
						ContactDepartmentModel dpmModel = _list.get(i);
						mContactDpmList.add(dpmModel);
					}
				}
			
			mAdapter.notifyDataSetChanged();
			break;
		// Both failure codes share one path; a null text becomes an empty toast.
		case ContactMsgType.WHAT_CONTACT_DPM_FAIL:
		case ContactMsgType.WHAT_CONTACT_DPM_2_FAIL:
			String failStr = msg.obj == null ? "" : (String)msg.obj;
			showToast(failStr, Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
	
	public class ContactDpmAdapter extends BaseAdapter{
		
		private List<ContactDepartmentModel> contactDepartmentModelList;
		private Context context;
		private LayoutInflater inflater;
		
		public ContactDpmAdapter(Context context,List<ContactDepartmentModel> contactDepartmentModelList){
			this.context = context;
			this.contactDepartmentModelList = contactDepartmentModelList;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return contactDepartmentModelList == null ? 0:contactDepartmentModelList.size();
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
			if(convertView==null){
				// Recycled rows get their texts, button visibility and both click listeners set
				// again, so none keeps a previous entry's data.
				convertView = getLayoutInflater().inflate(R.layout.yp_dpmlist_item, null);
			}
			TextView contactDpm_name = (TextView)convertView.findViewById(R.id.contactDpm_name);
			TextView contactDpm_mobile = (TextView)convertView.findViewById(R.id.contactDpm_mobile);
			ImageView phoneBtn = (ImageView)convertView.findViewById(R.id.contactDpm_call);
			ContactDepartmentModel mContactDepartmentModel = contactDepartmentModelList.get(position);
			// Concatenating with "" turns a null value into the text "null" instead of throwing.
			contactDpm_name.setText(""+mContactDepartmentModel.getNameDept());
			String mobile = mContactDepartmentModel.getUserCount();
			contactDpm_mobile.setText(""+mobile);
			// The getUserCount value serves as the phone number: null or whitespace-only hides the
			// call button, e.g. " " hides it and "12345" shows it.
			if(mobile == null || mobile.trim().equals("")){
				phoneBtn.setVisibility(View.GONE);
			}else{
				phoneBtn.setVisibility(View.VISIBLE);
			}
			final String phoneStr = mContactDepartmentModel.getUserCount();
			phoneBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneStr));
					startActivity(intent);
				}
			});
			final String dpmId = mContactDepartmentModel.getCodeDept();
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The tapped row's code is sent as the "dpmId" extra.
					Intent intent = new Intent("com.solrifen.jhdx.CONTACT_DETAIL");
					intent.putExtra("dpmId", dpmId);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
