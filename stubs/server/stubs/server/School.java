package stubs.server;

import java.util.UUID;

import org.json.JSONObject;

/** 登录与注销：school/login、school/logout */
class School {

	static void register(CampusServer server) {
		server.route("school/login", School::login);
		server.route("school/logout", School::logout);
	}

	/** POST 表单 user=&psw=...：对则 status true + user，并设 token 与 JSESSIONID cookie；错则 status false + msg */
	static void login(Call call) throws Exception {
		JSONObject form = News.form(call);
		String account = form.optString("user", null);
		JSONObject record = call.userRecord(account);
		JSONObject data = new JSONObject();
		if (record == null || !record.optString("psw").equals(form.optString("psw", null))) {
			data.put("status", false);
			data.put("msg", call.text("用户名或密码错误", "Wrong user name or password"));
			call.ok(data);
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		call.server.sessions.put(token, account);
		call.setCookie("token=" + token + "; Path=/");
		call.setCookie("JSESSIONID=" + UUID.randomUUID().toString().replace("-", "").toUpperCase() + "; Path=/");

		JSONObject user = new JSONObject(record.getJSONObject("user").toString());
		if (!user.has("userCode")) {
			user.put("userCode", account);
		}
		data.put("status", true);
		data.put("msg", call.text("登录成功", "Logged in"));
		data.put("user", user);
		call.ok(data);
	}

	/** 结束请求所带的令牌；没带令牌 cookie 则 code 0 */
	static void logout(Call call) throws Exception {
		if (!call.hasTokenCookie()) {
			call.fail(call.text("尚未登录", "Not logged in"));
			return;
		}
		String token = call.token();
		if (token != null) {
			call.server.sessions.remove(token);
		}
		call.setCookie("token=; Path=/; Max-Age=0");
		call.reply(1, call.text("已注销", "Logged out"), "");
	}
}
