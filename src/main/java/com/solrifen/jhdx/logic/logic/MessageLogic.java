/*
 * Reads the current user's message data from the local message database on background threads and
 * sends it through BaseLogic as MESSAGELIST. getMessageList builds a per-app summary list and
 * fills each entry with its unread count; getAllMessage loads one page of push messages. Both read
 * the user from shared preferences when the thread runs, not when the method is called.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.util.Log;

import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.logic.itf.IMessageLogic;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.List;

public class MessageLogic extends BaseLogic implements IMessageLogic {

    private Context mContext;
    /**
     * Holds the summary list from the latest getMessageList run; each run replaces it.
     */
    private List<MessageNumberEntity> returnList = null;

    public MessageLogic(Context context) {
        mContext = context;
    }

    /**
     * 获取消息数据
     */
    public void getMessageList() {
        new Thread() {
            @Override
            public void run() {
                MessageManage msgManage = new MessageManage(mContext,
                        ShareprefenceUtil.getUser(mContext));
                // When the database returns null, nothing is sent, so a caller waiting for
                // MESSAGELIST gets no reply.
                returnList = msgManage.getMessageNumberList(ShareprefenceUtil
                        .getUser(mContext));
                if (returnList != null) {
                    MessageManage msgManager = new MessageManage(mContext,
                            ShareprefenceUtil.getUser(mContext));
                    MessageNumberEntity msgEntity;
                    int iLen = returnList.size();
                    for (int i = 0; i < iLen; i++) {
                        msgEntity = returnList.get(i);
                        // The unread count is looked up per entry by user and app id, so a list of
                        // N entries costs N lookups, plus N more for the log line below.
                        msgEntity.setNumber(msgManager.getUnReadNumberByID(
                                ShareprefenceUtil.getUser(mContext),
                                msgEntity.getIdApp()));
                        Log.d("number",
                                "number--> "
                                        + msgManager.getUnReadNumberByID(
                                                ShareprefenceUtil
                                                        .getUser(mContext),
                                                msgEntity.getIdApp()));
                    }
                    // Sends the same entry objects that were just updated with their counts.
                    sendMessage(FusionMessageType.MessageListMsgType.MESSAGELIST, returnList);
                }
            }
        }.start();
    }

    /**
     * 获取消息数据
     */
    public void getAllMessage(final int pageIndex) {
        // Uses the same message type as getMessageList, so the receiver tells the payloads apart
        // by element type: PushMessageEntity here, MessageNumberEntity there. The list is sent
        // even when it is null.
        new Thread() {
            @Override
            public void run() {
                MessageManage msgManage = new MessageManage(mContext,
                        ShareprefenceUtil.getUser(mContext));
                List<PushMessageEntity> messageList = msgManage
                        .getAllPushMessage(
                                ShareprefenceUtil.getUser(mContext), pageIndex);
                sendMessage(FusionMessageType.MessageListMsgType.MESSAGELIST, messageList);
            }
        }.start();

    }

}
