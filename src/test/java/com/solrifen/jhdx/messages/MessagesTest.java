package com.solrifen.jhdx.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.ui.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: push messages and their settings. */
@Config(qualifiers = "zh-rCN")
public class MessagesTest extends AppTest {

	/** The app's start (the splash applies the server address setting); home is not built yet. */
	private void start() {
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())).finish();
	}

	private Activity openSettings() {
		Activity settings = open(new Intent("com.solrifen.jhdx.action.MessageSettingActivity"));
		TextView hours = (TextView) settings.findViewById(R.id.message_setting_timearea);
		assertTrue(waitUntil(() -> hours.getText().length() > 0, 5000));
		return settings;
	}

	private static String hours(Activity settings) {
		return ((TextView) settings.findViewById(R.id.message_setting_timearea)).getText().toString();
	}

	private static int switchImage(Activity settings) {
		return shadowOf(settings.findViewById(R.id.message_setting_msgbtn).getBackground()).getCreatedFromResId();
	}

	/** Drags the wheel, as a finger does, until it shows the item. */
	private static void spin(WheelView wheel, int item) {
		long t = SystemClock.uptimeMillis();
		float y = 100;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 2000 && wheel.getCurrentItem() != item; i++) {
			y += wheel.getCurrentItem() < item ? -5 : 5;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static void chooseHours(Activity settings, int begin, int end) {
		settings.findViewById(R.id.message_setting_msgtimelayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		spin((WheelView) dialog.findViewById(R.id.wheelview_begin), begin);
		spin((WheelView) dialog.findViewById(R.id.wheelview_end), end);
		dialog.findViewById(R.id.wheelview_okbtn).performClick();
	}

	@Test
	public void messageSettingsAreKeptByTheServer() {
		start();
		Activity settings = openSettings();
		assertEquals("8:00-21:00", hours(settings));
		assertEquals(R.drawable.bt_on, switchImage(settings));

		chooseHours(settings, 9, 18);
		assertTrue(waitUntil(() -> app.getString(R.string.public_alter_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		settings.finish();
		settings = openSettings();
		assertEquals("9:00-18:00", hours(settings));

		// 结束不晚于开始：不提交
		chooseHours(settings, 20, 7);
		assertEquals(app.getString(R.string.MessageSetting_end_begin), ShadowToast.getTextOfLatestToast());

		// 关闭接收后，服务器拒绝设置时段
		ShadowToast.reset();
		settings.findViewById(R.id.message_setting_msgbtnlayout).performClick();
		Activity s = settings;
		assertTrue(waitUntil(() -> switchImage(s) == R.drawable.bt_off, 5000));
		ShadowDialog.getLatestDialog().dismiss();
		chooseHours(settings, 10, 12);
		assertTrue(waitUntil(() -> "消息接收已关闭，不能设置时段".equals(ShadowToast.getTextOfLatestToast()), 5000));
		settings.finish();
		settings = openSettings();
		assertEquals("9:00-18:00", hours(settings));
		assertEquals(R.drawable.bt_off, switchImage(settings));
	}
}
