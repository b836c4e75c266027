package stubs.server;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用市场：sid/marketService/vid/index（应用列表），sid/marketService/vid/download/<idApp>.zip（应用包）。
 * 应用本身（名称、类型、版本、URL、zipPath）在 data.json 的 apps 里；市场信息在 market.json（并入 server.data()）：
 * marketApps{idApp: {appCatId, roleAppIds, numAccess, desc, page}}、appCatList。
 */
class Market {

	static final String DOWNLOAD = "sid/marketService/vid/download/";

	static void register(CampusServer server) throws Exception {
		JSONObject seed = new JSONObject(new String(server.read("market.json"), "UTF-8"));
		for (Iterator<String> keys = seed.keys(); keys.hasNext();) {
			String key = keys.next();
			server.data().put(key, seed.get(key));
		}
		server.route("sid/marketService/vid/index", Market::index);
		server.route(DOWNLOAD, Market::download);
	}

	/** 市场里的应用；roleAppIds 不含请求者的角色（游客无角色）时 state 为 2（禁用），否则 1 */
	static void index(Call call) throws Exception {
		JSONObject data = call.server.data();
		JSONObject market = data.getJSONObject("marketApps");
		JSONObject record = call.userRecord(call.account());
		String role = record == null ? null : record.getJSONObject("user").getJSONObject("role").optString("idRole");
		JSONArray apps = data.getJSONArray("apps");
		JSONArray appList = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			JSONObject m = market.optJSONObject(app.getString("idApp"));
			if (m == null) {
				continue;
			}
			String roles = m.optString("roleAppIds");
			boolean allowed = roles.length() == 0 || (role != null && ("," + roles + ",").contains("," + role + ","));
			String name = call.text(app, "name");
			JSONObject o = new JSONObject();
			o.put("idApp", app.getString("idApp"));
			o.put("codeApp", app.getString("codeApp"));
			o.put("typeApp", app.getString("appType"));
			o.put("nameApp", name);
			o.put("displayName", app.getString("codeApp") + ".zip");
			o.put("url", app.optString("URL"));
			o.put("version", app.optString("version"));
			o.put("zipPath", app.optString("zipPath"));
			String icon = app.optString("localPath", data.optString("icon"));
			o.put("imagesrc", icon.substring("server:".length()));
			o.put("localPath", icon);
			o.put("appCatId", m.optString("appCatId"));
			o.put("roleAppIds", roles);
			o.put("service", "");
			o.put("desc", call.text(m, "desc"));
			o.put("numAccess", m.optString("numAccess"));
			o.put("fileSize", (zip(call, app.getString("idApp")).length + 1023) / 1024 + "K");
			o.put("state", allowed ? 1 : 2);
			o.put("orderIndex", appList.length());
			appList.put(o);
		}
		JSONArray cats = data.getJSONArray("appCatList");
		JSONArray appCatList = new JSONArray();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			JSONObject o = new JSONObject(c.toString());
			o.put("nameAppcat", call.text(c, "nameAppcat"));
			appCatList.put(o);
		}
		call.ok(new JSONObject().put("appList", appList).put("appCatList", appCatList));
	}

	/** <idApp>.zip：按应用的 URL（res:目录/页面）和当前版本生成的页面；每次下载 numAccess 加一 */
	static void download(Call call) throws Exception {
		String id = call.path.substring(DOWNLOAD.length()).replace(".zip", "");
		byte[] zip = zip(call, id);
		if (zip == null) {
			call.send(404, "text/plain; charset=utf-8", ("no such app: " + id).getBytes("UTF-8"));
			return;
		}
		JSONObject m = call.server.data().getJSONObject("marketApps").getJSONObject(id);
		m.put("numAccess", String.valueOf(m.optInt("numAccess") + 1));
		call.send(200, "application/zip", zip);
	}

	/** 应用包的内容；没有此应用则为 null */
	private static byte[] zip(Call call, String id) throws Exception {
		JSONObject data = call.server.data();
		JSONObject m = data.getJSONObject("marketApps").optJSONObject(id);
		JSONArray apps = data.getJSONArray("apps");
		JSONObject app = null;
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("idApp").equals(id)) {
				app = apps.getJSONObject(i);
			}
		}
		if (m == null || app == null) {
			return null;
		}
		String page = app.optString("URL").replaceFirst("^res:", "");
		String name = call.text(app, "name");
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>\n<body><h3>" + name
				+ "</h3>" + m.optString("page") + "<p>v" + app.optString("version") + "</p></body></html>\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		if (page.contains("/")) {
			zip.putNextEntry(new ZipEntry(page.substring(0, page.lastIndexOf('/') + 1)));
			zip.closeEntry();
		}
		zip.putNextEntry(new ZipEntry(page));
		zip.write(html.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
