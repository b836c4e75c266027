/*
 * Lists message counts per category. On create it asks the message logic for the list, and the
 * result comes back through handleStateMessage. A receiver for the push-message broadcast reloads
 * the list straight from the local message database for the current user. Both paths refill the
 * same messageList object that the adapter holds and then notify it. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.solrifen.jhdx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IMessageLogic;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.ui.adapter.MessageAdapter;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
public class MessageActivity extends BasicActivity {
	private String TAG = "MessageActivity";
	/** 消息ListView */
	private ListView listView;
	/** 消息数据 */
	private List<MessageNumberEntity> messageList = new ArrayList<MessageNumberEntity>();
	/** 消息适配器 */
	private MessageAdapter msgAdapter;
	
	private IMessageLogic iMessageLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message);
		
		
		findView();
		initView();
		// Relies on iMessageLogic already being set by initLogic; the reply arrives as a
		// MESSAGELIST message.
		iMessageLogic.getMessageList();
		
		// Paired with unregisterReceiver in onDestroy; each broadcast on this action reloads the
		// counts.
		registerReceiver(pushMessageBR, new IntentFilter("com.solrifen.jhdx.br.PUSHMESSAGE_BR_ACTION"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pushMessageBR);
	}
	
	/** 收到推送消息广播时从数据库刷新消息列表 */
	public BroadcastReceiver pushMessageBR = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// The database read runs on the main thread, inside onReceive.
			MessageManage msgManager = new MessageManage(MessageActivity.this,ShareprefenceUtil.getUser(MessageActivity.this));
			List<MessageNumberEntity> _msgList = msgManager.getMessageNumberList(ShareprefenceUtil.getUser(MessageActivity.this));
			// A null or empty result keeps the current rows, and no toast is shown, unlike
			// handleStateMessage.
			if(_msgList!=null&&_msgList.size()>0){
				// Cleared and refilled rather than replaced, because the adapter was built on this
				// same list object.
				messageList.clear();
				messageList.addAll(_msgList);
				msgAdapter.notifyDataSetChanged();
			}
		}
		
	};
	
	/**
	 * 初始化页面view
	 */
	private void findView() {
		
		initTitle(getString(R.string.message_titlename));
		listView = (ListView)findViewById(R.id.message_list);
	}
	
	private void initView() {
		
			msgAdapter = new MessageAdapter(this, messageList);
			listView.setAdapter(msgAdapter);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		
		switch (msg.what) {
		case FusionMessageType.MessageListMsgType.MESSAGELIST:
			List<MessageNumberEntity> _msgList = (List<MessageNumberEntity>)msg.obj;
			Log.d(TAG, "_msgList : " + (_msgList == null ? " null " : _msgList.size()));
			// On a null or empty result the rows shown stay as they were, and only a toast tells
			// the user there are no messages.
			if(_msgList!=null&&_msgList.size()>0){
				messageList.clear();
				messageList.addAll(_msgList);
				msgAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(MessageActivity.this, R.string.Login_no_message, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		iMessageLogic = (IMessageLogic)LogicBuilder.getInstance(this).getLogicByInterface(IMessageLogic.class);
	}
}
