/*
 * One slideshow entry: slide ID, image URL and title as strings, each with a plain getter and
 * setter that store values unchanged.
 */
package com.solrifen.jhdx.app.news.domain;

/**
 * 新闻幻灯片
 */
public class NewsSlideEntity {

	private String idSlide;
	private String imgURL;
	private String title;

	public String getIdSlide() {
		return idSlide;
	}

	public void setIdSlide(String idSlide) {
		this.idSlide = idSlide;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
