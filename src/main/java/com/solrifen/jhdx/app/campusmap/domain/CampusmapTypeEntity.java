/*
 * One building category tile with a string ID and name and an int icon value, each stored and
 * returned unchanged by plain accessors.
 */
package com.solrifen.jhdx.app.campusmap.domain;

/**
 * 建筑分类(宫格)
 */
public class CampusmapTypeEntity {

	private String id;
	private String name;
	private int imgIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImgIcon() {
		return imgIcon;
	}

	public void setImgIcon(int imgIcon) {
		this.imgIcon = imgIcon;
	}
}
