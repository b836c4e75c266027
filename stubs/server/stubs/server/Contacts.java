package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录：sid/addressBookService/vid/ 下的 index（单位，或 ?idParent= 的下级部门与人员）、
 * searchDept / searchDeptUser（?key=）、getDeptDetail（?codeDept=）、getDeptUserDetail（?codeUser=）。
 * 数据来自 contacts.json，读入后放在 data() 的 "contacts" 下；其中 typeSchool 为学校类型
 * （0 部门电话簿，1 教职工通讯录），测试可以改它。
 */
class Contacts {

	private static final String BASE = "sid/addressBookService/vid/";
	/** 服务器拒绝的查询字符 */
	private static final String REFUSED = "';";

	static void register(CampusServer server) throws Exception {
		server.data().put("contacts", new JSONObject(new String(server.read("contacts.json"), "UTF-8")));
		server.route(BASE + "index", Contacts::index);
		server.route(BASE + "searchDept", Contacts::searchDept);
		server.route(BASE + "searchDeptUser", Contacts::searchDeptUser);
		server.route(BASE + "getDeptDetail", Contacts::deptDetail);
		server.route(BASE + "getDeptUserDetail", Contacts::userDetail);
	}

	/** 无 idParent：顶级单位（人数）、总人数、学校名、学校类型；有：该单位的下级部门（含人员）与直属人员 */
	static void index(Call call) throws Exception {
		JSONObject book = book(call);
		String parent = call.param("idParent");
		JSONObject reply = new JSONObject();
		JSONArray depts = new JSONArray();
		if (parent == null || parent.isEmpty()) {
			for (JSONObject d : list(book, "depts", "parent", "")) {
				int count = 0;
				for (JSONObject u : list(book, "users", null, null)) {
					if (within(book, u.getString("codeDept"), d.getString("codeDept"))) {
						count++;
					}
				}
				depts.put(new JSONObject().put("codeDept", d.getString("codeDept"))
						.put("nameDept", call.text(d, "nameDept")).put("userCount", count));
			}
			reply.put("total", book.getJSONArray("users").length());
			reply.put("compName", call.text(book, "compName"));
			reply.put("typeSchool", book.getInt("typeSchool"));
		} else {
			if (list(book, "depts", "codeDept", parent).isEmpty()) {
				call.fail(call.text("没有该单位", "No such unit"));
				return;
			}
			for (JSONObject d : list(book, "depts", "parent", parent)) {
				depts.put(dept(call, d).put("users", users(call, d.getString("codeDept"))));
			}
			reply.put("users", users(call, parent));
		}
		reply.put("depts", depts);
		ok(call, reply);
	}

	/** 名称含查询词的部门 */
	static void searchDept(Call call) throws Exception {
		String key = key(call);
		if (key == null) {
			return;
		}
		JSONArray depts = new JSONArray();
		for (JSONObject d : list(book(call), "depts", null, null)) {
			if (call.text(d, "nameDept").contains(key)) {
				depts.put(dept(call, d));
			}
		}
		ok(call, new JSONObject().put("depts", depts));
	}

	/** 姓名或所在部门名含查询词的人员 */
	static void searchDeptUser(Call call) throws Exception {
		String key = key(call);
		if (key == null) {
			return;
		}
		JSONArray users = new JSONArray();
		for (JSONObject u : list(book(call), "users", null, null)) {
			JSONObject o = user(call, u);
			if (o.getString("userName").contains(key) || o.getString("nameDept").contains(key)) {
				users.put(o);
			}
		}
		ok(call, new JSONObject().put("users", users));
	}

	static void deptDetail(Call call) throws Exception {
		List<JSONObject> found = list(book(call), "depts", "codeDept", String.valueOf(call.param("codeDept")));
		if (found.isEmpty()) {
			call.fail(call.text("没有该部门", "No such department"));
			return;
		}
		ok(call, new JSONObject().put("dept", dept(call, found.get(0))));
	}

	static void userDetail(Call call) throws Exception {
		List<JSONObject> found = list(book(call), "users", "userCode", String.valueOf(call.param("codeUser")));
		if (found.isEmpty()) {
			call.fail(call.text("没有该人员", "No such person"));
			return;
		}
		ok(call, new JSONObject().put("user", user(call, found.get(0))));
	}

	/** 通讯录的回复在 jsonp.data.data 下（app 的通讯录解析都这样读） */
	private static void ok(Call call, JSONObject reply) throws Exception {
		call.ok(new JSONObject().put("data", reply));
	}

	private static JSONObject book(Call call) throws Exception {
		return call.server.data().getJSONObject("contacts");
	}

	/** 查询词；含服务器拒绝的字符时回复纯文本的非法提示（app 按原文比较）并返回 null */
	private static String key(Call call) throws Exception {
		String key = call.param("key") == null ? "" : call.param("key");
		for (char c : REFUSED.toCharArray()) {
			if (key.indexOf(c) >= 0) {
				byte[] body = call.text("查询信息含有非法字符", "The query contains illegal characters").getBytes("UTF-8");
				call.send(200, "text/plain; charset=utf-8", body);
				return null;
			}
		}
		return key;
	}

	/** book[array] 中 field 等于 value 的记录（field 为 null 时全部；缺的 field 当作 ""） */
	private static List<JSONObject> list(JSONObject book, String array, String field, String value) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = book.getJSONArray(array);
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (field == null || o.optString(field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** 部门 code 是 unit 本身或其下级 */
	private static boolean within(JSONObject book, String code, String unit) throws Exception {
		for (int i = 0; i < 10 && !code.isEmpty(); i++) {
			if (code.equals(unit)) {
				return true;
			}
			List<JSONObject> d = list(book, "depts", "codeDept", code);
			code = d.isEmpty() ? "" : d.get(0).optString("parent");
		}
		return false;
	}

	/** 部门的字段（名称随 lan），有上级时加 parentDept{nameDept} */
	private static JSONObject dept(Call call, JSONObject d) throws Exception {
		JSONObject o = new JSONObject(d.toString());
		o.remove("parent");
		o.put("nameDept", call.text(d, "nameDept"));
		List<JSONObject> parent = list(book(call), "depts", "codeDept", d.optString("parent"));
		if (!parent.isEmpty()) {
			o.put("parentDept", new JSONObject().put("nameDept", call.text(parent.get(0), "nameDept")));
		}
		return o;
	}

	/** 人员的字段，加所在部门名 nameDept 与其上级 parentDept{nameDept} */
	private static JSONObject user(Call call, JSONObject u) throws Exception {
		JSONObject o = new JSONObject(u.toString());
		o.remove("codeDept");
		JSONObject d = dept(call, list(book(call), "depts", "codeDept", u.getString("codeDept")).get(0));
		o.put("nameDept", d.getString("nameDept"));
		if (d.has("parentDept")) {
			o.put("parentDept", d.get("parentDept"));
		}
		return o;
	}

	/** 直属于部门 code 的人员 */
	private static JSONArray users(Call call, String code) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject u : list(book(call), "users", "codeDept", code)) {
			out.put(user(call, u));
		}
		return out;
	}
}
