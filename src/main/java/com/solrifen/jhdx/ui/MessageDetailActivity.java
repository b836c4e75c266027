/*
 * Shows the messages of one kind, chosen by the msgID extra, with a load-more footer. onCreate
 * reads the total count and page 1 on a background thread and posts them to handler. The handler
 * closes the loading dialog, re-enables the footer button and appends the page through
 * refreshListView; each footer click loads the next pageIndex the same way. Without msgID only a
 * toast is shown and no views are set up. MessageDetailAdapter draws rows straight from
 * messageList and formats each push time as epoch milliseconds.
 */
package com.solrifen.jhdx.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDetailActivity extends BasicActivity {
	private String TAG = "MessageDetailActivity";
	/** 当前消息列表的页码 */
	private int pageIndex = 1;
	/** listView */
	private ListView listView;
	/** 查看更多消息按钮 */
	private Button footBtn;
	/** ListView footerView */
	private View footView;
	/** 消息数据列表 */
	private List<PushMessageEntity> messageList = new ArrayList<PushMessageEntity>();
	/** 消息列表适配器 */
	private MessageDetailAdapter adapter;
	/** 消息ID */
	private String msgID;
	/** 消息名称 */
	private String msgName;
	/**
	 * Written on the worker thread in onCreate before the page is posted; read on the main thread
	 * in refreshListView after the message arrives.
	 */
	private int totalMsgNumber;
	
	private MessageManage msgManage;
	
	private Context mContext;
	
	private static final int WHAT_GETMESLIST = 1001;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, whatever its what value.
			closeLoadingDialog();
			switch(msg.what){
			case WHAT_GETMESLIST:
				
				if (footBtn != null) {
					footBtn.setText(getResources()
							.getText(R.string.footer_btn_nomal));
					footBtn.setClickable(true);
				}
				refreshListView((List<PushMessageEntity>)msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message);
		mContext = this;
		// 根据msgID进入相应的消息列表
		msgID = getIntent().getStringExtra("msgID");
		msgName = getIntent().getStringExtra("msgName");
		msgManage = new MessageManage(this,ShareprefenceUtil.getUser(this));

		// Without msgID, findView is skipped, so listView, footBtn and adapter stay null.
		if (msgID != null) {
			findView();
			showLoadingDialog(getResources().getString(R.string.WaterfallList_uploading));
			new Thread() {

				@Override
				public void run() {
					// Set before the page is posted, so refreshListView sees the count when it
					// compares sizes.
					totalMsgNumber = msgManage.getTotalMsgNumberByID(ShareprefenceUtil.getUser(MessageDetailActivity.this), msgID);
					// Always page 1 here; pageIndex moves to 2 when this page arrives.
					List<PushMessageEntity> msgList = msgManage.getReadPushMessageList(ShareprefenceUtil.getUser(MessageDetailActivity.this), msgID, 1);
					
					Message msg = new Message();
					msg.what = WHAT_GETMESLIST;
					msg.obj = msgList;
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			Toast.makeText(this, R.string.MessageDetail_invalid_message,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化页面view
	 */
	private void findView() {
		// The empty-string prefix turns a missing name into the text "null" rather than failing.
		initTitle(""+msgName);
		listView = (ListView) findViewById(R.id.message_list);

		footView = getLayoutInflater().inflate(R.layout.news_footerlayout,
				null);
		footBtn = (Button) footView.findViewById(R.id.news_footerlayout_loadmorebtn);
		footBtn.setVisibility(View.VISIBLE);
		footBtn.setText(getResources().getText(R.string.footer_btn_nomal));
		footBtn.setClickable(true);

		// 添加 加载更多按钮到footerButton
		listView.addFooterView(footView);

		// 初始化 adapter
		adapter = new MessageDetailAdapter();
		// 为listView指定 的adapter
		listView.setAdapter(adapter);

		// 加载更多消息条目
		footBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footBtn.setText(getResources().getText(
						R.string.footer_btn_loading));
				// Stays disabled until the handler re-enables it, so one click makes one request.
				footBtn.setClickable(false);
				// 拉取更多的消息内容
				loadMoreMessage(pageIndex);
			}
		});
	}
	
	/**
	 * 拉取更多的消息内容
	 * @param pageIndex
	 */
	private void loadMoreMessage(final int pageIndex) {
		new Thread() {
			@Override
			public void run() {
				// Uses the shared msgManage field, the same one as the onCreate thread.
				List<PushMessageEntity> msgList = msgManage.getReadPushMessageList(ShareprefenceUtil.getUser(MessageDetailActivity.this), msgID, pageIndex);
				Message msg = new Message();
				msg.what = WHAT_GETMESLIST;
				msg.obj = msgList;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 消息详情Adapter
	 */
	public class MessageDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messageList == null ? 0 : messageList.size();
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
			// Inflates a row only when no recycled view is passed in.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.type3_adapter, null);
			}
			TextView timeTV = (TextView) convertView.findViewById(R.id.type3_adapter_time);
			TextView contentTV = (TextView) convertView.findViewById(R.id.type3_adapter_content);
			PushMessageEntity msgEntity = messageList.get(position);
			try {
				// The push time is parsed as milliseconds; a non-numeric value throws, is logged,
				// and the time text is left as it was, which on a recycled row is the earlier
				// row's time.
				Date date = new Date(Long.parseLong(msgEntity.getTimePush()));
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
				String timeStr = sDateFormat.format(date);
				timeTV.setText(""+timeStr);
			} catch (Exception e) {
				Log.e(TAG, "getView e--> " + e.getMessage());
			}
			// A null content is shown as the text "null" because of the string prefix.
			contentTV.setText(""+msgEntity.getContPushmsg());
			return convertView;
		}

	}
	
	private void refreshListView(List<PushMessageEntity> msgList) {

		Log.d(TAG,"msgList --> "+(msgList == null ? "null" : msgList.size()));
		Log.d(TAG,"totalMsgNumber: "+totalMsgNumber);
		
		if (msgList != null && msgList.size() > 0) {

			messageList.addAll(msgList); // 把读取出来的消息内容添加入list中
			adapter.notifyDataSetChanged();
			// With totalMsgNumber 12, a first page of 10 keeps the footer because 10 < 12, and a
			// second page of 2 removes it because 2 < 10.
			if (msgList.size() < 10 || messageList.size() >= totalMsgNumber) {
			listView.removeFooterView(footView);
			}
			pageIndex++;
		} else {
			// An empty page removes the footer and shows the no-more toast; pageIndex is not
			// advanced.
			listView.removeFooterView(footView);
			Toast.makeText(mContext, R.string.MessageDetail_message_notmore,
					Toast.LENGTH_LONG).show();
		}
	
	}
}
