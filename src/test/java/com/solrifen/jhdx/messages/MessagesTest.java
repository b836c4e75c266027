package com.solrifen.jhdx.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.WindowManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.alarm.AlarmHelper;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.ui.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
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

	@Test
	public void conferenceAlarmRingsAtItsTimeWithItsMessage() throws Exception {
		// 没有调用者（gaps §3-9）：直接用 AlarmHelper 定一个会议提醒
		long at = System.currentTimeMillis() + 3600000;
		AlarmHelper.getInstance(app).openAlarm(7, at, "14:00 学院例会 主楼305");
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(at, alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// 到时间：广播经清单里的 AlarmReceiver 弹出提醒框，并取消该闹钟
		alarm.operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		View dialog = wm.getViews().get(wm.getViews().size() - 1);
		assertEquals("14:00 学院例会 主楼305", ((TextView) dialog.findViewById(R.id.alarm_dialog_title)).getText().toString());
		assertEquals(null, shadowOf(am).getNextScheduledAlarm());
		dialog.findViewById(R.id.alarm_dialog_cancelbtn).performClick();
		assertTrue(!wm.getViews().contains(dialog));
	}

	private static List<PushMessageEntity> messages(String app, int from, int count) {
		List<PushMessageEntity> list = new ArrayList<PushMessageEntity>();
		for (int i = from; i < from + count; i++) {
			PushMessageEntity m = new PushMessageEntity();
			m.setIdPushmsg("t" + i);
			m.setIdApp(app);
			m.setNameApp("app" + app);
			m.setTitle("title" + i);
			m.setContPushmsg("content" + i);
			m.setParam("");
			m.setTimePush(String.valueOf(1000L + i));
			list.add(m);
		}
		return list;
	}

	@Test
	public void unreadCountsAndPagesOfSavedMessages() {
		MessageManage a = new MessageManage(app, "a");
		a.saveMessage(messages("0000", 0, 8));
		a.saveMessage(messages("0012", 8, 4));
		new MessageManage(app, "b").saveMessage(messages("0000", 100, 2));

		assertEquals(12, a.getNewsNum());
		assertEquals(1011, a.getNewmsgTime());
		assertEquals(12, a.getTotalMsgNumberByID("a", null));
		assertEquals(4, a.getUnReadNumberByID("a", "0012"));
		List<PushMessageEntity> page1 = a.getAllPushMessage("a", 1);
		assertEquals(10, page1.size());
		assertEquals("t11", page1.get(0).getIdPushmsg()); // 新的在前
		assertEquals(2, a.getAllPushMessage("a", 2).size());

		a.setPushMessageToRead("a", "0012");
		assertEquals(8, a.getNewsNum());
		assertEquals(0, a.getUnReadNumberByID("a", "0012"));
		assertEquals(4, a.getReadPushMessageList("a", "0012", 1).size());
		assertEquals(0, a.getReadPushMessageList("a", "0000", 1).size());
		int apps = 0;
		for (MessageNumberEntity e : a.getMessageNumberList("a")) {
			apps++;
			assertEquals(e.getIdApp().equals("0000") ? 8 : 4, a.getTotalMsgNumberByID("a", e.getIdApp()));
		}
		assertEquals(2, apps);

		// 再次收到同一条消息：不重复、仍为已读
		a.saveMessage(messages("0012", 8, 4));
		assertEquals(12, a.getTotalMsgNumberByID("a", null));
		assertEquals(8, a.getNewsNum());

		a.setAllPushMessageToRead("a");
		assertEquals(0, a.getNewsNum());
		assertEquals(2, new MessageManage(app, "b").getNewsNum());
	}
}
