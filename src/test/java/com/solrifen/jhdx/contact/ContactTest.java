/*
 * Tests the contacts app against the test server's "contacts" data for both school types. With
 * type 0 the app lists units and their offices with phones; with type 1 it lists a unit's staff
 * grouped by sub-department. schoolType0 copies the seeded data and sets type 0 before each test.
 * Tests then call school(1) or add to change what the server answers, and reseed puts the copy
 * back afterwards. UI tests go start → contactsApp → next, tapping rows with tap and reading
 * screens with texts, while rule tests call ParseJson directly on replies fetched with get and
 * then read the database adapters.
 */
package com.solrifen.jhdx.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.ContactActivity;
import com.solrifen.jhdx.app.contact.ContactDepartmentActivity;
import com.solrifen.jhdx.app.contact.ContactDepartmentActivity_2;
import com.solrifen.jhdx.app.contact.ContactDetailActivity;
import com.solrifen.jhdx.app.contact.ContactSearchActivity;
import com.solrifen.jhdx.app.contact.db.ContactDB;
import com.solrifen.jhdx.app.contact.db.ContactDbAdapter;
import com.solrifen.jhdx.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.jhdx.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.jhdx.app.contact.http.ContactHttpHelper;
import com.solrifen.jhdx.app.contact.domain.ContactDepartmentModel;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the contacts app (home grid app 0013) against the replacement server, both school types. */
public class ContactTest extends AppTest {

	/** The home grid's name of app 0013 (data.json, in the app's language) */
	private static final String CELL = "通讯录";

	/** The server's contacts as seeded; a test may add to them */
	private JSONObject seeded;

	@Before
	public void schoolType0() throws Exception {
		// A deep copy made through toString, so that school and add in this test change only the
		// live data, never the copy that reseed restores.
		seeded = new JSONObject(server.data().getJSONObject("contacts").toString());
		school(0);
	}

	@After
	public void reseed() throws Exception {
		// Replaces whatever this test changed with the copy taken in schoolType0.
		server.data().put("contacts", seeded);
	}

	// ---------- jobs ----------

	@Test
	public void directoryShowsUnitsAndKeepsThemOffline() {
		Activity contacts = openContacts();
		String shown = texts(contacts);
		assertTrue(shown, shown.startsWith(CELL) && shown.contains(app.getString(R.string.school_name))
				&& shown.contains("计算机学院") && shown.contains("党政办公室") && shown.contains("后勤服务中心"));
		// The school type from the reply is saved in preferences; the default -1 would mean it was
		// never saved.
		assertEquals(0, app.getSharedPreferences("typeschool_sp", 0).getInt("typeschool_sp_type", -1));

		// With no active network the app must build the same screen, text for text, from what the
		// first visit saved.
		offline();
		Activity again = contactsApp();
		assertTrue(waitUntil(() -> texts(again).contains("后勤服务中心"), 5000));
		assertEquals(shown, texts(again));
	}

	@Test
	public void officesOfAUnitWithPhonesThatDial() {
		// Type 0: a unit opens ContactDepartmentActivity with its offices, each row a name
		// followed by its phone.
		Activity dept = next(tap(openContacts(), R.id.contact_gridview, "计算机学院"));
		assertEquals(ContactDepartmentActivity.class, dept.getClass());
		assertTrue(waitUntil(() -> texts(dept).contains("网络工程系"), 5000));
		assertTrue(texts(dept), texts(dept).contains("软件工程系\n0571-88001101\n"));

		// inRow climbs from the office name to the row that holds the call button.
		inRow(dept, "软件工程系", R.id.contactDpm_call).performClick();
		assertDial(dept, "0571-88001101");
	}

	@Test
	public void staffOfAUnitBySubDepartment() {
		school(1);
		// Records each URI announced for the people table. The observer has no handler, so
		// onChange runs on whichever thread notifies, and the copy-on-write list lets the test
		// thread read while that happens.
		List<Uri> changed = new CopyOnWriteArrayList<Uri>();
		app.getContentResolver().registerContentObserver(ContactDB.ContactPeopleTB.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changed.add(uri);
			}
		});
		// Type 1: the same unit opens ContactDepartmentActivity_2 with staff instead of offices.
		Activity staff = next(tap(openContacts(), R.id.contact_gridview, "计算机学院"));
		assertEquals(ContactDepartmentActivity_2.class, staff.getClass());
		assertTrue(waitUntil(() -> texts(staff).contains("赵强"), 5000));
		// each person saved is announced as a row of the people table
		assertTrue(changed.toString(), changed.stream().anyMatch(uri -> uri.getPathSegments().size() == 2));
		String shown = texts(staff);
		// the dean belongs to no sub-department (header); the first group is open; 赵强 has no second mobile
		assertTrue(shown, shown.contains("王敏    院长\n13900001001\n软件工程系\n李四    讲师\n13800000002\n赵强    系主任\n"));
		// 周红 belongs to the second group, which is still closed.
		assertFalse(shown.contains("周红"));

		tap(staff, R.id.contactdpm2_listview, "网络工程系");
		assertTrue(waitUntil(() -> texts(staff).contains("周红    教授\n13900001201"), 5000));
		inRow(staff, "周红    教授", R.id.contactdpmpeople_adapter_btn).performClick();
		assertDial(staff, "13900001201");
	}

	@Test
	public void staffOfAUnitWithSomeoneInTwoSubDepartments() throws Exception {
		school(1);
		// A second record for zhaoqiang under 0102 puts him in two sub-departments. Under 网络工程系 he
		// must show with this record's position and mobile.
		add("users", "{\"userCode\":\"zhaoqiang\",\"userId\":\"3002\",\"codeDept\":\"0102\",\"userName\":\"赵强\",\"position\":\"教师\",\"mobileNum\":\"13900001101\"}");
		Activity staff = next(tap(openContacts(), R.id.contact_gridview, "计算机学院"));
		assertTrue(waitUntil(() -> texts(staff).contains("李四    讲师"), 5000));
		tap(staff, R.id.contactdpm2_listview, "网络工程系");
		assertTrue(waitUntil(() -> texts(staff).contains("赵强    教师\n13900001101"), 5000));
	}

	@Test
	public void searchOfficesByName() {
		// Type 0 search matches offices by name; 秘书科 has no 系 and stays out.
		Activity search = search(openContacts(), "系");
		assertTrue(waitUntil(() -> texts(search).contains("网络工程系"), 5000));
		assertTrue(texts(search), texts(search).contains("软件工程系\n0571-88001101\n"));
		assertFalse(texts(search).contains("秘书科"));
		inRow(search, "网络工程系", R.id.contactDpm_call).performClick();
		assertDial(search, "0571-88001201");

		((EditText) search.findViewById(R.id.search_edit)).setText("图书馆");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(waitUntil(() -> app.getString(R.string.search_nomessage).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void searchKeyReachesTheServerAsTyped() throws Exception {
		// The office name holds + characters. Finding it shows that the key reached the server
		// intact, since an unencoded + in a query is read as a space.
		add("depts", "{\"codeDept\":\"0103\",\"parent\":\"01\",\"nameDept\":\"C++课程组\",\"tel1\":\"0571-88001301\"}");
		Activity search = search(openContacts(), "C++");
		assertTrue(waitUntil(() -> texts(search).contains("C++课程组\n0571-88001301\n"), 5000));
	}

	@Test
	public void searchStaffByNameOrUnitDialsTheShownMobile() {
		school(1);
		// Type 1 search returns people; the key 科 is not in 陈刚's name but in his unit, 秘书科.
		Activity search = search(openContacts(), "科");
		assertTrue(waitUntil(() -> texts(search).contains("郑芳"), 5000));
		assertTrue(texts(search), texts(search).contains("陈刚\n13900002101\n"));
		inRow(search, "陈刚", R.id.contactDpm_call).performClick();
		assertDial(search, "13900002101");

		// a result opens its detail without another request
		click(search, "陈刚");
		Activity detail = next(search);
		// No wait here, so the detail must already show the data that the search result carried.
		assertTrue(texts(detail), texts(detail).contains("陈刚\n秘书科\n" + app.getString(R.string.ContactDetail_phone_one) + "13900002101\n"));
	}

	@Test
	public void officeDetailDialsAndMails() {
		Activity dept = next(tap(openContacts(), R.id.contact_gridview, "党政办公室"));
		assertTrue(waitUntil(() -> texts(dept).contains("秘书科"), 5000));
		click(dept, "秘书科");
		Activity detail = next(dept);
		assertEquals(ContactDetailActivity.class, detail.getClass());
		assertTrue(waitUntil(() -> texts(detail).contains("mishu@campus.example"), 5000));
		// The rows run in this order: phone one, phone two, mailbox, place, main function. Each is
		// its label string followed directly by the value.
		assertTrue(texts(detail), texts(detail).contains("秘书科\n党政办公室\n" + line(R.string.ContactDetail_phone_one, "0571-88002101")
				+ line(R.string.ContactDetail_phone_two, "0571-88002102") + line(R.string.ContactDetail_mailbox, "mishu@campus.example")
				+ line(R.string.ContactDetail_place, "行政楼201") + line(R.string.ContactDetail_main_function, "文件收发与会议安排")));
		// Row 0's icon dials phone one; row 2's icon starts ACTION_SENDTO with a mailto: URI.
		detailRow(detail, 0).performClick();
		assertDial(detail, "0571-88002101");
		detailRow(detail, 2).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:mishu@campus.example", mail.getDataString());
	}

	@Test
	public void personDetailDialsAndMails() {
		school(1);
		Activity staff = next(tap(openContacts(), R.id.contact_gridview, "计算机学院"));
		assertTrue(waitUntil(() -> texts(staff).contains("李四"), 5000));
		click(staff, "李四    讲师");
		Activity detail = next(staff);
		assertTrue(waitUntil(() -> texts(detail).contains("lisi@campus.example"), 5000));
		// Empty fields show the none-data string; here these are the second phone and the main
		// function.
		String none = app.getString(R.string.ContactDetail_none_data);
		assertTrue(texts(detail), texts(detail).contains("李四\n软件工程系\n" + line(R.string.ContactDetail_phone_one, "13800000002")
				+ line(R.string.ContactDetail_phone_two, none) + line(R.string.ContactDetail_mailbox, "lisi@campus.example")
				+ line(R.string.ContactDetail_place, "主楼305") + line(R.string.ContactDetail_main_function, none)));
		detailRow(detail, 0).performClick();
		assertDial(detail, "13800000002");
		detailRow(detail, 2).performClick();
		assertEquals("mailto:lisi@campus.example", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	// ---------- rules ----------

	@Test
	public void parsersReadTheServersReplies() throws Exception {
		List<String> errors = new ArrayList<String>();
		ParseJson.ParseJsonListener listener = errors::add;
		String base = server.url() + "sid/addressBookService/vid/";

		// Parsing the index reply returns "ok", stores three units and saves the school name in
		// preferences.
		assertEquals("ok", ParseJson.getContactListJson(app, get(base + "index"), listener));
		assertEquals(3, ContactDbAdapter.getInstance(app).getContactList().size());
		assertEquals("示范大学", app.getSharedPreferences("company_SP", 0).getString("companySP_name", ""));
		// After school(1) a second parse runs, and the saved type must still read 0.
		school(1); // the school type is kept from the first reply
		ParseJson.getContactListJson(app, get(base + "index"), listener);
		assertEquals(0, app.getSharedPreferences("typeschool_sp", 0).getInt("typeschool_sp_type", -1));

		// type 0: the offices, the phone kept in userCount
		assertEquals("ok", ParseJson.getContactDpmListJson(app, get(base + "index?idParent=02"), "02", listener));
		ContactDepartmentModel office = ContactDpmDbAdapter.getInstance(app).getContactDpmList("02").get(0);
		assertEquals("秘书科 0571-88002101", office.getNameDept() + " " + office.getUserCount());

		// type 1: people with no sub-department under "-1", each group's count matches its stored people
		assertEquals("ok", ParseJson.getContactDpm2ListJson(app, get(base + "index?idParent=01"), "01", listener));
		ContactDetailDbAdapter people = ContactDetailDbAdapter.getInstance(app);
		// Tel2 holds the dean's second mobile.
		ContactDetailModel dean = people.getContactPeopleList("01", "-1").get(0);
		assertEquals("王敏 wangmin 13900001001 13900001002", summary(dean) + " " + dean.getTel2());
		// The "-1" group is skipped. For every real group, userCount parsed as an int must equal
		// the number of people stored under it.
		for (ContactDepartmentModel d : ContactDpmDbAdapter.getInstance(app).getContactDpmList("01")) {
			if (!"-1".equals(d.getCodeDept())) {
				assertEquals(d.getNameDept(), Integer.parseInt(d.getUserCount()), people.getContactPeopleList("01", d.getCodeDept()).size());
			}
		}

		// searchDeptUser answers with people; searchDept answers with offices, each carrying its
		// parent unit's name.
		List<ContactDetailModel> found = ParseJson.getContactSearchJson(get(base + "searchDeptUser?key=" + enc("李")), listener);
		assertEquals("李四 lisi 13800000002", summary(found.get(0)));
		found = ParseJson.getContactSearchJson(get(base + "searchDept?key=" + enc("档案")), listener);
		assertEquals("档案室 党政办公室 0571-88002201", found.get(0).getNameDept() + " " + found.get(0).getNameParent() + " " + found.get(0).getTel1());

		ContactDetailModel dept = ParseJson.getContactDpmDetail(get(base + "getDeptDetail?codeDept=0101"), listener);
		assertEquals("软件工程系 计算机学院 0571-88001102", dept.getNameDept() + " " + dept.getNameParent() + " " + dept.getTel2());
		ContactDetailModel user = ParseJson.getContactDetail(get(base + "getDeptUserDetail?codeUser=zhouhong"), listener);
		assertEquals("周红 网络工程系 13900001201 13900001202", user.getUserName() + " " + user.getNameDept() + " " + user.getMobileNum() + " " + user.getTel2());
		assertTrue(errors.toString(), errors.isEmpty());

		// An unknown user gives null and the server's error text as the only message.
		assertNull(ParseJson.getContactDetail(get(base + "getDeptUserDetail?codeUser=nobody"), listener));
		assertEquals("[没有该人员]", errors.toString());
	}

	@Test
	public void updatingOnePersonLeavesTheOthersOfTheDepartment() throws Exception {
		// Stores unit 01's staff; errors are ignored here.
		ParseJson.getContactDpm2ListJson(app, get(server.url() + "sid/addressBookService/vid/index?idParent=01"), "01", e -> { });
		ContactDetailDbAdapter people = ContactDetailDbAdapter.getInstance(app);
		// Changing and saving lisi's mobile must leave zhaoqiang's record in the same department
		// unchanged.
		ContactDetailModel lisi = people.getContactDetail("lisi");
		lisi.setMobileNum("13800000009");
		assertTrue(people.updateContactDetail(lisi));
		assertEquals("李四 lisi 13800000009", summary(people.getContactDetail("lisi")));
		assertEquals("赵强 zhaoqiang 13900001101", summary(people.getContactDetail("zhaoqiang")));
	}

	@Test
	public void anErrorReplyKeepsTheSavedStaff() throws Exception {
		List<String> errors = new ArrayList<String>();
		String base = server.url() + "sid/addressBookService/vid/";
		// A good reply first stores unit 01, then the reply for unknown unit 99 reports its error.
		// Unit 01's offices and people must still be stored afterwards.
		assertEquals("ok", ParseJson.getContactDpm2ListJson(app, get(base + "index?idParent=01"), "01", errors::add));
		ParseJson.getContactDpm2ListJson(app, get(base + "index?idParent=99"), "99", errors::add);
		assertEquals("[没有该单位]", errors.toString());
		assertFalse(ContactDpmDbAdapter.getInstance(app).getContactDpmList("01").isEmpty());
		assertFalse(ContactDetailDbAdapter.getInstance(app).getContactPeopleList("01", "-1").isEmpty());
	}

	@Test
	public void searchKeyCheck() {
		Activity contacts = openContacts();
		// An empty key gives a toast and no search screen.
		contacts.findViewById(R.id.search_btn).performClick();
		assertEquals(app.getString(R.string.search_no_content), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(contacts).getNextStartedActivity());

		Activity search = search(contacts, "软件");
		// The result is not asserted; the wait only lets the first search settle before the keys
		// are tried.
		waitUntil(() -> texts(search).contains("软件工程系"), 5000);
		String refused = app.getString(R.string.ContactFusionConfig_illegality_chars);
		// Each key must give the same refusal toast. Resetting toasts before each key keeps the
		// previous key's toast from passing the check.
		for (String key : new String[] { "a%", "#", "@1", "$", "&", "*", "％", "'" }) {
			ShadowToast.reset();
			((EditText) search.findViewById(R.id.search_edit)).setText(key);
			search.findViewById(R.id.search_btn).performClick();
			// the app refuses % # @ $ & * ％ itself; the server answers ' with its "illegal" text
			assertTrue(key, waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
		((EditText) search.findViewById(R.id.search_edit)).setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(app.getString(R.string.search_no_content), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineWithNothingSavedSaysNoNetwork() {
		String noNetwork = app.getString(R.string.public_none_network);
		// Home is reached online and then the network is dropped. With nothing saved, the contacts
		// screen can only show the no-network toast.
		start();
		offline();
		contactsApp();
		assertTrue(waitUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()), 5000));

		online();
		Activity contacts = contactsApp();
		assertTrue(waitUntil(() -> texts(contacts).contains("计算机学院"), 5000));
		// After a successful online load the unit's staff have not been fetched yet, so opening
		// the unit offline also gives the toast.
		offline();
		ShadowToast.reset();
		next(tap(contacts, R.id.contact_gridview, "计算机学院"));
		assertTrue(waitUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void unreachableServerSaysSo() throws Exception {
		start();
		// Binds a free loopback port and closes it at once, leaving a port with nothing listening,
		// so connections to it are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		HttpHelper.HEAD_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/"; // as BasicActivity.resetHttpURL does
		ContactHttpHelper.resetHttpUrl();
		ShadowToast.reset();
		contactsApp();
		// A refused connection shows the server-exception toast, not the no-network one.
		assertTrue(waitUntil(() -> app.getString(R.string.public_server_exception).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void staffOfflineFromTheSavedCopy() {
		school(1);
		Activity contacts = openContacts();
		// The first visit, online, saves the unit's staff; the same tap offline must then show
		// them with their position and mobile.
		tap(contacts, R.id.contact_gridview, "后勤服务中心");
		Activity staff = next(contacts);
		assertTrue(waitUntil(() -> texts(staff).contains("郑芳"), 5000));
		offline();
		tap(contacts, R.id.contact_gridview, "后勤服务中心");
		Activity again = next(contacts);
		assertTrue(waitUntil(() -> texts(again).contains("郑芳    科长\n13900003101"), 5000));
	}

	// ---------- helpers ----------

	private void school(int type) {
		// Wraps JSON's checked exception so that callers without a throws clause can use this
		// method.
		try {
			server.data().getJSONObject("contacts").put("typeSchool", type);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void add(String array, String json) throws Exception {
		// Appends a record to one of the contacts arrays, such as users or depts; reseed removes
		// it again.
		server.data().getJSONObject("contacts").getJSONArray(array).put(new JSONObject(json));
	}

	/**
	 * Set by start and read by contactsApp, so start must run before contactsApp.
	 */
	private Activity home;

	/** The app's start for zhangsan (saved login; the launcher logs in), up to the home grid that holds app 0013. */
	private void start() {
		ShareprefenceUtil.setLoginUserName(app, "zhangsan");
		ShareprefenceUtil.setLoginPassword(app, "123456");
		Activity launched = launch();
		assertTrue(texts(launched), waitUntil(() -> texts(launched).contains(CELL), 5000));
		home = launched;
	}

	/** The home grid's contacts cell and the activity it starts. */
	private Activity contactsApp() {
		click(home, CELL);
		Activity contacts = open(shadowOf(home).getNextStartedActivity());
		assertEquals(ContactActivity.class, contacts.getClass());
		return contacts;
	}

	private Activity openContacts() {
		start();
		Activity contacts = contactsApp();
		// 后勤服务中心 shows once the unit list has loaded.
		assertTrue(waitUntil(() -> texts(contacts).contains("后勤服务中心"), 5000));
		return contacts;
	}

	private Activity search(Activity contacts, String key) {
		((EditText) contacts.findViewById(R.id.search_edit)).setText(key);
		contacts.findViewById(R.id.search_btn).performClick();
		Activity search = next(contacts);
		assertEquals(ContactSearchActivity.class, search.getClass());
		return search;
	}

	private Activity next(Activity from) {
		// Null means that the activity started nothing within 3 s.
		Intent intent = waitForNext(from, 3000);
		if (intent == null) {
			throw new AssertionError("nothing opened from " + from.getClass().getSimpleName());
		}
		return open(intent);
	}

	/** Taps the list item that shows the text, as a finger on the list does. */
	private static Activity tap(Activity activity, int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		View item = row(activity, text);
		// Climbs from the matched text to the list's direct child, which is the row view.
		while (item.getParent() != list) {
			item = (View) item.getParent();
		}
		// indexOfChild counts only the rows on screen, so the first visible position is added to
		// get the adapter position. For example, with positions 3 onward on screen, child index 1
		// is position 4.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(item);
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		return activity;
	}

	/** The text's view on screen. */
	private static View row(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on screen:\n" + texts(activity));
		}
		return view;
	}

	/** The view with the id in the row that shows the text. */
	private static View inRow(Activity activity, String text, int id) {
		View row = row(activity, text);
		// Climbs parents until one holds a view with the id, so the button found belongs to the
		// same row as the text.
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	private static View find(View view, String text) {
		// A prefix match, so "李四" also finds "李四    讲师". The first match in depth-first order
		// wins, hidden views included.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The right icon (dial / mail) of the detail's n-th row. */
	private static View detailRow(Activity detail, int n) {
		// The rows are direct children of the bottom layout in display order: 0 is phone one, 2 is
		// the mailbox.
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.contact_detail_bottomlayout);
		return rows.getChildAt(n).findViewById(R.id.contact_detail_bottomview_rightbtn);
	}

	private String line(int label, String value) {
		// One detail line: the label string directly followed by the value, then a line break.
		return app.getString(label) + value + "\n";
	}

	private static void assertDial(Activity from, String number) {
		// Reads the next intent that activity started and expects the dialer with the number as a
		// tel: URI.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	private NetworkInfo network;

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the current network so that online restores whatever the last offline call found.
		network = cm.getActiveNetworkInfo();
		// A null active network is what Android reports when there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void online() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	private static String summary(ContactDetailModel m) {
		// Name, code and mobile joined by spaces, e.g. "李四 lisi 13800000002".
		return m.getUserName() + " " + m.getUserCode() + " " + m.getMobileNum();
	}

	private static String enc(String s) throws Exception {
		// Percent-encodes a query key from its UTF-8 bytes, so Chinese keys and + survive the URL.
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	private static String get(String url) throws Exception {
		// Decodes the whole reply as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
