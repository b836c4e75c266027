package com.solrifen.jhdx.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the app market, app pages, org apps and the map app. */
@Config(qualifiers = "zh-rCN")
public class MarketTest extends AppTest {

	/** The app's start as zhangsan (the splash logs in by the saved name and password); home is not built yet. */
	private void startAsZhangsan() {
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())).finish();
		assertTrue(waitUntil(() -> ShareprefenceUtil.getToken(app) != null && ShareprefenceUtil.getToken(app).length() > 0, 5000));
	}

	private Activity openMarket() {
		Activity market = open(new Intent("com.solrifen.jhdx.action.AppMarketActivity"));
		assertTrue(waitUntil(() -> texts(market).contains("课程表"), 5000));
		return market;
	}

	/** The install button on the app's row. */
	private static Button button(Activity market, String name) {
		ListView list = (ListView) market.findViewById(R.id.appmarket_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.appmarket_adapter_appname)).getText().toString())) {
				return (Button) row.findViewById(R.id.appmarket_adapter_installbtn);
			}
		}
		throw new AssertionError("no row " + name + " in\n" + texts(market));
	}

	private static String state(Activity market, String name) {
		return button(market, name).getText().toString();
	}

	private HomeAppEntity row(String code) {
		for (HomeAppEntity e : ApplistDBManager.getInstance(app).getAppList()) {
			if (code.equals(e.getCodeApp())) {
				return e;
			}
		}
		return null;
	}

	private void setVersion(String idApp, String version) throws Exception {
		JSONArray apps = server.data().getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			if (idApp.equals(a.getString("idApp"))) {
				a.put("version", version);
			}
		}
	}

	@Test
	public void marketInstallsUpdatesAndUninstalls() throws Exception {
		startAsZhangsan();
		Activity market = openMarket();
		assertEquals("安装", state(market, "课程表"));
		assertEquals("安装", state(market, "通知公告"));
		assertEquals("无权限", state(market, "成绩录入"));

		button(market, "课程表").performClick();
		Activity m = market;
		assertTrue(waitUntil(() -> "卸载".equals(state(m, "课程表")), 10000));
		File page = new File(MyConstant.JS_ZIP_PATH, "timetable/index.html");
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("高等数学"));
		assertEquals("1", row("timetable").getVersion());

		setVersion("2001", "2");
		market.finish();
		market = openMarket();
		assertEquals("更新", state(market, "课程表"));
		button(market, "课程表").performClick();
		Activity m2 = market;
		assertTrue(waitUntil(() -> "卸载".equals(state(m2, "课程表")), 10000));
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("v2"));
		assertEquals("2", row("timetable").getVersion());

		button(market, "课程表").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> "安装".equals(state(m2, "课程表")), 5000));
		assertEquals(null, row("timetable"));

		// 禁用的应用点了也不下载
		button(market, "成绩录入").performClick();
		assertFalse(waitUntil(() -> row("grades") != null, 1000));
		assertEquals("无权限", state(market, "成绩录入"));
	}
}
