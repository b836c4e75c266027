/*
 * Pairs the app list with the first-level menu list for the app market. The setters store the
 * given lists as they are, and both start null.
 */
package com.solrifen.jhdx.model;

import java.util.ArrayList;

/**
 * 应用坊实体类
 * 
 */
public class AppmarketEntity {

	private ArrayList<AppEntity> appList;// 应用List
	private ArrayList<AppcatEntity> appcatList;// 应用坊一级菜单List

	public ArrayList<AppEntity> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<AppEntity> appList) {
		this.appList = appList;
	}

	public ArrayList<AppcatEntity> getAppcatList() {
		return appcatList;
	}

	public void setAppcatList(ArrayList<AppcatEntity> appcatList) {
		this.appcatList = appcatList;
	}

}
