package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * 一次请求：路径、参数、令牌 cookie、语言（lan=0 中文 / 1 英文）；
 * 回复写成 app 解析的 {"jsonp":{"code","msg","data"}}。
 */
public class Call {

	public final CampusServer server;
	public final HttpExchange exchange;
	/** 不带开头 "/" 的路径，如 sid/homeService/vid/index */
	public final String path;
	private final Map<String, String> params = new HashMap<String, String>();
	private final List<String> tokens = new ArrayList<String>();

	Call(CampusServer server, HttpExchange exchange) throws UnsupportedEncodingException {
		this.server = server;
		this.exchange = exchange;
		this.path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				if (!params.containsKey(key)) {
					params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		// app 自己加一个 "Cookie: token=..."，HttpClient 的 cookie 库可能再加一个
		List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String c : header.split(";")) {
					c = c.trim();
					if (c.startsWith("token=") && c.length() > 6) {
						tokens.add(c.substring(6).replace("\"", ""));
					}
				}
			}
		}
	}

	/** 查询参数（已解码），没有则为 null */
	public String param(String name) {
		return params.get(name);
	}

	public boolean english() {
		return "1".equals(param("lan"));
	}

	/** 按语言取文字：英文时优先用 key_en */
	public String text(JSONObject o, String key) {
		if (english() && o.has(key + "_en")) {
			return o.optString(key + "_en");
		}
		return o.optString(key);
	}

	public String text(String zh, String en) {
		return english() ? en : zh;
	}

	/** 请求带的、仍有效的登录令牌；没有则为 null */
	public String token() {
		for (String t : tokens) {
			if (server.sessions.containsKey(t)) {
				return t;
			}
		}
		return null;
	}

	/** 请求带有令牌 cookie（不论是否有效） */
	public boolean hasTokenCookie() {
		return !tokens.isEmpty();
	}

	/** 令牌所指的账号；游客为 null */
	public String account() {
		String t = token();
		return t == null ? null : server.sessions.get(t);
	}

	/** data.json 里该账号的记录 {psw, apps, user}；没有则为 null */
	public JSONObject userRecord(String account) {
		return account == null ? null : server.data().optJSONObject("users").optJSONObject(account);
	}

	public void setCookie(String cookie) {
		exchange.getResponseHeaders().add("Set-Cookie", cookie);
	}

	/** code 1 的回复 */
	public void ok(Object data) throws IOException {
		reply(1, "", data);
	}

	/** 出错的回复，app 把 msg 交给 parseJsonErr */
	public void fail(String msg) throws IOException {
		reply(0, msg, "");
	}

	public void reply(int code, String msg, Object data) throws IOException {
		try {
			JSONObject jsonp = new JSONObject().put("code", code).put("msg", msg).put("data", data);
			String body = new JSONObject().put("jsonp", jsonp).toString();
			send(200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** 带 Content-Length 发送（app 的下载器要它） */
	public void send(int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** static/... 下的文件 */
	void sendStatic() throws IOException {
		byte[] body = server.read(path);
		if (body == null) {
			send(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith(".html") ? "text/html; charset=utf-8"
				: path.endsWith(".zip") ? "application/zip"
				: "application/octet-stream";
		send(200, type, body);
	}
}
