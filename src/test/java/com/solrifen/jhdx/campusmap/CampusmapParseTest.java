/*
 * Checks CampusmapParseJson against the test server's campus map replies. Replies are fetched over
 * HTTP by get and parsed with a listener that appends each reported error text to errors. Tests
 * that expect clean parses end by asserting that errors is still empty, while
 * errorsReachTheListener asserts the exact messages in order. The list belongs to the test
 * instance, and JUnit makes a fresh instance for each test, so one test's messages never reach
 * another.
 */
package com.solrifen.jhdx.campusmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrifen.jhdx.AppTest;
import com.solrifen.jhdx.app.campusmap.common.CampusmapParseJson;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolareaEntity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** CampusmapParseJson on the replacement server's replies: what the campus map screens rest on. */
public class CampusmapParseTest extends AppTest {

	/**
	 * Listener messages are kept in arrival order, so a size of 0 means no parse so far reported
	 * anything.
	 */
	private final List<String> errors = new ArrayList<String>();
	private final CampusmapParseJson.CampusmapParseJsonListener listener = errors::add;

	private String get(String path) throws Exception {
		// Paths are relative to the map service's prefix under server.url(), e.g.
		// "index?schoolId=2&type=1". Try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(server.url() + "sid/schoolMapService/vid/" + path).openStream()) {
			// Decodes as UTF-8 so the Chinese names compare equal to the literals.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Flattens buildings to their names in List.toString form, e.g. "[第一教学楼, 第二教学楼]", and "[]" for
	 * an empty list. A null list would throw here, so each call also checks that the parser
	 * returned a list.
	 */
	private static String names(List<CampusmapSchoolBulidEntity_Buliding> list) {
		List<String> names = new ArrayList<String>();
		for (CampusmapSchoolBulidEntity_Buliding b : list) {
			names.add(b.getName());
		}
		return names.toString();
	}

	@Test
	public void campusesAndBuildingsByType() throws Exception {
		assertEquals("三角湖校区", CampusmapParseJson.parseCampusmap(get("index"), listener).getSchoolList().get(0).getName());

		CampusmapSchoolareaEntity area = CampusmapParseJson.parseSchoolArea(get("index?schoolId=2&type=1"), listener);
		assertEquals("30.555800", area.getCenterX());
		// Each group's name is followed by its bracketed building names. The expected string
		// therefore fixes the group order and shows that groups with no buildings are still
		// listed, as in 行政办公[].
		StringBuilder groups = new StringBuilder();
		for (CampusmapSchoolBulidEntity group : area.getBulidList()) {
			groups.append(group.getName()).append(names(group.getBuildingList()));
		}
		assertEquals("教学楼[北区教学楼]行政办公[]宿舍[]餐饮[]银行[校内银行网点]运动场馆[]", groups.toString());
		// 没有的字段是 "null"，详情页据此隐藏
		assertEquals("null", area.getBulidList().get(0).getBuildingList().get(0).getPhone());

		// codeLoccat narrows the reply to one type group; 5 yields only the group holding 第一食堂.
		area = CampusmapParseJson.parseSchoolArea(get("index?schoolId=1&type=1&codeLoccat=5"), listener);
		assertEquals(1, area.getBulidList().size());
		assertEquals("[第一食堂]", names(area.getBulidList().get(0).getBuildingList()));
		assertEquals(0, errors.size());
	}

	@Test
	public void searchAndDetail() throws Exception {
		// The query ends with campusId=, so each call appends only the campus id; the key is
		// URL-encoded as UTF-8.
		String q = "searchBuildByName?searchStr=" + URLEncoder.encode("教学", "UTF-8") + "&type=1&campusId=";
		assertEquals("[第一教学楼, 第二教学楼]", names(CampusmapParseJson.parseSchoolAreaSearch(get(q + "1"), listener)));
		assertEquals("[北区教学楼]", names(CampusmapParseJson.parseSchoolAreaSearch(get(q + "2"), listener)));
		// 搜不到：空列表(不是null)，地图页据此提示"没有找到相关结果"
		assertEquals("[]", names(CampusmapParseJson.parseSchoolAreaSearch(get(q + "9"), listener)));

		CampusmapSchoolBulidEntity_Buliding b = CampusmapParseJson.parseSchoolAreaDetail(get("details?id=105"), listener);
		// Name, phone, demo and picture count are joined into one string so one assertion covers
		// all four; demo is the text "null" and this building has no pictures.
		assertEquals("第一食堂 027-84226100 null 0", b.getName() + " " + b.getPhone() + " " + b.getDemo() + " " + b.getImageList().size());
		assertEquals("static/icon.png", CampusmapParseJson.parseSchoolAreaDetail(get("details?id=101"), listener).getImageList().get(1).getPath());
		assertEquals(0, errors.size());
	}

	@Test
	public void errorsReachTheListener() throws Exception {
		// Each failing parse returns null and hands one message to the listener. The third parse
		// gets a reply with an empty data object directly, without a server call.
		assertNull(CampusmapParseJson.parseSchoolAreaDetail(get("details?id=999"), listener));
		assertNull(CampusmapParseJson.parseSchoolArea(get("index?schoolId=9&type=1"), listener));
		assertNull(CampusmapParseJson.parseCampusmap("{\"data\":{}}", listener));
		// Messages arrive in call order: two error texts from the server's replies, then the
		// parser's own message.
		assertEquals("[建筑不存在, 校区不存在, 数据解析错误]", errors.toString());
	}

	@Test
	public void searchActionFromTheReply() {
		// The hand-built reply carries both action codes. The assertions show that parseSchoolArea
		// and parseSchoolLoccat both read searchAction, not buildListAction.
		String reply = "{\"jsonp\":{\"code\":1,\"data\":{\"buildListAction\":\"17\",\"searchAction\":\"18\",\"buildList\":[]}}}";
		assertEquals("18", CampusmapParseJson.parseSchoolArea(reply, listener).getSearchAction());
		assertEquals("18", CampusmapParseJson.parseSchoolLoccat(reply, listener).getSearchAction());
	}
}
