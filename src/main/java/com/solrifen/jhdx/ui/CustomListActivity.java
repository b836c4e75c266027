/*
 * Shows a list whose adapter is chosen by the integer "type" extra of the launching intent. The
 * values 1 to 4 each pick a different adapter, and any other value leaves the list with no
 * adapter. findView sets the title, adds the footer and then picks the adapter, so the footer is
 * already attached when setAdapter runs, as older ListView versions require.
 */
package com.solrifen.jhdx.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.ui.adapter.Type1_Adapter;
import com.solrifen.jhdx.ui.adapter.Type2_Adapter;
import com.solrifen.jhdx.ui.adapter.Type3_Adapter;
import com.solrifen.jhdx.ui.adapter.Type4_Adapter;

/***
 * 
 * @功能：底栏tab页,更多页面 ,customListActivity,显示list
 * 
 * 
 */
public class CustomListActivity extends BasicActivity {

	private ListView listView;
	private Button footBtn;

	private Type1_Adapter type1Adapter;
	private Type2_Adapter type2Adapter;
	private Type3_Adapter type3Adapter;
	private Type4_Adapter type4Adapter;
	
	/**
	 * -1 means no type; it stays -1 when the extra is missing and falls to the default case.
	 */
	private int listType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customlist);
		
		//需要什么类型的list
		listType = getIntent().getIntExtra("type", -1);

		findView();

		initView();

	}

	private void findView() {
		// 标题头栏
		initTitle(getString(R.string.CustomList_news_school));

		listView = (ListView) findViewById(R.id.customlist_listview);

		// The footer must be added before getAdapterType calls setAdapter.
		setFootView();// 设置ListView的底栏
		
		//根据list类型获得适配器
		getAdapterType();

	}

	private void initView() {

	}
	
	
	private void getAdapterType(){
		
		switch (listType) {
		case 1:
			type1Adapter = new Type1_Adapter(this);
			listView.setAdapter(type1Adapter);
			break;
		case 2:
			type2Adapter = new Type2_Adapter(this);
			listView.setAdapter(type2Adapter);
			break;
		case 3:
			type3Adapter = new Type3_Adapter(this);
			listView.setAdapter(type3Adapter);
			break;
		case 4:
			type4Adapter = new Type4_Adapter(this);
			listView.setAdapter(type4Adapter);
			break;

		default:
			break;
		}
	}

	private void setFootView() {
		LinearLayout footLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_foot, null);

		footBtn = (Button) footLayout.findViewById(R.id.list_foot_btn);

		listView.addFooterView(footLayout);

		footBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer button only shows a toast; it loads nothing.
				Toast.makeText(CustomListActivity.this, "load more", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

}
