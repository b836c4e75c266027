/*
 * Plain data holder for one row of per-application message counts: application id, name, a title,
 * an icon address and an int number. These are read and written through plain accessors with no
 * checks.
 */
package com.solrifen.jhdx.model;

/**
 * 按应用统计的推送消息实体类
 */
public class MessageNumberEntity {

	private String idApp;
	private String nameApp;
	private String title;
	private String iconURL;
	private int number;

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	public String getNameApp() {
		return nameApp;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
