package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人设置：壁纸列表（backgroundList）、个人信息（infoSetting、saveStuInfo）、
 * 头像上传（file/sid/setting/flagTemp/1/、modifyUserPhoto）、分享帐号（queryShare、saveOrUpdateShare）。
 * 数据来自 personal.json 与 data.json 的 users，修改保存在内存里，按用户分开。
 */
class Personal {

	private static final String VID = "sid/settingService/vid/";
	private static final String PHOTO_PATH = "file/photo/";

	private final JSONObject seed;
	/** 上传的文件：fileId → 内容 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private Personal(JSONObject seed) {
		this.seed = seed;
	}

	static void register(CampusServer server) throws Exception {
		Personal p = new Personal(new JSONObject(new String(server.read("personal.json"), "UTF-8")));
		server.route(VID + "backgroundList", p::backgroundList);
		server.route(VID + "infoSetting", p::infoSetting);
		server.route(VID + "saveStuInfo", p::saveStuInfo);
		server.route("file/sid/setting/flagTemp/1/", p::upload);
		server.route(PHOTO_PATH, p::photo);
		server.route(VID + "modifyUserPhoto", p::modifyUserPhoto);
		server.route(VID + "queryShare", p::queryShare);
		server.route(VID + "saveOrUpdateShare", p::saveOrUpdateShare);
	}

	/** ?pageNo=n（从 1 起）：该页的壁纸，nextPage 为下一页，没有则 0 */
	void backgroundList(Call call) throws Exception {
		JSONArray all = seed.getJSONArray("wallpapers");
		int size = seed.getInt("wallpaperPageSize");
		int page = Math.max(1, number(call.param("pageNo"), 1));
		JSONArray imgList = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
			imgList.put(all.getJSONObject(i));
		}
		JSONObject reply = new JSONObject();
		reply.put("nextPage", page * size < all.length() ? page + 1 : 0);
		reply.put("imgList", imgList);
		call.ok(reply);
	}

	/** 登录用户的个人信息 */
	void infoSetting(Call call) throws Exception {
		String account = call.account();
		if (account == null) {
			call.fail(call.text("请先登录", "Please log in"));
			return;
		}
		JSONObject user = call.userRecord(account).getJSONObject("user");
		JSONObject info = info(account);
		JSONObject reply = new JSONObject();
		reply.put("email", user.optString("email"));
		reply.put("mobile", user.optString("mobileNum"));
		reply.put("qq", user.optString("qq"));
		reply.put("office", user.optString("office"));
		reply.put("imgSrc", user.optString("photo"));
		reply.put("customName", info.optString("customName"));
		reply.put("birthText", info.optString("birthText"));
		call.ok(reply);
	}

	/** ?customName=|phone=|mail=|qq=|birthText=：存到该用户，回复 jsonp.status "1"（未登录 "0"） */
	void saveStuInfo(Call call) throws Exception {
		String account = call.account();
		if (account == null) {
			status(call, "0", call.text("请先登录", "Please log in"));
			return;
		}
		JSONObject user = call.userRecord(account).getJSONObject("user");
		JSONObject info = info(account);
		String[][] fields = { { "customName", null }, { "birthText", null }, { "phone", "mobileNum" }, { "mail", "email" }, { "qq", "qq" } };
		for (String[] f : fields) {
			String value = call.param(f[0]);
			if (value != null) {
				if (f[1] == null) {
					info.put(f[0], value);
				} else {
					user.put(f[1], value);
				}
			}
		}
		status(call, "1", call.text("保存成功", "Saved"));
	}

	/** multipart 的 file 部分存为新文件；回复不带 jsonp：{"data":[{"msg","fileId"}]} */
	void upload(Call call) throws Exception {
		String msg;
		String fileId = "";
		byte[] file = call.account() == null ? null : filePart(call);
		if (call.account() == null) {
			msg = call.text("请先登录", "Please log in");
		} else if (file == null || file.length == 0) {
			msg = call.text("没有文件", "No file");
		} else {
			fileId = UUID.randomUUID().toString().replace("-", "");
			files.put(fileId, file);
			msg = "上传成功";
		}
		JSONObject reply = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("msg", msg).put("fileId", fileId)));
		call.send(200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}

	/** file/photo/<fileId>.jpg */
	void photo(Call call) throws Exception {
		byte[] file = files.get(call.path.substring(PHOTO_PATH.length()).replace(".jpg", ""));
		if (file == null) {
			call.send(404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
		} else {
			call.send(200, "image/jpeg", file);
		}
	}

	/** ?idFile=：上传过的文件成为该用户的头像（首页与登录返回的 photo） */
	void modifyUserPhoto(Call call) throws Exception {
		String account = call.account();
		String idFile = call.param("idFile");
		if (account == null || idFile == null || !files.containsKey(idFile)) {
			call.fail(call.text("头像设置失败", "Could not set the photo"));
			return;
		}
		call.userRecord(account).getJSONObject("user").put("photo", PHOTO_PATH + idFile + ".jpg");
		call.reply(1, call.text("头像设置成功", "Photo set"), "");
	}

	/** ?userCode=：三个平台（weiboType 0 腾讯 1 人人 2 新浪）的绑定信息 */
	void queryShare(Call call) throws Exception {
		JSONObject shares = shares(call.param("userCode"));
		JSONArray content = new JSONArray();
		for (int type = 0; type < 3; type++) {
			JSONObject s = shares.optJSONObject(String.valueOf(type));
			JSONObject o = new JSONObject();
			o.put("weiboType", type);
			o.put("binding", s == null ? 0 : 1);
			if (s != null) {
				o.put("token", s.optString("token"));
				o.put("tokenSecret", s.optString("tokenSecret"));
				o.put("expiresIn", s.optString("expiresIn", "86400"));
				o.put("weiboId", s.optString("weiboId"));
				o.put("weiboNname", s.optString("weiboNname"));
			}
			content.put(o);
		}
		call.ok(new JSONObject().put("content", content));
	}

	/** ?userCode=&weiboType=&binding=1&token=... 绑定；binding=0 解除绑定 */
	void saveOrUpdateShare(Call call) throws Exception {
		String userCode = call.param("userCode");
		int type = number(call.param("weiboType"), -1);
		if (userCode == null || call.userRecord(userCode) == null || type < 0 || type > 2) {
			call.fail(call.text("参数错误", "Bad request"));
			return;
		}
		JSONObject shares = shares(userCode);
		if ("1".equals(call.param("binding"))) {
			JSONObject s = new JSONObject();
			s.put("token", call.param("token") == null ? "" : call.param("token"));
			s.put("expiresIn", "86400");
			shares.put(String.valueOf(type), s);
		} else {
			shares.remove(String.valueOf(type));
		}
		call.reply(1, call.text("设置成功", "Saved"), "");
	}

	private JSONObject info(String account) throws Exception {
		JSONObject all = seed.getJSONObject("info");
		if (!all.has(account)) {
			all.put(account, new JSONObject());
		}
		return all.getJSONObject(account);
	}

	private JSONObject shares(String userCode) throws Exception {
		JSONObject all = seed.getJSONObject("shares");
		String key = userCode == null ? "" : userCode;
		if (!all.has(key)) {
			all.put(key, new JSONObject());
		}
		return all.getJSONObject(key);
	}

	/** saveStuInfo 的回复：jsonp 带 status */
	private static void status(Call call, String status, String msg) throws Exception {
		JSONObject jsonp = new JSONObject().put("code", 1).put("status", status).put("msg", msg).put("data", "");
		call.send(200, "application/json; charset=utf-8", new JSONObject().put("jsonp", jsonp).toString().getBytes("UTF-8"));
	}

	/** multipart/form-data 里 name="file" 部分的内容 */
	private static byte[] filePart(Call call) throws Exception {
		String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = call.exchange.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		byte[] body = out.toByteArray();
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), start + delimiter.length);
			if (headerEnd < 0 || next < 0) {
				return null;
			}
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			if (headers.contains("name=\"file\"")) {
				byte[] part = new byte[next - headerEnd - 4];
				System.arraycopy(body, headerEnd + 4, part, 0, part.length);
				return part;
			}
			start = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
