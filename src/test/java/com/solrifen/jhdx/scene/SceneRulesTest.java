/*
 * Checks SceneParseJson against the raw replies of the stub server's scene service, and checks the
 * scene screen's area|category filter. get builds each URL as server.url() +
 * "sid/schoolViewService/vid/" + service, reads it with read and decodes UTF-8. Errors go through
 * errListener into `errors`; each test removes the messages it expects and then asserts the list
 * is empty. applyHttpUrl runs before every test so HttpHelper and SceneHttpHelper point at the
 * saved URL.
 */
package com.solrifen.jhdx.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.common.SceneParseJson;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgObj;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.ui.widget.wheeltext.DatePickWheelDialog;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules the scene jobs rest on: SceneParseJson on the server's replies, the filter's area|category split. */
@Config(qualifiers = "zh-rCN")
public class SceneRulesTest extends AppTest {

	private final List<String> errors = new ArrayList<String>();
	/**
	 * Each reported error message is appended to `errors` in order.
	 */
	private final SceneParseJson.SceneParseErrListener errListener = errors::add;

	@Before
	public void applyHttpUrl() {
		HttpHelper.HEAD_URL = ShareprefenceUtil.getHttpURL(app);
		// HEAD_URL must be set before resetHttpUrl, which the scene helper uses to take up the new
		// base.
		SceneHttpHelper.resetHttpUrl();
	}

	@Test
	public void listRepliesParse() throws Exception {
		SceneCameraImgObj first = SceneParseJson.parseCameraimg(get("index?pageNo=1&area=null&type=null"), errListener);
		assertEquals(8, first.getTotal());
		// Page 1 holds 6 of 8 photos, so the next page is 2.
		assertEquals(2, first.getNextPage());
		assertEquals(6, first.getImgList().size());
		assertEquals("老校门", first.getImgList().get(0).getName());
		assertEquals(300, first.getImgList().get(0).getWidth());
		assertEquals(2, first.getSchoolAreaList().size());
		assertEquals("风景", first.getCategory().get(0).getName());

		SceneCameraImgObj last = SceneParseJson.parseCameraimg(get("index?pageNo=2&area=null&type=null"), errListener);
		// Page 2 adds the last 2 (6 + 2 = 8), and a next page of 0 means none follows.
		assertEquals("no next page", 0, last.getNextPage());
		assertEquals(2, last.getImgList().size());

		SceneCameraImgObj filtered = SceneParseJson.parseCameraimg(get("index?pageNo=1&area=02&type=1"), errListener);
		assertEquals(1, filtered.getTotal());
		assertEquals("东湖晚霞", filtered.getImgList().get(0).getName());

		assertEquals("25", SceneParseJson.parseCameraimg(get("hotList?pageNo=1"), errListener).getImgList().get(0).getZan());

		// A refused reply parses to null, and the refusal text goes to the listener.
		assertNull("a guest has no photos of his own", SceneParseJson.parseCameraimg(get("myImgList?pageNo=1"), errListener));
		assertEquals("请先登录", errors.remove(0));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void likeAndReportOncePerDevice() throws Exception {
		// The first like returns 1, and the same regterm and idImage repeated returns -1 with a
		// message.
		assertEquals(1, SceneParseJson.zan(get("zan?regterm=A&idImage=5"), errListener));
		assertEquals(-1, SceneParseJson.zan(get("zan?regterm=A&idImage=5"), errListener));
		assertEquals("您已经赞过了", errors.remove(0));
		assertTrue(SceneParseJson.jubao(get("report?regterm=A&idImage=5"), errListener));
		assertFalse(SceneParseJson.jubao(get("report?regterm=A&idImage=5"), errListener));
		assertEquals("您已经举报过了", errors.remove(0));

		// regterm A has liked and reported image 5, so both flags are false; B has done neither,
		// so both are true.
		assertArrayEquals(new boolean[] { false, false }, SceneParseJson.isCanJuabo(get("canZanOrReport?regterm=A&idImage=5"), errListener));
		assertArrayEquals(new boolean[] { true, true }, SceneParseJson.isCanJuabo(get("canZanOrReport?regterm=B&idImage=5"), errListener));

		assertFalse("only its owner deletes a photo", SceneParseJson.deleteMyphoto(get("delImages?idImage=5"), errListener));
		assertEquals("请先登录", errors.remove(0));
		assertTrue(errors.isEmpty());
	}

	/** A guest's upload: the reply's top-level success is false, so the sender hears 12547. */
	@Test
	public void refusedUploadFails() throws Exception {
		File photo = File.createTempFile("scene", ".png");
		// Copies the server's static photo into a temp file for upload.
		try (InputStream in = new URL(server.url() + "static/photo.png").openStream(); FileOutputStream out = new FileOutputStream(photo)) {
			out.write(read(in));
		}
		List<Integer> heard = new ArrayList<Integer>();
		// Records each message's what on the main looper so the test can wait for it.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(msg.what);
			}
		};
		SceneHttpHelper.uploadPhoto(handler, app, photo, -1.0, -1.0, "01", "1", "desc");
		assertTrue(waitUntil(() -> heard.contains(12547), 5000));
	}

	/** The filter's "area|category": the area narrows by campus, the category by type; "all" narrows nothing. */
	@Test
	public void filterSplitsAreaAndCategory() {
		Activity scene = open(new Intent("com.solrifen.jhdx.action.SceneActivity"));
		assertTrue(waitUntil(() -> texts(scene).contains("2013-04-08 16:00"), 5000));

		// Zone 0 with type 2 drops the 04-07 20:30 photo and leaves the three listed, newest
		// first.
		filter(scene, 0, 2);
		assertTrue(waitUntil(() -> !texts(scene).contains("2013-04-07 20:30"), 5000));
		assertTrue("all campuses' buildings", texts(scene).contains("2013-04-08 16:00\n2013-04-05 14:20\n2013-04-02 09:10\n"));

		filter(scene, 2, 0);
		assertTrue(waitUntil(() -> !texts(scene).contains("2013-04-08 16:00"), 5000));
		assertTrue("all of the East campus", texts(scene).contains("2013-04-07 20:30\n2013-04-05 14:20\n2013-04-03 18:05\n"));
	}

	/**
	 * Opens the dialog through its "校区|分类" label, sets both wheels, then confirms with OK.
	 */
	private void filter(Activity scene, int zone, int type) {
		click(scene, "校区|分类");
		DatePickWheelDialog dialog = (DatePickWheelDialog) ShadowDialog.getLatestDialog();
		dialog.getZone().setCurrentItem(zone);
		dialog.getType().setCurrentItem(type);
		dialog.findViewById(R.id.wheeltext_okbtn).performClick();
	}

	/** A scene service's reply, as the app receives it. */
	private String get(String service) throws Exception {
		try (InputStream in = new URL(server.url() + "sid/schoolViewService/vid/" + service).openStream()) {
			return new String(read(in), "UTF-8");
		}
	}

	/**
	 * Reads to end of stream in 4096-byte chunks; the caller's try-with-resources closes the
	 * stream.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
