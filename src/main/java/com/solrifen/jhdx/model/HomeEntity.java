/*
 * Plain data holder for the home page: a name, a photo string and a list of HomeAppEntity items.
 * The list is held by reference, so changes to the list passed to setAppList show through
 * getAppList.
 */
package com.solrifen.jhdx.model;

import java.util.ArrayList;

/**
 * 首页实体类
 */
public class HomeEntity {

	private String name;
	private String photo;
	private ArrayList<HomeAppEntity> appList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public ArrayList<HomeAppEntity> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<HomeAppEntity> appList) {
		this.appList = appList;
	}
}
