/*
 * Lists the route step strings from the "list" intent extra as numbered rows, between a start
 * button added as the list header and an end button added as the footer. The title's right button
 * finishes this screen and returns to the map; the left button is hidden.
 */
package com.solrifen.jhdx.app.campusmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;

import java.util.ArrayList;

public class CampusDetailRouteTextActivity extends BasicActivity {
	private ListView listView;
	private ArrayList<String> routeLineList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campusdetail_route_text);
		// This can be null if the map screen's button is pressed before any route is drawn;
		// getCount then reports zero rows.
		routeLineList=getIntent().getStringArrayListExtra("list");
		findView();
		initView();
	}

	private void findView() {
		listView=(ListView)findViewById(R.id.campusdetail_route_text_listview);
	}

	private void initView() {
		initTitle(getString(R.string.CampusDetailRoutetext_route), R.drawable.campusmap_detail_ic_map , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		} );
		hindLeftBtn();
		
		LinearLayout startBtnLayout=(LinearLayout)getLayoutInflater().inflate(R.layout.campusdetail_route_text_itembtn, null);
		LinearLayout endBtnLayout=(LinearLayout)getLayoutInflater().inflate(R.layout.campusdetail_route_text_itembtn, null);
		Button startBtn=(Button)startBtnLayout.findViewById(R.id.campusdetail_route_text_itembtn);
		Button endBtn=(Button)endBtnLayout.findViewById(R.id.campusdetail_route_text_itembtn);
		startBtn.setText(R.string.CampusDetailRoutetext_btn_start);
		startBtn.setBackgroundResource(R.drawable.campusdetail_route_text_startbtn);
		endBtn.setText(R.string.CampusDetailRoutetext_btn_end);
		endBtn.setBackgroundResource(R.drawable.campusdetail_route_text_endbtn);
		// Header and footer are added before setAdapter, which older Android ListView versions
		// require.
		listView.addHeaderView(startBtnLayout);
		listView.addFooterView(endBtnLayout);
		listView.setAdapter(new RouteTextAdapter());

	}
	
	
	
	private class RouteTextAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public RouteTextAdapter() {
			this.inflater = getLayoutInflater();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView when one is given. Positions exclude the header, so position
			// 0 shows "1 " followed by the first step.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.campusdetail_route_text_item, null);
			}
			TextView lineTV = (TextView)convertView.findViewById(R.id.campusdetail_route_text_item_text);
			lineTV.setText((position+1) +" "+ routeLineList.get(position));
			
			return convertView;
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
		public int getCount() {
			// A null list counts as empty, so getView is never asked for a row.
			return routeLineList == null ? 0: routeLineList.size();
		}
	}
}
