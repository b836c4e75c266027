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
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.SceneActivity;
import com.solrifen.jhdx.app.scene.SceneGalleryActivity;
import com.solrifen.jhdx.app.scene.SceneMapActivity;
import com.solrifen.jhdx.app.scene.ScenePagerActivity;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.ui.widget.wheeltext.DatePickWheelDialog;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

	/** Photo pager from the waterfall and the hot list: like and report, each kept by the server. */
	@Test
	public void photoPager() {
		Activity pager = openPager("2013-04-06 07:45");
		assertTrue(texts(pager), texts(pager).contains("3/6\n") && texts(pager).contains("樱花大道"));
		Button zan = pager.findViewById(R.id.scene_pager_zanbtn);
		Button report = pager.findViewById(R.id.scene_pager_jubaobtn);
		assertTrue("the server allows both", waitUntil(() -> zan.isEnabled() && report.isEnabled(), 5000));
		assertTrue("the picture shows", waitUntil(() -> pager.findViewById(R.id.showimg_gallery_loadingview).getVisibility() == View.GONE, 5000));

		click(pager, "赞 18");
		assertTrue(waitUntil(() -> "赞 19".contentEquals(zan.getText()), 5000));
		click(pager, "举报");
		assertTrue(waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(zan.isEnabled() || report.isEnabled());

		((ViewPager) pager.findViewById(R.id.scene_pager_viewpager)).setCurrentItem(3); // a swipe to the next photo
		assertTrue(texts(pager), waitUntil(() -> texts(pager).contains("4/6\n") && texts(pager).contains("新宿舍楼"), 5000));
		assertTrue("a photo not yet liked", waitUntil(zan::isEnabled, 5000));
		pager.finish();

		Activity hot = open(new Intent("com.solrifen.jhdx.action.SceneActivity"));
		click(hot, "今日热图");
		ListView hotList = hot.findViewById(R.id.scene_main_hotimg_listview);
		assertTrue(waitUntil(() -> hotList.getCount() > 1, 5000));
		hotList.performItemClick(null, 1, 0);
		Activity hotPager = open(shadowOf(hot).getNextStartedActivity());
		assertTrue("the hot list counts the new like", texts(hotPager).contains("2/6\n") && texts(hotPager).contains("樱花大道") && texts(hotPager).contains("赞 19"));
	}

	/** Scene map: the photo's place from the pager's location button. */
	@Test
	public void sceneMap() {
		Activity pager = openPager("2013-04-06 07:45");
		click(pager, "位置");
		Activity map = open(shadowOf(pager).getNextStartedActivity());
		assertEquals(SceneMapActivity.class, map.getClass());
		MapView mapView = map.findViewById(R.id.baidu_map_view);
		GeoPoint here = ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).getAllItem().get(0).getPoint();
		assertEquals(30279000, here.getLatitudeE6(), 1);
		assertEquals(120170000, here.getLongitudeE6(), 1);
		map.findViewById(R.id.scene_map_closebtn).performClick();
		assertTrue(map.isFinishing());
	}

	/** Full-screen picture: a tap on the pager's picture. */
	@Test
	public void fullScreenPicture() {
		Activity pager = openPager("2013-04-08 16:00");
		assertFalse("no place for this photo", pager.findViewById(R.id.scene_pager_mapbtn).isShown());
		ViewPager viewPager = pager.findViewById(R.id.scene_pager_viewpager);
		assertTrue(waitUntil(() -> viewPager.getChildCount() > 0, 5000));
		viewPager.getChildAt(0).performClick();
		Intent full = shadowOf(pager).getNextStartedActivity();
		assertEquals("static/photo.png", full.getStringExtra("images"));
		Activity gallery = open(full);
		assertEquals(SceneGalleryActivity.class, gallery.getClass());
		assertTrue("the picture loads", waitUntil(() -> gallery.findViewById(R.id.showimg_gallery_image_view).getVisibility() == View.VISIBLE
				&& gallery.findViewById(R.id.showimg_gallery_loadingview).getVisibility() == View.GONE, 5000));
	}

	/** The guest's waterfall, then the pager opened on the photo whose time is shown. */
	private Activity openPager(String time) {
		Activity scene = open(new Intent("com.solrifen.jhdx.action.SceneActivity"));
		assertTrue(waitUntil(() -> texts(scene).contains(time), 5000));
		click(scene, time);
		Intent next = shadowOf(scene).getNextStartedActivity();
		Activity pager = open(next);
		assertEquals(ScenePagerActivity.class, pager.getClass());
		return pager;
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
