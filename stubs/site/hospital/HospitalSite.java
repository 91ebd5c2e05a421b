/*
 * One HttpServer, made on the first start and kept in a static field, hands the API path to api,
 * which switches on the fun query parameter and is given the JSON body, and serves any other path
 * under the root as a file when one exists, the APK path coming from the data file's apk setting.
 * Each start reloads the data, clearing every recorded collection and setting the next account id
 * to one past the highest loaded acc_id, or 1 with no accounts. load and api hold the instance
 * lock, so a reload and a registration never overlap, while the public collections are
 * synchronized wrappers a test may read meanwhile. Any exception in handling becomes a 500 answer
 * with its text.
 */
package hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hospital's site, which can't be had here. It serves every endpoint the app
 * calls, working on its own data: accounts and settings from a data file (stubs/site/site.json, or
 * one a test hands it), pages and downloads from stubs/site/www. It listens on port 80 of
 * 127.0.0.1; stubs/hosts, given to the JVM as jdk.net.hosts.file, points the app's host names there.
 */
public class HospitalSite {

	private static final String ROOT = "/api/minisite/";
	private static HospitalSite running;

	private final HttpServer server;
	private final File www = new File("stubs/site/www");
	private final Random random = new Random();
	private JSONObject settings;
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private int nextAccId;

	/** the text messages' codes by phone; what the app handed in: login bodies, push keys by acc_id, crash reports */
	public final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
	public final List<JSONObject> logins = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final Map<String, JSONObject> baiduKeys = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	public final List<JSONObject> errorLogs = Collections.synchronizedList(new ArrayList<JSONObject>());

	/** Starts the site on its data file, or, when it already runs, starts it afresh on that file. */
	public static synchronized HospitalSite start(File data) throws IOException, JSONException {
		if (running == null) {
			running = new HospitalSite();
		}
		running.load(data);
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	private HospitalSite() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	private synchronized void load(File data) throws IOException, JSONException {
		settings = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		accounts.clear();
		codes.clear();
		logins.clear();
		baiduKeys.clear();
		errorLogs.clear();
		nextAccId = 1;
		JSONArray list = settings.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("phone"), account);
			nextAccId = Math.max(nextAccId, account.getInt("acc_id") + 1);
		}
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT;
		if (path.equals(ROOT + "api/index.php")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject answer = api(param(exchange.getRequestURI().getQuery(), "fun"), new JSONObject(body), base);
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = path.startsWith(ROOT) && !path.contains("..") ? path.substring(ROOT.length()) : "";
		File file = name.equals("files/app.apk") ? new File(settings.getString("apk")) : new File(www, name);
		if (name.isEmpty() || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			boolean page = name.endsWith(".html") || name.endsWith(".php");
			send(exchange, 200, page ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
	}

	private synchronized JSONObject api(String fun, JSONObject body, String base) throws JSONException {
		JSONObject answer = new JSONObject();
		String phone = body.optString("phone");
		switch (fun) {
		case "phone_login":
			logins.add(body);
			JSONObject account = accounts.get(phone);
			if (account == null) {
				return answer.put("code", 101).put("msg", "该手机号尚未注册");
			}
			if (!account.getString("password").equals(body.optString("password"))) {
				return answer.put("code", 102).put("msg", "密码错误");
			}
			return loggedIn(account, base, "登录成功");
		case "send_code":
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("短信 → " + phone + "：您的验证码是" + code);
			return answer.put("code", 100).put("msg", "验证码已发送");
		case "is_open_msg":
			return answer.put("code", 100).put("if_open", settings.getBoolean("sms_open") ? 1 : 0);
		case "phone_register":
			if (accounts.containsKey(phone)) {
				return answer.put("code", 103).put("msg", "该手机号已注册");
			}
			if (settings.getBoolean("sms_open") && !body.optString("code").equals(codes.get(phone))) {
				return answer.put("code", 104).put("msg", "验证码错误");
			}
			JSONObject created = new JSONObject().put("phone", phone).put("password", body.optString("password"))
					.put("acc_id", nextAccId++).put("is_doctor", "2");
			accounts.put(phone, created);
			return loggedIn(created, base, "注册成功");
		case "baidu_get_key":
			baiduKeys.put(body.optString("acc_id"), body);
			return answer.put("code", 100).put("msg", "ok");
		case "error_log":
			errorLogs.add(body);
			return answer.put("code", 100).put("msg", "ok");
		case "android_get_version":
			return answer.put("code", 100).put("version", String.valueOf(settings.getInt("version")))
					.put("information", settings.getString("information")).put("url", base + "files/app.apk");
		default:
			return answer.put("code", 404).put("msg", "未知接口 " + fun);
		}
	}

	/** the answer to a login or a registration: the account, its home page and its menu, if its role has one */
	private JSONObject loggedIn(JSONObject account, String base, String msg) throws JSONException {
		String role = account.getString("is_doctor");
		JSONArray pages = settings.getJSONObject("menu").optJSONArray(role);
		JSONArray menu = null;
		if (pages != null) {
			menu = new JSONArray();
			for (int i = 0; i < pages.length(); i++) {
				JSONObject page = pages.getJSONObject(i);
				menu.put(new JSONObject().put("title", page.getString("title")).put("url", pageUrl(base, page)));
			}
		}
		String home = pageUrl(base, settings.getJSONObject("home").getJSONObject(role));
		return new JSONObject().put("code", 100).put("msg", msg).put("acc_id", account.getString("acc_id"))
				.put("is_doctor", role).putOpt("menu", menu).put("url", home).put("index_url", home);
	}

	private static String pageUrl(String base, JSONObject page) throws JSONException {
		return base + page.getString("page") + "?title=" + URLEncoder.encode(page.getString("title"), StandardCharsets.UTF_8);
	}

	private static String param(String query, String name) {
		for (String pair : String.valueOf(query).split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}
}
