package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园新闻：sid/newsService/vid/newTypeList（分类）、index（按分类分页的新闻与幻灯片，
 * GET ?idType= 为第一页，“更多”POST 表单 idType、pageNo）、newsDetail?idNews=、getSlideDetails?idSlide=。
 * 数据来自 news.json。有下一页才给 nextPage。
 */
class News {

	static void register(CampusServer server) {
		server.route("sid/newsService/vid/newTypeList", News::typeList);
		server.route("sid/newsService/vid/index", News::index);
		server.route("sid/newsService/vid/newsDetail", News::newsDetail);
		server.route("sid/newsService/vid/getSlideDetails", News::slideDetail);
	}

	private static JSONObject data(Call call) throws Exception {
		return new JSONObject(new String(call.server.read("news.json"), "UTF-8"));
	}

	/** 分类；userType 2 的 address 为相对路径时补上本服务器地址 */
	static void typeList(Call call) throws Exception {
		JSONArray types = data(call).getJSONArray("types");
		JSONArray out = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("idType", t.getString("idType"));
			o.put("nameType", call.text(t, "nameType"));
			o.put("img", t.optString("img"));
			o.put("idFile", t.optString("idFile"));
			o.put("state", t.optString("state"));
			o.put("userType", t.getString("userType"));
			String address = t.optString("address");
			o.put("address", address.length() == 0 || address.startsWith("http") ? address : call.server.url() + address);
			out.put(o);
		}
		call.ok(new JSONObject().put("types", out));
	}

	/** 一页新闻：参数来自查询串或 POST 表单；pageNo 缺省为 1，第一页带幻灯片 */
	static void index(Call call) throws Exception {
		JSONObject form = form(call);
		String idType = form.optString("idType", call.param("idType"));
		String pageStr = form.optString("pageNo", call.param("pageNo"));
		int page = pageStr == null || pageStr.length() == 0 ? 1 : Integer.parseInt(pageStr);
		JSONObject data = data(call);
		int size = data.getInt("pageSize");

		JSONArray all = data.getJSONArray("news");
		JSONArray mine = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (idType == null || idType.equals(all.getJSONObject(i).getString("idType"))) {
				mine.put(all.getJSONObject(i));
			}
		}
		JSONArray newsList = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < mine.length() && i < page * size; i++) {
			newsList.put(row(mine.getJSONObject(i)));
		}
		JSONObject reply = new JSONObject();
		if (page * size < mine.length()) {
			reply.put("nextPage", page + 1);
		}
		if (page == 1) {
			JSONArray slides = data.getJSONArray("slides");
			JSONArray slideList = new JSONArray();
			for (int i = 0; i < slides.length(); i++) {
				JSONObject s = slides.getJSONObject(i);
				if (idType == null || idType.equals(s.getString("idType"))) {
					slideList.put(new JSONObject().put("idSlide", s.getString("idSlide"))
							.put("imgURL", s.getString("imgURL")).put("title", s.getString("title")));
				}
			}
			reply.put("slideList", slideList);
		}
		reply.put("newsList", newsList);
		call.ok(reply);
	}

	/** getNews 读的字段 */
	private static JSONObject row(JSONObject n) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "idNews", "titleNews", "descNews", "from", "author", "time", "content" }) {
			o.put(k, n.optString(k));
		}
		o.put("type", n.getString("idType"));
		o.put("url", "");
		o.put("imageList", n.optString("image"));
		if (n.has("image")) {
			o.put("image", new JSONObject().put("path", n.getString("image")).put("width", "320").put("height", "240"));
		}
		return o;
	}

	static void newsDetail(Call call) throws Exception {
		detail(call, data(call).getJSONArray("news"), "idNews", "titleNews", "image");
	}

	static void slideDetail(Call call) throws Exception {
		detail(call, data(call).getJSONArray("slides"), "idSlide", "title", "imgURL");
	}

	/** getNewsDetail 读的 content、from、titleNews、time、imgSRC；找不到则出错 */
	private static void detail(Call call, JSONArray list, String idKey, String titleKey, String imgKey) throws Exception {
		String id = call.param(idKey);
		for (int i = 0; i < list.length(); i++) {
			JSONObject n = list.getJSONObject(i);
			if (n.getString(idKey).equals(id)) {
				JSONObject o = new JSONObject();
				o.put("titleNews", n.getString(titleKey));
				o.put("time", n.optString("time"));
				o.put("from", n.optString("from"));
				o.put("content", n.optString("content"));
				o.put("imgSRC", n.optString(imgKey));
				call.ok(o);
				return;
			}
		}
		call.fail(call.text("新闻不存在", "No such news"));
	}

	/** POST 的 x-www-form-urlencoded 表单 */
	static JSONObject form(Call call) throws Exception {
		JSONObject form = new JSONObject();
		if (!"POST".equals(call.exchange.getRequestMethod())) {
			return form;
		}
		InputStream in = call.exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		for (String pair : new String(out.toByteArray(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
