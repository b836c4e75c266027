/*
 * Base for logic classes that push state to the UI. Handlers register in a Vector without
 * duplicates, and sendMessage or sendEmptyMessage posts one message per registered handler, so
 * each screen receives it on its own handler's thread.
 */
package com.solrifen.jhdx.framework.logic;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * 所有logic的基类。logic通过sendMessage把状态发给所有注册的Handler(即界面)。
 */
public abstract class BaseLogic {

	private final Vector<Handler> mHandlerList = new Vector<Handler>();

	public BaseLogic() {
	}

	public void addHandler(Handler handler) {
		if (!mHandlerList.contains(handler)) {
			mHandlerList.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		mHandlerList.remove(handler);
	}

	/**
	 * 发送消息给所有界面
	 * 
	 * @param what
	 *            消息类型
	 * @param obj
	 *            消息对象
	 */
	protected void sendMessage(int what, Object obj) {
		// Locking the Vector stops add and remove, which lock the same object, from changing the
		// list while it is iterated.
		synchronized (mHandlerList) {
			for (Handler handler : mHandlerList) {
				Message msg = handler.obtainMessage(what, obj);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 发送空消息给所有界面
	 * 
	 * @param what
	 *            消息类型
	 */
	protected void sendEmptyMessage(int what) {
		synchronized (mHandlerList) {
			for (Handler handler : mHandlerList) {
				handler.sendEmptyMessage(what);
			}
		}
	}
}
