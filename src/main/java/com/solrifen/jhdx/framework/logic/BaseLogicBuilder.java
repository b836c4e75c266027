/*
 * Maps each logic interface class to one BaseLogic instance. The map is filled by the subclass's
 * initLogic, which runs inside this constructor. Screens look logic up by interface and can attach
 * or detach one Handler across all registered logic at once.
 */
package com.solrifen.jhdx.framework.logic;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

/**
 * logic的创建和管理。子类在initLogic中用registerLogic注册所有logic。
 */
public abstract class BaseLogicBuilder {

	private final HashMap<Class<?>, BaseLogic> mLogicCache = new HashMap<Class<?>, BaseLogic>();

	public BaseLogicBuilder(Context context) {
		// This runs before the subclass's own field initializers, so initLogic must not rely on
		// subclass fields.
		initLogic(context);
	}

	/**
	 * 注册所有logic
	 */
	protected abstract void initLogic(Context context);

	/**
	 * 注册logic
	 * 
	 * @param interfaceClass
	 *            logic的接口
	 * @param logic
	 *            logic的实现
	 */
	protected void registerLogic(Class<?> interfaceClass, BaseLogic logic) {
		mLogicCache.put(interfaceClass, logic);
	}

	/**
	 * 根据接口取得logic
	 */
	public BaseLogic getLogicByInterface(Class<?> interfaceClass) {
		return mLogicCache.get(interfaceClass);
	}

	/**
	 * 给所有logic添加Handler
	 */
	public void addHandlerToAllLogics(Handler handler) {
		for (BaseLogic logic : mLogicCache.values()) {
			logic.addHandler(handler);
		}
	}

	/**
	 * 从所有logic移除Handler
	 */
	public void removeHandlerFromAllLogics(Handler handler) {
		for (BaseLogic logic : mLogicCache.values()) {
			logic.removeHandler(handler);
		}
	}
}
