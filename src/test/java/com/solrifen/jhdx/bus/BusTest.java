/*
 * Drives the campus bus tile from the home grid against the stub server. It covers the timetable
 * for each time of day, the offline error layout and its retry, and the guide page with its phone
 * link. It also covers a route's stop times for the chosen departure and the returnType parameter
 * on the bus package's own HTTP task. home waits for the tile, busApp clicks it and opens the
 * started intent, and busList chains the two.
 */
package com.solrifen.jhdx.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.bus.BusMainActivity;
import com.solrifen.jhdx.app.bus.HttpTask;
import com.solrifen.jhdx.app.bus.RequestObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import org.junit.Test;

/** 校园班车（主页 app 0016）：班次列表、车辆信息、班车线路 */
public class BusTest extends AppTest {

	/** 从启动页进主页，点九宫格的“校车”(app 0016)，打开它启动的界面 */
	private Activity busList() {
		return busApp(home());
	}

	private Activity home() {
		Activity home = launch();
		// The screen's texts are the failure message, so a missing tile shows what was on screen
		// instead.
		assertTrue(texts(home), waitUntil(() -> texts(home).contains("校车"), 5000));
		return home;
	}

	private Activity busApp(Activity home) {
		click(home, "校车");
		// The clicked tile's intent is opened directly and must resolve to the bus activity.
		Activity bus = open(shadowOf(home).getNextStartedActivity());
		assertEquals(BusMainActivity.class, bus.getClass());
		return bus;
	}

	@Test
	public void eachTimeButtonShowsThatTimesBuses() {
		Activity bus = busList();
		// The morning list is shown first, with no button pressed.
		assertTrue(waitUntil(() -> texts(bus).contains("1号线"), 5000));
		String morning = texts(bus);
		assertTrue(morning, morning.contains("2号线") && morning.contains("07:00") && morning.contains(app.getString(R.string.busmain_place_begin) + "东门"));
		assertFalse(morning.contains("3号线"));
		bus.findViewById(R.id.shuttle_afternoon).performClick();
		// The afternoon list must replace the morning one, not add to it.
		assertTrue(waitUntil(() -> texts(bus).contains("3号线") && !texts(bus).contains("1号线"), 5000));
		bus.findViewById(R.id.shuttle_night).performClick();
		assertTrue(waitUntil(() -> texts(bus).contains("夜班车"), 5000));
	}

	@Test
	public void offlineShowsErrorLayoutAndRetryLoads() {
		Activity home = home();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be restored after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is removed before the bus screen opens, so the screen starts without one.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity bus = busApp(home);
		assertEquals(View.VISIBLE, bus.findViewById(R.id.network_error_layout).getVisibility());
		assertEquals(View.GONE, bus.findViewById(R.id.shuttle_content_layout).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// The error image acts as the retry button once the network is back.
		bus.findViewById(R.id.network_error_layout_img).performClick();
		assertTrue(waitUntil(() -> texts(bus).contains("1号线"), 5000));
	}

	@Test
	public void infoButtonShowsServerGuideAndDialsItsPhone() {
		Activity bus = busList();
		bus.findViewById(R.id.title_rightbtn).performClick();
		// waitForNext takes the intent started by the title's right button.
		Activity info = open(waitForNext(bus, 1000));
		WebView web = info.findViewById(R.id.webView1);
		assertTrue(waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("校园班车说明"));
		// Simulates a tap on a tel: link in the guide page; the client must turn it into a dial
		// intent with the same number.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:057100000000");
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057100000000", dial.getDataString());
	}

	@Test
	public void rowOpensRouteWithTimesAndStopsOfChosenTime() {
		Activity bus = busList();
		assertTrue(waitUntil(() -> texts(bus).contains("1号线"), 5000));
		ListView list = bus.findViewById(R.id.shuttle_perview_lv);
		// Clicks the first row, whose intent must carry the bus id 101 in busid.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent row = waitForNext(bus, 1000);
		assertEquals("101", row.getStringExtra("busid"));
		Activity route = open(row);
		// 第一班 07:00 的各站：图书馆 +8 分钟
		assertTrue(waitUntil(() -> texts(route).contains("07:08\n图书馆"), 5000));
		assertTrue(texts(route).contains("07:40"));
		((RadioGroup) route.findViewById(R.id.shuttle_route_times)).getChildAt(1).performClick();
		// After the second time button is tapped, the library stop shows 07:48, which is 07:40
		// plus the same eight minutes.
		assertTrue(waitUntil(() -> texts(route).contains("07:48\n图书馆"), 5000));
	}

	/** the bus screens' requests carry returnType=android, as the app's other requests do */
	@Test
	public void busRequestsCarryReturnType() {
		List<String> returnTypes = new CopyOnWriteArrayList<String>();
		server.route("probe/bus", call -> {
			returnTypes.add(String.valueOf(call.param("returnType")));
			call.ok(new JSONObject());
		});
		Activity bus = busList();
		// Uses the bus package's own HttpTask, started with no listener and with the open bus
		// screen as its context.
		new HttpTask().start(new RequestObject(bus, server.url() + "probe/bus", null), 0, HttpTask.REQUEST_TYPE_GET);
		assertTrue(waitUntil(() -> !returnTypes.isEmpty(), 5000));
		assertEquals("[android]", returnTypes.toString());
	}
}
