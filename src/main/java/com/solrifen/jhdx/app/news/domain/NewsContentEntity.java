/*
 * One news list item with ID, title, description, source, time, author, content, type, URL,
 * imageList and image path, width and height, all strings. Only ID, title, description, source,
 * time and image path have getters. author, content, imageList, type, url, imageHeight and
 * imageWidth are set but cannot be read back through this class.
 */
package com.solrifen.jhdx.app.news.domain;

/**
 * 新闻列表项
 */
public class NewsContentEntity {

	private String author;
	private String content;
	private String descNews;
	private String from;
	private String idNews;
	/**
	 * Held as one string; this class neither splits nor parses it.
	 */
	private String imageList;
	private String time;
	private String titleNews;
	private String type;
	private String url;
	private String imageHeight;
	/**
	 * The only image field with a getter.
	 */
	private String imagePath;
	private String imageWidth;

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescNews() {
		return descNews;
	}

	public void setDescNews(String descNews) {
		this.descNews = descNews;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getIdNews() {
		return idNews;
	}

	public void setIdNews(String idNews) {
		this.idNews = idNews;
	}

	public void setImageList(String imageList) {
		this.imageList = imageList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitleNews() {
		return titleNews;
	}

	public void setTitleNews(String titleNews) {
		this.titleNews = titleNews;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}
}
