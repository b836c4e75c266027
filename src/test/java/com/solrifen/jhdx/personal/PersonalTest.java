/*
 * Drives the app's settings screens under Robolectric against the stub server: local and online
 * wallpapers, personal info edits, avatar upload, share-account binding, sharing to a weibo
 * platform, the photo wall and the custom list. PersonalBase holds the shared steps. start enters
 * as guest or as zhangsan and keeps the home activity in `home`. fromSettings walks from home
 * through settings to one row's screen, and leaveHome destroys home after each test. Screens
 * opened by a click are taken from the shadow's next started activity, passed to open, and later
 * torn down with destroy. Gallery answers the photo-wall test's path lookup.
 */
package com.solrifen.jhdx.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionAction;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.ui.UploadPhotoActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: wallpapers, personal info, avatar, share accounts, sharing, photo wall, custom list. */
public class PersonalTest extends PersonalBase {

	@Test
	public void localWallpaperBecomesTheBackground() {
		start(false);
		View background = home.findViewById(R.id.home_bg);
		Drawable before = background.getBackground();
		// fromSettings needs `home`, so start must run first in every test that uses it.
		Activity changebg = fromSettings(R.id.setting_changebg_layout);
		GridView local = changebg.findViewById(R.id.changebg_local_gridview);
		// The local grid holds three entries, and the text check below expects their labels in
		// that order.
		assertTrue(waitUntil(() -> local.getChildCount() == 3, 5000));
		String shown = texts(changebg);
		assertTrue(shown, shown.contains("默认壁纸\n壁纸1\n壁纸2"));

		// Position 2 is the third entry, which the path check ties to wallpaper2.png under assets.
		local.performItemClick(local.getChildAt(2), 2, 0);
		assertEquals(app.getString(R.string.Changebg_wallpaper_set), ShadowToast.getTextOfLatestToast());
		assertEquals("assets/wallpaper/big/wallpaper2.png", selected().getPath());
		// Compares drawable identity with `before`, so any new background object passes; the
		// pixels are not checked.
		assertTrue("home's background is the chosen picture", waitUntil(() -> background.getBackground() != before, 5000));
		destroy(changebg);
	}

	@Test
	public void onlineWallpaperPagesDownloadsAndIsChosen() {
		start(false);
		Activity changebg = fromSettings(R.id.setting_changebg_layout);
		GridView http = changebg.findViewById(R.id.changebg_http_gridview);
		TextView more = changebg.findViewById(R.id.changebg_loadmorebtn);
		// Waits for the local grid to fill before pressing the more button; this wait's result is
		// not asserted.
		waitUntil(() -> ((GridView) changebg.findViewById(R.id.changebg_local_gridview)).getChildCount() == 3, 5000);
		more.performClick();
		// The first press loads a page of three online entries.
		assertTrue(waitUntil(() -> http.getChildCount() == 3, 5000));
		more.performClick();
		// The second press brings the total to five, so the last page adds two and the button is
		// hidden.
		assertTrue(waitUntil(() -> http.getChildCount() == 5, 5000));
		assertEquals("last page: no more button", View.GONE, more.getVisibility());

		// Clicking an entry that is not yet downloaded opens the browse screen instead of setting
		// it.
		http.performItemClick(http.getChildAt(0), 0, 0);
		Activity browse = open(shadowOf(changebg).getNextStartedActivity());
		assertEquals(PKG + "ui.BrowseWallpaperActivity", browse.getClass().getName());
		assertTrue(texts(browse).contains("湖畔"));
		ImageView photo = browse.findViewById(R.id.uploadphoto_img);
		assertTrue("the server's picture shows", waitUntil(() -> photo.getDrawable() != null, 5000));
		// The right title button stores the picture as w101.png under SDCARD_WALLPAPER_PATH and
		// finishes the browse screen.
		browse.findViewById(R.id.title_rightbtn).performClick();
		assertTrue(new File(MyConstant.SDCARD_WALLPAPER_PATH, "w101.png").length() > 0);
		assertTrue(browse.isFinishing());
		destroy(browse);

		// The same entry clicked after the download is set at once, and the selected path points
		// at the downloaded file.
		http.performItemClick(http.getChildAt(0), 0, 0);
		assertEquals(app.getString(R.string.Changebg_wallpaper_set), ShadowToast.getTextOfLatestToast());
		assertEquals(MyConstant.SDCARD_WALLPAPER_PATH + "/w101.png", selected().getPath());
		destroy(changebg);
	}

	@Test
	public void personalInfoIsShownEditedAndKept() {
		start(true);
		Activity persion = fromSettings(R.id.setting_persion_layout);
		assertTrue(waitUntil(() -> texts(persion).contains("好好学习"), 5000));
		assertTrue(texts(persion).contains("100001"));

		persion.findViewById(R.id.persion_qq_layout).performClick();
		// receiveResult matches the result to its request by this intent object, so the same
		// object is handed back when the result is delivered.
		Intent toInput = shadowOf(persion).getNextStartedActivityForResult().intent;
		Activity input = open(new Intent(toInput));
		assertEquals(app.getString(R.string.Input_edit_qq), ((TextView) input.findViewById(R.id.title_text)).getText().toString());
		((EditText) input.findViewById(R.id.input_edit)).setText("87654321");
		input.findViewById(R.id.title_rightbtn).performClick();
		assertTrue(input.isFinishing());
		shadowOf(persion).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		// The save-success toast appears only after the server replies, hence the wait.
		assertTrue(waitUntil(() -> app.getString(R.string.Persion_save_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("87654321", ((TextView) persion.findViewById(R.id.persion_qq_tv)).getText().toString());
		destroy(input);

		// 签名里的 & 与汉字原样存到服务器
		persion.findViewById(R.id.persion_signname_layout).performClick();
		Intent toSign = shadowOf(persion).getNextStartedActivityForResult().intent;
		Activity sign = open(new Intent(toSign));
		((EditText) sign.findViewById(R.id.input_edit)).setText("好好学习&天天向上");
		sign.findViewById(R.id.title_rightbtn).performClick();
		// Clears the earlier save-success toast, so the wait below can only pass on the toast for
		// the signature save.
		ShadowToast.reset();
		shadowOf(persion).receiveResult(toSign, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		assertTrue(waitUntil(() -> app.getString(R.string.Persion_save_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		destroy(sign);
		destroy(persion);

		// A fresh screen opened by its action reads the values again from the server, not from the
		// destroyed screen.
		Activity again = open(new Intent(FusionAction.PERSION_ACTION));
		assertTrue("kept by the server", waitUntil(() -> texts(again).contains("87654321") && texts(again).contains("好好学习&天天向上"), 5000));
		destroy(again);
	}

	@Test
	public void personalInfoForAGuestShowsTheServersRefusal() {
		start(false);
		fromSettings(R.id.setting_persion_layout);
		// The server's refusal text reaches the guest as a toast.
		assertTrue(waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void avatarIsUploadedAndBecomesTheUsersPhoto() throws Exception {
		start(true);
		Activity persion = fromSettings(R.id.setting_persion_layout);
		waitUntil(() -> texts(persion).contains("好好学习"), 5000);
		persion.findViewById(R.id.persion_headerimg_layout).performClick();
		// The header row shows a choice dialog; item 1 launches a pick for result, answered below
		// with a media uri.
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(1);
		Intent gallery = shadowOf(persion).getNextStartedActivityForResult().intent;
		shadowOf(persion).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The gallery result makes the screen launch the crop action for result.
		Intent crop = shadowOf(persion).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150x150 bitmap in the "data" extra is the crop result the screen receives.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(persion).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		assertTrue(waitUntil(() -> app.getString(R.string.Persion_set_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		ImageView header = home.findViewById(R.id.home_headerimg);
		// Identity check against the static Utility.headerBitmap: home must show that exact bitmap
		// object.
		assertTrue("home's header shows it", waitUntil(() -> header.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) header.getDrawable()).getBitmap() == Utility.headerBitmap, 5000));
		// Reads the stub server's stored record for zhangsan to confirm the upload changed the
		// user's photo path.
		String photo = server.data().getJSONObject("users").getJSONObject("zhangsan").getJSONObject("user").getString("photo");
		assertTrue("the server keeps it as the user's photo: " + photo, photo.startsWith("file/photo/"));
		destroy(persion);
	}

	@Test
	public void shareAccountsAreListedAndChanged() {
		start(true);
		Activity share = fromSettings(R.id.setting_share_layout);
		CheckBox sina = share.findViewById(R.id.sharesetting_sina);
		CheckBox tencent = share.findViewById(R.id.sharesetting_tencent);
		// Sina's box gets checked only from the server's binding list.
		assertTrue("Sina is bound on the server", waitUntil(sina::isChecked, 5000));
		assertFalse(tencent.isChecked());

		// Unchecking Sina is sent to the server; after the save toast the box stays unchecked.
		sina.performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.sharesetting_save_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(sina.isChecked());
		// Reset so the next wait sees only the toast for the Tencent change.
		ShadowToast.reset();
		tencent.performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.sharesetting_save_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(tencent.isChecked());
		destroy(share);

		// 本机的分享帐号库清空后，再打开时由服务器恢复
		app.getSharedPreferences("cn_sharesdk_weibodb_TencentWeibo", 0).edit().clear().commit();
		Activity again = open(new Intent(FusionAction.SHARE_ACTION));
		CheckBox tencent2 = again.findViewById(R.id.sharesetting_tencent);
		assertTrue(waitUntil(tencent2::isChecked, 5000));
		assertFalse(((CheckBox) again.findViewById(R.id.sharesetting_sina)).isChecked());
		destroy(again);
	}

	@Test
	public void bindingTheServerRefusesShowsAsFailed() {
		start(false);
		Activity share = fromSettings(R.id.setting_share_layout);
		CheckBox tencent = share.findViewById(R.id.sharesetting_tencent);
		// A guest's bind is refused; the box falls back to unchecked with the fail toast.
		tencent.performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.sharesetting_save_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(tencent.isChecked());
		destroy(share);
	}

	@Test
	public void shareToWeiboReachesThePlatform() {
		start(false);
		// picList holds one server-relative path; the screen fetches it into CACHE_PHOTO_PATH as
		// shareimg.png.
		Activity send = open(new Intent(FusionAction.SHARE_SEND_ACTION).putExtra("weiboTitle", "分享到新浪微博")
				.putExtra("newsTitle", "图书馆延长开放时间")
				.putStringArrayListExtra("picList", new ArrayList<String>(Arrays.asList("static/photo.png"))));
		assertEquals("图书馆延长开放时间", ((EditText) send.findViewById(R.id.share_to_inputbox)).getText().toString());
		File picture = new File(MyConstant.CACHE_PHOTO_PATH, "shareimg.png");
		assertTrue("the picture is fetched for sharing", waitUntil(() -> picture.length() > 0, 5000));
		send.findViewById(R.id.title_rightbtn).performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.ShareSend_share_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(send.isFinishing());
		destroy(send);

		// 平台拒绝（空白内容）时显示该平台的失败提示
		Activity blank = open(new Intent(FusionAction.SHARE_SEND_ACTION).putExtra("weiboTitle", "分享到新浪微博").putExtra("newsTitle", "   "));
		((CheckBox) blank.findViewById(R.id.share_to_download_checkbox)).setChecked(false);
		blank.findViewById(R.id.title_rightbtn).performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.ShareSend_sina_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// 失败对话框列出各平台的结果，界面留着
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sharefail_dialog_surebtn) != null);
		// On failure the screen stays open behind the dialog.
		assertFalse(blank.isFinishing());
		destroy(blank);
	}

	@Test
	public void photoWallRefreshesAndOpensTheChosenPicture() throws Exception {
		start(false);
		Activity photos = open(new Intent(FusionAction.PHOTOLIST_ACTION));
		assertTrue(texts(photos).contains(app.getString(R.string.photolist_titlename)));
		View wall = photos.findViewById(R.id.photolist_waterfall);
		// Drags from y 0 to 400, enough for the refreshing label to show.
		pull(wall, 0, 400);
		assertTrue(texts(photos).contains(app.getString(R.string.pull_to_refresh_refreshing_label)));
		assertTrue("refresh completes", waitUntil(() -> !texts(photos).contains(app.getString(R.string.pull_to_refresh_refreshing_label)), 5000));

		File picture = new File(MyConstant.CACHE_PHOTO_PATH, "wall.jpg");
		picture.getParentFile().mkdirs();
		// Creates an empty file so the picked path exists.
		new java.io.FileOutputStream(picture).close();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		photos.findViewById(R.id.photolist_photobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photolist_selectdialog_localphoto).performClick();
		Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + picture.getPath())));
		Activity upload = open(shadowOf(photos).getNextStartedActivity());
		assertEquals(UploadPhotoActivity.class, upload.getClass());
		assertEquals(picture.getPath(), upload.getIntent().getStringExtra("photoPath"));
		assertTrue(texts(upload).contains(app.getString(R.string.uploadphoto_titlename)));
		destroy(upload);

		// 相机只回了缩略图、没有照片的 Uri：不进上传界面
		photos.findViewById(R.id.photolist_photobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photolist_selectdialog_camera).performClick();
		Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
		// The camera returns only a thumbnail bitmap, with no data uri.
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The capture intent is still the next started one, which the test reads as nothing
		// started after the camera.
		assertEquals("nothing started after the camera", MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(photos).getNextStartedActivity().getAction());
		destroy(photos);
	}

	@Test
	public void customListOpensForEachType() {
		start(false);
		// Types 1 to 4 all show the same title line and an empty list.
		for (int type = 1; type <= 4; type++) {
			Activity list = open(new Intent(FusionAction.CUSTOMLIST_ACTION).putExtra("type", type));
			assertTrue(texts(list).contains(app.getString(R.string.CustomList_news_school) + "\n"));
			ListView listView = list.findViewById(R.id.customlist_listview);
			// A count of 1 means the adapter holds only the footer.
			assertEquals("no rows, only the foot", 1, listView.getAdapter().getCount());
			list.findViewById(R.id.list_foot_btn).performClick();
			// The footer button only shows a "load more" toast.
			assertEquals("load more", ShadowToast.getTextOfLatestToast());
			destroy(list);
		}
	}

	/** 系统相册：按 content://gallery/<路径> 给出图片的 _data 列 */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column; projection, selection and order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the same image type.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert gives null, and delete and update change no rows.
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

/** Helpers shared by the issue-4 tests. */
abstract class PersonalBase extends AppTest {

	/**
	 * Prefix for comparing activity class names as strings.
	 */
	static final String PKG = "com.solrifen.jhdx.";

	/**
	 * Set by start and destroyed by leaveHome; null in a test that never called start.
	 */
	Activity home;

	/** 分享SDK替身的平台表也是进程内的单例 */
	@Before
	public void freshShareSdk() {
		// Runs before each test so the platform table starts empty.
		AbstractWeibo.stopSDK(app);
	}

	/** 像手指一样从 (0,fromY) 拖到 (0,toY) 再松开 */
	static void pull(View view, int fromY, int toY) {
		// pull(v, 0, 400) sends a down at y 0, then moves at y 0, 40, …, 400 (eleven moves, each
		// timed t+y), then an up at y 400 at t+410; x stays at 10.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int y = fromY; y <= toY; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + toY + 10, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** 从启动界面进入首页；logIn 时用保存的帐号自动登录 zhangsan */
	void start(boolean logIn) {
		if (logIn) {
			// The saved credentials must be set before launch so the launcher logs in on its own.
			ShareprefenceUtil.setLoginUserName(app, "zhangsan");
			ShareprefenceUtil.setLoginPassword(app, "123456");
		}
		home = launch();
		assertEquals(PKG + "ui.HomeActivity", home.getClass().getName());
		String name = logIn ? "张三" : app.getString(R.string.Setting_guest);
		// The greeting name differs: 张三 when logged in, the guest string otherwise.
		assertTrue(waitUntil(() -> texts(home).contains(name), 5000));
		assertEquals(logIn ? "zhangsan" : "guest", ShareprefenceUtil.getUser(app));
	}

	@After
	public void leaveHome() {
		// Skips the teardown when start never ran.
		if (home != null) {
			destroy(home);
		}
	}

	/** 首页的设置按钮 → 设置界面的一行 → 对应界面 */
	Activity fromSettings(int rowId) {
		home.findViewById(R.id.home_setting_btnlayout).performClick();
		// The settings screen is opened only to click its row and is destroyed right after; the
		// caller owns and destroys the returned screen.
		Activity settings = open(shadowOf(home).getNextStartedActivity());
		settings.findViewById(rowId).performClick();
		Activity next = open(shadowOf(settings).getNextStartedActivity());
		destroy(settings);
		return next;
	}

	/**
	 * Returns the first wallpaper marked selected in the local database, or null when none is.
	 */
	WallpaperEntity selected() {
		for (WallpaperEntity w : WallpaperDBManager.getInstance(app).getWallpaperList()) {
			if (w.isSelected()) {
				return w;
			}
		}
		return null;
	}

	static void destroy(Activity activity) {
		// Runs onDestroy through Instrumentation rather than finishing the activity.
		new Instrumentation().callActivityOnDestroy(activity);
	}
}
