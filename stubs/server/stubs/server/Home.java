package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** 首页：sid/homeService/vid/index（应用列表）、sid/homeService/vid/checkStartup（启动图） */
class Home {

	static void register(CampusServer server) {
		server.route("sid/homeService/vid/index", Home::index);
		server.route("sid/homeService/vid/checkStartup", Home::checkStartup);
	}

	/** 令牌所指用户的应用（游客：publicApps），名字随 lan */
	static void index(Call call) throws Exception {
		JSONObject data = call.server.data();
		JSONObject record = call.userRecord(call.account());
		JSONArray ids = record != null ? record.getJSONArray("apps") : data.getJSONArray("publicApps");

		JSONArray appList = new JSONArray();
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < ids.length(); i++) {
			for (int j = 0; j < apps.length(); j++) {
				JSONObject app = apps.getJSONObject(j);
				if (app.getString("idApp").equals(ids.getString(i))) {
					appList.put(homeApp(call, app, appList.length()));
				}
			}
		}
		JSONObject reply = new JSONObject();
		if (record != null) {
			JSONObject user = record.getJSONObject("user");
			reply.put("name", user.optString("userName"));
			reply.put("photo", user.optString("photo"));
		} else {
			reply.put("name", call.text(data.getJSONObject("guest"), "name"));
			reply.put("photo", "");
		}
		reply.put("appList", appList);
		call.ok(reply);
	}

	/** parseHomeJson 读的字段 */
	private static JSONObject homeApp(Call call, JSONObject app, int order) throws Exception {
		String icon = call.server.data().optString("icon");
		String name = call.text(app, "name");
		JSONObject o = new JSONObject();
		o.put("idApp", app.getString("idApp"));
		o.put("codeApp", app.getString("codeApp"));
		o.put("appType", app.getString("appType"));
		o.put("name", name);
		o.put("displayName", name);
		o.put("URL", app.optString("URL"));
		o.put("version", app.optString("version"));
		o.put("zipPath", app.optString("zipPath"));
		o.put("imgSrc", app.optString("imgSrc", icon));
		o.put("localPath", app.optString("localPath", icon));
		o.put("orderIndex", app.optInt("orderIndex", order));
		return o;
	}

	/** ?time=<app 已有启动图的时间>：时间不同则给新图（state 1），相同则无图（state 0） */
	static void checkStartup(Call call) throws Exception {
		JSONObject startup = call.server.data().getJSONObject("startup");
		String time = startup.getString("time");
		boolean isNew = !time.equals(call.param("time"));
		JSONObject reply = new JSONObject();
		reply.put("state", isNew ? "1" : "0");
		reply.put("time", time);
		reply.put("imgSRC", isNew ? startup.getString("imgSRC") : "");
		call.ok(reply);
	}
}
