/*
 * Pages push messages from the local database into a pull-to-refresh list for subclasses. A
 * subclass sets its layout, passes its list to findListView, calls initMessageViews and then
 * getAllMessage for the first page. getAllMessage reads one page on a background thread and posts
 * it to listViewHandler. The handler marks the user's messages as read, re-enables the footer
 * button and appends the page through refreshListView. A pull gesture waits 1.5 seconds on another
 * thread, then clears the list, resets to page 1 and reloads.
 */
package com.solrifen.jhdx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.ui.adapter.MessageNewAdapter;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面基类
 * 
 */
public class MessageBaseActivity extends BasicActivity {
	private static final String TAG = "MessageBaseActivity";
	/** 当前消息列表的页码 */
	public int pageIndex = 1;
	/** listView */
	public PullToRefreshListView listView;
	/** ListView 的 footerView */
	public View footView;
	/** listView的加载更多 */
	public Button footBtn;
	/** 消息的数据列表 */
	public List<PushMessageEntity> messageList = new ArrayList<PushMessageEntity>();
	/** 消息适配器 */
	public MessageNewAdapter msgAdapter;
	/** 消息的数据库管理器 */
	public MessageManage msgManage;
	/** 消息总数 */
	public int totalMsgNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgManage = new MessageManage(this, ShareprefenceUtil.getUser(this));
		// Total count for the user with a null ID; refreshListView uses it as the upper bound for
		// removing the footer.
		totalMsgNumber = msgManage.getTotalMsgNumberByID(ShareprefenceUtil.getUser(this),
				null);
	}

	/**
	 * 查找自己的ListView变量
	 * 
	 * @param listView
	 */
	public void findListView(PullToRefreshListView listView) {
		this.listView = listView;
		Log.d(TAG, "findListView listView --> " + listView);
	}

	/**
	 * 初始化消息需要的view
	 */
	public void initMessageViews() {
		// Needs listView to be set by findListView first; the footer is added to the inner
		// ListView before the adapter is set.
		footView = getLayoutInflater().inflate(
				R.layout.news_footerlayout, null);
		footBtn = (Button) footView
				.findViewById(R.id.news_footerlayout_loadmorebtn);
		footBtn.setVisibility(View.VISIBLE);
		footBtn.setText(getResources().getText(R.string.footer_btn_nomal));
		footBtn.setClickable(true);

		// 添加 加载更多按钮到footerButton
		listView.getRefreshableView().addFooterView(footView);

		footBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				footBtn.setText(getResources().getText(
						R.string.footer_btn_loading));
				// Stays disabled until the MESSAGELIST case in the handler re-enables it, so the
				// same page is not requested twice.
				footBtn.setClickable(false);
				// Sends the current pageIndex; it is advanced only when that page arrives.
				getAllMessage(pageIndex);
			}
		});

		msgAdapter = new MessageNewAdapter(this, messageList);
		listView.setAdapter(msgAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Only the delay runs on this thread; the reload itself happens on the main thread
				// through what 0.
				new Thread() {

					@Override
					public void run() {
						try {
							sleep(1500);
							listViewHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

			}

		});

	}

	/**
	 * 刷新messageList，更新UI
	 * 
	 * @param msgList
	 */
	public void refreshListView(List<PushMessageEntity> msgList) {

		if (msgList != null && msgList.size() > 0) {

			messageList.addAll(msgList); // 把读取出来的消息内容添加入list中
			msgAdapter.notifyDataSetChanged();
			// With totalMsgNumber 23, pages of 10, 10 and 3 rows keep the footer after the first
			// two and remove it after the third, since 3 < 10; with a total of 20 the second page
			// already reaches 20 and removes it.
			if (msgList.size() < 10 || messageList.size() >= totalMsgNumber) {
				listView.getRefreshableView().removeFooterView(footView);
			}
			pageIndex++;

		} else {
			// An empty page removes the footer and shows the no-more toast; pageIndex stays where
			// it was.
			listView.getRefreshableView().removeFooterView(footView);
			Toast.makeText(this, R.string.MessageDetail_message_notmore,
					Toast.LENGTH_LONG).show();
		}
	}

	private Handler listViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				messageList.clear();
				msgAdapter.notifyDataSetChanged();
				pageIndex = 1;
				// The footer is added back only when at most one footer view remains, so a refresh
				// after the last page brings load-more back.
				if (listView.getRefreshableView().getFooterViewsCount() <= 1) {
					listView.getRefreshableView().addFooterView(footView);
				}
				getAllMessage(pageIndex);
				break;

			case -1:
				if (listView != null) {
					listView.onRefreshComplete();
				}
				break;

			case FusionMessageType.MessageListMsgType.MESSAGELIST:
				// Each page that arrives marks all of the user's messages as read before the rows
				// are shown.
				msgManage.setAllPushMessageToRead(ShareprefenceUtil.getUser(MessageBaseActivity.this));
				if (listView != null) {
					listView.onRefreshComplete();
				}
				if (footBtn != null) {
					footBtn.setText(getResources().getText(
							R.string.footer_btn_nomal));
					footBtn.setClickable(true);
				}
				refreshListView((List<PushMessageEntity>) msg.obj);
				break;
			}
		};
	};

	// 拉取全部消息记录
	public void getAllMessage(final int pageIndex) {
		new Thread() {
			@Override
			public void run() {
				
				// The local msgManage and messageList shadow the fields; the shared messageList is
				// changed only on the main thread in refreshListView.
				MessageManage msgManage = new MessageManage(MessageBaseActivity.this,
						ShareprefenceUtil.getUser(MessageBaseActivity.this));
				
				List<PushMessageEntity> messageList = msgManage.getAllPushMessage(
						ShareprefenceUtil.getUser(MessageBaseActivity.this), pageIndex);

				Message msg = new Message();
				msg.what = FusionMessageType.MessageListMsgType.MESSAGELIST;
				msg.obj = messageList;
				listViewHandler.sendMessage(msg);
			}
		}.start();
	}

}
