package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园班车：sid/busService/vid/index?time=1|2|3（该时段的班车）、getTimes?idBus=（发车时间）、
 * getbusStop?idBus=[&staTime=]（各站及按发车时间算出的到站时间）、getBusGuide（车辆信息 HTML）。数据：bus.json
 */
class Bus {

	static void register(CampusServer server) throws Exception {
		JSONObject bus = new JSONObject(new String(server.read("bus.json"), "UTF-8"));
		server.route("sid/busService/vid/index", call -> index(call, bus));
		server.route("sid/busService/vid/getTimes", call -> times(call, bus));
		server.route("sid/busService/vid/getbusStop", call -> stops(call, bus));
		server.route("sid/busService/vid/getBusGuide", call -> call.ok(new JSONObject().put("busAbout", bus.getString("busAbout"))));
	}

	/** 该时段的班车，timeStart 为第一班的发车时间；app 读 jsonp.data.data.buses */
	static void index(Call call, JSONObject bus) throws Exception {
		JSONArray buses = new JSONArray();
		JSONArray all = bus.getJSONArray("buses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.getString("time").equals(call.param("time"))) {
				JSONArray times = b.getJSONArray("times");
				JSONObject o = new JSONObject();
				o.put("idBus", b.getString("idBus"));
				o.put("nameBus", b.getString("nameBus"));
				o.put("timeStart", times.length() > 0 ? times.getString(0) : "");
				o.put("addrStart", b.getString("addrStart"));
				o.put("lines", b.getString("lines"));
				o.put("remark", b.getString("remark"));
				buses.put(o);
			}
		}
		call.ok(new JSONObject().put("data", new JSONObject().put("buses", buses)));
	}

	static void times(Call call, JSONObject bus) throws Exception {
		JSONObject b = find(bus, call.param("idBus"));
		if (b == null) {
			call.fail(call.text("没有这趟班车", "No such bus"));
			return;
		}
		call.ok(new JSONObject().put("data", new JSONObject().put("times", b.getJSONArray("times"))));
	}

	/** 各站；带 staTime（HH:mm）时 timeStop = staTime + 该站的分钟数，否则为空 */
	static void stops(Call call, JSONObject bus) throws Exception {
		JSONObject b = find(bus, call.param("idBus"));
		if (b == null) {
			call.fail(call.text("没有这趟班车", "No such bus"));
			return;
		}
		String staTime = call.param("staTime");
		JSONArray stops = new JSONArray();
		JSONArray all = b.getJSONArray("stops");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			String at = "";
			if (staTime != null && staTime.matches("\\d{1,2}:\\d{2}")) {
				String[] hm = staTime.split(":");
				int m = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + s.getInt("minutes");
				at = String.format("%02d:%02d", m / 60 % 24, m % 60);
			}
			stops.put(new JSONObject().put("nameStop", s.getString("nameStop")).put("timeStop", at));
		}
		call.ok(new JSONObject().put("data", new JSONObject().put("idBus", b.getString("idBus")).put("stops", stops)));
	}

	private static JSONObject find(JSONObject bus, String idBus) throws Exception {
		JSONArray all = bus.getJSONArray("buses");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("idBus").equals(idBus)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}
