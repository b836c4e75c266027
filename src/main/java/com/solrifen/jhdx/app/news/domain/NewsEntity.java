/*
 * Holds one parsed page of campus news: the slide entries, the news items, and the values that
 * describe the following page. ParseNewsJson.getNews fills it, setting nextPage to -1 when the
 * response has no "nextPage" key. Each list stays null when its JSON array is absent, so callers
 * must check for null as well as for empty.
 */
package com.solrifen.jhdx.app.news.domain;

import java.util.List;

public class NewsEntity {

	/**
	 * Page value read with getInt; -1 when the key is absent.
	 */
	private int  nextPage;
	private List<NewsSlideEntity> slideList;
	private List<NewsContentEntity> newsContentList;
	private String nextParam;
	private String nextAction;
	private String nextMethod;
	public int getNextPage() {
		return nextPage;
	}
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}
	public List<NewsSlideEntity> getSlideList() {
		return slideList;
	}
	public void setSlideList(List<NewsSlideEntity> slideList) {
		this.slideList = slideList;
	}
	public List<NewsContentEntity> getNewsContentList() {
		return newsContentList;
	}
	public void setNewsContentList(List<NewsContentEntity> newsContentList) {
		this.newsContentList = newsContentList;
	}
	public String getNextParam() {
		return nextParam;
	}
	public void setNextParam(String nextParam) {
		this.nextParam = nextParam;
	}
	public String getNextAction() {
		return nextAction;
	}
	public void setNextAction(String nextAction) {
		this.nextAction = nextAction;
	}
	public String getNextMethod() {
		return nextMethod;
	}
	public void setNextMethod(String nextMethod) {
		this.nextMethod = nextMethod;
	}
	
	
	
}
