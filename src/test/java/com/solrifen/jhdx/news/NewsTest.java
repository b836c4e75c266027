/*
 * Opens the news app from the home grid against the test server and checks the category list with
 * its slides and paging, the web category, the detail screens, the slide timer after destroy, a
 * drag that opens the sliding menu, and a load failure. The helpers chain: home waits for the
 * grid, openNewsApp taps the cell and opens the started NewsActivity, and openNews also waits for
 * the first category's first row. The last two tests call ParseNewsJson directly on literal
 * replies.
 */
package com.solrifen.jhdx.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.NewsActivity;
import com.solrifen.jhdx.app.news.NewsDetailActivity;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.app.news.json.ParseNewsJson;
import com.solrifen.jhdx.component.http.HttpHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 9: news list by category (slides, paging, web category) and news detail.
 * Each test starts the app from its launcher and taps the home grid's news app 0012.
 */
@Config(qualifiers = "zh-rCN-w360dp-h1600dp")
public class NewsTest extends AppTest {

	private Activity home() {
		Activity home = launch();
		// The grid fills in after launch, so the cell is waited for before anything is tapped.
		assertTrue(texts(home), waitUntil(() -> texts(home).contains("校园新闻"), 5000));
		return home;
	}

	/** The home grid's cell 校园新闻 and the activity it starts. */
	private Activity openNewsApp(Activity home) {
		click(home, "校园新闻");
		Activity news = open(shadowOf(home).getNextStartedActivity());
		assertEquals(NewsActivity.class, news.getClass());
		return news;
	}

	private Activity openNews() {
		Activity news = openNewsApp(home());
		assertTrue(texts(news), waitUntil(() -> texts(news).contains("我校举行2013级新生军训动员大会"), 5000));
		return news;
	}

	@Test
	public void listByCategoryWithSlidesAndPaging() {
		Activity news = openNews();
		String shown = texts(news);
		assertTrue(shown, shown.contains("新生开学典礼隆重举行") && shown.contains("秋季学期选课工作启动"));
		// The first page holds three rows, so a fourth-row title stays absent until 加载更多 is
		// tapped.
		assertFalse("page 1 holds 3 rows", shown.contains("校运动会报名开始"));

		click(news, "加载更多");
		assertTrue(waitUntil(() -> texts(news).contains("学校召开教师节表彰大会"), 5000));
		assertFalse("last page ends the paging", texts(news).contains("加载更多"));

		news.findViewById(R.id.Linear_above_toHome).performClick(); // opens the sliding menu
		click(news, "通知公告");
		assertTrue(waitUntil(() -> texts(news).contains("关于国庆节放假的通知"), 5000));
		shown = texts(news);
		// Switching category replaces the list, so no title from the first category may remain.
		assertFalse(shown, shown.contains("我校举行2013级新生军训动员大会") || shown.contains("新生开学典礼隆重举行"));

		news.findViewById(R.id.Linear_above_toHome).performClick();
		click(news, "学校主页");
		// 学校主页 shows a WebView layout that loads the server's static news page instead of a list.
		assertEquals(View.VISIBLE, news.findViewById(R.id.news_webView_layout).getVisibility());
		assertEquals(server.url() + "static/news.html",
				shadowOf((WebView) news.findViewById(R.id.news_webView)).getLastLoadedUrl());
		news.finish();
	}

	@Test
	public void rowAndSlideOpenDetail() {
		Activity news = openNews();
		click(news, "我校举行2013级新生军训动员大会");
		Activity detail = open(shadowOf(news).getNextStartedActivity());
		assertEquals(NewsDetailActivity.class, detail.getClass());
		assertTrue(texts(detail), waitUntil(() -> texts(detail).contains("9月10日，我校2013级新生军训动员大会在田径场举行。"), 5000));
		assertTrue(texts(detail), texts(detail).contains("2013-09-10") && texts(detail).contains("学生处"));
		detail.finish();

		ViewGroup pager = (ViewGroup) news.findViewById(R.id.news_headerlayout_viewpager);
		// The pager's first child is the first slide; tapping it opens the detail of that slide's
		// article.
		pager.getChildAt(0).performClick();
		Activity slide = open(shadowOf(news).getNextStartedActivity());
		assertTrue(texts(slide), waitUntil(() -> texts(slide).contains("9月8日上午，新生开学典礼在体育馆举行。"), 5000));
		assertTrue(texts(slide), texts(slide).contains("新生开学典礼隆重举行") && texts(slide).contains("宣传部"));
		slide.finish();
		news.finish();
	}

	/** The slides' timer ends with the screen. */
	@Test
	public void slideTimerEndsWithTheScreen() {
		Activity news = openNews();
		ViewPager pager = news.findViewById(R.id.news_headerlayout_viewpager);
		int shown = pager.getCurrentItem();
		((Instrumentation) ReflectionHelpers.getField(news, "mInstrumentation")).callActivityOnDestroy(news);
		// For four seconds the pager must stay on the item shown at destroy time; a timer still
		// running would turn it.
		assertFalse("no slide turn after destroy", waitUntil(() -> pager.getCurrentItem() != shown, 4000));
	}

	/** A drag from the title, which takes no touch itself, pulls the menu open. */
	@Test
	public void dragOverTitleOpensMenu() {
		NewsActivity news = (NewsActivity) openNews();
		long t = SystemClock.uptimeMillis();
		View title = news.findViewById(R.id.news_title);
		int[] at = new int[2];
		title.getLocationInWindow(at);
		// The touch row is the title's vertical middle, in window coordinates.
		float y = at[1] + title.getHeight() / 2f;
		// A down at x=60, moves at 100, 200 and 300 and an up at 300 make a 240-pixel drag to the
		// right.
		news.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, y, 0));
		for (int x = 100; x <= 300; x += 100) {
			news.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		news.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 300, y, 0));
		assertTrue(news.getSlidingMenu().isMenuShowing());
		news.finish();
	}

	@Test
	public void unreachableServerShowsLoadFailed() throws Exception {
		Activity home = home();
		// Port 0 takes a free loopback port; closing the socket leaves a port where connections
		// are refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		HttpHelper.HEAD_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/"; // as BasicActivity.resetHttpURL does
		// resetHttpUrl runs after HEAD_URL changes, so that the news requests go to the closed
		// port.
		NewsContent.resetHttpUrl();
		Activity news = openNewsApp(home);
		assertTrue(waitUntil(() -> news.findViewById(R.id.news_loadfail_layout).getVisibility() == View.VISIBLE, 5000));
		assertEquals(app.getString(R.string.public_server_exception), ShadowToast.getTextOfLatestToast());
		news.finish();
	}

	@Test
	public void pagingEndsWhenNextPageIsAbsent() {
		// Without nextPage the parser gives -1, which ends paging; a present value passes through
		// unchanged.
		assertEquals(-1, ParseNewsJson.getNews("{\"jsonp\":{\"code\":1,\"data\":{\"newsList\":[]}}}").getNextPage());
		assertEquals(2, ParseNewsJson.getNews("{\"jsonp\":{\"code\":1,\"data\":{\"nextPage\":2,\"newsList\":[]}}}").getNextPage());
	}

	@Test
	public void detailOfFailedReplyIsNull() {
		// A reply with code 0 yields no detail at all, not an empty one.
		assertNull(ParseNewsJson.getNewsDetail("{\"jsonp\":{\"code\":0,\"msg\":\"新闻不存在\",\"data\":\"\"}}"));
	}
}
