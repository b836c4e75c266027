package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园风景：sid/schoolViewService/vid/{index,hotList,myImgList,canZanOrReport,zan,report,delImages}，
 * 上传 manager/campusScenery/uploadClientImage.do（multipart，回复不是 jsonp：顶层 success）。
 * 种子数据 scene.json；赞、举报、删除、上传都记在内存里。赞和举报按设备号 regterm 各一次。
 */
class Scene {

	private static final String VID = "sid/schoolViewService/vid/";

	private final JSONObject seed;
	private final List<JSONObject> images = new ArrayList<JSONObject>();
	/** 图片 id → 赞过 / 举报过的设备号 */
	private final Map<String, Set<String>> zans = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> reports = new HashMap<String, Set<String>>();
	/** 上传的图片内容：id → 字节 */
	private final Map<String, byte[]> uploaded = new HashMap<String, byte[]>();
	private int nextId;

	private Scene(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONArray list = seed.optJSONArray("images");
		for (int i = 0; i < list.length(); i++) {
			JSONObject image = list.optJSONObject(i);
			images.add(image);
			nextId = Math.max(nextId, Integer.parseInt(image.optString("id")));
		}
	}

	static void register(CampusServer server) throws Exception {
		Scene scene = new Scene(new JSONObject(new String(server.read("scene.json"), "UTF-8")));
		server.route(VID + "index", scene::index);
		server.route(VID + "hotList", scene::hotList);
		server.route(VID + "myImgList", scene::myImgList);
		server.route(VID + "canZanOrReport", scene::canZanOrReport);
		server.route(VID + "zan", scene::zan);
		server.route(VID + "report", scene::report);
		server.route(VID + "delImages", scene::delImages);
		server.route(VID + "img/", scene::image);
		server.route("manager/campusScenery/uploadClientImage.do", scene::upload);
	}

	/** 最新的在前；area、type 为空或 "null" 时不筛选 */
	synchronized void index(Call call) throws Exception {
		String area = filter(call.param("area"));
		String type = filter(call.param("type"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject image : images) {
			if ((area == null || area.equals(image.optString("campusCode")))
					&& (type == null || type.equals(image.optString("typeCode")))) {
				list.add(image);
			}
		}
		list.sort((a, b) -> b.optString("timeCreate").compareTo(a.optString("timeCreate")));
		call.ok(page(call, list));
	}

	/** 赞多的在前 */
	synchronized void hotList(Call call) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>(images);
		list.sort((a, b) -> b.optInt("zan") - a.optInt("zan"));
		call.ok(page(call, list));
	}

	/** 令牌所指用户上传的，最新的在前 */
	synchronized void myImgList(Call call) throws Exception {
		String account = call.account();
		if (account == null) {
			call.fail(call.text("请先登录", "Please log in first"));
			return;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject image : images) {
			if (account.equals(image.optString("owner"))) {
				list.add(image);
			}
		}
		list.sort((a, b) -> b.optString("timeCreate").compareTo(a.optString("timeCreate")));
		call.ok(page(call, list));
	}

	synchronized void canZanOrReport(Call call) throws Exception {
		JSONObject image = find(call.param("idImage"));
		if (image == null) {
			call.fail(call.text("图片不存在", "No such photo"));
			return;
		}
		String regterm = call.param("regterm");
		JSONObject data = new JSONObject();
		data.put("report", !done(reports, image, regterm));
		data.put("zan", !done(zans, image, regterm));
		call.ok(data);
	}

	synchronized void zan(Call call) throws Exception {
		JSONObject image = find(call.param("idImage"));
		if (image == null) {
			call.fail(call.text("图片不存在", "No such photo"));
		} else if (!mark(zans, image, call.param("regterm"))) {
			call.fail(call.text("您已经赞过了", "You already liked it"));
		} else {
			image.put("zan", image.optInt("zan") + 1);
			call.ok(new JSONObject().put("count", image.optInt("zan")));
		}
	}

	synchronized void report(Call call) throws Exception {
		JSONObject image = find(call.param("idImage"));
		if (image == null) {
			call.fail(call.text("图片不存在", "No such photo"));
		} else if (!mark(reports, image, call.param("regterm"))) {
			call.fail(call.text("您已经举报过了", "You already reported it"));
		} else {
			call.ok(new JSONObject().put("count", reports.get(image.optString("id")).size()));
		}
	}

	/** 只能删自己的 */
	synchronized void delImages(Call call) throws Exception {
		JSONObject image = find(call.param("idImage"));
		String account = call.account();
		if (account == null) {
			call.fail(call.text("请先登录", "Please log in first"));
		} else if (image == null || !account.equals(image.optString("owner"))) {
			call.fail(call.text("没有这张照片", "No such photo of yours"));
		} else {
			images.remove(image);
			uploaded.remove(image.optString("id"));
			call.ok("");
		}
	}

	synchronized void image(Call call) throws Exception {
		String name = call.path.substring((VID + "img/").length());
		byte[] body = uploaded.get(name.replaceFirst("\\..*$", ""));
		if (body == null) {
			call.send(404, "text/plain; charset=utf-8", ("not found: " + call.path).getBytes("UTF-8"));
			return;
		}
		call.send(200, body.length > 0 && body[0] == (byte) 0x89 ? "image/png" : "image/jpeg", body);
	}

	/** multipart 的 file 部分是图片；area、type 须是已有的校区、分类；要登录 */
	synchronized void upload(Call call) throws Exception {
		String account = call.account();
		byte[] file = filePart(call);
		BufferedImage img = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
		String area = call.param("area");
		String type = call.param("type");
		JSONObject reply = new JSONObject();
		if (account == null) {
			reply.put("success", "false").put("msg", call.text("请先登录", "Please log in first"));
		} else if (img == null) {
			reply.put("success", "false").put("msg", call.text("不是图片", "Not a picture"));
		} else if (named(seed.optJSONArray("schoolAreaList"), area) == null
				|| named(seed.optJSONArray("category"), type) == null) {
			reply.put("success", "false").put("msg", call.text("请选择校区和分类", "Choose a campus and a category"));
		} else {
			String id = String.valueOf(++nextId);
			uploaded.put(id, file);
			String url = VID + "img/" + id + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
			JSONObject image = new JSONObject();
			image.put("id", id).put("owner", account).put("campusCode", area).put("typeCode", type);
			image.put("name", call.param("desc") == null ? "" : call.param("desc"));
			image.put("timeCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			image.put("zan", 0).put("url", url).put("thumbUrl", url);
			image.put("width", img.getWidth()).put("height", img.getHeight());
			image.put("x", call.param("xPos") == null ? "" : call.param("xPos"));
			image.put("y", call.param("yPos") == null ? "" : call.param("yPos"));
			images.add(image);
			reply.put("success", "true").put("id", id);
		}
		call.send(200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}

	/** 一页：pageNo 从 1 起；没有下一页时 nextPage 为 0 */
	private JSONObject page(Call call, List<JSONObject> list) throws Exception {
		int size = seed.optInt("pageSize");
		int pageNo;
		try {
			pageNo = Math.max(1, Integer.parseInt(call.param("pageNo")));
		} catch (NumberFormatException e) {
			pageNo = 1;
		}
		JSONArray result = new JSONArray();
		for (int i = (pageNo - 1) * size; i < Math.min(list.size(), pageNo * size); i++) {
			result.put(item(call, list.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("currPage", pageNo);
		data.put("nextPage", pageNo * size < list.size() ? pageNo + 1 : 0);
		data.put("total", list.size());
		data.put("schoolAreaList", names(call, seed.optJSONArray("schoolAreaList")));
		data.put("category", names(call, seed.optJSONArray("category")));
		data.put("resultList", result);
		return data;
	}

	private JSONObject item(Call call, JSONObject image) throws Exception {
		JSONObject user = call.userRecord(image.optString("owner")).optJSONObject("user");
		JSONObject item = new JSONObject();
		for (String key : new String[] { "id", "campusCode", "typeCode", "name", "timeCreate", "url", "thumbUrl", "x", "y" }) {
			item.put(key, image.optString(key));
		}
		item.put("campusName", call.text(named(seed.optJSONArray("schoolAreaList"), image.optString("campusCode")), "name"));
		item.put("typeName", call.text(named(seed.optJSONArray("category"), image.optString("typeCode")), "name"));
		item.put("idUser", user.optString("userId"));
		item.put("nameUser", user.optString("userName"));
		item.put("userPhoto", user.optString("photo"));
		item.put("zan", String.valueOf(image.optInt("zan")));
		Set<String> reported = reports.get(image.optString("id"));
		item.put("report", String.valueOf(reported == null ? 0 : reported.size()));
		item.put("width", image.optInt("width"));
		item.put("height", image.optInt("height"));
		return item;
	}

	private static JSONArray names(Call call, JSONArray list) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			out.put(new JSONObject().put("code", o.optString("code")).put("name", call.text(o, "name")));
		}
		return out;
	}

	private static JSONObject named(JSONArray list, String code) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString("code").equals(code)) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	private static String filter(String value) {
		return value == null || value.isEmpty() || "null".equals(value) ? null : value;
	}

	private JSONObject find(String id) {
		for (JSONObject image : images) {
			if (image.optString("id").equals(id)) {
				return image;
			}
		}
		return null;
	}

	private static boolean done(Map<String, Set<String>> marks, JSONObject image, String regterm) {
		Set<String> set = marks.get(image.optString("id"));
		return set != null && set.contains(String.valueOf(regterm));
	}

	/** 记下该设备做过；做过的返回 false */
	private static boolean mark(Map<String, Set<String>> marks, JSONObject image, String regterm) {
		return marks.computeIfAbsent(image.optString("id"), k -> new HashSet<String>()).add(String.valueOf(regterm));
	}

	/** multipart/form-data 里 name="file" 的内容 */
	private static byte[] filePart(Call call) throws Exception {
		String contentType = call.exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		InputStream in = call.exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		byte[] body = out.toByteArray();
		String text = new String(body, "ISO-8859-1");
		for (int start = text.indexOf(boundary); start >= 0;) {
			int next = text.indexOf(boundary, start + boundary.length());
			if (next < 0) {
				break;
			}
			int headerEnd = text.indexOf("\r\n\r\n", start);
			if (headerEnd > 0 && headerEnd < next && text.substring(start, headerEnd).contains("name=\"file\"")) {
				byte[] part = new byte[next - 2 - (headerEnd + 4)];
				System.arraycopy(body, headerEnd + 4, part, 0, part.length);
				return part;
			}
			start = next;
		}
		return null;
	}
}
