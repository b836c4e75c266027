/*
 * Shows a list of market apps fetched through IAppmarketLogic, and switches between a content view
 * and a network-error view. onCreate builds the views, registers a receiver for the download
 * broadcast, shows a loading dialog and asks the logic object for the list. The reply arrives as a
 * message in handleStateMessage, which closes the dialog and then either copies the apps into the
 * list the adapter was built with or shows the error view. The error view's retry image repeats
 * the request once a network check passes. The receiver is unregistered in finish, or in onDestroy
 * when the activity is destroyed without finishing.
 */
package com.solrifen.jhdx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IAppmarketLogic;
import com.solrifen.jhdx.model.AppEntity;
import com.solrifen.jhdx.model.AppmarketEntity;
import com.solrifen.jhdx.ui.adapter.AppMarketListAdapter;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;

public class AppMarketActivity extends BasicActivity {
	private static final String TAG = "AppMarketActivity";
	/**
	 * A broadcast with this action only makes the adapter redraw its rows from the data it already
	 * holds.
	 */
	public static final String APPDOWNLOAD_BROADCAST_ACTION = "com.solrifen.jhdx.ui.appdownload_broadcast_action";

	private LinearLayout contentLayout;// 内容布局
	private LinearLayout networkerrLayout;// 网络异常布局

	private LinearLayout titleLayout;
	private Button leftTitleBtn;
	private Button rightTitleBtn;
	private TextView titleTV;
	private ListView listView;// 适配ListView

	/**
	 * The adapter is constructed with this same list object, so the list is refilled in place and
	 * never replaced.
	 */
	private ArrayList<AppEntity> appList = new ArrayList<AppEntity>();

	private IAppmarketLogic iAppmarketLogic;

	private AppMarketListAdapter listViewAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appmarket);
		findView();

		IntentFilter intentFilter = new IntentFilter(APPDOWNLOAD_BROADCAST_ACTION);
		registerReceiver(downLoadBR, intentFilter);

		showLoadingDialog(getString(R.string.AppMarket_supermarket_app));
		// This relies on iAppmarketLogic having been assigned by initLogic before this point; the
		// result comes back later through handleStateMessage.
		iAppmarketLogic.getAppList();
	}

	private void findView() {
		contentLayout = (LinearLayout) findViewById(R.id.appmarket_content_layout);
		networkerrLayout = (LinearLayout) findViewById(R.id.network_error_layout);

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		leftTitleBtn = (Button) findViewById(R.id.title_leftbtn);
		rightTitleBtn = (Button) findViewById(R.id.title_rightbtn);
		titleTV = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.appmarket_listview);
		listViewAdapter = new AppMarketListAdapter(AppMarketActivity.this, appList);

		titleLayout.setBackgroundResource(R.drawable.bg_appmarket_titlebar);
		leftTitleBtn.setBackgroundResource(R.drawable.btn2);
		leftTitleBtn.setText(R.string.AppMarket_close);

		leftTitleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		titleTV.setText(getString(R.string.appmarket_titlename));

		listView.setAdapter(listViewAdapter);
	}

	private void initView() {
		listViewAdapter.notifyDataSetChanged();
	}

	protected void handleStateMessage(android.os.Message msg) {
		super.handleStateMessage(msg);
		// The dialog is closed for every message, including message types that neither case below
		// handles.
		closeLoadingDialog();
		switch (msg.what) {
		case FusionMessageType.AppmarketMsgType.APPMARKET_SUC:

			showContentLayout();
			AppmarketEntity appmarketEntity = (AppmarketEntity) msg.obj;
			// A null entity or null app list still leaves the content view visible, with the
			// previous rows unchanged.
			if (appmarketEntity != null) {
				ArrayList<AppEntity> _appList = appmarketEntity.getAppList();
				if (_appList != null) {
					// Clearing and then adding keeps the list object the adapter holds; for
					// example, 5 old apps are replaced by the 3 just received.
					appList.clear();
					appList.addAll(_appList);
					initView();
				}
			}
			break;

		case FusionMessageType.APPMARKET_HTTP_ONERROR:
			showNetworkErrLayout();
			// msg.obj is cast to String, so error messages must carry their text as a String.
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}

	protected void initLogic() {
		super.initLogic();
		// The logic object comes from LogicBuilder by interface; both onCreate and the retry
		// handler call getAppList on it.
		iAppmarketLogic = (IAppmarketLogic) LogicBuilder.getInstance(this).getLogicByInterface(IAppmarketLogic.class);
	}

	/**
	 * The receiver refreshes only the adapter; the broadcast does not change appList.
	 */
	private BroadcastReceiver downLoadBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (APPDOWNLOAD_BROADCAST_ACTION.equals(action)) {
				if (AppMarketActivity.this != null && listViewAdapter != null) {
					listViewAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未经 finish() 的销毁（如旋转屏幕）也要注销
		if (!isFinishing()) {
			unregisterReceiver(downLoadBR);
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_down_out);
		// Because finish unregisters here, onDestroy unregisters only when isFinishing is false,
		// so each path unregisters once.
		if (downLoadBR != null) {
			unregisterReceiver(downLoadBR);
		}
	}

	private void showContentLayout() {
		contentLayout.setVisibility(View.VISIBLE);
		networkerrLayout.setVisibility(View.GONE);
	}

	private void showNetworkErrLayout() {
		contentLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.VISIBLE);
		// The listener is set again each time the error view is shown, and each call replaces the
		// earlier listener.
		networkerrLayout.findViewById(R.id.network_error_layout_img).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean canConnect = Utility.CheckNetwork(AppMarketActivity.this);
				// Without a connection no request is sent, and the error view stays visible.
				if (canConnect) {
					showContentLayout();
					showLoadingDialog(getString(R.string.AppMarket_supermarket_app));
					iAppmarketLogic.getAppList();
				} else {
					Toast.makeText(AppMarketActivity.this, HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

}
