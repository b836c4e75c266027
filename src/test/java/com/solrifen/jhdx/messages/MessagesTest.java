package com.solrifen.jhdx.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.NewsActivity;
import com.solrifen.jhdx.ui.DetailActivity;
import com.solrifen.jhdx.ui.MessageBaseActivity;
import com.solrifen.jhdx.ui.MessageDetailActivity;
import com.solrifen.jhdx.ui.MessageNewActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.common.alarm.AlarmHelper;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.ui.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: push messages and their settings. */
@Config(qualifiers = "zh-rCN")
public class MessagesTest extends AppTest {

	/** The app's start as zhangsan (saved name and password: the splash logs in). */
	private Activity launchAs(String user, String password) {
		// With a name and password saved, the splash screen logs in before home opens.
		ShareprefenceUtil.setLoginUserName(app, user);
		ShareprefenceUtil.setLoginPassword(app, password);
		return launch();
	}

	private static TextView badge(Activity home) {
		return (TextView) home.findViewById(R.id.home_message_pop_number);
	}

	private static boolean badgeShows(Activity home, String number) {
		View pop = home.findViewById(R.id.home_message_pop);
		// A null number means the badge must be hidden (GONE), not just blank.
		return number == null ? pop.getVisibility() == View.GONE
				: pop.getVisibility() == View.VISIBLE && number.equals(badge(home).getText().toString());
	}

	/** Home comes to the front again (the screen over it was closed). */
	private static void backTo(Activity home) {
		// Pausing and then resuming through the activity's own Instrumentation runs onResume as if
		// a screen above had closed.
		Instrumentation instrumentation = ReflectionHelpers.getField(home, "mInstrumentation");
		instrumentation.callActivityOnPause(home);
		instrumentation.callActivityOnResume(home);
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pullDown(PullToRefreshListView pull) {
		// The condition is never true, so this only gives pending layout work 100 ms.
		waitUntil(() -> false, 100);
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. Moves run from y 50 to 650 in steps of 20 (31 moves,
		// 600 px), well beyond the refresh threshold.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (int y = 50; y <= 650; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 650, 0));
		// Letting go past the threshold must leave the list refreshing.
		assertTrue(pull.isRefreshing());
	}

	private static int rows(ListView list) {
		// The count comes from the wrapped adapter, so header and footer views are left out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void homeFetchesNewMessagesAndShowsTheUnreadNumber() throws Exception {
		Activity home = launch();
		// The server starts with 12 messages for the guest, all unread.
		assertTrue(waitUntil(() -> badgeShows(home, "12"), 5000));
		assertEquals(12, new MessageManage(app, "guest").getTotalMsgNumberByID("guest", null));

		// 服务器来了一条新消息：下次回到首页只取比已有的新的那条
		JSONArray pushed = server.data().getJSONArray("pushMessages");
		// The new message's time makes it newer than the saved ones, so only it is fetched.
		pushed.put(new JSONObject().put("idPushmsg", "m100").put("idApp", "0000").put("nameApp", "系统消息")
				.put("title", "停电通知").put("contPushmsg", "明天上午宿舍区停电。").put("param", "").put("timePush", "1378200000000"));
		try {
			backTo(home);
			assertTrue(waitUntil(() -> badgeShows(home, "13"), 5000));
			assertEquals(13, new MessageManage(app, "guest").getTotalMsgNumberByID("guest", null));
		} finally {
			// The server data is shared between tests, so the added message is always removed.
			pushed.remove(pushed.length() - 1);
		}
	}

	@Test
	public void messageListPagesMarksReadAndRefreshes() {
		Activity home = launch();
		assertTrue(waitUntil(() -> badgeShows(home, "12"), 5000));
		home.findViewById(R.id.home_message_btnlayout).performClick();
		Activity list = open(shadowOf(home).getNextStartedActivity());
		assertEquals(MessageNewActivity.class, list.getClass());
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.message_list);
		ListView lv = pull.getRefreshableView();
		assertTrue(waitUntil(() -> rows(lv) == 10, 5000));
		assertTrue(texts(list), texts(list).contains("中秋节放假三天，9月19日至21日。")); // 新的在前

		// 到底部点“加载更多”：余下2条，没有更多了
		lv.setSelection(rows(lv) + lv.getHeaderViewsCount());
		waitUntil(() -> false, 100);
		click(list, app.getString(R.string.footer_btn_nomal));
		// Page size is 10, so the second page adds the last 2 of the 12 messages.
		assertTrue(waitUntil(() -> rows(lv) == 12, 5000));
		// The oldest message is the last row, so the list is scrolled there to read it.
		lv.setSelection(rows(lv) + lv.getHeaderViewsCount() - 1);
		assertTrue(waitUntil(() -> texts(list).contains("欢迎使用掌上校园客户端。"), 1000));
		assertFalse(texts(list).contains(app.getString(R.string.footer_btn_nomal)));

		// 打开列表即全部已读：回到首页角标消失
		backTo(home);
		assertTrue(waitUntil(() -> badgeShows(home, null), 5000));

		// 下拉刷新：重新取第一页
		lv.setSelection(0);
		pullDown(pull);
		assertTrue(waitUntil(() -> rows(lv) == 10 && !pull.isRefreshing(), 8000));
	}

	@Test
	public void refreshTellsTheListWhenItEmptiesIt() throws Exception {
		Activity home = launch();
		assertTrue(waitUntil(() -> badgeShows(home, "12"), 5000));
		home.findViewById(R.id.home_message_btnlayout).performClick();
		MessageBaseActivity list = (MessageBaseActivity) open(shadowOf(home).getNextStartedActivity());
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.message_list);
		ListView lv = pull.getRefreshableView();
		assertTrue(waitUntil(() -> rows(lv) == 10, 5000));
		pullDown(pull);
		// 刷新先清空列表再到后台读第一页：清空的那一刻列表就要知道
		for (long end = System.currentTimeMillis() + 8000; !list.messageList.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(list.messageList.isEmpty());
		// ListView keeps its own item count. It only matches the adapter's if the list was
		// notified when it was cleared.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		assertTrue(waitUntil(() -> rows(lv) == 10 && !pull.isRefreshing(), 8000));
	}

	@Test
	public void styleOneHomeListsTheMessages() {
		ShareprefenceUtil.setHomeStyle(app, 1);
		Activity tabs = launch();
		// Robolectric's TabHost does not start tab activities: open the home tab's intent as the tab host would
		Activity home = open(shadowOf(shadowOf(((TabActivity) tabs).getTabHost()).getSpecByTag("mainTab")).getContentAsIntent());
		// In this style the message count is checked in storage, since there is no badge to read.
		assertTrue(waitUntil(() -> new MessageManage(app, "guest").getTotalMsgNumberByID("guest", null) == 12, 5000));
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.style2_home_listview);
		pullDown(pull);
		assertTrue(waitUntil(() -> rows(pull.getRefreshableView()) == 10 && !pull.isRefreshing(), 8000));
		assertTrue(texts(home).contains("中秋节放假三天，9月19日至21日。"));
	}

	@Test
	public void messagesPerAppOpenTheirAppAndAreMarkedRead() {
		Activity home = launchAs("zhangsan", "123456");
		assertTrue(waitUntil(() -> badgeShows(home, "12"), 5000));
		Activity msgs = open(new Intent("com.solrifen.jhdx.action.MessageActivity"));
		assertTrue(waitUntil(() -> texts(msgs).contains("通知公告"), 5000));
		// Apps are expected in the order 5, 4, 3 unread. Each name is followed by one line of
		// other text and then its unread number.
		assertTrue(texts(msgs), texts(msgs).matches("(?s).*系统消息\n[^\n]*\n5\n校园新闻\n[^\n]*\n4\n通知公告\n[^\n]*\n3\n.*"));

		click(msgs, "系统消息");
		Activity detail = open(shadowOf(msgs).getNextStartedActivity());
		assertEquals(MessageDetailActivity.class, detail.getClass());
		assertTrue(waitUntil(() -> texts(detail).contains("中秋节放假三天，9月19日至21日。"), 5000));
		detail.finish();

		click(msgs, "校园新闻");
		assertEquals(NewsActivity.class.getName(), shadowOf(msgs).getNextStartedActivity().getComponent().getClassName());

		click(msgs, "通知公告");
		Intent page = shadowOf(msgs).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/notice/index.html", page.getStringExtra("html"));

		// Opening each app's messages marks them read, so no unread messages remain.
		assertEquals(0, new MessageManage(app, "zhangsan").getNewsNum());
		// No line may still show the numbers 3, 4 or 5.
		assertFalse(texts(msgs).matches("(?s).*\n[345]\n.*"));
	}

	@Test
	public void messageOfAServerAppOpensItsPageOnTheServer() throws Exception {
		JSONArray pushed = server.data().getJSONArray("pushMessages");
		// idApp 0031 is the library app, whose page is served by the test server.
		pushed.put(new JSONObject().put("idPushmsg", "m101").put("idApp", "0031").put("nameApp", "图书馆")
				.put("title", "闭馆").put("contPushmsg", "周日闭馆。").put("param", "").put("timePush", "1378200000000"));
		try {
			Activity home = launch();
			assertTrue(waitUntil(() -> badgeShows(home, "13"), 5000));
			Activity msgs = open(new Intent("com.solrifen.jhdx.action.MessageActivity"));
			assertTrue(waitUntil(() -> texts(msgs).contains("图书馆"), 5000));
			click(msgs, "图书馆");
			assertEquals(server.url() + "static/apps/library.html", shadowOf(msgs).getNextStartedActivity().getStringExtra("html"));
		} finally {
			pushed.remove(pushed.length() - 1);
		}
	}

	private Activity openSettings() {
		Activity settings = open(new Intent("com.solrifen.jhdx.action.MessageSettingActivity"));
		TextView hours = (TextView) settings.findViewById(R.id.message_setting_timearea);
		// The hours are filled in only after the server's settings arrive.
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
		// Each step moves the finger 5 px: up to advance the wheel, down to go back. It stops at
		// the item or after 2000 steps.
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
		launchAs("zhangsan", "123456");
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
		// Switching reception off opens a dialog, which is dismissed before the hours are chosen.
		ShadowDialog.getLatestDialog().dismiss();
		chooseHours(settings, 10, 12);
		assertTrue(waitUntil(() -> "消息接收已关闭，不能设置时段".equals(ShadowToast.getTextOfLatestToast()), 5000));
		settings.finish();
		settings = openSettings();
		// The refused change left the hours the server already had.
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
		// Idling the main looper delivers the broadcast to the receiver.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The alarm dialog is the window added last.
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
			// timePush is 1000 + i, so messages 0..11 have 1000..1011 and the newest is 1011.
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
		// User b's messages are stored apart and must not count for user a.
		new MessageManage(app, "b").saveMessage(messages("0000", 100, 2));

		// All 8 + 4 saved messages start unread.
		assertEquals(12, a.getNewsNum());
		assertEquals(1011, a.getNewmsgTime());
		assertEquals(12, a.getTotalMsgNumberByID("a", null));
		assertEquals(4, a.getUnReadNumberByID("a", "0012"));
		// Pages hold 10 messages, newest first.
		List<PushMessageEntity> page1 = a.getAllPushMessage("a", 1);
		assertEquals(10, page1.size());
		assertEquals("t11", page1.get(0).getIdPushmsg()); // 新的在前
		assertEquals(2, a.getAllPushMessage("a", 2).size());

		// Marking app 0012 as read leaves only app 0000's 8 unread.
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
		// Marking all of a's messages read leaves b's 2 unread.
		assertEquals(2, new MessageManage(app, "b").getNewsNum());
	}
}
