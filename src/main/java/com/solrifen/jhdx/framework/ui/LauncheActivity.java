/*
 * Base activity that wires screens to the logic layer. The first onCreate in the process builds
 * the static logic builder and runs initSystem; every instance then runs initLogic and registers
 * its Handler with all logic, and onDestroy unregisters it. Messages from logic arrive on the main
 * thread at handleStateMessage, which does nothing unless overridden.
 */
package com.solrifen.jhdx.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrifen.jhdx.framework.logic.BaseLogicBuilder;

/**
 * 所有界面的根类：进程中第一次创建时建立logic并初始化系统，
 * 每个界面向所有logic注册Handler，logic的消息转给handleStateMessage。
 */
public abstract class LauncheActivity extends Activity {

	private static BaseLogicBuilder sLogicBuilder;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleStateMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sLogicBuilder == null) {
			sLogicBuilder = createLogicBuilder(getApplicationContext());
			initSystem();
		}
		initLogic();
		sLogicBuilder.addHandlerToAllLogics(mHandler);
	}

	@Override
	protected void onDestroy() {
		// Without this, the logic would keep a reference to this screen's handler after the screen
		// is destroyed.
		sLogicBuilder.removeHandlerFromAllLogics(mHandler);
		super.onDestroy();
	}

	/**
	 * 进程中只调用一次的系统初始化
	 */
	protected abstract void initSystem();

	/**
	 * 取得界面要用的logic
	 */
	protected abstract void initLogic();

	/**
	 * 创建logic的builder
	 */
	protected abstract BaseLogicBuilder createLogicBuilder(Context context);

	/**
	 * 处理logic发来的消息
	 */
	protected void handleStateMessage(Message msg) {
	}
}
