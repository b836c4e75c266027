package stubs.server;

import org.json.JSONObject;

/** 设置：version/info/<v>（版本检查）。以后的 sid/settingService/... 接口也注册在这里 */
class Settings {

	static void register(CampusServer server) {
		server.route("version/info/", Settings::versionInfo);
	}

	/** app 版本比数据里的旧 → data.data 为升级信息（status 1 可选 / 2 强制）；否则 status 0 与“已是最新” */
	static void versionInfo(Call call) throws Exception {
		JSONObject version = call.server.data().getJSONObject("version");
		String current = version.getString("versionNum");
		String asked = call.path.substring("version/info/".length());
		JSONObject info = new JSONObject();
		JSONObject reply = new JSONObject();
		if (compare(asked, current) < 0) {
			info.put("versionNum", current);
			info.put("status", version.optString("status", "1"));
			info.put("updateAction", version.getString("updateAction"));
			info.put("message", call.text(version, "message"));
			reply.put("msg", call.text("发现新版本 " + current, "New version " + current));
		} else {
			info.put("versionNum", asked);
			info.put("status", "0");
			info.put("updateAction", "");
			info.put("message", "");
			reply.put("msg", call.text("已是最新版本", "You have the latest version"));
		}
		reply.put("data", info);
		call.ok(reply);
	}

	/** 按点分的数字比较版本号，如 1.0 < 1.1 < 1.10 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
