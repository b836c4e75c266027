/*
 * Keeps a process-wide stack of open activities that callers register and unregister themselves.
 * exit and clearActivities finish every tracked activity from the newest to the oldest.
 * gotoRootDetail finishes the duplicates of one activity class and keeps the earliest one.
 */
package com.solrifen.jhdx.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Stack;

public class MCActivityManager extends Application{
	private static final String TAG = "MCActivityManager";
	private Stack<Activity> mList = new Stack<Activity>();
	
	private static MCActivityManager instance;
	private MCActivityManager(){}
	// 单例模式中获取唯一的MCActivityManager实例
	public static synchronized MCActivityManager getInstance() {
		if (instance == null) {
			instance = new MCActivityManager();
		}
		return instance;
	}

	// 添加Activity到Stack中
	public void addActivity(Activity activity) {
		mList.add(activity);
	}
	
	// 从Stack中移除Activity
	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}
	
	public void exit(){
		try{
		 // The loop walks from the newest entry to the oldest; finishing does not remove entries,
		 // which leave the stack only through removeActivity.
		 for(int i = mList.size() - 1; i >= 0 ; i--){
			 Activity act = mList.get(i);
			 if(act != null){
				act.finish();
			 }
		 }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除栈内全部activity
	 */
	public void clearActivities(){
		try{
		 for(int i = mList.size() - 1; i >= 0 ; i--){
			 Activity act = mList.get(i);
			 if(act != null){
				act.finish();
			 }
		 }
		}catch(Exception e){
			Log.e(TAG, "clearActivities e : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();    
		System.gc();
	}
	
	/**
	 * 关闭栈内同名的activity，只保留最早打开的一个
	 * @param name activity的类名
	 */
	public void gotoRootDetail(String name){
		Stack<Activity> mDetailList = new Stack<Activity>();
		for(int i = 0, iLen = mList.size(); i<iLen; i++){
			Activity act = mList.get(i);
			// The match compares against the class name relative to the application package.
			if(act != null && name != null && name.equals(act.getLocalClassName())){
				mDetailList.add(act);
			}
		}
		
		Log.d(TAG, "mDetailList size : " + mDetailList.size());
		
		// The loop stops before index 0, so the earliest matching activity survives; for example,
		// with three matches it finishes indices 2 and 1.
		for(int i =  mDetailList.size()-1;i > 0;i--){
			mDetailList.get(i).finish();
			Log.d(TAG, "i= " + i + " size : " + mDetailList.size());
		}
	}
	
}
