package stubs.server;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息与消息接收设置：sid/schMessageService/vid/loadMessage?time=，
 * sid/settingService/vid/selectBound、saveBoundterm?codeRegterm=<设备号>。
 * 种子数据 messages.json（并入 server.data()）：pushMessages（可带 to=[账号]，无则人人可见）、messageBound（设备的默认设置）。
 */
class Messages {

	/** 设备号 → 该设备的接收设置 {flagAccept, timeBeginaccept, timeEndaccept} */
	private final Map<String, JSONObject> bounds = new ConcurrentHashMap<String, JSONObject>();

	static void register(CampusServer server) throws Exception {
		JSONObject seed = new JSONObject(new String(server.read("messages.json"), "UTF-8"));
		for (Iterator<String> keys = seed.keys(); keys.hasNext();) {
			String key = keys.next();
			server.data().put(key, seed.get(key));
		}
		Messages m = new Messages();
		server.route("sid/schMessageService/vid/loadMessage", Messages::loadMessage);
		server.route("sid/settingService/vid/selectBound", m::selectBound);
		server.route("sid/settingService/vid/saveBoundterm", m::saveBoundterm);
	}

	/** 发给该账号（游客为 null）且 timePush 晚于 ?time= 的消息，按时间先后 */
	static void loadMessage(Call call) throws Exception {
		long time = number(call.param("time"), 0);
		String account = call.account();
		JSONArray all = call.server.data().getJSONArray("pushMessages");
		JSONArray reply = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject msg = all.getJSONObject(i);
			JSONArray to = msg.optJSONArray("to");
			if (to != null && !to.toString().contains("\"" + account + "\"")) {
				continue;
			}
			if (number(msg.getString("timePush"), 0) > time) {
				JSONObject o = new JSONObject();
				for (String key : new String[] { "idPushmsg", "idApp", "nameApp", "title", "contPushmsg", "param", "timePush" }) {
					o.put(key, call.text(msg, key));
				}
				reply.put(o);
			}
		}
		call.ok(reply);
	}

	/** 该设备的设置；没设过则为 messageBound */
	private JSONObject bound(Call call) throws Exception {
		String device = call.param("codeRegterm");
		JSONObject b = bounds.get(device);
		return b != null ? b : new JSONObject(call.server.data().getJSONObject("messageBound").toString());
	}

	void selectBound(Call call) throws Exception {
		if (isEmpty(call.param("codeRegterm"))) {
			call.fail(call.text("缺少设备号", "No device id"));
			return;
		}
		call.ok(bound(call));
	}

	/** &flagAccept=on|off 或 &timeBeginaccept=H:00&timeEndaccept=H:00；回复 jsonp{code,status,msg} */
	void saveBoundterm(Call call) throws Exception {
		String device = call.param("codeRegterm");
		String flag = call.param("flagAccept");
		String begin = call.param("timeBeginaccept");
		String end = call.param("timeEndaccept");
		JSONObject b = bound(call);
		String refused = null;
		if (isEmpty(device)) {
			refused = call.text("缺少设备号", "No device id");
		} else if (flag != null) {
			if ("on".equals(flag) || "off".equals(flag)) {
				b.put("flagAccept", flag);
			} else {
				refused = call.text("开关只能为 on 或 off", "The switch must be on or off");
			}
		} else if (begin != null && end != null) {
			int from = hour(begin), to = hour(end);
			if (!"on".equals(b.optString("flagAccept"))) {
				refused = call.text("消息接收已关闭，不能设置时段", "Receiving is off; the hours cannot be set");
			} else if (from < 0 || to < 0 || to <= from) {
				refused = call.text("接收时段无效", "Invalid hours");
			} else {
				b.put("timeBeginaccept", from + ":00");
				b.put("timeEndaccept", to + ":00");
			}
		} else {
			refused = call.text("没有要保存的设置", "Nothing to save");
		}
		if (refused == null) {
			bounds.put(device, b);
		}
		JSONObject jsonp = new JSONObject();
		jsonp.put("code", refused == null ? 1 : 0);
		jsonp.put("status", refused == null ? 1 : 0);
		jsonp.put("msg", refused == null ? call.text("保存成功", "Saved") : refused);
		call.send(200, "application/json; charset=utf-8", new JSONObject().put("jsonp", jsonp).toString().getBytes("UTF-8"));
	}

	/** "H:00" → H（0-23），否则 -1 */
	private static int hour(String s) {
		if (!s.matches("\\d{1,2}:00")) {
			return -1;
		}
		int h = Integer.parseInt(s.substring(0, s.indexOf(':')));
		return h <= 23 ? h : -1;
	}

	private static long number(String s, long dflt) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
