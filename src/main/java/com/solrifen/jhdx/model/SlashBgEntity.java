/*
 * Plain data holder for the startup background: image address, state and time, all strings with no
 * parsing or checks.
 */
package com.solrifen.jhdx.model;

/**
 * 启动页背景实体类
 */
public class SlashBgEntity {

	private String imgSRC;
	private String state;
	private String time;

	public String getImgSRC() {
		return imgSRC;
	}

	public void setImgSRC(String imgSRC) {
		this.imgSRC = imgSRC;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
