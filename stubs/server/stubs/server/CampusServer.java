package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 学校服务器的替代品：JDK HttpServer，只听 127.0.0.1，数据来自本目录的 data.json，
 * 静态文件来自本目录的 static/。每个业务区一个类，在构造函数里各注册一行。
 * 启动：CampusServer.start(0)（0 = 任一空闲端口），url() 即 app 的 HEAD_URL。
 */
public class CampusServer {

	/** 一个接口的处理者 */
	public interface Handler {
		void handle(Call call) throws Exception;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	/** 登录令牌 → 账号 */
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final File dir;
	private final JSONObject data;

	private CampusServer(int port, File dir) throws Exception {
		this.dir = dir;
		this.data = new JSONObject(new String(read("data.json"), "UTF-8"));
		route("static/", Call::sendStatic);
		School.register(this);   // school/login, school/logout
		Home.register(this);     // sid/homeService/vid/index, checkStartup
		Settings.register(this); // version/info/<v>
		Messages.register(this); // loadMessage, selectBound, saveBoundterm
		Market.register(this);   // sid/marketService/vid/index, download/<idApp>.zip
		Personal.register(this); // 壁纸、个人信息、头像、分享帐号
		News.register(this);     // sid/newsService/vid/newTypeList, index, newsDetail, getSlideDetails
		Campusmap.register(this); // sid/schoolMapService/vid/index, searchBuildByName, details
		Bus.register(this);      // sid/busService/vid/...
		Contacts.register(this); // sid/addressBookService/vid/...
		Scene.register(this);    // sid/schoolViewService/vid/..., manager/campusScenery/uploadClientImage.do

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "campus-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::dispatch);
		http.start();
	}

	public static CampusServer start(int port) throws Exception {
		return new CampusServer(port, findDir());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** app 的 HEAD_URL 形式，以 "/" 结尾 */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 种子数据（测试可在运行中修改它） */
	public JSONObject data() {
		return data;
	}

	/** 注册一个接口：路径前缀（不带开头的 "/"）→ 处理者，最长前缀优先 */
	public void route(String pathPrefix, Handler handler) {
		routes.put(pathPrefix, handler);
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Call call = new Call(this, ex);
		try {
			String best = null;
			for (String prefix : routes.keySet()) {
				if (call.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
			if (best == null) {
				call.send(404, "text/plain; charset=utf-8", ("no such service: " + call.path).getBytes("UTF-8"));
			} else {
				routes.get(best).handle(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			call.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	/** 读本目录下的文件（目录找不到时退到 classpath）；没有则返回 null */
	byte[] read(String relPath) throws IOException {
		if (relPath.contains("..")) {
			return null;
		}
		InputStream in;
		if (dir != null) {
			File f = new File(dir, relPath);
			in = f.isFile() ? new FileInputStream(f) : null;
		} else {
			in = CampusServer.class.getResourceAsStream("/" + relPath);
		}
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** 本目录：-Dcampus.server.dir，或当前目录下的 stubs/server，或从类所在处往上找 stubs/server */
	private static File findDir() {
		String prop = System.getProperty("campus.server.dir");
		if (prop != null) {
			return new File(prop);
		}
		File cwd = new File(System.getProperty("user.dir"));
		for (File d : new File[] { new File(cwd, "stubs/server"), cwd }) {
			if (new File(d, "data.json").isFile()) {
				return d;
			}
		}
		try {
			File up = new File(CampusServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; up != null; up = up.getParentFile()) {
				File d = new File(up, "stubs/server");
				if (new File(d, "data.json").isFile()) {
					return d;
				}
			}
		} catch (URISyntaxException | RuntimeException e) {
			// 退到 classpath
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		CampusServer server = start(port);
		System.out.println(server.url());
		Thread.currentThread().join();
	}
}
