/*
 * Gives one user's push messages a single entry point: the constructor binds a user name and opens
 * the pushmessage database through MessageDBHelper, and each method forwards to that helper.
 * saveMessage, getNewmsgTime and getNewsNum use the bound user, while the other queries take the
 * user as an argument and can read another user's rows. Icon addresses come from ApplistDBManager
 * instead of the message database.
 */
package com.solrifen.jhdx.component.database.message;

import android.content.Context;

import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.model.PushMessageEntity;

import java.util.List;

/**
 * 推送消息的管理(封装MessageDBHelper)
 */
public class MessageManage {

	private static final String DB_NAME = "pushmessage.db";

	private Context mContext;
	private String mUser;
	private MessageDBHelper mDBHelper;

	public MessageManage(Context context, String user) {
		mContext = context;
		mUser = user;
		mDBHelper = new MessageDBHelper(context);
		// The helper is opened on DB_NAME here, once per instance, and every method below reuses
		// it.
		mDBHelper.creatDatabase(DB_NAME);
	}

	/**
	 * 保存推送消息
	 */
	public void saveMessage(List<PushMessageEntity> msgList) {
		mDBHelper.insertPushMessage(msgList, mUser);
	}

	/**
	 * 应用的图标地址
	 */
	public String getIconUrlByID(String appId) {
		return ApplistDBManager.getInstance(mContext).geticonUrlByID(appId);
	}

	/**
	 * 最新消息的时间
	 */
	public long getNewmsgTime() {
		return mDBHelper.getNewmsgTime(mUser);
	}

	/**
	 * 未读消息数
	 */
	public int getNewsNum() {
		return mDBHelper.getNewsNums(mUser);
	}

	public int getTotalMsgNumberByID(String user, String appId) {
		return mDBHelper.getTotalMsgNumberByID(user, appId);
	}

	/**
	 * pageIndex is passed through unchanged, and the helper does the paging.
	 */
	public List<PushMessageEntity> getAllPushMessage(String user, int pageIndex) {
		return mDBHelper.selectAllMessage(user, pageIndex);
	}

	public List<PushMessageEntity> getReadPushMessageList(String user, String appId, int pageIndex) {
		return mDBHelper.selectPushMessageWhichHasRead(user, appId, pageIndex);
	}

	public void setAllPushMessageToRead(String user) {
		mDBHelper.setAllPushMessageToRead(user);
	}

	public void setPushMessageToRead(String user, String appId) {
		mDBHelper.setPushMessageToRead(user, appId);
	}

	public List<MessageNumberEntity> getMessageNumberList(String user) {
		return mDBHelper.getMessageNumberList(user);
	}

	public int getUnReadNumberByID(String user, String appId) {
		return mDBHelper.getUnReadNumberByID(user, appId);
	}
}
