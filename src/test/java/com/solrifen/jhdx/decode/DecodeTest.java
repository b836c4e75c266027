/*
 * Drives the scanner under Robolectric. openScanner walks from the launch screen through the home
 * grid into Decoding and forces a preview surface. shoot paints a generated code into a synthetic
 * NV21 frame and feeds it to the camera callback until the scanner starts a result screen. result
 * opens ScanResultText directly with a given text, so the classification tests skip the camera.
 * The scanner and camera fields are filled by openScanner, which must run before shoot.
 */
package com.solrifen.jhdx.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.decode.Decoding;
import com.solrifen.jhdx.app.decode.ScanResultText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** 扫一扫（主页 app 0023，DECODING 动作）与扫描结果的分类 */
public class DecodeTest extends AppTest {

	private Activity scanner;
	private Camera camera;

	/** 从启动页进主页，点九宫格的“扫一扫”(app 0023)，打开它启动的界面，然后由系统建好预览面 */
	private void openScanner() {
		Activity home = launch();
		assertTrue(texts(home), waitUntil(() -> texts(home).contains("扫一扫"), 5000));
		click(home, "扫一扫");
		scanner = open(shadowOf(home).getNextStartedActivity());
		assertEquals(Decoding.class, scanner.getClass());
		// The camera is read from the activity's private field "camera" by reflection, so renaming
		// that field breaks this helper.
		camera = ReflectionHelpers.getField(scanner, "camera");
		SurfaceView preview = scanner.findViewById(R.id.preview_view);
		// Emitting surfaceChanged on the fake holder is what lets the activity start its preview;
		// without it the isPreviewing check fails and shoot has no camera to feed.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
		assertTrue(shadowOf(camera).isPreviewing());
	}

	/** 相机连续送同一帧（NV21），返回扫描页打开的结果页；没有则 null */
	private Intent shoot(BitMatrix code) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 is a full-size luma plane followed by an interleaved chroma plane half that size,
		// so a 640x480 preview needs 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// Luma 255 makes every pixel white, and chroma 128 is neutral, so the frame is a plain
		// white background.
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		// 竖屏显示（顺时针90度）时码在屏幕正中：屏幕(sx,sy) = 帧(h-1-py, px)
		int x0 = (h - code.getWidth()) / 2, y0 = (w - code.getHeight()) / 2;
		// Only dark modules are written, as luma 0. With w=640, h=480 and a 200x200 code, x0 = 140
		// and y0 = 220, so module (0,0) lands at row 339, column 220.
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(h - 1 - x0 - x) * w + y0 + y] = 0;
				}
			}
		}
		// Up to 20 deliveries, each followed by a 100 ms wait for a started activity, give the
		// decoder about two seconds; null means nothing was decoded.
		for (int i = 0; i < 20; i++) {
			shadowOf(camera).invokePreviewCallback(frame);
			Intent next = waitForNext(scanner, 100);
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private Activity result(String text) {
		return open(new Intent(app, ScanResultText.class).putExtra(Decoding.TEXT_RESULT, text));
	}

	@Test
	public void qrCodeInFrameOpensResultThatBrowsesUrl() throws Exception {
		openScanner();
		// A 1x1 matrix with no set bit leaves the frame blank, so no result screen may start.
		assertNull(shoot(new BitMatrix(1)));
		Intent found = shoot(new QRCodeWriter().encode("http://127.0.0.1/bus", BarcodeFormat.QR_CODE, 200, 200));
		assertEquals("http://127.0.0.1/bus", found.getStringExtra(Decoding.TEXT_RESULT));
		// A found code also finishes the scanner.
		assertTrue(scanner.isFinishing());
		Activity shown = open(found);
		assertTrue(texts(shown).contains(app.getString(R.string.url) + "\nhttp://127.0.0.1/bus"));
		shown.findViewById(R.id.text_result).performClick();
		Intent browse = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1/bus", browse.getDataString());
	}

	@Test
	public void barcodeAcrossTheScreenIsReadAsBarCode() throws Exception {
		openScanner();
		// The 300x100 EAN-13 is wider than it is tall, so once mapped its bars lie across the
		// portrait screen.
		Intent found = shoot(new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 300, 100));
		assertEquals("6901234567892", found.getStringExtra(Decoding.TEXT_RESULT));
		assertTrue(texts(open(found)).contains(app.getString(R.string.bar_code) + "\n6901234567892"));
	}

	@Test
	public void mecardShowsNameAndFieldsAndDialsTel() {
		// The MECARD text is split into name, mobile and e-mail, each shown with its label;
		// tapping the tel view asks to dial with a tel: URI.
		Activity card = result("MECARD:N:张三;TEL:13800000000;EMAIL:zs@example.com;;");
		String t = texts(card);
		assertTrue(t, t.contains(app.getString(R.string.name) + "张三") && t.contains(app.getString(R.string.mobile) + "13800000000") && t.contains("zs@example.com"));
		card.findViewById(R.id.tel).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
	}

	@Test
	public void otherTextIsPlainText() {
		assertTrue(texts(result("校园一卡通 2024")).contains(app.getString(R.string.text) + "\n校园一卡通 2024"));
		// A lone signed decimal is still labelled as a bar code, while text with letters or CJK
		// characters, even next to digits, is labelled as plain text.
		assertTrue(texts(result("-12.5")).contains(app.getString(R.string.bar_code)));
		assertTrue(texts(result("CARD 2024 校园卡")).contains(app.getString(R.string.text) + "\nCARD 2024 校园卡"));
	}
}
