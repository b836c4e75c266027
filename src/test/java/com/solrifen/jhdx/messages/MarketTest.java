/*
 * Exercises the home grid's app pages and the app market against the shared test server. Helpers
 * find the market's nameless grid cell, read a market row's install-button label as its state, and
 * look up stored apps by code in the app-list database. Tests edit the server's apps JSON in place
 * through setVersion and setZipPath to offer an update or a missing package. restoreVersions puts
 * those entries back after each test, so later tests see version 1 and the working zip path.
 * downloadThreadParked scans the stacks of all live threads to check that download threads leave
 * their message loop once done.
 */
package com.solrifen.jhdx.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.AppMarketDownloadManager;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.ui.AppMarketActivity;
import com.solrifen.jhdx.ui.DetailActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: app pages, the app market, org apps and the map app, from the home grid. */
@Config(qualifiers = "zh-rCN")
public class MarketTest extends AppTest {

	private Activity launchAsZhangsan() {
		// The login name and password are stored before launch so the home loads that user's grid;
		// 通讯录 appearing marks the grid as filled.
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
		Activity home = launch();
		assertTrue(waitUntil(() -> texts(home).contains("通讯录"), 5000));
		return home;
	}

	/** The home cell without a name: the market's "+". */
	private static View marketCell(View view) {
		// Depth-first search for the first grid image cell whose name label is not visible. It
		// returns null if there is none, and openMarket then fails with a NullPointerException.
		if (view.getId() == R.id.home_viewpager_gridview_item_imglayout
				&& view.findViewById(R.id.home_viewpager_gridview_item_name).getVisibility() != View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = marketCell(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Activity openMarket(Activity home) {
		marketCell(home.getWindow().getDecorView()).performClick();
		Activity market = open(shadowOf(home).getNextStartedActivity());
		assertEquals(AppMarketActivity.class, market.getClass());
		// Rows are read from laid-out list children, so the market counts as ready only once 课程表
		// is shown.
		assertTrue(waitUntil(() -> texts(market).contains("课程表"), 5000));
		return market;
	}

	/** The install button on the app's row. */
	private static Button button(Activity market, String name) {
		// Only rows currently laid out as ListView children are searched, so an app scrolled off
		// screen is reported as missing.
		ListView list = (ListView) market.findViewById(R.id.appmarket_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.appmarket_adapter_appname)).getText().toString())) {
				return (Button) row.findViewById(R.id.appmarket_adapter_installbtn);
			}
		}
		// The failure message carries every text of the market, so a missing row can be diagnosed.
		throw new AssertionError("no row " + name + " in\n" + texts(market));
	}

	private static String state(Activity market, String name) {
		// The state is the button label, for example 安装, 更新, 卸载 or 无权限.
		return button(market, name).getText().toString();
	}

	private HomeAppEntity row(String code) {
		// A linear scan of the stored app list. Null means the app is not stored, which the
		// uninstall checks rely on.
		for (HomeAppEntity e : ApplistDBManager.getInstance(app).getAppList()) {
			if (code.equals(e.getCodeApp())) {
				return e;
			}
		}
		return null;
	}

	@After
	public void restoreVersions() throws Exception {
		// The server data is edited in place, so without this reset after each test, passed or
		// failed, a changed version or zip path would leak into the next test.
		setVersion("2001", "1");
		setVersion("3001", "1");
		setZipPath("2001", "sid/marketService/vid/download/2001.zip");
	}

	private void setVersion(String idApp, String version) throws Exception {
		// Every entry with a matching idApp is changed in the server's live data, so the next
		// request already sees the new version.
		JSONArray apps = server.data().getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			if (idApp.equals(a.getString("idApp"))) {
				a.put("version", version);
			}
		}
	}

	private void setZipPath(String idApp, String zipPath) throws Exception {
		JSONArray apps = server.data().getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (idApp.equals(apps.getJSONObject(i).getString("idApp"))) {
				apps.getJSONObject(i).put("zipPath", zipPath);
			}
		}
	}

	/** A download thread still parked in a message loop after its download ended. */
	private static boolean downloadThreadParked() {
		// Looks for any stack that is inside Looper.loop and also has a frame of
		// AppMarketDownloadManager; requiring both keeps the main looper and unrelated threads
		// out.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			String frames = Arrays.toString(stack);
			if (frames.contains("android.os.Looper.loop") && frames.contains(AppMarketDownloadManager.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Taps the home cell and returns the page DetailActivity is asked to load. */
	private String page(Activity home, String name) {
		// The tap must start DetailActivity with the cell's name in "titletext"; the page address
		// in "html" is what this returns.
		click(home, name);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(name, next.getStringExtra("titletext"));
		return next.getStringExtra("html");
	}

	private static String read(File f) throws Exception {
		// Files are decoded as UTF-8 because the pages hold Chinese text.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void appPagesOpenTheirMappedUrl() throws Exception {
		Activity home = launch();
		assertTrue(waitUntil(() -> texts(home).contains("校历"), 5000));

		String calendar = page(home, "校历");
		// 校历 maps to a bundled asset page; DetailActivity is then opened with the same extras to
		// check that its WebView loads that address.
		assertEquals("file:///android_asset/apps/calendar/index.html", calendar);
		try (InputStream in = app.getAssets().open("apps/calendar/index.html")) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("9月2日开学"));
		}
		Intent intent = new Intent(app, DetailActivity.class).putExtra("html", calendar).putExtra("titletext", "校历");
		Activity detail = open(intent);
		assertEquals(calendar, shadowOf((android.webkit.WebView) detail.findViewById(R.id.detail_webview)).getLastLoadedUrl());
		assertTrue(texts(detail).contains("校历"));

		String library = page(home, "图书馆");
		// 图书馆 maps to a page on the test server, which is fetched to check that it is served.
		assertEquals(server.url() + "static/apps/library.html", library);
		try (InputStream in = new URL(library).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("开放时间"));
		}
		assertEquals("http://jwc.campus.example/", page(home, "教务在线"));
	}

	@Test
	public void marketInstallsUpdatesAndUninstallsAndHomeFollows() throws Exception {
		Activity home = launchAsZhangsan();
		assertFalse(texts(home).contains("课程表"));
		Activity market = openMarket(home);
		assertEquals("安装", state(market, "课程表"));
		// 成绩录入 shows 无权限; the end of this test checks that tapping it starts no download.
		assertEquals("无权限", state(market, "成绩录入"));

		button(market, "课程表").performClick();
		// Installing runs in the background, so the label is polled until it reads 卸载; the stored
		// version then equals the server's version 1.
		assertTrue(waitUntil(() -> "卸载".equals(state(market, "课程表")), 10000));
		assertEquals("1", row("timetable").getVersion());
		assertTrue(waitUntil(() -> texts(home).contains("课程表"), 5000));
		String timetable = page(home, "课程表");
		// An installed app is unpacked under MyConstant.JS_ZIP_PATH in a folder named by its code,
		// and its index.html is opened.
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/timetable/index.html", timetable);
		File page = new File(timetable.substring("file://".length()));
		assertTrue(read(page).contains("高等数学"));

		// Raising the server version to 2 and reopening the market turns the label to 更新; the
		// update overwrites the same index.html, which then holds v2.
		setVersion("2001", "2");
		market.finish();
		Activity market2 = openMarket(home);
		assertEquals("更新", state(market2, "课程表"));
		button(market2, "课程表").performClick();
		assertTrue(waitUntil(() -> "卸载".equals(state(market2, "课程表")), 10000));
		assertTrue(read(page).contains("v2"));
		assertEquals("2", row("timetable").getVersion());
		assertTrue("the download threads end", waitUntil(() -> !downloadThreadParked(), 2000));

		click(home, "通知公告"); // home's download question, closed by the back key
		ShadowDialog.getLatestDialog().onBackPressed();
		button(market2, "课程表").performClick();
		// The question is the uninstall string followed by the app name and " ?"; confirming
		// removes the stored row and the home cell.
		assertEquals(app.getString(R.string.AppMarketList_affirm_unload) + "课程表 ?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> "安装".equals(state(market2, "课程表")), 5000));
		assertEquals(null, row("timetable"));
		assertTrue(waitUntil(() -> !texts(home).contains("课程表"), 5000));

		// 禁用的应用点了也不下载
		button(market2, "成绩录入").performClick();
		// No grades row may appear, so this waitUntil is expected to run its full second and
		// return false.
		assertFalse(waitUntil(() -> row("grades") != null, 1000));
		assertEquals("无权限", state(market2, "成绩录入"));
	}

	@Test
	public void orgAppDownloadsFromHomeAndTheMarketCanRemoveIt() throws Exception {
		Activity home = launchAsZhangsan();
		click(home, "通知公告");
		TextView dialogText = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content);
		// Tapping an org app that is not downloaded asks whether to download it; confirming
		// fetches it until isDownloaded is 1.
		assertEquals("通知公告" + app.getString(R.string.HomeGridView_new_download), dialogText.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> row("notice") != null && row("notice").isDownloaded() == 1, 10000));
		// waitUntil with a condition that never holds only pauses for 200 ms before the page is
		// opened.
		waitUntil(() -> false, 200);
		String notice = page(home, "通知公告");
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/notice/index.html", notice);
		assertTrue(read(new File(notice.substring("file://".length()))).contains("闭馆维护"));
		assertTrue("the download thread ends", waitUntil(() -> !downloadThreadParked(), 2000));

		// 服务器上有了新版本：下次进首页提示更新，确认后下载新包
		setVersion("3001", "2");
		// A fresh launch reads the raised version, so the same tap now asks to update; confirming
		// stores version 2 and clears needUpdate.
		Activity home2 = launchAsZhangsan();
		click(home2, "通知公告");
		assertEquals("通知公告" + app.getString(R.string.HomeGridView_new_update),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> "2".equals(row("notice").getVersion()) && row("notice").getNeedUpdate() == 0, 10000));
		assertTrue(read(new File(notice.substring("file://".length()))).contains("v2"));

		// 市场里：组织应用已下载即可卸载；卸载后首页不再显示
		Activity market = openMarket(home2);
		// An org app that is downloaded shows 卸载 in the market; removing it also takes it off the
		// home grid.
		assertEquals("卸载", state(market, "通知公告"));
		button(market, "通知公告").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> "安装".equals(state(market, "通知公告")), 5000));
		assertTrue(waitUntil(() -> !texts(home2).contains("通知公告"), 5000));
	}

	@Test
	public void failedDownloadOrUnpackingIsToldAndTheAppCanBeTriedAgain() throws Exception {
		Activity home = launchAsZhangsan();
		// A zip path the server does not have makes the download fail with the server-exception
		// toast, and the button returns to 安装.
		setZipPath("2001", "sid/marketService/vid/download/9999.zip");
		Activity market = openMarket(home);
		button(market, "课程表").performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.public_server_exception).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(waitUntil(() -> "安装".equals(state(market, "课程表")), 5000));
		assertTrue("the download thread ends", waitUntil(() -> !downloadThreadParked(), 2000));
		market.finish();

		// 解压不了：应用目录处已有同名文件
		setZipPath("2001", "sid/marketService/vid/download/2001.zip");
		// A plain file named after an app's folder blocks unpacking, for timetable from the market
		// and for notice from the home. The market toast only has to start with the
		// decompression-failure text.
		File clash = new File(MyConstant.JS_ZIP_PATH, "timetable");
		clash.getParentFile().mkdirs();
		assertTrue(clash.createNewFile() && new File(MyConstant.JS_ZIP_PATH, "notice").createNewFile());
		Activity market2 = openMarket(home);
		button(market2, "课程表").performClick();
		assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.AppMarketList_decompression_fail)), 10000));
		assertTrue(waitUntil(() -> "安装".equals(state(market2, "课程表")), 5000));
		market2.finish();

		click(home, "通知公告");
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.HomeGridView_update_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After a failed update from the home, the cell stays on the grid.
		assertTrue(texts(home).contains("通知公告"));
	}

	@Test
	public void mapAppInstallsThePlaceholderOrStartsTheMapPackage() throws Exception {
		Activity home = launch();
		assertTrue(waitUntil(() -> texts(home).contains("移动GIS"), 5000));
		click(home, "移动GIS");
		// With no map package installed, the tap asks to install an APK copied from
		// assets/map.apk; the copy read as UTF-8 must equal the asset.
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		try (InputStream in = app.getAssets().open("map.apk")) {
			assertEquals(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), read(apk));
		}

		// Once the package is registered with the shadow package manager, the same tap starts the
		// map activity instead.
		PackageInfo map = new PackageInfo();
		map.packageName = "icampus.jhunoem";
		shadowOf(app.getPackageManager()).installPackage(map);
		click(home, "移动GIS");
		assertEquals("icampus.maps.activity.CampusNavActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** A package whose files sit in subfolders with no folder entries of their own unpacks into the apps folder. */
	@Test
	public void unzipMakesTheFoldersOfItsFiles() throws Exception {
		File zip = new File(app.getCacheDir(), "site.zip");
		// The zip holds a single file entry under site/css with no folder entries, so unZipFolder
		// has to create the parent folders itself.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("site/css/main.css"));
			out.write("body{}".getBytes("UTF-8"));
		}
		File apps = new File(app.getCacheDir(), "apps");
		FileManager.unZipFolder(zip.getPath(), apps.getPath());
		assertEquals("body{}", read(new File(apps, "site/css/main.css")));
	}
}
