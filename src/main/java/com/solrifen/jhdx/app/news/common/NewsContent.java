/*
 * Holds constants shared by the news screens: handler message codes, HTTP request ids, and
 * endpoint URLs built by appending service paths to HttpHelper.HEAD_URL. The URLs are non-final
 * statics computed when the class initialises. After the base address changes, resetHttpUrl must
 * run so that they are rebuilt from the new HEAD_URL.
 */
package com.solrifen.jhdx.app.news.common;

import com.solrifen.jhdx.component.http.HttpHelper;

/**
 * news模块的常量
 * 
 * @classFunc: 1.handler中的消息编号,用于区别不同的功能 2.http连接中的编号
 */
public class NewsContent {

	/**
	 * The only negative code, which keeps the error message apart from the positive feature codes.
	 */
	public final static int MSG_WHAT_ONERROR = -1;

	public final static int MSG_WHAT_NEWSTYPELIST = 1; // 为news_fragment中的新闻分类导航
	public final static int MSG_WHAT_NEWS = 2; // news_fragment中界面，有滚动图片
	public final static int MSG_WHAT_NEWS_LOADMORE = 3; // news_fragment中界面，ListView的LoadMore
	public final static int MSG_WHAT_NEWS_LOADMORE_FAILED = 4; //上拉加载数据失败
	public final static int MSG_WHAT_NEWS_AUTO_VIEWPAGER = 5; // news_fragment中界面，ViewPager
																// 滚动
	public final static int MSG_WHAT_NEWS_DETAIL = 6;

	/** http连接的标识号 **/
	public final static int REQUEST_HTTP_ID_NEWSTYPELIST = 0x11111101;
	public final static int REQUEST_HTTP_ID_NEWS = 0x11111102;
	public final static int REQUEST_HTTP_ID_NEWS_LOADMORE = 0x11111103;
	public final static int REQUEST_HTTP_ID_NEWS_DETAIL = 0x11111104;

	/** http的url **/
	public static String REQUEST_HTTP_URL_NEWSTYPELIST = HttpHelper.HEAD_URL + "sid/newsService/vid/newTypeList";

	public static String REQUEST_HTTP_URL_NEWS = HttpHelper.HEAD_URL + "sid/newsService/vid/index";

	/**
	 * The two detail URLs end with their query parameter name, so callers append only the id.
	 */
	public static String REQUEST_HTTP_URL_SLIDE_DETAIL = HttpHelper.HEAD_URL
			+ "sid/newsService/vid/getSlideDetails?idSlide=";

	public static String REQUEST_HTTP_URL_NEWS_DETAIL = HttpHelper.HEAD_URL
			+ "sid/newsService/vid/newsDetail?idNews=";

	/**
	 * Reassigns all four URLs with the same suffixes used in their declarations; a change to any
	 * suffix must be made in both places.
	 */
	public static void resetHttpUrl() {
		REQUEST_HTTP_URL_NEWSTYPELIST = HttpHelper.HEAD_URL + "sid/newsService/vid/newTypeList";

		REQUEST_HTTP_URL_NEWS = HttpHelper.HEAD_URL + "sid/newsService/vid/index";

		REQUEST_HTTP_URL_SLIDE_DETAIL = HttpHelper.HEAD_URL + "sid/newsService/vid/getSlideDetails?idSlide=";;

		REQUEST_HTTP_URL_NEWS_DETAIL = HttpHelper.HEAD_URL + "sid/newsService/vid/newsDetail?idNews=";
	}

}
