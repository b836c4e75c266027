/*
 * Checks the start and login paths end to end against the stub server. It covers the guest home
 * grid, logging in, the saved-credential login at the next start and passwords holding query
 * separators. It also covers recopying scripts after a failed copy, which activity each native
 * tile opens, the address dialog when nothing answers, and an app list broadcast after a failed
 * load. The last test covers the HTTP task's request parameter and its error reporting. Each test
 * launches from the launcher and waits on visible text instead of fixed delays.
 */
package com.solrifen.jhdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.component.http.upload.UploadFileTask;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.ui.HomeActivity;
import com.solrifen.jhdx.ui.LoginActivity;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 2: splash → home grid, log in, automatic login, opening a native app. */
public class StartTest extends AppTest {

	@Test
	public void firstStart() {
		// With no login saved, the splash goes straight home as guest and follow ends there.
		Activity home = launch();
		assertEquals(HomeActivity.class, home.getClass());
		// The tile's text is the sign that the app grid has loaded.
		assertTrue(waitUntil(() -> texts(home).contains("移动GIS"), 5000));
		System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + texts(home));
		String shown = texts(home);
		assertTrue(shown, shown.contains("校园风光") && shown.contains("扫一扫") && shown.contains(app.getString(R.string.Setting_guest)));
		assertFalse("a guest sees only public apps", shown.contains("通讯录"));
	}

	@Test
	public void logIn() {
		Activity home = launch();
		waitUntil(() -> texts(home).contains("移动GIS"), 5000);
		// The header image opens the login screen; its intent is taken from the home shadow and
		// opened directly.
		home.findViewById(R.id.home_headerimg).performClick();
		Activity login = open(shadowOf(home).getNextStartedActivity());
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("登录", ((TextView) login.findViewById(R.id.login_loginbtn)).getText().toString());

		login.findViewById(R.id.login_loginbtn).performClick();
		assertEquals(app.getString(R.string.Login_account_password), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_userID)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_pwd)).setText("wrong");
		login.findViewById(R.id.login_loginbtn).performClick();
		// The message comes from the server's reply; the session stays guest and no password is
		// saved.
		assertTrue(waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("guest", ShareprefenceUtil.getUser(app));
		assertEquals("", ShareprefenceUtil.getLoginPassword(app));

		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_loginbtn).performClick();
		// A correct login starts a new home screen, and follow walks to it.
		Activity userHome = follow(login);
		assertEquals(HomeActivity.class, userHome.getClass());
		assertTrue(waitUntil(() -> texts(userHome).contains("张三") && texts(userHome).contains("通讯录"), 5000));
		assertEquals("zhangsan", ShareprefenceUtil.getUser(app));
	}

	@Test
	public void nextStartLogsInBySavedCredentials() {
		// Saved credentials make SlashActivity.autoLogin send them instead of opening home at
		// once.
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
		Activity home = launch();
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(waitUntil(() -> texts(home).contains("张三") && texts(home).contains("通讯录"), 5000));
		// texts puts each view's text on its own line, so the greeting for the current hour must
		// directly precede the name.
		assertTrue("the greeting of the hour", texts(home).contains(Utility.getCurrentTime() + "\n张三"));
	}

	@Test
	public void passwordWithAmpersandAndEqualsLogsInAndAgainAtTheNextStart() throws Exception {
		// Copies lisi's record under a new user name, with a password holding & and =, the
		// characters that separate query parameters.
		JSONObject users = server.data().getJSONObject("users");
		users.put("wangwu", new JSONObject(users.getJSONObject("lisi").toString()).put("psw", "a&b=1"));
		Activity home = launch();
		waitUntil(() -> texts(home).contains("移动GIS"), 5000);
		home.findViewById(R.id.home_headerimg).performClick();
		Activity login = open(shadowOf(home).getNextStartedActivity());
		((EditText) login.findViewById(R.id.login_userID)).setText("wangwu");
		((EditText) login.findViewById(R.id.login_pwd)).setText("a&b=1");
		login.findViewById(R.id.login_loginbtn).performClick();
		Activity userHome = follow(login);
		assertTrue(waitUntil(() -> texts(userHome).contains("李四"), 5000));

		// The second launch logs in with the saved name and password, so the saved password must
		// still match the server's record.
		Activity next = launch();
		assertTrue(waitUntil(() -> texts(next).contains("李四"), 5000));
		assertEquals("wangwu", ShareprefenceUtil.getUser(app));
	}

	@Test
	public void scriptsThatCouldNotBeCopiedAreCopiedAgain() throws Exception {
		File js = new File(app.getExternalFilesDir(null), "js");
		js.mkdirs();
		new File(js, "common").createNewFile(); // a file where the folder should be: the copy cannot write there
		Activity home = launch();
		waitUntil(() -> texts(home).contains("移动GIS"), 5000);
		// The scripts flag must stay false for a full second after the failed copy.
		assertFalse(waitUntil(() -> ShareprefenceUtil.getJSStatus(app), 1000));

		new File(js, "common").delete();
		// With the blocking file gone, a second launch copies the scripts, sets the flag and
		// writes common.css.
		launch();
		assertTrue(waitUntil(() -> ShareprefenceUtil.getJSStatus(app), 5000));
		assertTrue(new File(js, "common/common.css").isFile());
	}

	@Test
	public void nativeAppsOpenTheActivityTheirIdNames() {
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
		Activity home = launch();
		waitUntil(() -> texts(home).contains("通讯录") && texts(home).contains("移动GIS"), 5000);
		// LinkedHashMap keeps the clicking order; each tile's text maps to the class under
		// com.solrifen.jhdx that its intent must resolve to.
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("校园新闻", "app.news.NewsActivity");
		expected.put("通讯录", "app.contact.ContactActivity");
		expected.put("校园风光", "app.scene.SceneTabActivity");
		expected.put("校车", "app.bus.BusMainActivity");
		expected.put("校园导航", "app.campusmap.CampusmapActivity");
		expected.put("扫一扫", "app.decode.Decoding");
		for (Map.Entry<String, String> e : expected.entrySet()) {
			click(home, e.getKey());
			// Taking the started intent also removes it, so each round sees only the intent of its
			// own click.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(e.getKey(), "com.solrifen.jhdx." + e.getValue(),
					app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		}
	}

	@Test
	public void startOffersTheServerAddressWhenNothingAnswers() throws Exception {
		// Binding port 0 gets a free port, and closing the socket at the end of the block leaves
		// the saved address pointing at a port with no listener.
		try (ServerSocket free = new ServerSocket(0)) {
			ShareprefenceUtil.setHttpURL(app, "http://127.0.0.1:" + free.getLocalPort() + "/");
		}
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
		Activity slash = launch();
		// The failed auto login leads SlashActivity to showChangeIPDialog, and up to eight seconds
		// are allowed for the connection to fail.
		assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
		Dialog d = ShadowDialog.getLatestDialog();
		EditText address = d.findViewById(R.id.dialog_resethttpip_inputbox);
		// An empty address is refused with a toast, and the dialog stays open for the next try.
		address.setText("");
		d.findViewById(R.id.dialog_resethttpip_surebtn).performClick();
		assertEquals(app.getString(R.string.Basic_input_ip), ShadowToast.getTextOfLatestToast());

		address.setText(server.url());
		d.findViewById(R.id.dialog_resethttpip_surebtn).performClick();
		// With the stub's address accepted, httpsetSuccess retries autoLogin and follow reaches
		// home.
		Activity home = follow(slash);
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(waitUntil(() -> texts(home).contains("张三"), 5000));
		assertEquals(server.url(), ShareprefenceUtil.getHttpURL(app));
		// Threads whose class name starts with BasicActivity's name plus $ belong to its nested
		// classes; the test waits until none of them is still alive.
		assertTrue("the address test's thread ends", waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(BasicActivity.class.getName() + "$")), 5000));
	}

	@Test
	public void appListUpdateBeforeTheListEverLoadedKeepsHomeRunning() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			ShareprefenceUtil.setHttpURL(app, "http://127.0.0.1:" + free.getLocalPort() + "/");
		}
		Activity home = launch();
		assertEquals(HomeActivity.class, home.getClass());
		// The first toast marks the failed app list request, and nothing was loaded before it.
		assertTrue("the list request fails, nothing cached", waitUntil(() -> ShadowToast.shownToastCount() > 0, 8000));
		app.sendBroadcast(new Intent(HomeActivity.UPDATEAPPLIST_BR));
		// A 200 ms pause with a condition that is never true, giving the broadcast's receiver time
		// to run.
		waitUntil(() -> false, 200);
		assertFalse(home.isFinishing());
	}

	/** HttpTask, under every job: each request carries returnType=android; each failure (an upload's too) reaches onError on the main thread. */
	@Test
	public void httpTaskSendsReturnTypeAndReportsFailuresOnTheMainThread() throws Exception {
		List<String> returnTypes = new CopyOnWriteArrayList<String>();
		// The route records the returnType parameter of each call so the GET and POST requests can
		// be compared.
		server.route("probe/ok", call -> {
			returnTypes.add(String.valueOf(call.param("returnType")));
			call.ok(new JSONObject());
		});
		server.route("probe/down", call -> call.send(503, "text/plain", "down".getBytes("UTF-8")));
		assertEquals("ok", request(server.url() + "probe/ok", HttpTask.REQUEST_TYPE_GET));
		assertEquals("ok", request(server.url() + "probe/ok", HttpTask.REQUEST_TYPE_POST));
		assertEquals("[android, android]", returnTypes.toString());

		String serverError = app.getString(R.string.public_server_exception);
		assertEquals(serverError, request(server.url() + "probe/down", HttpTask.REQUEST_TYPE_GET));
		try (ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket socket = dropping.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					// Reads request headers up to the blank line that ends them, then sends the
					// reply.
					while (!in.readLine().isEmpty()) {
					}
					// 100 bytes promised, the connection drops after 8
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"jsonp\"".getBytes("UTF-8"));
				} catch (IOException e) {
				}
			}).start();
			assertEquals(serverError, request("http://127.0.0.1:" + dropping.getLocalPort() + "/", HttpTask.REQUEST_TYPE_GET));
		}
		// A | in the URL produces the illegal-characters text instead of the server error.
		assertEquals(app.getString(R.string.public_illegality_chars), request(server.url() + "probe/ok?q=a|b", HttpTask.REQUEST_TYPE_POST));
		int closed;
		// The port was free and is now closed, so a connection to it is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		assertEquals(serverError, request("http://127.0.0.1:" + closed + "/", HttpTask.REQUEST_TYPE_GET));
		File photo = File.createTempFile("photo", ".jpg", app.getCacheDir());
		// The upload path must report the same server error text on the main thread.
		assertEquals(serverError, heard(listener -> new UploadFileTask().upload(
				new RequestObject(app, "http://127.0.0.1:" + closed + "/", null), photo, 0, listener)));
	}

	/**
	 * Starts one HttpTask with the given method and returns what heard collects.
	 */
	private String request(String url, int type) {
		return heard(listener -> new HttpTask().start(new RequestObject(app, url, null), 0, type, listener));
	}

	/** "ok", or the text onError got (marked when not on the main thread); null when the listener hears nothing. */
	private String heard(Consumer<IHttpResponseListener> request) {
		String[] heard = new String[1];
		request.accept(new IHttpResponseListener() {
			public void doHttpResponse(String response) {
				heard[0] = "ok";
			}

			public void onError(String errStr) {
				// The prefix appears when onError runs off the main thread, so an equality check
				// against the plain text also checks the thread.
				heard[0] = (Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ") + errStr;
			}
		});
		// After five seconds without a callback the result stays null.
		waitUntil(() -> heard[0] != null, 5000);
		return heard[0];
	}
}
