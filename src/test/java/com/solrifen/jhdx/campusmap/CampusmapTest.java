/*
 * Drives the campus map screens end to end under Robolectric. campusmap() goes from launch through
 * the home grid and the campus picker dialog to a map with six markers, and detail() then taps a
 * marker and its bubble to open building 101. Tests read the map's state from the CampusmapOverlay
 * items on the MapView and find dialogs through ShadowDialog. They act through clickIn, which
 * turns a tap inside a list or grid into an item click. Each activity opened is recorded so that
 * destroyOpened can end it after the test; routeText also grants location permission and simulates
 * a GPS fix before it opens the route screen.
 */
package com.solrifen.jhdx.campusmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.common.CapusmapConstant;
import com.solrifen.jhdx.app.campusmap.overlay.CampusmapOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8: campus map, building detail, route on the map and as text. */
public class CampusmapTest extends AppTest {

	/**
	 * Newest first, so destroyOpened ends the last opened screen before the ones beneath it.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();

	@Override
	protected Activity open(Intent intent) {
		Activity activity = super.open(intent);
		opened.add(0, activity);
		return activity;
	}

	/** 结束打开过的界面(它们都挂在静态的logic上) */
	@After
	public void destroyOpened() {
		// Activities a test already destroyed are skipped, such as the detail in
		// detailTimerEndsWithTheScreen, so their onDestroy does not run a second time.
		for (Activity activity : opened) {
			if (!activity.isDestroyed()) {
				((Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation")).callActivityOnDestroy(activity);
			}
		}
	}

	/** The app's start (launcher → home), then the home grid's cell 校园导航 (app 0022) and the activity it starts. */
	private Activity campusmap() {
		Activity home = launch();
		// The assertion message is the home screen's text, so a failure shows what was on screen.
		assertTrue(texts(home), waitUntil(() -> texts(home).contains("校园导航"), 5000));
		click(home, "校园导航");
		// The started activity is only an intent until open creates it and records it.
		Activity map = open(shadowOf(home).getNextStartedActivity());
		// Waits for the campus picker, then clicks the campus inside the dialog's own window,
		// which is not part of the activity's view tree.
		assertTrue(waitUntil(() -> dialogWith("三角湖校区") != null, 5000));
		clickIn(dialogWith("三角湖校区").getWindow().getDecorView(), "三角湖校区");
		// Six markers mean the campus's buildings have loaded, and the tests take that state as
		// their start.
		assertTrue(waitUntil(() -> markers(map).size() == 6, 5000));
		return map;
	}

	@Test
	public void campusMap() {
		Activity map = campusmap();
		assertTrue(texts(map).startsWith("校园导航\n"));
		assertEquals("[第一教学楼, 第二教学楼, 行政楼, 学生公寓1栋, 第一食堂, 体育馆]", markers(map).toString());

		// 分类宫格：只列出本校区有建筑的分类，点一个只显示该分类
		map.findViewById(R.id.campusmap_typebtn).performClick();
		// The grid counts as open once a category name shows. 餐饮 present and 银行 absent shows that
		// categories with no building on this campus are left out.
		assertTrue(waitUntil(() -> texts(map).contains("运动场馆"), 2000));
		String grid = texts(map);
		assertTrue(grid, grid.contains("餐饮") && !grid.contains("银行"));
		// clickIn turns the tap on 餐饮 into an item click on the pager's grid.
		clickIn(map.findViewById(R.id.campusmap_sd_viewpager), "餐饮");
		assertTrue(waitUntil(() -> markers(map).toString().equals("[第一食堂]"), 3000));

		// 按名称搜索
		map.findViewById(R.id.campusmap_searchbtn).performClick();
		((EditText) map.findViewById(R.id.search_edit)).setText("教学楼");
		click(map, app.getString(R.string.ContactSearch_search));
		assertTrue(waitUntil(() -> markers(map).toString().equals("[第一教学楼, 第二教学楼]"), 5000));

		// 搜不到：代码的提示框（搜索后抽屉收起，再点搜索按钮打开）
		map.findViewById(R.id.campusmap_searchbtn).performClick();
		((EditText) map.findViewById(R.id.search_edit)).setText("图书馆");
		click(map, app.getString(R.string.ContactSearch_search));
		// An empty search shows a dialog with the not-found string, not an empty map.
		assertTrue(waitUntil(() -> dialogWith(app.getString(R.string.Campusmap_notfind_result)) != null, 5000));
	}

	/** J2: a marker's popup opens the building's detail. */
	private Activity detail() {
		Activity map = campusmap();
		// 点地图中心的标记(第一教学楼)，再点弹出的名称泡泡
		MapView mapView = (MapView) map.findViewById(R.id.campusmap_mapview);
		// Coordinates are relative to the MapView. The taps land 5 and 34 pixels above the centre:
		// the points this test uses for the centre marker and then its name bubble.
		int cx = mapView.getWidth() / 2, cy = mapView.getHeight() / 2;
		tap(mapView, cx, cy - 5);
		tap(mapView, cx, cy - 34);
		// The bubble's click starts the detail screen with the building id as a string extra.
		Intent toDetail = waitForNext(map, 3000);
		assertEquals("101", toDetail.getStringExtra("id"));
		Activity detail = open(toDetail);
		// A line of the building's description shows that the detail has loaded.
		assertTrue(waitUntil(() -> texts(detail).contains("福耀大教室在三楼"), 5000));
		return detail;
	}

	@Test
	public void buildingDetail() {
		Activity detail = detail();
		String shown = texts(detail);
		assertTrue(shown, shown.contains("第一教学楼\n") && shown.contains("公共课教室，共五层") && shown.contains("三角湖路8号"));
		// The header pager holds two pages for this building.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.campusmap_detail_headerlayout_viewpager)).getAdapter().getCount());
		click(detail, "027-84226001");
		// Tapping the phone text only opens the dialer: ACTION_DIAL with a tel: URI.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-84226001", dial.getDataString());
	}

	/** The detail's picture timer ends with the screen. */
	@Test
	public void detailTimerEndsWithTheScreen() {
		Activity detail = detail();
		ViewPager pager = detail.findViewById(R.id.campusmap_detail_headerlayout_viewpager);
		// The page index before destroy; a timer still turning pages would change it within the 4
		// s wait.
		int shown = pager.getCurrentItem();
		((Instrumentation) ReflectionHelpers.getField(detail, "mInstrumentation")).callActivityOnDestroy(detail);
		assertFalse("no page turn after destroy", waitUntil(() -> pager.getCurrentItem() != shown, 4000));
	}

	/** The map's prompt shows each call's title and text, also after a back press closed the last one. */
	@Test
	public void promptShowsEachCallsText() {
		// The screen is opened by its action name with no campus load, since only the prompt
		// helper is under test.
		Activity map = open(new Intent("com.solrifen.jhdx.action.CampusmapActivity"));
		CapusmapConstant.showCustomDialog(map, "提示", "第一次", null);
		// The first prompt is closed by a back press, as a user would close it, not through
		// closeCustomDialog.
		ShadowDialog.getLatestDialog().onBackPressed();
		CapusmapConstant.showCustomDialog(map, "提示", "第二次", null);
		// The second call must show its own text, not the text of the first.
		assertTrue(dialogWith("第二次") != null);
		CapusmapConstant.closeCustomDialog();
	}

	/** J3: the detail's route row, with the device at a known place; returns the steps the title button hands on. */
	private Intent routeText() {
		Activity detail = detail();
		// Permission comes first so that the route screen can read the fix. The fix is 30.53 N,
		// 114.15 E on the GPS provider, stamped with the current time.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.5300);
		here.setLongitude(114.1500);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		click(detail, app.getString(R.string.campusdetailroutemap_route_navigation));
		Activity route = open(waitForNext(detail, 3000));
		View textBtn = route.findViewById(R.id.title_rightbtn);
		// The title's right button becomes visible once the route is found; by then the route map
		// holds two overlays.
		assertTrue(waitUntil(() -> textBtn.getVisibility() == View.VISIBLE, 5000));
		assertEquals(2, ((MapView) route.findViewById(R.id.campusdetail_route_map_mapview)).getOverlays().size());
		textBtn.performClick();
		// Returns the intent that the text button starts, which carries the steps as the string
		// list "list".
		return waitForNext(route, 3000);
	}

	@Test
	public void routeOnMap() {
		ArrayList<String> steps = routeText().getStringArrayListExtra("list");
		// 起点：定位(换成百度坐标)；终点：第一教学楼
		assertEquals(2, steps.size());
		// The regex pins only the leading decimals and leaves the distance open. The start's
		// longitude reads 114.16… although the fix was 114.15.
		assertTrue(steps.get(0), steps.get(0).matches("从起点\\(30\\.53\\d+,114\\.16\\d+\\)出发，向东南方向行驶\\d+米"));
		// The end step starts with latitude 30.518…, where 第一教学楼 stands.
		assertTrue(steps.get(1), steps.get(1).startsWith("到达终点(30.518"));
	}

	@Test
	public void routeAsText() {
		Intent toText = routeText();
		ArrayList<String> steps = toText.getStringArrayListExtra("list");
		// 文字路线：编号的步骤，起点、终点按钮；右上按钮回到地图
		Activity text = open(toText);
		String shown = texts(text);
		// The start button text, the numbered steps and the end button text must appear as
		// consecutive lines.
		assertTrue(shown, shown.contains(app.getString(R.string.CampusDetailRoutetext_btn_start) + "\n1 " + steps.get(0) + "\n2 " + steps.get(1) + "\n"
				+ app.getString(R.string.CampusDetailRoutetext_btn_end)));
		text.findViewById(R.id.title_rightbtn).performClick();
		// The right button only finishes the text screen, which leaves the map beneath it.
		assertTrue(text.isFinishing());
	}

	/** 当前地图上标记的名称 */
	private static List<String> markers(Activity map) {
		// Gathers the snippet of every item in each CampusmapOverlay, in overlay order then item
		// order; overlays of other types are skipped.
		List<String> names = new ArrayList<String>();
		for (Object overlay : ((MapView) map.findViewById(R.id.campusmap_mapview)).getOverlays()) {
			if (overlay instanceof CampusmapOverlay) {
				for (OverlayItem item : ((CampusmapOverlay) overlay).getAllItem()) {
					names.add(item.getSnippet());
				}
			}
		}
		return names;
	}

	/**
	 * Returns the first showing dialog whose window has a visible TextView with exactly this text,
	 * or null.
	 */
	private static Dialog dialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
				return d;
			}
		}
		return null;
	}

	/** 点一个文字：列表/宫格中的一项按项点击，否则点它所在的可点击控件 */
	private static void clickIn(View root, String text) {
		View view = find(root, text);
		assertTrue("no " + text, view != null);
		// Walks up from the text. The first AdapterView ancestor gets an item click at the row's
		// position; failing that, the first clickable view on the way gets performClick, or the
		// topmost view if none is clickable.
		while (view.getParent() instanceof View) {
			View parent = (View) view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// getPositionForView gives the adapter position, which stays correct when the list
				// is scrolled.
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			if (view.isClickable()) {
				break;
			}
			view = parent;
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Hidden subtrees are skipped, so text in a closed drawer is not found; the match is exact
		// equality.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and then an up 50 ms later at the same point, dispatched straight to the view,
		// make a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
