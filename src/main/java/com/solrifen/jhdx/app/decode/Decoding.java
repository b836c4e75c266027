/*
 * Scans a QR code or barcode from the rear camera preview and opens ScanResultText with the
 * decoded text. The camera is opened in onResume and released in onPause. Preview is started by
 * whichever of surfaceChanged or onResume finds both a camera and a surface. While one frame is
 * still decoding, new frames are skipped. Otherwise a background thread crops the scan band,
 * rotates it and runs zxing, then posts the result back through handler.
 */
package com.solrifen.jhdx.app.decode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.solrifen.jhdx.R;

import java.io.IOException;

/**
 * 扫一扫：后置摄像头预览，ScanView画扫描框，框内的二维码/条形码解码后交给ScanResultText显示
 */
public class Decoding extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "Decoding";
	/** 解码结果(传给ScanResultText) */
	public static final String TEXT_RESULT = "text_result";

	private Camera camera;
	private ScanView scanView;
	private MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set in onPreviewFrame and cleared by the runnable posted to handler, both on the main
	 * thread, so only one frame decodes at a time.
	 */
	private boolean decoding = false; // 正在解码一帧
	/**
	 * Used by decode to map the scan box's screen rows onto preview-frame columns.
	 */
	private int sHeight; // 手机屏幕的高
	private SurfaceHolder surfaceHolder; // 已建好的预览面，没有为null
	private Handler handler = new Handler();

	// 扫描框的动画
	private Runnable drawRunnable = new Runnable() {
		public void run() {
			scanView.drawScanView();
			handler.postDelayed(this, 50);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decoding);
		scanView = (ScanView) findViewById(R.id.scan_view);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		sHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws if the camera cannot be opened and returns null if there is no
			// back camera; both cases end in the toast and finish.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera", e);
		}
		if (camera == null) {
			Toast.makeText(this, R.string.decoding_camera_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// This rotates only the on-screen preview; frame data still arrive in landscape, which is
		// why decode rotates them.
		camera.setDisplayOrientation(90); // 竖屏
		handler.post(drawRunnable);
		if (surfaceHolder != null) { // 预览面还在(如只被对话框挡住)
			startPreview(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(drawRunnable);
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Kept so that onResume can restart the preview on the same surface after a pause.
		surfaceHolder = holder;
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * 在预览面上开始预览，每一帧交给onPreviewFrame
	 */
	private void startPreview(SurfaceHolder holder) {
		// If the surface is ready before the camera is open, this does nothing and onResume starts
		// the preview later.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "preview display", e);
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	/**
	 * 每一帧预览(NV21)：上一帧解完才解下一帧，在后台线程解码
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread() {
			public void run() {
				final String text = decode(data, width, height);
				handler.post(new Runnable() {
					public void run() {
						// Nothing was found, so clearing the flag lets the next frame be tried.
						// After a success the flag stays set, so no new decode starts before
						// finish.
						if (text == null) {
							decoding = false;
						} else {
							Intent intent = new Intent(Decoding.this, ScanResultText.class);
							intent.putExtra(TEXT_RESULT, text);
							startActivity(intent);
							finish();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 解码扫描框内的部分：屏幕上的y(从H/3-50到2H/3+50)对应横向预览帧的x，
	 * 先转成竖屏方向(顺时针90度)再交给zxing，返回文字，解不出为null
	 */
	private String decode(byte[] data, int width, int height) {
		// Example: sHeight 1200 and width 1280 give left = 1280*350/1200 = 373 and right =
		// 1280*850/1200 = 906, a band 533 columns wide.
		int left = Math.max(0, width * (sHeight / 3 - 50) / sHeight);
		int right = Math.min(width, width * (sHeight / 3 * 2 + 50) / sHeight);
		int frameWidth = right - left;
		byte[] rotated = new byte[frameWidth * height];
		for (int y = 0; y < height; y++) {
			for (int x = left; x < right; x++) {
				// Source pixel (x, y) goes to row x-left and column height-1-y of a buffer height
				// pixels wide, turning the band 90° clockwise. Only the luminance plane, the first
				// width*height bytes, is read.
				rotated[(x - left) * height + height - 1 - y] = data[y * width + x];
			}
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated,
				height, frameWidth, 0, 0, height, frameWidth, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// One reader serves every frame, so it is reset after each attempt, whether a code was
			// found or not.
			reader.reset();
		}
	}
}
