/*
 * Robolectric tests that drive the settings screen end to end. Each test starts the app with
 * launch and reaches settings through home's settings button. It then clicks rows by their visible
 * text and checks toasts, dialogs, stored preferences, HttpHelper's static URLs and the files on
 * disk. A shared campus server answers the app. One test edits that server's version record and
 * restores it in a finally block, and the address tests point the app at a second server or at a
 * dead port. Helpers poll for results with timeouts instead of asserting at once. Every activity
 * opened through open is recorded, so the style test can destroy the screens the app finished.
 */
package com.solrifen.jhdx.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.bus.BusHttpHelper;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.ui.HomeActivity;
import com.solrifen.jhdx.ui.Style2_HomeTab;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CampusServer;

/** Issue 3: settings hub, update check, clear cache, log out, server address, about, style, language. */
public class SettingsTest extends AppTest {

	/** The app's start up to home (a saved account logs in on the way), then home's settings button. */
	private Activity settings() {
		Activity home = launch();
		// The class check makes a start-up that ends elsewhere fail here, before home's button is
		// looked up.
		assertEquals(HomeActivity.class, home.getClass());
		home.findViewById(R.id.home_setting_btnlayout).performClick();
		// open is overridden below, so the settings activity is also recorded in opened.
		return open(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Must run before settings(), because the login happens during launch.
	 */
	private void savedAccount() {
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
	}

	private static boolean toast(String text) {
		// Only the latest toast is compared, polled for up to 5000 ms. A timeout returns false, so
		// callers wrap the result in assertTrue.
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** The dialog the activity shows (home shows its own update dialog too). */
	private static Dialog dialogShowing(Activity owner) {
		// The owner check keeps home's own update dialog, shown at launch, from being taken for
		// the activity's dialog. If the wait times out, the latest dialog is returned anyway and
		// may be null or another activity's, so the caller's assertions report the failure.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getOwnerActivity() == owner, 5000);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Rows that only a logged-in user sees. One hub test expects each of them GONE and the other
	 * expects each VISIBLE.
	 */
	private static final int[] ACCOUNT_ROWS = { R.id.setting_persion_layout, R.id.setting_message_layout,
			R.id.setting_share_layout, R.id.setting_logout };

	@Test
	public void hubHidesAccountRowsFromGuests() {
		Activity s = settings();
		for (int id : ACCOUNT_ROWS) {
			assertEquals(View.GONE, s.findViewById(id).getVisibility());
		}
		String shown = texts(s);
		// The concatenated screen text is also the assertion message, so a failure prints what was
		// shown.
		for (String row : new String[] { "语言设置", "更换壁纸", "首页风格", "检查更新", "关于", "清除缓存" }) {
			assertTrue(shown, shown.contains(row));
		}
	}

	@Test
	public void hubShowsAccountRowsToUsers() {
		savedAccount();
		Activity s = settings();
		for (int id : ACCOUNT_ROWS) {
			assertEquals(View.VISIBLE, s.findViewById(id).getVisibility());
		}
		// The address row stays hidden even for users. setAddress still reaches it, because
		// performClick runs the click listener on a GONE view.
		assertEquals(View.GONE, s.findViewById(R.id.setting_httpset_layout).getVisibility());
	}

	@Test
	public void updateCheckOffersTheServersNewerVersion() throws Exception {
		Activity s = settings();
		View mark = s.findViewById(R.id.setting_checkversion_new);
		// The mark appears without any click because settings checks the version when it opens.
		// The wait covers the server round trip.
		assertTrue("checked on open", waitUntil(() -> mark.getVisibility() == View.VISIBLE, 5000));
		click(s, "检查更新");
		Dialog d = dialogShowing(s);
		// The expected text is the fixed prompt, a newline, then the server's release note.
		assertEquals("发现新版本，是否更新？\n新增校车到站提醒", ((TextView) d.findViewById(R.id.custom_dialog_content)).getText().toString());
		assertEquals("取消", ((TextView) d.findViewById(R.id.custom_dialog_cancelbtn)).getText().toString());

		d.findViewById(R.id.custom_dialog_surebtn).performClick();
		// Settings finishes once the download is done and the installer is started, so isFinishing
		// is the signal. Ten seconds allows for the download.
		assertTrue("downloaded, then the installer", waitUntil(s::isFinishing, 10000));
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A byte-for-byte match between the installer's file and the package the server serves
		// proves the whole file was saved.
		try (InputStream served = new URL(server.url() + "static/jhdx-1.1.apk").openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}
	}

	@Test
	public void homesUpdateDiscardsAPackageNotSignedLikeTheApp() {
		Activity home = launch();
		// Confirming home's launch-time update dialog takes the download path inside HomeActivity
		// rather than settings.
		dialogShowing(home).findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(waitUntil(() -> ShadowLog.getLogsForTag("HomeActivity").stream().anyMatch(l -> l.msg.contains("signature does not match")), 10000));
		assertNull("no installer", shadowOf(home).getNextStartedActivity());
		// File.list() returns null for a missing folder, so this passes only if the apk folder
		// exists and is empty.
		assertArrayEquals("file discarded", new String[0], new File(MyConstant.PROGECT_HEAD_PATH + "/apk/").list());
	}

	@Test
	public void homesExitQuestionAfterTheUpdateDialogWasClosedByBack() {
		Activity home = launch();
		// The first back closes the update dialog. The second back must still reach home and raise
		// the exit question as a new dialog owned by home.
		dialogShowing(home).onBackPressed();
		home.onBackPressed();
		assertEquals(app.getString(R.string.Home_exit_app),
				((TextView) dialogShowing(home).findViewById(R.id.custom_dialog_content)).getText().toString());
	}

	@Test
	public void updateCheckOnTheSameVersionSaysLatest() throws Exception {
		// data() is the JSON the server answers from. Setting versionNum to 1.0, the version the
		// about screen shows, makes the check report that the app is up to date. The finally block
		// restores 1.1 for later tests on the same server.
		JSONObject version = server.data().getJSONObject("version");
		version.put("versionNum", "1.0");
		try {
			Activity s = settings();
			click(s, "检查更新");
			assertTrue(toast("已是最新版本"));
			assertEquals(View.GONE, s.findViewById(R.id.setting_checkversion_new).getVisibility());
		} finally {
			version.put("versionNum", "1.1");
		}
	}

	@Test
	public void clearCacheRemovesTheCacheFolder() throws Exception {
		Activity s = settings();
		// Creating a file below the photo folder means clearing must remove a non-empty tree. The
		// later check is on CACHE_PATH itself, so emptying the folder is not enough.
		File photo = new File(MyConstant.CACHE_PHOTO_PATH, "a.png");
		photo.getParentFile().mkdirs();
		assertTrue(photo.createNewFile());
		File wallpaper = new File(MyConstant.SDCARD_WALLPAPER_PATH, "1.png");
		wallpaper.getParentFile().mkdirs();
		wallpaper.createNewFile();
		click(s, "清除缓存");
		assertTrue(toast("缓存已清除"));
		assertFalse(new File(MyConstant.CACHE_PATH).exists());
		// The wallpaper file sits outside the cache folder and must survive.
		assertTrue("wallpapers are kept", wallpaper.exists());
	}

	@Test
	public void logoutEndsTheTokenAndMakesAGuest() throws Exception {
		savedAccount();
		Activity s = settings();
		// The token is read before logging out so the same token can be checked at the server
		// afterwards. The server maps it to 张三 now and to 游客 once logout ends it there.
		String token = ShareprefenceUtil.getToken(app);
		assertEquals("张三", homeName(token));
		s.findViewById(R.id.setting_logout).performClick();
		Dialog d = dialogShowing(s);
		assertEquals("确定", ((TextView) d.findViewById(R.id.custom_dialog_surebtn)).getText().toString());
		assertEquals("取消", ((TextView) d.findViewById(R.id.custom_dialog_cancelbtn)).getText().toString());
		d.findViewById(R.id.custom_dialog_surebtn).performClick();
		Activity home = follow(s);
		assertEquals(HomeActivity.class, home.getClass());
		assertEquals("游客", homeName(token));
		assertEquals("guest", ShareprefenceUtil.getUser(app));
		// Logout also clears the local token and stores the user as guest.
		assertEquals("", ShareprefenceUtil.getToken(app));
		// Waits for the guest's home to load its entries, then checks that an entry only users get
		// is absent.
		assertTrue(waitUntil(() -> texts(home).contains("校园风光"), 5000));
		assertFalse("a guest's apps", texts(home).contains("通讯录"));
	}

	/** The name the server's home service gives for a token. */
	private static String homeName(String token) throws Exception {
		// Queries the server directly, outside the app, sending the token as a cookie. The name is
		// read from jsonp.data.name.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "sid/homeService/vid/index").openConnection();
		c.setRequestProperty("Cookie", "token=" + token);
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes Scanner return the whole stream as one token. An empty body
			// would make next() throw.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new JSONObject(body).getJSONObject("jsonp").getJSONObject("data").getString("name");
		}
	}

	/** The hidden server-address row's dialog, with the address typed and confirmed. */
	private Dialog setAddress(Activity s, String url) {
		// The row is GONE, as hubShowsAccountRowsToUsers checks, but performClick still opens its
		// dialog.
		s.findViewById(R.id.setting_httpset_layout).performClick();
		Dialog d = dialogShowing(s);
		((EditText) d.findViewById(R.id.dialog_resethttpip_inputbox)).setText(url);
		d.findViewById(R.id.dialog_resethttpip_surebtn).performClick();
		// The dialog is returned so refusal tests can check that it stays open.
		return d;
	}

	@Test
	public void serverAddressThatAnswersIsUsedSavedAndKept() throws Exception {
		// A second server gives an address that really answers. The finally block stops it even
		// when an assertion fails.
		CampusServer other = CampusServer.start(0);
		try {
			Activity s = settings();
			setAddress(s, other.url());
			assertTrue(toast("服务器地址设置成功\n" + other.url()));
			// Each derived URL must follow the new head: LOGOUT_URL is head + school/logout, the
			// bus root equals the head, and the news URL starts with it.
			assertEquals(other.url(), HttpHelper.HEAD_URL);
			assertEquals(other.url() + "school/logout", HttpHelper.LOGOUT_URL);
			assertTrue(BusHttpHelper.ROOT_URL.equals(other.url()) && NewsContent.REQUEST_HTTP_URL_NEWS.startsWith(other.url()));
			assertEquals(other.url(), ShareprefenceUtil.getHttpURL(app));

			HttpHelper.HEAD_URL = "http://m.campus.example/"; // a new process starts with the built-in address
			// After this reset, only the saved preference can bring back the other address.
			// Opening settings again must do that, for example making CHECK_VERSION_URL
			// other.url() + version/info/.
			HttpHelper.resetHttpUrl();
			settings();
			assertEquals(other.url() + "version/info/", HttpHelper.CHECK_VERSION_URL);
		} finally {
			other.stop();
		}
	}

	@Test
	public void serverAddressWhereNothingAnswersIsRefused() throws Exception {
		int port;
		// Binds port 0 to get a free port and closes the socket at once, so nothing listens there
		// when the app tries it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Activity s = settings();
		Dialog d = setAddress(s, "http://127.0.0.1:" + port + "/");
		assertTrue(toast("服务器地址不可用"));
		// On refusal the dialog stays open and both the live head URL and the saved address keep
		// the shared server.
		assertTrue(d.isShowing());
		assertEquals(server.url(), HttpHelper.HEAD_URL);
		assertEquals(server.url(), ShareprefenceUtil.getHttpURL(app));
	}

	@Test
	public void serverAddressThatAnswersNoJsonIsRefused() {
		Activity s = settings();
		// The static/ path answers but not with JSON, so a reachable host alone is not accepted.
		setAddress(s, server.url() + "static/");
		assertTrue(toast("服务器地址不可用"));
		assertEquals(server.url(), HttpHelper.HEAD_URL);
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity s = settings();
		click(s, "关于");
		Activity about = open(shadowOf(s).getNextStartedActivity());
		String shown = texts(about);
		// 版本 1.0 is the same version the update check compares against the server's versionNum.
		assertTrue(shown, shown.contains("掌上校园") && shown.contains("版本 1.0"));
	}

	@Test
	public void languageSavedIsAppliedByTheNextStart() {
		Activity s = settings();
		click(s, "语言设置");
		Activity lang = open(shadowOf(s).getNextStartedActivity());
		assertEquals(View.VISIBLE, lang.findViewById(R.id.language_cn_img).getVisibility());
		lang.findViewById(R.id.language_en_layout).performClick();
		// Preference file and key are both lanFlag. Mode 0 is MODE_PRIVATE.
		assertEquals("english", app.getSharedPreferences("lanFlag", 0).getString("lanFlag", null));
		assertTrue("the app closes", lang.isFinishing() && s.isFinishing());
		// The app's resources switch at once, before any restart.
		assertEquals("Settings", app.getString(R.string.setting_titlename));

		RuntimeEnvironment.setQualifiers("zh-rCN"); // the next process starts in the device's language
		Activity home = launch();
		assertTrue("names from the server in English", waitUntil(() -> texts(home).contains("News"), 5000));
		home.findViewById(R.id.home_setting_btnlayout).performClick();
		Activity next = open(shadowOf(home).getNextStartedActivity());
		// Title then first row, joined by a newline in the order texts reads them, checks that the
		// screen is now in English.
		assertTrue(texts(next), texts(next).contains("Settings\nLanguage"));
		click(next, "Check for updates");
		Dialog d = dialogShowing(next);
		assertEquals("A new version is available. Update?\nBus arrival reminders", // the server answers lan=1
				((TextView) d.findViewById(R.id.custom_dialog_content)).getText().toString());
	}

	@Test
	public void languageInUseIsKeptAndChineseComesBack() {
		// The device is in English with no saved flag, so the language screen marks English as
		// current.
		RuntimeEnvironment.setQualifiers("en");
		Activity s = settings();
		click(s, "Language");
		Activity lang = open(shadowOf(s).getNextStartedActivity());
		assertEquals(View.VISIBLE, lang.findViewById(R.id.language_en_img).getVisibility());
		lang.findViewById(R.id.language_en_layout).performClick();
		// Read without waiting, so this toast must be shown synchronously on the click. The screen
		// stays open.
		assertEquals("This language is already in use", ShadowToast.getTextOfLatestToast());
		assertFalse(lang.isFinishing());
		lang.findViewById(R.id.language_cn_layout).performClick();
		assertEquals("chinese", app.getSharedPreferences("lanFlag", 0).getString("lanFlag", null));
		// A fresh settings screen is Chinese again once chinese is saved.
		assertTrue(texts(settings()).contains("设置\n语言设置"));
	}

	/**
	 * Each JUnit test runs on a new instance, so this list holds only the current test's
	 * activities.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();

	@Override
	protected Activity open(Intent intent) {
		// Recording every opened activity lets chooseStyle destroy the ones the app finished.
		Activity a = super.open(intent);
		opened.add(a);
		return a;
	}

	/** Settings → home style → the style's row; the intent it restarts home with. */
	private Intent chooseStyle(Activity settings, String style) {
		click(settings, "首页风格");
		Activity choose = open(shadowOf(settings).getNextStartedActivity());
		click(choose, style);
		assertEquals("首页风格已更改", ShadowToast.getTextOfLatestToast());
		// Android destroys the screens clearActivities finished; Robolectric keeps them receiving logic messages
		for (Activity a : opened) {
			// Only activities that are finishing and not yet destroyed are picked, so none is
			// destroyed twice. performDestroy is not public, hence the reflective call.
			if (a.isFinishing() && !a.isDestroyed()) {
				ReflectionHelpers.callInstanceMethod(a, "performDestroy");
			}
		}
		// The chooser's last started intent is the home restart; the caller opens it.
		return shadowOf(choose).getNextStartedActivity();
	}

	@Test
	public void styleRestartsHomeInEachStyle() {
		Intent tabsIntent = chooseStyle(settings(), "标签风格");
		// The stored style numbers are 1 for 标签风格, 2 for 双页风格 and 0 for 默认风格.
		assertEquals(1, ShareprefenceUtil.getHomeStyle(app));
		Activity tabs = open(tabsIntent);
		assertEquals(Style2_HomeTab.class, tabs.getClass());
		// Robolectric's TabHost does not start tab activities: open each tab's intent as the tab host would
		ShadowTabHost host = shadowOf(((TabActivity) tabs).getTabHost());
		Activity[] tab = new Activity[3];
		String[] tags = { "mainTab", "appTab", "settingTab" };
		// Tabs are opened in tag order: main, app, settings. Each indicator must carry a non-empty
		// label.
		for (int i = 0; i < 3; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag(tags[i]));
			assertTrue(((TextView) spec.getIndicatorAsView().findViewById(R.id.scene_tab_item_text)).getText().length() > 0);
			tab[i] = open(spec.getContentAsIntent());
		}
		assertEquals(HomeActivity.class, tab[0].getClass());
		assertNotNull("message list home", tab[0].findViewById(R.id.style2_home_listview));
		assertTrue(waitUntil(() -> texts(tab[1]).contains("校园新闻"), 5000));
		// Inside a tab, settings hides its title's left button as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, tab[2].findViewById(R.id.title_leftbtn).getVisibility());

		// Changing style from the settings tab must work like changing it from the stand-alone
		// screen.
		Activity pages = open(chooseStyle(tab[2], "双页风格"));
		assertEquals(2, ShareprefenceUtil.getHomeStyle(app));
		assertNotNull("two-page home", pages.findViewById(R.id.style3_viewpager));
		assertTrue(waitUntil(() -> texts(pages).contains("校园新闻"), 5000));

		// The two-page home uses its own settings button id.
		pages.findViewById(R.id.style3_home_setting_btnlayout).performClick();
		Activity pager = open(chooseStyle(open(shadowOf(pages).getNextStartedActivity()), "默认风格"));
		assertEquals(0, ShareprefenceUtil.getHomeStyle(app));
		assertNotNull("paged grid home", pager.findViewById(R.id.home_viewpager));
		assertTrue(waitUntil(() -> texts(pager).contains("校园新闻"), 5000));
	}
}
