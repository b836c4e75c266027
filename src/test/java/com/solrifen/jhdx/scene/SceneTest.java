package com.solrifen.jhdx.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.SceneActivity;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.ui.widget.wheeltext.DatePickWheelDialog;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 10: campus scenery. HomeActivity does not compile yet on main, so the scene activities are opened
 * by the actions the home grid's app 0014 sends (SceneActivity for guests, SceneTabActivity for users).
 * A short screen, so that the first page of the waterfall does not reach its bottom.
 */
@Config(qualifiers = "zh-rCN-w320dp-h240dp")
public class SceneTest extends AppTest {

	/** As SlashActivity does at start: the saved HttpURL setting becomes HEAD_URL. */
	@Before
	public void applyHttpUrl() {
		HttpHelper.HEAD_URL = ShareprefenceUtil.getHttpURL(app);
		SceneHttpHelper.resetHttpUrl();
	}

	/** The guest's scene home: waterfall with paging and pull to refresh, the filter, the hot list. */
	@Test
	public void sceneHome() {
		Activity scene = open(new Intent("com.solrifen.jhdx.action.SceneActivity"));
		assertEquals(SceneActivity.class, scene.getClass());
		assertTrue(waitUntil(() -> texts(scene).contains("2013-04-08 16:00"), 5000));
		assertFalse("page 1 holds the 6 newest", texts(scene).contains("2013-04-02 09:10"));

		WaterfallListView waterfall = scene.findViewById(R.id.scene_main_cameraimg_waterfall);
		waterfall.scrollTo(0, waterfall.getChildAt(0).getHeight());
		assertTrue("page 2 loaded at the bottom", waitUntil(() -> texts(scene).contains("2013-04-01 08:30"), 5000));

		waterfall.scrollTo(0, 0);
		pull(waterfall);
		assertTrue("refresh shows page 1 again", waitUntil(() -> !texts(scene).contains("2013-04-01 08:30"), 5000));

		click(scene, "校区|分类");
		DatePickWheelDialog filter = (DatePickWheelDialog) ShadowDialog.getLatestDialog();
		filter.getZone().setCurrentItem(2);
		filter.getType().setCurrentItem(1);
		assertEquals("东校区|风景", filter.getSekectString());
		filter.findViewById(R.id.wheeltext_okbtn).performClick();
		assertTrue(waitUntil(() -> !texts(scene).contains("2013-04-08 16:00"), 5000));
		assertTrue("only East campus scenery", texts(scene).contains("2013-04-03 18:05"));
		assertEquals(2, ShareprefenceUtil.getWheelViewLocation(app, "area"));

		click(scene, "今日热图");
		ListView hotList = scene.findViewById(R.id.scene_main_hotimg_listview);
		assertTrue(waitUntil(() -> hotList.getCount() > 1, 5000));
		hotList.setSelection(0); // scrolled to its top
		assertTrue(texts(scene), waitUntil(() -> texts(scene).contains("2013-04-03 18:05\n25\n"), 5000));
		assertEquals("crown on the most liked", View.VISIBLE, hotList.getChildAt(0).findViewById(R.id.scene_hotimg_adapter_huangguan).getVisibility());
		hotList.setSelection(1);
		assertTrue("then the next most liked", waitUntil(() -> texts(scene).contains("2013-04-06 07:45\n18\n"), 5000));
		assertEquals(View.INVISIBLE, hotList.getChildAt(0).findViewById(R.id.scene_hotimg_adapter_huangguan).getVisibility());
	}

	/** A pull down on the waterfall's top, as a finger does it. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
