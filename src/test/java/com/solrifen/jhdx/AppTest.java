/*
 * Base class for Robolectric tests that drive the app from its launcher against a local stub
 * server. The server starts once before a test class and stops after it. Before each test,
 * pointAtServer resets the app's static singletons and the image loader and saves the server's URL
 * as the app's address. launch, open and follow move through activities the way the app starts
 * them, and waitUntil advances the main looper while real background threads run. click, find and
 * texts read and tap the screen by its visible text.
 */
package com.solrifen.jhdx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CampusServer;

/** Runs the app from its launcher against the replacement server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * One server serves all tests of a class: created in startServer, stopped in stopServer.
	 */
	protected static CampusServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CampusServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app's singletons that keep a Context, a client or screens: each test starts them anew, as a new process would. */
	private static final String[][] SINGLETONS = {
			{ "framework.ui.LauncheActivity", "sLogicBuilder" }, { "logic.logic.LogicBuilder", "sInstance" },
			{ "logic.adapter.db.ApplistDBManager", "sInstance" }, { "logic.adapter.db.WallpaperDBManager", "sInstance" },
			{ "app.contact.db.ContactDbAdapter", "sInstance" }, { "app.contact.db.ContactDetailDbAdapter", "sInstance" },
			{ "app.contact.db.ContactDpmDbAdapter", "sInstance" }, { "app.contact.http.ContactHttpManager", "sInstance" },
			{ "framework.ui.MCActivityManager", "instance" }, { "ui.adapter.ChangebgGridViewAdapter", "instance" },
			{ "ui.HomeActivity", "instance" }, { "component.http.AppMarketDownloadManager", "instance" },
			{ "component.http.BasicHttpClient", "sHttpClient" }, { "util.Utility", "cookies" },
			{ "app.bus.HttpTask", "cookies" }, { "app.bus.HttpClientUtil", "httpclient" }, { "app.bus.MyHttpClient", "hc" } };

	@Before
	public void pointAtServer() throws Exception {
		// Each entry names a class under com.solrifen.jhdx and one of its static fields; nulling
		// it drops the instance kept from an earlier test. A missing class or field throws here,
		// and the test fails before it starts.
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName("com.solrifen.jhdx." + singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		MyConstant.hasMarket = false;
		// The library keeps its first configuration while initialised, so a loader set up in an
		// earlier test is destroyed first.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		app = RuntimeEnvironment.getApplication();
		// SlashActivity reads this saved address at start and applies it, so the app's requests go
		// to the stub.
		ShareprefenceUtil.setHttpURL(app, server.url());
	}

	/** Starts the manifest's launcher activity and follows the activities it opens until one stays. */
	protected Activity launch() {
		// setPackage restricts the match to this app's own launcher activity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		return follow(open(main));
	}

	/** Opens the activity an intent resolves to through the manifest. */
	protected Activity open(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new AssertionError("no activity for " + intent);
		}
		try {
			Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume, so its onCreate work
			// has begun when this returns.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Follows every activity started from here on, waiting for the background work of each. */
	protected Activity follow(Activity current) {
		// At most ten hops of three seconds each. For example, the splash starts home: the first
		// round opens home, and the second waits three seconds, gets null and returns home.
		for (int i = 0; i < 10; i++) {
			Intent next = waitForNext(current, 3000);
			if (next == null) {
				return current;
			}
			current = open(next);
		}
		return current;
	}

	/** Waits for the activity to start another one; null if none in time. */
	protected Intent waitForNext(Activity activity, long millis) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps the one found
		// for the caller.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/**
	 * Each round first runs main-looper work due within 20 ms of looper time, then tests the
	 * condition, then sleeps 20 ms of real time so background threads can progress. The condition
	 * is tested at least once; the result is false at the deadline or on interruption, and a
	 * condition that is never true makes this a plain pause.
	 */
	protected static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Taps the visible text: the first view with a click listener in it or around it, as a person's tap reaches it. */
	protected static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + texts(activity));
		}
		// Climbs from the matched view through its ancestors, and at each level the first view
		// with a listener in that subtree, depth first, gets the click. If no level has one,
		// nothing is clicked and no error is raised.
		for (View target = null; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			if ((target = listening(view)) != null) {
				target.performClick();
				return;
			}
		}
	}

	private static View listening(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = listening(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View find(View view, String text) {
		// A hidden or gone view prunes its whole subtree, so only visible text matches; the whole
		// text must match, and the first match in depth-first order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a person sees on the activity's screen, in order. */
	protected static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Uses the same pruning as find; empty texts add nothing, and each text ends with a
		// newline, so neighbouring views read as separate lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
