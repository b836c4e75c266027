/*
 * One news article: title, body content, source, time and image source. Each is a string with a
 * plain getter and setter and no checks, so any of them may be null until set.
 */
package com.solrifen.jhdx.app.news.domain;

/**
 * 新闻详情
 */
public class NewsDetailEntity {

	private String content;
	private String from;
	private String newsTitle;
	private String time;
	private String imgSrc;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
}
