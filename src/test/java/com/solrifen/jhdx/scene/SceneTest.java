package com.solrifen.jhdx.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.SceneActivity;
import com.solrifen.jhdx.app.scene.SceneGalleryActivity;
import com.solrifen.jhdx.app.scene.SceneMapActivity;
import com.solrifen.jhdx.app.scene.SceneMyPhotoActivity;
import com.solrifen.jhdx.app.scene.SceneSendPhotoActivity;
import com.solrifen.jhdx.app.scene.SceneTabActivity;
import com.solrifen.jhdx.app.scene.ScenePagerActivity;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.ui.widget.wheeltext.DatePickWheelDialog;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CampusServer;

/**
 * Issue 10: campus scenery, from the launcher through the home grid's app 0014 (SceneActivity for a guest,
 * SceneTabActivity for a logged-in user). Robolectric does not start a TabActivity's tab activities
 * (LocalActivityManager), so they are opened by the intents the tabs hold. A short screen, so that the waterfall's
 * first page does not reach its bottom.
 */
@Config(qualifiers = "zh-rCN-w320dp-h240dp")
public class SceneTest extends AppTest {

	/** A fresh server for each test: likes, deletes and uploads change it. */
	@Before
	public void freshServer() throws Exception {
		// Port 0 lets the system choose a free port. The new address is saved to preferences,
		// which is where the app reads it from.
		server.stop();
		server = CampusServer.start(0);
		ShareprefenceUtil.setHttpURL(app, server.url());
	}

	/** The guest's scene home: waterfall with paging and pull to refresh, the filter, the hot list. */
	@Test
	public void sceneHome() {
		Activity scene = openScene(false);
		assertEquals(SceneActivity.class, scene.getClass());
		assertTrue(waitUntil(() -> texts(scene).contains("2013-04-08 16:00"), 5000));
		// Eight photos at six a page: the two oldest wait for page 2.
		assertFalse("page 1 holds the 6 newest", texts(scene).contains("2013-04-02 09:10"));

		WaterfallListView waterfall = scene.findViewById(R.id.scene_main_cameraimg_waterfall);
		// On the short screen, scrolling by the first column's height reaches the bottom and asks
		// for page 2.
		waterfall.scrollTo(0, waterfall.getChildAt(0).getHeight());
		assertTrue("page 2 loaded at the bottom", waitUntil(() -> texts(scene).contains("2013-04-01 08:30"), 5000));

		// A pull only refreshes from the top, so the list is scrolled back first.
		waterfall.scrollTo(0, 0);
		pull(waterfall);
		assertTrue("refresh shows page 1 again", waitUntil(() -> !texts(scene).contains("2013-04-01 08:30"), 5000));

		click(scene, "校区|分类");
		DatePickWheelDialog filter = (DatePickWheelDialog) ShadowDialog.getLatestDialog();
		filter.getZone().setCurrentItem(2);
		filter.getType().setCurrentItem(1);
		// The dialog's text joins the two wheels' names with "|".
		assertEquals("东校区|风景", filter.getSekectString());
		filter.findViewById(R.id.wheeltext_okbtn).performClick();
		assertTrue(waitUntil(() -> !texts(scene).contains("2013-04-08 16:00"), 5000));
		assertTrue("only East campus scenery", texts(scene).contains("2013-04-03 18:05"));
		// The chosen area's wheel index is saved, so the filter reopens on it.
		assertEquals(2, ShareprefenceUtil.getWheelViewLocation(app, "area"));

		click(scene, "今日热图");
		ListView hotList = scene.findViewById(R.id.scene_main_hotimg_listview);
		assertTrue(waitUntil(() -> hotList.getCount() > 1, 5000));
		hotList.setSelection(0); // scrolled to its top
		// The hot list is ordered by likes. Its top row is the most liked photo, showing 25.
		assertTrue(texts(scene), waitUntil(() -> texts(scene).contains("2013-04-03 18:05\n25\n"), 5000));
		assertEquals("crown on the most liked", View.VISIBLE, hotList.getChildAt(0).findViewById(R.id.scene_hotimg_adapter_huangguan).getVisibility());
		hotList.setSelection(1);
		assertTrue("then the next most liked", waitUntil(() -> texts(scene).contains("2013-04-06 07:45\n18\n"), 5000));
		assertEquals(View.INVISIBLE, hotList.getChildAt(0).findViewById(R.id.scene_hotimg_adapter_huangguan).getVisibility());
	}

	/** Photo pager from the waterfall and the hot list: like and report, each kept by the server. */
	@Test
	public void photoPager() {
		Activity scene = openScene(false);
		Activity pager = openPager(scene, "2013-04-06 07:45");
		// The pager counts from 1 within the page it was opened from.
		assertTrue(texts(pager), texts(pager).contains("3/6\n") && texts(pager).contains("樱花大道"));
		Button zan = pager.findViewById(R.id.scene_pager_zanbtn);
		Button report = pager.findViewById(R.id.scene_pager_jubaobtn);
		assertTrue("the server allows both", waitUntil(() -> zan.isEnabled() && report.isEnabled(), 5000));
		assertTrue("the picture shows", waitUntil(() -> pager.findViewById(R.id.showimg_gallery_loadingview).getVisibility() == View.GONE, 5000));

		click(pager, "赞 18");
		assertTrue(waitUntil(() -> "赞 19".contentEquals(zan.getText()), 5000));
		click(pager, "举报");
		assertTrue(waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A like and a report each disable their own button, and they stay disabled for this
		// photo.
		assertFalse(zan.isEnabled() || report.isEnabled());

		((ViewPager) pager.findViewById(R.id.scene_pager_viewpager)).setCurrentItem(3); // a swipe to the next photo
		assertTrue(texts(pager), waitUntil(() -> texts(pager).contains("4/6\n") && texts(pager).contains("新宿舍楼"), 5000));
		assertTrue("a photo not yet liked", waitUntil(zan::isEnabled, 5000));
		pager.finish();

		click(scene, "今日热图");
		ListView hotList = scene.findViewById(R.id.scene_main_hotimg_listview);
		assertTrue(waitUntil(() -> hotList.getCount() > 1, 5000));
		// Position 1 is the second most liked photo, which the like above raised from 18 to 19.
		hotList.performItemClick(null, 1, 0);
		Activity hotPager = open(shadowOf(scene).getNextStartedActivity());
		assertTrue("the hot list counts the new like", texts(hotPager).contains("2/6\n") && texts(hotPager).contains("樱花大道") && texts(hotPager).contains("赞 19"));
	}

	/** Scene map: the photo's place from the pager's location button. */
	@Test
	public void sceneMap() {
		Activity pager = openPager(openScene(false), "2013-04-06 07:45");
		click(pager, "位置");
		Activity map = open(shadowOf(pager).getNextStartedActivity());
		assertEquals(SceneMapActivity.class, map.getClass());
		MapView mapView = map.findViewById(R.id.baidu_map_view);
		GeoPoint here = ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).getAllItem().get(0).getPoint();
		// Microdegrees: 30279000 is 30.279 degrees. A tolerance of 1 absorbs rounding from the
		// double.
		assertEquals(30279000, here.getLatitudeE6(), 1);
		assertEquals(120170000, here.getLongitudeE6(), 1);
		map.findViewById(R.id.scene_map_closebtn).performClick();
		assertTrue(map.isFinishing());
	}

	/** Full-screen picture: a tap on the pager's picture. */
	@Test
	public void fullScreenPicture() {
		Activity pager = openPager(openScene(false), "2013-04-08 16:00");
		// A photo without a place hides the location button.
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

	/** A picture the server no longer gives: the pager and the full screen say so. */
	@Test
	public void pictureThatDoesNotLoadSaysSo() {
		Activity scene = openScene(false);
		assertTrue(waitUntil(() -> texts(scene).contains("2013-04-08 16:00"), 5000));
		// The server stops after the list has loaded, so only the picture fetch fails.
		server.stop();
		Activity pager = openPager(scene, "2013-04-08 16:00");
		String failed = app.getString(R.string.Gallery_upload_error);
		assertTrue(waitUntil(() -> texts(pager).contains(failed), 5000));
		assertFalse(pager.findViewById(R.id.showimg_gallery_progress2).isShown());
		((ViewPager) pager.findViewById(R.id.scene_pager_viewpager)).getChildAt(0).performClick();
		Activity gallery = open(shadowOf(pager).getNextStartedActivity());
		assertTrue(waitUntil(() -> texts(gallery).contains(failed), 5000));
	}

	/** Send a photo: the tab's camera button, a picture from the camera, area|category, description, location. */
	@Test
	public void sendPhoto() throws Exception {
		// Mounted storage lets the camera write a file. The granted permission and the last GPS
		// fix give the upload a place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.16);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// Must be registered before the camera is chosen, since the camera's output is registered
		// through this provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		TabActivity tab = (TabActivity) openScene(true);
		assertEquals(SceneTabActivity.class, tab.getClass());
		click(tab, "拍照");
		// Item 0 is the camera and item 1 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(tab).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Stands in for the camera app writing its picture to the requested output path.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture); // the camera app saves it
		shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, null);

		Activity send = open(shadowOf(tab).getNextStartedActivity());
		assertEquals(SceneSendPhotoActivity.class, send.getClass());
		// The loading dialog closes once the area and category lists have arrived.
		assertTrue("area and category lists arrive", waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		send.findViewById(R.id.sp).performClick();
		DatePickWheelDialog wheel = (DatePickWheelDialog) ShadowDialog.getLatestDialog();
		wheel.getZone().setCurrentItem(0);
		// Zone 0 and type 2 display as 本部|活动.
		wheel.getType().setCurrentItem(2);
		wheel.findViewById(R.id.wheeltext_okbtn).performClick();
		assertTrue(texts(send).contains("本部|活动"));
		EditText desc = send.findViewById(R.id.photo_description);
		// Appending one character at a time, as typing does, stops at the length limit. The text
		// kept is 20 characters.
		for (char c : "图书馆 & 操场 #1，人很多，特别热闹的一个下午".toCharArray()) {
			desc.append(String.valueOf(c)); // typed one by one
		}
		assertEquals("图书馆 & 操场 #1，人很多，特别热闹", desc.getText().toString());
		// The counter shows characters left: 20 - 20 = 0.
		assertTrue(texts(send).contains("0字"));

		click(send, "发布");
		assertTrue(waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(send.isFinishing());

		Activity scene = open(new Intent(tab, SceneActivity.class)); // the first tab's intent
		// The new photo carries today's date, so the pager is found by it.
		Activity pager = openPager(scene, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		String shown = texts(pager);
		// Owner, area and category are separated by two spaces each.
		assertTrue(shown, shown.contains("图书馆 & 操场 #1，人很多，特别热闹") && shown.contains("张三  本部  活动"));
		assertTrue("sent with its place", pager.findViewById(R.id.scene_pager_mapbtn).isShown());
	}

	/** A hot list row reused for a photo whose owner has no user photo shows no one's avatar. */
	@Test
	public void hotRowOfUserWithoutPhoto() throws Exception {
		// lisi's user photo is emptied before the scene opens, so the hot list gets a blank avatar
		// for him.
		server.data().getJSONObject("users").getJSONObject("lisi").getJSONObject("user").put("photo", "");
		Activity scene = openScene(false);
		click(scene, "今日热图");
		ListView hotList = scene.findViewById(R.id.scene_main_hotimg_listview);
		assertTrue(waitUntil(() -> hotList.getCount() > 1, 5000));
		hotList.setSelection(0);
		assertTrue(waitUntil(() -> texts(scene).contains("2013-04-03 18:05"), 5000));
		View row = hotList.getChildAt(0); // zhangsan's 东湖晚霞
		ImageView header = row.findViewById(R.id.scene_hotimg_adapter_header);
		assertTrue(waitUntil(() -> header.getDrawable() != null, 5000));
		// Passing the old row as the convert view reuses it. An avatar left over from the earlier
		// photo must not stay on it.
		hotList.getAdapter().getView(1, row, hotList); // the row reused for lisi's 樱花大道, as a scroll reuses it
		assertNull(header.getDrawable());
	}

	/** A like's reply that arrives after a swipe counts for the photo that was liked. */
	@Test
	public void likeReplyAfterSwipe() {
		Activity pager = openPager(openScene(false), "2013-04-06 07:45");
		Button zan = pager.findViewById(R.id.scene_pager_zanbtn);
		assertTrue(waitUntil(zan::isEnabled, 5000));
		zan.performClick();
		ViewPager viewPager = pager.findViewById(R.id.scene_pager_viewpager);
		// The swipe happens before the like's reply, so the reply lands while another photo is
		// current.
		viewPager.setCurrentItem(3); // a swipe to 新宿舍楼 before the reply
		assertTrue(waitUntil(() -> refreshed() != null, 5000));
		// Index 2 is the liked photo, shown as 3/6, not the photo on screen.
		assertEquals(2, refreshed().getIntExtra("index", -1));
		// The button shows the current photo's own count, 0, not the late reply's 19.
		assertEquals("赞 0", zan.getText().toString());
		viewPager.setCurrentItem(2);
		assertEquals("赞 19", zan.getText().toString());
	}

	/**
	 * The first broadcast with the scene list's refresh action, or null if none was sent yet.
	 */
	private Intent refreshed() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (SceneActivity.CAMERA_IMG_BR.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	/** A camera photo still reaches the send screen when the system recreated the tab screen meanwhile. */
	@Test
	public void cameraPhotoAfterRecreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		TabActivity tab = (TabActivity) openScene(true);
		click(tab, "拍照");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(tab).getNextStartedActivity();
		Bundle saved = new Bundle();
		((Instrumentation) ReflectionHelpers.getField(tab, "mInstrumentation")).callActivityOnSaveInstanceState(tab, saved);
		// A new instance, rebuilt from that bundle, receives the camera result. The output path
		// must survive the recreation.
		Activity again = Robolectric.buildActivity(SceneTabActivity.class, tab.getIntent()).setup(saved).get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Intent send = shadowOf(again).getNextStartedActivity();
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), send.getStringExtra("path"));
	}

	/** Pictures from the gallery: a file's path; one with no file, while the server is away, sends nothing. */
	@Test
	public void pictureFromGallery() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		TabActivity tab = (TabActivity) openScene(true);
		File picture = File.createTempFile("scene", ".jpg");
		assertEquals(picture.getPath(), galleryPick(tab, Uri.fromFile(picture)).getStringExtra("path"));

		// Binding and then closing the socket leaves a port with nothing listening, so connecting
		// to it is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		HttpHelper.HEAD_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/"; // the category request fails
		SceneHttpHelper.resetHttpUrl();
		// The provider's query answers this uri with a row of nulls, so there is no file path to
		// send.
		Activity send = open(galleryPick(tab, Uri.parse("content://media/external/images/media/9")));
		assertTrue("the loading dialog closes", waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		click(send, "发布");
		// With no picture to send, publishing keeps the screen open.
		assertFalse(send.isFinishing());
	}

	private static Intent galleryPick(TabActivity tab, Uri picked) {
		click(tab, "拍照");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The gallery's result carries the picked uri as its data.
		shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		return shadowOf(tab).getNextStartedActivity();
	}

	/** My photos, the second tab (opened through its action): the count header, a like, a delete. */
	@Test
	public void myPhotos() {
		TabActivity tab = (TabActivity) openScene(true);
		Activity mine = open(new Intent("com.solrifen.jhdx.action.SceneMyPhotoActivity")); // the second tab's intent
		assertEquals(SceneMyPhotoActivity.class, mine.getClass());
		// zhangsan has three photos. The "7" clicked is one photo's like count, which becomes 8
		// after the like.
		assertTrue(waitUntil(() -> texts(mine).contains("我已拍拍3张照片"), 5000));
		click(mine, "7");
		Activity pager = open(shadowOf(mine).getNextStartedActivity());
		assertTrue(texts(pager), texts(pager).contains("2/3\n") && texts(pager).contains("运动会"));
		Button zan = pager.findViewById(R.id.scene_pager_zanbtn);
		assertTrue(waitUntil(zan::isEnabled, 5000));
		zan.performClick();
		assertTrue("the list hears of the like", waitUntil(() -> texts(mine).contains("8\n"), 5000));

		click(pager, "删除");
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		// Deleting the second of three photos leaves 2/2.
		assertTrue(waitUntil(() -> texts(pager).contains("2/2\n"), 5000));
		// The list drops the photo locally before any refresh.
		assertFalse("gone from the list", texts(mine).contains("8\n"));
		pull(mine.findViewById(R.id.scene_myphoto_cameraimg_waterfall));
		assertTrue("and from the server", waitUntil(() -> texts(mine).contains("我已拍拍2张照片"), 5000));
	}

	/** The home grid's scene app: SceneActivity for a guest, SceneTabActivity when the saved login is zhangsan's. */
	private Activity openScene(boolean user) {
		if (user) {
			ShareprefenceUtil.setLoginUserName(app, "zhangsan");
			ShareprefenceUtil.setLoginPassword(app, "123456");
		}
		Activity home = launch();
		// 通讯录 appears only on a logged-in user's grid. Waiting for it means the login has finished
		// before the scene opens.
		assertTrue(waitUntil(() -> texts(home).contains(user ? "通讯录" : "校园风光"), 5000));
		click(home, "校园风光");
		return open(shadowOf(home).getNextStartedActivity());
	}

	/** The pager opened from the waterfall on the photo whose time starts so. */
	private Activity openPager(Activity scene, String time) {
		assertTrue(waitUntil(() -> texts(scene).contains(time), 5000));
		String shown = texts(scene);
		// Clicks the whole line that starts with the time, because the label holds more than the
		// time.
		click(scene, shown.substring(shown.indexOf(time)).split("\n")[0]);
		Intent next = shadowOf(scene).getNextStartedActivity();
		Activity pager = open(next);
		assertEquals(ScenePagerActivity.class, pager.getClass());
		return pager;
	}

	/** A pull down on the waterfall's top, as a finger does it. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// Down near the top, then two moves to y=400 over 150 ms. The pull is long and slow enough
		// to count as a refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * The system's media scanner, which SDK 35 asks (for apps targeting old SDKs) to register a camera's
	 * file:// output before the camera starts; it keeps the file's own uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns a file uri for the path it is asked to register.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** A picture with no file on the device (its data column is empty). */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// One row with a null in every requested column.
			cursor.addRow(new Object[projection.length]);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
