/*
 * Uses MessageBaseActivity's paging with its own layout: it sets the content view and title, hands
 * the list to the base class, builds the footer and adapter there, then loads the first page.
 */
package com.solrifen.jhdx.ui;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrifen.jhdx.R;

/**
 * 新消息页面
 * 
 */
public class MessageNewActivity extends MessageBaseActivity {

	private String TAG = "MessageNewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new);

		initTitle(getString(R.string.message_titlename));
		// setContentView must run first so this lookup finds the list; the base class needs it
		// before initMessageViews.
		listView = (PullToRefreshListView) findViewById(R.id.message_list);
		super.findListView(listView);
		super.initMessageViews();
		getAllMessage(pageIndex);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
